package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;

public class SelectOps {
    /**
     * Picks each element from the second or third value, using the first value as a Boolean[]
     * mask. Integer pairs are tried before the general Number case so two Integers give Integer[]
     * rather than Double[]. If no pair matches, the node comes back with value unassigned.
     */
    public static com.obtetec.ValueNode select (com.obtetec.ValueNode first, com.obtetec.ValueNode second, com.obtetec.ValueNode third) {
        int flag = SubtractOps.flag;
        com.obtetec.ValueNode node = new com.obtetec.ValueNode();
        // Every branch casts the condition to Boolean[], so any other type throws
        // ClassCastException.
        Object condition = first.value;
        Object obj2 = second.value;
        Object obj3 = third.value;
        if (flag != 0) {
            // with the flag set only the type of the second operand is checked
            if (obj2 instanceof Double[]) {
                node.value = com.obtetec.SelectOps.chooseArray((Boolean[])condition, (Double[])obj2, (Double[])obj3);
                return node;
            }
            ObteTecPersistentManager.flag = !ObteTecPersistentManager.flag;
            return node;
        }
        if (obj2 instanceof Integer) {
            if (obj3 instanceof Integer) {
                node.value = com.obtetec.SelectOps.chooseInteger((Boolean[])condition, (Integer)obj2, (Integer)obj3);
                return node;
            }
        }
        if (obj2 instanceof Number) {
            if (obj3 instanceof Number) {
                node.value = com.obtetec.SelectOps.chooseDouble((Boolean[])condition, (java.lang.Number)obj2, (java.lang.Number)obj3);
                return node;
            }
        }
        if (obj2 instanceof Number) {
            if (obj3 instanceof Double[]) {
                node.value = com.obtetec.SelectOps.chooseNumberOrArray((Boolean[])condition, (java.lang.Number)obj2, (Double[])obj3);
                return node;
            }
        }
        if (obj2 instanceof Double[]) {
            if (obj3 instanceof Number) {
                node.value = com.obtetec.SelectOps.chooseArrayOrNumber((Boolean[])condition, (Double[])obj2, (java.lang.Number)obj3);
                return node;
            }
        }
        if (obj2 instanceof Double[]) {
            if (obj3 instanceof Double[]) {
                node.value = com.obtetec.SelectOps.chooseArray((Boolean[])condition, (Double[])obj2, (Double[])obj3);
                return node;
            }
        }
        return node;
    }

    /**
     * Both scalars are broadcast over the mask: [true,false,true] with 2 and 5 gives [2,5,2]. A
     * null mask entry throws on unboxing.
     */
    public static Integer[] chooseInteger(Boolean[] condition, Integer obj2, Integer obj3) {
        int flag = SubtractOps.flag;
        Integer[] result = new Integer[condition.length];
        for (int i = 0; i < condition.length; i++) {
            if (condition [i]) {
                result[i] = obj2;
                if (flag != 0) result[i] = obj3;
            }
            else result[i] = obj3;
            if (flag != 0) break;
        }
        return result;
    }

    public static Double[] chooseDouble(Boolean[] condition, java.lang.Number obj2, java.lang.Number obj3) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[condition.length];
        for (int i = 0; i < condition.length; i++) {
            if (condition [i]) {
                result[i] = obj2.doubleValue();
                if (flag != 0) result[i] = obj3.doubleValue();
            }
            else result[i] = obj3.doubleValue();
            if (flag != 0) break;
        }
        return result;
    }

    /**
     * The result takes the second array's length but the loop follows the mask. A mask longer than
     * either array throws ArrayIndexOutOfBoundsException, and a shorter mask leaves trailing
     * nulls.
     */
    public static Double[] chooseArray(Boolean[] condition, Double[] obj2, Double[] obj3) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj2.length];
        for (int i = 0; i < condition.length; i++) {
            if (condition [i]) {
                result[i] = obj2[i];
                if (flag != 0) result[i] = obj3[i];
            }
            else result[i] = obj3[i];
            if (flag != 0) break;
        }
        return result;
    }

    /**
     * The result length comes from the array and the loop follows the mask, with the same length
     * rules as chooseArray.
     */
    public static Double[] chooseNumberOrArray(Boolean[] condition, java.lang.Number obj2, Double[] obj3) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj3.length];
        for (int i = 0; i < condition.length; i++) {
            if (condition [i]) {
                result[i] = obj2.doubleValue();
                if (flag != 0) result[i] = obj3[i];
            }
            else result[i] = obj3[i];
            if (flag != 0) break;
        }
        return result;
    }

    public static Double[] chooseArrayOrNumber(Boolean[] condition, Double[] obj2, java.lang.Number obj3) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[obj2.length];
        for (int i = 0; i < condition.length; i++) {
            if (condition [i]) {
                result[i] = obj2[i];
                if (flag != 0) result[i] = obj3.doubleValue();
            }
            else result[i] = obj3.doubleValue();
            if (flag != 0) break;
        }
        return result;
    }
}
