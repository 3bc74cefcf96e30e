/*
 * Error that logs itself through log4j while being constructed, prefixing the tree node's line
 * number when one is given.
 */
package com.obtetec;

import org.antlr.runtime.tree.CommonTree;
import org.apache.log4j.Logger;

public class TreeLogError extends Error {
	static private final Logger logger = Logger.getLogger(TreeLogError.class);
	private static final long serialVersionUID = 1L;

	public TreeLogError() {
	}

	public TreeLogError(String message) {
		super(message);
		logger.error(message, this);	
	}

	public TreeLogError(String message, CommonTree elem) {
		super("line " + elem.getLine() + ": " + message);	
		logger.error("line " + elem.getLine() + ": " + message, this);	
	}
	
	public TreeLogError(Throwable cause) {
		super(cause);
		// log4j's error(Object) receives the cause as a message, so its string form is logged
		// without a stack trace.
		logger.error(cause);
	}

	public TreeLogError(Throwable cause, CommonTree elem) {
		super(cause);
		logger.error("line " + elem.getLine() + ": ", cause);	
	}
}
