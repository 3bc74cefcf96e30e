package com.obtetec;

import java.util.Comparator;

class DescendingValueComparator implements Comparator<Integer> {

    final Constants instance;

    DescendingValueComparator(Constants instance) {
        this.instance = instance;
    }

    @Override
    public int compare(Integer t1, Integer t2) {
        // Negating both values puts indices with larger objective values first. A missing value
        // fails on unboxing.
        return Double.compare(-(Double) Constants.objectiveValues(instance).get(t1), -(Double) Constants.objectiveValues(instance).get(t2));
    }
}
