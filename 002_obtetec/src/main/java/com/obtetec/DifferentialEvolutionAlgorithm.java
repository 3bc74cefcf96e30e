/*
 * Searches for a low value of objective 0 with a steady-state loop that changes one solution at a
 * time. The initial population comes from the design matrix built by MaternKernels, and each
 * member is evaluated once. Each step then tournament-selects a member, applies the "Schedule"
 * operator to a copy of it and evaluates the copy. The copy replaces either the current worst
 * member or the selected member, but only if it is strictly better. Once maxEvaluations is
 * reached, the population is sorted and the problem's four minimum fields are reset to
 * Double.MAX_VALUE.
 */
package com.obtetec;

import java.util.Comparator;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import jmetal.base.Algorithm;
import jmetal.base.Operator;
import jmetal.base.Problem;
import jmetal.base.Solution;
import jmetal.base.SolutionSet;
import jmetal.base.operator.comparator.ObjectiveComparator;
import jmetal.base.operator.selection.BestSolutionSelection;
import jmetal.base.operator.selection.WorstSolutionSelection;
import jmetal.util.JMException;
import jmetal.util.wrapper.XReal;

/**
 * This class implements the Differential Evolution algorithm.
 */

public class DifferentialEvolutionAlgorithm extends Algorithm {

	/**
	 * Constructor. Create a new DE algorithm instance.
	 *
	 * @param problem       The problem to solve.
	 * @param variableNames The names of the decision variables.
	 */

	public DifferentialEvolutionAlgorithm(Problem problem, String[] variableNames) {
		this.problem = problem;
		this.variableNames = variableNames;
	}

	/**
	 * Uses the worstIndex field that execute sets in the same loop step, so it must run after
	 * worstSelection. The ObjectiveComparator returns a positive value only when the incumbent's
	 * objective 0 is larger, so a tie keeps the incumbent. The offspring is stored as a copy.
	 */
	private void updatePopulation(int index, Solution offspring) throws JMException {

		double p = Math.random();

		// With factor 0.3, about 30% of offspring compete against the worst member and the rest
		// compete against the member they were selected from. With the default factor of 0.0, the
		// worst slot is never targeted.
		if (p < factor) {
			if (comparator.compare(population.get(worstIndex), offspring) > 0) {
				population.replace(worstIndex, new Solution(offspring));
			}
		} else {
			if (comparator.compare(population.get(index), offspring) > 0) {
				population.replace(index, new Solution(offspring));
			} // if
		}
	}

	String[] variableNames;
	private Problem problem;
	private Solution bestSolution;
	private int populationSize;
	private int maxEvaluations;
	private int evaluations;
	private SolutionSet population;

	/**
	 * Compares only objective 0. Both selection operators and the final sort use this one
	 * comparator, so "best" means the smallest objective.
	 */
	Comparator comparator = new ObjectiveComparator(0);
	Operator bestSelection = new BestSolutionSelection(comparator);
	Operator worstSelection = new WorstSolutionSelection(comparator);

	/**
	 * Refreshed on every loop step before updatePopulation reads it.
	 */
	int worstIndex;

	/**
	 * Replaced in execute by the "factor" parameter of the "Recombine" operator.
	 */
	double factor = 0.0;

	private final static Logger logger = Logger.getLogger("ObteTec");

	/**
	 * Runs the DE algorithm.
	 * 
	 * @return a <code>SolutionSet</code> holding the final population, sorted by
	 *         the comparator
	 * @throws JMException
	 */
	@Override
	public SolutionSet execute() throws JMException, ClassNotFoundException {

		evaluations = 0;
		// Read the params
		populationSize = ((Integer) getInputParameter("populationSize")).intValue();
		maxEvaluations = ((Integer) getInputParameter("maxEvaluations")).intValue();

		// Read the operators
		Operator selectionOperator = operators_.get("Tournament");
		Operator scheduleOperator = operators_.get("Schedule");
		Operator recombination = operators_.get("Recombine");

		((ScheduleOperator) scheduleOperator).setVariableNames(variableNames);

		factor = ((Double) recombination.getParameter("factor")).doubleValue();

		// Initialize the variables
		population = new SolutionSet(populationSize);

		long initial = System.currentTimeMillis();

		int dimension = variableNames.length;

		Random r = new Random();

		// Create initial population
		int populationIndex;
		// The matrix is indexed variable-first: row i holds variable i and column populationIndex
		// holds one individual.
		double[][] initialDesign = MaternKernels.buildDesignMatrix(populationSize, variableNames);
		for (populationIndex = 0; populationIndex < populationSize; populationIndex++) {
			Solution newSolution = new Solution(problem);

			XReal inputVector = new XReal(newSolution);

			for (int i = 0; i < dimension; i++) {
				try {
					inputVector.setValue(i, initialDesign[i][populationIndex]);
				} catch (JMException e) {
					throw e;
				}
			} // for
				// Evaluate the new vector in the suitable problem
			problem.evaluate(newSolution);

			evaluations = evaluations + 1;
			population.add(newSolution);
		}

		// Wall-clock time of the initial design and evaluation phase, in milliseconds, logged at
		// FINE level.
		long evaluate = System.currentTimeMillis() - initial;

		logger.log(Level.FINE, " Initial " + evaluate);
		initial = System.currentTimeMillis();

		int best = (Integer) bestSelection.execute(population);
		bestSolution = new Solution(population.get(best));

		int index = 0;
		Solution offspring;
		// Main loop
		while (evaluations < maxEvaluations) {
			best = (Integer) bestSelection.execute(population);

			worstIndex = (Integer) worstSelection.execute(population);

			// Evaluations rise by one per step, so this logs once at each multiple of 10000 that
			// the count reaches.
			if (evaluations % 10000 == 0)
				logger.log(Level.FINE, "Evals: " + evaluations + "\t Fitness: " + population.get(best).getObjective(0)
						+ "\t WorstFitness: " + population.get(worstIndex).getObjective(0) + "\t Worst " + worstIndex
						+ "\t Best " + best + "\t Index " + index);

			offspring = (Solution) ((PermutationTournamentSelection) selectionOperator).execute(population);
			// The selected member's position is the replacement target in the non-worst branch of
			// updatePopulation.
			int selectedIndex = ((PermutationTournamentSelection) selectionOperator).getSelectedIndex();
			// Create the offspring solution
			Solution parent = new Solution(offspring);

			// Modifies the copy in place, so the member still held in the population stays
			// unchanged until updatePopulation decides.
			scheduleOperator.execute(parent);

			problem.evaluate(parent);

			evaluations++;

			// Replace the worst or the selected solution if the offspring is better
			updatePopulation(selectedIndex, parent);

		}

		// Sorts in ascending order of objective 0, so the returned set starts with the best
		// solution.
		population.sort(comparator);

		evaluate = System.currentTimeMillis() - initial;

		logger.log(Level.FINE, " Evaluate " + evaluate);

		((PosteriorProblem) problem).firstMinimum = Double.MAX_VALUE;
		((PosteriorProblem) problem).secondMinimum = Double.MAX_VALUE;
		((PosteriorProblem) problem).fourthMinimum = Double.MAX_VALUE;
		((PosteriorProblem) problem).thirdMinimum = Double.MAX_VALUE;

		logger.log(Level.FINE, "Evaluations: " + evaluations);

		return population;
	} // execute

}
