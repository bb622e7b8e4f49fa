/*
 * Shows the operator's menu and maps its buttons to the states they lead to. entry switches two
 * screens: the menu into the operations controller, then that controller into the main controller.
 * onTrigger returns a transition for each known button, or null to stay. When the window is
 * restored, onTrigger calls entry again so both screens are re-sent. The nested launch state
 * reuses LaunchApplicationState with the operations screen and controller names.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

/**
 * The operator's menu (top.operations.menu), the counterpart of the setup menu.
 */
public class OperationsMenuState implements State, ScreenNames
{
    public void entry(Object trigger, Object param, State previousState)
    {
        // The menu goes into the operations controller before that controller is put into the main
        // one.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, SCREEN_OPERATIONS_MENU), CONTROLLER_OPERATIONS);
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, CONTROLLER_OPERATIONS), CONTROLLER_MAIN);
    }

    public StateTransition onTrigger(Object trigger, Object param)
    {
        if (trigger.equals("ui.btn.return"))
            return new StateTransition(SCREEN_MAIN);
        else if (trigger.equals("ui.btn.void.transaction"))
            return new StateTransition(SCREEN_VOID_TRANSACTION);
        else if (trigger.equals("ui.btn.netwgtTestSetupScreen"))
            return new StateTransition("popup.netwgtTestSetupScreen");
        else if (trigger.equals("ui.btn.verify"))
            return new StateTransition("popup.verify");
        else if (trigger.equals("ui.btn.view.calibration.log"))
            return new StateTransition(SCREEN_VIEW_CALIBRATION_LOG);
        else if (trigger.equals("ui.btn.launch"))
            return new StateTransition(LAUNCH_USER_APPLICAION);
        else if (trigger.equals("ui.btn.minimize"))
            return new StateTransition("application.minimize");
        else if (trigger.equals("ui.btn.minimize.restored"))
            entry(trigger, param, this);
        // Unknown triggers and the restore case, which only redraws, keep this state by returning
        // null.
        return null;
    }

    public void exit()
    {
    }

    public String getName()
    {
        return SCREEN_OPERATIONS_MENU;
    }

    /** Launches an external program from the operations side (top.operations.launch). */
    public static class OperationsLaunchState extends LaunchApplicationState
    {
        /**
         * Points the inherited application, controller and previous-screen fields at the user
         * launch screen, the operations controller and the operations menu.
         */
        public OperationsLaunchState()
        {
            myApp = LAUNCH_USER_APPLICAION;
            myController = CONTROLLER_OPERATIONS;
            prevApp = SCREEN_OPERATIONS_MENU;
        }

        public String getName()
        {
            return LAUNCH_USER_APPLICAION;
        }
    }
}
