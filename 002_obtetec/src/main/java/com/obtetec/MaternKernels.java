/*
 * Numerical routines for coordinates in [-0.5, 0.5]: random space-filling designs, packed
 * upper-triangle factorization and solves, polynomial design rows, Matérn-type correlations with
 * their derivatives, normal log-CDF helpers and a recursive Hamiltonian trajectory sampler.
 * Matrices move between methods as flat arrays holding the upper triangle row by row.
 * constructRMatern5 and generateXTX therefore produce exactly what factorChol consumes, and
 * solveChol reads its output back. Points are fetched from a list through index arrays, and
 * optional tables snap coordinates to level centres through lookupQuantized. Each timed routine
 * adds its nanoseconds to a shared static counter that resetTimers clears and logTimers reports.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.math3.random.RandomDataImpl;

/**
 *
 * Defines matern covariance kernels. On the unit cube coordinates should go from -0.5 to 0.5
 */
public class MaternKernels {
	private static int processorCount=Runtime.getRuntime().availableProcessors();
	/**
	 * Series starting values read by logNormalCdf, one per expansion point 2i for i from 0 to 8;
	 * entry 8 also feeds the tail formula used from |x| 16 on. It must stay declared above the
	 * logPhi constants, because static fields initialize in text order and those constants call
	 * logNormalCdf while the class loads.
	 */
	private static double[] cdfCoefficients = new double[] {
		 1.2533141373155003,
		 0.4213692292880545 ,
		 0.23665238291356067 ,
		 0.16237766089686745 ,
		 0.1231319632579323 ,
		 0.09902859647173193 ,
		 0.08276628650136918 ,
		 0.07106958053885211 ,
		 0.0622586659950262 
	};
	/**
	 * Nanosecond totals per routine: each timed method adds its System.nanoTime difference to one
	 * of these plain static longs, resetTimers sets them back to zero and logTimers prints them in
	 * milliseconds.
	 */
	public static long constructOneDerXTime=0L;
	public static long constructOnePhiMatern4Time=0L;
	public static long constructOnePhiMaternDer4Time=0L;
	public static long constructOneXTime=0L;
	public static long constructPhiMatern4Time=0L;
	public static long constructRMatern5Time=0L;
	public static long constructXTime=0L;
	public static long factorCholTime=0L;
	public static long factorCholPosTime=0L;
	public static long generateXTXTime=0L;
	public static long generateXYTime=0L;
	public static long matern5Time=0L;
	public static long maternDer5Time=0L;
	public static long multCholTime=0L;
	/**
	 * divideBySqrtDiagonal adds to this counter, while multiplyDiagonal adds to solveDiagCholTime.
	 */
	public static long multUpperCholTTime=0L;
	public static long pMinvpTime=0L;
	public static long solveCholTime=0L;
	public static long solveDiagCholTime=0L;
	public static long solveUpperCholTime=0L;
	public static long solveUpperCholTTime=0L;
	/**
	 * Wall-clock start in milliseconds, set by resetTimers; logTimers reports the time elapsed
	 * since then.
	 */
	public static long startMillis=0L;
	private static String optimizerName = "BFGS";
	/**
	 * Log of the unit normal CDF at -1
	 */
	private final static double logPhiLower = logNormalCdf(-1);

	/**
	 * Log of the unit normal CDF at 1
	 */
	private final static double logPhiUpper = logNormalCdf(1);

	/**
	 * Log of the unit normal probability between -1 and 1, normalizes truncated probabilities
	 */
	public final static double logTruncConst = logPhiUpper + Math.log(1-Math.exp(logPhiLower-logPhiUpper));
	/**
	 * Kernel fallbacks log here at FINE, and exceptions caught in constructX, constructXPartial
	 * and residualMoments at SEVERE.
	 */
	private static final Logger logger = Logger.getLogger("ObteTec");
	private static double stepEpsilon = Math.pow(2.0, -8);

	/**
	 * Returns numberSamples rows of needed coordinates in [-0.5, 0.5). Within each row a fresh
	 * random permutation gives every coordinate its own stratum of width 1/needed, and a uniform
	 * draw places it inside. Example with needed 3: the permutation [2,0,1] has centre stratum 1,
	 * which is skipped, so coordinate 1 lands in [1/6, 1/2), coordinate 2 in [-1/2, -1/6) and
	 * coordinate 0 stays 0.0.
	 */
	public static double[][] sampleLatinHypercube(int needed, int numberSamples) {
		// with an odd dimension count the first coordinate is pinned to the centre
		int needEven=1;
		// needEven ends as 1 for an odd count and 0 for an even one; only the odd case takes the
		// centred branch.
		if(needed%2==0)
			needEven=0;
		double[][] lhs=new double[numberSamples][needed];
		// Both generators are created unseeded on each call, so repeated calls give different
		// designs.
		Random rngEngine=new Random();
		RandomDataImpl rd = new RandomDataImpl();
		for (int iOuter = 0; iOuter < numberSamples; iOuter++) {
			// nextPermutation(needed, needed) returns all strata 0 to needed-1 in random order.
			int[] tempSampleIndices=rd.nextPermutation(needed, needed);
			if(needEven==1)
			{
				lhs[iOuter][0]=0.0;
				// innerFirst is the next free slot after the pinned coordinate 0; it advances only
				// on kept strata, so the needed-1 non-centre strata fill slots 1 to needed-1
				// exactly.
				int innerFirst =1;
				for (int inner = 0; inner < needed; inner++) {
					// skip the stratum at the centre
					if(tempSampleIndices[inner]*2!=needed-1 ){
						double rand=(-0.5+(tempSampleIndices[inner]+rngEngine.nextDouble())/needed);
						lhs[iOuter][innerFirst]=rand;
						innerFirst=innerFirst+1;
					}
				}
			}
			else
			{
				for (int inner = 0; inner < needed; inner++) {
					double rand=(-0.5+(tempSampleIndices[inner]+rngEngine.nextDouble())/needed);
					lhs[iOuter][inner]=rand;
				}
			}
		}
		return lhs;
	}

	/**
	 * Builds a randomized design with one row per field name and size columns. Fields starting
	 * with P take distinct slots of the fixed tX levels; other fields ending in _1 take distinct
	 * slots among the tX levels the P fields left free plus one padding slot per _1 field; fields
	 * ending in _2 take distinct slots of the fixed p levels plus one padding slot per _2 field. A
	 * field matching none of these keeps 0 and leaves as -0.5.
	 */
	public static double[][] buildDesignMatrix(int size, String[] energyFields) {
		// inc0 and inc1 count the fixed levels filled in below for tX and p; a column needs p0 at
		// most inc0, or nextPermutation throws.
		int inc0 = 38;
		int inc1 = 38;
		int p0 = 0;
		int p1 = 0;
		int p2=0;
		int n = energyFields.length;
		List<Integer> tXList = new ArrayList<Integer>();
		List<Integer> pList = new ArrayList<Integer>();
		List<Integer> qList = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			if (energyFields[i].startsWith("P")) {
				p0 = p0 + 1;
				tXList.add(i);
			} else {
				if (energyFields[i].endsWith("_1")) {
					p1 = p1 + 1;
					pList.add(i);
				}
				if (energyFields[i].endsWith("_2")) {
					p2 = p2 + 1;
					qList.add(i);
				}
			}
		}
		int p1L = p1;
		int p2L = p2;
		// Padding slots are set to 6000 below, so the _1 pool of inc0 - p0 + p1 slots and the _2
		// pool of inc1 + p2 slots are always large enough for their fields.
		double tX[] = new double[inc0 + p1L];
		double p[] = new double[inc1 + p2L];
		// used marks which tX slots the P fields took in the current column, so the _1 fields
		// choose only from the rest.
		boolean used[] = new boolean[inc0 + p1L];
		tX[0] = 829.0;
		tX[1] = 928.0;
		tX[2] = 1134.0;
		tX[3] = 1270.0;
		tX[4] = 1479.0;
		tX[5] = 1617.0;
		tX[6] = 1738.0;
		tX[7] = 2055.0;
		tX[8] = 2280.0;
		tX[9] = 2350.0;
		tX[10] = 2440.0;
		tX[11] = 2620.0;
		tX[12] = 2710.0;
		tX[13] = 2800.0;
		tX[14] = 2980.0;
		tX[15] = 3070.0;
		tX[16] = 3160.0;
		tX[17] = 3340.0;
		tX[18] = 3430.0;
		tX[19] = 3520.0;
		tX[20] = 3700.0;
		tX[21] = 3790.0;
		tX[22] = 3880.0;
		tX[23] = 4060.0;
		tX[24] = 4150.0;
		tX[25] = 4240.0;
		tX[26] = 4420.0;
		tX[27] = 4510.0;
		tX[28] = 4600.0;
		tX[29] = 4780.0;
		tX[30] = 4870.0;
		tX[31] = 4960.0;
		tX[32] = 5050.0;
		tX[33] = 5230.0;
		tX[34] = 5320.0;
		tX[35] = 5410.0;
		tX[36] = 5590.0;
		tX[37] = 5680.0;

		p[0] = 821.0;
		p[1] = 911.0;
		p[2] = 1001.0;
		p[3] = 1181.0;
		p[4] = 1271.0;
		p[5] = 1361.0;
		p[6] = 1541.0;
		p[7] = 1631.0;
		p[8] = 1721.0;
		p[9] = 1901.0;
		p[10] = 1991.0;
		p[11] = 2081.0;
		p[12] = 2261.0;
		p[13] = 2351.0;
		p[14] = 2441.0;
		p[15] = 2621.0;
		p[16] = 2711.0;
		p[17] = 2801.0;
		p[18] = 2981.0;
		p[19] = 3071.0;
		p[20] = 3161.0;
		p[21] = 3341.0;
		p[22] = 3431.0;
		p[23] = 3521.0;
		p[24] = 3701.0;
		p[25] = 3791.0;
		p[26] = 3881.0;
		p[27] = 4061.0;
		p[28] = 4151.0;
		p[29] = 4241.0;
		p[30] = 4421.0;
		p[31] = 4511.0;
		p[32] = 4601.0;
		p[33] = 4781.0;
		p[34] = 4871.0;
		p[35] = 4961.0;
		p[36] = 5141.0;
		p[37] = 5231.0;

