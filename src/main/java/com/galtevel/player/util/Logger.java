/*
 * Holds global logging switches; every logging method returns at once unless debugEnabled, which
 * defaults to false, has been set.
 */
package com.galtevel.player.util;

public class Logger {

    public static String TAG = "QHDPlayer";
    public static boolean debugEnabled;
    public static boolean showCallerInfo = false;

    /**
     * Index 2 of the stack is the caller of the logging method, since 0 is getCallerTag and 1 the
     * log method itself. Details are appended only when showCallerInfo is set, giving a tag such
     * as QHDPlayer:SomeClass:load:42.
     */
    private static String getCallerTag() {

        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        String caller = TAG;
        if (showCallerInfo && stackTraceElements.length > 2) {
            caller += ":" + stackTraceElements[2].getClassName() + ":" + stackTraceElements[2].getMethodName() + ":" + stackTraceElements[2].getLineNumber();
        }
        return caller;
    }

    // Only reads the debug flag; nothing is written
    public static void logMessage(String s, String format) {
        if (!debugEnabled) {
            return;
        }
    }

    // Builds the tag and message but writes them nowhere
    public static void logFormatted(String format, Object... args) {
        if (!debugEnabled) {
            return;
        }

        try {
            getCallerTag();
            // String.format throws on a bad pattern or argument, and the catch swallows it.
            String.format(format, args);
        } catch (Exception ex) {
            getCallerTag();
        }
    }

    public static void logException(Throwable e, String message) {
        if (!debugEnabled) {
            return;
        }
        // Prints the stack trace to standard error, then passes message as a format pattern to
        // logWarning.
        e.printStackTrace();
        logWarning(message);
    }

    public static void logWarning(String format, Object... args) {
        if (!debugEnabled) {
            return;
        }

        try {
            getCallerTag();
            String.format(format, args);
        } catch (Exception ex) {
            getCallerTag();
        }
    }

    public static void logError(String format, Object... args) {
        if (!debugEnabled) {
            return;
        }

        try {
            getCallerTag();
            String.format(format, args);
        } catch (Exception ex) {
            getCallerTag();
        }
    }
}
