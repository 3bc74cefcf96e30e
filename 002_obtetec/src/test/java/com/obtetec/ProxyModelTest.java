/*
 * Each test builds a small synthetic data set, runs a fit or a search over it, and checks the
 * numbers that come out against values known in advance. Tests that depend on random choices
 * reseed PseudoRandom first, so each result is repeatable whatever order the tests run in. The
 * regression helper wires a RegressionProblem into a RiskSimulation whose model array holds that
 * same problem. Callers then run configure, allocate, the optimiser, the fit and the unscaling in
 * that order. The kriging helper likewise fixes the order of setup, trend selection, grouping and
 * parameter optimisation before any prediction is read.
 */
package com.obtetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import jmetal.base.Solution;
import jmetal.base.SolutionSet;
import jmetal.base.operator.mutation.Mutation;
import jmetal.util.PseudoRandom;

import org.junit.Test;

/**
 * The proxy models and optimisers on small data made here: a quadratic response recovered by
 * PolynomialOptimizer / RegressionProblem (in original units, through unscaleCoefficients), a
 * kriging fit that reproduces its design points, HybridEvolution on a known density, the effective
 * run count of equal responses, GradientTask skipping a missing prediction, and SwapMutation
 * picking the permutation of the active term.
 */
public class ProxyModelTest {

	/**
	 * A unit input u maps to x = u s + m, so u from -0.5 to 0.475 gives x1 from 0 to 19.5 and x2
	 * from -6 to -4.05.
	 */
	private static final double M1 = 10.0, S1 = 20.0, M2 = -5.0, S2 = 2.0;

	/** y = -8 + 0.45 x1 - 2 x2 + 0.02 x1^2 + 0.15 x1 x2 with x = u s + m. */
	private static double quadratic(double x1, double x2) {
		// Worked value at the centre x1 = 10, x2 = -5: -8 + 4.5 + 10 + 2 - 7.5 = 1.0.
		return -8 + 0.45 * x1 - 2 * x2 + 0.02 * x1 * x1 + 0.15 * x1 * x2;
	}

	/** A polynomial proxy of x1 and x2 (offsets M1, M2, scales S1, S2) over the given runs. */
	private static RegressionProblem regression(ArrayList<double[]> inputs) throws Exception {
		RegressionProblem problem = new RegressionProblem(2, true, false, false);
		// The offset and scale lists pair with the names x1, x2, y; the response column gets
		// offset 0 and scale 1, so responses stay in their own units.
		problem.setDataSet(new RiskSimulation(new ArrayList(Arrays.asList("W1", "W1", "W1")),
				new ArrayList(Arrays.asList("x1", "x2", "y")), null, inputs, new RegressionProblem[] { problem },
				new ArrayList<Double>(Arrays.asList(M1, M2, 0.0)), new ArrayList<Double>(Arrays.asList(S1, S2, 1.0)),
				1.0f, null, 3, 1.0));
		return problem;
	}

	@Test
	public void polynomialOptimizerRecoversAQuadraticInOriginalUnits() throws Exception {
		PseudoRandom.setSeed(1);
		int n = 40;
		ArrayList<double[]> inputs = new ArrayList<double[]>();
		ArrayList<Double> responses = new ArrayList<Double>();
		for (int i = 0; i < n; i++) {
			// 7 and 13 share no factor with 40, so each column visits all 40 grid values once, in
			// a different order, so the two inputs vary independently.
			double u1 = ((i * 7) % n) / (double) n - 0.5;
			double u2 = ((i * 13 + 5) % n) / (double) n - 0.5;
			inputs.add(new double[] { u1, u2 });
			// The sine term shifts each response by at most 1e-4, well inside the 1e-3 tolerance
			// checked below.
			responses.add(quadratic(u1 * S1 + M1, u2 * S2 + M2) + 1e-4 * Math.sin(3.7 * i));
		}
		RegressionProblem problem = regression(inputs);
		problem.configure(responses, new Integer[] { 0, 1 }, new Boolean[] { false, false },
				new boolean[] { false, false }, "W1", "Rate", null);
		problem.allocate();
		new PolynomialOptimizer(problem).execute();
		problem.fitModels(false);
		// Unscaling must come after the fit, since the expected coefficients are in x units, not u
		// units.
		problem.unscaleCoefficients();

		// terms: 0 x1, 1 x2, 2 x1^2, 3 x2^2, 4 x1 x2
		double[] expected = { -8, 0.45, -2, 0.02, 0, 0.15 };
		// -1 marks the intercept, read from coefficients[0]; the others are term indices as listed
		// above.
		int[] term = { -1, 0, 1, 2, 3, 4 };
		for (int t = 0; t < term.length; t++) {
			// pointers must be sorted for binarySearch; a term not selected returns minus its
			// insertion point minus one, so col becomes zero or negative and the term counts as 0.
			// Example: with pointers {0, 1, 2, 4}, term 4 gives col 4 and term 3 gives -3.
			int col = term[t] < 0 ? 0 : Arrays.binarySearch(problem.pointers, term[t]) + 1;
			double value = col > 0 || term[t] < 0 ? problem.coefficients[col] : 0.0;
			// The tolerance grows with the coefficient: 0.009 for the intercept -8, 0.001 for the
			// zero x2^2 term.
			assertEquals("term " + term[t], expected[t], value, 1e-3 * (1 + Math.abs(expected[t])));
		}
	}

