// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base;

import java.util.HashMap;
import java.util.Map;

import jmetal.util.JMException;

public abstract class Algorithm {
	protected Map<String, Operator> operators_ = new HashMap<String, Operator>();
	protected Map<String, Object> inputParameters_ = new HashMap<String, Object>();

	public void addOperator(String name, Operator operator) {
		operators_.put(name, operator);
	}

	public void setInputParameter(String name, Object value) {
		inputParameters_.put(name, value);
	}

	public Object getInputParameter(String name) {
		return inputParameters_.get(name);
	}

	public abstract SolutionSet execute() throws JMException, ClassNotFoundException;
}
