package com.obtetec;

import java.util.ArrayList;
import java.util.List;

import jmetal.base.Problem;
import jmetal.base.Solution;
import jmetal.base.solutionType.RealSolutionType;
import jmetal.util.JMException;

/**
 * The posterior over the modifiers, each scaled to [-0.5, 0.5]: the log density is the summed
 * truncated log probability of the history proxies (TimeScale.sumLogProbability). As an
 * optimisation problem its objective 0 is minus the log density, and every evaluation keeps the
 * best point seen in bestPoint / bestValue.
 */
public class PosteriorProblem extends Problem {

	/** Guard counter; stays 0 unless the persistence guard is set. */
	public static int flowGuard = 0;

	public double firstMinimum = Double.MAX_VALUE;
	public double secondMinimum = Double.MAX_VALUE;
	public double thirdMinimum = Double.MAX_VALUE;
	public double fourthMinimum = Double.MAX_VALUE;

	public double positiveLowerBound = Double.MAX_VALUE;
	public double positiveUpperBound = Double.MAX_VALUE;
	public double negativeLowerBound = Double.MAX_VALUE;
	public double negativeUpperBound = Double.MAX_VALUE;

	/** The largest log density evaluated, at bestPoint. */
	public double bestValue = -Double.MAX_VALUE;
	public double[] bestPoint;

	public int functionCalls = 0;
	public int gradientCalls = 0;

	/** Levels per modifier for quantizeValue (0 = continuous); precisions is the same array. */
	public Integer[] quantizationLevels;
	public Integer[] precisions;

	private final KrigingRegression[] regressions;
	private ArrayList<double[]> savedPopulation;

	public PosteriorProblem(KrigingRegression[] regressions, Integer[] levels) throws ClassNotFoundException {
		this.regressions = regressions;
		numberOfVariables_ = levels.length;
		numberOfObjectives_ = 1;
		numberOfConstraints_ = 0;
		problemName_ = "PosteriorProblem";
		lowerLimit_ = new double[numberOfVariables_];
		upperLimit_ = new double[numberOfVariables_];
		for (int i = 0; i < numberOfVariables_; i++) {
			lowerLimit_[i] = -0.5;
			upperLimit_[i] = 0.5;
		}
		quantizationLevels = levels;
		precisions = levels;
		bestPoint = new double[numberOfVariables_];
		solutionType_ = new RealSolutionType(this);
	}

	/**
	 * Returns [Double log density, double[] gradient or null] at x. The log density of the
	 * history proxies; a subclass may give another density.
	 */
	public ArrayList logDensity(double[] x, boolean withGradient) {
		return TimeScale.sumLogProbability(regressions, x, withGradient, false);
	}

	/**
	 * The log density at x; with a non-null gradient array its gradient is written there. The
	 * best point is kept.
	 */
	public double value(double[] x, double[] gradient) {
		ArrayList result = logDensity(x, gradient != null);
		double v = (Double) result.get(0);
		functionCalls++;
		if (gradient != null) {
			gradientCalls++;
			System.arraycopy((double[]) result.get(1), 0, gradient, 0, gradient.length);
		}
		synchronized (this) {
			if (v > bestValue) {
				bestValue = v;
				bestPoint = x.clone();
			}
		}
		return v;
	}

	@Override
	public void evaluate(Solution solution) throws JMException {
		double[] x = new double[numberOfVariables_];
		for (int i = 0; i < x.length; i++) {
			x[i] = solution.getDecisionVariables()[i].getValue();
		}
		solution.setObjective(0, -value(x, null));
	}

	public ArrayList<double[]> getSavedPopulation() {
		return savedPopulation;
	}

	/** Keeps the rows (row 0 the best) that seed the next run. */
	public void savePopulation(ArrayList<double[]> population) {
		savedPopulation = population;
	}

	/** The log density of each saved row, in order. */
	public static List objectiveValues(PosteriorProblem instance) {
		List values = new ArrayList();
		if (instance.savedPopulation != null) {
			for (double[] row : instance.savedPopulation) {
				values.add((Double) instance.logDensity(row, false).get(0));
			}
		}
		return values;
	}
}
