package com.mt.genx.adc.keypad;

import com.mt.genx.util.Validator;

import java.text.Format;
import java.util.Map;

/**
 * What a keypad popup reads to set itself up: the message, format, initial value, keys, the two
 * enable flags, and the validator that handles each key action.
 */
public interface KeypadInitializable {

    /**
     * Returns the message to be displayed on the keypad.
     * 
     * @return
     */
    public String getKeypadMessage();

    /**
     * Returns the format to be used with the keypad values.
     * 
     * @return
     */
    public Format getFormat();

    /**
     * Returns the initial value to be displayed on the keypad.
     * 
     * @return
     */
    public Object getInitialValue();

    /**
     * Returns a map with keys and values of the buttons to be used on the keypad.
     * 
     * @return
     */
    public Map getKeys();

    /**
     * Checks if the UID is enabled.
     * 
     * @return
     */
    public boolean isUIDEnabled();

    /**
     * Checks if the password is enabled.
     * 
     * @return
     */
    public boolean isPasswordEnabled();

    /**
     * Returns a validator for the keypad actions.
     * 
     * @return
     */
    public Validator getValidator();
}
