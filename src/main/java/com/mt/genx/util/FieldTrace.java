package com.mt.genx.util;

/**
 * Debug-trace flags. Each flag is on when the system property
 * "FieldTrace.<flag>" is "true" (e.g. FieldTrace.Pkg=true in the settings file).
 */
public class FieldTrace {

    public static boolean Init = Boolean.getBoolean("FieldTrace.Init");
    public static boolean IO = Boolean.getBoolean("FieldTrace.IO");
    public static boolean GC = Boolean.getBoolean("FieldTrace.GC");
    public static boolean Metrics = Boolean.getBoolean("FieldTrace.Metrics");
    public static boolean Pkg = Boolean.getBoolean("FieldTrace.Pkg");
    public static boolean Loadcell = Boolean.getBoolean("FieldTrace.Loadcell");

    public FieldTrace() {
    }

    public void printTraces() {
        System.out.println("FieldTrace: Init=" + Init + ", IO=" + IO + ", GC=" + GC + ", Metrics=" + Metrics
                + ", Pkg=" + Pkg + ", Loadcell=" + Loadcell);
    }
}
