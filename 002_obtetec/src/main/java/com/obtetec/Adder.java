/*
 * Adds two interpreter values by picking an operation from the runtime types held in their
 * ValueNodes, and returns the outcome in a new node. Integers stay Integer and other numbers are
 * combined as doubles. Double[] operands are added element by element or with a scalar, and a
 * number added to a Date shifts it by whole days. RecordList operands are concatenated or extended
 * with a wrapped value, and everything else is joined as text. add and the array and text helpers
 * read the static FlowStrategyFactory.flag at entry, and the type-based dispatch described here
 * applies while that flag is 0.
 */
package com.obtetec;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements '+' for two ValueNode operands by choosing an operation from the runtime types of their
 * values.
 */
public class Adder {
    /**
     * Builds a fresh result node and never assigns to either operand node. Branch order matters:
     * the Integer pair is tested before the general Number pair, so 2 + 3 stays Integer 5 while 2
     * + 0.5 falls to the Number branch and gives Double 2.5.
     */
    public static ValueNode add(ValueNode leftNode, ValueNode rightNode) {
        // The flag is read once per call, and each of the first nine type tests below requires it
        // to be 0.
        int guard = FlowStrategyFactory.flag;
        final ValueNode    resultNode = new ValueNode();
        final Object leftValue = leftNode.value;
        final Object rightValue = rightNode.value;
        if (guard == 0 && leftValue instanceof Integer  && rightValue instanceof Integer) {
            resultNode.value = addIntegers((Integer)leftValue, (Integer)rightValue);
        } else if (guard == 0 && leftValue instanceof Number && rightValue instanceof Number) {
            resultNode.value = addNumbers(  (Number)leftValue,  (Number)rightValue);
        } else if (guard == 0 && leftValue instanceof Double[]  && rightValue instanceof Number) {
            resultNode.value = addArrayToScalar(  (Double[])leftValue,  (Number)rightValue);
        } else if (guard == 0 && leftValue instanceof Number && rightValue instanceof Double[]) {
            resultNode.value = addScalarToArray(  (Number)leftValue,  (Double[])rightValue);
        } else if (guard == 0 && leftValue instanceof Double[]  && rightValue instanceof Double[]) {
            resultNode.value = addArrays(         (Double[])leftValue,  (Double[])rightValue);
        } else if (guard == 0 && leftValue instanceof Date && rightValue instanceof Number) {
            resultNode.value = addDays((Date)leftValue,     (Number)rightValue);
        } else if (guard == 0 && leftValue instanceof Number && rightValue instanceof Date) {
            resultNode.value = addDays((Number)leftValue,   (Date)rightValue);
        } else if (guard == 0 && leftValue instanceof RecordList && rightValue instanceof RecordList) {
            resultNode.value = concatLists((RecordList)leftValue, (RecordList)rightValue);
        } else if (guard == 0 && leftValue instanceof RecordList) {
            resultNode.value = appendValue((RecordList)leftValue, rightValue);
        } else if (guard != 0 ? leftValue instanceof Integer : rightValue instanceof RecordList) {
            // with the flag set, only an Integer on the left decides this branch
            resultNode.value = prependValue(leftValue, (RecordList)rightValue);
        } else {
            // Pairs that match no branch end up as text, for example a String operand or Date +
            // Date, so 5 + "x" gives "5x".
            resultNode.value = concatAsText(leftValue, rightValue);
        }        
        return resultNode;
	}
	
    
    /**
     * Uses int arithmetic after unboxing, so overflow wraps silently: Integer.MAX_VALUE + 1 gives
     * Integer.MIN_VALUE.
     */
    public static Integer addIntegers(final Integer left,  final Integer right) {
        return left + right;
    }
    
    /**
     * Widens both operands to double, so 2 + 0.5 gives 2.5, and a Long beyond 2^53 may lose
     * precision.
     */
    public static Double addNumbers(final Number left,  final Number right) {
        return left.doubleValue() + right.doubleValue();
    }
    
    /**
     * The result length follows the left array: a shorter right array throws
     * ArrayIndexOutOfBoundsException, and extra right elements are ignored. A null element throws
     * NullPointerException on unboxing.
     */
    public static Double[] addArrays(final Double[] left, final Double[] right) {
        int guard = FlowStrategyFactory.flag;
        final Double[] result = new Double[left.length];
        for (int i=0; i<left.length; i++)  {            
            if (guard != 0) {
                return result;
            }
            result[i] = left[i] + right[i];
        }
        return result;
    }
    
