package com.obtetec;

import java.util.Comparator;

import jmetal.base.Solution;
import jmetal.base.SolutionSet;
import jmetal.base.operator.comparator.ObjectiveComparator;
import jmetal.base.operator.selection.Selection;
import jmetal.util.PermutationUtility;
import jmetal.util.PseudoRandom;

/**
 * Contestants are taken in order from a shuffled permutation, so within one pass a solution enters
 * at most one tournament. nextSolution and the tournaments share the same cursor.
 */
public class PermutationTournamentSelection extends Selection {

    private Comparator comparator;
    private int[] permutation;
    private int permutationIndex = 0;
    private int selectedIndex = 0;

    public PermutationTournamentSelection() {
        comparator = new ObjectiveComparator(0);
    }

    public Object nextSolution(Object object) {
        SolutionSet solutionSet = ((SolutionSet) object);

        Solution result;
        synchronized (this) {
            // A set that shrank below the cursor restarts the pass, and a fresh permutation is
            // drawn whenever the cursor is at 0 or the set is not the size it was drawn for. The set
            // must not be empty.
            if (permutationIndex > solutionSet.size() - 1) {
                permutationIndex = 0;
            }
            if (permutationIndex == 0 || permutation.length != solutionSet.size()) {
                PermutationUtility permutationUtility = new PermutationUtility();
                permutation = permutationUtility.intPermutation(solutionSet.size());
            }
            // Obtain the next individual
            result = solutionSet.get(permutation[permutationIndex]);
            selectedIndex = permutation[permutationIndex];
            permutationIndex++;
        }
        return result;
    }

    @Override
    public Object execute(Object object) {
        SolutionSet solutionSet = ((SolutionSet) object);

        synchronized (this) {
            // The tournament size lies between 2 and min(16, size/4). With fewer than 8 solutions
            // the upper limit falls below 2.
            int more = PseudoRandom.randInt(2, Math.min(16, solutionSet.size() / 4));
            return tournamentSelect(solutionSet, more);
        }
    }

    public Object selectHalfPopulation(Object object) {
        SolutionSet solutionSet = ((SolutionSet) object);
        int more = solutionSet.size() / 2;

        synchronized (this) {
            return tournamentSelect(solutionSet, more);
        }
    }

    // Not synchronized itself; execute and selectHalfPopulation call it while holding the lock.
    public Object tournamentSelect(Object object, int more) {
        SolutionSet solutionSet = ((SolutionSet) object);

        if (permutationIndex > solutionSet.size() - 1){
            permutationIndex = 0;
        }
        if (permutationIndex == 0 || permutation.length != solutionSet.size()) {
            PermutationUtility permutationUtility = new PermutationUtility();
            permutation = permutationUtility.intPermutation(solutionSet.size());
        }

        // Select the first individual
        Solution result = solutionSet.get(permutation[permutationIndex]);
        selectedIndex = permutation[permutationIndex];

        // Advance permutation
        permutationIndex++;
        // Reaching the end of the permutation ends the tournament early. It may then hold fewer
        // than `more` contestants, or only this one.
        if (permutationIndex > solutionSet.size() - 1){
            permutationIndex = 0;
            return result;
        }

        for (int i = 1; i < more; i++){
            // Obtain the next individual
            Solution solutionN = solutionSet.get(permutation[permutationIndex]);

            // Compare the two individuals using the comparator
            int flag = comparator.compare(solutionN,result);
            // Only objective 0 is compared, and ties keep the earlier contestant.
            if (flag < 0) { // individual "solutionN" is best
                result = solutionN;
                selectedIndex = permutation[permutationIndex];
            }
            // Advance permutation, stopping at its end
            permutationIndex++;
            if (permutationIndex > solutionSet.size() - 1){
                permutationIndex = 0;
                break;
            }
        }

        return result;
    }

    /**
     * Position in the set of the most recent winner from any caller. It is read without the lock.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
