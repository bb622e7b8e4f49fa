/*
 * Confirms and then performs an application shutdown. entry remembers the state it came from and
 * shows an OK/Cancel popup. onTrigger tears the application down on OK and goes back to the
 * remembered state on any other trigger.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.display.hic.usb.USBCustomerDisplay;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Shutdown;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Shutdown the JVM.
 *
 */

public class ShutdownState implements State
{
    State previous;
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle mainMessages = ResourceBundle.getBundle("rbMainPCScale",currentLocale);

    public void entry(Object trigger, Object param, State previousState)
    {
        // Kept so that cancelling can transition back to that state by its name.
        previous = previousState;
        // put up a prompt asking if you really want to exit
        Map args = new HashMap(2);
        args.put("title", mainMessages.getString("title_ShutdownState_areYouSure"));
        args.put("message", mainMessages.getString("msg_ShutdownState_areYouSure") );
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,"popup.ok.cancel",args),"window.uc.controller");
    }

    public StateTransition onTrigger(Object trigger, Object param)
    {
        if(trigger.equals("ui.btn.popup.ok"))
        {
            //clears USB Customer Display before exit.
            USBCustomerDisplay.getInstance().clearDisplay();
            // The customer display is cleared and both factories are shut down first, so this
            // cleanup happens before the process is ended.
            SetupFactory.getInstance().shutDown();
            PLUFactory.getInstance().shutDown();
            // on Windows, shut down through the Shutdown utility
            if(( System.getProperty("os.name").indexOf("Windows") >=0 ))
            {
               // On Windows the exit goes through the Shutdown utility; on other systems the JVM
               // exits with status 2.
               Shutdown.shutdown(3,true,true);
            }
            else
            {
              System.exit(2);
            }
            // Reached only if the shutdown call returns.
            return null;
        }
        else
        {
            // go back to previous
            return new StateTransition(previous.getName());
        }
    }

    public void exit()
    {
    }

    public String getName()
    {
        return "shutdown.exit";
    }
}
