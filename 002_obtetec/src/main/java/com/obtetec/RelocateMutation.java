package com.obtetec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.logging.Logger;

import jmetal.base.Solution;
import jmetal.base.operator.mutation.Mutation;
import jmetal.util.JMException;

import org.apache.commons.math3.random.RandomDataImpl;

/**
 * 
 * A mutation operator that relocates a node
 * 
 */
public class RelocateMutation extends Mutation {
	private Random random;
	private RandomDataImpl rand;

	private boolean selected;

	private static final Logger logger = Logger.getLogger("ObteTec");

	public RelocateMutation() {
		random = new Random();
		rand = new RandomDataImpl();

	}

	public void relocateNode(Solution variable) throws JMException {
		BinarySolutionVariable x = (BinarySolutionVariable) variable.getDecisionVariables()[0];
		KrigingRegression m = x.model;
		int[] runs = m.dataset.transformIndex;
		int[] levels = m.dataset.levels;
		Integer[] vidx = m.getVarIndex();
		int K = m.nRuns;
		
		int[] indices = x.getSetIndices();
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
		
		// With no active run there is nothing to relocate, and selected stays false.
		selected = false;
		if(activeRuns<=0) return;
		int r = random.nextInt(activeRuns);

		// find the binary index of the r-th active run and its permutation key
		int ridx = -1;
		int vdx = -1;
		int key = -1;
		for(int i = 1, a = 0; i<indices.length+1 && vdx<0; i++) {
			int u = indices[i-1];
			if(u<p) {
				int idx = vidx[u];
				int run = runs[idx];
				if(run > -1 && a++ == r) {
					vdx = u;
					ridx = idx;
					key = run;
				}
			}
		}


		// evaluate a copy with the selected node removed
		Solution z = new Solution(variable);
		BinarySolutionVariable newx = new BinarySolutionVariable((BinarySolutionVariable)z.getDecisionVariables()[0]);
		// turn off the node and every pair index whose two coordinates are not both still set
		newx.setIth(vdx, false);
		newx.setIth(p+vdx, false);
		// Read from x, not newx, so the loop still visits pair indices that were set before the
		// removal.
		int[] indices2 = x.getSetIndices();
		for(int i = 1; i<indices2.length+1; i++) {
			int u = indices2[i-1];
			if(u>=2*p) {
				// Indices from 2p up encode pairs. A pair stays set only while both of its
				// coordinates are set.
				int[] ic = MaternKernels.linearToPairIndices(p, u-2*p);
				if(!(newx.getIth(ic[0]) && newx.getIth(ic[1]))) {
					newx.setIth(u, false);
				}
			}
		}
		// compute objective value with the selected node turned off
		newx.logErrors();
		m.computeObjective(newx);

		double[] predictions = newx.getRealValues();
		if(predictions != null) {

			// selected is still false on this early return and when predictions are null.
			if(runs[ridx]<=-1) return;
			int iso = levels[ridx];
			// average the predictions over the runs at each level of the selected variable

			double[] ysort = new double[iso];
			int[] order = new int[iso];
			for(int i = 0; i<iso; i++) {
				ysort[i] = 0;
				order[i] = 0;
			}

			ArrayList<double[]> u = m.dataset.getInputVectors();

			Integer[] original = m.runIndices;

			for(int i = 0; i<K; i++) {

				// map the i-th run's coordinate to a level index
				double iy = (u.get(original[i])[ridx]+0.5)*iso-0.5;
				Integer iy2 = new Integer((int) Math.round(iy));
				ysort[iy2] += predictions[i];
				order[iy2]++;
			}
			for(int i = 0; i<iso; i++) {
				// A level that no run falls into averages to 0.
				if(order[i]>0) {
					ysort[i] /= order[i];
				} else {
					ysort[i] = 0;
				}
			}

			
			
			
			
			int[] p1 = ((BinarySolutionVariable) variable.getDecisionVariables()[0]).permutations.get(key);
			Integer[] sort = new Integer[p1.length];
			int[] sortReverse = new int[p1.length];
			for(int i = 0; i<p1.length; i++) {
				sort[i] = i;
			}
			// sort the level indices by their averaged predictions
			Arrays.sort(sort, new LevelPredictionComparator(this, ysort));

			// invert the sort order into sortReverse
			for(int i = 0; i<p1.length; i++) {
				// sortReverse[level] holds that level's rank. selected becomes true only if this
				// ranking differs from p1.
				sortReverse[sort[i]] = i;

				if(p1[sort[i]] != i) {
					selected = true;
				}
			}
			// The permutation is replaced only when the ranking changed.
			if(selected) {
				((BinarySolutionVariable) variable.getDecisionVariables()[0]).permutations.set(key, sortReverse);
			}

			MaternKernels.orientAscending(((BinarySolutionVariable) variable.getDecisionVariables()[0]).permutations.get(key));
		}
	}
	
	public Object execute(Object object) throws JMException{
       Solution solution = (Solution) object;
       
       relocateNode(solution);
       
       return solution;
	}
	
	/**
	 * Return true if the mutation has been applied
	 */
	public boolean getSelected() {
		return selected;
	}
	
}
