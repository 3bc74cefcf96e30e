package com.obtetec;

import jmetal.base.Solution;
import jmetal.base.operator.crossover.Crossover;
import jmetal.util.JMException;
import jmetal.util.PseudoRandom;

/**
 * Term-set crossover over the genes where the parents differ (p1 xor p2): each such gene goes to
 * one child or the other at random, so the two children split the difference between them. Genes
 * both parents share or both lack stay as they are.
 */
public class XorCrossover extends Crossover {

	public Solution[] crossover(Solution p1, Solution p2) throws JMException {
		Solution[] children = new Solution[2];
		children[0] = new Solution(p1);
		children[1] = new Solution(p2);
		BinarySolutionVariable c1 = (BinarySolutionVariable) children[0].getDecisionVariables()[0];
		BinarySolutionVariable c2 = (BinarySolutionVariable) children[1].getDecisionVariables()[0];
		for (int i = 0; i < c1.getNumberOfBits(); i++) {
			boolean has1 = c1.getIth(i);
			boolean has2 = c2.getIth(i);
			if ((has1 ^ has2) && PseudoRandom.randDouble() < 0.5) {
				c1.setIth(i, has2);
				c2.setIth(i, has1);
			}
		}
		return children;
	}

	/** Expects an array of two solutions and returns an array of two children. */
	@Override
	public Object execute(Object object) throws JMException {
		Solution[] parents = (Solution[]) object;
		return crossover(parents[0], parents[1]);
	}
}
