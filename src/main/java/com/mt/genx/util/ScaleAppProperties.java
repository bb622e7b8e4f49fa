package com.mt.genx.util;

/**
 * Called by ScaleApp.start once the settings file is in the system
 * properties. Every setting is read from the system properties where it is
 * used, so there is nothing more to load.
 */
public class ScaleAppProperties {

    public static void initialize() {
    }
}
