// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base.operator.selection;

import java.util.Comparator;

import jmetal.base.Solution;
import jmetal.base.SolutionSet;

/** The index (an Integer) of the smallest solution in a SolutionSet under the comparator; the first on ties. */
@SuppressWarnings("rawtypes")
public class BestSolutionSelection extends Selection {
	private final Comparator comparator;

	public BestSolutionSelection(Comparator comparator) {
		this.comparator = comparator;
	}

	@SuppressWarnings("unchecked")
	public Object execute(Object object) {
		SolutionSet set = (SolutionSet) object;
		if (set.size() == 0) {
			return null;
		}
		int index = 0;
		for (int i = 1; i < set.size(); i++) {
			Solution s = set.get(i);
			if (comparator.compare(s, set.get(index)) < 0) {
				index = i;
			}
		}
		return Integer.valueOf(index);
	}
}
