package com.mt.genx.adc.uistates;

import com.mt.genx.display.hic.usb.USBCustomerDisplay;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

/**
 * Dummy State used to clean-up before quitting.
 * 
 * 
 */
public class QuitApplicationState implements State
{

    public QuitApplicationState()
    {
        super();
    }

    /*
     * @see State#entry(Object, Object, State)
     */
    public void entry(Object trigger, Object param, State previousState)
    {
        // clean up USBDisplay
        USBCustomerDisplay.getInstance().clearDisplay();
            // The display is cleared first because System.exit ends the JVM; exit() and onTrigger
            // are never reached once this state is entered.
            System.exit(0);
    }

    /*
     * @see State#onTrigger(Object, Object)
     */
    public StateTransition onTrigger(Object trigger, Object param)
    {
        return null;
    }

    /*
     * @see State#exit()
     */
    public void exit()
    {
    }

    /*
     * @see State#getName()
     */
    public String getName()
    {
        return "application.exit";
    }

}

// end class
