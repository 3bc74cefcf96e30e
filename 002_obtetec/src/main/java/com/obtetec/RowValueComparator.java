package com.obtetec;

import java.util.Comparator;

/**
 * Comparator that sorts based upon the values in a row of a 2D matrix.
 * 
 */
final class RowValueComparator implements Comparator<Integer>
{

  final double[][] array;
  final int rowIndex;

  RowValueComparator(double[][] matrix, int row)
  {
    this.array = matrix;
    this.rowIndex = row;
  }

  /**
   * Orders column indices by their value in the chosen row, ascending; e.g. row {4,1,3} gives
   * indices 1,2,0.
   */
  public int compare(Integer p1, Integer p2)
  {
    double o1 = this.array[this.rowIndex][p1.intValue()];
    double o2 = this.array[this.rowIndex][p2.intValue()];
    return Double.compare(o1, o2);
  }

}
