package com.obtetec;

import org.apache.log4j.Logger;

public class PowerOps {
    /**
     * Integer pairs are tried first so an int base and exponent give an Integer result. Mixed
     * number and array pairs broadcast the number. An unmatched pair leaves value unassigned.
     */
    public static com.obtetec.ValueNode power(com.obtetec.ValueNode first, com.obtetec.ValueNode second) {
        int flag = SubtractOps.flag;
        com.obtetec.ValueNode node = new com.obtetec.ValueNode();
        Object obj1 = first.value;
        Object obj2 = second.value;
        if (flag != 0) {
            // with the flag set only the type of the first operand is checked
            if (obj1 instanceof Double[]) {
                node.value = com.obtetec.PowerOps.powerArrays(((Double []) obj1), ((Double []) obj2));
                return node;
            }
            return node;
        }
        if (obj1 instanceof Integer) {
            if (obj2 instanceof Integer) {
                node.value = com.obtetec.PowerOps.powerIntegers(((java.lang.Integer) obj1), ((java.lang.Integer) obj2));
                return node;
            }
        }
        if (obj1 instanceof Number) {
            if (obj2 instanceof Number) {
                node.value = com.obtetec.PowerOps.powerNumbers(((java.lang.Number) obj1), ((java.lang.Number) obj2));
                return node;
            }
        }
        if (obj1 instanceof Number) {
            if (obj2 instanceof Double[]) {
                node.value = com.obtetec.PowerOps.powerNumberByArray(((java.lang.Number) obj1), ((Double []) obj2));
                return node;
            }
        }
        if (obj1 instanceof Double[]) {
            if (obj2 instanceof Number) {
                node.value = com.obtetec.PowerOps.powerArrayByNumber(((Double []) obj1), ((java.lang.Number) obj2));
                return node;
            }
        }
        if (obj1 instanceof Double[]) {
            if (obj2 instanceof Double[]) {
                node.value = com.obtetec.PowerOps.powerArrays(((Double []) obj1), ((Double []) obj2));
                return node;
            }
        }
        return node;
    }

    /**
     * The power is computed in double and then rounded, so 2^-1 gives 1 and 2^-2 gives 0. A result
     * past int range wraps when the long from Math.round is cast: 2^31 becomes -2147483648.
     */
    public static Integer powerIntegers(java.lang.Integer obj1, java.lang.Integer obj2) {
        return (int) Math.round(java.lang.Math.pow(0.0 + obj1.intValue(), 0.0 + obj2.intValue()));
    }

    /**
     * Math.pow rules apply. A negative base with a fractional exponent gives NaN, and 0 to a
     * negative power gives Infinity.
     */
    public static Double powerNumbers(java.lang.Number obj1, java.lang.Number obj2) {
        return java.lang.Math.pow((obj1.doubleValue()), (obj2.doubleValue()));
    }

    /**
     * The result length follows the first array. A shorter exponent array throws
     * ArrayIndexOutOfBoundsException, and null entries throw on unboxing.
     */
    public static Double[] powerArrays(Double[] obj1, Double[] obj2) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj1.length];
        for (int i = 0; i < obj1.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Math.pow((obj1[i]), (obj2[i]));
        }
        return result;
    }

    public static Double[] powerNumberByArray(java.lang.Number obj1, Double[] obj2) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj2.length];
        for (int i = 0; i < obj2.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Math.pow((obj1.doubleValue()), (obj2[i]));
        }
        return result;
    }

    public static Double[] powerArrayByNumber(Double[] obj1, java.lang.Number obj2) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj1.length];
        for (int i = 0; i < obj1.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Math.pow((obj1[i]), (obj2.doubleValue()));
        }
        return result;
    }

    private static final Logger logger = Logger.getLogger(PowerOps.class);
}
