/*
 * Shows the calibration log screen with data from SetupFactory and returns to whichever state
 * opened it when the return button is pressed.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

/**
 * Shows the calibration log and returns to the previous state.
 */
public class LogScreenState implements State, ScreenNames {

	private String previous;

	public void entry(Object trigger, Object param, State previousState) {
 
		// The caller's name is kept so that return can go back to it.
		this.previous = previousState.getName();
 
		UiEventSuite.getInstance().fireSwitchScreen(
				new ScreenControlEvent(this,
						"operations.view.calibration.log", SetupFactory.getInstance().getCalibrationLogData()), "top.setup");
	}

	public StateTransition onTrigger(Object trigger, Object param) {
		if (trigger.equals("ui.btn.return")) {
			// Any other trigger keeps the log on screen.
			return new StateTransition(previous);
		} else
			return null;
	}

	public void exit() {
	}

	public String getName() {
		return "operations.view.calibration.log";
	}
}
