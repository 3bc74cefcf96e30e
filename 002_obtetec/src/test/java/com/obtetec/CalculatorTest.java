/*
 * Checks the calculator language by lexing, parsing and interpreting short scripts in memory, then
 * comparing each ValueNode's value or text. The tests cover arithmetic and dates, lists and maps,
 * control flow and functions, runtime errors with their line, syntax errors seen through the
 * interpreter's logger, and ${} template resolution.
 */
package com.obtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.junit.Test;

/**
 * The results calculator as RunResultLoader drives it: CalculatorLexer, CalculatorParser, then
 * CalculatorInterpreter on the tree.
 */
public class CalculatorTest {

	private final MessagesModel messages = new MessagesModel();

	/**
	 * Fails at once on any syntax error, so each test evaluates only trees that parsed.
	 */
	private ValueNode run(String script) throws Exception {
		CommonTokenStream tokens = new CommonTokenStream(new CalculatorLexer(new ANTLRStringStream(script)));
		CalculatorParser parser = new CalculatorParser(tokens);
		ParseTreeResultE ret = parser.parse();
		assertEquals(0, parser.getNumberOfSyntaxErrors());
		// tokenStream is a static field, so it must be set to this script's tokens before each
		// evaluation.
		CalculatorInterpreter.tokenStream = tokens;
		return new CalculatorInterpreter(messages).evaluate((CommonTree) ret.getTree());
	}

	@Test
	public void arithmeticOnNumbersAndDates() throws Exception {
		// Integers divide to an integer, so 7 / 2 gives 3, while 2 + 1.5 is a double.
		assertEquals(3, run("7 / 2").value);
		assertEquals(3.5, run("2 + 1.5").value);
		// ^ binds before *, so 2 ^ 3 * 2 - -1 is 8 * 2 + 1 = 17. x %= 3 leaves 7 % 3 = 1, and
		// division by zero yields a null value.
		assertEquals(17, run("2 ^ 3 * 2 - -1").value);
		assertEquals(1, run("x = 7; x %= 3; x").value);
		assertNull(run("1 / 0").value);
		// #01-JAN-2000# + 32 is 02-Feb-2000. Subtracting 1 gives 01-Feb-2000, which becomes text
		// when added to ''.
		assertEquals("01-Feb-2000", run("d = #01-JAN-2000# + 32; '' + (d - 1)").value);
		assertEquals(true, run("#01-JAN-2000# < #02-JAN-2000#").value);
	}

	@Test
	public void listsAndMaps() throws Exception {
		// l + 3 appends, giving [1, 2, 3]; after l[0] = 10 the sum is 10 + 3 = 13.
		assertEquals(13, run("l = [1, 2]; l = l + 3; l[0] = 10; l[0] + l[2]").value);
		assertEquals(4, run("l = [1, 2] + [3, 4]; size(l)").value);
		// Assigning m.x.y creates map x on the way, so the sum is 1 + 2 + 3 = 6. The printed map
		// lists key a before b whatever the literal order.
		assertEquals(6, run("m = {a: 1, 'b c': 2}; m.x.y = 3; m.a + m['b c'] + m.x.y").value);
		assertEquals("{\n  a=1,\n  b='t'\n}", run("m = {b: 't', a: 1}; m").toString());
	}

	@Test
	public void ifLoopsAndFunctions() throws Exception {
		String script = "def fact(n) { if (n <= 1) { return 1; } return n * fact(n - 1); }\n"
				+ "s = 0; for (i in 1..4) { s += i; }\n"
				+ "w = 0; while (w < 10) { w = w + 3; }\n"
				+ "f = function(a, b) { return a % b; };\n"
				+ "fact(5) + s + w + f(7, 4)";
		// fact(5) = 120 and s = 1+2+3+4 = 10, since the range includes 4. w passes 3, 6 and 9 and
		// stops at 12, and f(7, 4) = 3, giving 145 in all.
		assertEquals(145, run(script).value);
		assertEquals("mid", run("x = 5; if (x > 10) { y = 'big'; } else if (x > 3) { y = 'mid'; } else { y = 'small'; } y").value);
		assertEquals("nil", run("t = nil; t").toString());
		assertEquals("function(a,b) return a % b;", run("f = function(a,b) {return a % b;}; f").toString());
		assertEquals(2, run("c = 1 > 2 ? 1 : 2; eval 'c';").value);
	}

	@Test
	public void breakReturnAndErrors() throws Exception {
		// break leaves the loop at i = 3, so n keeps 2 from the pass before.
		assertEquals(2, run("for (i in 1..10) { if (i == 3) { break; } n = i; } n").value);
		try {
			run("break;");
			fail();
		} catch (EmptyError e) {
			// RunResultLoader: "cannot use break without enclosing scope"
		}
		try {
			// Unlike 1 / 0, which yields null, a modulo by zero throws, and the error carries the
			// statement's line.
			run("a = 1;\nb = a % 0;");
			fail();
		} catch (TreeLineError e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("line 2: "));
		}
		try {
			run("a = 1;\nb = z + 1;");
			fail();
		} catch (TreeLineError e) {
			assertEquals("line 2: unknown variable z", e.getMessage());
		}
		// The error is also written to messages, not only thrown.
		assertTrue(messages.getDocument().getText(0, messages.getDocument().getLength()).contains("line 2: unknown variable z"));
	}

	@Test
	public void syntaxErrorReportsItsLine() throws Exception {
		final List<String> logged = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// The parser's syntax errors are checked through this logger. The handler is removed in
		// finally, since the logger is reached statically and would otherwise keep the handler for
		// later tests.
		CalculatorInterpreter.getLogger().addHandler(handler);
		try {
			CalculatorParser parser = new CalculatorParser(new CommonTokenStream(new CalculatorLexer(new ANTLRStringStream("x = 1;\ny = (2;\n"))));
			parser.parse();
			assertEquals(1, parser.getNumberOfSyntaxErrors());
			assertTrue(logged.toString(), logged.get(0).startsWith("line 2:"));
		} finally {
			CalculatorInterpreter.getLogger().removeHandler(handler);
		}
	}

	@Test
	public void templatesResolve() {
		ExpressionTemplateResolver resolver = new ExpressionTemplateResolver(new CalculatorInterpreter(messages));
		// ${nil} stays in the output as written.
		assertEquals("r=3, s=aaa, ${nil}", resolver.resolve("r=${1+2}, s=${'a' * 2}, ${nil}"));
	}
}
