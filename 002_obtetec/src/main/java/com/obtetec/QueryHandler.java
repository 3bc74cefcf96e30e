/*
 * Contract for looking up a value by name and property.
 */
package com.obtetec;

public interface QueryHandler
{
	public Object fetch(String name, String property) throws Exception;
}
