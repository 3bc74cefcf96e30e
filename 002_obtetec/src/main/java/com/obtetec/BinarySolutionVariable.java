/*
 * Binary decision variable for jMetal that keeps its bits as a set of true indices instead of a
 * bit array, built from either a KrigingRegression model or a RegressionProblem space. The model
 * constructor also draws one random permutation for each variable whose category count is above
 * -1. The copy constructor deep-copies those permutations and the index set, so operators can
 * change a copy without touching its parent. getIth, setIth, flipBit, nextSetIndex and
 * getSetIndices all read or write the storage chosen by useIndexSet, and logErrors reads it back
 * to report set entries in the upper index blocks whose base flags are clear.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import jmetal.base.Variable;
import jmetal.base.variable.Binary;

import org.apache.commons.math3.random.RandomDataImpl;

public class BinarySolutionVariable extends Binary {
	
	// both models
	protected Set<Integer> trueIndices = new HashSet<Integer>();
	private BitSet bitSet;    // use one of these
	private int numBits;
	/**
	 * Starts true, so the constructors build trueIndices and each accessor takes its set branch.
	 */
	private boolean useIndexSet = true;
	/**
	 * Set from outside and shared, not copied, by the copy constructor.
	 */
	private double[] realValues;

	// model
	public KrigingRegression model; 	
	
	// space
	public RegressionProblem space;
	
	/**
	 * One permutation for each variable with a category count above -1, in varIndex order; null
	 * for space-based copies.
	 */
	public ArrayList<int[]> permutations;
	public boolean modelBased = true;

	/**
	 * Number of base variables; logErrors splits the bit indices into blocks of this size.
	 */
	public int dimensions = 0;
	
	RandomDataImpl random = new RandomDataImpl();
	
	 private static final Logger logger = Logger.getLogger("ObteTec");

	public BinarySolutionVariable() {
		super();	
	} // constructor
	
	/**
	 * Reads the variable order and category tables from the model. Each variable with a count
	 * above -1 gets a random permutation of all its used categories, which is passed through
	 * MaternKernels.orientAscending before it is kept. The bit count comes from
	 * model.getLength(0).
	 */
	public BinarySolutionVariable(KrigingRegression model) {
		
		super();
		
		this.model = model;
		this.space = null;
		this.modelBased = true;
		
		int[] allCounts =  model.dataset.categoryCounts;
		int[] catCounts = model.dataset.usedCategoryCounts;
		
		Integer[] varIndex = model.getVarIndex();
		permutations = new ArrayList<int[]>();
		
		double[] doubleMapping = model.responses;

		dimensions = model.nVars;

		for (int i = 0; i < dimensions; i++) {
	        int varNum = varIndex[i];	
			int numCats = allCounts[varNum];
			
			if (numCats > -1) {
				int catsUsed = catCounts[varNum];
				int[] perm = random.nextPermutation(catsUsed, catsUsed);            	
				perm = MaternKernels.orientAscending(perm);	
				permutations.add(perm);
			} // if
		} // for		
		  numBits = model.getLength(0);
		  if (useIndexSet) {
			  trueIndices = new HashSet<Integer>();
	        }
	        else {
	            bitSet = new BitSet(numBits);
	        } // else
	} // BinarySolutionVariable

	/**
	 * Space-based variant: no permutations are drawn, and the bit count comes from
	 * space.getLength(0).
	 */
	public BinarySolutionVariable(RegressionProblem space) {
		super();

		this.space = space;
		this.model = null;
		this.modelBased = false;
		space.getColumnMap();

		double[] doubleMapping = space.responses;

		dimensions = space.baseCount;
		numBits = space.getLength(0);
		
		if (useIndexSet) {
			trueIndices = new HashSet<Integer>();
		}
		else {
			bitSet = new BitSet(numBits);
		} // else

	} // BinarySolutionVariable

	/**
	 * Permutation arrays and true indices are copied into new objects, while realValues, model and
	 * space stay shared references, so only the bits and permutations are independent of var.
	 */
	public BinarySolutionVariable(BinarySolutionVariable var) {
		super();
		
		numBits = var.getNumberOfBits();
		dimensions = var.dimensions;
		realValues = var.realValues;

		permutations = new ArrayList<int[]>();
		if (var.modelBased) {
			for (int i = 0; var.permutations != null && i < var.permutations.size(); i++) {
				int[] achan = var.permutations.get(i);
				int[] achan2 = new int[achan.length];
				System.arraycopy(achan, 0, achan2, 0, achan.length);
				permutations.add(achan2);
			} // for
			this.model = var.model;
			this.modelBased = true;
		}
		else {
			// Space-based variables carry no permutations.
			permutations = null;
			this.modelBased = false;
			this.space = var.space;
		} // else

		if (useIndexSet) {
			trueIndices = new HashSet();
			for (Integer trueIndex : var.trueIndices) {
				trueIndices.add(trueIndex);
			} // for
        }
        else {
        	bitSet = new BitSet(numBits);
        	for (int i = 0; i < numBits; i++) { bitSet.set(i, var.getIth(i)); }
        } // else
	} // copy constructor
	
	public void decode() {
    } // decode

    public Variable deepCopy() {
      return new BinarySolutionVariable(this);
    } // deepCopy
    
    public int getNumberOfBits() {
        return numBits;
    } // getNumberOfBits
    
    public boolean getIth(int i) {
		if (useIndexSet) {
			return trueIndices.contains(i);
		}
		else {
			return bitSet.get(i);
	       } // else
    } // getIth
    
    /**
     * Setting a bit that is already true, or clearing one that is already false, returns early and
     * leaves the set unchanged.
     */
    public void setIth(int i, boolean value) {
    	
        if (useIndexSet) {
            if (value) {
         
            	boolean bitSet = getIth(i);
                if (bitSet) { return; }
                trueIndices.add(i);
            }
            else {
                boolean bitSet = getIth(i);
                if (!bitSet) { return; }
                // Set has no remove(int), so i is boxed and the element equal to i is removed.
                trueIndices.remove(i);
            } // else               
        } // if
        else {
            bitSet.set(i, value);
        } // else
    } // setIth
    
    public void flipBit(int i) {
        if (useIndexSet) {
        	boolean bitSet = getIth(i);
            if (!bitSet) { trueIndices.add(i); }
            else {
            	trueIndices.remove(i);
            } // else
        } // if
        else {
            bitSet.flip(i);
        } // else
    } // flipBit

    /**
     * Returns the smallest set index not below bitIndex, or -1 when there is none, matching
     * BitSet.nextSetBit. The set branch scans every entry because a HashSet is unordered. Example:
     * with {2, 7, 9}, nextSetIndex(3) returns 7 and nextSetIndex(10) returns -1.
     */
    public int nextSetIndex(int bitIndex) {
        if (useIndexSet) {
            int toReturn = -1;
            for (Integer trueIdx : trueIndices) {
                if (trueIdx >= bitIndex) {
                    if (toReturn == -1 || toReturn > trueIdx) {
                        toReturn = trueIdx;
                    }
                }
            }
            return toReturn;
        }      
        else {
            return bitSet.nextSetBit(bitIndex);
        } // else
    } // nextSetIndex    
    
    /**
     * Returns the set indices in ascending order. HashSet iteration order is unspecified, so the
     * array is sorted before it is returned; with no set bits the result is an empty array.
     */
    public int[] getSetIndices() {

    	int i = 0;

        if (useIndexSet) {
        	int[] setIndices = new int[trueIndices.size()];
        	if (trueIndices.size() <= 0) { return setIndices; }

        	for (Integer index : trueIndices) {
        		setIndices[i++] = index;
        	} // for
        	Arrays.sort(setIndices);
        	return setIndices;
        } // if
        else {
        	int count = 0;
    		for (i = bitSet.nextSetBit(0); i >= 0; i = bitSet.nextSetBit(i+1)) { count++; }

        	int j = 0;
        	int[] setIndices = new int[count];
        	for (i = bitSet.nextSetBit(0); i >= 0; i = bitSet.nextSetBit(i+1)) {
        		setIndices[j] = i;
        	} // for
        	Arrays.sort(setIndices);
        	return setIndices;
        }
    } // getSetIndices
    
    /**
     * Bit indices form blocks of size dimensions. The first block holds base flags, and the second
     * ties each index to base flag j - dimensions. From 2*dimensions on, each index maps to a pair
     * of base flags through MaternKernels.linearToPairIndices. An entry is logged at FINE when its
     * base flag, or either flag of its pair, is clear. Example: with dimensions 3, set index 4 is
     * logged when bit 1 is clear.
     */
    public void logErrors() {
    	
    	int[] setIndices = getSetIndices();
		boolean[] setFlag = new boolean[dimensions];
    		
    	for (int i = 0; i < dimensions; i++) {
    		if (getIth(i)) { setFlag[i] = true; }
    		else { setFlag[i] = false; }
    	} // for	

    	for (int i = 0; i < setIndices.length; i++) {
    		int j = setIndices[i];
    		if ( j >= dimensions && j < 2*dimensions ) {
    			if ( !setFlag[j-dimensions] ) {
    				logger.log(Level.FINE, " square error " + j );
    			} // if
    		} // if
    		else if ( j >= 2*dimensions ) {
    			int[] ij = MaternKernels.linearToPairIndices(dimensions, j-2*dimensions );
    			if ( setFlag[ ij[0] ] && setFlag[ ij[1] ] ) { }
    			else {
    				logger.log(Level.FINE, " cross error " + j );
    			} // else
    		} // else
    	} // for
    } // logErrors
    
    public double[] getRealValues() { return realValues; } // getRealValues
    
	public void setRealValues(double[] val) { realValues = val; } // setRealValues

} // BinarySolutionVariable
