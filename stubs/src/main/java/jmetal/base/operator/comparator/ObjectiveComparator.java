// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base.operator.comparator;

import java.util.Comparator;

import jmetal.base.Solution;

/** Ascending on one objective: a negative result means the first solution is better. */
@SuppressWarnings("rawtypes")
public class ObjectiveComparator implements Comparator {
	private final int objective;

	public ObjectiveComparator(int objective) {
		this.objective = objective;
	}

	public int compare(Object o1, Object o2) {
		if (o1 == null) {
			return o2 == null ? 0 : 1;
		}
		if (o2 == null) {
			return -1;
		}
		return Double.compare(((Solution) o1).getObjective(objective), ((Solution) o2).getObjective(objective));
	}
}
