/*
 * Fits a surrogate model of run responses made of a polynomial trend plus a correlated residual
 * term, built from a packed covariance matrix over the most recent runs. As a single-objective
 * jMetal problem, each binary solution selects linear, square and pairwise terms, and evaluate
 * returns a penalized likelihood score for that choice. After configure, computeStats and
 * computeDistances, buildGroups merges a list of term sets into one shared basis with likelihood
 * weights. fitCriterion then scores covariance parameters, and computeInfluence settles the
 * averaged coefficients and covariance factor that predictWithVariance, predict, predictBatch and
 * summarize read. Instance fields double as scratch buffers shared by all these steps.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import jmetal.base.Problem;
import jmetal.base.Solution;
import jmetal.base.solutionType.BinarySolutionType;

/**
 * this represents a kriging regression problem.
 */
public class KrigingRegression extends Problem implements Callable {

    private static final Logger LOG =
            Logger.getLogger("ObteTec");

    /**
     * Counts computeObjective calls since the last configure; the count is written with each
     * improved objective.
     */
    public int evalCount = 0;

    /**
     * Number of selected model variables, equal to varIndex.length.
     */
    int nVars;

    /**
     * Number of kept runs: those whose response is not NaN and whose selected inputs differ from
     * every earlier kept run.
     */
    public int nRuns;

    /**
     * Number of oldest kept runs left out of the covariance matrix; runs at positions offset to
     * nRuns-1 are the active ones.
     */
    public int offset;

    /**
     * Active run count, nRuns - offset, which equals min(nRuns, Config.maxActiveRuns).
     */
    public int nActive;

    /**
     * Positions of the kept runs in the data set's input vector list and in the inputs list, in
     * their original order.
     */
    public Integer[] runIndices;

    /**
     * Response of each kept run, aligned with runIndices.
     */
    public double[] responses;

    /**
     * Full response list given to configure, NaN entries included.
     */
    ArrayList inputs;

    /**
     * Fitted trend value per run from the latest fit; computeObjective, fitRun and
     * computeInfluence each overwrite it.
     */
    double[] fitted;

    /**
     * Response minus fitted value per run, overwritten by the same fits as fitted.
     */
    double[] residuals;

    /**
     * Basis terms evaluated at a prediction point; computeInfluence allocates it, and while it is
     * null predictWithVariance returns null.
     */
    double[] predictVec;

    /**
     * One value per active run, filled by constructOnePhiMatern4 for the current prediction point
     * and multiplied with mRes for the mean.
     */
    double[] leverage;

    /**
     * Per active run scratch for the variance: the kernel values plus basis terms scaled by gainK,
     * later replaced by the solved vector.
     */
    double[] weightedSum;

    /**
     * Scalar scratch reused by many loops for a coefficient or a deviation; it carries nothing
     * between calls.
     */
    double coef;

    /**
     * Scratch for generateXTX in fitCriterion and computeInfluence, sized nRuns by computeStats.
     */
    double[] work1;

    double[] work2;

    double[] work3;

    /**
     * Scratch for generateXTX in computeObjective.
     */
    double[] work4;

    /**
     * Per basis term scratch for the cross term of the variance gradient, allocated by
     * computeInfluence.
     */
    double[] work5;

    double[] work6;

    /**
     * Per basis term scratch holding gainK times the basis values for the variance gradient.
     */
    double[] work7;

    /**
     * Design matrix with one row per design column and one entry per kept run.
     */
    double[][] design;

    /**
     * Packed upper triangle of a normal matrix, replaced in place by its factor; sized for
     * capacity columns.
     */
    double[] workVec;
    
    /**
     * Largest column count that workVec and design are sized for; both grow on demand and never
     * shrink.
     */
    int capacity = 0;

    /**
     * Unfactored packed covariance of the active runs, nActive*(nActive+1)/2 entries, built from
     * zBuf and the covariance parameters.
     */
    double[] yBuf;

    /**
     * Packed squared distances between active runs, with zero at every diagonal position; filled
     * by computeDistances.
     */
    double[] zBuf;

    /**
     * Packed covariance replaced in place by factorChol; its diagonal entries are read as pivots.
     */
    double[] cov;

    /**
     * Normalized group weights from buildGroups, one per runList entry; they sum to one.
     */
    private double[] weights;

    /**
     * Residual measure per group, written by fitRun.
     */
    private double[] variances;

    /**
     * Log determinant term per group, written by fitRun.
     */
    private double[] logDets;

    /**
     * One int array per group mapping each of its terms to a basis row, with 0 first for the
     * constant.
     */
    private ArrayList groupIndices;

    /**
     * Union basis evaluated at every kept run as basis[k][run], with nBasis rows.
     */
    double[][] basis;

    /**
     * One more than the number of distinct terms used by any group.
     */
    int nBasis = 0;

    /**
     * Sorted distinct term indices over all groups; basis row k+1 belongs to subsetIdx[k].
     */
    int[] subsetIdx;

    /**
     * Weight-averaged basis coefficients, then corrected by the residual term in computeInfluence;
     * they give the trend of the predicted mean.
     */
    double[] sumFit;

    /**
     * Averaged coefficients before the residual correction, used by predict.
     */
    double[] prevSum;

    /**
     * Per basis term variance: weighted inverse normal diagonals plus, unless degenerate, the
     * spread of group coefficients divided by sigmaSq.
     */
    double[] gainK;

    /**
     * Weight-averaged residuals per run across groups.
     */
    double[] lRes;

    /**
     * Residual weights per run: lRes itself for inactive runs and the covariance solve of lRes for
     * active runs.
     */
    double[] mRes;

    /**
     * Weighted noise variance of the groups; it scales the prediction variance and its gradient.
     */
    double sigmaSq;

    /**
     * Response scale, read only in the degenerate-variance threshold of computeStats.
     */
    public double scale;

    public double ratio;

    public String label;
    
    /**
     * Identifiers copied in configure and written into log messages.
     */
    public String wellName;
    
    public String variableName;
    
    public double timeValue;
    
    public double extra;

    /**
     * Lowest objective seen since configure; only an evaluation below it is logged.
     */
    double minObjective = Double.MAX_VALUE;
    
    /**
     * Bit count of the decision variable: nVars linear, nVars square and nVars*(nVars-1)/2
     * pairwise terms.
     */
    int nColumns;

    /**
     * Per variable covariance parameters passed to the kernel builders by computeInfluence,
     * predictWithVariance and summarize; fitCriterion takes its own values instead.
     */
    double[] xValues;

    /**
     * Further covariance parameters used together with xValues; they also appear in the logs.
     */
    double xMu;

    double aInvDistSq;

    double bInvDistSq;

    double nugget;

    /**
     * Smallest, largest and mean pairwise distance among active runs, from computeDistances.
     */
    double minDist;

    double maxDist;

    double meanDist;

    /**
     * Squared distance at the first percentile of the sorted active pairs.
     */
    double quantile;

    double estimate;

    /**
     * Largest squared nearest-neighbour distance among active runs.
     */
    double maxNearestSq;

    double poly;

    /**
     * Square roots of the covariance pivots, one per active run.
     */
    double[] sqrtDiag;

    /**
     * True when the response variance is negligible against scale and mean; prediction variance
     * and its gradient are then zero and gainK gets no coefficient spread.
     */
    boolean degenerate;

    /**
     * Permutation data taken from the first group's variable in buildGroups and passed to every
     * basis and kernel builder.
     */
    public ArrayList auxList;

    private ArrayList priorList;

    /**
     * Group list: each entry is a BinarySolutionVariable whose set indices pick the terms of one
     * model.
     */
    private ArrayList runList;

    private ArrayList outputList;

    /**
     * Identifier included in log messages.
     */
    public int problemId;

    /**
     * Input vector column for each model variable.
     */
    private Integer[] varIndex;

    private boolean nonContiguous;

    private Boolean[] flags;

    /**
     * Data set supplying input vectors, levels, transform indices and prior values.
     */
    public RunDesign dataset;

    /**
     * When true, summarize asks predictWithVariance for gradients and returns them.
     */
    private boolean useAll;

    public boolean[]fixedFlags;

    /**
     * Constructor. Creates a new instance of  problem.
     */
    public KrigingRegression(int problemId) throws ClassNotFoundException {

        degenerate = false;

        maxNearestSq = 0.0;

        priorList = null;

        runList = null;

        outputList = null;

        nonContiguous = false;

        useAll = false;

        // One objective and one binary variable; that variable's bit length is only set in
        // configure.
        numberOfVariables_ = 1;
        numberOfObjectives_ = 1;
        numberOfConstraints_ = 0;
        problemName_ = "Regression";

        // Solutions carry a binary variable, which evaluate reads back as a
        // BinarySolutionVariable.
        solutionType_ = new BinarySolutionType(this);

        this.problemId = problemId;

        variableType_ = new Class[numberOfVariables_];
        length_ = new int[numberOfVariables_];

        // Loading the class by name may throw ClassNotFoundException, which is passed on to the
        // caller.
        variableType_[0] = Class.forName("jmetal.base.variable.Binary");

    } // KrigingRegression

