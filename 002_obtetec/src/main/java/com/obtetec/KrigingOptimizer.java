/*
 * Sets up and runs a GaKrigingOptimizer for a KrigingProblem. The constructor derives the
 * evaluation budget, time limit and population size from the model's dimensions. It then registers
 * a differential-evolution crossover, a perturbation mutation and a tournament selection under
 * fixed names. execute() runs the algorithm once and keeps the resulting solution set; jMetal
 * exceptions are logged, not thrown.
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

public class KrigingOptimizer {

    private Problem problem;
    private Algorithm algorithm;
    private Operator differentialOperator;
    private Operator mutationOperator;
    private Operator selectionOperator;
    private SolutionSet solutionSet;
    private int maxEvaluations = 400;
    private long maxTime;
    private int nVariables;

    public KrigingOptimizer(Problem problem) {
        this.problem = problem;
        algorithm = new GaKrigingOptimizer(problem);
        problem.getNumberOfVariables();
        // The problem must be a KrigingProblem; each of these casts fails otherwise.
        int nRuns = ((KrigingProblem)problem).model.nRuns;
        int nBasis = ((KrigingProblem)problem).model.nBasis;
        int nPriors = ((KrigingProblem)problem).model.getRunList().size();
        nVariables = ((KrigingProblem)problem).model.nVars;
        // rough operation count of one model evaluation
        maxEvaluations 
                = nRuns * nVariables * 2
                + nRuns * nRuns * nPriors
                + nRuns * nRuns * nBasis / 2
                + nRuns * nRuns * nPriors / 2
                + nBasis * nBasis * nRuns
                + nBasis * nBasis * nBasis * nPriors / 6
                + nRuns * nRuns * nRuns / 6
                + nRuns * nRuns * nPriors
                + nBasis * nBasis * nPriors;
        // The budget is inversely proportional to the cost. The 709 from the example gives about
        // 141044, which the clamp below cuts to 2000.
        maxEvaluations = (int) Math.round(1E8 / maxEvaluations);
        LOGGER.log(Level.FINE, "estimated max evals: "+maxEvaluations+" id " + ((KrigingProblem)problem).model.problemId);
        // Clamped to between 200 and 2000 before any quadrupling.
        maxEvaluations = Math.max(maxEvaluations, 200);
        maxEvaluations = Math.min(maxEvaluations, 2000);
        // Evaluated left to right in integer arithmetic, so 4 dataset variables give 120000/4 =
        // 30000, then multiplied by TimeScale.unit; the floor is 2000.
        maxTime = 60 * 2000 / ((KrigingProblem)problem).model.dataset.variables.length * TimeScale.unit;
        maxTime = Math.max(2000, maxTime);
        ArrayList model = ((KrigingProblem)problem).getModel().getOutputList();
        // With no outputs, or a null list, both budgets grow fourfold, so evaluations can reach
        // 8000.
        if (model != null) {
            int nMod = model.size();
            if (nMod == 0) {
                maxEvaluations *= 4;
                maxTime *= 4;
            }
        } else {
            maxEvaluations *= 4;
            maxTime *= 4;
        }
        // One tenth of the evaluations, kept between 20 and 200: a budget of 2000 gives 200, and
        // 200 gives 20.
        int popSize = maxEvaluations / 10;
        popSize = Math.min(200, Math.max(20, popSize));
        LOGGER.log(Level.FINE, "Kriging population: " + popSize + " max evals: "
                + maxEvaluations + " max time: " + maxTime+" id " + ((KrigingProblem)problem).model.problemId);
        algorithm.setInputParameter("populationSize", new Integer(popSize));
        algorithm.setInputParameter("maxEvaluations", new Integer(maxEvaluations));
        algorithm.setInputParameter("maxTime", new Long(maxTime));
        differentialOperator = new DifferentialEvolutionCrossover();
        differentialOperator.setParameter("weight", 0.9);
        differentialOperator.setParameter("CR", 0.55);
        differentialOperator.setParameter("F", 0.5);
        mutationOperator = new PerturbationMutation();
        mutationOperator.setParameter("weight", 0.1);
        mutationOperator.setParameter("maxEvaluations", maxEvaluations);
        mutationOperator.setParameter("perturbationIndex", 4.0);
        selectionOperator = new PermutationTournamentSelection();
        //Add the operators to the algorithm
        algorithm.addOperator("KrigingDifferentialEvolution", differentialOperator);
        algorithm.addOperator("WholeNonUniformMutation", mutationOperator);
        algorithm.addOperator("Tournament", selectionOperator);
    }

    public void execute() {
        double[] x = new double[problem.getNumberOfVariables()];
        try {
            solutionSet = algorithm.execute();
        } catch (JMException ex) {
            LOGGER.log(Level.SEVERE, "", ex);
        } catch (ClassNotFoundException ex) {
            LOGGER.log(Level.SEVERE, "", ex);
        }
    }
    private static final Logger LOGGER = Logger.getLogger("ObteTec");
}
