/*
 * Keeps CountedSolution wrappers ordered by the first objective using CountedSolutionComparator.
 * add filters out NaN objectives. truncate sorts, drops entries too far from the first and then
 * trims to a size. removeDuplicates sorts and folds solutions with equal selected-index sets into
 * the earlier one, adding their counts.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import jmetal.base.Solution;

/**
 * List of counted solutions that can be sorted, truncated and merged by
 * duplicate decision variables.
 */
public class PopulationList {

    protected List<CountedSolution> solutions;

    public PopulationList() {
        solutions = new ArrayList<>();
    }

    /**
     * Adds the solution unless its first objective is NaN.
     */
    public boolean add(Solution solution) {
        CountedSolution countedSolution = new CountedSolution(this,solution);
        boolean nanCheck = Double.isNaN(countedSolution.getSolution().getObjective(0));
        if (!nanCheck) {
            solutions.add(countedSolution);
        }
        // Returns true even when a NaN solution was dropped, so the result cannot reveal the
        // rejection.
        return true;
    }

    public CountedSolution get(int i) {
        return solutions.get(i);
    }

    public void sortByObjective() {
        try {
            // A failing comparator is logged and not rethrown, leaving the list in whatever order
            // the sort left it.
            CountedSolutionComparator comparator = new CountedSolutionComparator(this, 0);
            Collections.sort(solutions, comparator);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "", ex);
        }
    }

    public int size() {
        return solutions.size();
    }
    private static final Logger LOGGER = Logger.getLogger("ObteTec");

    public void truncate(int index) {
        if (solutions.size() <= 0) {
            return;
        }
        sortByObjective();
        int count = 0;
        // The first entry after sorting is the reference point for the limit.
        double validation = solutions.get(count).getSolution().getObjective(0);
        // log(0.001) ≈ -6.91, so only entries whose objective exceeds the reference by at most
        // about 6.91 are kept. With a reference of -10, -5 stays and -2 is removed.
        double limit = Math.log(0.001);
        count++;
        // drop solutions whose objective lies too far above the first one
        while (count < solutions.size()) {
            double difference = validation - solutions.get(count).getSolution().getObjective(0);
            int sign = difference < limit ? -1 : difference == limit ? 0 : 1;
            if (sign >= 0) {
                count ++;
            } else {
                // count is not advanced, because the next entry shifts into this index.
                solutions.remove(count);
            }
        }
        // If index is at or beyond the size, nothing more is removed.
        if (index < solutions.size()) {
            solutions.subList(index, solutions.size()).clear();
        }
    }

    public void removeDuplicates() {
        sortByObjective();
        int counter = 0;
        while (counter < solutions.size()) {
            // The first decision variable of every solution must be a BinarySolutionVariable.
            BinarySolutionVariable variable = (BinarySolutionVariable) solutions.get(counter).getSolution().getDecisionVariables()[0];
            int[] set1 = variable.getSetIndices();
            Arrays.sort(set1);
            boolean duplicate = false;
            for (int i = counter + 1; i < solutions.size() && !duplicate; i++) {
                BinarySolutionVariable variable2 = (BinarySolutionVariable) solutions.get(i).getSolution().getDecisionVariables()[0];
                int[] set2 = variable2.getSetIndices();
                // the scan for this solution ends at the first one of another size
                if (set2.length != set1.length) {
                    break;
                }
                Arrays.sort(set2);
                duplicate = true;
                // Both index arrays are sorted and the same length, so element-wise equality means
                // the sets are equal.
                for (int j = 0; j < set1.length && duplicate; j++) {
                    duplicate = set1[j] == set2[j];
                }
                if (duplicate) {
                    // The later duplicate's count is added to the earlier one, and then the
                    // duplicate is removed.
                    solutions.get(counter).increment(solutions.get(i).getCount());
                    solutions.remove(i);
                }
            }
            // After a merge, the inner loop stops and this solution is scanned again, so shifted
            // indices are not skipped.
            if (!duplicate) {
                counter++;
            }
        }
    }
}
