package com.mt.genx.util;

/**
 * The program's log: one line on System.err for each message, with its
 * level and category. Once the details are set high, timing messages and
 * the stack traces of logged exceptions are written too.
 */
public class Logger {

    private static Logger instance = null;

    private boolean detailsHigh = false;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void log(int level, int category, String message) {
        System.err.println("LOG level=" + level + " category=" + category + ": " + message);
    }

    public void log(int level, int category, Throwable ex, String message) {
        System.err.println("LOG level=" + level + " category=" + category + ": " + message + ": " + ex);
        if (detailsHigh) {
            ex.printStackTrace();
        }
    }

    public void log(Throwable ex) {
        System.err.println("LOG exception: " + ex);
        if (detailsHigh) {
            ex.printStackTrace();
        }
    }

    public void captureTimingMsg(String message) {
        if (detailsHigh) {
            System.err.println("LOG timing " + System.currentTimeMillis() + ": " + message);
        }
    }

    public void setLogDetailsHigh() {
        detailsHigh = true;
    }
}
