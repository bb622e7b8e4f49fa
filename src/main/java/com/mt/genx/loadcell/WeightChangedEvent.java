package com.mt.genx.loadcell;

import java.beans.PropertyChangeEvent;

/**
 * "loadcell.weightchange": the net weight changed. The new value is the
 * net Weight; the weight mode says what kind of weight it is.
 */
public class WeightChangedEvent extends PropertyChangeEvent
{
    /** gross mode: no tare in use */
    public static final int GROSS_MODE = 0;
    /** net weight: gross less a keyboard, platter or preset tare */
    public static final int NET_MODE = 1;
    /** net weight with a proportional tare */
    public static final int PROPORTIONAL_NET_MODE = 3;

    private int weightMode;

    public WeightChangedEvent(Object source, Weight oldWeight, Weight newWeight, int weightMode)
    {
        super(source, "loadcell.weightchange", oldWeight, newWeight);
        this.weightMode = weightMode;
    }

    public int getWeightModeVal()
    {
        return weightMode;
    }
}