		// Padding value 6000 becomes exactly 0.5 after the final scaling.
		for (int i = inc0; i < inc0+p1L; i++)
			tX[i] = 6000.0;
		for (int i=inc1; i<inc1+p2L; i++) 
			p[i] = 6000.0;
		double [][] x = new double[n][size];
		Random rngEngine = new Random();
		RandomDataImpl rd = new RandomDataImpl();
		// Each column is an independent draw, which is why used is reset at its start.
		for (int i0 = 0; i0 < size; i0++) {
			for (int sampleNum = 0; sampleNum < inc0+p1L; sampleNum++)
				used[sampleNum] = false;

			// The guard keeps nextPermutation from being called with a count of zero, which
			// commons-math rejects; otherwise it yields p0 distinct slot indices out of inc0.
			int tempSampleIndices[] = p0 > 0 ? rd.nextPermutation(inc0, p0) : new int[0];
			for (int k = 0; k < p0; k++) {
				x[tXList.get(k)][i0] = tX[tempSampleIndices[k]];
				used[tempSampleIndices[k]] = true;
			}

			// allOtherOne collects, in slot order, the inc0 + p1L - p0 tX values not taken above,
			// padding included; the permutation below draws from exactly that many.
			double allOtherOne[] = new double[inc0 + p1L - p0];
			int pCounter = 0;
			for (int sampleNum = 0; sampleNum < inc0 + p1L; sampleNum++) {
				if (!used[sampleNum]) {
					allOtherOne[pCounter] = tX[sampleNum];
					pCounter = pCounter + 1;	
				}
			}

			int tempIndices1[] = p1 > 0 ? rd.nextPermutation(inc0 - p0 + p1L, p1) : new int[0];
			for (int k = 0; k < p1; k++) {
				x[pList.get(k)][i0] = allOtherOne[tempIndices1[k]];
			}

			int tempIndices2[] = p2 > 0 ? rd.nextPermutation(inc1 + p2L, p2) : new int[0];
			for (int k = 0; k < p2; k++) {
				x[qList.get(k)][i0] = p[tempIndices2[k]];		
			}

			// Example: 829 becomes -0.5 + 829/6000, about -0.362; an unassigned field stays at 0
			// and becomes -0.5.
			for (int k = 0; k < n; k++)
				x[k][i0] = -0.5 + x[k][i0] / 6000.0;
		}
		return x;
	}

	/**
	 * Factors a symmetric matrix stored as its packed upper triangle, row k holding entries (k,k)
	 * to (k,rank-1), as A = U^T D U with unit upper U, overwriting and returning the same array.
	 * Example: [4,2,3] for [[4,2],[2,3]] becomes [0.25,0.5,0.5], since d_0 is 4, 2 = 0.5*4 and 3 =
	 * 0.5*0.5*4 + d_1 with d_1 2.
	 */
	public static double[] factorChol (double st[], int rank) {
		// in-place packed factorization: diagonal entries become reciprocals, off-diagonals multipliers
		long time=System.nanoTime();
		double tm, td[];
		// Pivots below sqrt(Double.MIN_VALUE), negative ones included, are raised to it, so
		// singular or indefinite input still yields finite reciprocals, but then the factor no
		// longer reproduces the input exactly.
		double eps = Math.sqrt(Double.MIN_VALUE);
		int i, j, k, pp, pn, jq, dp = 0;
		int il=0, jL=0, iL=0;

		td = st;
		for (k = 0; k < rank; k++) {
			if (td[dp] < eps)  // avoid divide by 0
				td[dp] = eps;
			td[dp] = 1.0 / td[dp];
			// pp walks row k right of the diagonal, and pn starts at diagonal (k+1,k+1), because
			// row k spans rank-k slots.
			pp = dp + 1;
			pn = dp + rank - k;
			for (i = k+1; i < rank; i++) {
				// tm is a_ki/d_k; the inner loop subtracts a_kj*tm from a_ij for each j past i,
				// with il walking row k and iL walking row i.
				tm = td[pp] * td[dp];
				il = pp + 1;
				iL = pn + 1;
				for (j = i+1; j < rank; j++) {
					// run along row to diagonal
					td[iL] -= td[il] * tm;
					il++;
					iL++;
				}
				// The diagonal a_ii is updated before a_ki is overwritten with its multiplier,
				// because the update still needs the unscaled value.
				td[pn] -= td[pp] * tm;
				td[pp] = tm;  // save multiplier
				pp++;
				pn = pn + rank - i ; // increment to (i+1,i+1)
			}
			dp += rank - k; // increment to (i+1,i+1)
		}
		long time0=System.nanoTime()-time;
		factorCholTime=factorCholTime+time0;
		return td;
	}

	/**
	 * Solves A x = sy from the packed output of factorChol in three passes: forward elimination,
	 * scaling by the stored reciprocal pivots, back substitution. sy is copied into sx first and
	 * left unchanged; sx is overwritten and returned. Example with the factor [0.25,0.5,0.5] and
	 * sy [6,5]: forward gives [6,2], scaling [1.5,1], back substitution [1,1], and [[4,2],[2,3]]
	 * times [1,1] is [6,5].
	 */
	public static double[] solveChol(double lc[], double[] sy,double sx[],int rank) {
		double sum;
		int i, j, k;
		long time0=System.nanoTime();
		System.arraycopy(sy, 0, sx, 0, rank);

		// solve cholesky
		k = 0;
		for (i = 0; i < rank; i++) {
			sum = sx[i];
			for (j = 1+i; j < rank; j++) {
				// lc[k - i + j] is entry (i,j), with k the slot where row i starts.
				sx[j] -= sum * lc[k - i + j];
			}
			k += rank - i;
		}
		// solve diagonal
		k = 0;
		for (i = 0; i < rank; i++) {
			sx[i] *= lc[k];
			k += rank - i;
		}
		// solve transpose
		k = rank * (rank + 1) / 2 - 2;
		for (i = rank - 2; i >= 0; i--) {
			sum = 0.0;
			for (j = 1+i; j < rank; j++) {
				sum += lc[k - i - 1+j] * sx[j];
			}
			sx[i] -= sum;
			k -= rank - i + 1;
		}
		long time1=System.nanoTime();
		solveCholTime=solveCholTime+(time1-time0);
		return sx;
	}

	/**
	 * Multiplies scd elementwise by d into sch, which is overwritten and returned; with lh as d
	 * this turns a momentum into the velocity used by leapfrogStep and isValidU.
	 */
	public static double[] multiplyDiagonal(double d[], double[]scd, double sch[],int rank) {
		int i;
		long time0=System.nanoTime();
		System.arraycopy(scd, 0, sch, 0, rank);

		for (i = 0; i < rank; i++)
			sch[i] *= d[i];
		long time1=System.nanoTime();
		solveDiagCholTime=solveDiagCholTime+(time1-time0);
		return sch;
	}

	/**
	 * Runs only the forward-elimination pass of solveChol on the packed factor from factorChol, in
	 * place on sy, which it returns.
	 */
	public static double[] solveUpperChol(double uc[],double[] sy,int rank) {
		double sum;
		int i, j;
		int ik = 0;
		long time0=System.nanoTime();
		for (i = 0; i < rank; i++) {
			sum = sy[i];
			for (j = 1+i; j < rank; j++) {
				sy[j] -= sum * uc[ik - i + j];
			}
			ik += rank - i;
		}
		long time1=System.nanoTime();
		solveUpperCholTime=solveUpperCholTime+(time1-time0);
		return sy;
	}

	/**
	 * Runs only the back-substitution pass of solveChol, in place on sy, with the same row-start
	 * bookkeeping; solveUpperChol, a scaling by the stored reciprocal pivots and this pass
	 * together give solveChol.
	 */
	public static double[] solveUpperCholT(double uc[], double[]sy, int rank) {
		double sum;
		int i, j;
		int ik;
		long time0=System.nanoTime();
		ik = rank * (rank + 1) / 2 - 2;
		for (i = rank - 2; i >= 0; i--) {
			sum = 0.0;
			for (j = 1+i; j < rank; j++) {
				sum += uc[ik - i - 1+j] * sy[j];
			}
			sy[i] -= sum;
			ik -= rank - i + 1;
		}
		long time1=System.nanoTime();
		solveUpperCholTTime=solveUpperCholTTime+(time1-time0);
		return sy;
	}

	/**
	 * Returns a new array of scd[i]/sqrt(d[i]). hamiltonianStep applies it to standard normal
	 * draws, so pMinvp of the result with the same d equals the sum of the squared draws.
	 */
	public static double[] divideBySqrtDiagonal(double d[], double[]scd, double sch[],int rank) {
		int i;
		long time0=System.nanoTime();
		double[]sy=new double[rank];
		for (i = 0; i < rank; i++){
			sy[i] = scd[i]/Math.sqrt(d[i]);
		}
		long time1=System.nanoTime();
		multUpperCholTTime=multUpperCholTTime+(time1-time0);
		return sy;
	}

	/**
	 * Returns the sum of sx[i]^2 * d[i] over coordinates whose fixed entry is zero, or over all of
	 * them when fixed is null; the samplers use half of it as the kinetic energy. Example: d
	 * [2,1], sx [1,3] and fixed [0,1] give 2.
	 */
	public static double pMinvp(double d[], double sx[],int fixed[]) {
		double retValue = 0.0;
		double tp[] = null;
		long time0=System.nanoTime();
		int tempP=sx.length;
		tp = new double[sx.length];
		System.arraycopy(sx, 0, tp, 0, tempP);

		for (int i = 0; i < sx.length; i++) {
			if(fixed==null || fixed[i]==0)
				retValue += tp[i]*tp[i]*d[i];
		}
		long time1=System.nanoTime();
		pMinvpTime=pMinvpTime+(time1-time0);
		return retValue;
	}

	public static double[] residualAfterRounding(double observedPs[]) {
		// folds each value back into [-0.5, 0.5] in place and returns the shift applied
		double[]valResult;
		int i;
		int temp1P=observedPs.length;
		valResult=new double[observedPs.length];
		for (i = 0; i < temp1P; i++){
			valResult[i] = observedPs[i];
			// The Long range check keeps Math.round from saturating; values that far out are
			// pinned to the wall they passed.
			if (observedPs[i] > 0.5)
				if (observedPs[i] + 1.0 > Long.MAX_VALUE)
				{
					// not numeric any more; leave it at the largest allowed value
					observedPs[i] = 0.5;
				}
				else
				{
					// round counts whole unit widths beyond the wall. An even count means an odd
					// number of reflections, so the value is measured down from 0.5. Example: 0.7
					// gives round 0 and 0.3 with shift 0.4; 1.7 gives round 1 and -0.3 with shift
					// 2.0.
					long round =Math.round(Math.floor(observedPs[i]-0.5));
					double valObserved =observedPs[i] -0.5 -round*1.0;
					if (round%2==0) {
						observedPs[i] =0.5 -valObserved;
					}
					else {
						observedPs[i] =-0.5 +valObserved;
					}
				}
			else if (observedPs[i] < -0.5) {
				if (observedPs[i] - 1.0 < Long.MIN_VALUE) {
					observedPs[i] =-0.5;
				}
				else {
					// Mirror image of the branch above: -0.7 gives round 0 and -0.3, and -1.7
					// gives round 1 and 0.3.
					long round = Math.round(Math.floor(-observedPs[i] -0.5));
					double  valObserved = -observedPs[i] - 0.5 - round * 1.0;
					if (round%2==0) {
						observedPs[i] =-0.5+valObserved;
					}
					else{
						observedPs[i] = 0.5 - valObserved;
					}
				}
			}
			// The shift is taken against the value copied before folding, so values already inside
			// get 0.
			valResult[i] =valResult[i] - observedPs[i];
		}
		return valResult;
	}

	/**
	 * Single-value form of the fold in residualAfterRounding, returning the folded value rather
	 * than the shift. The fold is a triangle wave of period 2, so 2.3 becomes 0.3 and -2.3 becomes
	 * -0.3.
	 */
	public static double wrapToHalfUnit(double val0) {
		double original = val0;
		double valResult;
		if (val0 >0.5) {
			if (val0 +1 > Long.MAX_VALUE) {
				// not numeric any more; leave it at the largest allowed value
				val0 =0.5;
			}
			else {
				long round = Math.round(Math.floor(val0 - 0.5));
				double valObserved = val0 - 0.5 - round * 1.0;
				if (round%2==0) {
					val0 =0.5 -valObserved;
				}
				else{
					val0 =-0.5 +valObserved;
				}
			}
		}
		else if (val0 < -0.5) {
			if (val0 - 1 < Long.MIN_VALUE) {
				val0 =-0.5;
			}
			else {
				long round = Math.round(Math.floor(-val0 - 0.5));
				double valObserved = -val0 - 0.5 - round * 1.0;
				if (round%2==0) {
					val0 =-0.5 +valObserved;
				}
				else {
					val0 =0.5 -valObserved;
				}
			}
		}
		valResult=val0;
		return valResult;
	}

	public static double[] quantizeVector(double[]x0, int[]levels) {
		// snaps each coordinate with levels to the centre of its level, in place
		double quantum, newX, roundX;
		for(int i=0; i<x0.length; i++){
			// A null levels array or a count of zero or less leaves the coordinate untouched.
			// Example with 4 levels and 0.1: 0.6*4-0.5 = 1.9 rounds to level 2, whose centre is
			// 2.5/4-0.5 = 0.125. The clamps keep values at or past the walls on the outermost
			// levels.
			if (levels!=null && levels[i] > 0) {
				quantum = x0[i] + 0.5;
				newX = quantum*levels[i] -0.5;
				roundX = Math.round(newX);
				if (roundX > levels[i]- 1) roundX = levels[i] -1;
				if (roundX < 0.0) roundX = 0.0;
				x0[i] = (0.5 + Math.round(roundX)) / levels[i] - 0.5;
			}
		}
		return x0;
	}

	/**
	 * Scalar form of quantizeVector with the same rounding and clamping; a count of zero or less
	 * returns x0 unchanged.
	 */
	public static double quantizeValue(double x0,int levels) {
		double quantum, newX, roundX;
		if (levels> 0) {
			quantum = x0 + 0.5;
			newX = quantum*levels -0.5;
			roundX = Math.round(newX);
			if (roundX > levels-1) roundX = levels -1;
			if (roundX < 0.0) roundX = 0.0;
			x0 = (0.5 + Math.round(roundX)) / levels - 0.5;
		}
		return x0;
	}

	/**
	 * Writes into xtx the packed upper triangle of the Gram matrix of the first start rows of x,
	 * each row taken over its first temp1P entries, in the row-major packing factorChol reads. xtx
	 * needs start*(start+1)/2 slots, and sx is scratch receiving a copy of row i. Example with
	 * start 2: the slots hold row0·row0, row0·row1, row1·row1.
	 */
	public static double[] generateXTX(double x[][], double xtx[],double []sx,int start, int temp1P) {
		double svx1, svx2, svx3;
		int i, j, k, ixr;

		long timeStart=System.nanoTime();
		ixr = 0;
		for (i = 0; i < start; i++) {
			System.arraycopy(x[i],0, sx, 0, temp1P);
			// unrolled by three rows
			for (j = i; j < start-2; j += 3){
				svx1 = 0.0;
				svx2 = 0.0;
				svx3 = 0.0;
				double[]x0=x[j];
				double[]x1=x[j+1];
				double[]x2=x[j+2];
				for (k = 0; k < temp1P; k++){
					svx1 +=sx[k] * x0[k];
					svx2 +=sx[k]  *  x1[k];
					svx3 +=sx[k]  *  x2[k];
				}
				xtx[ixr++] = svx1;
				xtx[ixr++] = svx2;
				xtx[ixr++] = svx3;
			}

			// Remainder loop for the last one or two j that do not fill a block of three.
			for (; j < start; j++) {
				svx1 = 0.0;
				double[]x0=x[j];
				for (k = 0; k < temp1P; k++)
					svx1 +=sx[k] *x0[k];
				xtx[ixr++] = svx1;
			}
		}
		long timeStop=System.nanoTime();
		generateXTXTime=generateXTXTime+(timeStop-timeStart);
		return xtx;
	}

	/**
	 * Returns a new array whose entry i is row i of x dotted with xTyr over the first temp1P
	 * entries, for i below start, two rows per pass and a tail for an odd count.
	 */
	public static double[]generateXY(double x[][], double xTyr[],int start, int stop, int temp1P) {
		double svx1, svx2;
		int i, j;
		double[]newXTY=new double[start];
		long timeStart=System.nanoTime();
		for (i = 0; i < start-1; i+=2) {
			svx1 = 0.0;
			svx2 = 0.0;
			double []x0=x[i];
			double []x1=x[i+1];
			for (j = 0; j < temp1P; j++){
				svx1 += x0[j]*xTyr[j];
				svx2 += x1[j]*xTyr[j];
			}
			newXTY[i]=svx1;
			newXTY[i+1]=svx2;
		}
		for (; i < start; i++) {
			svx1 = 0.0;
			double []x0=x[i];
			for (j = 0; j < temp1P; j++){
				svx1 += x0[j]*xTyr[j];
			}
			newXTY[i]=svx1;
		}

		long timeStop=System.nanoTime();
		generateXYTime=generateXYTime+(timeStop-timeStart);
		return newXTY;
	}

	/**
	 * Same as generateXY, but entry i uses row index[i] of x, so index needs at least start
	 * entries; its time goes to generateXYTime too.
	 */
	public static double[]generateXYIndexed(double x[][], int index[],double xTyr[],int start, int temp1P) {
		double svx1, svx2;
		int i, j;
		double[]newXTY=new double[start];
		long timeStart=System.nanoTime();
		for (i = 0; i < start-1; i+=2) {
			svx1 = 0.0;
			svx2 = 0.0;
			double []x0=x[index[i]];
			double [] x1=x[index[i+1]];
			for (j = 0; j < temp1P; j++){
				svx1 += x0[j]*xTyr[j];
				svx2 += x1[j]*xTyr[j];
			}
			newXTY[i]=svx1;
			newXTY[i+1]=svx2;
		}
		for (; i < start; i++) {
			svx1 = 0.0;
			double[]x0=x[index[i]];
			for (j = 0; j < temp1P; j++){
				svx1 += x0[j]*xTyr[j];
			}
			newXTY[i]=svx1;
		}

		long timeStop=System.nanoTime();
		generateXYTime=generateXYTime+(timeStop-timeStart);
		return newXTY;
	}

	/**
	 * Fills columns t0 to g of x, one per point xy.get(z[col]). Row 0 is the constant 1. Row i
	 * from 1 to l-1 is chosen by c = stopCriterion[i-1]: below length it is coordinate
	 * activeParams[c], below 2*length the square of activeParams[c-length], otherwise the product
	 * of the pair linearToPairIndices(length, c-2*length). Example with length 3: c 4 squares
	 * activeParams[1], and c 6 multiplies activeParams[0] by activeParams[1].
	 */
	public static double[][] constructX(int t0,int g,Integer[]z,int l,int length,
			int stopCriterion[],ArrayList<double[]>xy,Integer[]activeParams,
			double[][]x,int[]levels,ArrayList tables,int[] tabStops)
	{
		long time0=System.nanoTime();
		int temp3P=g-t0+1;

		try
		{
			// The inner catch rethrows to the outer one, which logs at SEVERE, so a failure while
			// writing the intercept row is logged and the term rows are still filled.
			try
			{
				for (int i4 = t0; i4 < g+1; i4++)
					x[0][i4] = 1.0;
			}
			catch(Exception e)
			{
				throw(e);
			}
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, "", e);
		}
		for (int i3 = t0; i3 <g+1; i3++) {
			double[]temp1=xy.get(z[i3]);

			for (int i = 1; i<l; i++) {
				if (stopCriterion[i-1] <length) {
					int temp0=activeParams[stopCriterion[i-1]];
					double diff=temp1[temp0];
					// tabStops is indexed by the raw coordinate; a value above -1 names the table
					// lookupQuantized uses, so the coordinate is snapped before it enters the
					// term.
					int tabLoc=tabStops[temp0];
					if(tabLoc>-1)
					{
						diff=lookupQuantized(diff,tabLoc,levels[temp0],tables);
					}
					x[i][i3] = diff;
				}
				else if (stopCriterion[i-1] < 2 * length) {
					int temp0=activeParams[stopCriterion[i-1] - length];
					double diff=temp1[temp0];
					int tabLoc=tabStops[temp0];
					if(tabLoc>-1)
					{
						diff=lookupQuantized(diff,tabLoc,levels[temp0],tables);
					}
					// The square is taken after snapping, so it is the square of the level centre.
					x[i][i3] = diff*diff;
				}
				else {
					int []p2LinMult=linearToPairIndices(length, stopCriterion[i-1] - 2 * length);
					int temp0=activeParams[p2LinMult[0]];
					int temp1L=activeParams[p2LinMult[1]];

					double diff=temp1[temp0];
					double diff1=temp1[temp1L];
					int temp3=tabStops[temp0];
					if(temp3>-1)
					{
						diff=lookupQuantized(diff,temp3,levels[temp0],tables);
					}
					temp3=tabStops[temp1L];
					if(temp3>-1)
					{
						diff1=lookupQuantized(diff1,temp3,levels[temp1L],tables);
					}
					x[i][i3] =diff*diff1;
				}
			}
		}
		long time1=System.nanoTime();
		constructXTime=constructXTime+(time1-time0);
		return x;
	}

	/**
	 * Variant of constructX that writes t1-g+1 columns from column 0, reads points from z[0]
	 * onward, fills cutPointSpace-1 term rows with the same stopCriterion coding and never snaps
	 * coordinates; its time also goes to constructXTime.
	 */
	public static double[][] constructXPartial(int l,int g,int t1,
			Integer[]z,int cutPointSpace,int length,int stopCriterion[],
			ArrayList<double[]>xy,Integer[]activeParams,double[][]x)
	{
		long time0=System.nanoTime();
		int temp3P=t1-g+1;
		try{
			try{
				for (int i4 = 0; i4 < temp3P; i4++)
					x[0][i4] = 1.0;
			}
			catch(Exception e)
			{
				throw(e);
			}
		}
		catch(Exception e)
		{
			logger.log(Level.SEVERE, "", e);
		}

		for (int i3 = 0; i3 <temp3P; i3++) {
			double[]x1=xy.get(z[i3]);

			for (int i = 1; i<cutPointSpace; i++) {
				if (stopCriterion[i-1] <length) {
					int stopLH0=activeParams[stopCriterion[i-1]];
					double diff=x1[stopLH0];
					x[i][i3] = diff;
				}
				else if (stopCriterion[i-1] < 2 * length) {
					int stopLH0=activeParams[stopCriterion[i-1] - length];
					double diff=x1[stopLH0];
					x[i][i3] = diff*diff;
				}
				else {
					int []p2LinMult=linearToPairIndices(length, stopCriterion[i-1] - 2 * length);
					int stopLH0=activeParams[p2LinMult[0]];
					int stopLH1=activeParams[p2LinMult[1]];

					double diff=x1[stopLH0];
					double diff1=x1[stopLH1];
					x[i][i3] =diff*diff1;
				}
			}
		}
		long time1=System.nanoTime();
		constructXTime=constructXTime+(time1-time0);
		return x;
	}

	/**
	 * Evaluates the polynomial with coefficients intheta at the point zy: intheta[0] plus each
	 * coefficient times its term, with terms coded as in constructX. Linear terms count only when
	 * their coordinate index is below g, while square and pair terms always count;
	 * linearGradientPart returns the linear coefficients at or above g instead.
	 */
	public static double quadraticValue(double[]intheta,int t1,int g,int iCutPointOffSet,int length,
			int[] stopCriterion,double[]zy,Integer[] activeParams)
	{
		double vt=intheta[0];
		for (int i = 1; i< iCutPointOffSet; i++) {
			int k1=stopCriterion[i-1];
			if (k1<length) {
				int stopLH0=activeParams[k1];
				if (stopLH0 < g)
					vt=vt+intheta[i] * zy[stopLH0];
			}
			else if (k1 < 2 * length) {
				double k2=zy[activeParams[k1- length]];
				vt=vt+intheta[i] * k2*k2;
			}
			else {
				int[] p2LinMult=linearToPairIndices(length,k1- 2 * length);
				double k2=zy[activeParams[p2LinMult[0]]];
				double k3=zy[activeParams[p2LinMult[1]]];
				vt=vt+ intheta[i]*k2*k3;
			}
		}
		return vt;
	}

	/**
	 * Returns the gradient of that polynomial over coordinates 0 to g-1. A linear term adds its
	 * coefficient, a square adds 2 times coefficient times z, and a pair adds the coefficient
	 * times the partner's value to each side. Example: the term θ·z0·z2 adds θ·z2 to entry 0 and
	 * θ·z0 to entry 2. Precondition: coordinates in square and pair terms are below g, since only
	 * linear terms are checked.
	 */
	public static double[] quadraticGradient(double[]intheta,int t1,int g,int iCutPointOffSet,
			int length,int[] stopCriterion,double[]z,Integer[] activeParams)
	{
		double[] vg=new double[g];

		for (int i = 0; i < g; i++) {
			vg[i]= 0.0;
		}

		for (int i = 1; i< iCutPointOffSet; i++) {
			int k1=stopCriterion[i-1];
			if (k1<length) {
				int stopLH0=activeParams[k1];
				if (stopLH0 < g) vg[stopLH0] += intheta[i];
			}
			else if (k1 < 2 * length) {
				int stopLH0=activeParams[k1 - length];
				double k2=z[stopLH0];
				vg[stopLH0] += 2.0 * intheta[i] * k2;
			}
			else {
				int[] p2LinMult=linearToPairIndices(length, k1- 2 * length);
				int stopLH0=activeParams[p2LinMult[0]];
				int stopLH1=activeParams[p2LinMult[1]];
				double k2=z[stopLH0];
				double k3=z[stopLH1];
				vg[stopLH0] += intheta[i]*k3;
				vg[stopLH1] += intheta[i]*k2;
			}
		}
		return vg;
	}

	/**
	 * Returns a length-g array whose entry k1-g holds the linear coefficient of each coordinate k1
	 * at or above g, and zero elsewhere. Such coordinates must stay below 2g to fit, and a
	 * coordinate listed twice keeps its last coefficient.
	 */
	public static double[] linearGradientPart(double[]intheta,int t1,int g,
			int iCutPointOffSet,int length,int[] stopCriterion,Integer[] activeParams)
	{
		double[] vg=new double[g];
		for (int i =0; i< g; i++) {
			vg[i]=0.0;
		}

		for (int i = 1; i< iCutPointOffSet; i++) {
			if (stopCriterion[i-1]<length) {
				int k1 = activeParams[stopCriterion[i-1]];
				if (k1 >= g) vg[k1-g] = intheta[i];
			}
		}
		return vg;
	}

	/**
	 * Overwrites slots 0 to thetaLength-1 of intheta, and returns it, with the term vector of one
	 * point inX in the coding of constructX: slot 0 is 1 and slot i holds the term chosen by
	 * stopCriterion[i-1], with tabulated coordinates snapped first.
	 */
	public static double[] constructOneX(int thetaLength,int length,int stopCriterion[],
			double inX[],double intheta[],Integer activeParams[],
			int levels[],ArrayList tables,int tabStops[])
	{
		long time0=System.nanoTime();
		intheta[0] = 1.0;

		for (int i = 1; i< thetaLength; i++) {
			if (stopCriterion[i-1] < length) {
				int temp0=activeParams[stopCriterion[i-1]];
				double tv0=inX[temp0];
				int tab=tabStops[temp0];
				if(tab>-1)
					tv0=lookupQuantized(tv0,tab,levels[temp0],tables);
				intheta[i]=tv0;
			}
			else if (stopCriterion[i-1] < 2 * length) {
				int temp0=activeParams[stopCriterion[i-1] - length];
				double tv0=inX[temp0];
				int tabC=tabStops[temp0];
				double qt=tv0;
				if(tabC>-1)
					qt=lookupQuantized(tv0,tabC,levels[temp0],tables);
				intheta[i]=qt*qt;
			}
			else {
				int []p2LinMult=linearToPairIndices(length,stopCriterion[i-1] - 2 * length);
				int temp0= activeParams[p2LinMult[0]];
				int temp1= activeParams[p2LinMult[1]];
				double tv0=inX[temp0];
				double tv1=inX[temp1];
				int tab=tabStops[temp0];
				if(tab>-1)
					tv0=lookupQuantized(tv0,tab,levels[temp0],tables);
				tab=tabStops[temp1];
				if(tab>-1)
					tv1=lookupQuantized(tv1,tab,levels[temp1],tables);
				intheta[i]=tv0* tv1;
			}
		}

		long time1=System.nanoTime();
		constructOneXTime=constructOneXTime+(time1-time0);
		return intheta;
	}

	/**
	 * Returns the gradient of the sum of inTheta[i] times term i over the length active
	 * coordinates, indexed by position in activeParams rather than by raw coordinate. Linear terms
	 * add their coefficient, squares 2 times value times coefficient, and pairs the partner's
	 * value times the coefficient. Tabulated coordinates enter through their snapped values, and
	 * the snapping itself is given slope one.
	 */
	public static double[] constructOneDerX(double inTheta[],int thetaLength, int length, 
			int stopCriterion[], double[] x, Integer activeParams[], int levels[], 
			ArrayList tables,int tabStops[])
	{
		long time0=System.nanoTime();
		double[] gradient=new double[length];
		for (int i = 0; i < length; i++)
			gradient[i]=0.0;

		for (int i = 1; i< thetaLength; i++) {
			if (stopCriterion[i-1] < length) {
				gradient[stopCriterion[i-1]] += inTheta[i];
			}
			else if (stopCriterion[i-1] < 2 * length) {
				int stopLH0 = activeParams[stopCriterion[i-1] - length];
				double tv0 = x[stopLH0];
				int tab=tabStops[stopLH0];
				if(tab>-1)
					tv0=lookupQuantized(tv0,tab,levels[stopLH0],tables);
				gradient[stopCriterion[i-1] - length] += 2.0 * tv0 * inTheta[i];
			}
			else {
				int []pLinMult=linearToPairIndices(length, stopCriterion[i-1] - 2 * length);
				int stopLH0 = activeParams[pLinMult[0]];
				int stopLH1 = activeParams[pLinMult[1]];
				double tv0 = x[stopLH0];
				double tv1 = x[stopLH1];
				int tab=tabStops[stopLH0];
				if(tab>-1)
					tv0=lookupQuantized(tv0,tab,levels[stopLH0],tables);
				tab=tabStops[stopLH1];
				if(tab>-1)
					tv1=lookupQuantized(tv1,tab,levels[stopLH1],tables);
				gradient[pLinMult[0]] += tv1 * inTheta[i];
				gradient[pLinMult[1]] += tv0 * inTheta[i];
			}
		}

		long time1=System.nanoTime();
		constructOneDerXTime=constructOneDerXTime+(time1-time0);
		return gradient;
	}

	/**
	 * For each point from l to g, sums the differences to zy along the given
	 * coordinates, weighted by intheta (row 0) and squared (row 1).
	 */
	public static double[][] residualMoments(Integer[] t, int l, int g, Integer[]z,
			int length, double[]zy, ArrayList xy,Integer[]stopCriterion
			, double[]intheta,int[] levels, ArrayList tables, int[] tabStops)
	{
		double ytheta;
		double ytheta2;
		int h;
		double vTemp;
		// result has g-l columns, one per point z[l] to z[g-1]. Rows 0 and 1 are the zvt and ld
		// sums that constructOnePhiMatern4 and constructOnePhiMaternDer4 read from delxrz and then
		// extend with the active coordinates, so the part over the coordinates in t can be
		// computed once and reused.
		double[][]result=new double[2][g-l];
		for (int gi = 0; gi <g-l; gi++) {
			ytheta = 0.0;
			ytheta2 = 0.0;

			double[]x=(double[])xy.get(z[gi+l]);

			for (int i = 0; i < t.length; i++) {
				try{
					// t holds positions in stopCriterion: the weight is intheta at that position,
					// while the coordinate h is the stopCriterion entry there.
					int active=t[i];
					h =stopCriterion[active];

					double diff=zy[h]-x[h];
					if(tabStops[h]>-1)
					{
						diff=lookupQuantized(zy[h],tabStops[h],levels[h],tables)-lookupQuantized(x[h],tabStops[h],levels[h],tables);
					}
					vTemp=diff;
					ytheta=ytheta+vTemp*intheta[active];
					ytheta2=ytheta2+vTemp*vTemp;
				}
				catch(Exception e )
				{
					// A failure on one coordinate is logged and that coordinate is left out of
					// both sums; the other coordinates still count.
					logger.log(Level.SEVERE, " ", e);
				}
			}

			result[0][gi]=ytheta;
			result[1][gi]=ytheta2;
		}

		return result;
	}

	/**
	 * Writes into phi[i3], for each point t[i3+t1] with i3 below g-t1, its correlation with the
	 * reference point z. Differences are summed weighted by intheta into zvt and squared into ld,
	 * and the distance is sqrt(s2*ld + (p-s2)*zvt^2); with unit-length intheta, a difference along
	 * it is scaled by p and one across it by s2. The value is a polynomial in scaled =
	 * zVal*2*sqrt(nu+0.5), times exp(-scaled), times x. delxrz is returned unchanged.
	 */
	public static double[][] constructOnePhiMatern4(int t1,int g,Integer[]t,
			int f,double[]z,ArrayList xy,Integer[]stopCriterion,
			double[]intheta,double nu, double p,double s2,double x,
			double[]phi,int[] levels,ArrayList tables,int[]tabStops,
			double[][]delxrz, Integer[]activeParams)
	{
		long timeStart=System.nanoTime();

		// w picks the branch, and nu-w is the weight that blends the order-w polynomial toward the
		// next one; w 5 blends toward exp(-zVal^2), and w 6 uses that alone.
		int w=(int)Math.floor(nu);
		double zVal;
		double ld;
		double zvt;
		double ip2=2*Math.sqrt(nu+0.5);

		for (int i3 = 0; i3 < g-t1; i3++) {
			ld = 0.0;
			zvt = 0.0;

			double[]x2=(double[])xy.get(t[i3+t1]);

			if(delxrz!=null){
				// start from the precomputed moments and add the active coordinates
				zvt=delxrz[0][i3];
				ld=delxrz[1][i3];
				for (int y1 = 0; y1 <activeParams.length; y1++) {
					int active=activeParams[y1];
					int zl2d= stopCriterion[active];
					double diff=(z[zl2d] -x2[zl2d]);
					int table=tabStops[zl2d];
					if(table>-1)
						diff=lookupQuantized(z[zl2d],table,levels[zl2d],tables)
						-lookupQuantized(x2[zl2d],table,levels[zl2d],tables);

					zvt=zvt+diff*intheta[active];
					ld=ld+diff*diff;
				}
			}
			else{
				// Without precomputed sums the first f entries of stopCriterion are used, each
				// weighted by intheta at the same position.
				for (int y1 = 0; y1 < f; y1++) {
					int zl2d= stopCriterion[y1];
					double diff=(z[zl2d] -x2[zl2d]);
					int table=tabStops[zl2d];
					if(table>-1)
						diff=lookupQuantized(z[zl2d],table,levels[zl2d],tables)
						-lookupQuantized(x2[zl2d],table,levels[zl2d],tables);

					zvt=zvt+diff*intheta[y1];
					ld=ld+diff*diff;
				}
			}
			zVal=Math.sqrt(s2*ld+(p-s2)*(zvt*zvt));
			double scaled=zVal*ip2;
			double expTerm=Math.exp(-scaled);

			// At zero distance phi is 1, without the factor x.
			if(zVal==0.0)
			{
				phi[i3] = 1.0;
			}
			else if (w == 0)
			{
				phi[i3] = (1.0+scaled*(nu-w))*expTerm*x;
			}
			else if (w == 1)
			{
				phi[i3] =(1.0+scaled+scaled*scaled*0.3333333333333333*(nu-w))*expTerm*x;
			}
			else if (w ==2)
			{
				phi[i3] =(1.0+scaled*(1.0+scaled*0.3333333333333333)+scaled*scaled*
						(0.06666666666666671+scaled*0.06666666666666667)*(nu-w))*expTerm*x;
			}
			else if(w==3){
				double m0=1.0+scaled*(1.0+scaled*(0.4+scaled*0.06666666666666667));
				double m1=scaled*scaled*(0.028571428571428525+scaled*(0.028571428571428567+
						scaled*0.009523809523809525));
				phi[i3]=(m0+m1*(nu-w))*expTerm*x;
			}
			else if(w==4){
				double m0=1.0+scaled*(1.0+scaled*(0.42857142857142855+scaled*(0.09523809523809523+
						scaled*0.009523809523809525)));
				double m1=(1.0+scaled*(1.0+scaled*(0.4444444444444444+scaled*(0.1111111111111111+
						scaled*(0.015873015873015872+0.0010582010582010583*scaled)))))-m0;
				phi[i3]=(m0+m1*(nu-w))*expTerm*x;
			}
			else if(w==5)
			{
				double m0=1.0+scaled*(1.0+scaled*(0.4444444444444444+scaled*(0.1111111111111111+
						scaled*(0.015873015873015872+0.0010582010582010583*scaled))));
				phi[i3]=(m0*expTerm*(1.0-nu+w)+Math.exp(-zVal*zVal)*(nu-w))*x;
			}
			else if(w==6)
			{
				phi[i3]=Math.exp(-zVal*zVal)*x;
			}
			else {
				// For w of 7 or more, or negative, phi becomes 1; nu is a local copy, so adding
				// 0.5 only changes the logged number.
				nu += 0.5;
				logger.log(Level.FINE,"error in matern "+nu);
				phi[i3]=1.0;
			}
		}
		long timeStop=System.nanoTime();
		constructOnePhiMatern4Time=constructOnePhiMatern4Time+(timeStop-timeStart);
		return delxrz;
	}

	/**
	 * Adds to LH0 and DV, over points t[i3+k1] with i3 below g-k1, gradients with respect to the
	 * reference point z. With q = s2*ld + (p-s2)*zld^2 and der from maternDerivative, each point
	 * adds DU[i3+k1]*der*dq/dz to LH0 and -2*pZ[i3]*der*dq/dz to DV. Here dq/dz is 2*s2 times the
	 * difference plus 2*(p-s2)*zld*intheta, over the first f stopCriterion coordinates. DU is
	 * indexed by absolute point position and pZ from zero, and earlier contents of LH0 and DV are
	 * kept.
	 */
	public static void constructOnePhiMaternDer4( double[]LH0,double[]DV,
			double[]DU,double[]pZ,int k1,int g,Integer[]t,int f,double[]z,
			ArrayList xy,Integer[]stopCriterion,double[]intheta,
			double nu, double p,double s2,double x,
			int[] levels,ArrayList tables,int[]tabStops,
			double[][]delxrz,Integer[]activeParams)
	{
		double p0=0.0;
		double p1=0.0;
		double p2=0.0;
		double p3=0.0;
		double p7=p-s2;
		double[] rx_lim=new double[f];
		double[] x_lim=new double[f];
		long timeStart=System.nanoTime();
		int count=g-k1;

		// coordinates of the reference point, quantized where needed
		for(int iSampleSize=0; iSampleSize< f; iSampleSize++){
			int temp5=stopCriterion[iSampleSize];
			double valueToFill = z[temp5];
			int tab=tabStops[temp5];
			if(tab>-1){
				valueToFill=lookupQuantized(valueToFill,tab,levels[temp5],tables);
			}
			rx_lim[iSampleSize]=valueToFill;
		}

		for (int i3 =0; i3 < count; i3++) {
			double ld =0.0;
			double zld=0.0;
			double[] tempLocal=(double[])xy.get(t[i3+k1]);

			for(int iSampleSize=0; iSampleSize< f; iSampleSize++){
				int temp5=stopCriterion[iSampleSize];
				double valueToFill1 = tempLocal[temp5];
				int tab=tabStops[temp5];
				if(tab>-1){
					valueToFill1=lookupQuantized(valueToFill1,tab,levels[temp5],tables);
				}
				x_lim[iSampleSize]=valueToFill1;
			}

			if(delxrz!=null)
			{
				zld=delxrz[0][i3];
				ld=delxrz[1][i3];
				for (int y1 =0; y1 <activeParams.length; y1++) {
					int active=activeParams[y1];
					int temp5=stopCriterion[active];
					double z1 = z[temp5]-tempLocal[temp5];
					int tab=tabStops[temp5];
					if(tab>-1)
						z1=lookupQuantized(z[temp5],tab,levels[temp5],tables)
						-lookupQuantized(tempLocal[temp5],tab,levels[temp5],tables);
					zld=zld+z1*intheta[active];
					ld=ld+z1*z1;
				}
			}
			else
			{
				for (int y1 =0; y1 <f; y1++) {
					int temp5=stopCriterion[y1];
					double z1 = z[temp5]-tempLocal[temp5];
					int tab=tabStops[temp5];
					if(tab>-1)
						z1=lookupQuantized(z[temp5],tab,levels[temp5],tables)
						-lookupQuantized(tempLocal[temp5],tab,levels[temp5],tables);
					zld=zld+z1*intheta[y1];
					ld=ld+z1*z1;
				}
			}
			double twoZld=2.0*zld;
			// der is x times the correlation's derivative with respect to the squared distance, so
			// multiplying it by dq/dz applies the chain rule.
			double der=maternDerivative(Math.sqrt(s2*ld+p7*(zld*zld)),nu,x);
			double scaled=der*s2;
			double dTerm=DU[i3+k1]*scaled;
			double pTerm=pZ[i3]*scaled;
			double cross=der*p7*twoZld;
			// p0 and p1 collect the part along intheta, which points the same way for every point,
			// so it is applied once after the loop.
			p0=p0+DU[i3+k1]*cross;
			p1=p1+pZ[i3]*cross;
			double dStep=2.0*dTerm;
			double pStep=4.0*pTerm;
			// p2 and p3 collect the weights on the reference coordinates so rx_lim is applied once
			// after the loop, while each point's own coordinates are applied right away.
			p2=p2+dStep;
			p3=p3+pStep;
			for (int y =0; y < f; y++) {
				LH0[y]-=dStep*x_lim[y];
				DV[y]+=pStep*x_lim[y];
			}
		}

		for (int i = 0; i <f; i++) {
			LH0[i]+=p2*rx_lim[i];
			DV[i]-=p3*rx_lim[i];
		}
		double twoP1=2.0*p1;
		for (int i = 0; i <f; i++) {
			LH0[i]+=intheta[i]*p0;
			DV[i]-=intheta[i]*twoP1;
		}
		long timeStop=System.nanoTime();
		constructOnePhiMaternDer4Time=constructOnePhiMaternDer4Time+(timeStop-timeStart);
	}

	/**
	 * Fills CZ with the packed upper triangle of the correlation matrix among points
	 * z[stoppingCriterion] to z[ali-1], in the layout factorChol reads, so CZ needs end*(end+1)/2
	 * slots. Each pair distance combines oDA at the same packed slot, scaled by x, with the
	 * squared difference of the points' projections ld on intheta, scaled by p-x. Branches match
	 * constructOnePhiMatern4, but here x scales the distance and s2 the value, the reverse of
	 * their roles there.
	 */
	public static double[] constructRMatern5(double []CZ, double []oDA,int stoppingCriterion,int ali
			,Integer[]z,int rep,ArrayList xy
			,Integer[]stopCriterion,double[]intheta,double nu, double p,
			double x,double s2,int[] levels, ArrayList tables,int[] tabStops)
	{
		int j = 0;
		int end = (ali - stoppingCriterion);
		long timeStart=System.nanoTime();

		double[] ld=new double[end];
		int w=(int)Math.floor(nu);
		double ip2=2*Math.sqrt(nu+0.5);
		// linear combination of each point's coordinates
		for (int i = 0; i < end; i++) {
			double[] row=(double[])xy.get(z[i+stoppingCriterion]);
			ld[i]=0.0;
			// Only the first rep entries of stopCriterion enter the projection, each snapped first
			// if tabulated.
			for (int k =0; k < rep; k++) {
				int stopLH0=stopCriterion[k];
				double valueToFill=row[stopLH0];
				int tab=tabStops[stopLH0];
				if(tab>-1)
					valueToFill=lookupQuantized(valueToFill,tab,levels[stopLH0],tables);
				ld[i]+=valueToFill*intheta[k];
			}
		}

		// packed upper triangle, unit diagonal
		for (int i = 0; i < end; i++) {
			// The diagonal is 1 rather than s2, and oDA's diagonal slots are never read, because j
			// has moved past them before any pair is read.
			CZ[j++]=1.0;
			for (int k = i+1; k < end; k++) {
				double dist=oDA[j];
				double diff=ld[i]-ld[k];
				double zVal=Math.sqrt(x*dist+(p-x)*(diff*diff));
				double scaled=zVal*ip2;
				double expTerm=Math.exp(-scaled);
				double value=1.0;
				if(zVal==0.0)
				{
					value=1.0;
				}
				else if (w == 0)
				{
					value=(1.0+scaled*(nu-w))*expTerm*s2;
				}
				else if (w == 1)
				{
					value=(1.0+scaled+scaled*scaled*0.3333333333333333*(nu-w))*expTerm*s2;
				}
				else if (w ==2)
				{
					value=(1.0+scaled*(1.0+scaled*0.3333333333333333)+scaled*scaled*
							(0.06666666666666671+scaled*0.06666666666666667)*(nu-w))*expTerm*s2;
				}
				else if(w==3){
					double m0=1.0+scaled*(1.0+scaled*(0.4+scaled*0.06666666666666667));
					double m1=scaled*scaled*(0.028571428571428525+scaled*(0.028571428571428567+
							scaled*0.009523809523809525));
					value=(m0+m1*(nu-w))*expTerm*s2;
				}
				else if(w==4){
					double m0=1.0+scaled*(1.0+scaled*(0.42857142857142855+scaled*(0.09523809523809523+
							scaled*0.009523809523809525)));
					double m1=(1.0+scaled*(1.0+scaled*(0.4444444444444444+scaled*(0.1111111111111111+
							scaled*(0.015873015873015872+0.0010582010582010583*scaled)))))-m0;
					value=(m0+m1*(nu-w))*expTerm*s2;
				}
				else if(w==5)
				{
					double m0=1.0+scaled*(1.0+scaled*(0.4444444444444444+scaled*(0.1111111111111111+
							scaled*(0.015873015873015872+0.0010582010582010583*scaled))));
					value=(m0*expTerm*(1.0-nu+w)+Math.exp(-zVal*zVal)*(nu-w))*s2;
				}
				else if(w==6)
				{
					value=Math.exp(-zVal*zVal)*s2;
				}
				else {
					// For w outside 0 to 6 the value stays 1.0; nu is local, so the change only
					// affects the logged number.
					nu += 0.5;
					logger.log(Level.FINE,"error in matern "+nu);
				}
				CZ[j++]=value;
			}
		}

		long timeStop=System.nanoTime();
		constructRMatern5Time=constructRMatern5Time+(timeStop-timeStart);
		return CZ;
	}

	/**
	 * Returns p3 times the derivative of the correlation of constructOnePhiMatern4 with respect to
	 * the squared distance, at distance p0. For each w, p1 and p2 are the order-w and order-w+1
	 * polynomials in tp = p0*2*sqrt(nu+0.5), and p10 and p11 are their derivatives in tp; for w 1,
	 * p1 = 1+tp has derivative p10 = 1. Since d/dtp of P*exp(-tp) is (P'-P)*exp(-tp), multiplying
	 * by 2*sqrt(nu+0.5) for dtp/dp0 and dividing by 2*p0 gives the result.
	 */
	public static double maternDerivative( double p0,double nu,double p3)
	{
		double p1=0.0;
		double p2=0.0;
		double p10=0.0;
		double p11=0.0;
		long timeStart=System.nanoTime();
		int w=(int)Math.floor(nu);
		double ip2=2*Math.sqrt(nu+0.5);
		if(p0==0.0)
			p0=1e-20; // avoid dividing by zero below
		double tp=p0*ip2;

		if(w==0)
		{
			p1=1.0;
			p10=0.0;
			p2=1.0+tp;
			p11=1.0;
		}
		else if (w == 1)
		{
			p1=1.0+tp;
			p10=1.0;
			p2=1.0+tp*(1.0+tp*0.3333333333333333);
			p11=1.0+tp*0.6666666666666666;
		}
		else if(w==2)
		{
			double tp2=tp*tp;
			p1=1.0+tp*(1.0+tp*0.3333333333333333);
			p10=1.0+tp*0.6666666666666666;
			p2=1.0+tp*(1.0+tp*(0.4+tp*0.06666666666666667));
			p11=1.0+tp*(0.8+tp*0.2);
		}
		else if(w==3)
		{
			double tp2=tp*tp;
			p1=1.0+tp*(1.0+tp*(0.4+tp*0.06666666666666667));
			p10=1.0+tp*(0.8+tp*0.2);
			p2=1.0+tp*(1.0+tp*(0.42857142857142855+tp*(0.09523809523809523+tp*0.009523809523809525)));
			p11=1.0+tp*(0.8571428571428571+tp*(0.2857142857142857+tp*0.0380952380952381));
		}
		else if(w==4)
		{
			p1=1.0+tp*(1.0+tp*(0.42857142857142855+tp*(0.09523809523809523+tp*0.009523809523809525)));
			p10=1.0+tp*(0.8571428571428571+tp*(0.2857142857142857+tp*0.0380952380952381));
			p2=1.0+tp*(1.0+tp*(0.4444444444444444
					+tp*(0.1111111111111111+tp*(0.015873015873015872+0.0010582010582010583*tp))));
			p11=1.0+tp*(0.8888888888888888
					+tp*(0.3333333333333333+tp*(0.06349206349206349+tp*0.005291005291005292)));
		}
		else if(w==5)
		{
			p1=1.0+tp*(1.0+tp*(0.4444444444444444
					+tp*(0.1111111111111111+tp*(0.015873015873015872+0.0010582010582010583*tp))));
			p10=1.0+tp*(0.8888888888888888
					+tp*(0.3333333333333333+tp*(0.06349206349206349+tp*0.005291005291005292)));
			// For w 5 the upper end is exp(-p0^2), written as p2*exp(-tp) so the shared formula
			// below applies, and p11 is its derivative in tp.
			p2=Math.exp(-p0*p0+tp);
			p11=p2*(1.0-2.0*p0/ip2);
		}
		else {
			// w 6 is the pure exp(-p0^2) case, whose derivative in the squared distance is
			// -exp(-p0^2). For w of 7 or more, all four polynomials stay zero and the shared
			// formula returns 0.
			if ( w ==6) {
				double result=-Math.exp(-p0*p0);
				long timeStop=System.nanoTime();
				maternDer5Time=maternDer5Time+(timeStop-timeStart);
				if(p0==0.0)
					logger.log(Level.FINE,"zero x in maternder "+result*p3);
				return result*p3;
			}
			nu += 0.5;
			logger.log(Level.FINE,"error in matern "+nu);
		}

		double result=(p10*(w+1.0-nu)+p11*(nu-w)-(p1*(w+1.0-nu)+p2*(nu-w)))*Math.exp(-tp)*2.0
				*Math.sqrt(nu+0.5)*p3*0.5/p0;

		long timeStop=System.nanoTime();
		if(p0==0.0)
			logger.log(Level.FINE,"zero x in maternder "+result);
		maternDer5Time=maternDer5Time+(timeStop-timeStart);
		return result;
	}

	/**
	 * Draws from lowerbnd toward upperbd or toward x with probability one half each. The offset is
	 * the chosen range times U^4 for uniform U, so draws crowd near lowerbnd. Example: U 0.5 gives
	 * lowerbnd plus 0.0625 of the range.
	 */
	public static double sampleSkewed( double x, double upperbd,double lowerbnd)
	{
		double result=0;
		double prb=Math.random();
		double uniform=Math.random();
		double myExp=.25;
		if(prb>0.5)
			result= lowerbnd+Math.pow(uniform,1/myExp)*(upperbd-lowerbnd);
		else
			result= lowerbnd+Math.pow(uniform,1/myExp)*(x-lowerbnd);

		return result;
	}

	public static int[] orientAscending(int[]q_eachDimension){
		// reverse the ordering if it correlates negatively with the index
		int myns=q_eachDimension.length;
		// cv sums (value - m)(index - m) with m = (n-1)/2; mapping v to n-1-v negates every value
		// - m and so the sign of cv. Example: [2,1,0] gives cv -2 and becomes [0,1,2].
		double cv=0.0;
		double m=.5*(myns-1);
		for(int i=0; i<myns; i++)
			cv=cv+(q_eachDimension[i]-m)*(i-m);

		if(cv<0)
		{
			for(int i=0; i<myns; i++)
				q_eachDimension[i]=myns-1-q_eachDimension[i];
			double v2=0.0;
			for(int i=0; i<myns; i++)
				v2=v2+(q_eachDimension[i]-m)*(i-m);
		}
		return q_eachDimension;
	}

	/**
	 * Returns the log of the standard normal CDF at x, as the constants above use it. pEven is
	 * built so that the lPhi line, which adds the log normal density, yields log Φ(-|x|); the sign
	 * and size of x then pick the returned form.
	 */
	public static double logNormalCdf(double x) {

		double p = Math.abs(-x);
		// i picks the nearest even expansion point 2i, so |p - 2i| is at most 1; p 3.2 gives i 2
		// and x2 -0.8.
		int i = (int) Math.floor(0.5 * (p + 1.0));
		double pEven;
		// series expansion
		if (p < 16.0) {
			double ci = cdfCoefficients[i];
			double sn = 1.0;
			double tm = ci*2*i -1;
			double x2 = (p - 2 * i);
			pEven = ci + x2*tm;
			double pLast = ci;
			double x2Squared = x2*x2;
			int j = 0;
			// Terms in even powers of x2 are added until one no longer changes pEven in double
			// precision, which ends the loop.
			for (int k = 2; pEven != pLast; k += 2) {
				ci = (ci + 2 * i*tm) / k;
				tm = (tm + 2 * i*ci) / (k + 1);
				sn *= x2Squared;
				pLast = pEven;
				pEven+=  sn*(ci + x2*tm);
				j++;
			}
		}
		// Asymptotic approximation
		else
		{
			// From |x| 16 on, a closed-form tail expression built from the last table entry
			// replaces the series.
			double m1 = -(16.0*(1.0 -cdfCoefficients[8]*16.0)-cdfCoefficients[8]);
			double n1 = cdfCoefficients[8]*16.0;
			double c1 = 4 * (1 - n1)*(1-n1)*(1-n1)/(m1*m1);
			double k = 2 * (1 - n1) / m1 - 16;
			pEven = (1 - c1 / ((k + p)*(k + p))) / p;
		}
		double lPhi = Math.log(pEven) - 0.5 * x * x -  Math.log(Math.sqrt(2.0 * Math.PI));
		// Positive x uses log(1 - Φ(-x)) = log Φ(x). From x 4 on, that difference loses digits, so
		// the expansion -q - q^2/2 of log(1-q) with q = Φ(-x) is used instead.
		if(x<=0.0)
			return lPhi;
		else if(x<4.0)
			return Math.log(1.0-Math.exp(lPhi));
		else
		{
			double Phi = Math.exp(lPhi);
			return -Phi-0.5*Phi*Phi;
		}
	}

	/**
	 * Returns log(Φ(myz+1) - Φ(myz-1)) minus logTruncConst, with myz = (x - lowerbnd)/sqrt(y +
	 * upperbnd^2), picking a form that avoids cancellation. Example: myz 0 gives exactly the
	 * normalizing constant and so 0.
	 */
	public static double logTruncatedProbability( double x, double y,double upperbnd,double lowerbnd)
	{
		double myz =  (x - lowerbnd)/Math.sqrt(y + upperbnd*upperbnd);
		double nPl = 0.0;
		double nMi = 0.0;
		double result = 0.0;

		nPl = myz +1.0;
		nMi = myz -1.0;
		nMi = logNormalCdf(nMi);
		nPl = logNormalCdf(nPl);
		// Past 10 both CDF values round to 1, so the equal difference of small upper tails,
		// Φ(1-myz) - Φ(-1-myz), is computed from their logs instead.
		if(myz-1.0 > 10 && myz+1.0 > 10) {
			nPl = logNormalCdf(-(myz+1.0));
			nMi = logNormalCdf(-(myz-1.0));
			result =  nMi+Math.log(1.0-Math.exp(nPl-nMi));
		}
		else if(myz-1.0 > 6) {
			// Between 6 and 10, log Φ(a) is close to -Φ(-a), so nPl - nMi approximates Φ(myz+1) -
			// Φ(myz-1), and nPl adds the small log Φ(myz+1).
			result =  nPl+Math.log(nPl-nMi);
		}
		else {
			// General case: log Φ(a) + log(1 - Φ(b)/Φ(a)), written with the logs.
			result =  nPl+Math.log(1.0-Math.exp(nMi-nPl));
		}
		result -= logTruncConst;

		return result;
	}

	/**
	 * Returns a two-entry array: a closed-form value built from the bound B in the comments below,
	 * and its derivative in x. For x at most 0 the value is B(x). For positive x it is log(x +
	 * exp(B(-x))), with B floored at -100. Both branches give B(0) at 0, so the value is
	 * continuous there.
	 */
	public static double[] logNormalCdfWithGradient(double x) {
		double[] logPhi = new double[2];
		double a = 2.5464790894703255;
		if(x<=0.0)
		{
			//Bpr(t) = log(a/((sqrt(a)-t)^2)) - t^2/2 - log(2PI)/2,
			//Bpr'(t) = 2/(sqrt(a)-t) - t
			logPhi[0] =  Math.log(a/((Math.sqrt(a)-x)*(Math.sqrt(a)-x))) - 0.5*x*x - Math.log(Math.sqrt(2.0*Math.PI));
			logPhi[1] = 2/(Math.sqrt(a)-x) - x;
		}
		else
		{
			double Blog1mx = Math.max(Math.log(a/((Math.sqrt(a)+x)*(Math.sqrt(a)+x))) - 0.5*x*x - Math.log(Math.sqrt(2.0*Math.PI)), -100.0);
			logPhi[0] = Math.log(x + Math.exp(Blog1mx));
			// Quotient rule on log(x + e^B): the numerator is 1 plus e^B times the derivative of
			// B(-x) in x, which is -(2/(sqrt(a)+x) + x).
			logPhi[1] = (1.0-(2/(Math.sqrt(a)+x) + x)*Math.exp(Blog1mx))/(x+Math.exp(Blog1mx));
		}
		return logPhi;
	}

	/**
	 * Zeroes every timing counter and stamps startMillis, so the next logTimers covers only work
	 * done after this call.
	 */
	public static void resetTimers() {
		constructOneDerXTime=0L;
		constructOnePhiMatern4Time=0L;
		constructOnePhiMaternDer4Time=0L;
		constructOneXTime=0L;
		constructPhiMatern4Time=0L;
		constructRMatern5Time=0L;
		constructXTime=0L;
		factorCholTime=0L;
		factorCholPosTime=0L;
		generateXTXTime=0L;
		generateXYTime=0L;
		matern5Time=0L;
		maternDer5Time=0L;
		multCholTime=0L;
		multUpperCholTTime=0L;
		pMinvpTime=0L;
		solveCholTime=0L;
		solveDiagCholTime=0L;
		solveUpperCholTime=0L;
		solveUpperCholTTime=0L;
		startMillis=System.currentTimeMillis();
	}

	/**
	 * Logs each counter at FINE in whole milliseconds, since integer division truncates, then the
	 * wall time since resetTimers.
	 */
	public static void logTimers() {
		logger.log(Level.FINE,"constructOneDerXTime  "+constructOneDerXTime/1000000L);
		logger.log(Level.FINE,"constructOnePhiMatern4Time  "+constructOnePhiMatern4Time/1000000L);
		logger.log(Level.FINE,"constructOnePhiMaternDer4Time  "+constructOnePhiMaternDer4Time/1000000L);
		logger.log(Level.FINE,"constructOneXTime  "+constructOneXTime/1000000L);
		logger.log(Level.FINE,"constructPhiMatern4Time  "+constructPhiMatern4Time/1000000L);
		logger.log(Level.FINE,"constructRMatern5Time  "+constructRMatern5Time/1000000L);
		logger.log(Level.FINE,"constructXTime  "+constructXTime/1000000L);
		logger.log(Level.FINE,"factorCholTime  "+factorCholTime/1000000L);
		logger.log(Level.FINE,"factorCholPosTime  "+factorCholPosTime/1000000L);
		logger.log(Level.FINE,"generateXTXTime  "+generateXTXTime/1000000L);
		logger.log(Level.FINE,"generateXYTime  "+generateXYTime/1000000L);
		logger.log(Level.FINE,"matern5Time  "+matern5Time/1000000L);
		logger.log(Level.FINE,"maternDer5Time  "+maternDer5Time/1000000L);
		logger.log(Level.FINE,"multCholTime  "+multCholTime/1000000L);
		logger.log(Level.FINE,"multUpperCholTTime  "+multUpperCholTTime/1000000L);
		logger.log(Level.FINE,"pMinvpTime  "+pMinvpTime/1000000L);
		logger.log(Level.FINE,"solveCholTime  "+solveCholTime/1000000L);
		logger.log(Level.FINE,"solveDiagCholTime  "+solveDiagCholTime/1000000L);
		logger.log(Level.FINE,"solveUpperCholTime  "+solveUpperCholTime/1000000L);
		logger.log(Level.FINE,"solveUpperCholTTime  "+solveUpperCholTTime/1000000L);

		long stopMillis=System.currentTimeMillis();
		long totalTime=stopMillis-startMillis;
		logger.log(Level.FINE,"totalTime  "+totalTime);
	}

	/**
	 * One momentum is drawn and reused for every trial. Each trial compares the log acceptance
	 * ratio dkp with log 0.5, and after at most 10 changes the last epsilon is returned, even if
	 * the crossing was not reached. u_q is the log density at q, and p is passed to leapfrogStep
	 * as the gradient at q.
	 */
	public static double hamiltonianStep(double lh[],double[]q, double[] p, double u_q, double epsilon, int[] fixed) {
		// doubles or halves the step until the acceptance ratio crosses one half
		double pa[];
		ArrayList dState; 
		double dist_p[];
		int i, n=q.length;
		double mph, dkp, fmn, direction;
		double ld[]=new double[n];
		Random rngEngine=new Random();
		for(i=0; i<n; i++) {
			// Fixed coordinates get zero momentum, so they never move during the trial steps.
			if(fixed!=null && fixed[i]!=0)
				ld[i]=0.0;
			else
				ld[i] = rngEngine.nextGaussian()*1.0;
		}
		pa = divideBySqrtDiagonal(lh, ld, new double[n], n);
		dState = leapfrogStep(lh,q, pa, p, epsilon, false, true, fixed);
		dist_p=(double[])dState.get(1);
		mph= (Double)dState.get(3);

		// fmn is the starting joint value, log density minus kinetic energy, and dkp is the new
		// joint minus it. Example: dkp -0.2 is above log 0.5, about -0.693, so the search doubles.
		fmn = u_q - 0.5 * pMinvp(lh, pa, fixed);
		dkp = mph - 0.5 * pMinvp(lh, dist_p, fixed) - fmn;
		if (dkp > Math.log(0.5))
			direction = 1.0;
		else
			direction = -1.0;
		i = 0;

		// Each trial restarts from the same q and momentum pa; only epsilon changes.
		while (direction * dkp > direction * Math.log(0.5) && i < 10) {
			epsilon *= Math.pow(2.0, direction);
			dState = leapfrogStep(lh,q, pa, p, epsilon, false, true, fixed);
			dist_p= (double[])dState.get(1);
			mph= (Double)dState.get(3);
			fmn = u_q - 0.5 * pMinvp(lh, pa, fixed);
			dkp = mph - 0.5 * pMinvp(lh, dist_p, fixed) - fmn;
			i = i + 1;
		}

		return epsilon;
	}

	/**
	 * Builds one side of a recursive trajectory of up to 2^j leapfrog steps of size
	 * excursion_epsilon in direction v, which is -1 or +1. It returns a 13-entry list that callers
	 * read by position: backward-edge position, momentum and gradient; the same for the forward
	 * edge; a candidate position, its gradient and its log density; the count n_u of states inside
	 * the slice; a flag allowing further growth; and the summed acceptance values with their
	 * count. u is compared with log density minus kinetic energy, so it is on the log scale.
	 */
	public static ArrayList leapfrogTrajectory(double[]lh,double q[], double[]p, double[]gb,double u, int v, int j, double excursion_epsilon, double u_q, boolean intervalRemoved,int[] fixed) {

		int temp4P=q.length;
		ArrayList list=new ArrayList();
		double[] qMinus=new double[temp4P];
		double[] qPlus=new double[temp4P];
		double[] pMinus=new double[temp4P];
		double[] pPlus=new double[temp4P];
		double[] gbMinus=new double[temp4P];
		double[] gbPlus=new double[temp4P];
		double[] qc;
		double[] gbc;
		double logProb;
		int n_u;
		boolean sampleSlice;
		double acceptSum;
		int acceptCount;

		if (j == 0) {
			// base case: a single leapfrog step in direction v
			ArrayList list0=leapfrogStep(lh,q, p, gb, v * excursion_epsilon, intervalRemoved, true, fixed);
			qc=(double[])list0.get(0);
			double[] p1=(double[])list0.get(1);
			gbc=(double[])list0.get(2);
			logProb=(Double)list0.get(3);
			// n_u is 1 when the new state lies inside the slice; growth stops once the joint falls
			// more than 1000 below u.
			double dkp = logProb - 0.5 * pMinvp(lh, p1, fixed);
			if (u < dkp)
				n_u = 1;
			else
				n_u = 0;
			sampleSlice = u - 1000.0 < dkp;
			System.arraycopy(qc, 0, qMinus, 0, temp4P);
			System.arraycopy(qc, 0, qPlus, 0, temp4P);
			System.arraycopy(p1, 0, pMinus, 0, temp4P);
			System.arraycopy(p1, 0, pPlus, 0, temp4P);
			System.arraycopy(gbc, 0, gbMinus, 0, temp4P);
			System.arraycopy(gbc, 0, gbPlus, 0, temp4P);
			// acceptSum is the acceptance probability against the starting joint value u_q, capped
			// at 1, and acceptCount is 1, so their ratio is the mean acceptance over the subtree.
			acceptSum = Math.min(1.0, Math.exp(logProb - 0.5 * pMinvp(lh, p1, fixed) - u_q));
			acceptCount = 1;
		}
		else {
			// First half: a subtree of depth j-1 from the current state, whose edges and candidate
			// become this tree's values.
			ArrayList list4 = leapfrogTrajectory(lh,q,  p, gb, u, v, j - 1, excursion_epsilon, u_q, intervalRemoved, fixed);
			qMinus=(double[])list4.get(0);
			pMinus=(double[])list4.get(1);
			gbMinus=(double[])list4.get(2);
			qPlus=(double[])list4.get(3);
			pPlus=(double[])list4.get(4);
			gbPlus=(double[])list4.get(5);
			qc=(double[])list4.get(6);
			gbc=(double[])list4.get(7);
			logProb=(Double)list4.get(8);
			n_u=(Integer)list4.get(9);
			sampleSlice=(Boolean)list4.get(10);
			acceptSum=(Double)list4.get(11);
			acceptCount=(Integer)list4.get(12);
			if (sampleSlice) {
				// extend the tree from the edge in direction v
				ArrayList list2;
				// Only the edge in direction v grows, so the opposite edge keeps the first half's
				// values.
				if (v == -1) {
					list2 = leapfrogTrajectory(lh,qMinus, pMinus, gbMinus, u, v, j - 1, excursion_epsilon, u_q, intervalRemoved, fixed);
					qMinus=(double[])list2.get(0);
					pMinus=(double[])list2.get(1);
					gbMinus=(double[])list2.get(2);
				}
				else {
					list2 = leapfrogTrajectory(lh,qPlus, pPlus, gbPlus, u, v, j - 1, excursion_epsilon, u_q, intervalRemoved, fixed);
					qPlus=(double[])list2.get(3);
					pPlus=(double[])list2.get(4);
					gbPlus=(double[])list2.get(5);
				}
				double[] qp=(double[])list2.get(6);
				double[] gbp=(double[])list2.get(7);
				double logProbNew=(Double)list2.get(8);
				int nCombined=(Integer)list2.get(9);
				boolean validMidRegion=(Boolean)list2.get(10);
				double acceptSumNew=(Double)list2.get(11);
				int acceptCountNew=(Integer)list2.get(12);
				// Takes the new candidate with probability nCombined/(n_u+nCombined); for example,
				// n_u 3 and nCombined 1 take it a quarter of the time. With both zero the test 0 <
				// 0 fails, and the old candidate stays.
				if (Math.random() * (n_u + nCombined) < 1.0 * nCombined) {
					qc = qp;
					gbc = gbp;
					logProb = logProbNew;
				}
				n_u += nCombined;
				// Growth stops if either half stopped or the span between the edges now makes a
				// U-turn.
				sampleSlice = sampleSlice && validMidRegion && isValidU(lh, qMinus, qPlus, pMinus, pPlus, fixed);
				acceptSum += acceptSumNew;
				acceptCount += acceptCountNew;
			}
		}
		list.add(qMinus);
		list.add(pMinus);
		list.add(gbMinus);
		list.add(qPlus);
		list.add(pPlus);
		list.add(gbPlus);
		list.add(qc);
		list.add(gbc);
		list.add(Double.valueOf(logProb));
		list.add(Integer.valueOf(n_u));
		list.add(Boolean.valueOf(sampleSlice));
		list.add(Double.valueOf(acceptSum));
		list.add(Integer.valueOf(acceptCount));
		return list;
	}

	public static boolean isValidU(double[]lh,double[]q0, double[]q1, double[]p0, double[]p1, int[]fixed){
		// u-turn check at both ends of the trajectory
		double[] value1=new double[q0.length];
		double lhs0=0.0;
		double lhs1=0.0;
		double[] scaled0=new double[q0.length];
		double[] scaled1=new double[q1.length];
		// Velocities are lh times the momenta, as in leapfrogStep's position update. The check
		// passes while the span q1 - q0 has a non-negative projection on both edge velocities,
		// with fixed coordinates left out; q0 is the backward edge and q1 the forward one, as
		// leapfrogTrajectory calls it.
		double[] m0=multiplyDiagonal(lh, p0, scaled0, q0.length);
		double[] m1=multiplyDiagonal(lh, p1, scaled1, q1.length);
		for (int i = 0; i < q0.length; i++) {
			if (fixed == null || fixed[i] == 0) {
				lhs0 += (q1[i] - q0[i]) * m0[i];
				lhs1 += (q1[i] - q0[i]) * m1[i];
			}
		}
		return lhs0 >= 0.0 && lhs1 >= 0.0;
	}

	/**
	 * Advances (q, p) one step of size epsilon using gradient gb at q, and returns [position,
	 * momentum, gradient, value] at the new point. The position moves by epsilon times lh·p when
	 * integrateActive is set, else by epsilon times p. Coordinates with a non-zero fixed entry
	 * skip both updates and end with zero momentum and gradient. fixed is also given to
	 * quantizeVector as level counts, so a coordinate with a positive entry is snapped to that
	 * many levels.
	 */
	public static ArrayList leapfrogStep(double lh[],double[] q, double[]p, double[]gb, 
			double epsilon, boolean intervalRemoved, boolean integrateActive, int[] fixed) {
		// do one leapfrog step
		int qleng=q.length;
		double[]dUpr=new double[qleng];
		double[]dQu=new double[qleng];
		int i;
		double up;
		ArrayList list1;

		// update momentum half step
		for (i = 0; i < qleng; i++){
			if(fixed!=null && fixed[i]!=0)
				dUpr[i] = p[i];
			else
				dUpr[i] = p[i] + 0.5 * epsilon * gb[i];
		}

		// update position (pre-conditioning)
		if (integrateActive) {

			double []dummy=multiplyDiagonal(lh, dUpr, new double[qleng], qleng);

			for (i = 0; i < qleng; i++)
			{
				if(fixed!=null && fixed[i]!=0)
					dQu[i] = q[i];
				else
					dQu[i] = q[i] + dummy[i] * epsilon;
			}
		}
		else {
			for (i = 0; i < qleng; i++){
				if(fixed!=null && fixed[i]!=0)
					dQu[i] = q[i];
				else
					dQu[i] = q[i] + dUpr[i] * epsilon;
			}
		}

		// reflect position and momentum at the boundary
		if (intervalRemoved) {
			for (i = 0; i < qleng; i++) {
				if(fixed!=null && fixed[i]!=0)
					;
				else{
					if (dQu[i] > 0.5) {
						if (dQu[i] + 1 > Long.MAX_VALUE) {
							// not numeric any more; leave it at the largest allowed value
							dQu[i] = 0.5;
						}
						else {
							// Same fold as wrapToHalfUnit. An even round means an odd number of
							// wall hits, so the momentum changes sign; an odd round means an even
							// number, and it is kept. Example: 0.7 becomes 0.3 with the momentum
							// flipped, and 1.7 becomes -0.3 with it kept.
							up=dQu[i]-0.5;
							long round =Math.round(Math.floor(up));
							double valObserved =up-round*1.0;
							if (round%2==0) {
								dQu[i]=0.5-valObserved;
								dUpr[i] = -dUpr[i];
							}
							else{
								dQu[i]=-0.5+valObserved;
							}
						}
					}
					else if (dQu[i] < -0.5) {
						if (dQu[i] - 1 < Long.MIN_VALUE) {
							dQu[i] = -0.5;
						}
						else {
							up=-dQu[i]-0.5;
							long round = Math.round(Math.floor(up));
							double valObserved = -dQu[i]-.5 - round * 1.0;
							if (round%2==0) {
								dQu[i] = -0.5 +valObserved;
								dUpr[i] = -dUpr[i];
							}
							else {
								dQu[i] = 0.5 - valObserved;
							}
						}
					}
				}
			}
		}

		// quantize new point
		dQu=quantizeVector(dQu, fixed);

		// The target is evaluated at the folded and snapped point; element 0 is used as the log
		// density and element 1 as its gradient.
		list1=TimeScale.evaluateWithGradient(dQu,true,false);
		up=(Double)list1.get(0);
		gb=(double[])list1.get(1);

		// update momentum other half step
		for (i = 0; i < qleng; i++) {
			// The zeros are written into the gradient array that evaluateWithGradient returned.
			if(fixed!=null && fixed[i]!=0){
				dUpr[i]=0.0;
				gb[i] = 0.0;
			}
			else
				dUpr[i] += 0.5 * epsilon * gb[i];
		}
		ArrayList listFinal=new ArrayList();
		listFinal.add(dQu);
		listFinal.add(dUpr);
		listFinal.add(gb);
		listFinal.add(up);
		return listFinal;
	}

	public static int[] linearToPairIndices(int oV, int k) {
		// maps a linear index of the pair terms back to its two coordinates
		int []temp= new int[2];
		// Inverts the row-by-row numbering of pairs (a,b) with a < b < oV, in which (0,1) is 0,
		// (0,2) is 1, and so on up to (oV-2,oV-1). The square root recovers a from how many pairs
		// remain after k, and temp[1] then adds the offset within row a. Example with oV 3: k 0, 1
		// and 2 give (0,1), (0,2) and (1,2).
		temp[0]= (oV -2 -(int)Math.floor((-1.0+ Math.sqrt(1.0+8.0*((int)Math.round(oV*(oV-1)*.5) -k -0.5)))*0.5));
		int inner_i = (2*temp[0] +3 - 2* oV);
		inner_i=(int)Math.round((inner_i*inner_i -1)/8.0);

		temp[1]=Math.round(oV -(oV -1)*oV/2 + inner_i + k);
		return temp;
	}

	/**
	 * Maps a value in [-0.5, 0.5] to its level, looks the level up in the given
	 * table and returns the centre of the resulting level.
	 */
	public static double lookupQuantized(double myXvalue, int myYvalue, int levels,ArrayList tables) {
		// For any value in [-0.5, 0.5) this lands on a level from 0 to levels-1; there is no
		// clamp, so inputs must stay in that range. Example with 4 levels: 0.1 gives round(1.9) =
		// 2.
		int roundPos = (int)Math.round((myXvalue + 0.5)*levels -0.5);
		int[] qH = ((int[])tables.get(myYvalue));
		// The table entry is read as a level index, so tables.get(myYvalue) must be an int array
		// of at least levels entries, with values from 0 to levels-1 for the result to stay in
		// [-0.5, 0.5].
		double lookedUpValue = qH[roundPos];
		return (0.5 + lookedUpValue) / levels - 0.5;
	}
}
