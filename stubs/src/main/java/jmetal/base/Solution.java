// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base;

public class Solution {
	private final Variable[] variable_;
	private final double[] objective_;

	public Solution(Problem problem) throws ClassNotFoundException {
		variable_ = problem.getSolutionType().createVariables();
		objective_ = new double[Math.max(1, problem.getNumberOfObjectives())];
	}

	/** A deep copy: every decision variable is copied with deepCopy(). */
	public Solution(Solution solution) {
		variable_ = new Variable[solution.variable_.length];
		for (int i = 0; i < variable_.length; i++) {
			variable_[i] = solution.variable_[i] == null ? null : solution.variable_[i].deepCopy();
		}
		objective_ = solution.objective_.clone();
	}

	/** The live array: assigning into it replaces the solution's variables. */
	public Variable[] getDecisionVariables() {
		return variable_;
	}

	public double getObjective(int i) {
		return objective_[i];
	}

	public void setObjective(int i, double value) {
		objective_[i] = value;
	}

	public int numberOfVariables() {
		return variable_.length;
	}
}
