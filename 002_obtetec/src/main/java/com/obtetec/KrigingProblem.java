/*
 * Wraps a KrigingRegression fit as a single-objective, real-coded jMetal problem and as a
 * commons-math MultivariateFunction. A candidate vector holds dimensions direction components
 * followed by four parameters: xMu in [0, 6], two log-scale terms that are exponentiated before
 * use, and a nugget in [0.9, 1]. evaluate and value both build such a vector and pass it to
 * computeObjective. computeObjective scores the vector through model.fitCriterion, returns the
 * negated score, and writes every new best parameter set back into the model's fields.
 */
package com.obtetec;

import java.util.logging.Level;
import java.util.logging.Logger;

import jmetal.base.Problem;
import jmetal.base.Solution;
import jmetal.base.Variable;
import jmetal.base.solutionType.RealSolutionType;
import jmetal.util.JMException;

import org.apache.commons.math3.analysis.MultivariateFunction;

public class KrigingProblem extends Problem implements MultivariateFunction {
	
	public KrigingRegression model; 	
	/**
	 * Highest penalized fitCriterion score seen so far; it starts at the lowest double, so the
	 * first finite score becomes the best.
	 */
	double bestValue = -Double.MAX_VALUE;	
	int evalCount = 0;
	int dimensions;
	public static double defaultValue = 0.0;	
	/**
	 * Selects the input mode of value: true maps every variable from [0, 1], while false keeps
	 * fixedValues as the direction and maps only the four parameters.
	 */
	public boolean normalized = true;
	/**
	 * Direction used by value when normalized is false; it must hold dimensions entries before
	 * that call.
	 */
	public double[] fixedValues;
	public double[] bestSolution;
	
	 private static final Logger logger = Logger.getLogger("ObteTec");
	
    /**
     * Direction bounds are [-1, 1]; of the parameter bounds, only the two log-scale ones depend on
     * the model, through maxDist and quantile.
     */
    public KrigingProblem(KrigingRegression model){
    	super();
    	 
    	this.dimensions = model.nVars;
        numberOfVariables_ = dimensions + 4;
        numberOfObjectives_ = 1;
        numberOfConstraints_ = 0;
        problemName_ = "Kriging";
        this.model = model;             
        
        upperLimit_ = new double[numberOfVariables_];
        lowerLimit_ = new double[numberOfVariables_];

        for (int var = 0; var < dimensions; var++) {
            lowerLimit_[var] = -1.0;
            upperLimit_[var] = 1.0;        
        } // for 
        
        lowerLimit_[dimensions] = 0.0;
        upperLimit_[dimensions] = 6.0;
        
        // Distance squared
        
        double normalizationMean = dimensions/6.0;
        // With dimensions 6, normalizationMean is 1.0 and genMean is sqrt(1.0 - 0.0583) ≈ 0.970;
        // two standard deviations (sd ≈ 0.242) give maxr ≈ 1.453 and minr ≈ 0.487.
        double normalizationVar = 7.0/120.0;

        // mean of distance
        double genMean = Math.sqrt(normalizationMean - normalizationVar);
        
        // 2 SD above mean in stabilized space
        double maxr = genMean + 2.0*Math.sqrt(normalizationVar);
        // 2 SD below mean in stabilized space
        double minr = genMean - 2.0*Math.sqrt(normalizationVar);
        
        // minr is raised to at least model.minDist and to at least a thousandth of maxr.
        minr = Math.max(minr, model.minDist);
        minr = Math.max(minr, maxr*1.0E-3);
        
        double minrsq = minr*minr;
        double maxrsq = maxr*maxr;
        
        double maxDistSq = model.maxDist*model.maxDist;
        
        // quantile of a-term
        double quant = Math.max(model.quantile, 1.0E-1);
        
        // First term
        lowerLimit_[dimensions+1] = Math.log(0.0025/maxDistSq);
        // quant is floored at 0.1, so this upper bound is at most ln(40) ≈ 3.69; the lower bound
        // ln(0.0025/maxDist²) is about -5.99 when maxDist is 1.
        upperLimit_[dimensions+1] = Math.log(4/quant);
        
        // Second term
        lowerLimit_[dimensions+2] = Math.log(0.0025/maxDistSq);
        upperLimit_[dimensions+2] = Math.log(4/quant);
        
        // c-term 
        
        lowerLimit_[dimensions+3] = 0.9;
        upperLimit_[dimensions+3] = 1.0;
        
        logger.log(Level.FINE, " min/max a/binvsq "+Math.exp(lowerLimit_[dimensions+1]) + " " + Math.exp(upperLimit_[dimensions+1]) + " mindist " + model.minDist + " mean " + genMean + " sd " + Math.sqrt(normalizationVar) + " id " + model.problemId);
                        
        try {
			solutionType_ = new RealSolutionType(this);
		} catch (ClassNotFoundException e) { logger.log(Level.SEVERE, "", e); }

    } // constructor
    
