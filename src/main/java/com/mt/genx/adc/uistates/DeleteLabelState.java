/*
 * Handles the screen for deleting label formats and label stocks. Each delete trigger carries a
 * List, every element is removed through SetupFactory at once, and then the label formats are
 * reloaded. Cancel and save both return to the printer setup state, and save reloads the formats
 * once more.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.LabelStock;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

public class DeleteLabelState implements State, ScreenNames, PropertyChangeListener {

	@Override
	public void entry(Object trigger, Object param, State previousState) throws IllegalStateException {
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "screen.delete.label"), "top.setup");
	}

	@Override
	public void exit() {
	}

	@Override
	public String getName() {
		return "screen.delete.label";
	}

	@Override
	public StateTransition onTrigger(Object trigger, Object param) {
		
		if (trigger.equals("ui.btn.cancel")) {
			// Deletions are applied as each delete trigger arrives, so cancelling does not restore
			// them.
			return new StateTransition("top.setup.printer");
		}
		else if (trigger.equals("ui.btn.save")) {
			SetupFactory.getInstance().reloadLabelFormats();
			return new StateTransition("top.setup.printer");
		}
		else if (trigger.equals("ui.delete.format")) {
			// A null or non-List param is ignored. An element that is not a LabelFormat throws
			// ClassCastException after the earlier elements have already been deleted.
			if (param != null && param instanceof List) {
				List formats = (List) param;
				Iterator i = formats.iterator();
				while (i.hasNext()) {
					SetupFactory.getInstance().deleteFormat(((LabelFormat) i.next()).getNumber());
				}

				SetupFactory.getInstance().reloadLabelFormats();
			}
		}
		else if (trigger.equals("ui.delete.stock")) {
			if (param != null && param instanceof List) {
				List formats = (List) param;
				Iterator i = formats.iterator();
				while (i.hasNext()) {
					// Stocks are deleted by size id rather than by number, and are still followed
					// by a format reload.
					SetupFactory.getInstance().deleteStock(((LabelStock) i.next()).getSizeId());
				}

				SetupFactory.getInstance().reloadLabelFormats();
			}
		}

		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

	}

}
