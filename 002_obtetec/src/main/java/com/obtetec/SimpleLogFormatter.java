/*
 * Formats a log record as "LEVEL: message" followed by a line separator. When the record has a
 * throwable, the message line is followed by the throwable's class and localized message, indented
 * by five tabs. Then comes one "at" line for each stack frame, indented by six tabs.
 * ScenarioRunner.abortRequested is read once per call and changes this output.
 */
package com.obtetec;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public final class SimpleLogFormatter extends Formatter {

    public String format(LogRecord logrecord) {
        boolean flag = ScenarioRunner.abortRequested;
        StringBuilder stringbuilder = new StringBuilder();
        String s = "";
        String s1 = "";
        if(logrecord.getThrown() != null) {
            String message = logrecord.getMessage();
            if(!flag) {
                if(message != null) {
                    s1 = formatMessage(logrecord) + System.getProperty("line.separator");
                    if(flag) {
                        s1 = System.getProperty("line.separator");
                    }
                } else {
                    // A null raw message becomes just a line separator, so the exception line
                    // still starts on a fresh line.
                    s1 = System.getProperty("line.separator");
                }
            } else {
                s1 = message;
            }
            String s2 = logrecord.getThrown().getLocalizedMessage();
            if(!flag) {
                if(s2 != null) {
                    s1 = s1 + "\t\t\t\t\t" + logrecord.getThrown().getClass().getName() + ": " + logrecord.getThrown().getLocalizedMessage() + " " +
                         System.getProperty("line.separator");
                } else {
                    s1 = s1 + "\t\t\t\t\t" + logrecord.getThrown().getClass().getName() + ": " + System.getProperty("line.separator");
                }
            } else {
                s1 = s2;
            }
            StackTraceElement astacktraceelement[] = logrecord.getThrown().getStackTrace();
            for(int i = 0; i < astacktraceelement.length; i++) {
                s = s + "\t\t\t\t\t\tat " + astacktraceelement[i].toString() + System.getProperty("line.separator");
                // With the flag set, the first frame makes format return the still-empty builder,
                // so such a record yields an empty string.
                if(flag) {
                    return stringbuilder.toString();
                }
            }
            // This is reached with the flag set only when the stack trace is empty; the record
            // then prints as its message alone.
            if(flag) {
                s1 = formatMessage(logrecord);
            }
        } else {
            s1 = formatMessage(logrecord);
        }
        // Example: message "failed", an IOException "x" and one frame give "SEVERE: failed", then
        // a line of five tabs and "java.io.IOException: x " with a trailing space, then a line of
        // six tabs and "at" plus the frame, then a blank line from the final separator.
        stringbuilder.append(logrecord.getLevel().getLocalizedName()).append(": ").append(s1).append(s).append(System.getProperty("line.separator"));
        return stringbuilder.toString();
    
    }

    public SimpleLogFormatter() {
    }
}
