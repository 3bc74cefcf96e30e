/*
 * Fits least-squares regression models of one response series on predictors, their squares and
 * their pairwise products, and scores each candidate term subset with an AICc-style criterion for
 * a binary-coded jMetal search. configure drops runs whose response is NaN, records where each
 * kept run sits in the raw list, and estimates an effective run count from the response
 * autocorrelation. allocate then sizes the per-run buffers that fitModel reuses on every
 * evaluation. evaluate sets each solution's objective to fitModel's criterion, where a lower value
 * marks a better model. Afterwards, fitModels averages the coefficients of a list of candidate
 * models using exponential weights, unscaleCoefficients maps them back to original units in place,
 * and predict fills in responses for the missing runs.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import jmetal.base.Problem;
import jmetal.base.Solution;
import jmetal.base.solutionType.BinarySolutionType;

/**
 * fitModel writes per-instance buffers (fitted, residuals, designMatrix, packedCovariance), so
 * concurrent evaluations on one instance would overwrite each other's work.
 */
public class RegressionProblem extends Problem
{
	/**
	 * Counts fitModel calls since the last configure; fitModels adds two per candidate model
	 * because it fits each one twice.
	 */
	public int evalCount = 0;

	/**
	 * Number of base predictor columns b; term indices 0..b-1 are linear, b..2b-1 are squares, and
	 * 2b onwards are pairwise products.
	 */
	public int baseCount;
	public int numRuns;
	/**
	 * Maps each kept run, by compact index, to its position in the raw value list; raw values
	 * [1.0, NaN, 3.0] give [0, 2] and responses [1.0, 3.0].
	 */
	public Integer[] runIndices;
	/**
	 * Non-NaN responses in kept-run order, parallel to runIndices.
	 */
	public double[] responses;
	/**
	 * Full response list including NaN entries; predict uses its length and returns its non-NaN
	 * values unchanged.
	 */
	ArrayList rawValues;
	double[] fitted;
	double[] residuals;
	double[] covariances;
	double estimate;
	double[] leverages;
	double[] stdResiduals;
	double[] deviations;
	double[] partialSums;
	double[] rowSums;
	/**
	 * Term-major design: designMatrix[j][r] is column j for kept run r, with column 0 the
	 * intercept; it grows when a fit needs more columns than matrixCapacity.
	 */
	double[][] designMatrix;
	/**
	 * X'X in packed upper-triangular row order, later replaced by its factor; row i holds nX - i
	 * entries starting at its diagonal, so for nX = 3 the diagonals sit at indices 0, 3 and 5.
	 */
	double[] packedCovariance;
	/**
	 * Largest column count the design and packed buffers have been sized for; it only increases.
	 */
	int matrixCapacity = 0;
	/**
	 * Per candidate model it holds first the AICc, then the AICc minus the minimum, and finally
	 * the normalised exponential weight.
	 */
	private double[] runWeights;

	int numColumns = 0;

	/**
	 * Sorted, duplicate-free union of the term indices used by the candidate models;
	 * coefficients[i + 1] belongs to pointers[i].
	 */
	public int[] pointers;
	/**
	 * Coefficients and R² of the lowest AICc seen since configure.
	 */
	public double[] bestCoefficients;
	public double bestR2;
	/**
	 * Weighted-average coefficients from fitModels, intercept first; unscaleCoefficients rewrites
	 * them in place, so it must run only once per fitModels call.
	 */
	public double[] coefficients;
	double[] coefficientScratch;
	/**
	 * Per column, the weighted inverse-diagonal of X'X plus, unless aborted is set, the
	 * between-model spread scaled by sigmaSquared.
	 */
	public double[] variances;
	double sigmaSquared;
	public String baseLabel;
	public String wellName;
	public String variableName;
	/**
	 * Starts at Double.MAX_VALUE, so the first score of each configure always becomes the best.
	 */
	double bestAicc = Double.MAX_VALUE;

	int numTerms;
	double meanResponse;
	double polyTerm;

	double lastStat = 0.0D;
	double polyValue;
	boolean aborted = false;

	private ArrayList cachedEstimates = null;

	private ArrayList runList = null;

	public int problemId;
	/**
	 * Maps each base column position to a dataset column id, which is used to look up offsets,
	 * scales, labels and categories.
	 */
	public Integer[] columnMap;
	private boolean reordered = false;
	private Boolean[] boolFlags;
	public RiskSimulation dataSet;
	private boolean changed = false;

	public boolean[] enabledFlags;

	public boolean[] secondaryFlags;
	public boolean useStandardized;
	public boolean useLinear;
	public boolean cumulative;
	/**
	 * Effective sample size from estimateEffectiveRuns, never below 30; the criterion's penalties
	 * and the residual variance use it in place of numRuns.
	 */
	public double effectiveRuns;

	private static final Logger logger = Logger.getLogger("ObteTec");