    /**
     * stores the data set values, keeps the runs with a valid response whose inputs are distinct
     * and sets up the number of elements and the split between inactive and active runs.
     */
    public void configure(ArrayList<Double> inputs, Integer[] varIndex, Boolean[] flags, boolean[] fixedFlags,
            double scale, String label, double ratio, String wellName,  String variableName, 
            double timeValue, double extra) {
        // nColumns counts linear, square and pairwise terms; nVars = 3 gives 3 pairs and 3+3+3 = 9
        // bits.
        this.nVars = varIndex.length;
        int nPairs = nVars*(nVars-1)/2;
        this.nColumns = 2*nVars + nPairs;
        length_[0] = this.nColumns;
        // Resets the counter and the best objective so logging restarts for this data set.
        evalCount = 0;
        minObjective = Double.MAX_VALUE;
        this.ratio = ratio;
        this.scale = scale;
        this.label = label;
        this.wellName = wellName;
        this.variableName = variableName;
        this.timeValue = timeValue;
        this.extra = extra;
        // Holds positions of kept runs in their original order.
        ArrayList distinctList = new ArrayList();
        ArrayList uxList = getDataset().getInputVectors();
        // The inputs list and the data set's input vector list are indexed by the same run
        // position.
        for(int run=0; run < inputs.size(); ++run) {
            boolean isRecord = (!inputs.get(run).isNaN());
            if(isRecord) {
                double[]testX = (double[]) uxList.get(run);
                boolean isDistinct = true;
                // Compares with every kept run, using only the selected variables in the distance.
                for(int index=0; index < distinctList.size(); ++index) {
                    double[]compVec = (double[]) uxList.get((Integer) distinctList.get(index));
                    double dist = 0.0;
                    for(int j=0; j < nVars; ++ j) {
                        int fIndex = varIndex[j];
                        double dj = compVec[fIndex] - testX[fIndex];
                        dist += dj*dj;
                    }
                    // A squared distance below 1e-10 counts as the same point, so only the first
                    // of duplicate runs is kept; inputs differing by 1e-6 in one variable give
                    // 1e-12 and are merged.
                    boolean isClose = (dist < 1.0E-10);
                    isDistinct = (isDistinct && !isClose);
                }
                if(isDistinct) {
                    distinctList.add(run);
                }
            }
        }
        this.nRuns = distinctList.size();
        // Only the last Config.maxActiveRuns kept runs enter the covariance; 250 runs with a cap
        // of 200 give offset 50 and nActive 200.
        this.offset = Math.max(0, nRuns - Config.maxActiveRuns);
        nActive = nRuns - this.offset;
        runIndices = new Integer[distinctList.size()];
        responses = new double[nRuns];
        // toArray fills runIndices when the sizes match, so runsArray refers to that array.
        Integer[] runsArray = (Integer[]) distinctList.toArray(runIndices);
        runIndices = runsArray;
        for(int run=0; run < nRuns; ++run) {
            responses[run] = (double) inputs.get(runsArray[run]);
        }
        
        this.inputs = inputs;
        nonContiguous = false;
        for(int length = 0; length < varIndex.length; ++length) {
            if(varIndex[length] != length) {
                nonContiguous = true;
            }
        }
        this.setVarIndex(varIndex);
        this.setFlags(flags);
        this.fixedFlags = fixedFlags;

    } // configure

    /**
     * computes the mean and variance of the responses and allocates the work buffers
     */
    public void computeStats() {

        double mean;

        double variance;

        mean = 0.0;

        variance = 0.0;
        this.degenerate = false;

        for(int run=0; run < this.nRuns; ++run) {
            mean = mean + this.responses[run];
        }
        // With no runs the mean and variance become NaN, and the comparison below then leaves
        // degenerate false.
        mean = mean/this.nRuns;
        for(int run=0; run < this.nRuns; ++run) {
            double yval = this.responses[run];
            variance = variance + (yval - mean)*(yval - mean);
        }
        variance = variance/this.nRuns;
        // Degenerate when the population variance is below 1e-20·(scale² + mean²); scale 1 and
        // mean 10 give a threshold of 1.01e-18.
        this.degenerate = variance < (this.scale*this.scale + mean*mean)*1.0E-20;
        if(this.nRuns > 0) {
            LOG.log(Level.FINE, "well " + this.wellName + " variable " + variableName + " time " +
                    this.timeValue + " number of runs update " + this.nRuns + " estimate " + this.estimate +
                    " poly " + this.poly + " actual " + this.responses[this.nRuns-1] + " maxNearestSq " +
                    this.maxNearestSq + " meandist " + this.meanDist + " mindist " +
                    this.minDist + " sigma " + Math.sqrt(this.sigmaSq) + 
                    " aInvDistSq " + this.aInvDistSq + " bInvDistSq " +
                    this.bInvDistSq + " nugget " + this.nugget + " xMu " +
                    this.xMu + " id " + this.problemId);
        } else {
            LOG.log(Level.WARNING, "Warning no runs available, no estimator ");
        }

        // Buffers sized for this run set, with leverage and weightedSum covering only active runs.
        this.fitted = new double[nRuns];
        this.residuals = new double[nRuns];
        this.leverage = new double[nActive];
        this.weightedSum = new double[nActive];
        this.work1 = new double[nRuns];
        this.work2 = new double[nRuns];
        this.work3 = new double[nRuns];
        this.work4 = new double[nRuns];
        this.work6 = new double[nRuns];
        // design and workVec start with room for one column; computeObjective enlarges them when a
        // selection needs more.
        this.design = new double[1][nRuns];
        this.workVec = new double[1];
        this.capacity = 1;

    } // computeStats

    /**
     * computes the squared distances between the active runs into the packed zBuf vector and
     * the minimum, maximum, mean and maximum nearest neighbour distances from them.
     */
    public void computeDistances() {
        // Allocates every packed matrix for nActive runs, so it must run again whenever configure
        // changes the run set.
        sqrtDiag = new double[nActive];
        minDist = Double.MAX_VALUE;
        maxDist = -Double.MAX_VALUE;
        meanDist = 0.0;
        // Packed upper triangle with diagonal, row by row; for nActive = 3 the order is
        // (0,0),(0,1),(0,2),(1,1),(1,2),(2,2), six entries.
        this.zBuf = new double[nActive*(nActive+1)/2];
        this.yBuf = new double[nActive*(nActive+1)/2];
        this.cov = new double[nActive*(nActive+1)/2];

        // Off-diagonal squared distances only, used for the percentile.
        double[] distances = new double[(nActive*(nActive-1)/2)];
        int[] levels = this.dataset.levels;
        int[] transforms = this.dataset.transformIndex;
        // squared distance of each active run to its nearest neighbour
        double[] nearestSq = new double[nActive];
        int bestI = 0;
        int bestJ = 0;
        ArrayList uXList = this.getDataset().getInputVectors();
        double[] vecDividedByEpsSq = new double[nActive];
        // Norms are cached once per run so each pair needs only one dot product.
        for(int j= offset; j < nRuns; ++j) {
            nearestSq[j-offset] = Double.MAX_VALUE;
            double[] testI = (double[]) uXList.get(runIndices[j]);
            // squared norm of the (transformed) input vector
            vecDividedByEpsSq[j-offset] = 0.0;
            for(int k = 0; k < nVars; ++k) {
                int fIndex = this.varIndex[k];
                double testXI = testI[fIndex];
                int dIndex = transforms[fIndex];
                // Variables with a transform index of -1 or below are used raw; others go through
                // lookupQuantized with that variable's levels.
                if(dIndex > -1) {
                    testXI = MaternKernels.lookupQuantized(testXI, dIndex, levels[fIndex], auxList);

                }
                vecDividedByEpsSq[j-offset] = vecDividedByEpsSq[j-offset] + testXI*testXI;
            }
        }
        int zPos = 0;
        int pairIndex = 0;
        // calculate cross components
        if(this.nRuns - offset > 1) {
            for(int i = offset; i < nRuns; ++i) {
                double[] testI = (double[]) uXList.get(runIndices[i]);
                // Diagonal entry of row i; the j loop then fills the rest of row i in packed
                // order.
                this.zBuf[zPos++] = 0.0;
                for(int j=i+1; j < nRuns; ++j) {
                    double dxij = 0.0;
                    double[] testJ = (double[]) uXList.get(runIndices[j]);
                    for(int k=0; k < nVars; ++k) {
                        int fIndex = this.varIndex[k];
                        double testXI = testI[fIndex];
                        double testXJ = testJ[fIndex];
                        int dIndex = transforms[fIndex];
                        if(dIndex > -1) {
                            testXI = MaternKernels.lookupQuantized(testXI, dIndex, levels[fIndex], auxList);
                            testXJ = MaternKernels.lookupQuantized(testXJ, dIndex, levels[fIndex], auxList);
                        }
                        dxij += testXI*testXJ;
                    }
                    // Squared distance from |a|² + |b|² - 2a·b; a = (1,2) and b = (3,1) give 5 +
                    // 10 - 2·5 = 5.
                    dxij = vecDividedByEpsSq[i-offset] + vecDividedByEpsSq[j-offset] - 2.0*dxij;
                    meanDist += Math.sqrt(dxij);
                    // Each pair updates the nearest-neighbour value of both of its runs.
                    if(dxij < nearestSq[i-offset]) {
                        nearestSq[i-offset] = dxij;
                    }
                    if(dxij < nearestSq[j-offset]) {
                        nearestSq[j-offset] = dxij;
                    }
                    // Update best distances
                    if (dxij < minDist*minDist) {
                        // The test compares squared values, so minDist keeps the root of the
                        // smallest squared distance together with its pair.
                        minDist = Math.sqrt(dxij);
                        bestI = i;
                        bestJ = j;
                    }
                    maxDist = Math.sqrt(dxij)>maxDist?Math.sqrt(dxij):maxDist;
                    distances[pairIndex++] = dxij;
                    this.zBuf[zPos++] = dxij;
                }
            }
            // There are nActive·(nActive-1)/2 pairs, so the sum is doubled and divided by
            // nActive·(nActive-1).
            meanDist = 2.0*meanDist/(nActive*(nActive-1));
            maxNearestSq = -Double.MAX_VALUE;
            for (int n=0; n < nActive; ++n) {
                maxNearestSq = nearestSq[n]>maxNearestSq?nearestSq[n]:maxNearestSq;
            }
            // Sorted ascending so the percentile index picks a small distance; 100 runs give 4950
            // pairs and index floor(49.5) = 49.
            Arrays.sort(distances);
            /**
             * takes the element at the first percentile
             */
            quantile = distances[(int) Math.floor(0.01*distances.length)];
        } else {
            minDist = 0.0;
            meanDist = 0.0;
            maxDist = 0.0;
            maxNearestSq = 0.0;
            this.zBuf[0] = 0.0;
        }

        // meanRandom is only written to the log.
        double meanRandom = Math.sqrt(nVars/6.0 - 0.058333333333333334);
        LOG.log(Level.FINE, " maxNearest " + maxNearestSq + " mindist " + minDist + " maxdist " + maxDist +
                " meandist " + meanDist + " meanRandom " + meanRandom  +" runi " +
                bestI + " runj " + bestJ + " id " + this.problemId);

    } // computeDistances

