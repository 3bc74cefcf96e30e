// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base.solutionType;

import jmetal.base.Problem;
import jmetal.base.SolutionType;
import jmetal.base.Variable;
import jmetal.base.variable.Real;

public class RealSolutionType extends SolutionType {
	public RealSolutionType(Problem problem) throws ClassNotFoundException {
		super(problem);
	}

	public Variable[] createVariables() {
		Variable[] variables = new Variable[problem_.getNumberOfVariables()];
		for (int i = 0; i < variables.length; i++) {
			variables[i] = new Real(problem_.getLowerLimit(i), problem_.getUpperLimit(i));
		}
		return variables;
	}
}
