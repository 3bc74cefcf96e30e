/*
 * ANTLR rule return scope whose tree field is set from within this package.
 */
package com.obtetec;

import org.antlr.runtime.ParserRuleReturnScope;

public class ParserTreeResult2 extends ParserRuleReturnScope {
    Object tree;

    public Object getTree() {
        return this.tree;
    }
}
