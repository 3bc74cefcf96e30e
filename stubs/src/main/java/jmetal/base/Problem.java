// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base;

import jmetal.util.JMException;

public abstract class Problem {
	protected int numberOfVariables_;
	protected int numberOfObjectives_;
	protected int numberOfConstraints_;
	protected String problemName_;
	protected SolutionType solutionType_;
	protected double[] lowerLimit_;
	protected double[] upperLimit_;
	@SuppressWarnings("rawtypes")
	protected Class[] variableType_;
	protected int[] length_;

	public Problem() {
	}

	public int getNumberOfVariables() {
		return numberOfVariables_;
	}

	public int getNumberOfObjectives() {
		return numberOfObjectives_;
	}

	public double getLowerLimit(int i) {
		return lowerLimit_[i];
	}

	public double getUpperLimit(int i) {
		return upperLimit_[i];
	}

	/** The bit count of binary variable i. */
	public int getLength(int i) {
		return length_ == null ? 0 : length_[i];
	}

	public SolutionType getSolutionType() {
		return solutionType_;
	}

	public abstract void evaluate(Solution solution) throws JMException;
}
