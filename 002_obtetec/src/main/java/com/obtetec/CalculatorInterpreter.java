/*
 * Evaluation is a recursive walk over node types. eval wraps evalNode, which handles statements
 * and hands everything else to expression. Assignment, calls, comparisons and logic each have a
 * helper. return and break are thrown as PayloadError and EmptyError; call catches the first and
 * the loops catch the second. The current scope is a field that call swaps and restores. The
 * per-well evaluate seeds globals with modifiers, loads stored series into them on demand through
 * Hibernate work, and afterwards writes back the series named in assigned. Nothing shown clears
 * globals, so values stay between evaluate calls on one instance.
 */
package com.obtetec;

import com.obtetec.data.ObteTecPersistentManager;
import com.obtetec.data.Run;
import com.obtetec.data.Well;
import com.obtetec.data.WellCriteria;
import com.obtetec.data.WellResult;
import com.obtetec.data.WellVariable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.hibernate.jdbc.Work;

/**
 * The results calculator: walks the tree CalculatorParser builds and evaluates it on ValueNode values
 * with the operator classes. Variables live in a ValueNode scope whose map holds one child per name.
 * Errors carry their line (TreeLineError) and are written to the Messages model.
 */
public class CalculatorInterpreter {

	private static final Logger logger = Logger.getLogger("ObteTec");

	/** Token stream of the parsed script; ValueFormatter prints function bodies from it. */
	public static CommonTokenStream tokenStream;

	/** Date literals (#01-JAN-2000#) and printed dates. */
	public static DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

	/** Key of a function value's body in its RecordMap; the other keys are the parameters. */
	static final String CODE = "%%CODE%%";

	/**
	 * May be null; report then writes nothing.
	 */
	private final MessagesModel messagesModel;

	/**
	 * Root scope, with no parent. Its map holds top-level variables, modifiers and loaded series.
	 */
	private final ValueNode globals = newScope("global", null);
	/**
	 * Lookups and assignments use this scope; call replaces it for a function body and restores it
	 * in finally.
	 */
	private ValueNode scope = globals;

	/** Names assigned at the top level; those holding series are stored per well. */
	private final Set<String> assigned = new LinkedHashSet<String>();

	// per-well context (RunResultLoader); runId stays null for a plain evaluate(tree)
	private Integer runId;
	private Integer wellId;
	/**
	 * Variable name to WellVariable id. It stays null until the per-well evaluate sets it, and
	 * stored-series reads in variable need it.
	 */
	private HashMap<String, Integer> varMap;

	public CalculatorInterpreter(MessagesModel messagesModel) {
		this.messagesModel = messagesModel;
	}

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * Evaluates a script or expression and returns the value of its last statement. An error is
	 * written to Messages and thrown again.
	 */
	public ValueNode evaluate(CommonTree tree) {
		try {
			// The error is reported once here and then rethrown to the caller.
			return eval(tree);
		} catch (TreeLogError e) {
			report(e.getMessage());
			throw e;
		}
	}

