package com.obtetec;

import java.util.ArrayList;
import java.util.List;

/**
 * Integrates the implicit system F(t, y, y') = f(t, y) - M(t, y) y' = 0 of a PropertyModel from
 * getStartTime() to getEndTime(), starting at getInitialValues(). f is fillTable, df/dy is computeFirst and
 * M is computeSecond. Steps are backward Euler with Newton iterations; they end on every time in
 * getValues(), and a step whose Newton iteration fails is halved. After each step a variable that
 * leaves its band (computeVector non-zero) is pinned to the band edge through computeMatrix and
 * the step is solved again with that value held. One row is kept per accepted time.
 */
public class TaskRunner {

	public List<Double> times = new ArrayList<Double>();
	public List<double[]> rows = new ArrayList<double[]>();

	private static final int MAX_STEPS_PER_RANGE = 200;
	private static final int MAX_NEWTON = 20;
	private static final double TOLERANCE = 1.0E-9;

	public void run(PropertyModel model) throws Exception {
		model.reset();
		times.clear();
		rows.clear();
		double t0 = model.getStartTime();
		double tEnd = model.getEndTime();
		int n = model.getCount();
		double[] y = model.getInitialValues().clone();
		times.add(t0);
		rows.add(y.clone());
		if (!(tEnd > t0)) {
			return;
		}
		double hMax = (tEnd - t0) / MAX_STEPS_PER_RANGE;
		double hMin = hMax * 1.0E-8;

		// the ends of the ranges: the breakpoints inside (t0, tEnd), then tEnd
		List<Double> stops = new ArrayList<Double>();
		for (double b : model.getValues()) {
			if (b > t0 && b < tEnd) {
				stops.add(b);
			}
		}
		stops.add(tEnd);

		double t = t0;
		int step = 0;
		double h = hMax;
		for (double stop : stops) {
			while (t < stop) {
				double dt = Math.min(h, stop - t);
				// land exactly on the breakpoint rather than just short of it
				if (stop - (t + dt) < hMin) {
					dt = stop - t;
				}
				double[] next = step(model, step, t + dt, dt, y, n);
				if (next == null) {
					h = dt / 2;
					if (h < hMin) {
						throw new ArithmeticException("step size underflow at t = " + t);
					}
					continue;
				}
				t = (stop - (t + dt) < hMin) ? stop : t + dt;
				y = next;
				step++;
				times.add(t);
				rows.add(y.clone());
				h = Math.min(hMax, 2 * dt);
			}
		}
	}

	/** One backward Euler step to time t from y0, or null when Newton does not converge. */
	private double[] step(PropertyModel model, int index, double t, double h, double[] y0, int n) {
		double[] y = newton(model, index, t, h, y0, y0.clone(), null, n);
		if (y == null) {
			return null;
		}
		double[] violation = model.computeVector(index, t, y);
		boolean violated = false;
		for (int k = 0; k < n; k++) {
			if (violation[k] != 0.0) {
				violated = true;
			}
		}
		if (!violated) {
			return y;
		}
		// pin the violating variables at the band edge: one Newton step on the violation alone
		double[][] dv = model.computeMatrix(index, t, y);
		double[] pinned = new double[n];
		boolean[] held = new boolean[n];
		for (int k = 0; k < n; k++) {
			if (violation[k] != 0.0 && dv[k][k] != 0.0) {
				held[k] = true;
				pinned[k] = y[k] - violation[k] / dv[k][k];
				y[k] = pinned[k];
			}
		}
		return newton(model, index, t, h, y0, y, held, n);
	}

	private double[] newton(PropertyModel model, int index, double t, double h, double[] y0, double[] y,
			boolean[] held, int n) {
		double[] f = new double[n];
		double[][] dfdy = new double[n][n];
		double[][] m = new double[n][n];
		for (int iter = 0; iter < MAX_NEWTON; iter++) {
			model.fillTable(index, t, y, f);
			model.computeFirst(index, t, y, dfdy, n);
			model.computeSecond(index, t, y, m, n);
			double[] r = new double[n];
			double[][] jac = new double[n][n];
			double scale = 0.0;
			for (int k = 0; k < n; k++) {
				if (held != null && held[k]) {
					jac[k][k] = 1.0;
					continue;
				}
				double my = 0.0;
				for (int j = 0; j < n; j++) {
					my += m[k][j] * (y[j] - y0[j]) / h;
					jac[k][j] = dfdy[k][j] - m[k][j] / h;
				}
				r[k] = f[k] - my;
				scale = Math.max(scale, Math.abs(y[k]));
			}
			double[] dy = solve(jac, r, n);
			if (dy == null) {
				return null;
			}
			double norm = 0.0;
			for (int k = 0; k < n; k++) {
				y[k] -= dy[k];
				norm = Math.max(norm, Math.abs(dy[k]));
				if (Double.isNaN(y[k]) || Double.isInfinite(y[k])) {
					return null;
				}
			}
			if (norm <= TOLERANCE * (1.0 + scale)) {
				return y;
			}
		}
		return null;
	}

	/** Gaussian elimination with partial pivoting; null for a singular matrix. */
	private static double[] solve(double[][] a, double[] b, int n) {
		double[][] w = new double[n][];
		double[] x = b.clone();
		for (int i = 0; i < n; i++) {
			w[i] = a[i].clone();
		}
		for (int c = 0; c < n; c++) {
			int p = c;
			for (int r = c + 1; r < n; r++) {
				if (Math.abs(w[r][c]) > Math.abs(w[p][c])) {
					p = r;
				}
			}
			if (w[p][c] == 0.0) {
				return null;
			}
			double[] tr = w[p]; w[p] = w[c]; w[c] = tr;
			double tb = x[p]; x[p] = x[c]; x[c] = tb;
			for (int r = c + 1; r < n; r++) {
				double q = w[r][c] / w[c][c];
				if (q != 0.0) {
					for (int k = c; k < n; k++) {
						w[r][k] -= q * w[c][k];
					}
					x[r] -= q * x[c];
				}
			}
		}
		for (int c = n - 1; c >= 0; c--) {
			double s = x[c];
			for (int k = c + 1; k < n; k++) {
				s -= w[c][k] * x[k];
			}
			x[c] = s / w[c][c];
		}
		return x;
	}
}
