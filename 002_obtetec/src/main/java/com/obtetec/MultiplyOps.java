package com.obtetec;

public class MultiplyOps {
    /**
     * Integer pairs are matched before the general Number case so int results stay Integer. A
     * string and a number are accepted in either order. An unmatched pair leaves value unassigned.
     */
    public static com.obtetec.ValueNode multiply(com.obtetec.ValueNode first, com.obtetec.ValueNode second) {
        int flag = SubtractOps.flag;
        com.obtetec.ValueNode node = new com.obtetec.ValueNode();
        Object obj1 = first.value;
        Object obj2 = second.value;
        if (flag != 0) {
            // with the flag set only the type of the first operand is checked
            if (obj1 instanceof Integer) {
                node.value = com.obtetec.MultiplyOps.repeatStringBy(((java.lang.Number) obj1), ((String) obj2));
                return node;
            }
            return node;
        }
        if (obj1 instanceof Integer) {
            if (obj2 instanceof Integer) {
                node.value = com.obtetec.MultiplyOps.multiplyIntegers(((java.lang.Integer) obj1), ((java.lang.Integer) obj2));
                return node;
            }
        }
        if (obj1 instanceof Number) {
            if (obj2 instanceof Number) {
                node.value = com.obtetec.MultiplyOps.multiplyNumbers(((java.lang.Number) obj1), ((java.lang.Number) obj2));
                return node;
            }
        }
        if (obj1 instanceof Number) {
            if (obj2 instanceof Double[]) {
                node.value = com.obtetec.MultiplyOps.multiplyNumberByArray(((java.lang.Number) obj1), ((Double []) obj2));
                return node;
            }
        }
        if (obj1 instanceof Double[]) {
            if (obj2 instanceof Number) {
                node.value = com.obtetec.MultiplyOps.multiplyArrayByNumber(((Double []) obj1), ((java.lang.Number) obj2));
                return node;
            }
        }
        if (obj1 instanceof Double[]) {
            if (obj2 instanceof Double[]) {
                node.value = com.obtetec.MultiplyOps.multiplyArrays(((Double []) obj1), ((Double []) obj2));
                return node;
            }
        }
        if (obj1 instanceof String) {
            if (obj2 instanceof Number) {
                node.value = com.obtetec.MultiplyOps.repeatString(((String) obj1), ((java.lang.Number) obj2));
                return node;
            }
        }
        if (obj1 instanceof Number) {
            if (obj2 instanceof String) {
                node.value = com.obtetec.MultiplyOps.repeatStringBy(((java.lang.Number) obj1), ((String) obj2));
                return node;
            }
        }
        return node;
    }

    /**
     * int multiplication wraps on overflow: 65536 * 65536 gives 0.
     */
    public static Integer multiplyIntegers(java.lang.Integer obj1, java.lang.Integer obj2) {
        return (obj1.intValue()) * ((obj2.intValue()));
    }

    public static Double multiplyNumbers(java.lang.Number obj1, java.lang.Number obj2) {
        return (obj1.doubleValue()) * ((obj2.doubleValue()));
    }

    /**
     * The result length follows the first array. A shorter second array throws
     * ArrayIndexOutOfBoundsException, and a longer one has its extra entries ignored. Null entries
     * throw on unboxing.
     */
    public static Double[] multiplyArrays(Double[] obj1, Double[] obj2) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj1.length];
        for (int i = 0; i < obj1.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(obj1[i]) * java.lang.Double.valueOf(obj2[i]);
        }
        return result;
    }

    public static Double[] multiplyNumberByArray(java.lang.Number obj1, Double[] obj2) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj2.length];
        for (int i = 0; i < obj2.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(obj1.doubleValue()) * java.lang.Double.valueOf(obj2[i]);
        }
        return result;
    }

    public static Double[] multiplyArrayByNumber(Double[] obj1, java.lang.Number obj2) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj1.length];
        for (int i = 0; i < obj1.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(obj1[i]) * java.lang.Double.valueOf(obj2.doubleValue());
        }
        return result;
    }

    /**
     * The result starts as one copy and each pass appends another, so "ab" with 2 gives "ababab".
     * A count of zero or below returns the string once, and the count is truncated, so 2.9 acts as
     * 2.
     */
    public static String repeatString(String obj1, java.lang.Number obj2) {
        int flag = SubtractOps.flag;
        String result = obj1;
        for (int i = 0; i < obj2.intValue(); i++) {
            result = result + obj1;
            if (flag != 0) return result;
        }
        return result;
    }

    /**
     * Same counting as repeatString with the operands swapped: 2 and "ab" give "ababab".
     */
    public static String repeatStringBy(java.lang.Number obj1, String obj2) {
        int flag = SubtractOps.flag;
        String result = obj2;
        for (int i = 0; i < obj1.intValue(); i++) {
            result += obj2;
            if (flag != 0) return result;
        }
        return result;
    }
}
