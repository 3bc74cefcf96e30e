// Stand-in for the jMetal optimisation framework (jmetal.base / jmetal.util, old layout), which no registry serves: called members only.
package jmetal.util;

public class JMException extends Exception {
	public JMException(String message) {
		super(message);
	}
}
