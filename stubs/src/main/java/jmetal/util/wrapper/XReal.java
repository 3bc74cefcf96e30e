// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.util.wrapper;

import jmetal.base.Solution;
import jmetal.util.JMException;

/** A view over the real-valued decision variables of a solution. */
public class XReal {
	private final Solution solution;

	public XReal(Solution solution) {
		this.solution = solution;
	}

	public double getValue(int i) throws JMException {
		return solution.getDecisionVariables()[i].getValue();
	}

	public void setValue(int i, double value) throws JMException {
		solution.getDecisionVariables()[i].setValue(value);
	}

	public double getLowerBound(int i) throws JMException {
		return solution.getDecisionVariables()[i].getLowerBound();
	}

	public double getUpperBound(int i) throws JMException {
		return solution.getDecisionVariables()[i].getUpperBound();
	}

	public int getNumberOfDecisionVariables() {
		return solution.getDecisionVariables().length;
	}
}
