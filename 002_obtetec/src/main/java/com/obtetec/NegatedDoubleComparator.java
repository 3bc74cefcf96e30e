/*
 * Sorts Integer indexes by the array values they refer to, in descending order.
 */
package com.obtetec;

import java.util.Comparator;

final class NegatedDoubleComparator implements Comparator<Integer>
{

  final double[] array;

  NegatedDoubleComparator(double[] elements)
  {
    this.array = elements;
  }

  public int compare(Integer o1, Integer o2)
  {
    // Negating both values turns Double.compare's ascending order into descending, so 7.0 comes
    // before 3.0.
    return Double.compare(-this.array[o1.intValue()], -this.array[o2.intValue()]);
  }

}
