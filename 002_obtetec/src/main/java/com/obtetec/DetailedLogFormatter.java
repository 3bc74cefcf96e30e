/*
 * Turns each java.util.logging record into text as the level's localized name, a colon and the
 * formatted message, ended by the platform line separator. When the record carries a throwable,
 * the message gets its own line. It is followed by a tab-indented line with the exception's class
 * name and localized message, one double-tab "at" line per stack frame, and a trailing blank line.
 */
package com.obtetec;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public final class DetailedLogFormatter extends Formatter {

    @Override
    public String format(final LogRecord record) {
        final StringBuilder formatted = new StringBuilder();
        if (record.getThrown() == null) {
            // Print only the message here
            String message = formatMessage(record);
            formatted.append(record.getLevel().getLocalizedName())
            .append(": ")
                    .append(message)
                    .append(System.getProperty("line.separator"));
        } else {
            // Print the message followed by a full stack trace
            String message = record.getMessage();
            // A null raw message still yields an empty first line, so the exception line always
            // starts below the level prefix, e.g. "WARNING: " followed by the separator.
            if (message != null)
            {
                message = formatMessage(record) + System.getProperty("line.separator");
            }
            else
            {
                message = System.getProperty("line.separator");
            }
            if (record.getThrown().getLocalizedMessage() != null)
            {
                // Message from thrown exception as well
                message += "\t" + record.getThrown().getClass().getName() + ": " + record.getThrown().getLocalizedMessage() + " " + System.getProperty("line.separator");
            }
            else
            {
                // Type name, no message
                message +=
                    "\t" + record.getThrown().getClass().getName() + ": " +
                    System.getProperty("line.separator");
            }
            String stackTrace = "";
            // Only the thrown object's own frames are listed; causes and suppressed exceptions are
            // not printed.
            StackTraceElement[] stackTraceElements = record.getThrown().getStackTrace();
            for (int i = 0; i < stackTraceElements.length; i++){
                stackTrace += "\t\tat " + stackTraceElements[i].toString() +
                        System.getProperty("line.separator");
            } // for
            formatted.append(record.getLevel().getLocalizedName())
            .append(": ")
                    .append(message)
                    .append(stackTrace)
                    .append(System.getProperty("line.separator"));
        }
        return formatted.toString();
    }
}
