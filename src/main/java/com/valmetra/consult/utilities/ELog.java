/*
 * Sends warnings and errors to an SLF4J logger named by the tag, appending the throwable's message
 * after a space instead of passing the throwable, so no stack trace is logged. The debug, info and
 * verbose methods have empty bodies.
 */
package com.valmetra.consult.utilities;

import org.slf4j.LoggerFactory;

public class ELog {
    // Warn
    public static void w(String tag, String msg) {
        LoggerFactory.getLogger(tag).warn(msg);
    }
    public static void w(String tag, String msg, Throwable t) {
        LoggerFactory.getLogger(tag).warn(msg + " " + t.getMessage());
    }

    // Error
    public static void e(String tag, String msg) {
        LoggerFactory.getLogger(tag).error(msg);
    }
    /**
     * A null throwable makes t.getMessage() throw; that exception is caught here and printed.
     */
    public static void e(String tag, String msg, Throwable t) {
        try {
            LoggerFactory.getLogger(tag).error(msg + " " + t.getMessage());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // Debug, info and verbose logging are disabled
    public static void d(String tag, String msg) {
    }
    public static void d(String tag, String msg, Throwable t) {
    }

    public static void i(String tag, String msg) {
    }
    public static void i(String tag, String msg, Throwable t) {
    }

    public static void v(String tag, String msg) {
    }
    public static void v(String tag, String msg, Throwable t) {
    }
}
