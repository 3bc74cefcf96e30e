/*
 * Solves a volume-balance residual for pressure by Newton iteration, taking derivatives by central
 * differences. Pressure and the other three inputs are scaled by the psi, barrel and cubic-foot
 * factors, then passed to r_extracted together with shared static state. The r_extracted_d*
 * methods move one input by ±1 and halve the difference, and the *Derivative wrappers scale that
 * slope back to input units. Property curves come from two tables, interpolated in reciprocal
 * pressure or, above the Zr switch, linearly. updateState must run before any solve, because it
 * sets the initial pressure and the two factors that every residual reads.
 */
package com.obtetec;

public class GasProperties {
	public static double psiPerBar = 14.5038;
	public static double barrelsPerCubicMetre = 6.2898;
	public static double cubicFeetPerCubicMetre = 35.3147;
	private static final java.util.logging.Logger logger = java.util.logging.Logger
			.getLogger("ObteTec");

	public static double referenceDensity = 0.107E9;
	public static double gasCapRatio = 0;
	public static double auxiliaryRatio = 0;
	public static double referencePressure = 1.418E8;
	private static double initialPressure;
	private static double initialGasFactor;
	private static double zra1;
	private static double waterSaturation = 0.3;
	private static double waterCompressibility = 1.4E-6;
	private static double rockCompressibility = 20E-6;
	/**
	 * Computed at class load from the defaults: (0.3 × 1.4E-6 + 20E-6) / 0.7 ≈ 2.917E-5.
	 * setCoefficients recomputes it, while writing this public field directly bypasses the
	 * formula.
	 */
	public static double effectiveCompressibility = (waterSaturation
			* waterCompressibility + rockCompressibility)
			/ (1.0 - waterSaturation);
	/**
	 * Switch pressure for interpolateInv: above it the ppArr/zraArr curve is interpolated
	 * linearly, and at or below it reciprocally. Its value equals ppArr[0].
	 */
	public static double Zr = 3894.2703;
	private static double solutionGasRatio = 880.0;
	public static double scaleFactor = 1.0;
	public static double offset = 0.0;

	/**
	 * Paired entry for entry with aArr (12 values each) and read by interpolate, whose segment
	 * search needs these ascending.
	 */
	public static double[] bArr = { 400, 800, 1600, 2400, 3200, 4000,
			4800, 5600, 6400, 7200, 8000, 8227 };
	public static double[] aArr = { 8.551727, 4.19288, 2.035294,
			1.339392, 1.024198, 0.848185, 0.741033, 0.677599, 0.638759,
			0.627961, 0.633299, 0.635552 };
	/**
	 * Paired with zraArr (9 values each) for interpolateInv, and must be ascending for its segment
	 * search.
	 */
	public static double[] ppArr = { 3894.2703, 4351.14, 5076.33,
			5801.52, 6526.71, 7251.9, 7977.09, 8702.28, 9427.47 };
	public static double[] zraArr = { 1.517, 1.508, 1.494, 1.482, 1.471,
			1.462, 1.453, 1.445, 1.438, };

	/**
	 * Newton iteration on the pressure until the step falls below the
	 * tolerance or the iteration limit is reached
	 */
	public static double solveRoot(double startPressure,
			double maximumGasDensity, double maximumTheta,
			double minimumGasDensity) {
		// Applies to the absolute step size, in the same unit as startPressure.
		double tolerance = 1.0E-3;
		double maxitn = 1.0E3;

		int i = 0;
		double min = startPressure;

		// Each pass takes the Newton step p − f(p)/f'(p). At the iteration limit the last iterate
		// is returned with no signal, and a zero slope produces a non-finite step that stays in
		// min.
		while (i < maxitn) {
			double pnew0 = min
					- (firstDerivative(min, maximumGasDensity, maximumTheta,
							minimumGasDensity) / secondDerivative(min,
							maximumGasDensity, maximumTheta, minimumGasDensity));
			double trapezoia = Math.abs(pnew0 - min);
			min = pnew0;
			if (trapezoia < tolerance)
				break;
			++i;
		}
		return min;
	}

