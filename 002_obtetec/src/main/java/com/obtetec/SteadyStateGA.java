/*
 * Works in three phases: it builds a population seeded from the problem's prior list or cached
 * estimates, repeatedly breeds, scores and inserts children, and finally hands the surviving term
 * sets back to the problem. Every solution carries one BinarySolutionVariable as its decision
 * variable, and evaluate repairs its bits before scoring. Operators are looked up in operators_ by
 * name, and "XOr", "permutation", "reorder" and "permcross" may each be absent. "crossover" and
 * "Tournament" must be present, because crossover is picked whenever XOr is missing or loses the
 * coin flip.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.Comparator;

import jmetal.base.Algorithm;
import jmetal.base.Operator;
import jmetal.base.Problem;
import jmetal.base.Solution;
import jmetal.base.SolutionSet;
import jmetal.base.operator.comparator.ObjectiveComparator;
import jmetal.base.operator.selection.WorstSolutionSelection;
import jmetal.util.JMException;
import jmetal.util.PseudoRandom;

/**
 * Steady-state GA over the term sets of a KrigingRegression or RegressionProblem (objective 0,
 * the fit criterion, is minimised). Each step crosses two tournament winners ("crossover" or
 * "XOr"); for a KrigingRegression the category permutations are also crossed ("permcross") and
 * mutated ("permutation", "reorder"). A child replaces the worst member when it is better. The
 * run ends at maxEvaluations, at maxTime milliseconds, or when 10 x populationSize children in a
 * row replaced nothing. The distinct term sets within log(0.001) of the best become the problem's
 * run list.
 */
public class SteadyStateGA extends Algorithm {

	private final Problem problem;
	private final Comparator comparator = new ObjectiveComparator(0);

	public SteadyStateGA(Problem problem) {
		this.problem = problem;
	}

	@Override
	public SolutionSet execute() throws JMException, ClassNotFoundException {
		// All three input parameters must be set, because unboxing a missing one throws
		// NullPointerException.
		int populationSize = (Integer) getInputParameter("populationSize");
		int maxEvaluations = (Integer) getInputParameter("maxEvaluations");
		long maxTime = (Long) getInputParameter("maxTime");
		long deadline = System.currentTimeMillis() + maxTime;

		Operator crossover = operators_.get("crossover");
		Operator xor = operators_.get("XOr");
		Operator permutation = operators_.get("permutation");
		Operator reorder = operators_.get("reorder");
		Operator permcross = operators_.get("permcross");
		Operator tournament = operators_.get("Tournament");
		Operator worstSelection = new WorstSolutionSelection(comparator);

		// A problem that is not a KrigingRegression must be a RegressionProblem, or the casts
		// below throw ClassCastException.
		boolean modelBased = problem instanceof KrigingRegression;
		ArrayList prior = modelBased ? ((KrigingRegression) problem).getPriorList()
				: ((RegressionProblem) problem).getCachedEstimates();

		SolutionSet population = new SolutionSet(populationSize);
		int evaluations = 0;
		for (int i = 0; i < populationSize; i++) {
			Solution s = new Solution(problem);
			BinarySolutionVariable v = modelBased ? new BinarySolutionVariable((KrigingRegression) problem)
					: new BinarySolutionVariable((RegressionProblem) problem);
			// Prior entries seed only the first members, so with populationSize 20 and five prior
			// entries, members 0 to 4 copy them and 15 start random. A null prior or a
			// non-BinarySolutionVariable entry also gives a random member.
			if (prior != null && i < prior.size() && prior.get(i) instanceof BinarySolutionVariable) {
				BinarySolutionVariable p = (BinarySolutionVariable) prior.get(i);
				for (int bit : p.getSetIndices()) {
					v.setIth(bit, true);
				}
				// Permutations are copied only when the counts match; otherwise the new variable
				// keeps the permutations its constructor made.
				if (modelBased && p.permutations != null && p.permutations.size() == v.permutations.size()) {
					for (int k = 0; k < p.permutations.size(); k++) {
						v.permutations.set(k, p.permutations.get(k).clone());
					}
				}
			} else {
				for (int bit = 0; bit < v.getNumberOfBits(); bit++) {
					v.setIth(bit, PseudoRandom.randDouble() < 0.5);
				}
			}
			s.getDecisionVariables()[0] = v;
			evaluate(s);
			evaluations++;
			population.add(s);
		}

		int idle = 0;
		// The stop test runs only before each breeding step, so every child of that step is
		// evaluated even when this passes maxEvaluations or the deadline. With populationSize 20
		// the search stops after 200 consecutive children that replaced nothing.
		while (evaluations < maxEvaluations && System.currentTimeMillis() < deadline
				&& idle < 10 * populationSize) {
			Solution[] parents = new Solution[2];
			parents[0] = (Solution) tournament.execute(population);
			parents[1] = (Solution) tournament.execute(population);
			// When XOr exists, each step uses it or the plain crossover with equal odds.
			Operator cross = (xor != null && PseudoRandom.randDouble() < 0.5) ? xor : crossover;
			Solution[] children = (Solution[]) cross.execute(parents);
			if (modelBased) {
				if (permcross != null && PseudoRandom.randDouble() < 0.5) {
					Solution[] crossed = (Solution[]) permcross.execute(children);
					// The crossed children are kept only when the operator reports its flag;
					// otherwise the earlier children go on unchanged.
					if (((PartiallyMappedCrossover) permcross).isFlag()) {
						children = crossed;
					}
				}
				for (Solution child : children) {
					if (permutation != null && PseudoRandom.randDouble() < 0.1) {
						permutation.execute(child);
					}
					if (reorder != null && PseudoRandom.randDouble() < 0.1) {
						reorder.execute(child);
					}
				}
			}
			for (Solution child : children) {
				evaluate(child);
				evaluations++;
				int worst = (Integer) worstSelection.execute(population);
				// Objective 0 is minimised, so only a strictly lower value replaces the worst
				// member. A tie counts as idle, and an infinite objective never gets in.
				if (comparator.compare(child, population.get(worst)) < 0) {
					population.replace(worst, child);
					idle = 0;
				} else {
					idle++;
				}
			}
		}

		PopulationList list = new PopulationList();
		for (int i = 0; i < population.size(); i++) {
			list.add(population.get(i));
		}
		list.removeDuplicates();
		list.truncate(populationSize);
		ArrayList runList = new ArrayList();
		SolutionSet result = new SolutionSet(list.size());
		for (int i = 0; i < list.size(); i++) {
			Solution s = list.get(i).getSolution();
			// runList and result hold the same solutions in the same order.
			runList.add(s.getDecisionVariables()[0]);
			result.add(s);
		}
		if (modelBased) {
			((KrigingRegression) problem).setRunList(runList);
		} else {
			((RegressionProblem) problem).setRunList(runList);
		}
		return result;
	}

