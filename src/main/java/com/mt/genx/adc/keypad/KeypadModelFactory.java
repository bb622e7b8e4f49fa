package com.mt.genx.adc.keypad;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.util.Currency;
import com.mt.genx.util.Day;
import com.mt.genx.util.numberpkg.Units;

import java.beans.PropertyChangeEvent;

/**
 * Builds the keypad models (validators) the states hand to the keypad screens.
 */
public class KeypadModelFactory {

    private static KeypadModelFactory instance = null;

    private KeypadModelFactory() {
    }

    public static synchronized KeypadModelFactory getInstance() {
        if (instance == null) {
            instance = new KeypadModelFactory();
        }
        return instance;
    }

    /**
     * An integer entry in [min, max] for the property.
     */
    public IntKeypadModel getIntegerValidator(String property, int initialValue, int min, int max, String message) {
        IntKeypadModel model = new IntKeypadModel(property, min, max);
        model.setInitialValue(initialValue);
        model.setKeypadMessage(message);
        return model;
    }

    /**
     * A decimal entry in [min, max] with up to fractionDigits decimals.
     */
    public DoubleKeypadModel getDoubleValidator(String property, double initialValue, double min, double max, int fractionDigits, String message) {
        DoubleKeypadModel model = new DoubleKeypadModel(property, min, max);
        model.setMaxNumberOfDecimalPlaces(fractionDigits);
        model.setInitialValue(initialValue);
        model.setKeypadMessage(message);
        return model;
    }

    /**
     * A decimal entry whose initial value carries a unit label (a Weight or Units).
     */
    public DoubleKeypadModel getLabelledDblValidator(String property, Object labelledValue, double min, double max, int fractionDigits, String message) {
        DoubleKeypadModel model = new DoubleKeypadModel(property, min, max) {
            // a Units entry is handed back as Units with the same label
            protected Object enterPressed(Number value) {
                if (!(getInitialValue() instanceof Units) && !(getInitialValue() instanceof Weight))
                    return super.enterPressed(value);
                Number newValue = getInitialValue() instanceof Weight   // a Weight entry as a Weight with its label
                        ? (Number) new Weight(value.doubleValue(), ((Weight) getInitialValue()).getLabel(), fractionDigits)
                        : new Units(value.doubleValue(), ((Units) getInitialValue()).getLabel());
                reset();
                UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.keypad"), "window.uc.controller");
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                        new PropertyChangeEvent(this, getProperty(), getInitialValue(), newValue));
                return newValue;
            }
        };
        model.setMaxNumberOfDecimalPlaces(fractionDigits);
        model.setInitialValue(labelledValue);
        model.setKeypadMessage(message);
        return model;
    }

    /**
     * An integer entry whose initial value carries a unit label (Units).
     */
    public IntKeypadModel getLabelledIntValidator(String property, Object labelledValue, int min, int max, String message) {
        IntKeypadModel model = new IntKeypadModel(property, min, max);
        model.setInitialValue(labelledValue);
        model.setKeypadMessage(message);
        return model;
    }

    /**
     * A price entry.
     */
    public CurrencyKeypadModel getCurrencyValidator(String property, Currency initialValue, String message) {
        CurrencyKeypadModel model = new CurrencyKeypadModel(property);
        model.setInitialValue(initialValue);
        model.setKeypadMessage(message);
        return model;
    }

    /**
     * A date entry (calendar, or days from today on the numeric keypad).
     */
    public CalendarKeypadModel getDateValidator(String property, Day initialValue) {
        CalendarKeypadModel model = new CalendarKeypadModel(property);
        model.setInitialValue(initialValue);
        return model;
    }

    /**
     * A password entry, fired as "property.scaleuser.password".
     */
    public PasswdKeypadModel getPasswordValidator(String password) {
        PasswdKeypadModel model = new PasswdKeypadModel("property.scaleuser.password", 0, 9999);
        model.setInitialValue(password);
        return model;
    }

    /**
     * A user id entry for the given user name, fired as "property.scaleuser.user"
     * with the user name as old value and the entered id as new value.
     */
    public UidKeypadModel getUIDValidator(String uid) {
        UidKeypadModel model = new UidKeypadModel("property.scaleuser.user", 0, 9999);
        model.setInitialValue(uid);
        return model;
    }

    /**
     * The PLU number entry of the main screen, with PLU auto-sense.
     */
    public PluKeystrokeValidator getPluKeystrokeValidator(boolean isAutoSenseConfigured, int autoSenseSetting, int autoSensePlusSetting) {
        PluKeystrokeValidator validator = new PluKeystrokeValidator();
        validator.checkAutoSense(isAutoSenseConfigured, autoSenseSetting, autoSensePlusSetting);
        return validator;
    }
}
