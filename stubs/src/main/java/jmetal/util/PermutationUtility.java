// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.util;

public class PermutationUtility {
	/** A random permutation of 0..n-1 (Fisher-Yates). */
	public int[] intPermutation(int n) {
		int[] p = new int[n];
		for (int i = 0; i < n; i++) {
			p[i] = i;
		}
		for (int i = n - 1; i > 0; i--) {
			int j = PseudoRandom.randInt(0, i);
			int t = p[i];
			p[i] = p[j];
			p[j] = t;
		}
		return p;
	}
}
