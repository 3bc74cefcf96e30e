// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base;

/** Creates the decision variables of a new solution of a problem. */
public abstract class SolutionType {
	protected final Problem problem_;

	public SolutionType(Problem problem) {
		this.problem_ = problem;
	}

	public abstract Variable[] createVariables() throws ClassNotFoundException;
}
