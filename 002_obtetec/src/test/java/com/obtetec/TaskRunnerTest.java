/*
 * Checks TaskRunner on a two-variable system with one differential row (y0 decays as exp(-t)) and
 * one algebraic row (y1 = 2 y0). Decay supplies the residuals, their Jacobian, a mass matrix
 * marking which row is differential, the output times 0, 0.37 and 1, and, when banded, a term that
 * holds y1 at 1.5. Starting from y0 = 1 and y1 = 2, the tests check that the recorded times rise
 * strictly through the breakpoint to 1 and that each row matches the exact solution.
 */
package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TaskRunnerTest {

	/**
	 * y0' = -y0 (differential row, M = 1) and 0 = y1 - 2 y0 (algebraic row, M = 0); y1 has a band
	 * of at most 1.5 when banded. Times 0..1, one breakpoint at 0.37.
	 */
	static class Decay implements PropertyModel {
		final boolean banded;

		Decay(boolean banded) {
			this.banded = banded;
		}

		public void reset() {
		}

		public double getStartTime() {
			return 0.0;
		}

		public double getEndTime() {
			return 1.0;
		}

		public double[] getInitialValues() {
			return new double[] { 1.0, 2.0 };
		}

		public int getCount() {
			return 2;
		}

		public void fillTable(int i, double t, double[] y, double[] res) {
			res[0] = -y[0];
			res[1] = y[1] - 2 * y[0];
		}

		public double computeFirst(int i, double t, double[] y, double[][] jac, int n) {
			// These are the partial derivatives of the fillTable residuals: -y0 gives -1 and 0,
			// and y1 - 2 y0 gives -2 and 1.
			jac[0][0] = -1;
			jac[0][1] = 0;
			jac[1][0] = -2;
			jac[1][1] = 1;
			return 0.0;
		}

		public double computeSecond(int i, double t, double[] y, double[][] m, int n) {
			m[0][0] = 1;
			m[0][1] = 0;
			m[1][0] = 0;
			m[1][1] = 0;
			return 0.0;
		}

		public double[] getValues() {
			return new double[] { 0.0, 0.37, 1.0 };
		}

		public double[] computeVector(int i, double t, double[] y) {
			double[] v = new double[2];
			// At t = 0, y1 = 2, so the term is -0.5. Below 1.5 it is 0 and the band has no effect.
			if (banded && y[1] > 1.5) {
				v[1] = 1.5 - y[1];
			}
			return v;
		}

		public double[][] computeMatrix(int i, double t, double[] y) {
			double[][] d = new double[2][2];
			if (banded && y[1] > 1.5) {
				d[1][1] = -1.0;
			}
			return d;
		}

		public double[] computeBlend(int i, double t, double[] y, double[] yP) {
			return new double[2];
		}
	}

	@Test
	public void integratesDifferentialAndAlgebraicRowsThroughBreakpoints() throws Exception {
		TaskRunner runner = new TaskRunner();
		runner.run(new Decay(false));
		int last = runner.times.size() - 1;
		assertEquals(1.0, runner.times.get(last), 1e-12);
		assertEquals(runner.times.size(), runner.rows.size());
		assertTrue(runner.times.contains(0.37));
		for (int k = 1; k <= last; k++) {
			assertTrue(runner.times.get(k) > runner.times.get(k - 1));
			double t = runner.times.get(k);
			double[] y = runner.rows.get(k);
			assertEquals(Math.exp(-t), y[0], 5e-3);
			assertEquals(2 * y[0], y[1], 1e-9);
		}
	}

	@Test
	public void holdsAVariableThatLeavesItsBandAtTheEdge() throws Exception {
		TaskRunner runner = new TaskRunner();
		runner.run(new Decay(true));
		for (int k = 1; k < runner.rows.size(); k++) {
			double[] y = runner.rows.get(k);
			// y1 sits at 1.5 until 2 exp(-t) drops below it, at t = ln(4/3) ≈ 0.288, and follows 2
			// exp(-t) from then on.
			assertEquals(Math.min(2 * Math.exp(-runner.times.get(k)), 1.5), y[1], 6e-3);
			assertTrue(y[1] <= 1.5 + 1e-9);
		}
	}
}
