/*
 * Raises one value node to the power of another for integer, general numeric and Double-array
 * operands. power checks the runtime types of both operand values in a fixed order, delegates the
 * first matching pair to a helper and stores its result in a new node. Array helpers call Math.pow
 * element by element, spreading a scalar across the array when only one side is an array. The type
 * dispatch below runs when the shared SubtractOps.flag is zero.
 */
package com.obtetec;

import org.apache.log4j.Logger;

public class PowerOps {
    public static com.obtetec.ValueNode power(com.obtetec.ValueNode first, com.obtetec.ValueNode second) {
        int flag = SubtractOps.flag;
        com.obtetec.ValueNode node = new com.obtetec.ValueNode();
        Object leftValue = first.value;
        Object rightValue = second.value;
        if (flag != 0) {
            // with the flag set only the type of the first operand is checked
            if (leftValue instanceof Double[]) {
                node.value = com.obtetec.PowerOps.powerArrays(((Double []) leftValue), ((Double []) rightValue));
                return node;
            }
            return node;
        }
        // Integer pairs are checked first so that an integer base and exponent give an Integer
        // result; any other numeric pair falls through to the double-valued branch.
        if (leftValue instanceof Integer) {
            if (rightValue instanceof Integer) {
                node.value = com.obtetec.PowerOps.powerIntegers(((java.lang.Integer) leftValue), ((java.lang.Integer) rightValue));
                return node;
            }
        }
        if (leftValue instanceof Number) {
            if (rightValue instanceof Number) {
                node.value = com.obtetec.PowerOps.powerNumbers(((java.lang.Number) leftValue), ((java.lang.Number) rightValue));
                return node;
            }
        }
        if (leftValue instanceof Number) {
            if (rightValue instanceof Double[]) {
                node.value = com.obtetec.PowerOps.powerNumberByArray(((java.lang.Number) leftValue), ((Double []) rightValue));
                return node;
            }
        }
        if (leftValue instanceof Double[]) {
            if (rightValue instanceof Number) {
                node.value = com.obtetec.PowerOps.powerArrayByNumber(((Double []) leftValue), ((java.lang.Number) rightValue));
                return node;
            }
        }
        // Unmatched types, such as a string operand, leave node.value unassigned.
        if (leftValue instanceof Double[]) {
            if (rightValue instanceof Double[]) {
                node.value = com.obtetec.PowerOps.powerArrays(((Double []) leftValue), ((Double []) rightValue));
                return node;
            }
        }
        return node;
    }

    /**
     * Math.pow works in double, and Math.round returns a long that the cast narrows: 2 and -1 give
     * 0.5, which rounds to 1, while 10 and 10 give 10000000000, which wraps to 1410065408 as an
     * int.
     */
    public static Integer powerIntegers(java.lang.Integer leftValue, java.lang.Integer rightValue) {
        return (int) Math.round(java.lang.Math.pow(0.0 + leftValue.intValue(), 0.0 + rightValue.intValue()));
    }

    /**
     * Special cases follow Math.pow; for example, any base raised to 0 is 1.0, and a negative base
     * with a fractional exponent is NaN.
     */
    public static Double powerNumbers(java.lang.Number leftValue, java.lang.Number rightValue) {
        return java.lang.Math.pow((leftValue.doubleValue()), (rightValue.doubleValue()));
    }

    /**
     * The left array sets the result length; a shorter exponent array throws
     * ArrayIndexOutOfBoundsException, and a null element throws NullPointerException when unboxed
     * for Math.pow.
     */
    public static Double[] powerArrays(Double[] leftValue, Double[] rightValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[leftValue.length];
        for (int i = 0; i < leftValue.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Math.pow((leftValue[i]), (rightValue[i]));
        }
        return result;
    }

    /**
     * Raises one base to each exponent in turn: 2 and [1.0, 3.0] give [2.0, 8.0].
     */
    public static Double[] powerNumberByArray(java.lang.Number leftValue, Double[] rightValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[rightValue.length];
        for (int i = 0; i < rightValue.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Math.pow((leftValue.doubleValue()), (rightValue[i]));
        }
        return result;
    }

    /**
     * Raises each element to one exponent: [2.0, 3.0] and 2 give [4.0, 9.0].
     */
    public static Double[] powerArrayByNumber(Double[] leftValue, java.lang.Number rightValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[leftValue.length];
        for (int i = 0; i < leftValue.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Math.pow((leftValue[i]), (rightValue.doubleValue()));
        }
        return result;
    }

    private static final Logger logger = Logger.getLogger(PowerOps.class);
}
