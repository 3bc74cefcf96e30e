/*
 * TreeLogError subtype whose message constructor prefixes the tree node's line number and logs.
 */
package com.obtetec;

import org.antlr.runtime.tree.CommonTree;

public class TreeLineError extends TreeLogError {
	private static final long serialVersionUID = 1L;

	public TreeLineError() {
	}

	public TreeLineError(String message, CommonTree elem) {
		super(message, elem);	
	}

}