    /**
     * This is the objective function method in this case takes each regression solution set and returns the
     * solution characteristics.
     *
     * @param solution Solution to evaluate
     */
    @Override
    public void evaluate(Solution solution) {
        // Without runs every selection scores zero.
        if(this.nRuns == 0) {
            solution.setObjective(0, 0.0);
            return;
        }

        /**
         * get a reference to the actual solution
         */
        BinarySolutionVariable variable = (BinarySolutionVariable) solution.getDecisionVariables()[0];
        // If the fit throws, the error is logged and no objective is set by this call.
        try {
            solution.setObjective(0, computeObjective(variable));
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Exception" , e);
        }
        
    } // evaluate

    /**
     * Returns the number of entries in indexArray; callers pass either selected bits or a group
     * row that includes the constant position.
     */
    public int countTerms (int[] indexArray) {
        int[] transforms = this.dataset.transformIndex;
        int[] levels = this.dataset.levels;
        return indexArray.length;
    }

    /**
     * Scores one term selection by a least squares trend fit over all kept runs and returns minus
     * a penalized log likelihood; buildGroups gives the smallest value the largest weight. The
     * call overwrites fitted, residuals, design and workVec.
     */
    public double computeObjective (BinarySolutionVariable variable) {
        int[] indexArray = variable.getSetIndices();
        int[] levels = this.dataset.levels;
        // One column more than the selected bits, for the constant.
        int nxColumns = 1 + indexArray.length;
        int npars = this.countTerms(indexArray);
        int nLinear = 0;
        int nQuad = 0;
        int nInter = 0;
        // Bits below nVars are linear, below 2*nVars square, and the rest pairwise; these counts
        // are only logged.
        for (int ipos = 0; ipos < indexArray.length; ++ipos) {
            if (indexArray[ipos] < nVars) {
                ++nLinear;

            } else {
                if (indexArray[ipos] < 2*nVars)
                    ++nQuad;
                else {
                    ++nInter;
                }
            }
        }
        double logLikelihood = 0.0;
        double rss = 0.0;
        double adjR2 = 1.0;
        double r2 = 1.0;
        double effnruns = this.nRuns;
        int[] transforms = this.dataset.transformIndex;
        
        ArrayList uxList = this.getDataset().getInputVectors();
        double logDetSum = 0.0;
        double aicc;
        // only fit when there are at least as many runs as design columns
        if (this.nRuns - nxColumns >= 0) {

            // Only grows design and workVec; a smaller selection reuses the larger arrays.
            if(nxColumns > this.capacity) {
                this.design = new double[nxColumns][this.nRuns];

                this.workVec = new double[nxColumns*(nxColumns + 1)/2];
                this.capacity = nxColumns;
            }
            this.design = MaternKernels.constructX(0, this.nRuns-1, this.runIndices, nxColumns,  nVars, indexArray, uxList, this.getVarIndex(), design, levels, variable.permutations, transforms);

            /**
             * form the normal matrix of the design
             */
            double[] work = new double[nxColumns*(nxColumns+1)/2];
            // diag is the packed normal matrix of the design, upper triangle row by row.
            double[] diag = MaternKernels.generateXTX(this.design, work, this.work4, nxColumns, nRuns);
            /**
             * form the right-hand side of the least squares problem
             */

            double[] yvec = MaternKernels.generateXY(this.design, this.responses, nxColumns, 0, nRuns);
            double[] scale = new double[nxColumns];

            boolean lowerTolerance = true;
            int singularities = 0;
            double eps = 0.0;
            double traceSum = 0.0;
            int offDiag;

            // repeat the factorization with a growing diagonal loading while pivots are rejected
            while(lowerTolerance && (singularities < 100)) {
                // Each pass restarts from the unfactored matrix, since factorChol overwrites
                // workVec.
                java.lang.System.arraycopy(diag, 0, workVec, 0,diag.length);
                offDiag = 0;
                // Walks the packed diagonal: row j's diagonal sits at offDiag and the next one
                // nxColumns-j further; for 3 columns they are at 0, 3 and 5.
                for(int j=0; j < nxColumns; ++j) {
                    // The 1e-20 floor keeps an all-zero column from giving a zero scale.
                    workVec[offDiag] = Math.max(workVec[offDiag], 1.0E-20);
                    workVec[offDiag] = (1.0+eps)*workVec[offDiag];
                    scale[j] = workVec[offDiag];
                    offDiag += nxColumns-j;
                }
                workVec = MaternKernels.factorChol(workVec, nxColumns);
                traceSum = 0.0;
                logDetSum = 0.0;
                offDiag = 0;
                lowerTolerance = false;
                // A pivot is rejected when NaN or when its size times the loaded diagonal exceeds
                // 1e10; a rejection charges log(1e-10) to the log determinant and forces another
                // pass.
                for(int j=0; j < nxColumns; ++j) {
                    if(Double.isNaN(workVec[offDiag]) || ((Math.abs(workVec[offDiag])*scale[j] > 10000000000.0))) {
                        scale[j] = 0.0;
                        lowerTolerance = true;
                        logDetSum = logDetSum + Math.log(1.0E-10);
                    } else {
                        scale[j] = 1.0/(scale[j]*workVec[offDiag]);
                        logDetSum = logDetSum + Math.log(scale[j]);
                    }
                    traceSum = traceSum + scale[j];
                    offDiag += nxColumns-j;
                }
                // Loading starts at 1e-10 and doubles on each retry, for at most 100 passes;
                // lowerTolerance may still be true after the last one, which then marks the
                // likelihood as failed.
                ++singularities;
                eps = eps == 0.0 ? 1.0E-10 : 2.0*eps;
            }
            // effnruns scales nRuns by the geometric mean of the per-column scale values; two
            // columns with 0.25 and 1 give exp(log(0.25)/2)·nRuns = 0.5·nRuns.
            effnruns = Math.exp(logDetSum/nxColumns)*this.nRuns;

            double[] avec = new double[nxColumns];

            avec = MaternKernels.solveChol(workVec, yvec, avec, nxColumns);

            /**
             * sum the errors
             */
            double rst = 0.0;
            double ssMean = 0.0;
            double dfavg = 0.0;
            for (int run=0; run < this.nRuns; ++run) {
                this.fitted[run] = 0.0;
            }

            // fitted is the sum over columns of coefficient times that design column.
            for (int term = 0; term < nxColumns; ++term) {
                double[] bVec = this.design[term];
                this.coef = avec[term];

                for (int run=0; run < this.nRuns; ++run) {

                    this.fitted[run] = this.fitted[run] + this.coef*bVec[run];
                }
            }
            for (int run=0; run < this.nRuns; ++run) {
                dfavg = dfavg + this.fitted[run];
            }
            dfavg = dfavg/this.nRuns;
            for (int run=0; run < this.nRuns; ++run) {

                this.residuals[run] = this.responses[run] - this.fitted[run];
                rss = rss + this.residuals[run]*this.residuals[run];
                rst = rst + this.responses[run]*this.responses[run];
                // ssMean sums squared deviations of the fitted values from their mean, the
                // explained part.
                this.coef = dfavg - this.fitted[run];
                ssMean += this.coef*this.coef;
            }
            // The floors keep rss/rssWeight finite for constant fits and for exact fits.
            if (ssMean < 1.0E-10*(dfavg*dfavg + 1.0E-10)) {
                ssMean = 1.0E-10*(dfavg*dfavg + 1.0E-10);
            }
            double rssWeight = rss + ssMean;
            if (rssWeight < 1.0E-10) {
                rssWeight = 1.0E-10;
            }
            if (rss < 1.0E-10*rssWeight) {
                rss = 1.0E-10*rssWeight;
            }

            // r2 = 1 - rss/(rss + ssMean); rss 2 and ssMean 8 give 0.8.
            r2 = 1.0 - rss/rssWeight;
            double traceRuns = this.nRuns*traceSum/nxColumns;
            if (npars < this.nRuns) {
                adjR2 = 1.0 - rss/rssWeight * (this.nRuns - 1)/(this.nRuns - npars);
            }

            /**
             * use the corrected Akaike information criterion (AICc)
             */
            if (this.nRuns > npars && !lowerTolerance) {
                // Log likelihood up to constants, -n·log(rss/n); a selection whose factorization
                // never passed gets -1e10 instead.
                logLikelihood = -this.nRuns*Math.log(rss/this.nRuns);
            } else {
                logLikelihood = -1.0E10;
            }
            // Penalty log(n) per parameter counting the noise variance, then the small-sample term
            // on effnruns; n = 20, npars = 2, rss = 5 and effnruns 20 give 27.73 - 8.99 - 1.5 =
            // 17.24, returned as -17.24.
            aicc = logLikelihood - Math.log(this.nRuns)*(npars + 1) ;
            if(npars + 2 < effnruns) {
                aicc -= 2.0*(npars + 1)*(npars+2)/(effnruns - npars -2.0);
            } else {
                // When effnruns is too small, the penalty is applied without its denominator.
                aicc = aicc - 2.0*(npars + 1)*(npars+2);
            }
        } else {
            /**
             * too few runs for the number of terms
             */
            aicc = -1.0E10 - 2.0*(npars + 1)*(npars+2);
        }
        // Negated so smaller is better; a selection with more columns than runs gets about 1e10
        // plus a penalty growing with npars, so smaller selections rank ahead.
        double returnValue = -aicc;
        evalCount = evalCount + 1;
        // NaN becomes sqrt(MAX_VALUE), a large finite value that ranks after valid scores.
        if(Double.isNaN(returnValue)) {
            returnValue = Math.sqrt(Double.MAX_VALUE);
        }
        variable.setRealValues(this.residuals);

        // Only improvements on the best score are logged, together with a noise estimate based on
        // effnruns.
        if(returnValue < this.minObjective) {
            this.minObjective = returnValue;
            double sigma;
            if(npars < effnruns) {
                sigma = rss/(effnruns - npars);

            } else {
                sigma = 0.0;

            }
            LOG.log(Level.FINE, " Sigma = "+ Math.sqrt(sigma) + " R2 = " + r2 + " adjR2 = " + adjR2 +
                " AICc = " + returnValue + " LL = " + logLikelihood + " nX = " + nxColumns + " nPars = " + npars +
                " nlinear " + nLinear + " nQuad " + nQuad + " nInter " + nInter +
                " nRuns = " + this.nRuns + " rss = " + rss + " effnruns " + effnruns + " evals " +
                this.evalCount + " id " + this.problemId);
        }
        return returnValue;
    } // computeObjective

