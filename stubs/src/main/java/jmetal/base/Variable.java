// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base;

import jmetal.util.JMException;

public abstract class Variable {
	public abstract Variable deepCopy();

	public double getValue() throws JMException {
		throw new JMException(getClass().getName() + " has no real value");
	}

	public void setValue(double value) throws JMException {
		throw new JMException(getClass().getName() + " has no real value");
	}

	public double getLowerBound() throws JMException {
		throw new JMException(getClass().getName() + " has no lower bound");
	}

	public double getUpperBound() throws JMException {
		throw new JMException(getClass().getName() + " has no upper bound");
	}
}