	/** Equal responses have no autocorrelation to sum: each run counts once, not NaN times. */
	@Test
	public void equalResponsesCountEveryRunAsEffective() throws Exception {
		ArrayList<double[]> inputs = new ArrayList<double[]>();
		ArrayList<Double> responses = new ArrayList<Double>();
		for (int i = 0; i < 40; i++) {
			inputs.add(new double[] { i / 40.0 - 0.5, 0.0 });
			responses.add(5.0);
		}
		RegressionProblem problem = regression(inputs);
		problem.configure(responses, new Integer[] { 0, 1 }, new Boolean[] { false, false },
				new boolean[] { false, false }, "W1", "Rate", null);
		// Exactly 40 is expected, with no tolerance, for 40 identical responses.
		assertEquals(40.0, problem.effectiveRuns, 0.0);
	}

	/** A kriging proxy of 2 continuous modifiers over 12 runs. */
	private static KrigingRegression fittedKriging(ArrayList<double[]> inputs, ArrayList<Double> responses) throws Exception {
		KrigingRegression model = new KrigingRegression(0);
		model.setDataset(new RunDesign(new String[] { "a", "b" }, new int[] { 0, 0 }, new int[] { -1, -1 },
				new int[] { -1, -1 }, new int[] { -1, -1 }, inputs, new double[] { 0, 0 }));
		model.configure(responses, new Integer[] { 0, 1 }, new Boolean[] { false, false }, new boolean[] { false, false },
				1.0, "History", 0.0, "W1", "Rate", 0.0, 0.0);
		model.computeStats();
		model.computeDistances();
		new PolynomialOptimizer(model).execute();
		model.buildGroups();
		new KrigingOptimizer(new KrigingProblem(model)).execute();
		model.computeInfluence();
		return model;
	}

	@Test
	public void krigingFitReproducesItsDesignPoints() throws Exception {
		PseudoRandom.setSeed(2);
		ArrayList<double[]> inputs = new ArrayList<double[]>();
		ArrayList<Double> responses = new ArrayList<Double>();
		for (int i = 0; i < 12; i++) {
			// 5 shares no factor with 12, so the first coordinate takes every cell centre once
			// while the second walks through them in order, spanning about -0.458 to 0.458.
			double[] x = { ((i * 5) % 12 + 0.5) / 12 - 0.5, (i + 0.5) / 12 - 0.5 };
			inputs.add(x);
			responses.add(Math.sin(4 * x[0]) + 2 * x[1] * x[1]);
		}
		KrigingRegression model = fittedKriging(inputs, responses);
		for (int i = 0; i < inputs.size(); i++) {
			// Element 0 of the returned list is the prediction compared with the design response.
			assertEquals("run " + i, responses.get(i), (Double) model.predictWithVariance(inputs.get(i), false, null, null).get(0), 0.05);
		}
	}

	/** The posterior of a known density: a Gaussian bump with its maximum at (0.2, -0.1, 0.05). */
	static class Bump extends PosteriorProblem {
		static final double[] CENTRE = { 0.2, -0.1, 0.05 };

		Bump() throws ClassNotFoundException {
			// No proxies are passed, since logDensity below supplies the whole density.
			super(new KrigingRegression[0], new Integer[] { 0, 0, 0 });
		}

		@Override
		public ArrayList logDensity(double[] x, boolean withGradient) {
			// Log of an isotropic Gaussian with variance 0.01: v = -sum d^2 / 0.02 and gradient -d
			// / 0.01. Example: at (0.3, -0.1, 0.05), d = 0.1 on the first axis gives v = -0.5 and
			// g[0] = -10.
			double v = 0;
			double[] g = new double[x.length];
			for (int i = 0; i < x.length; i++) {
				double d = x[i] - CENTRE[i];
				v -= d * d / (2 * 0.01);
				g[i] = -d / 0.01;
			}
			ArrayList result = new ArrayList();
			result.add(v);
			// The list always has two entries; the gradient slot is null when none is asked for.
			result.add(withGradient ? g : null);
			return result;
		}
	}

