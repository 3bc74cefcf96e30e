/*
 * Moves one particle in a particle swarm: the velocity is recomputed from the particle's position,
 * its local best and the global best, then scaled and clamped, and the position is advanced by it.
 * The coefficients c1, c2 and w are drawn on each call through MaternKernels.sampleSkewed from
 * configured minimum, maximum and central values. loadParamsAndMove may override those values from
 * operator parameters before each move. The caller owns the velocity array, which is updated in
 * place and carries over between moves of the same particle.
 */
package com.obtetec;

import jmetal.base.Problem;
import jmetal.base.Solution;
import jmetal.base.operator.mutation.Mutation;
import jmetal.util.JMException;
import jmetal.util.PseudoRandom;

public class ParticleVelocityMutation extends Mutation {

    double maxRandom1;
    double minRandom1;
    double maxRandom2;
    double minRandom2;

    /**
     * Minimum, maximum and central values for the local-best weight, the global-best weight and
     * the inertia; each move draws its actual coefficients from these.
     */
    double c1Max;
    double c1Min;
    double c1;
    double c2Max;
    double c2Min;
    double c2;
    double wMax;
    double wMin;
    double w;
    /**
     * Range and central value for the factor that damps a velocity component whose step would
     * leave the variable's bounds.
     */
    double velMin;
    double velMax;
    double vel;

    /**
     * Per-variable velocity limits, filled only by the constructor that takes a problem.
     */
    private double[] maxVelocity;
    private double[] minVelocity;
    /**
     * Loaded from the parameters on the first loadParamsAndMove call only, while evaluations is
     * reloaded on every call.
     */
    private Integer maxEvaluations = null;
    private Integer evaluations = null;

    private Problem problem;

    /**
     * Leaves problem and the velocity limit arrays null and every coefficient at zero.
     */
    public ParticleVelocityMutation() {}

    public ParticleVelocityMutation(Problem problem) {
        this();

        this.problem = problem;

        maxRandom1 = 1.0;
        minRandom1 = 0.0;
        maxRandom2 = 1.0;
        minRandom2 = 0.0;
        c1Max = 2.5;
        c2Max = 2.5;
        c1Min = 0.5;
        c2Min = 0.5;
        c1 = 1.5;
        c2 = 1.5;
        wMax  = 1.0;
        wMin  = 0.3;
        w     = 0.6;

        velMin = -1.0;
        velMax = 1.0;
        vel    = 0.0;

        maxVelocity = new double[problem.getNumberOfVariables()];
        minVelocity = new double[problem.getNumberOfVariables()];

        for (int i = 0; i < problem.getNumberOfVariables(); i++){
            // Half the variable's range, so limits 0 and 1 allow a velocity between -0.5 and 0.5.
            maxVelocity[i] = (problem.getUpperLimit(i) - problem.getLowerLimit(i)) / 2.0;
            minVelocity[i] = -maxVelocity[i];
        } // for
    }

    private void updateVelocity(Solution particle,
                               Solution localBest,
                               Solution globalBest,
                               double[] velocity)
            throws JMException {

        // These locals shadow the fields of the same names, so the configured central values are
        // passed to sampleSkewed and are never overwritten by the draws.
        double r1, r2 ,c1, c2, w;

        // r1 and r2 are drawn once per call and shared by every variable.
        r1 = PseudoRandom.randDouble(minRandom1, maxRandom1);
        r2 = PseudoRandom.randDouble(minRandom2, maxRandom2);
        c1 = MaternKernels.sampleSkewed(c1Min, c1Max, this.c1);
        c2 = MaternKernels.sampleSkewed(c2Min, c2Max, this.c2);
        w  = MaternKernels.sampleSkewed(wMin, wMax, this.w);

        for (int var = 0; var < particle.numberOfVariables(); var++){
            double currentValue = particle.getDecisionVariables()[var].getValue();
            // With w 0.6, old velocity 0.2, r1 0.5, c1 1.5, a local best 0.3 above the position
            // and a global best equal to it, the raw value is 0.12 + 0.225 = 0.345.
            velocity[var] = w * velocity[var]
                    + c1 * r1 * (localBest.getDecisionVariables()[var].getValue() - currentValue)
                    + c2 * r2 * (globalBest.getDecisionVariables()[var].getValue() - currentValue);

            // apply the constriction factor and clamp to the velocity limits
            velocity[var] = limitToBounds(
                constrictionFactor(c1, c2) * velocity[var], maxVelocity, minVelocity, var
            );
        }
    }

