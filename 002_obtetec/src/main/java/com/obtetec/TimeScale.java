package com.obtetec;

import java.util.ArrayList;

/**
 * The time multiplier of the optimisers' budgets, and the log density of the history match over
 * the fitted proxies, which the Hamiltonian sampling steps in MaternKernels follow.
 */
public class TimeScale {

	/** Multiplies the optimisers' time budgets (milliseconds). */
	public static int unit = 1;

	/** The fitted proxies whose "History" models make up the log density. */
	public static KrigingRegression[] regressions = new KrigingRegression[0];

	/**
	 * Returns [Double log density, double[] gradient or null, double[] partials or null] at x for
	 * the proxies in regressions.
	 */
	public static ArrayList evaluateWithGradient(double[] x, boolean withGradient, boolean withPartials) {
		return sumLogProbability(regressions, x, withGradient, withPartials);
	}

	/**
	 * Sums GradientTask over the given proxies: the truncated log probability of the "History"
	 * predictions at x, with its gradient and scale partials when asked.
	 */
	public static ArrayList sumLogProbability(KrigingRegression[] models, double[] x, boolean withGradient,
			boolean withPartials) {
		GradientTask task = new GradientTask(0, models.length, models);
		task.setDensities(x);
		task.setWithGradients(withGradient);
		task.setWithPartials(withPartials);
		try {
			return task.call();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
