// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base.variable;

import java.util.BitSet;

import jmetal.base.Variable;

/** A bit string; subclasses may keep their own storage and override every member. */
public class Binary extends Variable {
	private BitSet bits;
	private int numberOfBits;

	public Binary() {
		this(0);
	}

	public Binary(int numberOfBits) {
		this.numberOfBits = numberOfBits;
		this.bits = new BitSet(numberOfBits);
	}

	public void decode() {
	}

	public Variable deepCopy() {
		Binary copy = new Binary(numberOfBits);
		copy.bits = (BitSet) bits.clone();
		return copy;
	}

	public int getNumberOfBits() {
		return numberOfBits;
	}

	public boolean getIth(int i) {
		return bits.get(i);
	}

	public void setIth(int i, boolean value) {
		bits.set(i, value);
	}

	public void flipBit(int i) {
		bits.flip(i);
	}
}
