package com.mt.genx.util;

/**
 * Ends the program when the operator confirms the shutdown (ShutdownState).
 * The mode and flags asked the maker's Windows utility to power the machine
 * off; here the program just exits.
 */
public class Shutdown {

    public static void shutdown(int mode, boolean a, boolean b) {
        System.exit(0);
    }
}