	/**
	 * Puts the fixed genes on, drops the square and pair genes whose linear genes are off, then
	 * evaluates. A fit that fails leaves the objective infinite, so the solution ranks last.
	 */
	private void evaluate(Solution s) throws JMException {
		BinarySolutionVariable v = (BinarySolutionVariable) s.getDecisionVariables()[0];
		int n;
		boolean[] fixed;
		Integer[] colMap;
		Boolean[] flags;
		// Genes 0 to n-1 are the linear terms, n to 2n-1 their squares, and 2n onward pair terms
		// decoded by MaternKernels.linearToPairIndices.
		if (v.modelBased) {
			n = v.model.nVars;
			fixed = v.model.fixedFlags;
			colMap = v.model.getVarIndex();
			flags = v.model.getFlags();
		} else {
			n = v.space.baseCount;
			fixed = v.space.enabledFlags;
			colMap = v.space.getColumnMap();
			flags = v.space.getBoolFlags();
		}
		for (int i = 0; i < n; i++) {
			// fixed is read through the column map, while flags is read by gene position.
			if ((fixed != null && fixed[colMap[i]]) || (flags != null && flags[i] != null && flags[i])) {
				v.setIth(i, true);
			}
		}
		for (int gene : v.getSetIndices()) {
			// For example, with n = 3, gene 4 is the square of gene 1 and is cleared when gene 1
			// is off.
			if (gene >= n && gene < 2 * n && !v.getIth(gene - n)) {
				v.setIth(gene, false);
			} else if (gene >= 2 * n) {
				int[] pair = MaternKernels.linearToPairIndices(n, gene - 2 * n);
				if (!(v.getIth(pair[0]) && v.getIth(pair[1]))) {
					v.setIth(gene, false);
				}
			}
		}
		// Starting at NaN means that, if problem.evaluate sets no objective, this solution scores
		// infinity instead of keeping an earlier score.
		s.setObjective(0, Double.NaN);
		problem.evaluate(s);
		if (Double.isNaN(s.getObjective(0))) {
			s.setObjective(0, Double.POSITIVE_INFINITY);
		}
	}
}
