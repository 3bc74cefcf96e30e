/*
 * ANTLR DFA that predicts which alternative of the calculator lexer's Tokens rule matches next,
 * driven by the lexer's static transition tables.
 */
package com.obtetec;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.DFA;

class TokenDFA extends DFA
{
    final CalculatorLexer lexer;

    /**
     * Every table comes from static fields of CalculatorLexer, so all instances share them;
     * decisionNumber 17 identifies this decision in error reports.
     */
    public TokenDFA(CalculatorLexer lexer, BaseRecognizer recognizer)
    {
        this.lexer = lexer;
        this.recognizer = recognizer;
        decisionNumber = 17;
        eot = CalculatorLexer.eotTable;
        eof = CalculatorLexer.eofTable;
        min = CalculatorLexer.minTable;
        max = CalculatorLexer.maxTable;
        accept = CalculatorLexer.acceptTable;
        special = CalculatorLexer.specialTable;
        transition = CalculatorLexer.transitionTable;
    }

    /**
     * Lists the alternatives of the Tokens rule, for messages when no alternative matches the
     * input.
     */
    public String getDescription()
    {
        return "1:1: Tokens : ( ADD | AND | ASSIGN | ASSIGN_DIV | ASSIGN_MIN | ASSIGN_MOD | ASSIGN_MUL | ASSIGN_PLUS | BREAK | DEFINE | DIV | DOT | EQ | EVAL | EXIT | FOR | FUNCTION_DEF | GE | GT | IF | LE | LIB | LT | MOD | MUL | NE | NOT | OR | POW | RANGE | RETURN | SUB | TERNARY | WHILE | T__95 | T__96 | T__97 | T__98 | T__99 | T__100 | T__101 | T__102 | T__103 | T__104 | T__105 | T__106 | T__107 | T__108 | T__109 | T__110 | T__111 | T__112 | T__113 | T__114 | T__115 | T__116 | T__117 | T__118 | T__119 | T__120 | T__121 | T__122 | T__123 | T__124 | T__125 | BOOLEAN | NIL | ID | DATE | DOUBLE | INT | WS | SL_COMMENT | ML_COMMENT | Q_STRING | QQ_STRING );";
    }
}
