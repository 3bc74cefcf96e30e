/*
 * Callable that processes the problem at one index of Config.problems. It runs polynomial
 * optimization, logs a summary and predicts, then runs a kriging pass on a KrigingProblem built
 * from that problem. Finally it unscales the coefficients and refreshes the column map and cached
 * estimates. The times of both phases are logged at FINE.
 */
package com.obtetec;

import java.util.concurrent.Callable;
import java.util.logging.Level;

final class KrigingTask implements Callable<String> {

    final int index;

    KrigingTask(int index) {
        this.index = index;
    }

    @Override
    public String call() {
        boolean needsInit = Config.needsInit();
        // with a non-zero control flag only the init check decides
        if (ObteTec.controlFlag == 0 ? (!needsInit || Config.needsKriging()) : needsInit) {
            try {
                long start = System.currentTimeMillis();
                Config.problems[this.index].allocate();

                // Problems with no runs are allocated but skip every later step.
                if (Config.problems[this.index].numRuns > 0) {
                    PolynomialOptimizer cga = new PolynomialOptimizer(Config.problems[this.index]);
                    cga.execute();
                    long init = System.currentTimeMillis() - start;

                    long krigStart = System.currentTimeMillis();
                    Config.problems[this.index].logSummary();
                    Config.problems[this.index].predict();

                    KrigingProblem krigProb = new KrigingProblem(Config.problems[this.index]);
                    KrigingOptimizer krig = new KrigingOptimizer(krigProb);
                    krig.execute();
                    long krigtime = System.currentTimeMillis() - krigStart;

                    Config.problems[this.index].unscaleCoefficients();
                    Config.problems[this.index].getColumnMap();
                    Config.problems[this.index].getCachedEstimates();
                    Config.getLogger().log(Level.FINE, " init " + init + " krig " + krigtime + " id " + Config.problems[this.index].problemId);
                }
            } catch (Exception e) {
                // The finishing steps also run after a failure; if one of them throws here, that
                // exception leaves call uncaught.
                Config.problems[this.index].unscaleCoefficients();
                Config.problems[this.index].getColumnMap();
                Config.problems[this.index].getCachedEstimates();
                Config.getLogger().log(Level.SEVERE, "Exception", e);
            }
        }
        return "";
    }
}
