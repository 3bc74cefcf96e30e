/*
 * Callable that runs one fitting pass for a single slot of a shared RegressionProblem array:
 * allocate, optimize with PolynomialOptimizer, fit models, log a summary, then reset.
 */
package com.obtetec;

import java.util.concurrent.Callable;
import java.util.logging.Level;

final class DbInitTask implements Callable<String> {
    final RegressionProblem[] dbs;
    final int index;

    DbInitTask(RegressionProblem[] dbs, int index) {
        this.dbs = dbs;
        this.index = index;
    }

    @Override
    public String call() {
        try {
            long start = System.currentTimeMillis();
            dbs[this.index].allocate();
            PolynomialOptimizer cga = new PolynomialOptimizer(dbs[this.index]);
            cga.execute();

            long init = System.currentTimeMillis() - start;
            dbs[this.index].fitModels(false);
            dbs[this.index].logSummary();
            dbs[this.index].reset();

        } catch (Exception e) {
            // A failure still resets the slot; the exception is logged, not rethrown, so call
            // returns an empty string either way.
            dbs[this.index].reset();
            Config.getLogger().log(Level.SEVERE, "Exception", e);
        }

        return "";
    }
}