    /**
     * Merges the term sets of all groups in runList into one basis and gives each group a weight
     * from its score. It needs configure and computeStats first, and runList must be non-empty
     * because the first group supplies auxList.
     */
    public void buildGroups() {
        int[] levels = this.dataset.levels;
        this.weights = new double[this.getRunList().size()];
        this.variances = new double[this.getRunList().size()];
        this.logDets = new double[this.getRunList().size()];
        ArrayList aList = new ArrayList();
        for(int i=0; i < this.getRunList().size(); ++i) {
            int[] r = ((BinarySolutionVariable) this.getRunList().get(i)).getSetIndices();
            for(int j=0; j < r.length; ++j) {
                aList.add(r[j]);
            }
        }
        // Sorting and dropping repeats turns sets {1,4} and {4,7} into subsetIdx {1,4,7}.
        Integer[] aRunArray = (Integer[]) aList.toArray(new Integer[aList.size()]);
        Arrays.sort(aRunArray);
        int currentValue = -1;
        aList = new ArrayList();
        for(int i=0; i < aRunArray.length; ++i) {
            int value = aRunArray[i];
            if(value > currentValue) {
                currentValue = aRunArray[i];
                aList.add(currentValue);
            }
        }
        aRunArray = (Integer[]) aList.toArray(new Integer[aList.size()]);
        this.subsetIdx = new int[aRunArray.length];
        for(int j=0; j < aRunArray.length; ++j) {
            this.subsetIdx[j] = aRunArray[j];
        }
        // map each run's terms to their position in the combined basis, position 0 is the constant
        this.groupIndices = new ArrayList();
        for(int i=0; i < this.getRunList().size(); ++i) {
            int[] r = ((BinarySolutionVariable) this.getRunList().get(i)).getSetIndices();
            int[] newRow = new int[r.length + 1];
            newRow[0] = 0;
            for(int j=0; j < r.length; ++j) {
                // Every term is in subsetIdx, so binarySearch finds it; with subsetIdx {1,4,7} the
                // set {4,7} becomes row {0,2,3}.
                newRow[j + 1] = 1 + Arrays.binarySearch(this.subsetIdx, r[j]);
            }
            this.groupIndices.add(newRow);
        }
        // nBasis counts the constant plus each distinct term.
        this.nBasis = 1 + subsetIdx.length;
        this.basis = new double[this.nBasis][this.nRuns];
        this.auxList = ((BinarySolutionVariable) this.getRunList().get(0)).permutations;
        int[] transforms = this.dataset.transformIndex;

        ArrayList uXList = this.getDataset().getInputVectors();
        this.basis = MaternKernels.constructX(0, this.nRuns-1, this.runIndices, this.nBasis, this.nVars, subsetIdx, uXList, this.getVarIndex(), this.basis, levels, auxList, transforms);

        LOG.log(Level.FINE, " superNX  " +  this.nBasis + " id " + this.problemId);
        double ssPsq = 0.0;
        double minVal = Double.MAX_VALUE;
        for(int i=0; i < this.getRunList().size(); ++i) {
            // Scores each group with computeObjective, which also overwrites fitted, residuals and
            // design.
            this.weights[i] = this.computeObjective((BinarySolutionVariable) this.getRunList().get(i));
            minVal = Math.min(minVal, this.weights[i]);
        }
        for(int i=0; i < this.getRunList().size(); ++i) {
            // Subtracting the minimum before exp gives the best group exp(0) = 1 and avoids
            // underflow.
            this.weights[i] =  this.weights[i] - minVal;
            ssPsq += Math.exp(-this.weights[i]);
        }
        for(int i=0; i < this.getRunList().size(); ++i) {
            // Scores 10 and 11 give exp(0) and exp(-1), so weights 0.731 and 0.269.
            this.weights[i] = Math.exp(-this.weights[i])/ssPsq;
            LOG.log(Level.FINE, " weight " +  this.weights[i] + " id " + this.problemId);
        }

    } // buildGroups

    /**
     * calculates the model weighted log likelihood for the given covariance parameters
     */
    public double fitCriterion(double[] xParms, double xMu, double aInvDistSq, double bInvDistSq, double nugget) {
        // Needs buildGroups and computeDistances first; the parameters apply to this call only,
        // and the call overwrites yBuf, cov, sqrtDiag, variances and logDets.
        ArrayList uXList = this.getDataset().getInputVectors();
        int[] transforms = this.dataset.transformIndex;
        int[] levels = this.dataset.levels;
        // Builds the packed covariance of the active runs from the squared distances stored in
        // zBuf.
        this.yBuf = MaternKernels.constructRMatern5(this.yBuf, this.zBuf, this.offset, this.nRuns, this.runIndices, this.nVars, uXList, this.getVarIndex(), xParms, xMu, aInvDistSq, bInvDistSq, nugget, levels, auxList, transforms);
        // yBuf keeps the unfactored matrix while cov receives the factor.
        java.lang.System.arraycopy(this.yBuf, 0, this.cov, 0,this.yBuf.length);
        this.cov = MaternKernels.factorChol(this.cov, this.nActive);
        double ssPsq = 0.0;
        int offDiag = 0;
        for(int j=0; j < this.nActive; ++j) {
            // Pivots that are NaN, tiny or huge are clamped to sqrt(MAX_VALUE), so each logarithm
            // stays finite.
            if(Double.isNaN(this.cov[offDiag]) || (this.cov[offDiag] < Math.sqrt(Double.MIN_VALUE))) {
                this.cov[offDiag] = Math.sqrt(Double.MAX_VALUE);
            } else if(this.cov[offDiag] > Math.sqrt(Double.MAX_VALUE)) {
                this.cov[offDiag] = Math.sqrt(Double.MAX_VALUE);
            }
            // ssPsq is minus the sum of the log pivots and enters every group's term.
            ssPsq -= Math.log(this.cov[offDiag]);
            this.sqrtDiag[j] = Math.sqrt(this.cov[offDiag]);
            offDiag += this.nActive - j;
        }

        /**
         * translate to phi matrix
         */
        double[][] phi = new double[this.nBasis][this.nRuns];
        double[] bVec = new double[this.nActive];
        // Whitens each basis row: inactive runs keep raw values, and active entries are solved
        // against the factor and scaled by sqrtDiag.
        for (int k=0; k < this.nBasis; ++k) {
            java.lang.System.arraycopy(this.basis[k], 0, phi[k], 0,this.nRuns);
            java.lang.System.arraycopy(phi[k], this.offset, bVec, 0,this.nActive);
            /**
             * solve system
             */
            bVec = MaternKernels.solveUpperChol(this.cov, bVec, this.nActive);
            for (int l=0; l < this.nActive; ++l) {
                phi[k][l+this.offset] = bVec[l]*this.sqrtDiag[l];
            }
        }
        /**
         * generate XTX design matrix
         */
        double[]xty = MaternKernels.generateXTX(phi, new double[(this.nBasis*(this.nBasis+1)/2)], this.work1, nBasis, nRuns);
        double rssSum = 0.0;
        /**
         * iterate over groups
         */
        for(int i=0; i < this.getRunList().size(); ++i) {
            this.fitRun(i, xty, this.nBasis);
            int[] r = (int[]) this.groupIndices.get(i);
            // r includes the constant position, so npars is one more than the group's selected
            // terms.
            int npars = this.countTerms(r);
            double sigSq;
            // Noise variance per degree of freedom; with no degrees left the raw residual measure
            // is used.
            if(this.nRuns > npars) {
                sigSq = this.variances[i]/(this.nRuns - npars);
            } else {
                sigSq = this.variances[i];
            }
            // Adds weight·(-0.5·logDet - 0.5·ssPsq - 0.5·(nRuns-npars)·log(sigSq)); weight 1,
            // logDet -2, ssPsq 3, sigSq e, 10 runs and 3 terms give 1 - 1.5 - 3.5 = -4.
            rssSum = rssSum + this.weights[i]*(-0.5*this.logDets[i] - 0.5*ssPsq  - 0.5*Math.log(sigSq)*(this.nRuns - npars));
        }
        return rssSum;
    } // fitCriterion

