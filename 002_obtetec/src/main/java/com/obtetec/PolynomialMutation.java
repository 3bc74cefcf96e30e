package com.obtetec;

import jmetal.base.Problem;
import jmetal.base.Solution;
import jmetal.base.operator.mutation.Mutation;
import jmetal.util.JMException;
import jmetal.util.PseudoRandom;

/**
 * Perturbs every variable, not a random subset, with a step that shrinks as evaluations approach
 * maxEvaluations.
 */
public class PolynomialMutation extends Mutation {

    private Double perturbationIndex = null;
    private Integer maxEvaluations = null;
    private Integer evaluations = null;

    private Problem problem;

    public PolynomialMutation() {}

    public PolynomialMutation(Problem problem) {
        this.problem = problem;
    }

    public void mutateVariables(Solution solution)
            throws JMException {

        int numberOfVariables = solution.getDecisionVariables().length;
        double rnd, delta1, delta2;
        double yL, yU, val;
        double newValue = 0.0;

        Integer[] p = ((PosteriorProblem) this.problem).precisions;

        for (int var = 0; var < numberOfVariables; var++) {
            val = solution.getDecisionVariables()[var].getValue();
            yU = solution.getDecisionVariables()[var].getUpperBound();
            yL = solution.getDecisionVariables()[var].getLowerBound();

            rnd = PseudoRandom.randDouble();

            // move towards the upper bound, or towards the lower bound when at the upper bound
            // or on the other half of the draws; at the lower bound move towards the upper bound
            if (rnd < 0.5 && val != yU) {
                delta1 = computeDelta(yU - val, perturbationIndex);

                newValue = val + delta1;
            } else if (val != yL) {
                delta2 = computeDelta(yL - val, perturbationIndex);

                newValue = val + delta2;
            } else {
                delta1 = computeDelta(yU - val, perturbationIndex);

                newValue = val + delta1;
            } // else

            // Every branch ends here, so the stored value is always wrapped and quantized. The
            // problem must be a PosteriorProblem with one precision per variable.
            newValue = MaternKernels.quantizeValue(MaternKernels.wrapToHalfUnit(newValue), p[var]);

            solution.getDecisionVariables()[var].setValue(newValue);
        } // for
    } // mutate

    /**
     * Mutation of a single variable
     */

    private double computeDelta(double range, double mutationIndex) {
        // computed mutation displacement
        double delta1 = 1 - Math.pow(PseudoRandom.randDouble(), (Math.pow(1.0 - (double)evaluations / maxEvaluations, mutationIndex)));
        // The exponent (1 - evaluations/maxEvaluations)^mutationIndex falls from 1 toward 0, so
        // the step shrinks to nothing. With 50 of 100 evaluations, index 2 and a draw of 0.5, the
        // exponent is 0.25 and the step is 1 - 0.841 ≈ 0.159 of range. If evaluations exceeds
        // maxEvaluations the base turns negative and gives NaN for a non-integer index.
        return range * delta1;
    }

    @Override
    public Object execute(Object object) throws JMException {
        Solution solution = (Solution) object;

        // Both values are fetched on the first call only. evaluations must be refreshed every call
        // because the step size depends on it.
        if (perturbationIndex == null)
            perturbationIndex = (Double) getParameter("perturbationIndex");
        if (maxEvaluations == null)
            maxEvaluations = (Integer) getParameter("maxEvaluations");

        this.evaluations = (Integer) getParameter("evaluations");

        mutateVariables(solution);
        return solution;
    } // execute
}
