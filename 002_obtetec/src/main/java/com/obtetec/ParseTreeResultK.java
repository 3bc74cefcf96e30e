/*
 * ANTLR rule return scope that carries a tree object, read through getTree.
 */
package com.obtetec;

import org.antlr.runtime.ParserRuleReturnScope;

public class ParseTreeResultK extends ParserRuleReturnScope {
	
	Object tree;

    public Object getTree() {
        return tree;
    }
}
