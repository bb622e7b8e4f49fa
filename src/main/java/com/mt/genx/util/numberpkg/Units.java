/*
 * Stores one double and a unit label, and every Number conversion reads from that double.
 */
package com.mt.genx.util.numberpkg;

/**
 * A number with the name of its unit (e.g. 12.5 "mm").
 */
public class Units extends Number {

    private double value;

    private String label;

    public Units(double value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public double doubleValue() {
        return value;
    }

    public float floatValue() {
        return (float) value;
    }

    /**
     * Casting truncates toward zero: 12.9 gives 12 and -12.9 gives -12.
     */
    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return (long) value;
    }

    /**
     * Uses Java's double form, so 12 with "mm" prints "12.0 mm".
     */
    public String toString() {
        return value + " " + label;
    }
}