	/**
	 * Returns the residual after unit conversion: pressure to psi, density and the last argument
	 * times 6.2898, and the third argument times 35.3147/1000. The static state supplies
	 * everything else.
	 */
	public static double firstDerivative(double Pnew0, double density,
			double height, double deliquifactionpressure) {
		Pnew0 *= psiPerBar;
		density *= barrelsPerCubicMetre;
		height = height * cubicFeetPerCubicMetre / 1000;
		deliquifactionpressure *= barrelsPerCubicMetre;
		return r_extracted(Pnew0, density, height, deliquifactionpressure,
				gasCapRatio, effectiveCompressibility, initialGasFactor, zra1,
				Zr, solutionGasRatio);
	}

	/**
	 * The central difference is per converted psi unit, so multiplying by psiPerBar (chain rule)
	 * gives the slope per input unit, which is what solveRoot divides by.
	 */
	public static double secondDerivative(double P, double gamma, double Z,
			double r) {
		P *= psiPerBar;
		gamma *= barrelsPerCubicMetre;
		Z = Z * cubicFeetPerCubicMetre / 1000;
		r *= barrelsPerCubicMetre;
		return r_extracted_dP(P, gamma, Z, r, gasCapRatio,
				effectiveCompressibility, initialGasFactor, zra1, Zr,
				solutionGasRatio) * psiPerBar;
	}

	/**
	 * Uses the same chain-rule scaling for the density argument, multiplying by
	 * barrelsPerCubicMetre.
	 */
	public static double thirdDerivative(double P, double gamma, double Z,
			double r) {
		P *= psiPerBar;
		gamma *= barrelsPerCubicMetre;
		Z = Z * cubicFeetPerCubicMetre / 1000;
		r *= barrelsPerCubicMetre;
		return r_extracted_dgamma(P, gamma, Z, r, gasCapRatio,
				effectiveCompressibility, initialGasFactor, zra1, Zr,
				solutionGasRatio) * barrelsPerCubicMetre;
	}

	/**
	 * Scales the result by 35.3147/1000 so that it matches how the third argument was converted.
	 */
	public static double fourthDerivative(double P, double gamma, double Z,
			double r) {
		P *= psiPerBar;
		gamma *= barrelsPerCubicMetre;
		Z = Z * cubicFeetPerCubicMetre / 1000;
		r *= barrelsPerCubicMetre;
		return r_extracted_dZ(P, gamma, Z, r, gasCapRatio,
				effectiveCompressibility, initialGasFactor, zra1, Zr,
				solutionGasRatio) * cubicFeetPerCubicMetre / 1000;
	}

	/**
	 * The last argument only enters the residual as a subtraction, so this returns about −1 ×
	 * 6.2898 = −6.2898 for any inputs.
	 */
	public static double fifthDerivative(double P, double gamma, double Z,
			double r) {
		P *= psiPerBar;
		gamma *= barrelsPerCubicMetre;
		Z = Z * cubicFeetPerCubicMetre / 1000;
		r *= barrelsPerCubicMetre;
		return r_extracted_dr(P, gamma, Z, r, gasCapRatio,
				effectiveCompressibility, initialGasFactor, zra1, Zr,
				solutionGasRatio) * barrelsPerCubicMetre;
	}

