// Stand-in for the maker's logger library: writes to standard error.
package com.jalralor.logger;

public final class RLogger {

    private RLogger() {
    }

    public static void printStackTrace(Throwable e) {
        e.printStackTrace();
    }

    public static void msg(String message) {
        System.err.println(message);
    }
}
