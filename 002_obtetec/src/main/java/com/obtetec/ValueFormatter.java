/*
 * Renders list and map values as indented, multi-line text, and renders maps marked as code as a
 * function signature followed by their source tokens. The indentation depth lives in the static
 * indentLevel. formatList and formatMap raise it while writing their entries and lower it before
 * the closing bracket, so anything formatted through indent() during that time comes out one level
 * deeper.
 */
package com.obtetec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.tree.CommonTree;

public class ValueFormatter {
    private static int indentLevel = 0;

    private static Stack<Integer> indentStack = new Stack<Integer>();

    public static boolean enabled;

    /**
     * Two spaces per level.
     */
    public static String indent() {
        StringBuffer indent = new StringBuffer();
        for (int i = 0; i < indentLevel * 2; i++) {
            indent.append(" ");
        }
        return indent.toString();
    }

    public static String formatList(RecordList list) {
        StringBuffer sb = new StringBuffer("[\n");
        indentLevel++;

        int i = 0;
        for (Iterator it = list.iterator(); it.hasNext();) {
            ValueNode node = (ValueNode) it.next();
            sb.append(indent());

            // String values are wrapped in single quotes; every other value uses the node's own
            // toString.
            if (node.value != null && node.value instanceof String) {
                sb.append("'");
                sb.append(node.value);
                sb.append("'");
            } else {
                sb.append(node.toString());
            }

            i++;
            // A comma and newline go only between entries, not after the last one. An empty list
            // still prints its brackets on separate lines with an empty line between them.
            if (i < list.size()) {
                sb.append(",\n");
            }

        }
        indentLevel--;

        sb.append("\n");
        sb.append(indent());
        sb.append("]");
        return sb.toString();
    }

    public static String formatMap(RecordMap map) {
        // A map holding the key %%CODE%% is rendered as a function instead of as a list of
        // entries.
        if (map.containsKey("%%" + "CODE" + "%%")) {
            return formatCode(map);
        }

        String sb = "{\n";
        indentLevel++;

        int i = 0;
        List keys = new ArrayList(map.keySet());
        // Keys are sorted so the order of entries is stable, and each key must be a String for the
        // cast below. For keys b and a at level 0, the result is "{", "  a=...,", "  b=..." and
        // "}" on four lines.
        Collections.sort(keys);

        Iterator it;
        for (it = keys.iterator(); it.hasNext();) {
            String key = (String) it.next();
            ValueNode node = (ValueNode) map.get(key);
            sb += indent() + key + "=";

            if (node.value != null && node.value instanceof String) {
                sb += "'" + node.value + "'";

            } else {
                sb += node.toString();
            }

            i++;

            if (i < map.size()) {
                sb += ",";
                sb += "\n";
            }
        }

        indentLevel--;
        sb += "\n";

        sb += indent();
        sb += "}";

        return sb;
    }

    private static String formatCode(RecordMap map) {
        ValueNode codeNode = (ValueNode) map.get("%%" + "CODE" + "%%");
        CommonTree codeTree = (CommonTree) codeNode.value;
        // The code node holds a parse tree. Its start and stop token indexes select the matching
        // tokens from the interpreter's shared token stream, and their texts are joined to rebuild
        // the body.
        List ltk = CalculatorInterpreter.tokenStream.getTokens(codeTree.getTokenStartIndex(), codeTree.getTokenStopIndex());

        String fBody = "";
        for (Iterator iterator = ltk.iterator(); iterator.hasNext();) {
            CommonToken tk = (CommonToken) iterator.next();
            fBody += tk.getText();
        }

        String result = "function(";
        List keys = new ArrayList(map.keySet());
        // Starts at 1, which skips the first key in the map's iteration order. The remaining keys
        // become the parameter list, so with three keys the result begins "function(k1,k2) ".
        int i = 1;
        while (i < map.size()) {
            result += (String) keys.get(i);

            if ((i + 1) < map.size()) {
                result += ",";
            }

            i++;
        }
        result += ") ";

        // Line breaks are removed so that the body stays on one line.
        fBody = fBody.replaceAll("\r|\n", "");
        result += fBody;
        return result;
    }

}
