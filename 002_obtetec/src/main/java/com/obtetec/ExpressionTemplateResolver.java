/*
 * Replaces each ${...} placeholder in a text with the value of the expression inside it. resolve
 * scans the text with placeholderPattern and passes each inner expression to evaluate. evaluate
 * lexes and parses it with the Calculator lexer and parser, then hands the resulting tree to the
 * CalculatorInterpreter given at construction.
 */
package com.obtetec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.apache.log4j.Logger;

public class ExpressionTemplateResolver{

    private static final Logger LOG = Logger.getLogger(ExpressionTemplateResolver.class);

    private CalculatorInterpreter evaluator;

    /**
     * The match is reluctant, so "${a}${b}" gives two matches rather than one, and an expression
     * cannot itself contain '}'.
     */
    public static final Pattern placeholderPattern = Pattern.compile("\\$\\{(.*?)\\}");

    public ExpressionTemplateResolver(CalculatorInterpreter evaluator) {
        this.evaluator = evaluator;
    }

    public String resolve(CharSequence src){
        int start = 0;
        StringBuffer result = new StringBuffer();

        Matcher matcher = placeholderPattern.matcher(src);
        while (matcher.find()) {
            result.append(src.subSequence(start, matcher.start()).toString());

            String key = src.subSequence(matcher.start(), matcher.end()).toString();
            // Strips the leading "${" and the trailing "}" to get the expression text.
            String expr = src.subSequence(matcher.start() + 2, matcher.end() - 1).toString();

            ValueNode node = evaluate(expr);
            // unresolved placeholders are kept as written
            result.append(node.value != null ? node.value : key);

            start = matcher.end();
        }

        // Any match leaves start at 3 or more, so 0 here means no placeholder was found and the
        // input is returned unchanged.
        if (start == 0)
            return src.toString();
        else
            result.append(src.subSequence(start, src.length()).toString());

        return result.toString();
    }

    private ValueNode evaluate(String expr) {
        LOG.debug("evaluating expression: " + expr);
        CalculatorLexer lexer = new CalculatorLexer(new ANTLRStringStream(
                expr));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        CalculatorParser parser = new CalculatorParser(tokens);

        ParseTreeResultE ret;
        try {
            ret = parser.parse();
        } catch (RecognitionException e) {
            throw new TreeMessageError(e);
        }

        CommonTree tree = null;
        // The parser can recover from errors without throwing, so the error count is checked as
        // well. Either failure throws and ends the whole resolve call.
        if (parser.getNumberOfSyntaxErrors() != 0) {
            throw new TreeMessageError("syntax error");
        } else {
            tree = (CommonTree) ret.getTree();

            LOG.debug("eval expr: " + tree.toStringTree());
            return evaluator.evaluate(tree);
        }
    }
}