	// Residual of the volume balance at pressure Pnew0
	public static double r_extracted(double Pnew0, double density, double Z,
			double deliquifactionpressure, double capRatio,
			double compressibility, double gasFactor, double oilFactor,
			double switchPressure, double solutionRatio) {
		double influx = 0.0;
		// A non-positive density falls back to a ratio of 1.0 instead of dividing. Example: Z 2
		// and density 4 give 2 × 1000 / 4 = 500.
		double producedRatio = 1.0;
		if (density > 0.0)
			producedRatio = Z * 1000.0 / density;
		// gasFactor and initialPressure come from updateState. Until it runs, gasFactor is 0, so
		// the gas-cap term evaluates to 0/0 and the whole residual is NaN.
		double val = referenceDensity
				* (interpolateInv(Pnew0, switchPressure, ppArr, zraArr) - oilFactor)
				+ referenceDensity * capRatio * oilFactor
				* (interpolate(Pnew0, bArr, aArr) - gasFactor) / gasFactor
				+ (1.0 + capRatio) * referenceDensity * oilFactor
				* (initialPressure - Pnew0) * compressibility
				+ influx
				- density
				* (interpolateInv(Pnew0, switchPressure, ppArr, zraArr) + (producedRatio - solutionRatio)
						* interpolate(Pnew0, bArr, aArr) / 1000.0);
		double r = val - deliquifactionpressure;

		return r;
	}

	public static double r_extracted_dP(double Pnew0, double density, double Z,
			double deliquifactionpressure, double capRatio,
			double compressibility, double gasFactor, double oilFactor,
			double switchPressure, double solutionRatio) {
		// Uses a fixed step of 1 in the converted pressure unit: (r(p+1) − r(p−1)) / 2, at the
		// cost of two residual evaluations.
		double val = (r_extracted(Pnew0 + 1.0, density, Z,
				deliquifactionpressure, capRatio, compressibility, gasFactor,
				oilFactor, switchPressure, solutionRatio) - r_extracted(
				Pnew0 - 1.0, density, Z, deliquifactionpressure, capRatio,
				compressibility, gasFactor, oilFactor, switchPressure,
				solutionRatio)) / 2.0;
		return val;
	}

	public static double r_extracted_dgamma(double Pnew0, double density,
			double Z, double deliquifactionpressure, double capRatio,
			double compressibility, double gasFactor, double oilFactor,
			double switchPressure, double solutionRatio) {
		// The step is ±1 on density. When density is at most 1, the lower point reaches the
		// producedRatio fallback, so the difference mixes the two formulas.
		double val = (r_extracted(Pnew0, density + 1.0, Z,
				deliquifactionpressure, capRatio, compressibility, gasFactor,
				oilFactor, switchPressure, solutionRatio) - r_extracted(Pnew0,
				density - 1.0, Z, deliquifactionpressure, capRatio,
				compressibility, gasFactor, oilFactor, switchPressure,
				solutionRatio)) / 2.0;
		return val;
	}

	public static double r_extracted_dr(double Pnew0, double density, double Z,
			double deliquifactionpressure, double capRatio,
			double compressibility, double gasFactor, double oilFactor,
			double switchPressure, double solutionRatio) {
		// The residual is linear in this argument, so the result is about −1.
		double val = (r_extracted(Pnew0, density, Z,
				deliquifactionpressure + 1.0, capRatio, compressibility,
				gasFactor, oilFactor, switchPressure, solutionRatio) - r_extracted(
				Pnew0, density, Z, deliquifactionpressure - 1.0, capRatio,
				compressibility, gasFactor, oilFactor, switchPressure,
				solutionRatio)) / 2.0;
		return val;
	}

	public static double r_extracted_dZ(double Pnew0, double density, double Z,
			double deliquifactionpressure, double capRatio,
			double compressibility, double gasFactor, double oilFactor,
			double switchPressure, double solutionRatio) {
		// Z reaches the residual only through producedRatio, so this returns exactly 0 whenever
		// density is not positive.
		double val = (r_extracted(Pnew0, density, Z + 1.0,
				deliquifactionpressure, capRatio, compressibility, gasFactor,
				oilFactor, switchPressure, solutionRatio) - r_extracted(Pnew0,
				density, Z - 1.0, deliquifactionpressure, capRatio,
				compressibility, gasFactor, oilFactor, switchPressure,
				solutionRatio)) / 2.0;
		return val;
	}

