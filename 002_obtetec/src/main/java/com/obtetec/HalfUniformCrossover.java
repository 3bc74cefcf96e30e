package com.obtetec;

import jmetal.base.Solution;
import jmetal.base.operator.crossover.Crossover;
import jmetal.util.JMException;
import jmetal.util.PseudoRandom;

/**
 * Crossover for the binary gene vector. Produces two offspring: the first
 * keeps the genes both parents have, the second the genes either parent has.
 * Fixed genes are set in both offspring. Higher-order genes whose two linear
 * genes are not both present are removed afterwards.
 */
public class HalfUniformCrossover extends Crossover {

    public Solution[] crossover(Solution p1, Solution p2) throws JMException {
        // Extract feature counts: either from model or via problem
        int N;
        int[] tlKeys = null;
        boolean[] isQuad = null;
        Integer[] colMap = null;
        Boolean[] boolFlags = null;

        // Feature counts and flags come from the model when one is attached, otherwise from the
        // problem.
        if (((BinarySolutionVariable) p1.getDecisionVariables()[0]).modelBased) {
            KrigingRegression model = ((BinarySolutionVariable) p1.getDecisionVariables()[0]).model;
            N = model.nVars;
            tlKeys = model.dataset.transformIndex;
            isQuad = model.fixedFlags;
            colMap = model.getVarIndex();
            boolFlags = model.getFlags();
        } else {
            RegressionProblem prob = ((BinarySolutionVariable) p1.getDecisionVariables()[0]).space;
            N = prob.baseCount;
            isQuad = prob.enabledFlags;
            colMap = prob.getColumnMap();
            boolFlags = prob.getBoolFlags();
        }

        // Initialize both children as clones of their parents
        Solution[] children = new Solution[2];
        children[0] = new Solution(p1);
        children[1] = new Solution(p2);

        BinarySolutionVariable c1 = new BinarySolutionVariable((BinarySolutionVariable) p1.getDecisionVariables()[0]);
        BinarySolutionVariable c2 = new BinarySolutionVariable((BinarySolutionVariable) p2.getDecisionVariables()[0]);
        BinarySolutionVariable ps1 = (BinarySolutionVariable) p1.getDecisionVariables()[0];
        BinarySolutionVariable ps2 = (BinarySolutionVariable) p2.getDecisionVariables()[0];

        // Linear genes: c1 takes the intersection, c2 the union of the parents
        for (int i = 0; i < 2 * N; i++) {
            boolean has1 = ps1.getIth(i);
            boolean has2 = ps2.getIth(i);
            boolean both = has1 && has2;
            boolean either = has1 || has2;

            // Copy the gene's index array from the parent that supplies the gene
            if (i < N && tlKeys != null) {
                int key = tlKeys[colMap[i].intValue()];
                if (key > -1) {
                    // Arrays are copied, not shared, so later edits to a child's array never reach
                    // a parent. A copy is taken only when the child does not already hold the gene
                    // from its own parent.
                    if (both && !c1.getIth(i)) {
                        int[] src = ps1.permutations.get(key);
                        int[] copy = new int[src.length];
                        System.arraycopy(src, 0, copy, 0, src.length);
                        c1.permutations.set(key, copy);
                    } else if (either && !c2.getIth(i)) {
                        if (ps1.getIth(i)) {
                            int[] src = ps1.permutations.get(key);
                            int[] copy = new int[src.length];
                            System.arraycopy(src, 0, copy, 0, src.length);
                            c2.permutations.set(key, copy);
                        } else if (ps2.getIth(i)) {
                            int[] src = ps2.permutations.get(key);
                            int[] copy = new int[src.length];
                            System.arraycopy(src, 0, copy, 0, src.length);
                            c2.permutations.set(key, copy);
                        }
                    }
                }
            }

            // c1 starts as a copy of p1, so it only changes where p1 has the gene and p2 does not
            // (has1 ^ both is true only for has1=true, has2=false). In that case the gene is
            // cleared.
            if (has1 ^ both) {
                c1.setIth(i, both);
            }
            // c2 starts as a copy of p2, so it only changes where p1 has the gene and p2 does not.
            // In that case the gene is added.
            if (has2 ^ either) {
                c2.setIth(i, either);
            }

            // Fixed genes are always present in both children
            if (i < N && (isQuad[colMap[i].intValue()] || boolFlags[i].booleanValue())) {
                c1.setIth(i, true);
                c2.setIth(i, true);
            }
        }

        // Collect sorted gene index arrays
        int[] neededIndices = ps1.getSetIndices();
        int[] providedIndices = ps2.getSetIndices();

        // Higher-order genes: merge the sorted index lists of both parents,
        // c1 keeps the shared genes, c2 takes every gene of either parent
        if (neededIndices.length > 0 || providedIndices.length > 0) {
            int iX = 0;
            int iY = 0;
            // Set indices are in ascending order, so skipping everything below 2 * N leaves only
            // the higher-order genes to merge.
            while (iX < neededIndices.length && neededIndices[iX] < 2 * N) {
                iX++;
            }
            while (iY < providedIndices.length && providedIndices[iY] < 2 * N) {
                iY++;
            }
            // This is a two-pointer merge. An index found in both lists is shared, and an index
            // found in only one goes to c2 only.
            while (iX < neededIndices.length && iY < providedIndices.length) {
                int currentA = neededIndices[iX];
                int currentB = providedIndices[iY];
                if (currentA == currentB) {
                    c1.setIth(currentA, true);
                    c2.setIth(currentA, true);
                    iX++;
                    iY++;
                } else if (currentA < currentB) {
                    c1.setIth(currentA, false);
                    c2.setIth(currentA, true);
                    iX++;
                } else {
                    c1.setIth(currentB, false);
                    c2.setIth(currentB, true);
                    iY++;
                }
            }
            while (iX < neededIndices.length) {
                c1.setIth(neededIndices[iX], false);
                c2.setIth(neededIndices[iX], true);
                iX++;
            }
            while (iY < providedIndices.length) {
                c1.setIth(providedIndices[iY], false);
                c2.setIth(providedIndices[iY], true);
                iY++;
            }
        }

        neededIndices = ps1.getSetIndices();
        providedIndices = ps2.getSetIndices();

        // Remove higher-order genes whose two linear genes are not both set
        for (int gene : neededIndices) {
            if (gene >= 2 * N) {
                // The offset gene - 2 * N selects the pair, and par holds the two linear genes the
                // pair gene needs.
                int[] par = MaternKernels.linearToPairIndices(N, gene - 2 * N);
                if (!(c1.getIth(par[0]) && c1.getIth(par[1]))) {
                    c1.setIth(gene, false);
                }
            }
        }
        for (int gene : providedIndices) {
            if (gene >= 2 * N) {
                int[] par = MaternKernels.linearToPairIndices(N, gene - 2 * N);
                if (!(c2.getIth(par[0]) && c2.getIth(par[1]))) {
                    c2.setIth(gene, false);
                }
            }
        }

        c1.logErrors();
        c2.logErrors();

        // Write back c1,c2 into decision variables of the children
        children[0].getDecisionVariables()[0] = c1;
        children[1].getDecisionVariables()[0] = c2;
        return children;
    } // crossover

    /**
     * Executes the crossover.
     *
     * @param object Object that contains two solutions to cross
     * @return an object that contains two offsprings
     */
    @Override
    public Object execute(Object object) throws JMException {
        Solution[] parents = (Solution[]) object;
        Double probability = (Double) getParameter("probability");
        if (probability != null && PseudoRandom.randDouble() >= probability.doubleValue()) {
            return new Solution[] { new Solution(parents[0]), new Solution(parents[1]) };
        }
        return crossover(parents[0], parents[1]);
    }

}
