/*
 * Lets the operator clear the tare, apply a platter tare or key in a tare value through a numeric
 * keypad popup. entry remembers the previous state; when that was the PLU transaction screen and
 * the current PLU is by-weight, it disables prepack until exit re-enables it. Each trigger acts on
 * the load cell and then leaves the popup, going back to the net weight test setup screen when
 * that was the previous state and to the PLU edit screen otherwise. Tare errors are reported in a
 * message popup. An inner keypad model turns enter and clear presses into user input events that
 * onTrigger handles.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.DoubleKeypadModel;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.loadcell.IllegalTareOperationException;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.UnableToSetTareException;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.numberpkg.RangedNumber;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is responsible for dealing with the  Keypadscreen's
 * functionality.
 *
 */
public class TareOverrideState implements State, ScreenNames
{

    /**
     * Created lazily on first use and reused afterwards; its limits are refreshed every time the
     * popup is shown.
     */
    private TareOverrideKeypadModel model = null;
    /**
     * Decides both the return destination and whether prepack has to be toggled.
     */
    private State thePreviousState = null;
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle mainMessages = ResourceBundle.getBundle("rbMainPCScale",currentLocale);
    private ResourceBundle netwgtMessages = ResourceBundle.getBundle("rbNetwgtVariance",currentLocale);
    protected static final byte BYTE_TRUE = 1;
    protected static final byte BYTE_FALSE = 0;

    public void entry(Object trigger, Object param, State previousState)
    {
        thePreviousState = previousState;
        // Prepack is disabled only for a by-weight PLU reached from the transaction screen; exit
        // checks the same conditions to undo it.
        if(thePreviousState instanceof PluTransactionScreenState)
        {
            PLU theCurrentPLU = PLUFactory.getInstance().getCurrentPLU();
            if(theCurrentPLU instanceof ByWeightPLU)
                ((ByWeightPLU)theCurrentPLU).disablePrepack();
        }
        // getKeypadModel refreshes the decimal places, limits and initial value from the load cell
        // before the popup appears.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,"popup.tare.override",getKeypadModel()),"window.uc.controller");
    }

