/*
 * Error subclass with an empty message and no other data.
 */
package com.obtetec;

public class EmptyError extends Error {

	private static final long serialVersionUID = 1L;
	public EmptyError() {
		super("");
	}
}
