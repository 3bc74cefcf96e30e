/*
 * A jMetal mutation operator that leaves solutions unchanged: execute casts its argument to
 * Solution, runs the empty mutateSolution, and returns that same object.
 */
package com.obtetec;

import jmetal.base.Solution;
import jmetal.base.operator.mutation.Mutation;
import jmetal.util.JMException;

/**
 * 
 * No-operation mutation
 * 
 * 
 */
public class NoOpMutation extends Mutation {

	public NoOpMutation() {
	}

	public void mutateSolution(Solution variable) throws JMException {

	}
	
	public Object execute(Object object) throws JMException{
       // A non-Solution argument throws ClassCastException here.
       Solution solution = (Solution) object;
       
       mutateSolution(solution);
       
       return solution;
	}
	
}
