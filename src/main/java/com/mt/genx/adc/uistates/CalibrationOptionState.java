/*
 * Asks whether to calibrate, as a popup state. Entry keeps the incoming parameter and shows the
 * calibration popup in its option mode. Answering no closes the popup and returns to the load cell
 * setup screen, while yes moves to the calibration popup state and carries along the parameter
 * saved at entry.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

public class CalibrationOptionState implements State, ScreenNames {

    /**
     * Set in entry and passed unchanged to the calibration state when the answer is yes.
     */
    Object parameter;

    public void entry(Object trigger,
                      Object param,
                      State previousState) {
        this.parameter = param;
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "popup.calibration", "calibration.option"),
                "window.uc.controller");
    }

    public StateTransition onTrigger(Object trigger,
                                     Object param) {
        SetupFactory.getInstance().getLoadCell();
        if (trigger.equals("ui.btn.no")) {
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, "popup.calibration"), "window.uc.controller");
            return new StateTransition("top.setup.8270.loadcell"); // not to calibrate; return to loadcell screen
        } else if (trigger.equals("ui.btn.yes")) {
            return new StateTransition("popup.8270.calibration", this.parameter); // decided to cal, let popup handle the rest.
        } else {
            // Any other trigger returns no transition.
            return null;
        }
    }

    public void exit() {
    }

    public String getName() {
        return "calibration.option";
    }
}
