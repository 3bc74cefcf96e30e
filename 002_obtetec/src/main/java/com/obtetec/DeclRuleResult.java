/*
 * ANTLR parser rule return scope whose package-visible tree field is returned unchanged by
 * getTree.
 */
package com.obtetec;

import org.antlr.runtime.ParserRuleReturnScope;

public class DeclRuleResult extends ParserRuleReturnScope
{
	Object tree;
	
	public Object getTree()
	{
		return tree;
	}
}
