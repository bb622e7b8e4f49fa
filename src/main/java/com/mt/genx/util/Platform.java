/*
 * Reads JVM system properties to learn the operating system and the HTTP proxy.
 */
package com.mt.genx.util;

/**
 * Facts about the machine the program runs on.
 */
public class Platform {

    public static boolean isLinux() {
        return System.getProperty("os.name").indexOf("Linux") >= 0;
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").indexOf("Windows") >= 0;
    }

    /**
     * Any value, even an empty one, counts as set; only an absent property gives false.
     */
    public static boolean isHttpProxySet() {
        return System.getProperty("http.proxyHost") != null;
    }
}