    /**
     * Fits one group against the whitened normal matrix xty and stores its residual measure in
     * variances[index] and its log determinant in logDets[index]. cov must hold the factor from
     * the current fitCriterion call.
     */
    public void fitRun(int index, double[] xty, int nBasis) {
        int[] r = (int[]) this.groupIndices.get(index);
        int nSubSet = r.length;
        double[] rFiTi = new double[nSubSet];
        // workVec is shared with computeObjective and only grows.
        if(nSubSet > this.capacity) {
            this.workVec = new double[nSubSet*(nSubSet+1)/2];
            this.capacity = nSubSet;
        }
        int outPos = 0;
        int pos;
        for(int i=0; i < nSubSet; ++i) {
            int iIndex = r[i];
            for(int j=i; j < nSubSet; ++j) {
                int jIndex = r[j];
                if (iIndex < jIndex) {
                    // Index of the pair in the packed upper triangle, taking the smaller index as
                    // the row; for nBasis 4 the pair (1,3) is at 4 - 0 + 2 = 6.
                    pos = iIndex*nBasis - iIndex*(iIndex-1)/2 + jIndex - iIndex;
                } else {
                    pos = jIndex*nBasis - jIndex*(jIndex-1)/2 + iIndex - jIndex;
                }
                this.workVec[outPos++] = xty[pos];
            }
        }
        /**
         * factor the design matrix
         */
        this.workVec = MaternKernels.factorChol(this.workVec, nSubSet);
        double logDet = 0.0;
        int offDiag = 0;
        for(int j=0; j < nSubSet; ++j) {
            // Same pivot clamping as in fitCriterion.
            if(Double.isNaN(this.workVec[offDiag]) || (this.workVec[offDiag] < Math.sqrt(Double.MIN_VALUE))) {
                this.workVec[offDiag] = Math.sqrt(Double.MAX_VALUE);
            } else if(this.workVec[offDiag] > Math.sqrt(Double.MAX_VALUE)) {
                this.workVec[offDiag] = Math.sqrt(Double.MAX_VALUE);
            }
            // logDet is minus the sum of the log pivots of the group's normal matrix.
            logDet -= Math.log(this.workVec[offDiag]);
            offDiag += nSubSet - j;
        }
        /**
         * compute the weighted responses
         */
        double[] dVector = new double[nRuns];
        double[] bVector = new double[nActive];

        // Right-hand side data: inactive runs keep raw responses, and active responses are solved
        // against the covariance factor.
        java.lang.System.arraycopy(this.responses, this.offset, bVector, 0,nActive);
        double[] cVector = MaternKernels.solveChol(this.cov, bVector, new double[nActive], nActive);
        java.lang.System.arraycopy(this.responses, 0, dVector, 0,this.offset);
        java.lang.System.arraycopy(cVector, 0, dVector, this.offset,nActive);

        // The basis rows listed in r against dVector give the group's right-hand side.
        double[] coef = MaternKernels.generateXYIndexed(this.basis, r, dVector, nSubSet, nRuns);
        /**
         * generate the least squares solution
         */
        coef = MaternKernels.solveChol(this.workVec, coef, rFiTi, nSubSet);
        for (int k=0; k < this.nRuns; ++k) {
            this.fitted[k] = 0.0;
        }
        for (int i=0; i < nSubSet; ++i) {
            double[] gTi = this.basis[r[i]];
            this.coef = coef[i];
            for (int k=0; k < this.nRuns; ++k) {
                this.fitted[k] += this.coef*gTi[k];
            }
        }
        // rsq is the mean fitted value and rt sums squared deviations from it.
        double rsq = 0.0;
        for (int k=0; k < this.nRuns; ++k) {
            rsq += this.fitted[k];
        }
        rsq = rsq/this.nRuns;
        double rss = 0.0;
        double rt = 0.0;
        for (int k=0; k < this.nRuns; ++k){
            this.residuals[k] = this.responses[k] - this.fitted[k];
            this.coef = rsq - this.fitted[k];
            rt += this.coef*this.coef;
        }
        // Residual measure: squared raw residuals of inactive runs plus, for active runs, each
        // solved residual squared times its pivot.
        double[] hVec = new double[this.nRuns];
        double[] bvector = new double[nActive];
        java.lang.System.arraycopy(this.residuals, offset, bvector, 0,nActive);
        double[] cvector = MaternKernels.solveUpperChol(this.cov, bvector, this.nActive);
        java.lang.System.arraycopy(this.residuals, 0, hVec, 0,offset);
        java.lang.System.arraycopy(cvector, 0, hVec, offset,nActive);
        for(int j=0; j < offset; ++j) {
            rss += hVec[j]*hVec[j];
        }
        offDiag = 0;
        for(int j=0; j < nActive; ++j) {
            rss += hVec[j+offset]*hVec[j+offset]*this.cov[offDiag];
            offDiag += nActive - j;
        }
        // Floors as in computeObjective keep the measure positive for constant or exact fits.
        if (rt < 1.0E-10*(rsq*rsq + 1.0E-10)) {
            rt = 1.0E-10*(rsq*rsq + 1.0E-10);
        }
        double rssPlus = rss + rt;
        if (rssPlus < 1.0E-10) {
            rssPlus = 1.0E-10;
        }
        if (rss < 1.0E-10*rssPlus) {
            rss = 1.0E-10*rssPlus;
        }
        /**
         * store the group residual sum of squares and log determinant
         */
        this.variances[index] = rss;
        this.logDets[index] = logDet;

    } // fitRun

