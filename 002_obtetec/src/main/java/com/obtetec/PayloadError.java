/*
 * Error with an empty message carrying any object in payload.
 */
package com.obtetec;

public class PayloadError extends Error {
	private static final long serialVersionUID = 1L;
	public Object payload;
	public PayloadError() {
		super("");
	}
	
}
