// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** A list of solutions; the capacity is a size hint only. */
public class SolutionSet {
	private final List<Solution> solutions;

	public SolutionSet(int capacity) {
		solutions = new ArrayList<Solution>(Math.max(capacity, 0));
	}

	public boolean add(Solution solution) {
		return solutions.add(solution);
	}

	public Solution get(int i) {
		return solutions.get(i);
	}

	public void replace(int i, Solution solution) {
		solutions.set(i, solution);
	}

	public void remove(int i) {
		solutions.remove(i);
	}

	public int size() {
		return solutions.size();
	}

	/** Ascending under the comparator, so get(0) is the best. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void sort(Comparator comparator) {
		Collections.sort(solutions, comparator);
	}
}
