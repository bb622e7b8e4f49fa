/*
 * Base class for the numeric keypad models. It keeps the property name an edit is reported under,
 * the value the keypad opened with, a message and the key map. It fills both the keypad-setup role
 * and the validator role, so getValidator hands back the model itself. Subclasses supply getFormat
 * and validate, and they move the protected state field between the three edit states as keys
 * arrive. clearPressed and reset give them a shared way to abandon an edit or close the popup.
 */
package com.mt.genx.adc.keypad;

import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.util.Validator;

import java.text.Format;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractKeypadModel implements NumericKeypadInitializable, Validator {

    //////////////////////////
    // states
    //////////////////////////

    protected final int READY_FOR_EDIT = 0;
    /**
     * When a digit arrives, subclasses move from READY_FOR_EDIT to EDITTING_INTEGER. A model that
     * accepts a decimal point switches to EDITTING_FRACTION. reset returns to READY_FOR_EDIT.
     */
    protected final int EDITTING_INTEGER = 1;
    protected final int EDITTING_FRACTION = 2;

    //////////////////////////
    // used as cursor
    //////////////////////////

    protected int state = READY_FOR_EDIT;

    /**
     * The value the keypad opened with. clearPressed restores it, and subclasses pass it as the
     * old value of the property change they fire on enter.
     */
    private Object initValue;

    private String message;
    private HashMap keys;
    private boolean updateNow = true;
    private String property;

    public AbstractKeypadModel(String property) {
        super();
        setProperty(property);
    }

    protected AbstractKeypadModel() {
        super();
    }

    @Override
    public String getProperty() {
        return property;
    }

    @Override
    public void setInitialValue(int initValue) {
        // Stored boxed, so subclasses can test the initial value with instanceof or read it back
        // through its string form.
        this.initValue = new Integer(initValue);
    }

    @Override
    public void setInitialValue(double initValue) {
        this.initValue = new Double(initValue);
    }

    @Override
    public void setInitialValue(Object initValue) {
        this.initValue = initValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.KeypadInitializable#getInitialValue()
     */
    @Override
    public Object getInitialValue() {
        return initValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.KeypadInitializable#isUIDEnabled()
     */
    @Override
    public boolean isUIDEnabled() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.KeypadInitializable#isPasswordEnabled()
     */
    @Override
    public boolean isPasswordEnabled() {
        return false;
    }

    @Override
    public void setProperty(String newPropertyValue) {
        property = newPropertyValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.KeypadInitializable#getFormat()
     */
    @Override
    public abstract Format getFormat();

    public void setUpdateNow(boolean newValue) {
        updateNow = newValue;
    }

    public void setKeypadMessage(String newMessage) {
        message = newMessage;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.KeypadInitializable#getKeypadMessage()
     */
    @Override
    public String getKeypadMessage() {
        return message;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.KeypadInitializable#getKeys()
     */
    @Override
    public Map getKeys() {
        // Built on the first call and cached. Each entry maps a button to the same string: the
        // digits, the decimal point, and the clear, enter and backspace actions that validate
        // compares against.
        if (keys == null) {
            keys = new HashMap(14);
            keys.put("0", "0");
            keys.put("1", "1");
            keys.put("2", "2");
            keys.put("3", "3");
            keys.put("4", "4");
            keys.put("5", "5");
            keys.put("6", "6");
            keys.put("7", "7");
            keys.put("8", "8");
            keys.put("9", "9");
            keys.put("0", "0");
            keys.put("0", "0");
            keys.put("0", "0");

            keys.put(KP_CLEAR, KP_CLEAR);
            keys.put(KP_ENTER, KP_ENTER);
            keys.put(KP_BACKSPACE, KP_BACKSPACE);
            keys.put(".", ".");

        }
        return keys;
    }

    @Override
    public abstract Object validate(String action, Object currentValue);

    /**
     * A clear during an edit drops the typed value, returns the initial value and goes back to
     * READY_FOR_EDIT. A clear while nothing is being edited resets and asks the controller window
     * to close the keypad popup, returning currentValue unchanged. So two presses in a row first
     * revert and then close.
     */
    public Object clearPressed(Object currentValue) {

        Object returnValue = currentValue;

        if ((state == EDITTING_FRACTION) || (state == EDITTING_INTEGER)) {
            returnValue = initValue;
            reset();
        } else if (state == READY_FOR_EDIT) {
            // nothing is being edited, so close the keypad
            reset();
            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.keypad"),
                    "window.uc.controller");
        }

        return returnValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.KeypadInitializable#getValidator()
     */
    @Override
    public Validator getValidator() {
        // The model validates its own key actions.
        return this;
    }

    /**
     * Subclasses extend this to restore their own display settings. It runs after enter, after
     * clear and, in IntKeypadModel, after backspace on a single digit.
     */
    protected void reset() {
        state = READY_FOR_EDIT;
    }

}
