package com.mt.genx.loadcell;

import java.math.BigDecimal;

/**
 * A weight as the load cell reports it: the value, its unit label, the
 * number of decimals to show, whether it is valid (not blank, not over
 * capacity) and whether it is the stable weight that follows a motion.
 */
public class Weight extends Number
{
    private double weight;
    private String label;
    private int fractionDigits;
    private boolean valid;
    private boolean motionOccurred;
    private String text;

    public Weight(double weight, String label, int fractionDigits)
    {
        this(weight, label, fractionDigits, true, false);
    }

    /** A weight given as text; text that is no number (a blank) gives NaN. */
    public Weight(String weight, boolean valid, int fractionDigits)
    {
        this.label = "";
        this.fractionDigits = fractionDigits;
        this.valid = valid;
        try
        {
            this.weight = Double.parseDouble(weight.trim());
        }
        catch (NumberFormatException ex)
        {
            this.weight = Double.NaN;
            this.text = weight;
        }
    }

    Weight(double weight, String label, int fractionDigits, boolean valid, boolean motionOccurred)
    {
        this.weight = weight;
        this.label = label;
        this.fractionDigits = fractionDigits;
        this.valid = valid;
        this.motionOccurred = motionOccurred;
    }

    public double doubleValue()
    {
        return weight;
    }

    public float floatValue()
    {
        return (float) weight;
    }

    public int intValue()
    {
        return (int) weight;
    }

    public long longValue()
    {
        return (long) weight;
    }

    /** The weight with its unit, e.g. "1.25 lb". */
    public String getDisplayableString()
    {
        if (text != null || label.length() == 0)
            return toString();
        return toString() + " " + label;
    }

    public String getLabel()
    {
        return label;
    }

    /** True for the stable weight reported after the weight was in motion. */
    public boolean hasMotionOccurred()
    {
        return motionOccurred;
    }

    public boolean isWeightValid()
    {
        return valid;
    }

    /** The number with its decimals, e.g. "1.25". */
    public String toString()
    {
        if (text != null)
            return text;
        if (Double.isNaN(weight))
            return "";
        return BigDecimal.valueOf(weight).setScale(fractionDigits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
