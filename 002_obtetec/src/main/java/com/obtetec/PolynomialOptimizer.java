/*
 * Configures and runs a SteadyStateGA for either a KrigingRegression or a RegressionProblem. The
 * constructor reads dimensions from whichever of the two types the problem is and resets its
 * evaluation counter. It derives evaluation and time budgets, which a RegressionProblem replaces
 * with fixed values. It then registers crossover, mutation, permutation, relocation and tournament
 * operators under fixed names. execute() runs the search once, keeps the solution set and logs the
 * elapsed time; jMetal exceptions are logged rather than thrown.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import jmetal.base.Algorithm;
import jmetal.base.Operator;
import jmetal.base.Problem;
import jmetal.base.SolutionSet;
import jmetal.util.JMException;

public class PolynomialOptimizer {

    private Problem problem;
    private Algorithm algorithm;
    private Operator crossover;
    private Operator mutation;
    private Operator xorOperator;
    private Operator permutationOperator;
    private Operator reorderOperator;
    private Operator permCrossOperator;
    private Operator selectionOperator;
    private SolutionSet solutionSet;
    private long maxTime;
    private static final Logger LOGGER = Logger.getLogger("ObteTec");

    public PolynomialOptimizer(Problem problem) {
        int nMod = 0;
        int nRuns = 0;
        int nTerms = 0;
        int dDim = 0;
        ArrayList prior = null;
        int pid = 0;
        boolean polyRegression = problem instanceof RegressionProblem;
        // KrigingRegression is tested first; the values stay 0 and prior stays null unless the
        // problem is one of the two handled types.
        if (problem instanceof KrigingRegression) {
            nMod = ((KrigingRegression) problem).nVars;
            nRuns = ((KrigingRegression) problem).nRuns;
            nTerms = ((KrigingRegression) problem).nBasis;
            dDim = ((KrigingRegression) problem).dataset.variables.length;
            prior = ((KrigingRegression) problem).getPriorList();
            pid = ((KrigingRegression) problem).problemId;
            ((KrigingRegression) problem).evalCount = 0;
        } else if (polyRegression) {
            nMod = ((RegressionProblem) problem).baseCount;
            nRuns = ((RegressionProblem) problem).numRuns;
            nTerms = ((RegressionProblem) problem).numColumns;
            dDim = ((RegressionProblem) problem).dataSet.variables.length;
            prior = ((RegressionProblem) problem).getCachedEstimates();
            pid = ((RegressionProblem) problem).problemId;
            ((RegressionProblem) problem).evalCount = 0;
        }
        int maxEvals;
        if (nTerms == 0) {
            // With no basis count, the term count is estimated as half the runs, capped at
            // nMod²/2. For nRuns 40 and nMod 5 this gives min(20, 12) = 12. A RegressionProblem
            // uses its effectiveRuns here, but the budget below still divides by nRuns.
            nTerms = Math.min((int) Math.round(0.5 * nRuns), nMod * nMod / 2);
            if (polyRegression) {
                nTerms = Math.min((int) Math.round(0.5 * ((RegressionProblem) problem).effectiveRuns), nMod * nMod / 2);
            }
            // Same formula as the other branch: cost grows with terms squared times runs. With 12
            // terms and 40 runs, 5e10/5760 ≈ 8.68 million, which the clamp cuts to 40000.
            maxEvals = (int) Math.round(5E10/(1.0 * nTerms * nTerms * nRuns));
        } else {
            maxEvals = (int) Math.round(5E10/(1.0 * nTerms * nTerms * nRuns));
        }
        // Evaluations are kept between 400 and 40000 before any quadrupling.
        maxEvals = Math.max(400, maxEvals);
        maxEvals = Math.min(maxEvals, 200 * 200);
        // Integer arithmetic left to right: 120000 divided by the dataset's variable count, then
        // scaled by TimeScale.unit, with a floor of 2000.
        maxTime = 60 * 2000 / dDim * TimeScale.unit;
        maxTime = Math.max(2000, maxTime);
        // without prior estimates the search gets a larger budget
        if (prior != null) {
            int nPrior = prior.size();
            if (nPrior == 0) {
                maxEvals *= 4;
                maxTime *= 4;
            }
        } else {
            maxEvals *= 4;
            maxTime *= 4;
        }
        // One tenth of the evaluations, kept between 100 and 200.
        int popSize = maxEvals / 10;
        popSize = Math.min(200, Math.max(100, popSize));
        // A RegressionProblem ignores all derived budgets and uses fixed values; the derived
        // nTerms only reaches the log.
        if (problem instanceof RegressionProblem) {
            popSize = 200;
            maxEvals = 500 * 1000;
            maxTime = 500 * 1000;
        }
        LOGGER.log(Level.FINE, "poly population: " + popSize + " max evals: " + maxEvals + " max time: " + maxTime + " nMod " + nMod + " nTerms " + nTerms + " id " + pid);
        this.problem = problem;
        algorithm = new SteadyStateGA(problem);
        algorithm.setInputParameter("populationSize", new Integer(popSize));
        algorithm.setInputParameter("maxEvaluations", new Integer(maxEvals));
        algorithm.setInputParameter("maxTime", new Long(maxTime));
        crossover = new HalfUniformCrossover();
        crossover.setParameter("probability", 0.95);
        xorOperator = new XorCrossover();
        mutation = new PerturbationMutation();
        // The mutation is told the parameter count and run count of the problem being searched.
        mutation.setParameter("parameterSize", nMod);
        mutation.setParameter("perturbationIndex", 4.0);
        mutation.setParameter("nRuns", nRuns);
        permCrossOperator = new PartiallyMappedCrossover();
        permutationOperator = new SwapMutation();
        reorderOperator = new RelocateMutation();
        selectionOperator = new PermutationTournamentSelection();
        //Add the operators to the algorithm
        algorithm.addOperator("crossover", crossover);
        algorithm.addOperator("mutation", mutation);
        algorithm.addOperator("XOr", xorOperator);
        algorithm.addOperator("permutation", permutationOperator);
        algorithm.addOperator("reorder", reorderOperator);
        algorithm.addOperator("permcross", permCrossOperator);
        algorithm.addOperator("Tournament", selectionOperator);
    }

    public void execute() {
        long start = System.currentTimeMillis();
        try {
            solutionSet = algorithm.execute();
        } catch (JMException ex) {
            LOGGER.log(Level.SEVERE, "", ex);
        } catch (ClassNotFoundException ex) {
            LOGGER.log(Level.SEVERE, "", ex);
        }
        long exec = System.currentTimeMillis() - start;
        // Any problem that is not a KrigingRegression is cast to RegressionProblem for the id.
        if (problem instanceof KrigingRegression) {
            LOGGER.log(Level.FINE, "Initialise polynomial execution time: " + exec + " id " + ((KrigingRegression) problem).problemId);
        } else {
            LOGGER.log(Level.FINE, "Initialise polynomial execution time: " + exec + " id " + ((RegressionProblem) problem).problemId);
        }
    }
}
