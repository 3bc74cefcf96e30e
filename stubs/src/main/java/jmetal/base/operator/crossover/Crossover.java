// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base.operator.crossover;

import jmetal.base.Operator;

public abstract class Crossover extends Operator {
}
