/*
 * Formats a log record as a single tab-separated row: event time in milliseconds, thread ID,
 * source method, source class, and "LEVEL: message", ending with a line separator. For throwable
 * records, the message is followed by the exception class line and the stack frame lines, using
 * the same layout as SimpleLogFormatter. ScenarioRunner.abortRequested is read once at entry and
 * decides how the exception text is assembled.
 */
package com.obtetec;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public final class TabSeparatedLogFormatter extends Formatter {

    public String format(LogRecord logrecord) {
        boolean flag = ScenarioRunner.abortRequested;
        StringBuilder stringbuilder = new StringBuilder();
        String s = "";
        String s1 = "";
        // Plain records without a throwable get only the formatted message. The other branch runs
        // for records with a throwable, whether or not ScenarioRunner.abortRequested is set.
        if (logrecord.getThrown() == null) {
            s1 = formatMessage(logrecord);
        } else {
            String message = logrecord.getMessage();
            if (!flag) {
                if (message != null) {
                    // The formatted message ends in a line separator so that the exception line
                    // below starts on its own line.
                    s1 = formatMessage(logrecord) + System.getProperty("line.separator");
                    if (flag) {
                        s1 = System.getProperty("line.separator");
                    }
                } else {
                    // A null raw message is replaced by a line separator alone, so the class line
                    // still starts on a fresh line.
                    s1 = System.getProperty("line.separator");
                }
            } else {
                s1 = message;
            }
            String s2 = logrecord.getThrown().getLocalizedMessage();
            if (!flag) {
                if (s2 != null) {
                    s1 = s1 + "\t\t\t\t\t" + logrecord.getThrown().getClass().getName() + ": " + logrecord.getThrown().getLocalizedMessage() + " " +
                            System.getProperty("line.separator");
                } else {
                    s1 = s1 + "\t\t\t\t\t" + logrecord.getThrown().getClass().getName() + ": " + System.getProperty("line.separator");
                }
            } else {
                s1 = s2;
            }
            StackTraceElement astacktraceelement[] = logrecord.getThrown().getStackTrace();
            for (int i = 0; i < astacktraceelement.length; i++) {
                s += "\t\t\t\t\t\tat " + astacktraceelement[i].toString() + System.getProperty("line.separator");
                // With the flag set, a non-empty stack trace makes format return an empty string
                // before the row is built.
                if (flag) {
                    return stringbuilder.toString();
                }
            }
            // This is reached with the flag set only for an empty stack trace, so the row then
            // carries just the message.
            if (flag) {
                s1 = formatMessage(logrecord);
            }
        }
        // Example: millis 1000, thread 1, method "run", class "a.B", INFO and message "ok" give
        // "1000 \t1 \trun \ta.B \tINFO: ok" plus a separator. Each field has a space before its
        // tab, and a null source method or class prints as "null".
        stringbuilder.append(logrecord.getMillis()).append(" \t").append(logrecord.getThreadID()).
                append(" \t").append(logrecord.getSourceMethodName()).append(" \t").
                append(logrecord.getSourceClassName()).append(" \t").append(logrecord.
                        getLevel().getLocalizedName()).append(": ").
                append(s1).append(s).append(System.getProperty("line.separator"));
        return stringbuilder.toString();
    }

    public TabSeparatedLogFormatter() {
    }
}
