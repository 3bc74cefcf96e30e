package com.obtetec;

import java.util.ArrayList;
import java.util.List;

import jmetal.base.Operator;
import jmetal.base.Solution;
import jmetal.util.JMException;
import jmetal.util.PseudoRandom;

/**
 * Schedule mutation for the designs of MaternKernels.buildDesignMatrix: the "P" fields and the
 * "_1" fields draw distinct values from one pool and the "_2" fields from another, so the
 * operator exchanges the values of two fields of one pool. The values stay on the pool and stay
 * distinct. The solution is changed in place.
 */
public class ScheduleOperator extends Operator {

	private final List<List<Integer>> groups = new ArrayList<List<Integer>>();

	public void setVariableNames(String[] names) {
		groups.clear();
		List<Integer> first = new ArrayList<Integer>();
		List<Integer> second = new ArrayList<Integer>();
		for (int i = 0; i < names.length; i++) {
			if (names[i].startsWith("P") || names[i].endsWith("_1")) {
				first.add(i);
			} else if (names[i].endsWith("_2")) {
				second.add(i);
			}
		}
		for (List<Integer> g : new List[] { first, second }) {
			if (g.size() > 1) {
				groups.add(g);
			}
		}
	}

	@Override
	public Object execute(Object object) throws JMException {
		Solution solution = (Solution) object;
		if (groups.isEmpty()) {
			return solution;
		}
		List<Integer> group = groups.get(PseudoRandom.randInt(0, groups.size() - 1));
		int a = PseudoRandom.randInt(0, group.size() - 1);
		int b = PseudoRandom.randInt(0, group.size() - 2);
		if (b >= a) {
			b++;
		}
		int i = group.get(a);
		int j = group.get(b);
		double v = solution.getDecisionVariables()[i].getValue();
		solution.getDecisionVariables()[i].setValue(solution.getDecisionVariables()[j].getValue());
		solution.getDecisionVariables()[j].setValue(v);
		return solution;
	}
}