	@Test
	public void hybridEvolutionFindsTheMaximumOfAKnownDensity() throws Exception {
		PseudoRandom.setSeed(3);
		Bump problem = new Bump();
		HybridEvolution algorithm = new HybridEvolution(problem);
		algorithm.setInputParameter("populationSize", 12);
		algorithm.setInputParameter("maxEvaluations", 600);
		algorithm.setInputParameter("maxTime", 2000L);
		algorithm.setInputParameter("maxBFGSTime", 2000L);
		DifferentialEvolutionCrossover crossover = new DifferentialEvolutionCrossover();
		crossover.setParameter("weight", 0.4);
		crossover.setParameter("CR", 0.5);
		crossover.setParameter("F", 0.5);
		ParticleVelocityMutation swarm = new ParticleVelocityMutation(problem);
		swarm.setParameter("weight", 0.3);
		Mutation mutation = new PolynomialMutation(problem);
		mutation.setParameter("weight", 0.3);
		mutation.setParameter("maxEvaluations", 600);
		mutation.setParameter("perturbationIndex", 4.0);
		Mutation recombine = new NoOpMutation();
		recombine.setParameter("factor", 0.2);
		algorithm.addOperator("Tournament", new PermutationTournamentSelection());
		algorithm.addOperator("DifferentialEvolutionCrossover", crossover);
		algorithm.addOperator("SwarmMutation", swarm);
		algorithm.addOperator("WholeNonUniformMutation", mutation);
		algorithm.addOperator("Recombine", recombine);

		SolutionSet result = algorithm.execute();
		// The first solution of the returned set is taken as the best found.
		Solution best = result.get(0);
		for (int i = 0; i < 3; i++) {
			assertEquals(Bump.CENTRE[i], best.getDecisionVariables()[i].getValue(), 0.02);
			// bestPoint is held to 1e-3, far tighter than the 0.02 allowed for the returned
			// population member.
			assertEquals(Bump.CENTRE[i], problem.bestPoint[i], 1e-3);
		}
		// For arrays, assertEquals falls back to equals, which is identity, so the first saved
		// entry must be the bestPoint array itself.
		assertEquals(problem.bestPoint, problem.getSavedPopulation().get(0));
		// One more entry than the populationSize of 12.
		assertEquals(13, problem.getSavedPopulation().size());
	}

	/** A history proxy with a fixed prediction and variance, or none (null). */
	static class FixedProxy extends KrigingRegression {
		final ArrayList prediction;

		FixedProxy(Double mean) throws ClassNotFoundException {
			super(0);
			label = "History";
			scale = 1.0;
			ratio = 0.5;
			// The list is the mean followed by 0.04, or null to stand for no prediction at all.
			prediction = mean == null ? null : new ArrayList(Arrays.asList(mean, 0.04));
		}

		@Override
		public ArrayList predictWithVariance(double[] x, boolean errors, double[][] sensXY, Integer[] sensXsq) {
			return prediction;
		}
	}

	@Test
	public void missingPredictionIsSkippedNotAResetOfTheSum() throws Exception {
		double[] x = { 0.1 };
		double both = (Double) TimeScale.sumLogProbability(
				new KrigingRegression[] { new FixedProxy(0.3), new FixedProxy(0.6) }, x, false, false).get(0);
		// The null proxy sits between the two real ones, so the sum must carry on past it.
		double withGap = (Double) TimeScale.sumLogProbability(
				new KrigingRegression[] { new FixedProxy(0.3), new FixedProxy(null), new FixedProxy(0.6) }, x, false,
				false).get(0);
		assertEquals(both, withGap, 1e-12);
		// If the gap reset the sum, only the 0.6 term would remain; this inequality shows the 0.3
		// term still counts.
		assertTrue(both != (Double) TimeScale.sumLogProbability(new KrigingRegression[] { new FixedProxy(0.6) }, x,
				false, false).get(0));
	}

	@Test
	public void swapMutationPicksThePermutationOfTheActiveCategoricalTerm() throws Exception {
		ArrayList<double[]> inputs = new ArrayList<double[]>();
		ArrayList<Double> responses = new ArrayList<Double>();
		for (int i = 0; i < 6; i++) {
			// Columns 1 and 2 repeat with periods 3 and 4, giving the two categorical columns
			// their levels.
			inputs.add(new double[] { i / 6.0 - 0.4, (i % 3) / 3.0 - 1 / 3.0, (i % 4) / 4.0 - 0.375 });
			responses.add((double) i);
		}
		KrigingRegression model = new KrigingRegression(0);
		// column 0 continuous, columns 1 and 2 categorical with tables 0 and 1
		model.setDataset(new RunDesign(new String[] { "a", "b", "c" }, new int[] { 0, 3, 4 }, new int[] { -1, 0, 1 },
				new int[] { -1, 3, 4 }, new int[] { -1, 3, 4 }, inputs, new double[] { 0 }));
		model.configure(responses, new Integer[] { 0, 1, 2 }, new Boolean[] { false, false, false },
				new boolean[] { false, false, false }, 1.0, "History", 0.0, "W1", "Rate", 0.0, 0.0);
		Solution solution = new Solution(model);
		BinarySolutionVariable v = new BinarySolutionVariable(model);
		// Bits 0 and 2 are set on the variable before the mutation runs.
		v.setIth(0, true);
		v.setIth(2, true);
		solution.getDecisionVariables()[0] = v;
		// Cloned, because the mutation may rearrange the stored arrays in place.
		int[] untouched = v.permutations.get(0).clone();

		SwapMutation swap = new SwapMutation();
		swap.execute(solution);

		assertTrue(swap.getSelected());
		assertArrayEquals(untouched, v.permutations.get(0));
		int[] changed = v.permutations.get(1).clone();
		// Sorting shows that permutation 1 still holds each of 0..3 exactly once after the swap.
		Arrays.sort(changed);
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, changed);
	}
}