    private void updatePosition(Solution particle, double[] velocity)
            throws JMException {
        double mutationFactor, newX;
        // One damping factor per call, applied to every variable whose step overshoots.
        mutationFactor = MaternKernels.sampleSkewed(velMin, velMax, this.vel);
        // Throws ClassCastException unless the problem is a PosteriorProblem, and NullPointerException
        // after the no-argument constructor. precisions needs one entry per variable.
        Integer[] p = ((PosteriorProblem) this.problem).precisions;

        for (int var = 0; var < particle.numberOfVariables(); var++){
            newX = particle.getDecisionVariables()[var].getValue() + velocity[var];

            // Damping changes only the stored velocity used by the next move; newX itself is still
            // written below.
            if (newX > particle.getDecisionVariables()[var].getUpperBound()) {
                // out of bounds: damp the velocity
                velocity[var] *= mutationFactor;
            } else if (newX < particle.getDecisionVariables()[var].getLowerBound()) {
                velocity[var] *= mutationFactor;
            } // if

            particle.getDecisionVariables()[var].setValue(MaternKernels.quantizeValue(MaternKernels.wrapToHalfUnit(newX), p[var]));

        } // for
    }

    private double constrictionFactor(double c1, double c2) {
        // phi = c1 + c2
        // K = 2 / (abs(2 - phi - sqrt(phi^2 - 4*phi))) for phi > 4
        double phi = c1 + c2;
        // Below 4, phi^2 - 4*phi is negative and its root would be NaN, so the velocity is left
        // unscaled; for example c1 = c2 = 1.5 gives phi 3 and factor 1.
        if (phi <= 4.0) { return 1.0; } // default to no constriction
        else {
            // For c1 = c2 = 2.05, phi is 4.1, the root is sqrt(0.41) ≈ 0.640, and K = 2 / |2 - 4.1
            // - 0.640| ≈ 0.730.
            return 2.0 / (Math.abs(2.0 - phi - Math.sqrt(Math.pow(phi, 2.0) - 4.0 * phi)));
        }
    }

    private double limitToBounds(double value, double[] maxVals, double[] minVals, int var) {
        double maxValue;
        double minValue;
        double limitedValue = value;

        maxValue = maxVals[var];
        minValue = minVals[var];

        if (value > maxValue) {
            limitedValue = maxValue;
        } // if
        // Checked after the maximum, so if a minimum ever exceeded the maximum, the minimum would
        // win.
        if (value < minValue) {
            limitedValue = minValue;
        } // if
        return limitedValue;
    }

    /**
     * globalBest comes before localBest here, the reverse of updateVelocity's order; the velocity
     * must be updated before the position uses it.
     */
    public void moveParticle(Solution currentParticle,
                              Solution globalBest,
                              Solution localBest,
                              double[] velocity)
            throws JMException {
        
        updateVelocity(currentParticle, localBest, globalBest, velocity);
        updatePosition(currentParticle, velocity);
    }

    /**
     * The object must be a Solution. Each parameter is read as a Double, and a missing one keeps
     * the current field value, so overrides persist into later calls until replaced.
     */
    public Object loadParamsAndMove(Object object, Solution globalBest,
                                    Solution localBest, double[] velocity) throws JMException {

        Solution currentParticle = (Solution) object;
        Double value;

        if (this.maxEvaluations == null) {
            // The cast throws ClassCastException if the stored parameter is not an Integer; a
            // missing one leaves the field null, so it is read again on the next call.
            this.maxEvaluations = (Integer) getParameter("maxEvaluations");
        }
        this.evaluations = (Integer) getParameter("evaluations");
        value = (Double) getParameter("WMax");
        if (value != null)
            this.wMax = (double)value;
        value = (Double) getParameter("WMin");
        if (value != null)
            this.wMin = (double)value;
        value = (Double) getParameter("W");
        if (value != null)
            this.w = (double)value;
        value = (Double) getParameter("C1Max");
        if (value != null)
            this.c1Max = (double)value;
        value = (Double) getParameter("C2Max");
        if (value != null)
            this.c2Max = (double)value;
        value = (Double) getParameter("C1Min");
        if (value != null)
            this.c1Min = (double)value;
        value = (Double) getParameter("C2Min");
        if (value != null)
            this.c2Min = (double)value;
        value = (Double) getParameter("C1");
        if (value != null)
            this.c1 = (double)value;
        value = (Double) getParameter("C2");
        if (value != null)
            this.c2 = (double)value;
        value = (Double) getParameter("ChVelMax");
        if (value != null)
            this.velMax = (double)value;
        value = (Double) getParameter("ChVelMin");
        if (value != null)
            this.velMin = (double)value;
        value = (Double) getParameter("ChVel");
        if (value != null)
            this.vel = (double)value;

        moveParticle(currentParticle, globalBest, localBest, velocity);
        
        return currentParticle;
    } // loadParamsAndMove

    /**
     * Returns the particle unchanged; moving happens only through loadParamsAndMove or
     * moveParticle.
     */
    @Override
    public Object execute(Object object) throws JMException {
        Solution solution = (Solution)object;
        return solution;
    }
}
