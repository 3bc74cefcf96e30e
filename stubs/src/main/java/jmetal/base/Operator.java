// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.base;

import java.util.HashMap;
import java.util.Map;

import jmetal.util.JMException;

public abstract class Operator {
	protected final Map<String, Object> parameters_ = new HashMap<String, Object>();

	public void setParameter(String name, Object value) {
		parameters_.put(name, value);
	}

	/** The value set under name, or null. */
	public Object getParameter(String name) {
		return parameters_.get(name);
	}

	public abstract Object execute(Object object) throws JMException;
}
