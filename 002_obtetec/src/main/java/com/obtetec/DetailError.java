/*
 * Error with an empty message carrying any object in detail.
 */
package com.obtetec;

public class DetailError extends Error {
	private static final long serialVersionUID = 1L;
	public Object detail;
	public DetailError() {
		super("");
	}
	
}