    /**
     * combines the weighted group fits into the basis coefficients and their variances,
     * adds the basis uncertainty to the covariance matrix and computes the weighted residual terms.
     */
    public void computeInfluence() {
        // Uses the stored covariance parameters and needs buildGroups and computeDistances first;
        // it allocates predictVec, so predictWithVariance returns null until this has run.
        if(this.nRuns == 0) {
            return;
        }
        this.sumFit = new double[this.nBasis];
        this.gainK = new double[this.nBasis];
        this.prevSum = new double[this.nBasis];
        this.predictVec = new double[this.nBasis];

        for (int row = 0; row < this.nBasis; ++row) {
            this.sumFit[row] = 0.0;
            this.gainK[row] = 0.0;
            this.prevSum[row] = 0.0;
        }
        this.lRes = new double[this.nRuns];
        for (int element = 0; element < this.nRuns; ++element) {
            this.lRes[element] = 0.0;
        }
        this.work5 = new double[this.nBasis];
        this.work7 = new double[this.nBasis];
        double dVar = 0.0;
        ArrayList uXList = this.getDataset().getInputVectors();
        int[] transforms = this.dataset.transformIndex;
        int[] levels = this.dataset.levels;
        // Same covariance as in fitCriterion but from the stored parameters; yBuf keeps the
        // unfactored copy for the update further down.
        this.yBuf = MaternKernels.constructRMatern5(this.yBuf, this.zBuf, this.offset, this.nRuns, this.runIndices, this.nVars, uXList, this.getVarIndex(), this.xValues, this.xMu, this.aInvDistSq, this.bInvDistSq, this.nugget, levels, this.auxList, transforms);

        System.arraycopy(this.yBuf, 0, this.cov, 0,this.yBuf.length);

        /**
         * factor the covariance matrix
         */
        this.cov = MaternKernels.factorChol(this.cov, this.nActive);
        double ssPsq = 0.0;
        int offDiag = 0;
        // Unlike fitCriterion, the pivots are not clamped here.
        for(int j=0; j < this.nActive; ++j) {
            ssPsq -= Math.log(this.cov[offDiag]);
            this.sqrtDiag[j] = Math.sqrt(this.cov[offDiag]);
            offDiag += this.nActive - j;
        }
        /**
         * translate to phi matrix
         */
        double[][] phi = new double[this.nBasis][this.nRuns];
        double[] bVec = new double[this.nActive];
        // Whitened basis as in fitCriterion.
        for (int kol=0; kol < this.nBasis; ++kol) {
            java.lang.System.arraycopy(this.basis[kol], 0, phi[kol], 0,this.offset);
            java.lang.System.arraycopy(this.basis[kol], this.offset, bVec, 0,this.nActive);
            bVec = MaternKernels.solveUpperChol(this.cov, bVec, this.nActive);
            for (int l=0; l < this.nActive; ++l) {
                phi[kol][l+this.offset] = bVec[l]*this.sqrtDiag[l];
            }
        }
        /**
         * sum over groups
         */
        this.sigmaSq = 0.0;
        // groupCoef keeps each group's coefficients at basis positions, with zero where the group
        // lacks a term.
        double[][] groupCoef = new double[this.getRunList().size()][this.nBasis];
        for(int iref=0; iref < this.getRunList().size(); ++iref) {
            int[] r = (int[]) this.groupIndices.get(iref);
            int nSubSet = r.length;
            double[] rFiTi = new double[nSubSet];
            double[] rR = new double[nSubSet];
            double[][] rZ = new double[nSubSet][this.nRuns];
            double[][] rPhi = new double[nSubSet][this.nRuns];
            double[] xTX = new double[nSubSet*(nSubSet+1)/2];
            /**
             * generate the quadratic terms of the weight vector design matrix
             */
            for(int ineg=0; ineg < nSubSet; ++ineg) {
                // rZ takes the whitened rows of the group's terms and rPhi the raw rows.
                java.lang.System.arraycopy(phi[r[ineg]], 0, rZ[ineg], 0,this.nRuns);
                java.lang.System.arraycopy(this.basis[r[ineg]], 0, rPhi[ineg], 0,this.nRuns);
            }
            xTX = MaternKernels.generateXTX(rZ, xTX, this.work1, nSubSet, this.nRuns);
            xTX = MaternKernels.factorChol(xTX, nSubSet);
            /**
             * diagonal of the inverse normal matrix
             */
            double[][] rT = new double[nSubSet][nSubSet];
            double[] scratchVector = new double[nSubSet];
            // Solving against unit vector e_i gives column i of the inverse normal matrix; only
            // its diagonal entry is kept in rR.
            for(int ineg=0; ineg < nSubSet; ++ineg) {
                for(int neg =0; neg < nSubSet; ++neg) {
                    rT[ineg][neg] = 0.0;
                }
                rT[ineg][ineg] = 1.0;
                scratchVector = MaternKernels.solveChol(xTX, rT[ineg], scratchVector, nSubSet);
                rR[ineg] = scratchVector[ineg];
            }
            /**
             * compute the weighted responses and coefficients
             */

            double[] bVector= new double[nActive];
            double[] dVector= new double[nRuns];
            java.lang.System.arraycopy(this.responses, this.offset, bVector, 0,nActive);
            java.lang.System.arraycopy(this.responses, 0, dVector, 0,this.offset);
            // Active responses are solved against the covariance factor; inactive ones stay raw.
            bVector =  MaternKernels.solveChol(this.cov, bVector, bVector, nActive);
            for (int ineg=0; ineg < nActive; ++ineg) {
                dVector[ineg+this.offset] = bVector[ineg];
            }
            // Coefficients come from the whitened normal matrix and the raw basis rows against
            // dVector.
            double[] coef = MaternKernels.solveChol(xTX, MaternKernels.generateXY(rPhi, dVector, nSubSet, 0, nRuns), rFiTi, nSubSet);
            /**
             * compute sum of residual squares
             */

            for (int ineg=0; ineg < this.nRuns; ++ineg) {
                this.fitted[ineg] = 0.0;
            }
            for (int ineg=0; ineg < nSubSet; ++ineg) {
                double[] gTi = this.basis[r[ineg]];
                this.coef = coef[ineg];

                for (int neg=0; neg < this.nRuns; ++neg) {
                    this.fitted[neg] += this.coef*gTi[neg];
                }
            }
            double rRsq = 0.0;
            for (int ineg=0; ineg < this.nRuns; ++ineg) {
                rRsq += this.fitted[ineg];
            }
            rRsq = rRsq/this.nRuns;
            double rss = 0.0;
            double rRt = 0.0;
            for (int ineg=0; ineg < this.nRuns; ++ineg){
                this.residuals[ineg] = this.responses[ineg] - this.fitted[ineg];
                this.coef = rRsq - this.fitted[ineg];
                rRt += this.coef*this.coef;

            }
            // Residual measure as in fitRun: raw squares for inactive runs and pivot-weighted
            // solved squares for active ones.
            double[] bvector = new double[nActive];
            java.lang.System.arraycopy(this.residuals, this.offset, bvector, 0,nActive);
            double[] cvector = MaternKernels.solveUpperChol(this.cov, bvector, this.nActive);
            for(int j=0; j < offset; ++j) {
                rss += this.residuals[j]*this.residuals[j];
            }

            offDiag = 0;
            for(int j=0; j < nActive; ++j) {
                rss += cvector[j]*cvector[j]*this.cov[offDiag];
                offDiag += nActive - j;
            }
            if (rRt < 1.0E-10*(rRsq*rRsq + 1.0E-10)) {
                rRt = 1.0E-10*(rRsq*rRsq + 1.0E-10);
            }
            double rRsum = rss + rRt;
            if (rRsum < 1.0E-10) {
                rRsum = 1.0E-10;
            }

            if (rss < 1.0E-10*rRsum) {
                rss = 1.0E-10*rRsum;
            }
            for (int ineg=0; ineg < this.nBasis; ++ineg) {
                groupCoef[iref][ineg] = 0.0;
            }
            // Weighted sums over groups: coefficients go into sumFit and inverse diagonals into
            // gainK.
            for (int ineg=0; ineg < nSubSet; ++ineg) {
                groupCoef[iref][r[ineg]] = coef[ineg];
                sumFit[r[ineg]] += this.weights[iref]*coef[ineg];
                gainK[r[ineg]] += this.weights[iref]*rR[ineg];

            }
            // lRes collects the weighted residuals for the residual correction below.
            for (int ineg=0; ineg < this.nRuns; ++ineg) {
                lRes[ineg] += this.weights[iref]*this.residuals[ineg];
            }
            // r includes the constant position, so npars counts it as well.
            int npars = this.countTerms(r);
            /**
             * calculate the parameter noise variance
             */
            if(this.nRuns > npars) {
                // sigmaSq becomes the weighted average of each group's residual measure per degree
                // of freedom.
                this.sigmaSq = this.sigmaSq + this.weights[iref]*rss/(this.nRuns - npars);
            } else {
                this.sigmaSq = this.sigmaSq + this.weights[iref]*rss;
            }
        }

        // add the spread of the group coefficients around the averaged ones
        if (!degenerate) {
            // Adds weight·(coefficient - average)²/sigmaSq per term; weights 0.5 and 0.5 with
            // coefficients 1 and 3 give average 2 and add 1/sigmaSq.
            for (int iref = 0; iref < this.getRunList().size(); ++iref) {
                for (int ineg = 0; ineg < this.nBasis; ++ineg) {
                    this.coef = groupCoef[iref][ineg] - this.sumFit[ineg];
                    this.gainK[ineg] += this.weights[iref] * this.coef * this.coef / this.sigmaSq;

                }
            }
        }
        int pos = 0;
        // Adds basis·diag(gainK)·basis-transposed over active runs to the packed covariance in
        // yBuf, in the same row order as the packing.
        for (int iref =0; iref < this.nActive; ++iref) {
            for (int neg = iref; neg < this.nActive; ++neg) {
                this.coef = 0.0;
                for (int kRow = 0; kRow < this.nBasis; ++kRow) {
                    this.coef += this.basis[kRow][iref + this.offset] * this.gainK[kRow] * this.basis[kRow][neg+this.offset];
                }
                this.yBuf[pos++] += this.coef;
            }
        }
        // Refactors the enlarged covariance, which later predictions use.
        System.arraycopy(this.yBuf, 0, this.cov, 0,this.yBuf.length);
        this.cov = MaternKernels.factorChol(this.cov, this.nActive);
        this.mRes = new double[this.nRuns];
        double[] scratchVector = new double[nActive];
        // mRes keeps raw lRes for inactive runs and the covariance solve of lRes for active runs.
        java.lang.System.arraycopy(this.lRes, offset, scratchVector, 0,nActive);
        java.lang.System.arraycopy(this.lRes, 0, this.mRes, 0,this.offset);
        scratchVector = MaternKernels.solveChol(this.cov, scratchVector, scratchVector, nActive);
        for(int ineg=0; ineg < this.nActive; ++ineg) {
            this.mRes[ineg+this.offset] = scratchVector[ineg];
        }
        // prevSum keeps the averaged coefficients, then sumFit adds gainK times the basis
        // projection of mRes over active runs.
        for(int ineg=0; ineg < this.nBasis; ++ineg) {
            this.coef = 0.0;
            for (int neg=0; neg < this.nActive; ++neg) {
                this.coef += this.basis[ineg][neg+offset]*this.mRes[neg+offset];
            }
            this.prevSum[ineg] = this.sumFit[ineg];
            this.sumFit[ineg] += this.coef*this.gainK[ineg];
        }
        pos = 0;
        // sqrtDiag now follows the refactored covariance.
        for(int ineg=0; ineg < this.nActive; ++ineg) {
            this.sqrtDiag[ineg] = Math.sqrt(this.cov[pos]);
            pos += this.nActive - ineg;
        }

    } // computeInfluence

