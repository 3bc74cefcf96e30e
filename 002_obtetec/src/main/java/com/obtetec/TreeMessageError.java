/*
 * TreeLogError subtype that forwards each constructor to the matching parent one, so every form
 * except the no-argument one logs when built.
 */
package com.obtetec;

import org.antlr.runtime.tree.CommonTree;

public class TreeMessageError extends TreeLogError {
	private static final long serialVersionUID = 1L;

	public TreeMessageError() {
	}

	public TreeMessageError(String message) {
		super(message);	
	}
	public TreeMessageError(String message, CommonTree elem) {
		super(message, elem);	
	}

	public TreeMessageError(Throwable cause) {
		super(cause);
	}
	public TreeMessageError(Throwable cause, CommonTree elem) {
		super(cause, elem);
	}
}
