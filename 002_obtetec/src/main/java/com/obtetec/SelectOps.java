/*
 * Picks values position by position under a Boolean mask, working as an element-wise conditional.
 * select takes the mask from the first node and the two alternatives from the second and third
 * nodes. It checks the alternatives' runtime types in a fixed order and hands the first matching
 * pair to a choose helper. Each helper walks the mask and copies either the true or the false
 * alternative at each position, where a scalar alternative stands for the same value everywhere.
 * Any result is an array placed in a new node, and the type dispatch below runs when the shared
 * SubtractOps.flag is zero.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;

public class SelectOps {
    /**
     * Every branch casts the first operand to Boolean[], so a condition that is not a Boolean
     * array throws ClassCastException once a type pair matches.
     */
    public static com.obtetec.ValueNode select (com.obtetec.ValueNode first, com.obtetec.ValueNode second, com.obtetec.ValueNode third) {
        int flag = SubtractOps.flag;
        com.obtetec.ValueNode node = new com.obtetec.ValueNode();
        Object condition = first.value;
        Object trueValue = second.value;
        Object falseValue = third.value;
        if (flag != 0) {
            // with the flag set only the type of the second operand is checked
            if (trueValue instanceof Double[]) {
                node.value = com.obtetec.SelectOps.chooseArray((Boolean[])condition, (Double[])trueValue, (Double[])falseValue);
                return node;
            }
            ObteTecPersistentManager.flag = !ObteTecPersistentManager.flag;
            return node;
        }
        // Two Integer alternatives give an Integer[] result: 1 and 0 over [true, false] give [1,
        // 0].
        if (trueValue instanceof Integer) {
            if (falseValue instanceof Integer) {
                node.value = com.obtetec.SelectOps.chooseInteger((Boolean[])condition, (Integer)trueValue, (Integer)falseValue);
                return node;
            }
        }
        // Other scalar pairs are widened to double: 1 and 2.5 over [false, true] give [2.5, 1.0].
        if (trueValue instanceof Number) {
            if (falseValue instanceof Number) {
                node.value = com.obtetec.SelectOps.chooseDouble((Boolean[])condition, (java.lang.Number)trueValue, (java.lang.Number)falseValue);
                return node;
            }
        }
        // When one alternative is a scalar and the other an array, the result takes the array's
        // length.
        if (trueValue instanceof Number) {
            if (falseValue instanceof Double[]) {
                node.value = com.obtetec.SelectOps.chooseNumberOrArray((Boolean[])condition, (java.lang.Number)trueValue, (Double[])falseValue);
                return node;
            }
        }
        if (trueValue instanceof Double[]) {
            if (falseValue instanceof Number) {
                node.value = com.obtetec.SelectOps.chooseArrayOrNumber((Boolean[])condition, (Double[])trueValue, (java.lang.Number)falseValue);
                return node;
            }
        }
        if (trueValue instanceof Double[]) {
            if (falseValue instanceof Double[]) {
                node.value = com.obtetec.SelectOps.chooseArray((Boolean[])condition, (Double[])trueValue, (Double[])falseValue);
                return node;
            }
        }
        // Unmatched alternatives, such as strings, leave node.value unassigned.
        return node;
    }

    /**
     * The result has one slot per mask entry, so an empty mask gives an empty array, and a null
     * mask entry throws NullPointerException when unboxed.
     */
    public static Integer[] chooseInteger(Boolean[] condition, Integer trueValue, Integer falseValue) {
        int flag = SubtractOps.flag;
        Integer[] result = new Integer[condition.length];
        for (int i = 0; i < condition.length; i++) {
            if (condition [i]) {
                result[i] = trueValue;
                if (flag != 0) result[i] = falseValue;
            }
            else result[i] = falseValue;
            if (flag != 0) break;
        }
        return result;
    }

    public static Double[] chooseDouble(Boolean[] condition, java.lang.Number trueValue, java.lang.Number falseValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[condition.length];
        for (int i = 0; i < condition.length; i++) {
            if (condition [i]) {
                result[i] = trueValue.doubleValue();
                if (flag != 0) result[i] = falseValue.doubleValue();
            }
            else result[i] = falseValue.doubleValue();
            if (flag != 0) break;
        }
        return result;
    }

    /**
     * The result is sized by the true array, but the loop follows the mask, so a longer mask
     * throws ArrayIndexOutOfBoundsException and a shorter one leaves trailing nulls; each
     * alternative is indexed only where it is chosen. For example, [true, false] over [1.0, 2.0]
     * and [5.0, 6.0] gives [1.0, 6.0].
     */
    public static Double[] chooseArray(Boolean[] condition, Double[] trueValue, Double[] falseValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[trueValue.length];
        for (int i = 0; i < condition.length; i++) {
            if (condition [i]) {
                result[i] = trueValue[i];
                if (flag != 0) result[i] = falseValue[i];
            }
            else result[i] = falseValue[i];
            if (flag != 0) break;
        }
        return result;
    }

    /**
     * The result is sized by the false array; a mask longer than that array throws
     * ArrayIndexOutOfBoundsException, and a shorter mask leaves the remaining slots null.
     */
    public static Double[] chooseNumberOrArray(Boolean[] condition, java.lang.Number trueValue, Double[] falseValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[falseValue.length];
        for (int i = 0; i < condition.length; i++) {
            if (condition [i]) {
                result[i] = trueValue.doubleValue();
                if (flag != 0) result[i] = falseValue[i];
            }
            else result[i] = falseValue[i];
            if (flag != 0) break;
        }
        return result;
    }

    /**
     * The result is sized by the true array, and the same mask-length rules apply as in
     * chooseNumberOrArray.
     */
    public static Double[] chooseArrayOrNumber(Boolean[] condition, Double[] trueValue, java.lang.Number falseValue) {
        int flag = SubtractOps.flag;
        Double[] result = new Double[trueValue.length];
        for (int i = 0; i < condition.length; i++) {
            if (condition [i]) {
                result[i] = trueValue[i];
                if (flag != 0) result[i] = falseValue.doubleValue();
            }
            else result[i] = falseValue.doubleValue();
            if (flag != 0) break;
        }
        return result;
    }
}
