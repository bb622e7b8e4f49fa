package com.mt.genx.util.numberpkg;

/**
 * A setting with its value and the range it may take (load cell minimum
 * print increment, tare override).
 */
public class RangedNumber {

    private double min;

    private double max;

    private Units value;

    public RangedNumber(double min, double max, Units value) {
        this.min = min;
        this.max = max;
        this.value = value;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public Units getValue() {
        return value;
    }

    public void setValue(Units value) {
        this.value = value;
    }
}
