/*
 * Holds a date for a calendar popup and reacts to its cancel and return buttons. It can also open
 * the numeric keypad so the date is typed as a day count. validate closes the calendar popup on
 * either button; return first publishes currentValue as a property change under the stored
 * property name. showNumericKeypad builds, once, an IntKeypadModel limited to 0 to 365. Its enter
 * stores new Day(days) as this model's date, closes the numeric popup and reopens the calendar
 * popup with this model.
 */
package com.mt.genx.adc.keypad;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.util.Day;
import com.mt.genx.util.Validator;

import java.beans.PropertyChangeEvent;

public class CalendarKeypadModel implements Validator {

    /**
     * Reference to this model. The anonymous IntKeypadModel in showNumericKeypad uses it to store
     * the typed date and to reopen the calendar.
     */
    CalendarKeypadModel self = this;

    private Day dateValue;

    private String property;

    private String displayName;

    /**
     * Created lazily by showNumericKeypad and reused on later calls, so the entry state it carries
     * stays with this model.
     */
    private IntKeypadModel integerValidator;

    private String message;

    private boolean isAllowToEnterByNumericKeypad;

    private int min = Integer.MIN_VALUE;

    private int max = Integer.MAX_VALUE;

    public CalendarKeypadModel(String property) {
        super();
        this.property = property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }

    /**
     * A pair with min greater than max is ignored and the previous range is kept, so setRange(10,
     * 5) leaves the full int range. getMin and getMax only report this range; the numeric keypad
     * below uses its own fixed 0 to 365.
     */
    public void setRange(int min, int max) {
        if (min <= max) {
            this.min = min;
            this.max = max;
        }
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * @param newName The displayName to set.
     */
    public void setDisplayName(String newName) {
        displayName = newName;
    }

    /**
     * @return Returns the displayName.
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setIsAllowedToEnterByNumericKeypad(boolean newValue) {
        isAllowToEnterByNumericKeypad = newValue;
    }

    public void setKeypadMessage(String newMessage) {
        message = newMessage;
    }

    public String getKeypadMessage() {
        return message;
    }

    public boolean isAllowedToEnterByNumericKeypad() {
        return isAllowToEnterByNumericKeypad;
    }

    /**
     * @param initValue The date to set.
     */
    public void setInitialValue(Day initValue) {
        this.dateValue = initValue;
    }


    /**
     * @return Returns the date.
     */
    public Day getInitialValue() {
        return dateValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.util.Validator#validate(java.lang.String,
     *      java.lang.Object)
     */
    public Object validate(String action, Object currentValue) {

        // Cancel closes the popup without publishing anything and hands back the stored date.
        if (action.equals("ui.btn.cancel")) {
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, "popup.keypad.calendar"), "window.uc.controller");

            return getInitialValue();
        } else if (action.equals("ui.btn.return")) {
            // The event carries null as the old value and currentValue as the new one. It is fired
            // before the popup closes.
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                    new PropertyChangeEvent(this, property, null, currentValue));
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, "popup.keypad.calendar"), "window.uc.controller");
            return getInitialValue();
        }
        // Any other action is not handled here and yields null.
        return null;
    }

    public void showNumericKeypad() {
        if (integerValidator == null) {
            integerValidator = new IntKeypadModel("", 0, 365) {

                public Object validate(String action, Object currentValue) {
                    if (action.equals(KP_ENTER)) {
                        // The display is read back through its string form. Enter here takes the
                        // typed count as it is and does not apply IntKeypadModel's minimum check.
                        int days = (new Integer(currentValue.toString())).intValue();
                        reset();

                        // Only the calendar model's date is set here. The change is published
                        // later, when the calendar's return button is pressed.
                        self.setInitialValue(new Day(days));

                        UiEventSuite.getInstance().fireSwitchScreen(
                                new ClosePopupEvent(this, "popup.keypad"), "window.uc.controller");

                        UiEventSuite.getInstance().fireSwitchScreen(
                                new ScreenControlEvent(this, "popup.keypad.calendar", self),
                                "window.uc.controller");

                        return new Integer(days);
                    } else {
                        // Every other key keeps the plain integer editing, including the 365 cap.
                        // With 36 shown, pressing 6 would give 366, so 36 stays.
                        return super.validate(action, currentValue);
                    }
                }

            };

            // The starting count of 0 is set only when the keypad is first built. Later calls keep
            // whatever initial value it holds.
            integerValidator.setInitialValue(new Integer(0));
        }

        // update with instance message

        integerValidator.setKeypadMessage(message);

        // The message is copied on every call, so a later setKeypadMessage shows the next time the
        // numeric popup opens with the integer model.
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "popup.keypad", integerValidator),
                "window.uc.controller");

    }
}
