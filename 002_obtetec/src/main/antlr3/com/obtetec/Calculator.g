// Results calculator language: the lexer and parser that build the tree CalculatorInterpreter walks.
grammar Calculator;

options {
    output=AST;
}

tokens {
    ADD='+'; AND='&&'; ASSIGN='='; ASSIGN_DIV='/='; ASSIGN_MIN='-='; ASSIGN_MOD='%='; ASSIGN_MUL='*=';
    ASSIGN_PLUS='+='; BREAK='break'; DEFINE='def'; DIV='/'; DOT='.'; EQ='=='; EVAL='eval'; EXIT='exit';
    FOR='for'; FUNCTION_DEF='function'; GE='>='; GT='>'; IF='if'; LE='<='; LIB='lib'; LT='<'; MOD='%';
    MUL='*'; NE='!='; NOT='!'; OR='||'; POW='^'; RANGE='..'; RETURN='return'; SUB='-'; TERNARY='?';
    WHILE='while';
    // tree nodes without source text
    ARGS; BLOCK; CALL; ELSE_BLOCK; ELSE_IF; ENTRY; INDEX; LIST; LOOKUP; MAP; NEG; PARAMS;
}

@parser::header { package com.obtetec; }
@lexer::header { package com.obtetec; }

@parser::members {
    /**
     * Entry: parses a whole script. The tree is a BLOCK of statements.
     */
    public ParseTreeResultE parse() throws RecognitionException {
        script_return r = script();
        ParseTreeResultE ret = new ParseTreeResultE();
        ret.start = r.start;
        ret.stop = r.stop;
        ret.tree = r.tree;
        return ret;
    }

    // Syntax errors ("line 3:5 ...") go to the ObteTec log, whose INFO records reach Messages.
    public void emitErrorMessage(String msg) {
        CalculatorInterpreter.getLogger().info(msg);
    }
}

@lexer::members {
    public void emitErrorMessage(String msg) {
        CalculatorInterpreter.getLogger().info(msg);
    }
}

script
    : block EOF -> block
    ;

block
    : statement* -> ^(BLOCK statement*)
    ;

statement
    : (lvalue (ASSIGN | ASSIGN_PLUS | ASSIGN_MIN | ASSIGN_MUL | ASSIGN_DIV | ASSIGN_MOD))=>
      lvalue (ASSIGN | ASSIGN_PLUS | ASSIGN_MIN | ASSIGN_MUL | ASSIGN_DIV | ASSIGN_MOD)^ expression ';'!
    | ifStat
    | forStat
    | whileStat
    | funcDecl
    | RETURN^ expression? ';'!
    | BREAK ';'!
    | EXIT^ expression? ';'!
    | LIB^ (Q_STRING | QQ_STRING) ';'!
    | EVAL^ expression ';'!
    | expression (';'!)?
    ;

// a[1].b -> ^(LOOKUP a ^(INDEX 1) ^(DOT b))
lvalue
    : ID selector* -> ^(LOOKUP ID selector*)
    ;

selector
    : '[' expression ']' -> ^(INDEX expression)
    | DOT ID -> ^(DOT ID)
    ;

ifStat
    : IF '(' expression ')' '{' block '}' elseIf* elseBlock? -> ^(IF expression block elseIf* elseBlock?)
    ;

elseIf
    : 'else' IF '(' expression ')' '{' block '}' -> ^(ELSE_IF expression block)
    ;

elseBlock
    : 'else' '{' block '}' -> ^(ELSE_BLOCK block)
    ;

forStat
    : FOR '(' ID 'in' expression ')' '{' block '}' -> ^(FOR ID expression block)
    ;

whileStat
    : WHILE '(' expression ')' '{' block '}' -> ^(WHILE expression block)
    ;

funcDecl
    : DEFINE ID '(' idList? ')' '{' block '}' -> ^(DEFINE ID ^(PARAMS idList?) block)
    ;

idList
    : ID (','! ID)*
    ;

exprList
    : expression (',' expression)* -> ^(ARGS expression+)
    ;

// c ? a : b (SelectOps for a mask)
expression
    : orExpr (TERNARY^ expression ':'! expression)?
    ;

orExpr
    : andExpr (OR^ andExpr)*
    ;

andExpr
    : equExpr (AND^ equExpr)*
    ;

equExpr
    : relExpr ((EQ | NE)^ relExpr)*
    ;

relExpr
    : rangeExpr ((GE | GT | LE | LT)^ rangeExpr)*
    ;

rangeExpr
    : addExpr (RANGE^ addExpr)?
    ;

// greedy: "a -b" is one expression, not "a; -b"
addExpr
    : mulExpr (options {greedy=true;} : (ADD | SUB)^ mulExpr)*
    ;

mulExpr
    : powExpr ((MUL | DIV | MOD)^ powExpr)*
    ;

powExpr
    : unaryExpr (POW^ unaryExpr)*
    ;

unaryExpr
    : SUB unaryExpr -> ^(NEG unaryExpr)
    | NOT^ unaryExpr
    | postfix
    ;

// f(1)[2].x -> ^(DOT ^(INDEX ^(CALL f ^(ARGS 1)) 2) x)
postfix
    : (atom -> atom)
      ( options {greedy=true;}
      : '(' exprList? ')' -> ^(CALL $postfix exprList?)
      | '[' expression ']' -> ^(INDEX $postfix expression)
      | DOT ID -> ^(DOT $postfix ID)
      )*
    ;

atom
    : INT
    | DOUBLE
    | BOOLEAN
    | NIL
    | DATE
    | Q_STRING
    | QQ_STRING
    | ID
    | FUNCTION_DEF '(' idList? ')' '{' block '}' -> ^(FUNCTION_DEF ^(PARAMS idList?) block)
    | '[' exprList? ']' -> ^(LIST exprList?)
    | '{' (entry (',' entry)*)? '}' -> ^(MAP entry*)
    | '(' expression ')' -> expression
    ;

entry
    : (k=ID | k=Q_STRING | k=QQ_STRING) ':' expression -> ^(ENTRY $k expression)
    ;

BOOLEAN
    : 'true' | 'false'
    ;

NIL
    : 'nil'
    ;

ID
    : ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | '0'..'9')*
    ;

// #01-JAN-2000#, read with CalculatorInterpreter.dateFormat
DATE
    : '#' (~('#' | '\r' | '\n'))+ '#'
    ;

// the fraction and exponent of a DOUBLE, which the INT rule reads
fragment DOUBLE
    : '.' DIGIT+ (('e' | 'E') ('+' | '-')? DIGIT+)?
    ;

// 1.5e3 is a DOUBLE; the predicate keeps "1..4" an INT, a RANGE and an INT
INT
    : DIGIT+ ({input.LA(2) >= '0' && input.LA(2) <= '9'}?=> DOUBLE {$type = DOUBLE;})?
    ;

WS
    : (' ' | '\t' | '\r' | '\n' | '\f')+ {$channel=HIDDEN;}
    ;

SL_COMMENT
    : '//' ~('\r' | '\n')* {$channel=HIDDEN;}
    ;

ML_COMMENT
    : '/*' (options {greedy=false;} : .)* '*/' {$channel=HIDDEN;}
    ;

Q_STRING
    : '\'' (~('\'' | '\\') | '\\' .)* '\''
    ;

QQ_STRING
    : '"' (~('"' | '\\') | '\\' .)* '"'
    ;

fragment DIGIT
    : '0'..'9'
    ;
