/*
 * Performs a crossover for jMetal on the permutation maps held by two parent solutions. Both
 * parents are copied into two offspring. Each parent's chosen set indices are mapped through the
 * model's variable index and the dataset's transform index into sites, and the sites both parents
 * hold are collected. If there is at least one shared site, one is picked at random. The two
 * parents' permutations at that site then swap a random window, and the remaining positions are
 * filled around it, as in partially mapped crossover. The flag records whether a swap happened on
 * the most recent call.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Logger;

import jmetal.base.Solution;
import jmetal.base.operator.crossover.Crossover;
import jmetal.util.JMException;

import org.apache.commons.math3.random.RandomDataImpl;

public class PartiallyMappedCrossover extends Crossover {
	private Random random = new Random();
	/**
	 * Reset to false at the start of each crossover call and set to true only when the parents
	 * share a site, so it reflects just the last call.
	 */
	private boolean flag;

	private static final Logger logger = Logger.getLogger("ObteTec");

	public Solution[] crossover(Solution solution1, Solution solution2) throws JMException {
		Solution[] offspring = new Solution[2];
		offspring[0] = new Solution(solution1);
		offspring[1] = new Solution(solution2);

		// The model is read from the first parent only and is used to map the set indices of both
		// parents.
		KrigingRegression model = ((BinarySolutionVariable) solution1.getDecisionVariables()[0]).model;
		Integer[] varIndex = model.getVarIndex();
		int[] dataD = model.dataset.transformIndex;
		
		
		// use the sites from D that have been chosen as the matching sites
		ArrayList<Integer> list1 = new ArrayList<>();
		ArrayList<Integer> list2 = new ArrayList<>();
		ArrayList<Integer> intersection = new ArrayList<>();
		int[] tset1 = ((BinarySolutionVariable) solution1.getDecisionVariables()[0]).getSetIndices();
		int[] tset2 = ((BinarySolutionVariable) solution2.getDecisionVariables()[0]).getSetIndices();
		int countRules = model.nVars;
		// Only set indices below nVars are mapped to sites, and any site whose transform index is
		// -1 is dropped.
		for (int i=0; i < tset1.length; i++) {
			if (tset1[i] < countRules) {
				int index = dataD[varIndex[tset1[i]]];
				if (index > -1) {
					list1.add(index);
				}
			}
		}
		for (int i=0; i < tset2.length; i++) {
			if (tset2[i] < countRules) {
				int index = dataD[varIndex[tset2[i]]];
				if (index > -1) {
					list2.add(index);
				}
			}
		}
		
		// Duplicates in list1 are kept, so a site listed twice is twice as likely to be picked
		// below.
		for (int i=0; i < list1.size(); i++) {
			if (list2.contains(list1.get(i))) {
				intersection.add(list1.get(i));
			}
		}
		
		// Choose an intersection site to swap a detectors permutations
		int index = -1;
		setFlag(false);
		int sizeIntersection = intersection.size();
		if (sizeIntersection > 0) {
			setFlag(true);
			index = random.nextInt(intersection.size());			
			index = intersection.get(index);
		}
		
		if(index > -1) {
		    int permWindowIndex = 0;
		    int permWindowStart = 0;
		    int permWindowFinish = 0;
		    // Modify each part of the permutations map based on a cut window
		    int[] frequenciesS1 = ((BinarySolutionVariable) solution1.getDecisionVariables()[0]).permutations.get(index);
		    int[] frequenciesS2 = ((BinarySolutionVariable) solution2.getDecisionVariables()[0]).permutations.get(index);
		    // Orient elements in ascending order
		    frequenciesS1 = MaternKernels.orientAscending(frequenciesS1);
		    frequenciesS2 = MaternKernels.orientAscending(frequenciesS2);
		    
		    int varCount = frequenciesS1.length;
		    
		    // Randomly select a start finish and elements between to copy to the offspring
		    int[] perm;
		    // Two distinct positions below varCount; for example {3,1} gives start 1 and finish 3,
		    // an inclusive window of three positions.
		    perm = new RandomDataImpl().nextPermutation(varCount, 2);
		    if (perm[1] < perm[0]) {
		    	int temp = perm[0];
		    	permWindowStart = perm[1];
		    	permWindowFinish = temp;
		    }
		    else {
		    	permWindowStart = perm[0];
		    	permWindowFinish = perm[1];
		    }
		    
		    ArrayList<Integer> child1_permutation = new ArrayList<>();
		    ArrayList<Integer> child2_permutation = new ArrayList<>();
		    ArrayList<Integer> list3 = new ArrayList<>();
		    ArrayList<Integer> list4 = new ArrayList<>();
		    
		    // list3 holds the second parent's window values that go into child1, and list4 holds
		    // the first parent's window values that go into child2.
		    for (permWindowIndex = permWindowStart; permWindowIndex < permWindowFinish+1; permWindowIndex++) {
		      list3.add(frequenciesS2[permWindowIndex]);
		      list4.add(frequenciesS1[permWindowIndex]);
		    }
		    
		    // Each cursor moves through its parent in order, passing over values already placed by
		    // the other parent's window, so no child gets a value twice.
		    int perm1Index = 0;
            int perm2Index = 0;
            // Insert those elements that dont exist yet in the swap window before the swap point into the child permutation...
            for (permWindowIndex = 0; permWindowIndex < permWindowStart; permWindowIndex++) {
                while(true) {
                    if(list3.contains(frequenciesS1[perm1Index])) {
                        perm1Index++;
                        continue;
                    }
                    while(true) {
                        if(list4.contains(frequenciesS2[perm2Index])) {
                            perm2Index++;
                            continue;
                        }
                        child1_permutation.add(frequenciesS1[perm1Index]);
                        child2_permutation.add(frequenciesS2[perm2Index]);
                        perm1Index++;
                        perm2Index++;
                        break;
                    }
                    break;
                }
            }
            int k;
            for (k = permWindowStart; k < permWindowFinish + 1; k++) {
                child1_permutation.add(frequenciesS2[k]);
                child2_permutation.add(frequenciesS1[k]);
            }
            // The cursors carry on from where the prefix loop stopped; in the example child1 ends
            // as [2,4,1,3] and child2 as [4,2,3,1].
            for (k = (permWindowFinish + 1); k < varCount; k++) {
                while(true) {
                    if(list3.contains(frequenciesS1[perm1Index])) {
                        perm1Index++;
                        continue;
                    }
                    child1_permutation.add(frequenciesS1[perm1Index]);
                    perm1Index++;
                    while(true) {
                        if(list4.contains(frequenciesS2[perm2Index])) {
                            perm2Index++;
                            continue;
                        }
                        child2_permutation.add(frequenciesS2[perm2Index]);
                        perm2Index++;
                        break;
                    }
                    break;
                }
            }
            
            // The results are written element by element into the offspring's own permutation
            // arrays at the chosen site.
            int[] tempteger1 = ((BinarySolutionVariable) offspring[0].getDecisionVariables()[0]).permutations.get(index);
            int[] tempteger2 = ((BinarySolutionVariable) offspring[1].getDecisionVariables()[0]).permutations.get(index);
            for (int p = 0; p < varCount; p++) {
                tempteger1[p] = child1_permutation.get(p);
                tempteger2[p] = child2_permutation.get(p);
            }

			// Make sure frequencies are ascending order
			MaternKernels.orientAscending(tempteger1);
			MaternKernels.orientAscending(tempteger2);
		}
		
		return offspring;
	}

	@Override
	public Object execute(Object object) throws JMException {
		// jMetal passes the parents as an array, and only its first two entries are used.
		Solution[] solutions = (Solution[]) object;
		return crossover(solutions[0], solutions[1]);
	}

	/**
	 * Reports whether the last crossover call found a shared site and swapped a window.
	 */
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