	/**
	 * Runs the script for one well of a run. The well's stored series are read on first use by
	 * their variable names, modifiers by theirs. Every series the script assigns at the top level
	 * is stored as a new result of the well in place of the run's series of that name (a WellResult
	 * here, its values added to the three lists DoubleArrayBatchWriter takes) and put into results,
	 * with "Time", for the estimator values. An error is written to Messages with its line and the well stores nothing.
	 */
	public void evaluate(CommonTree tree, HashMap<String, Float> mods, int runId, int wellId, String wellName,
			List<String> varNames, HashMap<String, Integer> varMap, ArrayList resultValues, List varNamesResult,
			ArrayList wellVarResults, HashMap<String, Double> results) {
		// The context goes into fields before evaluation because variable, storedSeries and
		// readsparkscalar read it while the tree runs.
		this.runId = runId;
		this.wellId = wellId;
		this.varMap = varMap;
		// Each modifier becomes a global holding a Double (1.5f becomes 1.5), or null for a null
		// Float. Modifiers bypass setVariable, so they are written back only if the script assigns
		// them.
		for (Map.Entry<String, Float> mod : mods.entrySet()) {
			ValueNode node = new ValueNode(mod.getKey());
			node.value = mod.getValue() == null ? null : Double.valueOf(mod.getValue().doubleValue());
			globals.addChild(node);
		}
		// On an error the method returns before any write-back, so the well stores nothing. The
		// error is not rethrown, which lets the caller go on to the next well.
		try {
			eval(tree);
		} catch (TreeLogError e) {
			report("well " + wellName + ": " + e.getMessage());
			return;
		}

		// The raw alias lets lists of Float be stored in a map declared with Double values, so
		// readers of results get lists.
		HashMap series = results;
		// Names are visited in first-assignment order. Only globals holding a Double[] series are
		// stored; numbers, maps and functions are skipped.
		for (String name : assigned) {
			ValueNode node = globals.getChild(name);
			if (node == null || !(node.value instanceof Double[]))
				continue;
			Float[] data = toFloats((Double[]) node.value);

			WellVariable variable;
			Integer varId = varMap.get(name);
			// A name the run has not seen gets a new WellVariable. It is saved so it has an id,
			// then added to varMap and varNames so later wells reuse it.
			if (varId == null) {
				variable = WellVariable.createWellVariable();
				variable.setName(name);
				variable.save();
				varMap.put(name, variable.getId());
				varNames.add(name);
			} else {
				variable = WellVariable.getWellVariableByORMID(varId);
				// a series stored before under this well, variable and run is replaced
				String stored = "select id from WellResult where Wellid = ? and WellVariableid = ? and Runid = ? and RFTid is null";
				// Each statement repeats the subquery, so its three placeholders bind to well,
				// variable and run. DoubleArray rows go first, while their WellResult rows still
				// exist for the subquery to match. Rows with an RFTid are left alone.
				for (String delete : new String[] { "delete from DoubleArray where WellResultid in (" + stored + ")",
						"delete from WellResult where id in (" + stored + ")" })
					ObteTecPersistentManager.instance().getSession().getHibernateSession().createSQLQuery(delete)
							.setInteger(0, wellId).setInteger(1, varId).setInteger(2, runId).executeUpdate();
			}
			// The result is saved before its id is read for resultValues.
			WellResult wellResult = WellResult.createWellResult();
			wellResult.setType("Result");
			wellResult.setWell(Well.getWellByORMID(wellId));
			wellResult.setVariable(variable);
			wellResult.setRun(Run.getRunByORMID(runId));
			wellResult.save();

			// The three lists stay parallel: entry i of each belongs to the same result (its id,
			// the 1, and the Float data).
			resultValues.add(wellResult.getId());
			varNamesResult.add(1);
			wellVarResults.add(data);
			series.put(name, toList(data));
		}
		// Time is added only when the map already holds some series and the run has a Time
		// variable. A Time in globals, whether computed or already loaded, is used before the
		// stored one.
		if (!series.isEmpty() && varMap.containsKey("Time")) {
			ValueNode time = globals.findChild("Time");
			if (time == null)
				time = storedSeries("Time");
			if (time.value instanceof Double[])
				series.put("Time", toList(toFloats((Double[]) time.value)));
		}
	}

	/**
	 * Narrows each value to float and maps null to NaN, so {2.5, null} becomes {2.5f, NaN} and the
	 * result has no nulls.
	 */
	private static Float[] toFloats(Double[] values) {
		Float[] data = new Float[values.length];
		for (int i = 0; i < values.length; i++)
			data[i] = values[i] == null ? Float.NaN : values[i].floatValue();
		return data;
	}

	private static ArrayList<Float> toList(Float[] data) {
		ArrayList<Float> list = new ArrayList<Float>(data.length);
		for (Float f : data)
			list.add(f);
		return list;
	}

	private void report(String message) {
		if (messagesModel == null)
			return;
		// Each message becomes its own line; dataChanged follows so the model can refresh.
		messagesModel.addLine(message + "\n");
		messagesModel.dataChanged();
	}

