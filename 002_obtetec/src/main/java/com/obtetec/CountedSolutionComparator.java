package com.obtetec;

import java.util.Comparator;

public class CountedSolutionComparator implements Comparator
{
	final PopulationList owner;
  /** 
   * Stores the index of the objective used to compare 
   */
  private int objectiveIndex;

  /** 
   * Constructor. Creates a new objective comparator object.
   * @param id Index of the objective to compare
   */
  public CountedSolutionComparator(PopulationList theOwner, int id)
  {
	  owner = theOwner;
    objectiveIndex = id;
  } // CountedSolutionComparator

  /** 
   * Compares two solutions.
   * @param o1 Object representing the first <code>CountedSolution</code>.
   * @param o2 Object representing the second <code>CountedSolution</code>.
   * @return -1, or 0, or 1 if o1 is less than, equal, or greater than o2,
   * respectively. A NaN objective in o1 counts as less, one in o2 as greater.
   */
  public int compare(Object o1, Object o2) {
    // A null o1 sorts after any solution and a null o2 before, so nulls collect at the end. Two
    // nulls give 0.
    if (o1 == null)
      return (o2 == null) ? 0 : 1;
    
    else if (o2 == null)
      return -1;
   

    double objective1 = ((CountedSolution)o1).getSolution().getObjective(objectiveIndex) ;
    double objective2 = ((CountedSolution)o2).getSolution().getObjective(objectiveIndex) ;

    // Only a -1 from here is returned as is. When either value is NaN both tests are false, so
    // result is 1 and the NaN checks below decide.
    int result = (objective1 < objective2) ?  -1 : (objective1 == objective2) ? 0 : 1;
    if (result < 0) return -1;
    // This check runs before the o2 check; two NaN objectives compare as 0.
    if (Double.isNaN(objective1)) return Double.isNaN(objective2) ? 0 : -1;
    if (objective1 > objective2) return 1;
    if (Double.isNaN(objective2)) return 1;
    return 0;
  } // compare
	
} // CountedSolutionComparator
