/*
 * Multiplies two value nodes whose operands may be integers, other numbers, Double arrays or
 * strings. multiply checks the runtime types of both operand values in a fixed order and hands the
 * first matching pair to one helper, which builds a new value stored in a fresh node. Array
 * helpers work element by element and spread a scalar across every element, while the string
 * helpers build repeated text. The type dispatch below runs when the shared SubtractOps.flag is
 * zero.
 */
package com.obtetec;

public class MultiplyOps {
    public static com.obtetec.ValueNode multiply(com.obtetec.ValueNode first, com.obtetec.ValueNode second) {
        int flag = SubtractOps.flag;
        com.obtetec.ValueNode node = new com.obtetec.ValueNode();
        Object leftValue = first.value;
        Object rightValue = second.value;
        if (flag != 0) {
            // with the flag set only the type of the first operand is checked
            if (leftValue instanceof Integer) {
                node.value = com.obtetec.MultiplyOps.repeatStringBy(((java.lang.Number) leftValue), ((String) rightValue));
                return node;
            }
            return node;
        }
        // Integer pairs are tested before the general Number case, so 3 * 4 stays the Integer 12
        // rather than the Double 12.0.
        if (leftValue instanceof Integer) {
            if (rightValue instanceof Integer) {
                node.value = com.obtetec.MultiplyOps.multiplyIntegers(((java.lang.Integer) leftValue), ((java.lang.Integer) rightValue));
                return node;
            }
        }
        // Any other numeric mix, such as Integer 2 and Double 1.5, is widened to double and yields
        // Double 3.0.
        if (leftValue instanceof Number) {
            if (rightValue instanceof Number) {
                node.value = com.obtetec.MultiplyOps.multiplyNumbers(((java.lang.Number) leftValue), ((java.lang.Number) rightValue));
                return node;
            }
        }
        // A scalar combined with an array scales each element and keeps the array's length: 2 *
        // [1.0, 3.0] gives [2.0, 6.0].
        if (leftValue instanceof Number) {
            if (rightValue instanceof Double[]) {
                node.value = com.obtetec.MultiplyOps.multiplyNumberByArray(((java.lang.Number) leftValue), ((Double []) rightValue));
                return node;
            }
        }
        if (leftValue instanceof Double[]) {
            if (rightValue instanceof Number) {
                node.value = com.obtetec.MultiplyOps.multiplyArrayByNumber(((Double []) leftValue), ((java.lang.Number) rightValue));
                return node;
            }
        }
        if (leftValue instanceof Double[]) {
            if (rightValue instanceof Double[]) {
                node.value = com.obtetec.MultiplyOps.multiplyArrays(((Double []) leftValue), ((Double []) rightValue));
                return node;
            }
        }
        // Text times a number, in either order, goes to the string-repeat helpers; a pair that
        // matches no branch leaves node.value unassigned.
        if (leftValue instanceof String) {
            if (rightValue instanceof Number) {
                node.value = com.obtetec.MultiplyOps.repeatString(((String) leftValue), ((java.lang.Number) rightValue));
                return node;
            }
        }
        if (leftValue instanceof Number) {
            if (rightValue instanceof String) {
                node.value = com.obtetec.MultiplyOps.repeatStringBy(((java.lang.Number) leftValue), ((String) rightValue));
                return node;
            }
        }
        return node;
    }

    /**
     * int multiplication wraps on overflow, so 65536 * 65536 yields 0.
     */
    public static Integer multiplyIntegers(java.lang.Integer leftValue, java.lang.Integer rightValue) {
        return (leftValue.intValue()) * ((rightValue.intValue()));
    }

    public static Double multiplyNumbers(java.lang.Number leftValue, java.lang.Number rightValue) {
        return (leftValue.doubleValue()) * ((rightValue.doubleValue()));
    }

    /**
     * The left array sets the result length; a shorter right array throws
     * ArrayIndexOutOfBoundsException, extra right elements are ignored, and a null element throws
     * NullPointerException when unboxed.
     */
    public static Double[] multiplyArrays(Double[] leftValue, Double[] rightValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[leftValue.length];
        for (int i = 0; i < leftValue.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(leftValue[i]) * java.lang.Double.valueOf(rightValue[i]);
        }
        return result;
    }

    /**
     * The scalar is read through doubleValue, so an Integer or Long operand is widened before each
     * product.
     */
    public static Double[] multiplyNumberByArray(java.lang.Number leftValue, Double[] rightValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[rightValue.length];
        for (int i = 0; i < rightValue.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(leftValue.doubleValue()) * java.lang.Double.valueOf(rightValue[i]);
        }
        return result;
    }

    public static Double[] multiplyArrayByNumber(Double[] leftValue, java.lang.Number rightValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[leftValue.length];
        for (int i = 0; i < leftValue.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(leftValue[i]) * java.lang.Double.valueOf(rightValue.doubleValue());
        }
        return result;
    }

    /**
     * The result starts as one copy of the text and each pass appends another, so ("ab", 2)
     * returns "ababab" and a count of 0 or less returns "ab" itself; the count is truncated by
     * intValue.
     */
    public static String repeatString(String leftValue, java.lang.Number rightValue) {
        int flag = SubtractOps.flag;
        String result = leftValue;
        for (int i = 0; i < rightValue.intValue(); i++) {
            result = result + leftValue;
            if (flag != 0) return result;
        }
        return result;
    }

    /**
     * Builds text the same way as repeatString with the operands swapped, serving number-first
     * expressions such as 2 * "ab".
     */
    public static String repeatStringBy(java.lang.Number leftValue, String rightValue) {
        int flag = SubtractOps.flag;
        String result = rightValue;
        for (int i = 0; i < leftValue.intValue(); i++) {
            result += rightValue;
            if (flag != 0) return result;
        }
        return result;
    }
}
