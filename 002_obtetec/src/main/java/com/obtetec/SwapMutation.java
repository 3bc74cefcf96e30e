package com.obtetec;

import java.util.Random;
import java.util.logging.Logger;

import jmetal.base.Solution;
import jmetal.base.operator.mutation.Mutation;
import jmetal.util.JMException;

import org.apache.commons.math3.random.RandomDataImpl;

/**
 * 
 * A mutation operator that swaps 2 randomly chosen entries of the permutation
 * belonging to a randomly chosen run.
 * 
 * 
 */
public class SwapMutation extends Mutation {
	private Random random;
	private RandomDataImpl rand;

	private boolean selected;

	private static final Logger logger = Logger.getLogger("ObteTec");

	public SwapMutation() {
		random = new Random();
		rand = new RandomDataImpl();

	}

	public void swapRandomPair(Solution variable) throws JMException {
		KrigingRegression m = ((BinarySolutionVariable) variable.getDecisionVariables()[0]).model;
		int[] runs = m.dataset.transformIndex;
		Integer[] vidx = m.getVarIndex();
		
		int[] indices = ((BinarySolutionVariable)variable.getDecisionVariables()[0]).getSetIndices();
		int p = m.nVars;
		
		// count the number of active runs
		int activeRuns = 0;
		for(int i = 1; i<indices.length+1; i++) {
			int u = indices[i-1];
			if(u<p) {
				int run = runs[vidx[u]];
				if(run>-1) {
					activeRuns++;
				}
			}
		}
		// choose a random run
		int r = -1;
		// r lies in 0..activeRuns-1.
		if(activeRuns>0) r = random.nextInt(activeRuns);

		// Reset on every call so getSelected reports only this call. With no active run the
		// solution is returned unchanged.
		selected = false;
		if(r <= -1) return;
		selected = true;

		// the permutation key of the r-th active run
		int key = -1;
		for(int i = 0, a = 0; i<indices.length && key<0; i++) {
			int u = indices[i];
			if(u<p && runs[vidx[u]]>-1 && a++ == r) key = runs[vidx[u]];
		}

		int[] permutation = ((BinarySolutionVariable) variable.getDecisionVariables()[0]).permutations.get(key);
		// Two distinct positions are drawn, so the swap always moves two entries. The permutation
		// needs at least two entries.
		int[] pr = rand.nextPermutation(permutation.length, 2);
		int temp = permutation[pr[0]];
		permutation[pr[0]] = permutation[pr[1]];
		permutation[pr[1]] = temp;
		
		MaternKernels.orientAscending(permutation);
	}
	
	public Object execute(Object object) throws JMException{
       Solution solution = (Solution) object;
       
       swapRandomPair(solution);
       
       return solution;
	}
	
	/**
	 * Return true if the mutation has been applied
	 */
	public boolean getSelected() {
		return selected;
	}
	
}
