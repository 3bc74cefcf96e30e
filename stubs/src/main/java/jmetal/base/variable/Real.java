// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base.variable;

import jmetal.base.Variable;
import jmetal.util.PseudoRandom;

/** A real variable with bounds; the value starts uniform in them and is not clamped. */
public class Real extends Variable {
	private double value;
	private final double lowerBound;
	private final double upperBound;

	public Real(double lowerBound, double upperBound) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.value = PseudoRandom.randDouble(lowerBound, upperBound);
	}

	private Real(Real other) {
		this.lowerBound = other.lowerBound;
		this.upperBound = other.upperBound;
		this.value = other.value;
	}

	public Variable deepCopy() {
		return new Real(this);
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getLowerBound() {
		return lowerBound;
	}

	public double getUpperBound() {
		return upperBound;
	}
}
