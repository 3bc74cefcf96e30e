// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.util;

import java.util.Random;

public class PseudoRandom {
	private static Random random = new Random();

	private PseudoRandom() {
	}

	/** Re-seeds the shared generator (for repeatable runs). */
	public static synchronized void setSeed(long seed) {
		random = new Random(seed);
	}

	/** A uniform integer in [lo, hi], both ends included; hi when lo >= hi. */
	public static synchronized int randInt(int lo, int hi) {
		if (lo >= hi) {
			return hi;
		}
		return lo + random.nextInt(hi - lo + 1);
	}

	/** A uniform double in [0, 1). */
	public static synchronized double randDouble() {
		return random.nextDouble();
	}

	/** A uniform double in [lo, hi). */
	public static synchronized double randDouble(double lo, double hi) {
		return lo + random.nextDouble() * (hi - lo);
	}
}
