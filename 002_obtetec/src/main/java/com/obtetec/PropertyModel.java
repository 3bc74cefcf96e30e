/*
 * Declares a model contract: reset, start and end times, initial values and a count, plus
 * per-index table fill, scalar, vector, matrix and blend computations that take a gamma or
 * pressure and an interpolation array.
 */
package com.obtetec;

public interface PropertyModel {

	void reset();

	double getStartTime();

	double getEndTime();

	double[] getInitialValues();

	int getCount();

	void fillTable(int i, double gamma, double[] interpolationT, double[] vfs);

	double computeFirst(int i, double gamma, double[] interpolationT,
			double[][] vfs, int n);

	double computeSecond(int i, double gamma, double[] interpolationT,
			double[][] vfs, int n);

	double[] getValues();

	double[] computeVector(int i, double P, double[] interpolationT);

	double[][] computeMatrix(int i, double P, double[] interpolationT);

	double[] computeBlend(int i, double P, double[] interpolationT,
			double[] values);

}
