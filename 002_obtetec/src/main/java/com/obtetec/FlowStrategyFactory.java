package com.obtetec;

/**
 * Holds the guard the calculator operators (Adder, Divider) read; at 0 they compute normally.
 */
public class FlowStrategyFactory {
    public static int flag = 0;
}