	/**
	 * A scope is a ValueNode whose value is a fresh RecordMap; parent links a call scope to the
	 * scope it was called from.
	 */
	private static ValueNode newScope(String name, ValueNode parent) {
		ValueNode node = new ValueNode(name);
		node.value = new RecordMap();
		node.parent = parent;
		return node;
	}

	/**
	 * An unnamed node wrapping a value, used for literals and intermediate results.
	 */
	private static ValueNode of(Object value) {
		ValueNode node = new ValueNode();
		node.value = value;
		return node;
	}

	// ---------------------------------------------------------------- statements

	private ValueNode eval(CommonTree t) {
		// Every node passes through here, so a RuntimeException from any helper, such as a
		// ClassCastException or an array index out of range, is rethrown as a TreeLineError tied
		// to node t.
		try {
			return evalNode(t);
		} catch (RuntimeException e) {
			throw new TreeLineError(e.toString(), t);
		}
	}

	private CommonTree child(CommonTree t, int i) {
		return (CommonTree) t.getChild(i);
	}

	private ValueNode evalNode(CommonTree t) {
		switch (t.getType()) {
		case CalculatorParser.BLOCK: {
			// A block's value is its last statement's value; an empty block gives null.
			ValueNode last = of(null);
			for (int i = 0; i < t.getChildCount(); i++)
				last = eval(child(t, i));
			return last;
		}
		case CalculatorParser.ASSIGN:
		case CalculatorParser.ASSIGN_PLUS:
		case CalculatorParser.ASSIGN_MIN:
		case CalculatorParser.ASSIGN_MUL:
		case CalculatorParser.ASSIGN_DIV:
		case CalculatorParser.ASSIGN_MOD:
			return assign(t);
		case CalculatorParser.IF: {
			// Child 0 is the condition and child 1 the then-branch. Further children are else-if
			// branches (condition, body) and possibly an ELSE_BLOCK. The first true branch runs;
			// if none does, the result is null.
			if (truth(child(t, 0)))
				return eval(child(t, 1));
			for (int i = 2; i < t.getChildCount(); i++) {
				CommonTree branch = child(t, i);
				if (branch.getType() == CalculatorParser.ELSE_BLOCK)
					return eval(child(branch, 0));
				if (truth(child(branch, 0)))
					return eval(child(branch, 1));
			}
			return of(null);
		}
		case CalculatorParser.WHILE:
			try {
				// The condition is re-evaluated before each pass and must be a Boolean. A break
				// inside the body throws EmptyError, which ends the loop here.
				while (truth(child(t, 0)))
					eval(child(t, 1));
			} catch (EmptyError e) {
				// break
			}
			return of(null);
		case CalculatorParser.FOR:
			return forLoop(t);
		case CalculatorParser.DEFINE: {
			// Children are name, parameters and body. The function is stored like any variable,
			// but the write-back skips it because it holds no series.
			ValueNode function = function(child(t, 1), child(t, 2));
			setVariable(t.getChild(0).getText(), function);
			return function;
		}
		case CalculatorParser.RETURN: {
			PayloadError e = new PayloadError();
			// The value travels to call inside PayloadError; a return without an expression gives
			// null.
			e.payload = t.getChildCount() > 0 ? eval(child(t, 0)) : of(null);
			throw e;
		}
		case CalculatorParser.BREAK:
			throw new EmptyError();
		case CalculatorParser.EXIT: {
			DetailError e = new DetailError();
			// exit throws DetailError carrying its value; neither call nor the loops catch it.
			e.detail = t.getChildCount() > 0 ? eval(child(t, 0)) : of(null);
			throw e;
		}
		case CalculatorParser.EVAL: {
			// The string is parsed at run time and evaluated in the current scope; a syntax error
			// is reported against this node.
			Object source = eval(child(t, 0)).value;
			if (!(source instanceof String))
				throw new TreeLineError("eval needs a string", t);
			return eval(parse((String) source, t));
		}
		case CalculatorParser.LIB: {
			// The path is a quoted literal. The file is read as UTF-8, parsed and evaluated in the
			// current scope, so definitions it makes are visible afterwards.
			File file = new File(text(t.getChild(0).getText()));
			try {
				return eval(parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), t));
			} catch (IOException e) {
				throw new TreeLineError("cannot read " + file, t);
			}
		}
		default:
			return expression(t);
		}
	}

	private CommonTree parse(String source, CommonTree at) {
		CalculatorParser parser = new CalculatorParser(new CommonTokenStream(new CalculatorLexer(new ANTLRStringStream(source))));
		try {
			ParseTreeResultE ret = parser.parse();
			// A tree is returned only when there are no syntax errors, because an ANTLR parser
			// recovers and can still build a partial tree.
			if (parser.getNumberOfSyntaxErrors() == 0)
				return (CommonTree) ret.getTree();
		} catch (RecognitionException e) {
			// reported below
		}
		throw new TreeLineError("syntax error in " + source, at);
	}

	/**
	 * Only a Boolean counts as a condition; a number, null or Boolean[] mask is an error.
	 */
	private boolean truth(CommonTree condition) {
		Object value = eval(condition).value;
		if (!(value instanceof Boolean))
			throw new TreeLineError("condition is not true or false: " + value, condition);
		return (Boolean) value;
	}

	private ValueNode forLoop(CommonTree t) {
		String name = t.getChild(0).getText();
		Object source = eval(child(t, 1)).value;
		List<Object> items = new ArrayList<Object>();
		// Lists yield their values, maps their keys and arrays their elements. A range from 1 to 3
		// sets the variable to 1, 2 and 3 in turn.
		if (source instanceof RecordList)
			items.addAll(((RecordList) source).getValues());
		else if (source instanceof RecordMap)
			items.addAll(((RecordMap) source).keySet());
		else if (source instanceof Object[])
			for (Object o : (Object[]) source)
				items.add(o);
		else
			throw new TreeLineError("cannot loop over " + source, t);
		try {
			for (Object item : items) {
				// The loop variable lives in the current scope, so it keeps its last value after
				// the loop and, at top level, joins assigned.
				setVariable(name, of(item));
				eval(child(t, 2));
			}
		} catch (EmptyError e) {
			// break
		}
		return of(null);
	}

	// ---------------------------------------------------------------- variables

	private ValueNode setVariable(String name, ValueNode value) {
		// An existing name in the current scope is updated in place; otherwise a new child is
		// added.
		ValueNode node = scope.findChild(name);
		if (node == null) {
			node = new ValueNode(name);
			scope.addChild(node);
		}
		node.setValue(value);
		// Only names set while the global scope is current are recorded for write-back.
		if (scope == globals)
			assigned.add(name);
		return node;
	}

	private ValueNode variable(CommonTree id) {
		String name = id.getText();
		ValueNode node = scope.findChild(name);
		// A name that is not in scope falls back to a stored series only once varMap is set and
		// knows the name.
		if (node == null && varMap != null && varMap.containsKey(name))
			node = storedSeries(name);
		if (node == null)
			throw new TreeLineError("unknown variable " + name, id);
		return node;
	}

	/** A stored series of this well and run, read once into a global variable. */
	private ValueNode storedSeries(String name) {
		// The node is added to globals before the load fills it, so later references find it and
		// do not load again.
		ValueNode node = new ValueNode(name);
		globals.addChild(node);
		doWork(new LoadDoubleArrayWork(this, wellId, runId, varMap.get(name), node));
		return node;
	}

	private static void doWork(Work work) {
		// Hibernate runs the work with the session's JDBC connection.
		ObteTecPersistentManager.instance().getSession().getHibernateSession().doWork(work);
	}

	/** ^(op ^(LOOKUP ID selector*) expression) */
	private ValueNode assign(CommonTree t) {
		// The right side is evaluated before the target is resolved. The lookup's first child is
		// the name; any further children are selectors.
		CommonTree lookup = child(t, 0);
		ValueNode value = eval(child(t, 1));
		String name = lookup.getChild(0).getText();
		// x = v replaces the variable. x += v first reads x, and an unknown x is an error.
		if (lookup.getChildCount() == 1) {
			if (t.getType() == CalculatorParser.ASSIGN)
				return setVariable(name, value);
			return setVariable(name, operate(t, variable(child(lookup, 0)), value));
		}

		// With selectors, a missing root variable is created holding null. A global root is marked
		// assigned, so a series changed through an index is written back.
		ValueNode target = scope.findChild(name);
		if (target == null)
			target = setVariable(name, of(null));
		else if (scope == globals)
			assigned.add(name);
		for (int i = 1; i < lookup.getChildCount(); i++) {
			CommonTree selector = child(lookup, i);
			Object key = selector.getType() == CalculatorParser.DOT ? selector.getChild(0).getText()
					: eval(child(selector, 0)).value;
			// An index as the last selector into a Double[] series writes the element in place.
			// For example, s[2] += 1 on {1.0, 2.0, 3.0} gives {1.0, 2.0, 4.0}, and a null result
			// stores null.
			if (key instanceof Number && target.value instanceof Double[] && i == lookup.getChildCount() - 1) {
				Double[] array = (Double[]) target.value;
				int index = ((Number) key).intValue();
				ValueNode element = t.getType() == CalculatorParser.ASSIGN ? value : operate(t, of(array[index]), value);
				array[index] = element.value == null ? null : ((Number) element.value).doubleValue();
				return element;
			}
			ValueNode next;
			// Missing steps along the path are created: a numeric key makes a child at that
			// position and a name makes a named child, so a.b.c = 1 builds the whole path.
			if (key instanceof Number) {
				next = target.getChildAt(((Number) key).intValue());
				if (next == null) {
					next = new ValueNode();
					target.setChild(((Number) key).intValue(), next);
				}
			} else if (key instanceof String) {
				next = target.getChild((String) key);
				if (next == null) {
					next = new ValueNode((String) key);
					target.addChild(next);
				}
			} else {
				throw new TreeLineError("bad index " + key, selector);
			}
			target = next;
		}
		// A compound operator combines the final target's old value with the right side.
		target.setValue(t.getType() == CalculatorParser.ASSIGN ? value : operate(t, target, value));
		return target;
	}

	/** The arithmetic of a compound assignment or a binary operator. */
	private static ValueNode operate(CommonTree op, ValueNode left, ValueNode right) {
		// Each binary operator shares a case with its compound assignment; POW has only the binary
		// form.
		switch (op.getType()) {
		case CalculatorParser.ADD:
		case CalculatorParser.ASSIGN_PLUS:
			return Adder.add(left, right);
		case CalculatorParser.SUB:
		case CalculatorParser.ASSIGN_MIN:
			return SubtractOps.subtract(left, right);
		case CalculatorParser.MUL:
		case CalculatorParser.ASSIGN_MUL:
			return MultiplyOps.multiply(left, right);
		case CalculatorParser.DIV:
		case CalculatorParser.ASSIGN_DIV:
			return Divider.divide(left, right);
		case CalculatorParser.MOD:
		case CalculatorParser.ASSIGN_MOD:
			return ModuloOps.modulo(left, right);
		case CalculatorParser.POW:
			return PowerOps.power(left, right);
		default:
			throw new TreeLineError("unknown operator " + op.getText(), op);
		}
	}

	// ---------------------------------------------------------------- expressions

	private ValueNode expression(CommonTree t) {
		String text = t.getText();
		switch (t.getType()) {
		case CalculatorParser.INT:
			return of(Integer.valueOf(text));
		case CalculatorParser.DOUBLE:
			return of(Double.valueOf(text));
		case CalculatorParser.BOOLEAN:
			return of(Boolean.valueOf(text));
		case CalculatorParser.NIL:
			return of(null);
		case CalculatorParser.DATE:
			try {
				// The literal is wrapped in # marks, which substring strips, so #01-JAN-2000#
				// parses "01-JAN-2000".
				return of(dateFormat.parse(text.substring(1, text.length() - 1)));
			} catch (ParseException e) {
				throw new TreeLineError("bad date " + text, t);
			}
		case CalculatorParser.Q_STRING:
		case CalculatorParser.QQ_STRING:
			return of(text(text));
		case CalculatorParser.ID:
			return variable(t);
		case CalculatorParser.ADD:
		case CalculatorParser.SUB:
		case CalculatorParser.MUL:
		case CalculatorParser.DIV:
		case CalculatorParser.MOD:
		case CalculatorParser.POW:
			return operate(t, eval(child(t, 0)), eval(child(t, 1)));
		case CalculatorParser.NEG:
			// Unary minus is computed as 0 - x, so it accepts whatever SubtractOps does.
			return SubtractOps.subtract(of(0), eval(child(t, 0)));
		case CalculatorParser.EQ:
		case CalculatorParser.NE:
		case CalculatorParser.GE:
		case CalculatorParser.GT:
		case CalculatorParser.LE:
		case CalculatorParser.LT:
			return compare(t, eval(child(t, 0)).value, eval(child(t, 1)).value);
		case CalculatorParser.AND:
		case CalculatorParser.OR:
			return logic(t);
		case CalculatorParser.NOT: {
			Object value = eval(child(t, 0)).value;
			if (value instanceof Boolean)
				return of(!(Boolean) value);
			if (value instanceof Boolean[]) {
				Boolean[] mask = (Boolean[]) value;
				Boolean[] result = new Boolean[mask.length];
				for (int i = 0; i < mask.length; i++)
					result[i] = !mask[i];
				return of(result);
			}
			throw new TreeLineError("! needs true or false", t);
		}
		case CalculatorParser.TERNARY: {
			Object condition = eval(child(t, 0)).value;
			// A mask evaluates both branches and picks one per element through SelectOps. A single
			// Boolean evaluates only the chosen branch.
			if (condition instanceof Boolean[])
				return SelectOps.select(of(condition), eval(child(t, 1)), eval(child(t, 2)));
			if (!(condition instanceof Boolean))
				throw new TreeLineError("condition is not true or false: " + condition, t);
			return eval(child(t, (Boolean) condition ? 1 : 2));
		}
		case CalculatorParser.RANGE: {
			int from = ((Number) eval(child(t, 0)).value).intValue();
			int to = ((Number) eval(child(t, 1)).value).intValue();
			RecordList list = new RecordList();
			// Both ends are inclusive, so 1 to 3 gives [1, 2, 3]; when from is greater than to,
			// the list is empty.
			for (int i = from; i <= to; i++)
				list.add(of(i));
			return of(list);
		}
		case CalculatorParser.LIST: {
			RecordList list = new RecordList();
			if (t.getChildCount() > 0)
				for (ValueNode element : arguments(child(t, 0)))
					list.add(element);
			ValueNode node = of(list);
			// Once the list node exists, it becomes each element's parent.
			for (ValueNode element : list)
				element.parent = node;
			return node;
		}
		case CalculatorParser.MAP: {
			ValueNode node = of(new RecordMap());
			for (int i = 0; i < t.getChildCount(); i++) {
				CommonTree entry = child(t, i);
				String key = entry.getChild(0).getText();
				// Keys written as identifiers are used as they are; quoted keys are unquoted.
				if (entry.getChild(0).getType() != CalculatorParser.ID)
					key = text(key);
				ValueNode element = new ValueNode(key);
				element.setValue(eval(child(entry, 1)));
				node.addChild(element);
			}
			return node;
		}
		case CalculatorParser.FUNCTION_DEF:
			return function(child(t, 0), child(t, 1));
		case CalculatorParser.INDEX:
			return index(t, eval(child(t, 0)), eval(child(t, 1)).value);
		case CalculatorParser.DOT:
			return index(t, eval(child(t, 0)), t.getChild(1).getText());
		case CalculatorParser.CALL:
			return call(t);
		default:
			throw new TreeLineError("cannot evaluate " + text, t);
		}
	}

	/** Strips the quotes of a string literal and resolves its backslash escapes. */
	private static String text(String literal) {
		// The first and last characters, the quotes, are skipped. A backslash takes the next
		// character, turning n, t and r into control characters and keeping any other as is, so
		// "a\nb" gives a, newline, b. A backslash just before the closing quote is kept literally.
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < literal.length() - 1; i++) {
			char c = literal.charAt(i);
			if (c == '\\' && i < literal.length() - 2) {
				c = literal.charAt(++i);
				c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private List<ValueNode> arguments(CommonTree args) {
		List<ValueNode> values = new ArrayList<ValueNode>();
		for (int i = 0; i < args.getChildCount(); i++) {
			ValueNode value = new ValueNode();
			// Each argument is evaluated left to right and copied into a fresh unnamed node.
			value.setValue(eval(child(args, i)));
			values.add(value);
		}
		return values;
	}

	private ValueNode index(CommonTree t, ValueNode target, Object key) {
		Object value = target.value;
		// A string key finds a named child. A numeric key reads a Java array element, wrapped in a
		// new node, or else the target's child at that position.
		if (key instanceof String) {
			ValueNode node = target.getChild((String) key);
			if (node == null)
				throw new TreeLineError("no entry " + key, t);
			return node;
		}
		if (!(key instanceof Number))
			throw new TreeLineError("bad index " + key, t);
		int i = ((Number) key).intValue();
		if (value instanceof Object[])
			return of(((Object[]) value)[i]);
		ValueNode node = target.getChildAt(i);
		if (node == null)
			throw new TreeLineError("no element " + i, t);
		return node;
	}

	private ValueNode compare(CommonTree t, Object left, Object right) {
		if (left instanceof Double[] || right instanceof Double[]) {
			// When either side is a series, the result is a mask as long as that series, and a
			// scalar side is compared with every element: {1, 5} > 2 gives {false, true}. If both
			// sides are series, the left one's length is used.
			int n = left instanceof Double[] ? ((Double[]) left).length : ((Double[]) right).length;
			Boolean[] mask = new Boolean[n];
			for (int i = 0; i < n; i++)
				mask[i] = test(t, left instanceof Double[] ? ((Double[]) left)[i] : left,
						right instanceof Double[] ? ((Double[]) right)[i] : right);
			return of(mask);
		}
		return of(test(t, left, right));
	}

	private boolean test(CommonTree t, Object left, Object right) {
		int type = t.getType();
		if (type == CalculatorParser.EQ || type == CalculatorParser.NE)
			return of(left).equals(right) == (type == CalculatorParser.EQ);
		int c;
		// Numbers compare as doubles, so 2 and 2.0 order as equal.
		if (left instanceof Number && right instanceof Number)
			c = Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
		else if (left instanceof Date && right instanceof Date)
			c = ((Date) left).compareTo((Date) right);
		else if (left instanceof String && right instanceof String)
			c = ((String) left).compareTo((String) right);
		else
			throw new TreeLineError("cannot compare " + left + " and " + right, t);
		switch (type) {
		case CalculatorParser.GE:
			return c >= 0;
		case CalculatorParser.GT:
			return c > 0;
		case CalculatorParser.LE:
			return c <= 0;
		// The default case is LT, the one ordering operator left.
		default:
			return c < 0;
		}
	}

	private ValueNode logic(CommonTree t) {
		boolean and = t.getType() == CalculatorParser.AND;
		Object left = eval(child(t, 0)).value;
		if (left instanceof Boolean) {
			// Single Booleans short-circuit: false && x and true || x return the left side without
			// evaluating x. Masks evaluate both sides and combine element by element over the
			// left's length.
			if ((Boolean) left != and)
				return of(left);
			Object right = eval(child(t, 1)).value;
			if (right instanceof Boolean)
				return of(right);
		} else if (left instanceof Boolean[]) {
			Object right = eval(child(t, 1)).value;
			if (right instanceof Boolean[]) {
				Boolean[] a = (Boolean[]) left;
				Boolean[] b = (Boolean[]) right;
				Boolean[] result = new Boolean[a.length];
				for (int i = 0; i < a.length; i++)
					result[i] = and ? a[i] && b[i] : a[i] || b[i];
				return of(result);
			}
		}
		throw new TreeLineError(t.getText() + " needs true or false on both sides", t);
	}

	// ---------------------------------------------------------------- functions

	/** A function value: its body under "%%CODE%%", then one entry per parameter. */
	private static ValueNode function(CommonTree params, CommonTree body) {
		ValueNode node = new ValueNode();
		ValueNode code = new ValueNode(CODE);
		code.value = body;
		node.addChild(code);
		// Parameters are added after the code entry; call matches arguments to them by the map's
		// key order.
		for (int i = 0; i < params.getChildCount(); i++)
			node.addChild(new ValueNode(params.getChild(i).getText()));
		return node;
	}

	private ValueNode call(CommonTree t) {
		CommonTree callee = child(t, 0);
		List<ValueNode> args = t.getChildCount() > 1 ? arguments(child(t, 1)) : new ArrayList<ValueNode>();
		// A callee given as an identifier is looked up in the current scope, with no stored-series
		// fallback. Any other callee expression is evaluated. A missing function, or a value
		// without a CODE entry, falls through to the builtins.
		ValueNode function = callee.getType() == CalculatorParser.ID ? scope.findChild(callee.getText()) : eval(callee);
		if (function == null || function.getChild(CODE) == null)
			return builtin(t, callee.getText(), args);

		ValueNode callScope = newScope(callee.getText(), scope);
		List<String> params = new ArrayList<String>(function.getMap().keySet());
		params.remove(CODE);
		// Parameters bind by position: missing arguments leave a parameter null, and extra
		// arguments are dropped.
		for (int i = 0; i < params.size(); i++) {
			ValueNode param = new ValueNode(params.get(i));
			param.setValue(i < args.size() ? args.get(i) : null);
			callScope.addChild(param);
		}
		ValueNode caller = scope;
		scope = callScope;
		// The caller's scope is restored in finally, even when the body throws. A body that ends
		// without a return yields null.
		try {
			eval((CommonTree) function.getChild(CODE).value);
			return of(null);
		} catch (PayloadError e) {
			return (ValueNode) e.payload;
		} finally {
			scope = caller;
		}
	}

	private ValueNode builtin(CommonTree t, String name, List<ValueNode> args) {
		// Builtins are matched by name and argument count; any other call is an error.
		if (name.equals("select") && args.size() == 3)
			return SelectOps.select(args.get(0), args.get(1), args.get(2));
		if (name.equals("size") && args.size() == 1) {
			Object value = args.get(0).value;
			// size counts an array's elements or a string's characters, and otherwise uses the
			// node's own size.
			if (value instanceof Object[])
				return of(((Object[]) value).length);
			if (value instanceof String)
				return of(((String) value).length());
			return of(args.get(0).size());
		}
		// Works only once runId is set. The argument names a variable whose series for this run is
		// read from the well named Scalar. An unknown name is an error.
		if (name.equals("readsparkscalar") && args.size() == 1 && runId != null) {
			// the named series of the well "Scalar" (RunResultLoader creates it) in this run
			Integer varId = varMap.get(String.valueOf(args.get(0).value));
			if (varId == null)
				throw new TreeLineError("unknown variable " + args.get(0).value, t);
			WellCriteria criteria = new WellCriteria();
			criteria.name.eq("Scalar");
			Well scalar = Well.loadWellByCriteria(criteria);
			ValueNode node = of(null);
			doWork(new DoubleArrayLoader(this, scalar.getId(), runId, varId, node));
			return node;
		}
		throw new TreeLineError("unknown function " + name, t);
	}
}