    public StateTransition onTrigger(Object trigger, Object param)
    {
        // Looked up on every trigger rather than cached.
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        if(trigger.equals("ui.btn.clear.tare"))
        {
            try
            {
                // Platter tare and tare are both cleared and the proportional factor is reset to
                // zero. If an IllegalTareOperationException is thrown, its message is shown and
                // control still reaches the normal return below.
                theLoadCell.clearPlatterTare();
                theLoadCell.clearTare();
                theLoadCell.getLoadCellData().setProportionalFactor(0.00);

            }
            catch(IllegalTareOperationException ex)
            {
                UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.tare.override"),"window.uc.controller");
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", ex.getMessage()),"window.uc.controller");
            }
            catch(UnableToSetTareException unable)
            {
                UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.tare.override"),"window.uc.controller");
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", netwgtMessages.getString("txt_Unable_to_process_tare") ),"window.uc.controller");
                // On UnableToSetTareException the PLU edit transition carries the extra argument
                // "oops", which the success path does not.
                if(thePreviousState instanceof NetwgtTestSetupState)
                    {return new StateTransition("popup.netwgtTestSetupScreen");}
                else
                    {return new StateTransition("top.pluedit", "oops");}
            }
            if(thePreviousState instanceof NetwgtTestSetupState)
                {return new StateTransition("popup.netwgtTestSetupScreen");}
            else
                {return new StateTransition("top.pluedit");}
        }
        else if(trigger.equals("ui.btn.platter.tare"))
        {
            try
            {
               theLoadCell.platterTare();

            }
            catch(IllegalTareOperationException exec)
            {
                UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.tare.override"),"window.uc.controller");
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", exec.getMessage()),"window.uc.controller");
            }
            catch(UnableToSetTareException un)
            {
                UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.tare.override"),"window.uc.controller");
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", netwgtMessages.getString("txt_Unable_to_process_tare") ),"window.uc.controller");
                if(thePreviousState instanceof NetwgtTestSetupState)
                    {return new StateTransition("popup.netwgtTestSetupScreen");}
                else
                    {return new StateTransition("top.pluedit", "oops");}
            }
            if(thePreviousState instanceof NetwgtTestSetupState)
                {return new StateTransition("popup.netwgtTestSetupScreen");}
            else
                {return new StateTransition("top.pluedit");}
        }

        else if(trigger.equals("ui.btn.quit"))
        {
            // Quit only leaves the popup; the load cell is not touched.
            if(thePreviousState instanceof NetwgtTestSetupState)
                {return new StateTransition("popup.netwgtTestSetupScreen");}
            else
                {return new StateTransition("top.pluedit");}
        }
        else if(trigger.equals("ui.btn.keypad.enter") && param instanceof Number)
        {
            try
            {
                // A parameter that is not a Number fails the check above and ends at the default
                // return at the bottom.
                Number newTareValue = (Number)param;
                double newTare = newTareValue.doubleValue();
                // The tare and the load cell increment are compared as whole thousandths, so
                // double rounding does not spoil the multiple check.
                long tareUnits = Math.round(newTare * 1000);
                long incrementUnits = Math.round(theLoadCell.getLoadCellData().getLoadCellType().getIncrement()* 1000);
                if( (tareUnits % incrementUnits) != 0)
                {
                    // A tare that is not a multiple of the increment is rounded up to the next
                    // multiple. For example, 0.013 with increment 0.005 gives 13 % 5 = 3, then 13
                    // + (5 - 3) = 15, so the tare becomes 0.015.
                    newTare = (tareUnits + (incrementUnits - (tareUnits % incrementUnits))) / 1000.0;
                }
                theLoadCell.keyBoardTare(newTare);
                // After the tare is set, a property change for the keypad property reports the old
                // initial value and the adjusted tare.
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,getKeypadModel().getProperty(),getKeypadModel().getInitialValue(),new Double(newTare)));
                if(thePreviousState instanceof NetwgtTestSetupState)
                    {return new StateTransition("popup.netwgtTestSetupScreen");}
                else
                    {return new StateTransition("top.pluedit");}
            }
            catch(IllegalTareOperationException invalid)
            {
                UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.tare.override"),"window.uc.controller");
                // An illegal tare operation shows its message here and then takes the default
                // return at the end of the method.
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", invalid.getMessage()),"window.uc.controller");
            }
            catch(UnableToSetTareException unab)
            {
                UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.tare.override"),"window.uc.controller");
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", netwgtMessages.getString("txt_Unable_to_process_tare") ),"window.uc.controller");
                if(thePreviousState instanceof NetwgtTestSetupState)
                    {return new StateTransition("popup.netwgtTestSetupScreen");}
                else
                    {return new StateTransition("top.pluedit", "oops");}
            }
        }
        // Reached for unrecognised triggers and after a rejected keyed tare, so every trigger
        // leaves this popup.
        if(thePreviousState instanceof NetwgtTestSetupState)
            {return new StateTransition("popup.netwgtTestSetupScreen");}
        else
            {return new StateTransition("top.pluedit");}
    }

    public void exit()
    {
        // Mirrors entry: prepack is re-enabled only under the same previous-state and PLU-type
        // conditions.
        if(thePreviousState instanceof PluTransactionScreenState)
        {
            PLU theCurrentPLU = PLUFactory.getInstance().getCurrentPLU();
            if(theCurrentPLU instanceof ByWeightPLU)
                ((ByWeightPLU)theCurrentPLU).enablePrepack();
        }
        // The popup is closed on every exit, including after error paths that already closed it.
        UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.tare.override"),"window.uc.controller");
    }

    public String getName()
    {
        return "popup.tare.override";
    }

    /**
     * Builds the model once with property "loadcell.tare", range 0.01 to 10 and a localized
     * prompt. On every call it sets both the minimum and maximum decimal places to the load cell's
     * fraction digits, then replaces the range and initial value with the load cell's tare
     * override settings.
     */
    private TareOverrideKeypadModel getKeypadModel()
    {
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        int numDecimalPlaces = theLoadCell.getLoadCellData().getLoadCellType().getFractionDigits();
        if(model == null)
        {
            model = new TareOverrideKeypadModel("loadcell.tare",.01, 10);
            model.setKeypadMessage(mainMessages.getString("msg_TareOverrideState_enterTare"));
        }
        model.setMaxNumberOfDecimalPlaces(numDecimalPlaces);
        model.setMinNumberOfDecimalPlaces(numDecimalPlaces);
        //get new min and max values
        RangedNumber num = theLoadCell.getLoadCellData().getTareOverrideSettings();
        model.setMax(num.getMax());
        model.setMin(num.getMin());
        model.setInitialValue(num.getValue());
        return model;
    }

    /**
     * Keypad model whose enter and clear presses are fed back to this state as user input events.
     */
    class TareOverrideKeypadModel extends DoubleKeypadModel
    {
        public TareOverrideKeypadModel(String property, double min, double max)
        {
            super(property,min,max);
        }

        /**
         * Resets the keypad and fires a keypad-enter event carrying the value as a Double, which
         * onTrigger handles as the keyed tare.
         */
        protected Object enterPressed(Number value)
        {
            Double newValue = new Double(value.doubleValue());
            reset();
            UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this,"ui.btn.keypad.enter", newValue));
            return newValue;
        }

        /**
         * With the inherited state at 1 or 2, the keypad is reset and the value returns to the
         * initial value. At 0, the keypad is reset and a quit event closes the popup. Any other
         * state returns the value unchanged.
         */
        public Object clearPressed(Object currentValue)
        {
            if ( state == 2 || state == 1)
            {
                reset();
                currentValue = getInitialValue();
            }
            else if( state == 0)
            {
                reset();
                UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this,"ui.btn.quit"));
            }
            return currentValue;
        }
    }

}
