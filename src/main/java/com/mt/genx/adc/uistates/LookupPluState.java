/*
 * Drives the PLU lookup popup as a state. entry remembers the calling state, starts listening for
 * search text and opens the popup, and onTrigger routes the popup's buttons. A description search
 * goes through the on-screen keyboard, whose text comes back as a PROPERTY_SEARCHDATA change. A
 * number search goes through the numeric keypad, whose inner validator builds the digits and
 * searches on ENTER. Both searches publish the matching PLU list as a PROPERTY_PLUDATA change, and
 * data-store failures are shown in a message popup. Save returns to the prior state with the
 * trigger's param, cancel returns without it, and exit removes the listener.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.NumericKeypadInitializable;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Validator;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class LookupPluState implements State, ScreenNames, PropertyChangeListener
{
        /**
         * Property under which lookup results, the List returned by PLUFactory, are broadcast for
         * both the description search and the number search.
         */
        public static final String PROPERTY_PLUDATA = "lookup.pludata";

    /**
     * Property carrying the description search text; this state listens to it only between entry
     * and exit.
     */
    public static final String PROPERTY_SEARCHDATA = "lookup.plu.desc.search.criteria";

        private Locale currentLocale = CurrentLocale.getInstance().getLocale();
        /**
         * Supplies the keypad prompt and the backspace key label, loaded once per instance for the
         * locale that is current at construction.
         */
        private ResourceBundle PLUMessages = ResourceBundle.getBundle("rbPLUPCScale", currentLocale);
        /**
         * Set in entry and used by the save and cancel triggers to name the state to return to, so
         * entry must run before onTrigger.
         */
        State priorState;
	/**
	 * Created lazily by getValidator and then reused, so its cached key map carries over to later
	 * keypad openings.
	 */
	PluKeystrokeValidator pluValidator;
        Department dept2use;

    /* (non-Javadoc)
     * @see com.mt.genx.util.states.State#entry(java.lang.Object, java.lang.Object, com.mt.genx.util.states.State)
     */
    public void entry(Object trigger, Object param, State previousState) {
        priorState = previousState;
        // Until exit removes this registration, every PROPERTY_SEARCHDATA change runs a
        // description search in propertyChange.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                                                                         PROPERTY_SEARCHDATA);
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent (this,
                "popup.lookup.plu"), "window.uc.controller");
    }


    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(PROPERTY_SEARCHDATA)) {
            try {
                // Whatever list the factory returns, even an empty one, is published to listeners
                // of PROPERTY_PLUDATA.
                List thePackages = PLUFactory.getInstance().findPLUsWithDescription(evt.getNewValue().toString());
                PropertyChangeEventSuite.getInstance().
                    firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                 PROPERTY_PLUDATA,
                                                                 null,
                                                                 thePackages));
            }
            catch (DataStoreException ex) {
                // On a data-store failure no result is published; the exception message is shown
                // in a message popup instead.
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent (this,
                        "popup.message", ex.getMessage()), "window.uc.controller");

            }
        }
    }

	/* (non-Javadoc)
	 * @see com.mt.genx.util.states.State#onTrigger(java.lang.Object, java.lang.Object)
	 */
	public StateTransition onTrigger(Object trigger, Object param) {
		// Save closes the lookup popup and returns to the state that opened it, passing this
		// trigger's param on to that state.
		if (trigger.equals("ui.btn.save")) {
            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent (this,
            "popup.lookup.plu"), "window.uc.controller");
			return new StateTransition(priorState.getName(), param);
		}

		else if (trigger.equals("ui.btn.lookup.plu.by.desc")) {
			// The keyboard popup starts with empty text and is told to report its result under
			// PROPERTY_SEARCHDATA, which propertyChange handles.
			HashMap args = new HashMap(2);
            args.put("text", "");
            args.put("property", PROPERTY_SEARCHDATA);

            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent (this,
                "popup.qwerty", args), "window.uc.controller");
		}

		else if (trigger.equals("ui.btn.lookup.plu.by.no"))
		{
            // The keypad gets the shared validator, which both shapes the typed number and runs
            // the search on ENTER.
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent (this,
              "popup.keypad", this.getValidator()), "window.uc.controller");
		}

		else if (trigger.equals("ui.btn.cancel"))
		{
            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent (this,
              "popup.lookup.plu"), "window.uc.controller");
			// Cancel returns to the prior state like save does, but passes no parameter.
			return new StateTransition(priorState.getName());
		}

		// Any other trigger keeps the lookup state active.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.mt.genx.util.states.State#exit()
	 */
	public void exit() {
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                   PROPERTY_SEARCHDATA);
	}

	/* (non-Javadoc)
	 * @see com.mt.genx.util.states.State#getName()
	 */
	public String getName() {
		return "popup.lookup.plu";
	}

	private PluKeystrokeValidator getValidator() {
		if (pluValidator == null)
			pluValidator = new PluKeystrokeValidator();

		return pluValidator;
	}

	/**
	 * Adapts the numeric keypad for PLU numbers: it fixes the keys, prompt, format and starting
	 * value, and validate turns each key press into the next entry value, at most six digits long.
	 */
	class PluKeystrokeValidator implements Validator, NumericKeypadInitializable {
		protected Map keys;
		/**
		 * A digit is appended only while the current text is shorter than this, so entries stop
		 * growing at six digits.
		 */
		private final int MAX_FOR_PLUNUMBER = 6;
		private String property;
		public String getProperty() { return property; }
		public void setProperty(String property) { this.property = property; }
		/**
		 * Initial values passed in are ignored; the keypad starts from getInitialValue, which is
		 * 0.
		 */
		public void setInitialValue(int initValue) { }
		public void setInitialValue(double initValue) { }
		public void setInitialValue(Object initValue) { }

		/* (non-Javadoc)
		 * @see com.mt.genx.adc.keypad.NumericKeypadInitializable#getInitialValue()
		 */
		public Object getInitialValue() {
			return new Integer(0);
		}

		/* (non-Javadoc)
		 * @see com.mt.genx.adc.keypad.NumericKeypadInitializable#getFormat()
		 */
		public Format getFormat() {
            // Grouping is switched off so a number such as 123456 is shown without a thousands
            // separator.
            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
            format.setGroupingUsed(false);
            return format;

		}

		/* (non-Javadoc)
		 * @see com.mt.genx.adc.keypad.NumericKeypadInitializable#getKeypadMessage()
		 */
		public String getKeypadMessage() {
                    return PLUMessages.getString ("string_LookupPluState_lookupPLU");
		}

		/* (non-Javadoc)
		 * @see com.mt.genx.adc.keypad.NumericKeypadInitializable#isPasswordEnabled()
		 */
		public boolean isPasswordEnabled() {
			return false;
		}

		/* (non-Javadoc)
		 * @see com.mt.genx.adc.keypad.NumericKeypadInitializable#getKeys()
		 */
		public Map getKeys() {
			// The key map is built on the first call and cached in keys for later calls.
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
                                // Backspace shows a localized label from the PLU message bundle
                                // while the other keys show their own text; the decimal point key
                                // gets an empty label.
                                keys.put(KP_BACKSPACE, PLUMessages.getString ("key_LookupPluState_backspace"));
				keys.put(".", "");
			}

			return keys;
		}

		/* (non-Javadoc)
		 * @see com.mt.genx.util.Validator#validate(java.lang.String, java.lang.Object)
		 */
		public Object validate(String action, Object currentValue) {
			// Backspace drops the last character and falls back to 0 when only one is left: "123"
			// becomes "12" and then 12, while "5" becomes 0.
			if (action.equals(KP_BACKSPACE)) {
    			if (currentValue.toString().length() >= 2)
    			        currentValue = currentValue.toString().substring(0, currentValue.toString().length() - 1);
                		else
                			currentValue = "0";
    		   	} else if (action.equals(KP_CLEAR)) {
    			// Clear on an entry that is already 0 closes the keypad; otherwise it resets the
    			// entry to 0, so two presses of clear close the keypad.
    			if (currentValue.toString().equals("0")) {
            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent (this,
              "popup.keypad"), "window.uc.controller");
    			} else
    				currentValue = "0";
    		}	else if (action.equals(KP_ENTER)) {
                    // auto exit on ENTER
                    //
                    try {
                            // The entry is parsed as a whole number, the PLUs with that number are
                            // looked up, and the keypad is closed before the results are published
                            // under PROPERTY_PLUDATA.
                            int pluno = new Integer(currentValue.toString()).intValue();
                            List thePackages = PLUFactory.getInstance().findPLUsWithNumber(pluno);
                            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent (this,
                                    "popup.keypad"), "window.uc.controller");
                                    PropertyChangeEventSuite.getInstance().
                                    firePropertyChangeEvent(new PropertyChangeEvent(this,PROPERTY_PLUDATA,
                                                                 null,
                                                                 thePackages));
                            return new Integer(0); //reset the entry

                    }
                    catch (DataStoreException ex) {
                            // A data-store failure shows its message instead of results, and the
                            // entry is reset to 0 just as on success.
                            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent (this,
                                    "popup.message", ex.getMessage()), "window.uc.controller");
                            return new Integer(0); //reset the entry
                    }
    		}
		// append the pressed digit while the PLU number has room
    		else if (currentValue.toString().length() < MAX_FOR_PLUNUMBER) {
		      // Each digit key appends to the text form of the entry, so from 0 pressing 7 gives
		      // "07", which the conversion below turns into 7; any other action leaves the entry
		      // unchanged.
		      if (action.equals("0")) {
    	   		currentValue = currentValue.toString().concat("0");
    		  } else if ( action.equals("1") ) {
    		  	currentValue = currentValue.toString().concat("1");
    		  } else if ( action.equals("2") ) {
    		  	currentValue = currentValue.toString().concat("2");
    		  } else if ( action.equals("3") ) {
    		  	currentValue = currentValue.toString().concat("3");
    		  } else if ( action.equals("4") ) {
    		  	currentValue = currentValue.toString().concat("4");
    		  } else if ( action.equals("5") ) {
    		  	currentValue = currentValue.toString().concat("5");
    		  } else if ( action.equals("6") ) {
    		  	currentValue = currentValue.toString().concat("6");
    		  } else if ( action.equals("7") ) {
    		  	currentValue = currentValue.toString().concat("7");
    		  } else if ( action.equals("8") ) {
    		  	currentValue = currentValue.toString().concat("8");
    		  } else if ( action.equals("9") ) {
    		  	currentValue = currentValue.toString().concat("9");
    		  }
                    } // length < max

    		// hand the value back as a number
    		if (currentValue instanceof String)
    		{
    			// Only text results are parsed here, so an Integer that no branch changed is
    			// returned as it came in.
    			currentValue = new Integer((String) currentValue);
    		}

    		return currentValue;
    	}

		/**
		 * Lets the keypad get the validator from the same object that initializes it.
		 */
		public Validator getValidator() {
			return this;
		}

		/* (non-Javadoc)
		 * @see com.mt.genx.adc.keypad.NumericKeypadInitializable#isUIDEnabled()
		 */
		public boolean isUIDEnabled() {
			return false;
		}
	}
}
