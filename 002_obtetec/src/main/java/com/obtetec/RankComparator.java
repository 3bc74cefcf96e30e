/*
 * Orders Integer indices into rank so that higher rank values come first, by comparing the negated
 * entries with Double.compare.
 */
package com.obtetec;

import java.util.Comparator;

class RankComparator implements Comparator<Integer> {
    RunFilterModel runFilterModel;
    double[] rank;

    RankComparator(RunFilterModel runFilterModel, double[] rank) {
        this.runFilterModel = runFilterModel;
        this.rank = rank;
    }

    @Override
    public int compare(Integer r1, Integer r2) {
        return Double.compare(-rank[r1], -rank[r2]);
    }
}