    /**
     * this method is intended to provide some diagnostics to assist when the optimization does not converge
     */
    public void logDiagnostics() {

        /**
         * wait for our first run
         */
        if (this.nRuns == 0) {
            return;
        }

        // Compares predictions with the observed responses of the first and last kept runs.
        ArrayList xList = this.getDataset().getInputVectors();
        LOG.log(Level.FINE, " sigma " + Math.sqrt(this.sigmaSq) + " ainvsq " + this.aInvDistSq + " binvsq " + this.bInvDistSq + " id " + this.problemId);

        /**
         * first run executed
         */

        double[] xv = (double[]) xList.get(this.runIndices[0]);
        double yvalue = this.responses[0];
        ArrayList retList = predictWithVariance(xv, true, null, null);
        // Null when there are fewer than three runs or computeInfluence has not run.
        if(retList == null) {
            return;
        }
        LOG.log(Level.FINE, " Yvalue " + yvalue + " Est0 = " + retList.get(0) + " var0 = " + retList.get(1)
            + " id " + this.problemId);
        /**
         * final current run executed
         */
        xv = (double[]) xList.get(this.runIndices[this.nRuns-1]);
        yvalue = this.responses[this.nRuns-1];
        retList = predictWithVariance(xv, true, null, null);
        LOG.log(Level.FINE, " Yvalue " + yvalue + " Est0 = " + retList.get(0) + " var0 = " + retList.get(1)
            + " id " + this.problemId);

    } // logDiagnostics

    /**
     * this method is intended to provide an array of predictedResponses & variances from a batch of test
     * samples.
     */
    public double[][] predictBatch(ArrayList<double[]> xBatch, int nResps) {
        /**
         * wait for our first run
         */
        if(this.nRuns == 0) {
            return null;
        }
        // Row 0 receives predicted means and row 1 variances; xBatch must hold at least nResps
        // points.
        double[][] geoReturn = new double[2][nResps];
        ArrayList retList;
        for (int r=0; r < nResps; ++r) {
            retList = predictWithVariance(xBatch.get(r), false, null, null);
            // A single unavailable prediction makes the whole batch null.
            if(retList == null) {
                return null;
            }
            geoReturn[0][r] = ((Double) retList.get(0)).doubleValue();
            geoReturn[1][r] = ((Double) retList.get(1)).doubleValue();
        }
        return geoReturn;

    } // predictBatch

    /**
     * <b>predict with variance </b> method finds the kriging variance and the kriging predictor mean.
     * @param xVals set of inputs for which evaluation is required
     * @param computeErrors set to true if the gradients of the mean and the variance are required
     * @param sensXY precomputed moments passed on to the kernel evaluation, may be null
     * @param sensXsq indices of the variables referenced by sensXY, may be null
     *
     * @return the predicted mean and variance, followed by the gradients of the mean and of the variance
     * when computeErrors is set; null if there are fewer than three runs or no fitted model.
     *
     */
    public ArrayList predictWithVariance(double[] xVals, boolean computeErrors, double[][] sensXY, Integer[] sensXsq) {
        if(this.nRuns < 3) {
            LOG.log(Level.FINE, "Not enough runs " + this.nRuns + " " + this.wellName + " " + this.variableName + " " + this.problemId);
            return null;
        }
        // The call writes the predictVec, leverage and weightedSum fields, so calls on one
        // instance must not overlap.
        ArrayList aList = new ArrayList();
        // predictVec is allocated by computeInfluence, so null here means no model has been
        // computed yet.
        if(this.predictVec == null) {
            LOG.log(Level.FINE, "Xvalue is null " + this.nRuns + " " + this.nVars + " " + this.nBasis + " " + this.wellName + " " + this.variableName + " " +this.problemId );
            LOG.log(Level.FINE, "Xvalue is null " + this.getRunList().size() + " id " + this.problemId);
            return null;
        }
        /**
         * transform bounds
         */
        int[] levels = this.dataset.levels;
        int[] transforms = this.dataset.transformIndex;
        // Evaluates the union basis at xVals into predictVec.
        this.predictVec = MaternKernels.constructOneX(this.nBasis, this.nVars, subsetIdx, xVals, this.predictVec, this.getVarIndex(), levels, auxList, transforms);
        /**
         * fetch own components
         */
        double yMean = 0.0;
        // Trend part: averaged coefficients times basis values.
        for (int run = 0; run < this.nBasis; ++run) {
            yMean += this.sumFit[run]*this.predictVec[run];
        }
        ArrayList uxList = this.getDataset().getInputVectors();

        // Fills leverage with one kernel value per active run for xVals.
        MaternKernels.constructOnePhiMatern4(this.offset, this.nRuns, this.runIndices, this.nVars, xVals, uxList, this.getVarIndex(), this.xValues, this.xMu, this.aInvDistSq, this.bInvDistSq, this.nugget, this.leverage, levels, this.auxList, transforms, sensXY, sensXsq);

        // Residual part: leverage times the active entries of mRes.
        for (int run = 0; run < this.nActive; ++run) {
            yMean = yMean + leverage[run]*this.mRes[run + this.offset];
        }
        /**
         * run over subspaces
         */
        double xHr = 0.0;
        // xHr = Σ gainK·p², the coefficient uncertainty at xVals.
        for (int kol = 0; kol < this.nBasis; ++kol) {
            xHr += this.predictVec[kol]*this.gainK[kol]*this.predictVec[kol];
        }

        /**
         * calculate the marginal variance
         */
        java.lang.System.arraycopy(leverage, 0, weightedSum, 0,nActive);
        // weightedSum starts as leverage and gains basis·(gainK·p) over active runs before the
        // solve.
        for (int kol=0; kol < this.nBasis; ++kol) {
            double cTm = this.gainK[kol]*this.predictVec[kol];
            double[] gRow = this.basis[kol];
            for (int l=0; l < this.nActive; ++l) {
                weightedSum[l] += gRow[l+offset]*cTm;
            }
        }
        // td sums the squared solved entries times their pivots.
        weightedSum = MaternKernels.solveUpperChol(this.cov, weightedSum, this.nActive);
        double td = 0.0;
        int pos = 0;
        for(int l=0; l < this.nActive; ++l) {
            td += weightedSum[l]*weightedSum[l]*this.cov[pos];
            pos += this.nActive - l;
        }
        // variance = (1 - td + xHr)·sigmaSq, zero when degenerate and clamped at zero; td 0.7, xHr
        // 0.1 and sigmaSq 2 give 0.8.
        double variance = this.degenerate ? 0.0 : (1.0 - td + xHr)*this.sigmaSq;
        if(variance < 0.0) {
            variance = 0.0;
        }

        aList.add(yMean);
        aList.add(variance);
        if(computeErrors) {
            /**
             * transform bounds
             */
            this.predictVec = MaternKernels.constructOneX(this.nBasis, this.nVars, subsetIdx, xVals, this.predictVec, this.getVarIndex(), levels, auxList, transforms);
            /**
             * position the derivatives
             */
            for(int kol=0; kol < this.nBasis; ++kol) {
                // The derivative of xHr is 2·Σ gainK·p·p', so constructOneDerX of gainK·p is
                // doubled below.
                work7[kol] = this.gainK[kol]*this.predictVec[kol];
            }
            double[] varGrad = MaternKernels.constructOneDerX(work7, this.nBasis, this.nVars, subsetIdx, xVals, this.getVarIndex(), levels, auxList, transforms);
            for(int kol=0; kol < this.nVars; ++kol) {
                varGrad[kol] = 2.0*varGrad[kol];
            }
            pos = 0;
            // Scales weightedSum by the pivots, then solves with the transposed factor for the
            // kernel gradient terms.
            for(int l=0; l < this.nActive; ++l) {
                weightedSum[l] = weightedSum[l]*this.cov[pos];
                pos += this.nActive - l;
            }
            this.weightedSum = MaternKernels.solveUpperCholT(this.cov, this.weightedSum, nActive);

            // Trend gradient from sumFit; constructOnePhiMaternDer4 then adds kernel terms into
            // meanGrad and varGrad.
            double[] meanGrad = MaternKernels.constructOneDerX(sumFit, this.nBasis, this.nVars, subsetIdx, xVals, this.getVarIndex(), levels, auxList, transforms);
            MaternKernels.constructOnePhiMaternDer4(meanGrad, varGrad, this.mRes, this.weightedSum, this.offset, this.nRuns, this.runIndices, this.nVars, xVals, uxList, this.getVarIndex(), this.xValues, this.xMu, this.aInvDistSq, this.bInvDistSq, this.nugget, levels, auxList, transforms, sensXY, sensXsq);
            /**
             * calculate the errors parallel to the variance one
             */
            for (int kol = 0; kol < this.nBasis; ++kol) {
                this.work5[kol] = 0.0;
            }
            // work5 = gainK times the basis projection of the solved weights, giving the cross
            // term of the variance gradient.
            for (int kol = 0; kol < this.nBasis; ++kol) {
                double proj = 0.0;
                double[] gRow = this.basis[kol];
                for (int pose=0; pose < this.nActive; ++pose) {
                    proj += gRow[pose+this.offset]*this.weightedSum[pose];
                }
                this.work5[kol] += proj*this.gainK[kol];
            }
            double[] corrGrad = MaternKernels.constructOneDerX(this.work5, this.nBasis, this.nVars, subsetIdx, xVals, this.getVarIndex(), levels, auxList, transforms);
            /*
             * output the errors in the variance
             */
            if(!this.degenerate){
                // Subtracts twice the cross term and scales by sigmaSq; degenerate data get a zero
                // gradient.
                for(int kol=0; kol < this.nVars; ++kol) {
                    varGrad[kol] -= 2.0*corrGrad[kol];
                }
                for(int l=0; l < this.nVars; ++l) {
                    varGrad[l] *= this.sigmaSq;
                }
            } else {
                for(int l=0; l < this.nVars; ++l) {
                    varGrad[l] = 0.0;
                }
            }
            // Output order is mean, variance, mean gradient, variance gradient.
            aList.add(meanGrad);
            aList.add(varGrad);
            /**
             * finished with error calculations
             */
        }
        return aList;

    } // predictWithVariance

