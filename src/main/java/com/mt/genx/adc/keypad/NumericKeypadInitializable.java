package com.mt.genx.adc.keypad;

/**
 * A numeric keypad model that edits the value of a named property.
 */
public interface NumericKeypadInitializable extends KeypadInitializable {

    //////////////////////////
    // entry states (the first one is the state a model starts and resets to)
    //////////////////////////

    public static final int STATE_INITIALIZATION = 0;
    public static final int STATE_EDITING = 1;
    public static final int STATE_COMPLETED = 2;

    /**
     * Returns the name of the property the entered value is fired for.
     */
    public String getProperty();

    public void setProperty(String property);

    public void setInitialValue(int initValue);

    public void setInitialValue(double initValue);

    public void setInitialValue(Object initValue);
}
