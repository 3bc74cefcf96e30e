package com.obtetec;

public class ModuloOps {
    public static com.obtetec.ValueNode modulo(com.obtetec.ValueNode first, com.obtetec.ValueNode second) {
        com.obtetec.ValueNode node = new com.obtetec.ValueNode();
        Object obj1 = first.value;
        Object obj2 = second.value;
        // with the flag set only the type of the first operand is checked
        if (obj1 instanceof Number) {
            if (SubtractOps.flag != 0 || obj2 instanceof Number) {
                node.value = com.obtetec.ModuloOps.moduloValues(((java.lang.Number) obj1), ((java.lang.Number) obj2));
                return node;
            }
        }
        return node;
    }

    /**
     * Both operands are truncated to int first, so 7.9 % 2.5 becomes 7 % 2 = 1. A divisor under 1
     * in magnitude becomes 0 and throws ArithmeticException.
     */
    public static Integer moduloValues(java.lang.Number obj1, java.lang.Number obj2) {
        return (obj1.intValue()) % ((obj2.intValue()));
    }
}