	/**
	 * Declares a single binary variable but leaves its bit count length_[0] unset; configure fills
	 * it with the term count, so it has to run before the search creates solutions.
	 */
	public RegressionProblem(
			int problemId,
			boolean useStandardized,
			boolean useLinearSearch,
			boolean cumulative) throws ClassNotFoundException
	{

		numberOfVariables_ = 1;
		numberOfObjectives_ = 1;
		numberOfConstraints_ = 0;
		problemName_ = "Regression";
		solutionType_ = new BinarySolutionType(this);

		this.problemId = problemId;

		variableType_ = new Class[numberOfVariables_];
		length_ = new int[numberOfVariables_];
		variableType_[0] = Class.forName("jmetal.base.variable.Binary");

		this.useStandardized = useStandardized;
		this.useLinear = useLinearSearch;
		this.cumulative = cumulative;
	}

	/**
	 * Prepares the regression problem for a well/variable combination using
	 * the supplied column subset and run-level data.
	 */
	public void configure(
			ArrayList<Double> values,
			Integer[] columnSelection,
			Boolean[] logFlags,
			boolean[] flags,
			String well,
			String property,
			boolean[] secondaryFlags)
	{
		// Term count for b base columns is b linear + b squares + b(b-1)/2 pairs; b = 4 gives 4 +
		// 4 + 6 = 14 bits.
		this.baseCount = columnSelection.length;
		int pairedTerms = baseCount * (baseCount - 1) / 2;
		this.numTerms = baseCount + baseCount + pairedTerms;
		this.length_[0] = numTerms;

		// Resets the evaluation count and best score so results for a previous well and variable
		// do not carry over.
		evalCount = 0;
		bestAicc = Double.MAX_VALUE;

		this.baseLabel = this.baseLabel;
		this.wellName = well;
		this.variableName = property;
		// A property name starting with "Cum" overrides the cumulative flag given to the
		// constructor.
		if ((property.startsWith("Cum")))
		{
			this.cumulative = true;
		}
		else
		{
			this.cumulative = false;
		}
		// Keeps only the runs whose value is not NaN.
		ArrayList validRuns = new ArrayList();
		for (int i = 0; i < values.size(); i++)
		{
			boolean missing = values.get(i).isNaN();
			missing = !missing;
			if (missing)
				validRuns.add(Integer.valueOf(i));
		}
		this.numRuns = validRuns.size();
		int resolvedRuns = this.numRuns;

		this.runIndices = ((Integer[])validRuns.toArray(new Integer[resolvedRuns]));
		double[] tempY = new double[resolvedRuns];
		for (int i = 0; i < resolvedRuns; i++)
		{
			tempY[i] = values.get(runIndices[i]).doubleValue();
		}
		this.responses = tempY;
		// estimateEffectiveRuns reads responses, numRuns and dataSet, so setDataSet must be called
		// before configure.
		estimateEffectiveRuns();
		this.responses = tempY;
		this.rawValues = values;
		this.reordered = false;

		// Flags whether the column selection differs from the identity order 0, 1, 2, and so on.
		for (int i = 0; i < columnSelection.length; i++)
		{
			if (columnSelection[i].intValue() != i)
			{
				this.reordered = true;
			}
		}
		setColumnMap(columnSelection);
		setBoolFlags(logFlags);
		this.enabledFlags = flags;
		this.secondaryFlags = secondaryFlags;
	}

	/**
	 * Sizes the per-run work arrays to numRuns; call after configure and before the first
	 * fitModel, whose loops index fitted, residuals and partialSums up to numRuns. The design
	 * starts at one column with capacity 1, so the first fit with more columns reallocates it.
	 */
	public void allocate()
	{
		if (this.numRuns > 0)
		{
			logger.log(Level.FINE, "well " + this.wellName + " variable " + this.variableName + " number of runs update " + this.numRuns + " estimate " + this.polyTerm + " poly " + this.polyValue + " actual " + this.responses[(this.numRuns - 1)] + " sigma " + Math.sqrt(this.sigmaSquared) + " aInvDistSq " + " xMu " + this.meanResponse + " id " + this.problemId);
		}
		// With no runs the arrays are empty, and evaluate returns 0 without fitting.
		if (this.numRuns == 0) {
			logger.log(Level.WARNING, "Warning no runs available, no estimator " + this.wellName + " variable " + this.variableName + " number of runs update " + this.numRuns + " id " + this.problemId);
		}
		this.fitted = new double[this.numRuns];
		this.residuals = new double[this.numRuns];
		this.leverages = new double[this.numRuns];
		this.stdResiduals = new double[this.numRuns];
		this.deviations = new double[this.numRuns];
		this.partialSums = new double[this.numRuns];
		this.rowSums = new double[this.numRuns];
		this.designMatrix = new double[1][this.numRuns];
		this.packedCovariance = new double[1];
		this.matrixCapacity = 1;
	}