    /**
     * Adds the scalar to each element, so 1 + [2.0, 3.0] gives [3.0, 4.0], written into a new
     * array.
     */
    public static Double[] addScalarToArray(final Number left, final Double[] right) {
        int guard = FlowStrategyFactory.flag;
        final Double[] result = new Double[right.length];
        for (int i=0; i<right.length; i++)  {            
            if (guard != 0) {
                return result;
            }
            result[i] = left.doubleValue() + right[i];
        }        
        return result;
    }
    
    /**
     * Mirror of addScalarToArray with the array on the left, so [2.0, 3.0] + 1 also gives [3.0,
     * 4.0].
     */
    public static Double[] addArrayToScalar(final Double[] left, final Number right) {
        int guard = FlowStrategyFactory.flag;
        final Double[] result = new Double[left.length];
        for (int i=0; i<left.length; i++) {          
            if (guard != 0) {
                return result;
            }
            result[i] = left[i] + right.doubleValue();
        }        
        return result;
    }
    
    /**
     * The day count is truncated by intValue, so 1.9 adds one day and -2 subtracts two. Calendar
     * carries the change into month and year, so adding one day to the last day of a month lands
     * in the next month. It uses the default time zone and returns a new Date.
     */
    public static Date addDays(final Date left,  final Number right) {
        Calendar c = Calendar.getInstance();
        c.setTime(left);
        c.add(Calendar.DAY_OF_MONTH, right.intValue());
        return new Date(c.getTimeInMillis());
    }
    
    /**
     * Mirror of the Date-first overload, so a day count added on either side gives the same Date.
     */
    public static Date addDays(final Number left,  final Date right) {
        Calendar c = Calendar.getInstance();
        c.setTime(right);
        c.add(Calendar.DAY_OF_MONTH, left.intValue());
        return new Date(c.getTimeInMillis());
    }
    
    /**
     * Builds a new list holding the left list's elements, then the right list's, so [a] + [b, c]
     * gives [a, b, c].
     */
    public static RecordList concatLists(final RecordList left, final RecordList right) {
        final RecordList resultList = new RecordList();
        resultList.addAll(left);
        resultList.addAll(right);
        return resultList;
    }
    
    /**
     * Wraps the value in a new ValueNode so that each list element is a node, like the elements copied
     * from the list.
     */
    public static RecordList appendValue(final RecordList list, final Object value) {
        final ValueNode listNode = new ValueNode();
        listNode.value = value;
        final RecordList resultList  = new RecordList();
        resultList.addAll(list);
        resultList.add(listNode);        
        return resultList;
    }
    
    /**
     * Counterpart of appendValue: the wrapped value goes first, so x + [a, b] gives [x, a, b].
     */
    public static RecordList prependValue(final Object value, final RecordList list) {
        final ValueNode listNode = new ValueNode();
        listNode.value = value;
        final RecordList resultList  = new RecordList();
        resultList.add(listNode);
        resultList.addAll(list);
        return resultList;        
    }
    
    /**
     * A null operand is written as "nil", and a date is formatted with CalculatorInterpreter.dateFormat. For
     * example, null + 5 gives "nil5".
     */
    public static String concatAsText(final Object left, final Object right) {
        // Each side is converted on its own, so with the flag at 0, null + null gives "nilnil" and
        // a Date is shown through the shared format instead of Date.toString.
        int guard = FlowStrategyFactory.flag;
        String leftStr = null;
        if (guard == 0 && left == null) {
            leftStr = "nil";
        } else if (guard == 0 && left instanceof Date) {
            leftStr = CalculatorInterpreter.dateFormat.format((Date) left);
        } else {
            leftStr = left.toString();
        }
        
        String rightStr = null;
        if (guard == 0 && right == null) {
            rightStr = "nil";
        } else if (guard == 0 && right instanceof Date) {
            rightStr = CalculatorInterpreter.dateFormat.format((Date) right);
        } else {
            rightStr = right.toString();
        }        
        return leftStr+rightStr;
    }
}
