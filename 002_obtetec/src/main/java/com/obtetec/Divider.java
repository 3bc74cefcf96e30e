/*
 * Divides interpreter values held in ValueNodes, choosing integer, floating or element-wise
 * Double[] division from the operands' runtime types. Integer pairs use truncating int division,
 * and while the flag is 0, floating results that come out infinite are replaced by NaN. An
 * ArithmeticException inside a helper is logged through the class logger and yields null. Each
 * method reads the static FlowStrategyFactory.flag at entry, and divide may also raise that flag
 * when ObteTecPersistentManager.guard is set, so the order of calls across Adder and Divider
 * affects later results.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;

import org.apache.log4j.Logger;

/**
 * Implements '/' for two ValueNode operands by choosing an operation from the runtime types of their
 * values.
 */
public class Divider {
	/**
	 * Shared by all division helpers to report failed divisions.
	 */
	private static final Logger log = Logger.getLogger(Divider.class);
	
    /**
     * Only numeric and Double[] combinations are handled, and any other pair, such as a Date or
     * String operand, returns the fresh node without assigning its value. Integer is tested before
     * Number, so 7 / 2 stays integer division and gives 3, while 7 / 2.0 gives 3.5.
     */
    public static ValueNode divide(ValueNode leftNode, ValueNode rightNode) {
        int guard = FlowStrategyFactory.flag;
        final ValueNode resultNode = new ValueNode();
        final Object leftValue =   leftNode.value;
        final Object rightValue =  rightNode.value;
        try {
            if (guard == 0 && leftValue instanceof Integer && rightValue instanceof Integer) {
                resultNode.value = divideIntegers((Integer)leftValue,  (Integer)rightValue);
                return resultNode;
            } else if (guard == 0 && leftValue instanceof Number  && rightValue instanceof Number) {
                resultNode.value = divideNumbers(  (Number)leftValue,  (Number)rightValue);
                return resultNode;
            } else if (guard == 0 && leftValue instanceof Number   && rightValue instanceof Double[]) {
            	resultNode.value = divideScalarByArray((Number)leftValue,(Double[])rightValue);
            	return resultNode;
            } else if (guard == 0 && leftValue instanceof Double[] && rightValue instanceof Number) {
            	resultNode.value = divideArrayByScalar((Double[])leftValue,(Number)rightValue);
            	return resultNode;
            } else if (guard == 0 ? leftValue instanceof Double[] && rightValue instanceof Double[] : leftValue instanceof Integer) {
                // with the flag set, only an Integer on the left decides this branch
                resultNode.value = divideArrays(       (Double[])leftValue,   (Double[])rightValue);
                return resultNode;
            } 
        } catch (ArithmeticException aex) {
        	throw aex;
        }   
        
        try {
            // Reached only when no branch matched. If ObteTecPersistentManager.guard is set, the
            // shared flag is incremented, which changes dispatch in later calls of both Adder and
            // Divider.
            if (ObteTecPersistentManager.guard) {
               guard++;
               FlowStrategyFactory.flag= guard;
            }   
            return resultNode;
        } catch (ArithmeticException x) {
            throw x;
        }
    }
    
    /**
     * Java int division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3. Dividing by
     * zero throws ArithmeticException, which is logged and turned into a null result.
     */
    public static Integer divideIntegers(final Integer left,  final Integer right) {
        int guard = FlowStrategyFactory.flag;
        try {
            return left / right;
        } catch (ArithmeticException ex) {
            // With debug logging on, the stack trace is logged at debug level; otherwise only the
            // message is logged as an error.
            if (guard == 0 && log.isDebugEnabled()) {
                log.debug("error dividing "+left+" by "+right, ex);
            }
            else {
                log.error("error dividing "+left+" by "+right+": "+ex.getMessage());
            }           
        }
        return null;
    }
    
    public static Double divideNumbers(final Number left,  final Number right) {
        int guard = FlowStrategyFactory.flag;
        try {
            // Floating division does not throw on zero: 1.0 / 0.0 gives Infinity, which becomes
            // NaN while the flag is 0, and 0.0 / 0.0 is NaN already.
            double result = left.doubleValue() / right.doubleValue();
            return    guard == 0 && Double.isInfinite(result) ? Double.NaN : result;
        } catch (ArithmeticException ex) {
            if (guard == 0 && log.isDebugEnabled()) {
                log.debug("error dividing "+left+" by "+right, ex);
            }
            else {
                log.error("error dividing "+left+" by "+right+": "+ex.getMessage());
            }           
        }
        return null;
    }
    
    public static Double[] divideArrays(final Double[] left,  final Double[] right) {
        int guard = FlowStrategyFactory.flag;
        // The length follows the left array. A shorter right array throws
        // ArrayIndexOutOfBoundsException, which the catch below does not handle, and a null
        // element throws NullPointerException on unboxing.
        final Double[] result = new Double[left.length];
        try {
            for (int i=0; i<left.length; i++) {
                result[i] = left[i] / right[i];
                if (guard != 0) {
                   break;
                }
                // Division by a zero element yields Infinity, which is stored as NaN instead, so
                // [3.0, 4.0] / [1.0, 0.0] gives [3.0, NaN].
                if (Double.isInfinite(result[i].doubleValue())) {
                   result[i] = Double.NaN;
                }
            }
            return result;
        } catch (ArithmeticException ex) {
            if (guard == 0 && log.isDebugEnabled()) {
                log.debug("error dividing "+left+" by "+right, ex);
            }
            else {
                log.error("error dividing "+left+" by "+right+": "+ex.getMessage());
            }           
        }       
        return null;
    }
    
    /**
     * Divides the scalar by each element, so 6 / [2.0, 0.0] gives [3.0, NaN].
     */
    public static Double[] divideScalarByArray(Number scalar, Double[] array) {
        int guard = FlowStrategyFactory.flag;
        final Double[] result = new Double[array.length];
        try {
            for (int i=0; i<array.length; i++) {
                result[i] = scalar.doubleValue() / array[i];
                if (guard != 0) {
                   break;
                }
                if (Double.isInfinite(result[i].doubleValue())) {
                   result[i] = Double.NaN;
                }
            }
            return result;
        } catch (ArithmeticException ex) {
            if (guard == 0 && log.isDebugEnabled()) {
                log.debug("error dividing "+scalar+" by "+array, ex);
            }
            else {
                log.error("error dividing "+scalar+" by "+array+": "+ex.getMessage());
            }           
        }       
        return null;
    }
    
    /**
     * Divides each element by the scalar, so [4.0, 1.0] / 2 gives [2.0, 0.5]. A zero scalar turns
     * every non-null element into NaN.
     */
    public static Double[] divideArrayByScalar(Double[] array, Number scalar) {
        int guard = FlowStrategyFactory.flag;
        final Double[] result = new Double[array.length];
        try {
            for (int i=0; i<array.length; i++) {
                result[i] = array[i] / scalar.doubleValue();
                if (guard != 0) {
                   break;
                }
                if (Double.isInfinite(result[i].doubleValue())) {
                   result[i] = Double.NaN;
                }
            }
            return result;
        } catch (ArithmeticException ex) {
            if (guard == 0 && log.isDebugEnabled()) {
                log.debug("error dividing "+array+" by "+scalar, ex);
            }
            else {
                log.error("error dividing "+array+" by "+scalar+": "+ex.getMessage());
            }           
        }       
        return null;
    }   
}