	/**
	 * Interpolates y linearly in 1/item between the bracketing x entries, and extends the first or
	 * last segment outside them. Example: 600 lies between 400 and 800, giving weight (1/600 −
	 * 1/400)/(1/800 − 1/400) ≈ 0.667 and a result of 8.551727 + (4.19288 − 8.551727) × 0.667 ≈
	 * 5.646. It needs two or more ascending x values, and an item of zero gives a non-finite
	 * result.
	 */
	public static double interpolate(double item, double[] x, double[] y) {
		int n = x.length;

		if (item <= x[0]) {
			double val = (y[0] + (y[1] - y[0])
					* (1.0 / item - 1.0 / x[0]) / (1.0 / x[1] - 1.0 / x[0]));
			return val;
		}
		if (item >= x[(n - 1)]) {
			double val = (y[(n - 2)] + (y[(n - 1)] - y[(n - 2)])
					* (1.0 / item - 1.0 / x[(n - 2)])
					/ (1.0 / x[(n - 1)] - 1.0 / x[(n - 2)]));
			return val;
		}
		int i = 1;
		while (i < n) {
			if (item < x[i]) {
				return y[(i - 1)]
						+ (y[i] - y[(i - 1)])
						* (1.0 / item - 1.0 / x[(i - 1)])
						/ (1.0 / x[i] - 1.0 / x[(i - 1)]);
			}
			++i;
		}

		// This line is reached only for a NaN item or an x table that is not ascending.
		return 0.0;
	}

	/**
	 * Works like interpolate, but is linear in item above item2 and reciprocal at or below it. At
	 * or beyond the last x it always extrapolates linearly from the last segment.
	 */
	public static double interpolateInv(double item, double item2, double[] x,
			double[] y) {
		int n = x.length;
		if (item >= x[(n - 1)]) {
			double val = (y[(n - 2)]
					+ (y[(n - 1)] - y[(n - 2)])
					* (item - x[(n - 2)]) / (x[(n - 1)] - x[(n - 2)]));
			return val;
		} else if (item > item2) {
			// above item2 the table is interpolated linearly
			int i = 1;
			while (i < n) {
				if (item < x[i])
					return y[(i - 1)]
							+ (y[i] - y[(i - 1)])
							* (item - x[(i - 1)]) / (x[i] - x[(i - 1)]);
				++i;
			}
			return 0.0;
		}

		// At or below x[0], the first segment is extended in 1/item.
		if (item <= x[0]) {
			double val = (y[0] + (y[1] - y[0])
					* (1.0 / item - 1.0 / x[0]) / (1.0 / x[1] - 1.0 / x[0]));
			return val;
		}

		int i = 1;
		while (i < n) {
			if (item < x[i]) {
				return y[(i - 1)]
						+ (y[i] - y[(i - 1)])
						* (1.0 / item - 1.0 / x[(i - 1)])
						/ (1.0 / x[i] - 1.0 / x[(i - 1)]);
			}
			++i;
		}

		return 0.0;
	}

	/**
	 * Stores the pressure in psi and reads both curves at it; those values become gasFactor and
	 * oilFactor in every residual. Call this before solveRoot or any derivative.
	 */
	public static void updateState(double pressure) {
		initialPressure = pressure * psiPerBar;
		initialGasFactor = interpolate(initialPressure, bArr, aArr);
		zra1 = interpolateInv(initialPressure, Zr, ppArr, zraArr);
	}

	/**
	 * The parameter order differs from the field order. A waterSaturation of 1.0 divides by zero
	 * and leaves effectiveCompressibility non-finite.
	 */
	public static void setCoefficients(double waterCompressibility,
			double rockCompressibility, double waterSaturation) {
		GasProperties.waterSaturation = waterSaturation;
		GasProperties.waterCompressibility = waterCompressibility;
		GasProperties.rockCompressibility = rockCompressibility;
		effectiveCompressibility = (GasProperties.waterSaturation
				* GasProperties.waterCompressibility + GasProperties.rockCompressibility)
				/ (1.0 - GasProperties.waterSaturation);
	}

	public static void setLimit(double solutionGasRatio) {
		// Every residual subtracts this ratio from producedRatio.
		GasProperties.solutionGasRatio = solutionGasRatio;
	}

}
