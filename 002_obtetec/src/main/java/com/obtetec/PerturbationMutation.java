package com.obtetec;

import jmetal.base.Solution;
import jmetal.base.operator.mutation.Mutation;
import jmetal.util.JMException;
import jmetal.util.PseudoRandom;

public class PerturbationMutation extends Mutation {
  private Double perturbationIndex_ = null;
  private Integer maxEvaluations_ = null;
  private Integer evaluations_ = null;

  
	/**
	 * Perform the mutation operation
	 * @param solution The solution to mutate
	 * @throws JMException 
	 */
  public void perturb(Solution solution) throws JMException
  {
    double rnd;
    double y,yl,yu;

    for (int var = 0; var < solution.getDecisionVariables().length; var++)
    {
      
      rnd = PseudoRandom.randDouble();
      y = solution.getDecisionVariables()[var].getValue();
      // yl holds the upper bound and yu the lower bound.
      yl = solution.getDecisionVariables()[var].getUpperBound();
      yu = solution.getDecisionVariables()[var].getLowerBound();
      // Half the time it steps toward yl, otherwise toward yu. A value already at that bound steps
      // toward the other one instead.
      if (rnd < 0.5) {
    	  if (y==yl)
    		  y = computeDelta(yu - y, perturbationIndex_) + y;
    	  else 
    		  y = computeDelta(yl - y, perturbationIndex_) + y;  
      }
      else {
    	  if (y==yu)
    		  y = computeDelta(yl-y, perturbationIndex_) + y;
    	  else 
    		  y = computeDelta(yu-y, perturbationIndex_) + y;
      }
      // Clamps the result into [yu, yl].
      if (y<yu) 
        y = yu;
      else if (y>yl)
        y = yl;
      
      solution.getDecisionVariables()[var].setValue(y);
    } // for
  } // perturb
	
  /**
   * Returns range*(1 - rand^((1-evaluations/maxEvaluations)^shape)), so steps shrink as
   * evaluations near maxEvaluations. Halfway, with shape 2 and rand 0.5, this gives about 0.16 of
   * range. At the start it is range*(1-rand).
   */
  private double computeDelta(double range, double shape)
  {
      // calculate a new range value
      double rand = PseudoRandom.randDouble();
      double power = 1-((double)evaluations_/(double)maxEvaluations_);
      double evolved = Math.pow(power, shape);
      double calc = 1 - Math.pow(rand, evolved);
      return range*calc;
  }
  
  /**
	 * Executes the operation
	 * @param object An object containing a solution to mutate
	 * @return An object containing the mutated solution
	 * @throws JMException 
	 */
  @Override
  public Object execute(Object object) throws JMException
  {
    Solution solution = (Solution) object;

    // perturbationIndex and maxEvaluations are read once and cached. evaluations is reread on
    // every call.
    if (perturbationIndex_ == null) {
      perturbationIndex_  = (Double)this.getParameter("perturbationIndex");
    } // if

    if (maxEvaluations_ == null) {
      maxEvaluations_ = (Integer)this.getParameter("maxEvaluations");
    } // if

    evaluations_ = (Integer)this.getParameter("evaluations");
    
    this.perturb(solution);
    
    return solution;
  } // execute
} // PerturbationMutation
