/*
 * Wraps BOBYQA with a wall-clock limit that starts again on every optimize run.
 */
package com.obtetec;

import org.apache.commons.math3.exception.TooManyEvaluationsException;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.BOBYQAOptimizer;

/**
 * BOBYQA that stops with a TooManyEvaluationsException once maxTime milliseconds have passed
 * since the first evaluation of a run.
 */
public class TimedBobyqaOptimizer extends BOBYQAOptimizer {

	private final long maxTime;
	private long deadline = -1;

	public TimedBobyqaOptimizer(int numberOfInterpolationPoints, double initialTrustRegionRadius,
			double stoppingTrustRegionRadius, long maxTime) {
		super(numberOfInterpolationPoints, initialTrustRegionRadius, stoppingTrustRegionRadius);
		this.maxTime = maxTime;
	}

	@Override
	public double computeObjectiveValue(double[] params) {
		long now = System.currentTimeMillis();
		// The evaluation count is zero only on a run's first call, so each run gets a fresh
		// deadline.
		if (getEvaluations() == 0) {
			deadline = now + maxTime;
		} else if (now > deadline) {
			// Throwing before super's call skips the late evaluation, and callers see the same
			// exception as when the evaluation limit is reached.
			throw new TooManyEvaluationsException(getEvaluations());
		}
		return super.computeObjectiveValue(params);
	}
}