    /**
     * <b>predict </b> method is used predict value at x point. No error estimates.
     *
     * @param xVals the input vector of 'x' values for which y is required
     *
     * @return the metamodel's prediction value for the supplied object at the provided location in X.
     *
     */
    public double predict(double[] xVals)
    {
        double yMean = 0.0;
        // Trend only, from prevSum, the coefficients before the residual correction; NaN without
        // runs.
        if(this.nRuns == 0) {
            return Double.NaN;
        }
        /**
         * transform bounds
         */
        int[] levels = this.dataset.levels;
        int[] transforms = this.dataset.transformIndex;

        this.predictVec = MaternKernels.constructOneX(this.nBasis, this.nVars, subsetIdx, xVals, this.predictVec, this.getVarIndex(), levels, auxList, transforms);
        /**
         * compute coordinates
         */
        for (int run = 0; run < this.nBasis; ++run) {
            yMean += this.prevSum[run]*this.predictVec[run];
        }
        return yMean;

    } // predict

    /**
     * @return the Prior List
     */
    public ArrayList getPriorList() {
        return priorList;
    }

    /**
     * @param priorList the priorList to set
     */
    public void setPriorList(ArrayList priorList) {
        this.priorList = priorList;
    }

    /**
     * @return the outputList
     */
    public ArrayList getOutputList() {
        return outputList;
    }

    /**
     * @param outputList the outputList to set
     */
    public void setOutputList(ArrayList outputList) {
        this.outputList = outputList;
    }

    /**
     * predicts the estimate and variance at the prior point, averaged over the discrete value
     * combinations when these are used.
     *
     * @return the output List
     */
    public ArrayList summarize() throws Exception {
        // Builds one point from the prior values and predicts there; the result list is this
        // object, the estimate and the variance, then the two gradient arrays when useAll is set,
        // or null when no prediction is available.
        double averageVariance = 0.0;
        double estimate = 0.0;
        ArrayList returnList = new ArrayList();
        try {
            double[] prior = dataset.getPriorValues();
            // The point has one entry per continuous and discrete index, and continuous entries
            // come from prior in order.
            double[] rVec = new double[Config.continuousIndices.length + Config.discreteIndices.length];
            double[] zvec = new double[rVec.length];
            double[] yvec = new double[rVec.length];

            for(int cv=0; cv < rVec.length; ++cv) {
                zvec[cv] = 0.0;
                yvec[cv] = 0.0;
            }
            for(int sx=0; sx < Config.continuousIndices.length; ++sx){
                rVec[Config.continuousIndices[sx]] = prior[sx];
            }
            int[] levels = this.dataset.levels;
            int[] transforms = this.dataset.transformIndex;
            Integer[] bvals = Config.discreteIndices;
            ArrayList uxList = this.getDataset().getInputVectors();

            if(Config.useDiscrete) {
                // nonX marks input positions that are discrete.
                boolean[] nonX = new boolean[levels.length];
                for(int cv=0; cv < levels.length; ++cv) {
                    nonX[cv] = false;
                }
                for(int sx=0; sx < bvals.length; ++sx){
                    nonX[bvals[sx]] = true;
                }
                /**
                 * split the variables into discrete and other ones
                 */
                ArrayList aList = new ArrayList();
                ArrayList nonList = new ArrayList();
                // Model variables are split by position: discrete ones into dIndices and the rest
                // into dvIndices.
                for(int iV=0; iV < nVars; ++iV) {
                    int targetIndex = this.getVarIndex()[iV];
                    if(nonX[targetIndex]) {
                        nonList.add(iV);
                    } else {
                        aList.add(iV);
                    }
                }
                Integer[] dIndices = (Integer[]) nonList.toArray(new Integer[nonList.size()]);
                Integer[] dvIndices = (Integer[]) aList.toArray(new Integer[aList.size()]);

                // Discrete entries are zero while residualMoments runs, then set for each
                // combination.
                for (int cv=0; cv < Config.discreteIndices.length; ++cv) {
                    rVec[Config.discreteIndices[cv]] = 0.0;
                }

                // Moments over the non-discrete variables, computed once and reused for every
                // combination.
                double[][] sensXY = MaternKernels.residualMoments(dvIndices, this.offset, this.nRuns, this.runIndices, this.nVars, rVec, uxList, this.getVarIndex(), this.xValues, levels, auxList, transforms);

                /*
                 * loop over the combinations of discrete values
                 */
                int nDecisions = Config.discreteValues.length;
                // Each combination counts equally: with four rows in discreteValues, each
                // prediction contributes a quarter.
                for (int perm=0; perm < nDecisions; ++perm) {
                    /*
                     * set the values according to the index
                     */
                    for (int cv=0; cv < Config.discreteIndices.length; ++cv) {
                        rVec[Config.discreteIndices[cv]] = Config.discreteValues[perm][cv];
                    }

                    ArrayList retList1 = predictWithVariance(rVec, useAll, sensXY, dIndices);
                    if(retList1 == null) {
                        return null;
                    }
                    estimate += ((Double) retList1.get(0)).doubleValue()/nDecisions;
                    averageVariance += ((Double) retList1.get(1)).doubleValue()/nDecisions;
                    if(useAll) {
                        double[] xsens = (double[]) retList1.get(2);
                        double[] ysens = (double[]) retList1.get(3);
                        for(int i = 0; i < this.nVars; ++i) {
                            zvec[i] += xsens[i]/nDecisions;
                            yvec[i] += ysens[i]/nDecisions;
                        }
                    }
                }

            } else {
                ArrayList retList1 = predictWithVariance(rVec, useAll, null, null);
                // A missing prediction returns null.
                if(retList1 == null) {
                    return null;
                }
                estimate += ((Double) retList1.get(0)).doubleValue();
                averageVariance += ((Double) retList1.get(1)).doubleValue();
                if(useAll) {
                    double[] xsens = (double[]) retList1.get(2);
                    double[] ysens = (double[]) retList1.get(3);
                    for(int i = 0; i < this.nVars; ++i) {
                        zvec[i] += xsens[i];
                        yvec[i] += ysens[i];
                    }
                }
            }
            // The first entry identifies the model, so a result from call() can be matched back to
            // it.
            returnList.add(this);
            /**
             * assemble prediction and error vector
             */
            returnList.add(estimate);
            returnList.add(averageVariance);
            if(useAll) {
                returnList.add(zvec);
                returnList.add(yvec);
            }
        } catch (Exception e) {
            // Errors are logged with the problem id and rethrown.
            LOG.log(Level.SEVERE, " call " , e + " id " + this.problemId);
            throw e;
        }
        return returnList;
    } // summarize

    /**
     * clears local vectors and arrays
     */
    public void releaseBuffers() {
        // Drops the distance, covariance-building and fitting buffers while cov, basis, sumFit,
        // gainK and mRes stay for predictions; capacity is kept, so computeStats and
        // computeDistances must run again before computeObjective, fitCriterion or
        // computeInfluence.
        zBuf = null;
        yBuf =  null;
        design = null;
        workVec = null;
        work1 = null;
        work2 = null;
        work3 = null;
        work4 = null;
        work6 = null;
    } // releaseBuffers

    /**
     * @return the runList
     */
    public ArrayList getRunList() {
        return runList;
    }

    /**
     * @param runList the runList to set
     */
    public void setRunList(ArrayList runList) {
        this.runList = runList;
    }

    /**
     * @return the dataset
     */
    public RunDesign getDataset() {
        return dataset;
    }

    /**
     * @param dataset the dataset to set
     */
    public void setDataset(RunDesign dataset) {
        this.dataset = dataset;
    }

    /**
     * @param xUseAll whether the sensitivities are computed as well
     */
    public void setUseAll(boolean xUseAll) {
        this.useAll = xUseAll;
    }

    /**
     * @return the varIndex
     */
    public Integer[] getVarIndex() {
        return varIndex;
    }

    /**
     * @param varIndex the varIndex to set
     */
    public void setVarIndex(Integer[] varIndex) {
        this.varIndex = varIndex;
    }

    /**
     * @return the flags
     */
    public Boolean[] getFlags() {
        return flags;
    }

    /**
     * @param flags the flags to set
     */
    public void setFlags(Boolean[] flags) {
        this.flags = flags;
    }

    /**
     * Lets an executor run summarize; the returned list starts with this instance.
     */
    @Override
    public Object call() throws Exception {
        return summarize();
    }
} // end class KrigingRegression
