/*
 * Computes, for the models at indices startIndex (inclusive) to endIndex (exclusive), the summed
 * MaternKernels.logTruncatedProbability of each model's prediction and variance at one density
 * vector. It can also compute the gradient of that sum with respect to the densities and each
 * model's derivative with respect to its scale. A caller builds the task with the range and the
 * model array, sets densities and the two flags, then runs call(). Only models labelled "History"
 * contribute. Derivatives come from central finite differences, chained with the gradients that
 * predictWithVariance returns.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GradientTask implements Callable {

    private int startIndex;
    private int endIndex;
    public KrigingRegression[] polynomials;
    /**
     * Must be set before call(), which sizes the gradient array from its length.
     */
    private double[] densities;
    private boolean withGradients = false;
    private boolean withPartials = false;
    private static final Logger LOGGER = Logger.getLogger("ObteTec");

    public GradientTask() {
    }

    public GradientTask(int startIndex,
            int endIndex,
            KrigingRegression[] polynomials) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.polynomials = polynomials;
    }

    @Override
    public ArrayList call() throws Exception {
        ArrayList results = new ArrayList();
        Double logProbability = 0.;
        double[] gradient = new double[densities.length];
        // Sized to the whole model array, but only indices inside this task's range are written;
        // the other entries stay 0.
        double[] partials = new double[polynomials.length];
        for (int i = 0; i < polynomials.length; i++) {
            partials[i] = 0;
        }
        for (int i = 0; i < densities.length; i++) {
            gradient[i] = 0;
        }

        for (int si = startIndex; si < endIndex; si++) {
            try {

                // The returned list holds the prediction at 0 and the variance at 1; when
                // gradients are requested, 2 and 3 hold their gradient arrays with one entry per
                // density.
                ArrayList gradVector = polynomials[si].predictWithVariance(densities, withGradients, (double[][]) null, null);

                // a missing prediction is skipped
                if (gradVector == null) {
                    continue;
                }
                double pred = (double) gradVector.get(0);
                double var = (double) gradVector.get(1);
                // only history models contribute
                if (!polynomials[si].label.equals("History")) {
                    continue;
                }
                logProbability += MaternKernels.logTruncatedProbability(pred, var, polynomials[si].scale, polynomials[si].ratio);
                if (withGradients) {
                    double[] predGradient = (double[]) gradVector.get(2);
                    double varGradient[] = (double[]) gradVector.get(3);
                    double logDenUp;
                    double logDenDown;
                    double diff;
                    // central finite difference with respect to the prediction
                    logDenUp = pred + pred * 0.001;
                    logDenDown = pred - pred * 0.001;
                    diff = pred * 0.002;
                    // Near zero the relative step would vanish, so a fixed absolute step of ±1e-10
                    // is used instead.
                    if (Math.abs(pred) < 1.0E-10) {
                        logDenUp = pred + 1.0E-10;
                        logDenDown = pred - 1.0E-10;
                        diff = 2.0E-10;
                    }
                    double dl = (MaternKernels.logTruncatedProbability(logDenUp, var, polynomials[si].scale, polynomials[si].ratio) - MaternKernels.logTruncatedProbability(logDenDown, var, polynomials[si].scale, polynomials[si].ratio)) / diff;
                    if (Double.isNaN(dl)) {
                        LOGGER.log(Level.SEVERE, "" + dl);
                    }
                    // central finite difference with respect to the variance
                    logDenUp = var + var * 0.001;
                    logDenDown = var - var * 0.001;
                    diff = var * 0.002;
                    if (Math.abs(var) < 1.0E-10) {
                        logDenUp = var + 1.0E-10;
                        logDenDown = var - 1.0E-10;
                        diff = 2.0E-10;
                    }
                    double dlv = (MaternKernels.logTruncatedProbability(pred, logDenUp, polynomials[si].scale, polynomials[si].ratio) - MaternKernels.logTruncatedProbability(pred, logDenDown, polynomials[si].scale, polynomials[si].ratio)) / diff;
                    if (Double.isNaN(dlv)) {
                        LOGGER.log(Level.SEVERE, "" + dlv);
                    }
                    double[] predictionIntervalGradient = new double[densities.length];
                    for (int sj = 0; sj < densities.length; sj++) {
                        // Chain rule: the derivative of the log probability with respect to each
                        // density is dl times the prediction's slope plus dlv times the variance's
                        // slope.
                        predictionIntervalGradient[sj] = dl * predGradient[sj] + dlv * varGradient[sj];
                    }
                    for (int sj = 0; sj < densities.length; sj++) {
                        gradient[sj] += predictionIntervalGradient[sj];
                    }
                }
                if (withPartials) {
                    // Dividing by 0.002 rather than 0.002 × scale gives approximately scale times
                    // the derivative, that is, the derivative with respect to the log of the
                    // scale.
                    double logDenUp = polynomials[si].scale * 1.001;
                    double logDenDown = polynomials[si].scale * 0.999;
                    double dls = (MaternKernels.logTruncatedProbability(pred, var, logDenUp, polynomials[si].ratio) - MaternKernels.logTruncatedProbability(pred, var, logDenDown, polynomials[si].ratio)) / 0.002;
                    partials[si] = dls;
                }

            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "", e);
                // Logged and then rethrown, so one failing model aborts the whole task.
                throw e;
            }
        }
        // Result layout: index 0 is the log probability, 1 is the gradient or null, and 2 is the
        // partials or null.
        results.add(logProbability);
        if (withGradients) {
            results.add(gradient);
        } else {
            results.add(null);
        }
        if (withPartials) {
            results.add(partials);
        } else {
            results.add(null);
        }
        return results;
    }

    public void setDensities(double[] densities) {
        this.densities = densities;
    }

    public void setWithGradients(boolean withGradients) {
        this.withGradients = withGradients;
    }

    public void setWithPartials(boolean withPartials) {
        this.withPartials = withPartials;
    }
}
