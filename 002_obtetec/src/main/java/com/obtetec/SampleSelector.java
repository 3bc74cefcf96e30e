/*
 * Hands out sample indices. With no groups set, or a null samples array, nextSample returns a
 * uniform random index in [0, sampleSize). After setGroupCount allocates the per-group state, each
 * call takes the next group from a shuffled group order. It then takes that group's next block
 * from its own shuffled block order and returns one random entry of that block. In every other
 * group, the first not-yet-drawn block holding the same value is swapped to that group's cursor
 * and consumed, so the groups stay in step.
 */
package com.obtetec;

import java.util.Random;

import jmetal.util.PermutationUtility;
import jmetal.util.PseudoRandom;

public class SampleSelector
{
	/**
	 * Each group's row of samples is split into this many equal blocks of sampleSize / blockCount
	 * entries.
	 */
	private int blockCount = 50;
	private int[][] blockPermutations;
	private int[] blockCursors;

	public int sampleSize;

	public int groupCount = 0;
	private int[] groupOrder;
	private int groupCursor;

	private Random random = new Random();

	public SampleSelector(int sampleSize)
	{
		this.sampleSize = sampleSize;
	}

	public int nextSample(Integer[][] samples)
	{
		if (groupCount <= 0 || samples == null)
		{
			return random.nextInt(sampleSize);
		}

		// When every group has drawn once, the pass restarts, and cursor 0 triggers a fresh
		// shuffle of the group order.
		if (groupCursor > groupCount - 1)
		{
			groupCursor = 0;
		}

		int group = 0;

		if (groupCursor == 0)
		{
			groupOrder = (new PermutationUtility()).intPermutation(groupCount);
		}

		group = groupOrder[groupCursor];

		groupCursor++;

		int block = 0;

		if (blockCursors[group] > blockCount - 1)
		{
			blockCursors[group] = 0;
		}

		if (blockCursors[group] == 0)
		{
			blockPermutations[group] = (new PermutationUtility()).intPermutation(blockCount);
		}

		block = blockPermutations[group][blockCursors[group]];

		// Example: sampleSize 1000 gives blockSize 20. Block 7 with offset 3 then reads
		// samples[group][143].
		int blockSize = sampleSize / blockCount;

		// Get a random sample
		int random1 = PseudoRandom.randInt(0, blockSize - 1);

		blockCursors[group]++;

		int thisAtom = samples[group][blockSize * block + random1];

		if (groupCount > 1)
		{
			// search for a similar atom to swap with
			for (int searchGroup = 0; searchGroup < groupCount; searchGroup++)
			{
				boolean found = false;

				if (searchGroup == group)
				{
					continue;
				}

				// A group that has not drawn yet in this pass gets its block order before any swap.
				if (blockCursors[searchGroup] == 0)
				{
					blockPermutations[searchGroup] = (new PermutationUtility()).intPermutation(blockCount);
				}

				// The search starts at the group's cursor, so only blocks not yet drawn in the
				// current pass can be matched and consumed.
				for (int searchBlock = blockCursors[searchGroup]; searchBlock < blockCount; searchBlock++)
				{
					for (int searchSample = 0; searchSample < blockSize; searchSample++)
					{
						if (thisAtom == samples[searchGroup][blockSize * blockPermutations[searchGroup][searchBlock] + searchSample])
						{
							// move the matching block to the cursor position and consume it
							int temp = blockPermutations[searchGroup][blockCursors[searchGroup]];
							blockPermutations[searchGroup][blockCursors[searchGroup]] = blockPermutations[searchGroup][searchBlock];
							blockPermutations[searchGroup][searchBlock] = temp;

							blockCursors[searchGroup]++;
							found = true;
							break;
						}
					}

					if (found)
					{
						break;
					}
				}
			}
		}

		return thisAtom;
	}

	public void setGroupCount(int groupCount)
	{
		if (groupCount <= 0)
		{
			return;
		}

		// Repeating the current count keeps the existing cursors and permutations instead of
		// resetting them.
		if (groupCount == this.groupCount)
		{
			return;
		}

		this.groupCount = groupCount;
		blockCursors = new int[groupCount];

		blockPermutations = new int[groupCount][blockCount];

		for (int i = 0; i < groupCount; i++)
		{
			blockCursors[i] = 0;
		}

		groupOrder = (new PermutationUtility()).intPermutation(groupCount);

		groupCursor = 0;
	}


}
