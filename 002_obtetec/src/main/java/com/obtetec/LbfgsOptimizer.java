package com.obtetec;

import java.util.ArrayDeque;
import java.util.Deque;

import jmetal.base.Problem;

/**
 * Bounded limited-memory BFGS: maximises the log density of a PosteriorProblem (minimises its
 * negative) inside the box given by lower/upper and nbd (0 unbounded, 1 lower, 2 both, 3 upper).
 * Directions come from the last m correction pairs; each step is projected onto the box and
 * shortened until it gives sufficient decrease. It stops when the projected gradient is below
 * pgtol, when the relative decrease falls below factr times the machine precision, after
 * maxIterations iterations or after maxTime milliseconds. The best point is left in the
 * problem's bestPoint / bestValue.
 */
public class LbfgsOptimizer {

	private static final double EPSMCH = 2.220446049250313E-16;

	private final PosteriorProblem problem;
	private final int n;
	private final int m;
	private final double[] lower;
	private final double[] upper;
	private final int[] nbd;
	private final double factr;
	private final double pgtol;
	private final int maxIterations;
	private final long maxTime;

	public LbfgsOptimizer(Problem problem, int n, int m, double[] lower, double[] upper, int[] nbd,
			double factr, double pgtol, int maxIterations, long maxTime) {
		this.problem = (PosteriorProblem) problem;
		this.n = n;
		this.m = Math.max(1, m);
		this.lower = lower;
		this.upper = upper;
		this.nbd = nbd;
		this.factr = factr;
		this.pgtol = pgtol;
		this.maxIterations = maxIterations;
		this.maxTime = maxTime;
	}

	/** Runs from x0 and returns the reason it stopped. */
	public String optimize(double[] x0) {
		long deadline = System.currentTimeMillis() + maxTime;
		double[] x = project(x0.clone());
		double[] g = new double[n];
		double f = objective(x, g);
		Deque<double[][]> pairs = new ArrayDeque<double[][]>();
		for (int iter = 0; iter < maxIterations; iter++) {
			if (projectedGradientNorm(x, g) <= pgtol) {
				return "CONVERGENCE: NORM OF PROJECTED GRADIENT <= PGTOL";
			}
			if (System.currentTimeMillis() > deadline) {
				return "STOP: TIME LIMIT";
			}
			double[] d = direction(g, pairs);
			// variables at a bound whose step points outwards stay where they are
			for (int i = 0; i < n; i++) {
				if ((hasLower(i) && x[i] <= lower[i] && d[i] < 0) || (hasUpper(i) && x[i] >= upper[i] && d[i] > 0)) {
					d[i] = 0.0;
				}
			}
			double slope = dot(g, d);
			if (slope >= 0) {
				// not a descent direction: restart from steepest descent
				pairs.clear();
				for (int i = 0; i < n; i++) {
					d[i] = -g[i];
				}
				slope = -dot(g, g);
				if (slope == 0) {
					return "CONVERGENCE: ZERO GRADIENT";
				}
			}
			double step = pairs.isEmpty() ? Math.min(1.0, 1.0 / Math.sqrt(-slope)) : 1.0;
			double[] xNew = null;
			double[] gNew = new double[n];
			double fNew = f;
			boolean accepted = false;
			for (int k = 0; k < 30; k++) {
				xNew = new double[n];
				for (int i = 0; i < n; i++) {
					xNew[i] = x[i] + step * d[i];
				}
				project(xNew);
				fNew = objective(xNew, gNew);
				double decrease = 0.0;
				for (int i = 0; i < n; i++) {
					decrease += g[i] * (xNew[i] - x[i]);
				}
				if (fNew <= f + 1.0E-4 * decrease) {
					accepted = true;
					break;
				}
				step *= 0.5;
			}
			if (!accepted) {
				return "ABNORMAL_TERMINATION_IN_LNSRCH";
			}
			double[] s = new double[n];
			double[] y = new double[n];
			for (int i = 0; i < n; i++) {
				s[i] = xNew[i] - x[i];
				y[i] = gNew[i] - g[i];
			}
			if (dot(s, y) > EPSMCH * dot(y, y)) {
				pairs.addLast(new double[][] { s, y });
				if (pairs.size() > m) {
					pairs.removeFirst();
				}
			}
			double fOld = f;
			x = xNew;
			g = gNew.clone();
			f = fNew;
			if ((fOld - f) / Math.max(Math.max(Math.abs(fOld), Math.abs(f)), 1.0) <= factr * EPSMCH) {
				return "CONVERGENCE: REL_REDUCTION_OF_F <= FACTR*EPSMCH";
			}
		}
		return "STOP: TOTAL NO. of ITERATIONS REACHED LIMIT";
	}

	/** Minus the log density, with its gradient in g. */
	private double objective(double[] x, double[] g) {
		double v = problem.value(x, g);
		for (int i = 0; i < n; i++) {
			g[i] = -g[i];
		}
		return -v;
	}

	/** The two-loop recursion: minus the inverse-Hessian estimate times g. */
	private double[] direction(double[] g, Deque<double[][]> pairs) {
		double[] q = g.clone();
		int k = pairs.size();
		double[] alpha = new double[k];
		double[][][] list = pairs.toArray(new double[k][][]);
		for (int j = k - 1; j >= 0; j--) {
			double rho = 1.0 / dot(list[j][1], list[j][0]);
			alpha[j] = rho * dot(list[j][0], q);
			axpy(-alpha[j], list[j][1], q);
		}
		if (k > 0) {
			double gamma = dot(list[k - 1][0], list[k - 1][1]) / dot(list[k - 1][1], list[k - 1][1]);
			for (int i = 0; i < n; i++) {
				q[i] *= gamma;
			}
		}
		for (int j = 0; j < k; j++) {
			double rho = 1.0 / dot(list[j][1], list[j][0]);
			double beta = rho * dot(list[j][1], q);
			axpy(alpha[j] - beta, list[j][0], q);
		}
		for (int i = 0; i < n; i++) {
			q[i] = -q[i];
		}
		return q;
	}

	private double projectedGradientNorm(double[] x, double[] g) {
		double norm = 0.0;
		for (int i = 0; i < n; i++) {
			double p = x[i] - g[i];
			if (hasLower(i) && p < lower[i]) {
				p = lower[i];
			}
			if (hasUpper(i) && p > upper[i]) {
				p = upper[i];
			}
			norm = Math.max(norm, Math.abs(p - x[i]));
		}
		return norm;
	}

	private double[] project(double[] x) {
		for (int i = 0; i < n; i++) {
			if (hasLower(i) && x[i] < lower[i]) {
				x[i] = lower[i];
			}
			if (hasUpper(i) && x[i] > upper[i]) {
				x[i] = upper[i];
			}
		}
		return x;
	}

	private boolean hasLower(int i) {
		return nbd[i] == 1 || nbd[i] == 2;
	}

	private boolean hasUpper(int i) {
		return nbd[i] == 2 || nbd[i] == 3;
	}

	private static double dot(double[] a, double[] b) {
		double s = 0.0;
		for (int i = 0; i < a.length; i++) {
			s += a[i] * b[i];
		}
		return s;
	}

	private static void axpy(double a, double[] x, double[] y) {
		for (int i = 0; i < y.length; i++) {
			y[i] += a * x[i];
		}
	}
}
