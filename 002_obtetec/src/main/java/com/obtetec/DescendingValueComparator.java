/*
 * Orders integer keys by descending value, as looked up through PosteriorProblem.objectiveValues
 * for the held instance, by comparing the negated values in ascending order.
 */
package com.obtetec;

import java.util.Comparator;

class DescendingValueComparator implements Comparator<Integer> {

    final PosteriorProblem instance;

    DescendingValueComparator(PosteriorProblem instance) {
        this.instance = instance;
    }

    @Override
    public int compare(Integer t1, Integer t2) {
        return Double.compare(-(Double) PosteriorProblem.objectiveValues(instance).get(t1), -(Double) PosteriorProblem.objectiveValues(instance).get(t2));
    }
}
