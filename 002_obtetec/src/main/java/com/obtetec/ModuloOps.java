/*
 * Computes an integer remainder of two value nodes: modulo unwraps both operand values and, when
 * the first is a Number, hands both to moduloValues and stores its result in a fresh node.
 */
package com.obtetec;

public class ModuloOps {
    public static com.obtetec.ValueNode modulo(com.obtetec.ValueNode first, com.obtetec.ValueNode second) {
        com.obtetec.ValueNode node = new com.obtetec.ValueNode();
        Object leftValue = first.value;
        Object rightValue = second.value;
        // with the flag set only the type of the first operand is checked
        if (leftValue instanceof Number) {
            if (SubtractOps.flag != 0 || rightValue instanceof Number) {
                node.value = com.obtetec.ModuloOps.moduloValues(((java.lang.Number) leftValue), ((java.lang.Number) rightValue));
                return node;
            }
        }
        return node;
    }

    /**
     * Both sides are truncated by intValue first, so 7.9 and 2.5 give 7 % 2 = 1; the sign follows
     * the left operand, and a right side that truncates to 0 throws ArithmeticException.
     */
    public static Integer moduloValues(java.lang.Number leftValue, java.lang.Number rightValue) {
        return (leftValue.intValue()) % ((rightValue.intValue()));
    }
}
