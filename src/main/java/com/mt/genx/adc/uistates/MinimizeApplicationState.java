/*
 * Holds the application in a minimized screen until it is restored, remembering the state and
 * parameter it was entered with. On entry the minimize screen is shown inside the operations area,
 * followed by a switch of the top area to operations, when coming from the operations launch
 * state, and inside the setup area otherwise.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MinimizeApplicationState implements State, ScreenNames, PropertyChangeListener {
	private State preState = null;
	private Object returnToStateParam = null;

	public MinimizeApplicationState() {}

	public void entry(Object trigger, Object param, State previousState) {
		preState = previousState;
		returnToStateParam = param;

		if (previousState.getName() == "top.operations.launch")
		{
			UiEventSuite.getInstance().fireSwitchScreen(
					new ScreenControlEvent (this, "application.minimize"),
			"top.operations");
                UiEventSuite.getInstance().fireSwitchScreen(
				                        new ScreenControlEvent (this, "top.operations"),
				"top");
		}
		else
		{
			UiEventSuite.getInstance().fireSwitchScreen(
					new ScreenControlEvent (this, "application.minimize"),
			"top.setup");
		}
	}

    public void propertyChange(PropertyChangeEvent evt) {
    }

	public StateTransition onTrigger(Object trigger, Object param) {
		// A restore trigger returns to the previous state with its original parameter; any other
		// trigger returns to it without one.
		if (trigger.equals("ui.btn.minimize.restored") == true) {
			return new StateTransition(preState.getName(), returnToStateParam);
		}

		else {
			return new StateTransition(preState.getName());
		}
	}

	public void exit() {}

	public String getName() {
		return "application.minimize";
	}
}
