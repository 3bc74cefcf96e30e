/*
 * Callable that refits one slot of a shared RegressionProblem array the same way DbInitTask does,
 * but unscales the coefficients before logging the summary and resetting.
 */
package com.obtetec;

import java.util.concurrent.Callable;
import java.util.logging.Level;

final class DbRefreshTask implements Callable<String> {
    final RegressionProblem[] dbs;
    final int index;

    DbRefreshTask(RegressionProblem[] dbs, int index) {
        this.dbs = dbs;
        this.index = index;
    }

    @Override
    public String call() {
        try {
            long start = System.currentTimeMillis();

            // With controlFlag 0, a problem marked useStandardized returns before allocation, so
            // nothing needs resetting; any other flag value always refits.
            if (ObteTec.controlFlag == 0 && dbs[this.index].useStandardized) {
                return "";
            }
            dbs[this.index].allocate();

            PolynomialOptimizer cga = new PolynomialOptimizer(dbs[this.index]);
            cga.execute();

            long init = System.currentTimeMillis() - start;
            dbs[this.index].fitModels(false);
            dbs[this.index].unscaleCoefficients();

            dbs[this.index].logSummary();
            dbs[this.index].reset();

        } catch (Exception e) {
            // Failures still reset the slot and are only logged.
            dbs[this.index].reset();
            Config.getLogger().log(Level.SEVERE, "Exception", e);
        }

        return "";
    }
}
