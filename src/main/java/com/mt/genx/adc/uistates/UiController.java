/*
 * Base of the UI state machine: it receives user input events and forwards each one's action and
 * parameter as a trigger, turning trigger errors into log entries or message popups. Subclasses
 * supply the states through initStates and the display through showUI.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.events.ui.UserInputListener;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.Logger;
import com.mt.genx.util.security.InvalidPasswordException;
import com.mt.genx.util.security.PermissionNotGrantedException;
import com.mt.genx.util.security.StateSecurityManager;
import com.mt.genx.util.states.InvalidTriggerException;
import com.mt.genx.util.states.StateDoesNotExistException;
import com.mt.genx.util.states.StateMachine;

import java.util.Map;

/**
 * This class is the base class for the State machine that runs
 * the user interface. This class just pushes input events to the
 * state machine.
 *
 */

public abstract class UiController extends StateMachine implements UserInputListener
{
    public UiController()
    {
        // The default constructor uses the setup user manager as the security manager, registers
        // for user input and starts in "top.main".
        super(SetupFactory.getInstance().getUserManager());
        UiEventSuite.getInstance().addUserInputListener(this);
        // tell controller to start in top.main state.
        start("top.main");
    }

    public UiController(StateSecurityManager mgr)
    {
        // This constructor registers no input listener and starts no state.
        super(mgr);
    }

    protected abstract void initStates(Map settings);

    public abstract void showUI();

    public void inputFromUser(UserInputEvent evt)
    {
        try
        {
            // Permission and password failures are shown to the user in a message popup; invalid
            // triggers and missing states are only logged.
            trigger(evt.getAction(), evt.getParameter());
        }
        catch(InvalidTriggerException ex)
        {
            Logger.getInstance().log(30, 40, ex.getMessage());
        }
        catch(StateDoesNotExistException ex)
        {
            Logger.getInstance().log(30, 40, ex.getMessage());
        }
        catch(PermissionNotGrantedException ex)
        {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,"popup.message", ex.getMessage()),"window.uc.controller");
        }
        catch(InvalidPasswordException ex)
        {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,"popup.message", ex.getMessage()),"window.uc.controller");
        }
    }
}
