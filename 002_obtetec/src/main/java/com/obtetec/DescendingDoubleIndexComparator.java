/*
 * Sorts Integer positions in descending order of the array entries they index.
 */
package com.obtetec;

import java.util.Comparator;

final class DescendingDoubleIndexComparator implements Comparator<Integer>
{

  final double[] array;

  DescendingDoubleIndexComparator(double[] elements)
  {
    this.array = elements;
  }

  public int compare(Integer p1, Integer p2)
  {
    // Compares the negated entries, so a larger entry gives a smaller result and comes earlier.
    return Double.compare(-this.array[p1.intValue()], -this.array[p2.intValue()]);
  }

}
