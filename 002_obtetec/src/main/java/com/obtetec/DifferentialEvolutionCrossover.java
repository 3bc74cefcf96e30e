/*
 * Builds one child from a target and three parents. The first n−4 variables are recombined as
 * unit-length directions, using angles between the parents. The last four variables use the plain
 * step parent2 + u·(parent0 − parent1). Optional operator parameters override the public fields on
 * each call. A binomial mask decides which coordinates come from the recombined point and which
 * come from the target. The result is then renormalized over the first n−4 coordinates, clamped to
 * the variable bounds and written into a copy of the target.
 */
package com.obtetec;

import java.util.Random;

import jmetal.base.Solution;
import jmetal.base.operator.crossover.Crossover;
import jmetal.util.JMException;
import jmetal.util.PseudoRandom;
import jmetal.util.wrapper.XReal;

public class DifferentialEvolutionCrossover extends Crossover {

	public double crossoverRate; // CR

	public double kFactor; // K

	public double minScale = 0.1;
	public double maxScale = 0.9;

	public double scaleFactor = 0.5;

	private String strategy;

	public DifferentialEvolutionCrossover() {

		strategy = "rand/1/bin";
	}

	@Override
	public Object execute(Object object) throws JMException {

		Object[] parameters = (Object[]) object;

		Solution target = (Solution) parameters[0]; // Target solution

		Solution[] parents = (Solution[]) parameters[1];

		// Every parameter is re-read on each call. A missing parameter keeps the field's current
		// value, so earlier settings persist between calls.
		Double CR = (Double) this.getParameter("CR");

		if (CR != null)
			crossoverRate = CR;

		CR = (Double) this.getParameter("FMin");

		if (CR != null)
			minScale = CR;

		CR = (Double) this.getParameter("FMax");

		if (CR != null)
			maxScale = CR;

		CR = (Double) this.getParameter("F");

		if (CR != null)
			scaleFactor = CR;

		CR = (Double) this.getParameter("K");

		if (CR != null)
			kFactor = CR;

		String strategy = (String) this.getParameter("DE_VARIANT");

		if (strategy != null)
			this.strategy = strategy;

		Solution child = new Solution(target);

		XReal point1 = new XReal(parents[0]), point2 = new XReal(parents[1]), point3 = new XReal(parents[2]);

		XReal targetReal, childReal;

		targetReal = new XReal(target);

		childReal = new XReal(child);

		int numberOfVariables = point1.getNumberOfDecisionVariables();

		int jrand;

		int usedVariables;

		// Forces at least one coordinate to come from the recombined point, even when CR is 0.
		jrand = PseudoRandom.randInt(0, numberOfVariables - 1);

		// Only indices below usedVariables take part in the normalizing and angle steps. The last
		// four indices take the difference step.
		usedVariables = numberOfVariables - 4;

		double[] pointWorst = new double[numberOfVariables];
		double[] pointMiddle = new double[numberOfVariables];
		double[] pointFirst = new double[numberOfVariables];
		double[] rotatedPoint = new double[numberOfVariables];

		// The names map the parents as follows: parents[2] becomes pointWorst, parents[0] becomes
		// pointMiddle, and parents[1] becomes pointFirst.
		for (int i = 0; i < numberOfVariables; ++i) {
			pointWorst[i] = point3.getValue(i);
			pointMiddle[i] = point1.getValue(i);
			pointFirst[i] = point2.getValue(i);
		}

		// Normalize the parent vectors over the used variables
		double npoint1 = 0.0, npoint2 = 0.0, npoint3 = 0.0;
		double est = 0.0;
		for (int i = 0; i < usedVariables; ++i) {
			npoint1 += pointWorst[i] * pointWorst[i];
			npoint2 += pointMiddle[i] * pointMiddle[i];
			npoint3 += pointFirst[i] * pointFirst[i];
		}

		npoint1 = Math.sqrt(npoint1);
		npoint2 = Math.sqrt(npoint2);
		npoint3 = Math.sqrt(npoint3);

		for (int i = 0; i < usedVariables; ++i) {
			pointWorst[i] = pointWorst[i] / npoint1;
			pointMiddle[i] = pointMiddle[i] / npoint2;
			pointFirst[i] = pointFirst[i] / npoint3;

			// The sum of the unit vectors pointWorst and pointFirst points along their bisector.
			// It is normalized below.
			rotatedPoint[i] = pointWorst[i] + pointFirst[i];

			est += rotatedPoint[i] * rotatedPoint[i];
		}

		est = Math.sqrt(est);

		for (int i = 0; i < usedVariables; ++i) {
			rotatedPoint[i] = rotatedPoint[i] / est;
		}

		double cos = 0.0;
		for (int i = 0; i < usedVariables; ++i) {
			cos += rotatedPoint[i] * pointMiddle[i];
		}

		// Reflect the middle point and accumulate the angle to the worst point
		double cosine = 0.0;
		for (int i = 0; i < usedVariables; ++i) {
			// Reflects pointMiddle across the bisector, which gives a unit vector. Its dot product
			// with pointWorst accumulates into cosine, and the stored vector then becomes the
			// reflection minus pointWorst.
			rotatedPoint[i] = 2.0 * cos * rotatedPoint[i] - pointMiddle[i];
			cosine += rotatedPoint[i] * pointWorst[i];

			rotatedPoint[i] -= pointWorst[i];
		}
		// offset is the angle, in [0, π], between the reflected point and pointWorst.
		cosine = Math.acos(cosine);
		double offset = cosine;
		double height = offset / 2.0;
		double u = MaternKernels.sampleSkewed(minScale, maxScale, scaleFactor);
		// Equals sin((2u−1)·height). The weight 0.5·(1 + hu/zem) used below is 0 at u = 0
		// (pointWorst), 0.5 at u = 0.5 (the midpoint) and 1 at u = 1 (the full reflection).
		double hu = Math.sin(u * height + (1 - u) * (-height));
		double zem = Math.sin(offset / 2.0);

		double[] startPoint = new double[numberOfVariables];

		double convergenceLimit = 0.001;

		// Perform crossover
		Random random_new = new Random();
		for (int i = 0; (i < numberOfVariables); i++) {
			if (random_new.nextDouble() < this.crossoverRate || ((i == jrand))) {

				if (i >= usedVariables) {
					startPoint[i] = point3.getValue(i) + u * (point1.getValue(i) - point2.getValue(i));
				} else {
					// height halves for each chosen coordinate before the check. With offset =
					// π/2, height starts at 0.785, so the first nine chosen coordinates use the
					// sine weight and later ones switch to the linear weight u.
					height /= 2.0;
					if (height > convergenceLimit) {
						startPoint[i] = point3.getValue(i) + 0.5 * (1.0 + hu / zem) * rotatedPoint[i];
					} else {
						startPoint[i] = point3.getValue(i) + u * rotatedPoint[i];
					}
				}
			} else {
				startPoint[i] = targetReal.getValue(i);
			}
		}

		double pointNorm = 0.0;
		for (int i = 0; i < usedVariables; ++i) {
			pointNorm += startPoint[i] * startPoint[i];
		}
		pointNorm = Math.sqrt(pointNorm);

		// Rescales the first usedVariables coordinates of the trial point to unit length. The last
		// four keep their scale.
		for (int i = 0; i < usedVariables; ++i) {
			startPoint[i] = startPoint[i] / pointNorm;
		}

		// Clamping runs after normalization, so a bound can move a coordinate off the unit sphere.
		for (int i = 0; (i < numberOfVariables); i++) {
			// Check the lower bound
			if (startPoint[i] < (childReal.getLowerBound(i))) {
				startPoint[i] = childReal.getLowerBound(i);
			}

			// Check the upper bound
			if (startPoint[i] > (childReal.getUpperBound(i))) {
				startPoint[i] = childReal.getUpperBound(i);
			}
			childReal.setValue(i, startPoint[i]);
		}
		return child;
	}

}
