// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base.solutionType;

import jmetal.base.Problem;
import jmetal.base.SolutionType;
import jmetal.base.Variable;
import jmetal.base.variable.Binary;

/** Random bit strings of the problem's lengths. */
public class BinarySolutionType extends SolutionType {
	public BinarySolutionType(Problem problem) throws ClassNotFoundException {
		super(problem);
	}

	public Variable[] createVariables() {
		Variable[] variables = new Variable[problem_.getNumberOfVariables()];
		for (int i = 0; i < variables.length; i++) {
			Binary b = new Binary(problem_.getLength(i));
			for (int k = 0; k < b.getNumberOfBits(); k++) {
				b.setIth(k, jmetal.util.PseudoRandom.randDouble() < 0.5);
			}
			variables[i] = b;
		}
		return variables;
	}
}