	/**
	 * Fits the model represented by the provided decision bits and updates the objective value.
	 */
	@Override
	public void evaluate(Solution solution)
	{
		try
		{
			// With no runs the objective is 0 and no fit is done, which also avoids fitModel's
			// divisions by numRuns.
			if (numRuns == 0)
			{
				solution.setObjective(0, 0.0D);
				return;
			}
			BinarySolutionVariable decodedSolution = (BinarySolutionVariable)solution.getDecisionVariables()[0];

			// A failure inside fitModel is logged, and the solution keeps whatever objective it
			// had.
			try
			{
				// Element 0 of fitModel's list is the AICc.
				double result = ((Double)fitModel(decodedSolution).get(0)).doubleValue();
				solution.setObjective(0, result);
			}
			catch (Exception e)
			{
				logger.log(Level.SEVERE, "Exception", e);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Returns the number of active terms implied by the provided binary-coded solution.
	 */
	public int countTerms(int[] in_Decodedvalues)
	{
		// The parameter count used in the penalties equals the number of set bits; the intercept
		// enters separately as the + 1 in fitModel.
		int sum = in_Decodedvalues.length;
		return sum;
	}

	/**
	 * Fits a least-squares model for the terms selected by the supplied binary-coded solution.
	 *
	 * Returns the AICc, the coefficients, the residual variance and the packed factorised
	 * cross-product matrix, in that order.
	 */
	public ArrayList fitModel(BinarySolutionVariable individual)
	{
		ArrayList mainList = new ArrayList();
		int[] in_Decodedvalues = individual.getSetIndices();
		// One design column per selected term, plus the intercept in column 0.
		int nX = in_Decodedvalues.length + 1;
		double[] beta = new double[nX];
		int nPars = countTerms(in_Decodedvalues);
		int nLinear = 0;
		int nQuad = 0;
		int nInter = 0;
		// Counts terms by kind, for the log only.
		for (int i = 0; i < in_Decodedvalues.length; i++)
		{
			int varId = in_Decodedvalues[i];
			if (varId < this.baseCount) {
				nLinear++;
			} else if (varId < 2 * this.baseCount) {
				nQuad++;
			} else
				nInter++;
		}
		double varMin = Math.min(this.baseCount, Math.min(this.numRuns / 4.0D, 10.0D));
		double quadMin = Math.min(this.baseCount, Math.min(this.numRuns / 4.0D, 5.0D));
		double intMin = Math.min(0.5D * this.baseCount * (this.baseCount - 1), Math.min(this.numRuns / 4.0D, 5.0D));
		double aic = 0.0D;
		double rss = 0.0D;
		double adjr2 = 1.0D;
		double r2 = 1.0D;
		ArrayList dataSetValues = getDataSet().getValues();
		double determinant = 0.0D;
		// Fitting needs at least as many runs as columns; otherwise the else branch assigns a huge
		// penalty.
		int zerodf = this.numRuns - nX;
		double crit;
		if (zerodf >= 0) {
			// Buffers only grow; a smaller nX reuses the larger arrays.
			if (nX > this.matrixCapacity) {
				this.designMatrix = new double[nX][this.numRuns];
				this.packedCovariance = new double[nX * (nX + 1) / 2];
				this.matrixCapacity = nX;
			}

			// Rows come from runIndices, so each kept run reads its own dataset row.
			this.designMatrix = MaternKernels.constructXPartial(this.problemId, 0, this.numRuns - 1, this.runIndices, nX, this.baseCount, in_Decodedvalues, dataSetValues, this.columnMap, this.designMatrix);
			double[] deletedmaxVal = new double[nX * (nX + 1) / 2];

			// Packed X'X, with partialSums as a work buffer, and the vector X'y.
			double[] xprimex = MaternKernels.generateXTX(this.designMatrix, deletedmaxVal, this.partialSums, nX, this.numRuns);
			double[] xPrimey = MaternKernels.generateXY(this.designMatrix, this.responses, nX, 0, this.numRuns);
			double[] diagonal = new double[nX];
			boolean retry = true;
			double prevdxk = 0.0D;
			double diagonalSum = 0.0D;

			// Retry the factorisation with a growing ridge on the diagonal until all pivots are acceptable
			int k = 0;
			// Each attempt restores the unridged X'X, floors every diagonal at 1e-20 and
			// multiplies it by 1 + ridge. The ridge runs 0, 1e-8, 2e-8, 4e-8 and so on for at most
			// 100 attempts; if retry is still true after the last one, the log-likelihood below
			// falls back to -1e10.
			while (retry && (k < 100)) {
				int count1 = 0;
				System.arraycopy(xprimex, 0, this.packedCovariance, 0, xprimex.length);
				for (int i = 0; i < nX; i++)
				{
					this.packedCovariance[count1] = Math.max(this.packedCovariance[count1], 1.E-20D);
					this.packedCovariance[count1] *= 1.0D + prevdxk;
					diagonal[i] = this.packedCovariance[count1];
					// Row i of the packed triangle has nX - i entries, so this steps from one
					// diagonal to the next.
					count1 += nX - i;
				}

				// Packed submatrix without the intercept row and column
				double[] W = new double[nX * (nX - 1) / 2];
				// Rows 1..nX-1 of the packed triangle lie contiguously from index nX, and column 0
				// only appears in row 0, so copying them in order gives the triangle without the
				// intercept. For nX = 3 that is indices 3, 4 and 5; d keeps each row's unfactored
				// diagonal.
				double[] d = new double[nX - 1];
				int idx = 0; int count = nX;
				for (int j = 0; j < nX - 1; j++) {
					d[j] = this.packedCovariance[count];
					for (int m = j; m < nX - 1; m++) {
						W[idx] = this.packedCovariance[count];
						idx++;
						count++;
					}
					count += nX - 1 - (nX - 1);
				}
				W = MaternKernels.factorChol(W, nX - 1);
				// Sums -log(pivot × original diagonal) over the submatrix, capping each term at
				// log 1e10; the result is only logged.
				determinant = 0.0D;
				int count2 = 0;
				for (int m = 0; m < nX - 1; m++) {
					if (!Double.isNaN(W[count2]) && !(Math.abs(W[count2]) * d[m] > 1.0E10D)) {
						determinant -= Math.log(W[count2] * d[m]);
					} else {
						determinant -= Math.log(1.0E10D);
					}

					count2 += nX - 1 - m;
				}

				this.packedCovariance = MaternKernels.factorChol(this.packedCovariance, nX);
				diagonalSum = 0.0D;
				count2 = 0;
				retry = false;

				// A pivot that is NaN, or whose product with the original diagonal exceeds 1e4,
				// fails the attempt; an accepted pivot stores 1/(diagonal × pivot) in diagonal.
				for (int i = 0; i < nX; i++) {
					if (!Double.isNaN(this.packedCovariance[count2]) && !(Math.abs(this.packedCovariance[count2]) * diagonal[i] > 10000.0D)) {
						diagonal[i] = (1.0D / (diagonal[i] * this.packedCovariance[count2]));
					}
					else {
						diagonal[i] = 0.0D;
						retry = true;
					}
					diagonalSum += diagonal[i];
					count2 += nX - i;
				}

				k++;
				if (prevdxk == 0.0D) {
					prevdxk = 1.E-008D;
				} else {
					prevdxk *= 2.0D;
				}

			}

			// Solves X'X beta = X'y with the accepted factor.
			beta = MaternKernels.solveChol(this.packedCovariance, xPrimey, beta, nX);
			double sumA = 0.0D;
			double sumSq = 0.0D;
			double xMeanH = 0.0D;
			for (int i = 0; i < this.numRuns; i++) {
				this.fitted[i] = 0.0D;
			}

			// Forms fitted = X·beta one design column at a time.
			for (int j = 0; j < nX; j++) {
				double[] XPartial = this.designMatrix[j];
				this.estimate = beta[j];
				for (int i = 0; i < this.numRuns; i++) {
					this.fitted[i] += this.estimate * XPartial[i];
				}

			}

			for (int i = 0; i < this.numRuns; i++) {
				xMeanH += this.fitted[i];
			}

			xMeanH /= this.numRuns;
			double residualSum = 0.0D;
			// rss is the residual sum of squares, and sumA is the spread of the fitted values
			// around their mean, the explained sum of squares.
			for (int i = 0; i < this.numRuns; i++) {
				this.residuals[i] = (this.responses[i] - this.fitted[i]);
				rss += this.residuals[i] * this.residuals[i];
				residualSum += this.residuals[i];
				sumSq += this.responses[i] * this.responses[i];
				this.estimate = (xMeanH - this.fitted[i]);
				sumA += this.estimate * this.estimate;
			}

			if (Double.isNaN(rss)) {
				logger.log(Level.FINE, "rss = " + rss + " id " + this.problemId);
			}
			// Floors the explained sum relative to the squared mean fit, so the total below stays
			// positive even for a constant fit.
			if (sumA < 1.E-010D * (xMeanH * xMeanH + 1.E-010D)) {
				sumA = 1.E-010D * (xMeanH * xMeanH + 1.E-010D);
			}

			double sumSstotal = rss + sumA;
			if (sumSstotal < 1.E-010D) sumSstotal = 1.E-010D;
			// Flooring rss at 0.1% of the total caps R² at 0.999; for example rss = 2 and sumA = 8
			// give a total of 10 and R² = 0.8.
			if (rss < 0.001D * sumSstotal) {
				rss = 0.001D * sumSstotal;
			}
			r2 = 1.0D - rss / sumSstotal;
			// Adjusted R² is only logged.
			if (nPars < this.numRuns) {
				adjr2 = 1.0D - rss / sumSstotal * (this.numRuns - 1) / (this.numRuns - nPars);
			}
			// Log-likelihood term scaled by the effective runs; with effectiveRuns 30 and
			// rss/numRuns 0.5 it is 30·ln 2 ≈ 20.79.
			if ((this.numRuns > nPars) && !retry) {
				aic = -this.effectiveRuns * Math.log(rss / this.numRuns);
			} else {
				aic = -1.0E+010D;
			}

			// Subtracts ln(effectiveRuns)·(p + 1) plus a small-sample term
			// 2(p+1)(p+2)/(effectiveRuns - p - 2); once p + 3 reaches effectiveRuns, that term is
			// scaled by exp(-(effectiveRuns - p - 3)) so the divisor never nears zero. With p = 2:
			// 20.79 - 3·ln 30 ≈ 10.59, minus 24/26 ≈ 0.92, gives crit ≈ 9.67 and AICc ≈ -9.67.
			crit = aic - Math.log(this.effectiveRuns) * (nPars + 1);
			if (nPars + 3 < this.effectiveRuns) {
				crit -= 2.0D * (nPars + 1) * (nPars + 2) / (this.effectiveRuns - nPars - 2.0D);
			} else {
				crit = crit - 2.0D * (nPars + 1) * (nPars + 2) * Math.exp(-(this.effectiveRuns - nPars - 3.0D));
			}
		}
		else {
			// With too few runs, crit is about -1e10, so the AICc is huge and the subset ranks
			// last; beta stays at zero.
			crit = -1.0E+010D - 2.0D * (nPars + 1) * (nPars + 2);
		}

		double aicc = -crit;
		this.evalCount += 1;
		// A NaN score becomes a large finite value, still far above any score from an ordinary
		// fit.
		if (Double.isNaN(aicc)) {
			aicc = Math.sqrt(Double.MAX_VALUE);
		}
		double sigma;
		// The solution receives the residual array shared by this instance.
		individual.setRealValues(this.residuals);
		// Residual variance divides by effectiveRuns - nPars, and falls back to rss when that
		// divisor would not be positive.
		if (nPars < this.effectiveRuns)
		{
			sigma = rss / (this.effectiveRuns - nPars);
		}
		else {
			sigma = rss;
		}

		// Keeps the coefficient array and R² of the lowest AICc so far.
		if (aicc < this.bestAicc)
		{
			this.bestAicc = aicc;
			this.bestCoefficients = beta;
			this.bestR2 = r2;
			logger.log(Level.FINE, " Sigma = " + Math.sqrt(sigma) + " R2 = " + r2 + " adjR2 = " + adjr2 + " AICc = " + aicc + " LL = " + aic + " nX = " + nX + " nPars = " + nPars + " nlinear " + nLinear + " nQuad " + nQuad + " nInter " + nInter + " nRuns = " + this.numRuns + " rss = " + rss + " effnruns " + this.effectiveRuns + " determinant " + determinant + " evals " + this.evalCount + " id " + this.problemId);
		}

		// Order is fixed: AICc, beta, residual variance, packed factor; fitModels reads them by
		// these positions.
		mainList.add(Double.valueOf(aicc));
		mainList.add(beta);
		mainList.add(Double.valueOf(sigma));
		mainList.add(this.packedCovariance);
		return mainList;
	}

	/**
	 * Predicts the response for every run; runs with an observed value keep that value.
	 */
	public double[] predict() {
		// Requires fitModels to have set pointers and coefficients, and uses them as they stand,
		// unscaled or not. Builds the design over every raw position 0..n-1, NaN runs included, so
		// missing responses get a fitted value.
		int nPars = this.pointers.length + 1;
		double[] nX = this.coefficients;
		int Ncol1 = this.rawValues.size();
		double[] Yestimates = new double[Ncol1];
		ArrayList dataSetValues = getDataSet().getValues();
		Integer[] ptrs = new Integer[Ncol1];
		for (int i = 0; i < Ncol1; i++) {
			ptrs[i] = Integer.valueOf(i);
		}
		double[] deletedmaxVal = new double[Ncol1];
		double[][] X = new double[nPars][Ncol1];
		X = MaternKernels.constructXPartial(this.problemId, 0, Ncol1 - 1, ptrs, nPars, this.baseCount, this.pointers, dataSetValues, this.columnMap, X);
		for (int i = 0; i < Ncol1; i++) {
			deletedmaxVal[i] = 0.0D;
		}
		for (int j = 0; j < nPars; j++) {
			double[] XPartial = X[j];
			this.estimate = nX[j];
			for (int i = 0; i < Ncol1; i++) {
				deletedmaxVal[i] += this.estimate * XPartial[i];
			}
		}
		// Observed values come back unchanged and only NaN positions take the model value; raw
		// [1.0, NaN] yields [1.0, fit at position 1].
		for (int i = 0; i < Ncol1; i++) {
			boolean logLog = ((Double)this.rawValues.get(i)).isNaN();
			logLog = !logLog;
			if (!logLog)
				Yestimates[i] = deletedmaxVal[i];
			else
				Yestimates[i] = ((Double)this.rawValues.get(i)).doubleValue();
		}

		return Yestimates;
	}

	/**
	 * Averages the coefficients of the candidate models, weighting each by its AICc.
	 */
	public void fitModels(boolean pYesQuad)
	{
		// With the flag set, only the first model in the run list is kept, and it replaces the
		// list.
		if (pYesQuad)
		{
			int np = getRunList().size();
			ArrayList runListTemp = new ArrayList();
			runListTemp.add(getRunList().get(0));
			setRunList(runListTemp);
		}
		this.runWeights = new double[getRunList().size()];
		// Gathers every term index used by any candidate model.
		ArrayList XPointerAllTemp = new ArrayList();
		for (int i = 0; i < getRunList().size(); i++) {
			int[] pointers = ((BinarySolutionVariable)getRunList().get(i)).getSetIndices();
			for (int j = 0; j < pointers.length; j++)
				XPointerAllTemp.add(Integer.valueOf(pointers[j]));
		}
		Integer[] XPointerArray = (Integer[])XPointerAllTemp.toArray(new Integer[XPointerAllTemp.size()]);
		Arrays.sort(XPointerArray);
		ArrayList XPointerListTemp = new ArrayList();
		int prev = -1;
		int count = 0; int last = 0;
		// Deduplicates the sorted array: models {1,3} and {3,5} give [1,3,3,5], then pointers
		// [1,3,5] and numColumns 4.
		while (count < XPointerArray.length) {
			last = XPointerArray[count];
			if (last > prev) {
				prev = XPointerArray[count];
				XPointerListTemp.add(Integer.valueOf(prev));
			}
			count++;
		}
		Integer[] XPointerArrayTemp = (Integer[])XPointerListTemp.toArray(new Integer[XPointerListTemp.size()]);
		this.pointers = new int[XPointerArrayTemp.length];
		count = 0;
		while (count < XPointerArrayTemp.length) {
			this.pointers[count] = XPointerArrayTemp[count];
			count++;
		}
		this.numColumns = (this.pointers.length + 1);

		double sumEst = 0.0D;
		double minAIC = Double.MAX_VALUE;
		// First pass collects each model's AICc.
		for (int i = 0; i < getRunList().size(); i++) {
			ArrayList mainList = fitModel((BinarySolutionVariable)getRunList().get(i));
			this.runWeights[i] = ((Double)mainList.get(0)).doubleValue();
			minAIC = Math.min(minAIC, this.runWeights[i]);
		}
		// Each weight is exp(-(AICc - min)), normalised to sum 1; AICc 10 and 11 give 1 and 0.368,
		// so weights 0.731 and 0.269. Subtracting the minimum keeps the best model's exponent at
		// 0, so the sum cannot underflow to zero.
		for (int i = 0; i < getRunList().size(); i++) {
			this.runWeights[i] -= minAIC;
			sumEst += Math.exp(-this.runWeights[i]);
		}
		for (int i = 0; i < getRunList().size(); i++)
		{
			this.runWeights[i] = (Math.exp(-this.runWeights[i]) / sumEst);
		}
		this.coefficients = new double[this.numColumns];
		this.variances = new double[this.numColumns];
		this.coefficientScratch = new double[this.numColumns];
		this.covariances = new double[this.numColumns];
		for (int j = 0; j < this.numColumns; j++) {
			this.coefficients[j] = 0.0D;
			this.variances[j] = 0.0D;
			this.coefficientScratch[j] = 0.0D;
		}

		this.sigmaSquared = 0.0D;
		double[][] tempX = new double[getRunList().size()][this.numColumns];
		// Second pass refits each model to get its coefficients, residual variance and factor.
		for (int i = 0; i < getRunList().size(); i++) {
			BinarySolutionVariable solution = (BinarySolutionVariable)getRunList().get(i);
			int[] pointers = solution.getSetIndices();
			ArrayList modelEstimates = fitModel(solution);
			double[] estimates = (double[])modelEstimates.get(1);
			int nEst = estimates.length;
			double[] tempEst = new double[nEst];
			double sigma = ((Double)modelEstimates.get(2)).doubleValue();
			double[] tempCovPacked = (double[])modelEstimates.get(3);
			double[][] tempV = new double[nEst][nEst];
			double[] tempSoln = new double[nEst];
			// Solving against the unit vector e_m gives column m of the inverse of X'X; tempEst
			// keeps its m-th entry, the diagonal element.
			for (int m = 0; m < nEst; m++) {
				for (int k = 0; k < nEst; k++)
					tempV[m][k] = 0.0D;
				tempV[m][m] = 1.0D;
				tempSoln = MaternKernels.solveChol(tempCovPacked, tempV[m], tempSoln, nEst);
				tempEst[m] = tempSoln[m];
			}
			for (int m = 0; m < numColumns; m++)
			{
				tempX[i][m] = 0.0D;
			}
			// Places the model's coefficients at their union positions by binary search on the
			// sorted pointers; terms a model lacks stay 0 in tempX and add nothing to the
			// averages.
			tempX[i][0] = estimates[0];
			this.coefficients[0] += this.runWeights[i] * estimates[0];
			this.variances[0] += this.runWeights[i] * tempEst[0];
			for (int m = 0; m < pointers.length; m++) {
				int idx = pointers[m];
				int xPointer = Arrays.binarySearch(this.pointers, idx);
				tempX[i][(xPointer + 1)] = estimates[(m + 1)];
				this.coefficients[(xPointer + 1)] += this.runWeights[i] * estimates[(m + 1)];
				this.variances[(xPointer + 1)] += this.runWeights[i] * tempEst[(m + 1)];
			}

			// The residual variance is averaged with the same weights.
			this.sigmaSquared += this.runWeights[i] * sigma;
		}
		if (this.aborted) {
			return;
		}

		// Adds the weighted spread of each model's coefficients around the average, divided by
		// sigmaSquared so it shares the units of the inverse-diagonal part; a term absent from a
		// model counts as 0 here.
		for (int i = 0; i < getRunList().size(); i++) {
			for (int m = 0; m < this.numColumns; m++) {
				this.estimate = (tempX[i][m] - this.coefficients[m]);
				this.variances[m] += this.runWeights[i] * this.estimate * this.estimate / this.sigmaSquared;
			}
		}
	}

	/**
	 * Writes a diagnostic summary of the selected variables and coefficients to the log.
	 */
	public void logSummary()
	{
		// Needs fitModels first, which sets runWeights, coefficients, variances and pointers.
		for (int i = 0; i < getRunList().size(); i++) {
			logger.log(Level.FINE, " weight " + this.runWeights[i] + " id " + this.problemId);
		}

		String summary = "\nwell " + this.wellName + " variable " + this.variableName + " id " + this.problemId + " \n";
		summary = summary + " R2 " + this.bestR2 + "  \n";
		summary = summary + " Sigma = " + Math.sqrt(this.sigmaSquared);
		summary = summary + " beta " + this.coefficients.length + " XPointer " + this.pointers.length + " \n";
		summary = summary + " intercept " + this.coefficients[0] + " " + this.variances[0] + " \n";
		for (int i = 0; i < this.pointers.length; i++) {
			int pointer = this.pointers[i];
			summary = summary + " i " + (i + 1) + " pointer " + pointer + " ";
			String product = "";
			String product2 = "";
			// Names each term by its index range: linear, squared as I(...^2), or a pair from
			// linearToPairIndices written as label:label.
			if (pointer < this.baseCount) {
				int id0 = this.columnMap[pointer];
				String tag = (String)getDataSet().categories.get(id0);
				String label = (String)getDataSet().labels.get(id0);
				summary = summary + label + " " + tag;
			}
			else if (pointer < 2 * this.baseCount) {
				int id0 = this.columnMap[(pointer - this.baseCount)];
				String tag = (String)getDataSet().categories.get(id0);
				String label = (String)getDataSet().labels.get(id0);
				summary = summary + "I(" + label + " " + tag + "^2)";
			}
			else {
				int[] jk = MaternKernels.linearToPairIndices(this.baseCount, pointer - 2 * this.baseCount);
				int id1 = this.columnMap[jk[0]];
				int id2 = this.columnMap[jk[1]];
				String name1 = (String)getDataSet().categories.get(id1);
				String name2 = (String)getDataSet().categories.get(id2);
				product = (String)getDataSet().labels.get(id1);
				product2 = (String)getDataSet().labels.get(id2);
				summary = summary + product + " " + name1 + ":" + product2 + " " + name2;
			}
			summary = summary + " " + this.coefficients[(i + 1)] + " " + this.variances[(i + 1)] + " \n";
		}
		logger.log(Level.FINE, summary);
	}

	/**
	 * Converts coefficients fitted on scaled predictors to coefficients expressed on the original units.
	 */
	public void unscaleCoefficients()
	{
		// Treats each predictor as scaled by (x - offset)/scale and the response likewise, with
		// offsets and scales looked up by dataset column id.
		double intercept = this.coefficients[0];
		for (int i = 0; i < this.pointers.length; i++) {
			// A linear term b(x - m)/s adds -b·m/s to the intercept and gives x the slope b/s; b =
			// 3, m = 10, s = 2 give -15 and 1.5, and the variance is divided by s² = 4.
			if (this.pointers[i] < this.baseCount) {
				int id = this.columnMap[this.pointers[i]];
				double mean = dataSet.offsets.get(id).doubleValue();
				double sig = dataSet.scales.get(id).doubleValue();
				intercept -= this.coefficients[(i + 1)] * mean / sig;
				this.coefficients[(i + 1)] = (this.coefficients[(i + 1)] / sig);
				this.variances[(i + 1)] = (this.variances[(i + 1)] / (sig * sig));
			}
			else if (this.pointers[i] < 2 * this.baseCount)
			{
				int id = this.columnMap[(this.pointers[i] - this.baseCount)];
				double mean = dataSet.offsets.get(id).doubleValue();
				double sig = dataSet.scales.get(id).doubleValue();
				// Expands b((x-m)/s)^2: b·m²/s² goes to the intercept, b/s² to the square term and
				// -2·b·m/s² to the linear term of x.
				double b = this.coefficients[(i + 1)];
				intercept += b * mean * mean / (sig * sig);
				this.coefficients[(i + 1)] = (b / (sig * sig));
				// pointers is sorted ascending and linear indices lie below baseCount, so every
				// linear coefficient is already converted when a square or pair term adjusts it.
				// If the matching linear term is not in the model, only "Not Found" is logged.
				boolean found = false; int j = 0;
				while ((!found) && (j < this.pointers.length)) {
					int pt = this.pointers[j];
					if (pt < this.baseCount) {
						int id2 = this.columnMap[pt];
						if (id2 == id) {
							this.coefficients[(j + 1)] -= 2.0D * b * mean / (sig * sig);
							found = true;
						}
					}
					j++;
				}
				if (!found)
					logger.log(Level.FINE, "Not Found");
			}
			else
			{
				int[] mn = MaternKernels.linearToPairIndices(this.baseCount, this.pointers[i] - 2 * this.baseCount);
				int id0 = this.columnMap[mn[0]];
				int id2 = this.columnMap[mn[1]];
				double meanX = dataSet.offsets.get(id0).doubleValue();
				double meanZ = dataSet.offsets.get(id2).doubleValue();
				double sigX = dataSet.scales.get(id0).doubleValue();
				double sigZ = dataSet.scales.get(id2).doubleValue();
				// Expands b(x-mx)(z-mz)/(sx·sz): the constant b·mx·mz/(sx·sz) goes to the
				// intercept, -b·mz/(sx·sz) to the linear term of x and -b·mx/(sx·sz) to that of z.
				double b = this.coefficients[(i + 1)];
				intercept += b * meanX * meanZ / (sigX * sigZ);
				this.coefficients[(i + 1)] = (b / (sigX * sigZ));

				boolean found = false; int j = 0;
				while ((!found) && (j < this.pointers.length))
				{
					int pt = this.pointers[j];
					if (pt < this.baseCount) {
						int id3 = this.columnMap[pt];
						if (id3 == id0) {
							this.coefficients[(j + 1)] -= b * meanZ / (sigX * sigZ);
							found = true;
						}
					}
					j++;
				}
				if (!found)
					logger.log(Level.FINE, "Not Found");
				found = false; j = 0;
				while ((!found) && (j < this.pointers.length))
				{
					int pt = this.pointers[j];
					if (pt < this.baseCount) {
						int id3 = this.columnMap[pt];
						if (id3 == id2) {
							this.coefficients[(j + 1)] -= b * meanX / (sigX * sigZ);
							found = true;
						}
					}
					j++;
				}
				if (!found)
					logger.log(Level.FINE, "Not Found");
			}
		}
		// Maps the response back as y = scale·y' + offset, using the column problemId; with scale
		// 5 and offset 100, an intercept of -15 becomes 25, a slope of 1.5 becomes 7.5, and
		// variances grow by 25.
		double scale = dataSet.scales.get(this.problemId).doubleValue();
		double offset = dataSet.offsets.get(this.problemId).doubleValue();
		intercept = intercept * scale + offset;
		for (int i = 0; i < this.pointers.length; i++) {
			this.variances[(i + 1)] = (this.variances[(i + 1)] * (scale * scale));
			this.coefficients[(i + 1)] = (this.coefficients[(i + 1)] * scale);
		}
		this.coefficients[0] = intercept;
		this.variances[0] = (this.variances[0] * (scale * scale));
	}

	public ArrayList getCachedEstimates() {
		return this.cachedEstimates;
	}

	public void setCachedEstimates(ArrayList cachedEstimates) {
		this.cachedEstimates = cachedEstimates;
	}

	/**
	 * Clears working buffers, the cached estimates and the run list.
	 */
	public void reset() {
		// After reset, allocate and setRunList must be called again before fitModel or fitModels,
		// since both use the cleared buffers and list.
		this.designMatrix = ((double[][])null);
		this.packedCovariance = null;
		setCachedEstimates((ArrayList)null);
		setRunList(null);
		this.leverages = null;
		this.stdResiduals = null;
		this.deviations = null;
		this.partialSums = null;
		this.rowSums = null;
	}

	public ArrayList getRunList() {
		return this.runList;
	}

	public void setRunList(ArrayList runList) {
		this.runList = runList;
	}

	public RiskSimulation getDataSet() {
		return this.dataSet;
	}

	public void setDataSet(RiskSimulation dataSet) {
		this.dataSet = dataSet;
	}

	public Integer[] getColumnMap() {
		return this.columnMap;
	}

	public void setColumnMap(Integer[] columnMap) {
		this.columnMap = columnMap;
	}

	public Boolean[] getBoolFlags() {
		return this.boolFlags;
	}

	public void setBoolFlags(Boolean[] boolFlags) {
		this.boolFlags = boolFlags;
	}

	/**
	 * Estimates the effective number of independent observations from the initial response series.
	 */
	public void estimateEffectiveRuns() {
		int icount = this.dataSet.size;
		double totalrho = 0.0D;
		int ilag = 1;
		double xMu = 0.0D;
		// Mean and sum of squared deviations of the kept responses, the normaliser for the
		// autocorrelations.
		for (int i = 0; i < this.numRuns; i++) {
			xMu += this.responses[i];
		}
		xMu /= this.numRuns;
		double xxdelT = 0.0D;
		for (int i = 0; i < this.numRuns; i++) {
			xxdelT += (this.responses[i] - xMu) * (this.responses[i] - xMu);
		}
		double rho = 0.0D;
		double prevRho = Double.MAX_VALUE;
		// Sum autocorrelations of consecutive lag pairs while they stay positive and non-increasing
		while (ilag < this.numRuns / 2) {
			// Each pass adds the lag-l and lag-(l+1) autocorrelations and moves l on by two, so
			// with 10 runs lags 1 to 4 are tried. The loop ends on a negative or NaN sum (NaN when
			// all responses are equal, since xxdelT is then 0) or on a sum larger than the
			// previous pair's.
			double rho1 = 0.0D;
			double rho2 = 0.0D;
			for (int i = ilag; i < this.numRuns; i++) {
				rho1 += (this.responses[i] - xMu) * (this.responses[(i - ilag)] - xMu);
			}
			ilag++;
			for (int i = ilag; i < this.numRuns; i++) {
				rho2 += (this.responses[i] - xMu) * (this.responses[(i - ilag)] - xMu);
			}

			rho = rho1 / xxdelT + rho2 / xxdelT;
			if (!(rho >= 0.0D)) {
				break;
			}
			if (rho > prevRho) {
				break;
			}
			prevRho = rho;
			totalrho += rho;
			ilag++;
		}
		logger.log(Level.FINE, " totalrho = " + totalrho + " rho " + rho + " ilag " + ilag + " id " + this.problemId);
		// Effective runs are numRuns / (1 + 2·total), floored at 30; 100 runs with total 0.5 give
		// 50, while 40 runs with total 1 give 13.3, raised to 30. The floor can exceed numRuns.
		this.effectiveRuns = (this.numRuns / (1.0D + 2.0D * totalrho));
		if (this.effectiveRuns < 30.0D)
		{
			this.effectiveRuns = 30.0D;
		}
	}
}
