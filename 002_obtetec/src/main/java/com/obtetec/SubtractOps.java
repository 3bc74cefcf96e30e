package com.obtetec;

import java.util.Calendar;
import java.util.Date;

public class SubtractOps {
    /**
     * Integer pairs come first so int subtraction stays Integer. A Date minus a Number subtracts
     * that many days. An unmatched pair leaves value unassigned.
     */
    public static com.obtetec.ValueNode subtract(com.obtetec.ValueNode first, com.obtetec.ValueNode second) {
        int flag = SubtractOps.flag;
        com.obtetec.ValueNode node = new com.obtetec.ValueNode();

        Object obj1 = first.value;
        Object obj2 = second.value;
        if (flag != 0) {
            // with the flag set only the type of the first operand is checked
            if (obj1 instanceof Date) {
                node.value = com.obtetec.SubtractOps.subtractDays( ((Date) obj1), ((java.lang.Number) obj2));
                return node;
            }
            return node;
        }
        if (obj1 instanceof Integer) {
            if (obj2 instanceof Integer) {
                node.value = com.obtetec.SubtractOps.subtractIntegers(((java.lang.Integer) obj1), ((java.lang.Integer) obj2));
                return node;
            }
        }
        if (obj1 instanceof Number) {
            if (obj2 instanceof Number) {
                node.value = com.obtetec.SubtractOps.subtractNumbers( ((java.lang.Number) obj1),((java.lang.Number) obj2));
                return node;
            }
        }
        if (obj1 instanceof Number) {
            if (obj2 instanceof Double[]) {
                node.value = com.obtetec.SubtractOps.subtractNumberByArray( ((java.lang.Number) obj1), ((Double []) obj2));
                return node;
            }
        }
        if (obj1 instanceof Double[]) {
            if (obj2 instanceof Number) {
                node.value = com.obtetec.SubtractOps.subtractArrayByNumber(((Double []) obj1), ((java.lang.Number) obj2));
                return node;
            }
        }
        if (obj1 instanceof Double[]) {
            if (obj2 instanceof Double[]) {
                node.value = com.obtetec.SubtractOps.subtractArrays(((Double []) obj1), ((Double []) obj2));
                return node;
            }
        }
        if (obj1 instanceof Date) {
            if (obj2 instanceof Number) {
                node.value = com.obtetec.SubtractOps.subtractDays( ((Date) obj1), ((java.lang.Number) obj2));
                return node;
            }
        }
        return node;
    }

    /**
     * int subtraction wraps: Integer.MIN_VALUE - 1 gives Integer.MAX_VALUE.
     */
    public static Integer subtractIntegers(java.lang.Integer obj1, java.lang.Integer obj2) {
        return (obj1.intValue()) - ((obj2.intValue()));
    }

    public static Double subtractNumbers(java.lang.Number obj1, java.lang.Number obj2) {
        return (obj1.doubleValue()) - ((obj2.doubleValue()));
    }

    /**
     * The result length follows the first array. A shorter second array throws
     * ArrayIndexOutOfBoundsException, and null entries throw on unboxing.
     */
    public static Double[] subtractArrays(Double[] obj1, Double[] obj2) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj1.length];
        for (int i = 0; i < obj1.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(obj1[i]) - java.lang.Double.valueOf(obj2[i]);
        }
        return result;
    }

    public static Double[] subtractNumberByArray(java.lang.Number obj1, Double[] obj2) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj2.length];
        for (int i = 0; i < obj2.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(obj1.doubleValue()) - java.lang.Double.valueOf(obj2[i]);
        }
        return result;
    }

    public static Double[] subtractArrayByNumber(Double[] obj1, java.lang.Number obj2) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj1.length];
        for (int i = 0; i < obj1.length; i++) {
            if (flag != 0) return result;
            result[i] = java.lang.Double.valueOf(obj1[i]) - java.lang.Double.valueOf(obj2.doubleValue());
        }
        return result;
    }

    /**
     * This works in the default time zone and calendar, and the count is truncated to int.
     * Subtracting 3 from the 10th gives the 7th, and a negative count moves forward. The local
     * time of day is kept across a daylight-saving change, so the gap may not be a whole multiple
     * of 24 hours.
     */
    public static Date subtractDays(Date obj1, java.lang.Number obj2) {
        Calendar c = Calendar.getInstance();
        c.setTime(obj1);
        c.add(Calendar.DATE, - obj2.intValue());
        return new Date(c.getTimeInMillis());
    }

    /**
     * Every operation in SubtractOps, SelectOps, ModuloOps, MultiplyOps and PowerOps reads this
     * shared switch at entry. At 0 they dispatch on operand types and loop over whole arrays.
     */
    public static int flag = 0;
}
