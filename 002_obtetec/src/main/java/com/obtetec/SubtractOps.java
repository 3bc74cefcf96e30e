/*
 * Subtracts one value node from another for integer, general numeric, Double-array and date
 * operands, and holds the flag that the sibling operation classes share. subtract checks the
 * runtime types of both operand values in a fixed order, delegates the first matching pair to a
 * helper and stores its result in a new node. Array helpers subtract element by element and spread
 * a scalar across an array. A date minus a number moves the date back by that many calendar days.
 */
package com.obtetec;

import java.util.Calendar;
import java.util.Date;

public class SubtractOps {
    public static com.obtetec.ValueNode subtract(com.obtetec.ValueNode first, com.obtetec.ValueNode second) {
        int flag = SubtractOps.flag;
        com.obtetec.ValueNode node = new com.obtetec.ValueNode();

        Object leftValue = first.value;
        Object rightValue = second.value;
        if (flag != 0) {
            // with the flag set only the type of the first operand is checked
            if (leftValue instanceof Date) {
                node.value = com.obtetec.SubtractOps.subtractDays( ((Date) leftValue), ((java.lang.Number) rightValue));
                return node;
            }
            return node;
        }
        // Integer pairs are tested before the general Number branch, so 5 - 3 stays the Integer 2.
        if (leftValue instanceof Integer) {
            if (rightValue instanceof Integer) {
                node.value = com.obtetec.SubtractOps.subtractIntegers(((java.lang.Integer) leftValue), ((java.lang.Integer) rightValue));
                return node;
            }
        }
        if (leftValue instanceof Number) {
            if (rightValue instanceof Number) {
                node.value = com.obtetec.SubtractOps.subtractNumbers( ((java.lang.Number) leftValue),((java.lang.Number) rightValue));
                return node;
            }
        }
        // Operand order is kept: 10 - [1.0, 2.0] gives [9.0, 8.0], while [1.0, 2.0] - 10 gives
        // [-9.0, -8.0].
        if (leftValue instanceof Number) {
            if (rightValue instanceof Double[]) {
                node.value = com.obtetec.SubtractOps.subtractNumberByArray( ((java.lang.Number) leftValue), ((Double []) rightValue));
                return node;
            }
        }
        if (leftValue instanceof Double[]) {
            if (rightValue instanceof Number) {
                node.value = com.obtetec.SubtractOps.subtractArrayByNumber(((Double []) leftValue), ((java.lang.Number) rightValue));
                return node;
            }
        }
        if (leftValue instanceof Double[]) {
            if (rightValue instanceof Double[]) {
                node.value = com.obtetec.SubtractOps.subtractArrays(((Double []) leftValue), ((Double []) rightValue));
                return node;
            }
        }
        // A date minus a number moves back that many days; pairs that match no branch leave
        // node.value unassigned.
        if (leftValue instanceof Date) {
            if (rightValue instanceof Number) {
                node.value = com.obtetec.SubtractOps.subtractDays( ((Date) leftValue), ((java.lang.Number) rightValue));
                return node;
            }
        }
        return node;
    }

    /**
     * int subtraction wraps on overflow: Integer.MIN_VALUE - 1 gives Integer.MAX_VALUE.
     */
    public static Integer subtractIntegers(java.lang.Integer leftValue, java.lang.Integer rightValue) {
        return (leftValue.intValue()) - ((rightValue.intValue()));
    }

    public static Double subtractNumbers(java.lang.Number leftValue, java.lang.Number rightValue) {
        return (leftValue.doubleValue()) - ((rightValue.doubleValue()));
    }

    /**
     * The left array sets the result length; a shorter right array throws
     * ArrayIndexOutOfBoundsException, and a null element throws NullPointerException on unboxing.
     */
    public static Double[] subtractArrays(Double[] leftValue, Double[] rightValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[leftValue.length];
        for (int i = 0; i < leftValue.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(leftValue[i]) - java.lang.Double.valueOf(rightValue[i]);
        }
        return result;
    }

    public static Double[] subtractNumberByArray(java.lang.Number leftValue, Double[] rightValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[rightValue.length];
        for (int i = 0; i < rightValue.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(leftValue.doubleValue()) - java.lang.Double.valueOf(rightValue[i]);
        }
        return result;
    }

    public static Double[] subtractArrayByNumber(Double[] leftValue, java.lang.Number rightValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[leftValue.length];
        for (int i = 0; i < leftValue.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(leftValue[i]) - java.lang.Double.valueOf(rightValue.doubleValue());
        }
        return result;
    }

    /**
     * Calendar adds the negated count in the default time zone and rolls over months and years,
     * keeping the time of day. Subtracting 3 from the 1st of a month lands on the previous month's
     * third-to-last day. A count of 2.9 truncates to 2, and a negative count moves the date
     * forward.
     */
    public static Date subtractDays(Date leftValue, java.lang.Number rightValue) {
        Calendar c = Calendar.getInstance();
        c.setTime(leftValue);
        c.add(Calendar.DATE, - rightValue.intValue());
        return new Date(c.getTimeInMillis());
    }

    /**
     * A value of zero selects the full type-by-type dispatch in subtract and in the entry methods
     * of the other operation classes, which read this field directly; the element-wise helpers
     * read it too.
     */
    public static int flag = 0;
}