    /**
     * Rescales the direction part of the solution to unit length in place, so the stored solution
     * carries the normalized values, then scores the whole vector. computeObjective then sees a
     * length of 1 (up to rounding) and adds almost no penalty.
     */
    @Override
    public void evaluate(Solution solution) throws JMException {
    	
    	Variable [] decisionVariables = solution.getDecisionVariables();
		double[] nx = new double[numberOfVariables_];
		double d = 0.0;
		for (int i = 0; i < dimensions; i++) {
			d = d + decisionVariables[i].getValue()*decisionVariables[i].getValue();
        } // for		
		d = Math.sqrt(d);
		for (int i = 0; i < dimensions; i++) {			
			decisionVariables[i].setValue(decisionVariables[i].getValue()/d);			
        } // for		
	
		for (int i = 0; i < numberOfVariables_; i++) { nx[i] = decisionVariables[i].getValue(); } // for
		
		solution.setObjective(0, computeObjective(nx));     
		
    } // evaluate 
    
	/**
	 * Inputs are fractions of each bound's range, mapped by lower + t*(upper - lower); for
	 * example, t = 0.5 for the nugget gives 0.95. In the unnormalized mode, variables needs only
	 * four entries.
	 */
	public double value(double[] variables) {
    	double[] nx = new double[numberOfVariables_];    	
    	boolean normOK = normalized;
    	if (normOK) {
        	for (int i = 0; i < numberOfVariables_; i++) {
            	nx[i] = lowerLimit_[i] + variables[i]*(upperLimit_[i] - lowerLimit_[i]);
            } // for
        	return computeObjective(nx);
       	} // if
    	else {

    		for (int i = 0; i < dimensions; i++) {
    			nx[i] = fixedValues[i];
    		} // for

    		for (int i = 0; i < 4; i++) { 
    			nx[dimensions+i] = lowerLimit_[dimensions+i] + variables[i] * (upperLimit_[dimensions+i] - lowerLimit_[dimensions+i]);
    		} // for
    		return computeObjective(nx); 
      	} // else
    } // value
    
    /**
     * The direction is scaled to unit length before fitCriterion, and the score loses 100*(1 -
     * d²)², where d is the original length, which pulls directions toward the unit sphere; for d =
     * 0.5 the penalty is 56.25. NaN scores become -sqrt(Double.MAX_VALUE), so they rank below real
     * scores while staying finite. Any exception is logged and yields NaN.
     */
    public double computeObjective(double[] x){
    	
    	double[] nx = new double[dimensions];    	
    	    	
        // stabilize distance towards 1
    	double dw = 1.0 * dimensions;	// weight
    	double d = 0.0;
    	
    	try {

    		for (int i = 0; i < dimensions; i++) {
    			nx[i] = x[i];
    		} // for
    		
    		for (int i = 0; i < dimensions; i++) {
    			d = d + nx[i]*nx[i];
    		} // for
    	
    		d = Math.sqrt(d);
    		for (int i = 0; i < dimensions; i++) {
    			nx[i] = nx[i]/d; // normalize to unit length
    		} // for

    		double xMu = x[dimensions];
            double aInvDistSq = Math.exp(x[dimensions+1]);
            double bInvDistSq = Math.exp(x[dimensions+2]);
            double nugget = x[dimensions+3];
     
	    	double val = 0.0;

            val = model.fitCriterion(nx, xMu, aInvDistSq, bInvDistSq, nugget);
            val = val - (1.0 - d*d)*(1.0 - d*d)*100.0;
            
            evalCount++;
	    	
	    	if (Double.isNaN(val)) {
	    		val = -Math.sqrt(Double.MAX_VALUE);
	    	} //if
	    	
	    	// Only strict improvements are recorded; the normalized nx becomes model.xValues,
	    	// while bestSolution keeps the array x itself.
	    	if (val > bestValue) {
	    		logger.log(Level.FINE, " value " + val + " ainvsq " + aInvDistSq + " binvsq " + bInvDistSq + " nugget " + nugget + " xmu " + xMu + " circle " + d + " evals " + evalCount + " id " + model.problemId);
	    		model.xValues = nx;  	    		
	    		model.xMu = xMu;
	    		model.aInvDistSq = aInvDistSq;
	    		model.bInvDistSq = bInvDistSq;
	    		model.nugget = nugget;
	    		this.bestSolution = x;
	    		bestValue = val;	    		
	    	} // if	    	
	    	// Negated so that lower returned values mean better fits.
	    	return -val;
    	} catch(Exception ex ) {
    		logger.log(Level.SEVERE, "", ex);
    	}
    	
    	return Double.NaN;

    } // computeObjective

	public KrigingRegression getModel() {
		return model;
	} // getModel
    
}
