/*
 * Lets an operator list today's transactions of this scale and void one after confirming it. entry
 * switches to the void screen and registers for five property names. propertyChange then records
 * the selected row or reloads the list, either all rows or those of one PLU. onTrigger handles
 * cancel, opens the confirmation popup, voids the confirmed row, and picks the listing mode, and
 * exit unregisters the listener. The fields carry the selection, popup snapshot, listing mode and
 * last PLU between these calls.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.OperationsPropertySet;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.plupkg.VoidPLU;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * State for void transaction.
 */
public class VoidTransactionState implements State, ScreenNames, PropertyChangeListener, OperationsPropertySet
{

    /**
     * Last PLU entered; it is kept when a refresh event carries no Integer, so reloads after a
     * void reuse it.
     */
    private int pluNumber = 0;
    /**
     * popupSelection is a snapshot taken when the popup opens, so a selection change before OK
     * does not change which row gets voided.
     */
    private VoidPLU currentSelection = null, popupSelection = null;
    /**
     * Remembers the listing mode so the refresh after a void fires the same kind of event.
     */
    private boolean getByPLU;
    private String previousState;
    /**
     * The same array is used to register in entry and unregister in exit, so both cover the same
     * names.
     */
    private String[] properties = {".voids.getbyplu", ".voids.getall", ".voids.pluno", ".voids.done", ".voids.trx.selected"};
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle voidMessages = ResourceBundle.getBundle("rbVoidPCScale", currentLocale);
    private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

    public void entry(Object trigger, Object param, State previousState)
    {
        // Kept as a name because the cancel transition is built from a state name.
        this.previousState = previousState.getName();
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "operations.void.transaction"), "top.operations");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, properties);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals(".voids.trx.selected"))
        {
            currentSelection = (VoidPLU) evt.getNewValue();
        }
        else if (evt.getPropertyName().equals(".voids.getall") || evt.getPropertyName().equals(".voids.pluno"))
        {
            // Refresh events fired by this class have a null new value, so the check fails and the
            // previous number is reused: after voiding a row listed for PLU 42, the null
            // ".voids.pluno" event reloads PLU 42.
            if (evt.getNewValue() instanceof Integer)
                pluNumber = ((Integer) evt.getNewValue()).intValue();
            showTransactions(evt.getPropertyName().equals(".voids.pluno"));
        }
    }

    /** Lists today's transactions of this scale (of the PLU entered, when listed by PLU) on the void screen. */
    private void showTransactions(boolean byPLU)
    {
        // The window runs from local midnight today to midnight tomorrow: at 14:30 the start is
        // today 00:00:00.000 and the end is the next day at 00:00. Calendar.add rolls month and
        // year over.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Timestamp start = new Timestamp(day.getTimeInMillis());
        day.add(Calendar.DATE, 1);
        Timestamp end = new Timestamp(day.getTimeInMillis());
        try
        {
            Vector rows = byPLU ? PLUFactory.getInstance().getTransactions(pluNumber, start, end)
                    : PLUFactory.getInstance().getTransactions(start, end);
            Vector transactions = new Vector(rows.size());
            for (int i = 0; i < rows.size(); i++)
                transactions.add(new VoidPLU((Map) rows.get(i)));
            Map args = new HashMap(2);
            args.put("transactions", transactions);
            // The same screen is sent again, now with the row list in its arguments.
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "operations.void.transaction", args), "top.operations");
        }
        catch (DataStoreException ex)
        {
            // On a store failure the list is not refreshed; the error is only logged.
            Logger.getInstance().log(30, 40, ex.getMessage());
        }
    }

    public StateTransition onTrigger(Object trigger, Object param)
    {
        if (trigger.equals("ui.btn.cancel"))
        {
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, ".voids.done", null, null));
            return new StateTransition(previousState);
        }
        else if (trigger.equals("ui.btn.void.transaction"))
        {
            popupSelection = currentSelection;
            // With no row selected the button does nothing.
            if (popupSelection != null)
            {
                Map args = new HashMap(2);
                args.put("title", voidMessages.getString("title_VoidTransactionState_areYouSure"));
                // The date part is formatted short and the time part medium in the JVM default
                // locale, not the locale the bundles were loaded with.
                args.put("message", voidMessages.getString("msg_VoidTransactionState_part1")
                        + voidMessages.getString("txt_PLU") + popupSelection.getPLUNumber() + ","
                        + voidMessages.getString("txt_DeptNo") + popupSelection.getDepartmentNumber() + ","
                        + voidMessages.getString("txt_Time") + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault()).format(popupSelection.getDate())
                        + voidMessages.getString("msg_VoidTransactionState_part2"));
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.ok.cancel", args), "window.uc.controller");
            }
        }
        else if (trigger.equals("ui.btn.popup.ok"))
        {
            try
            {
                // If the void throws, both selections stay set and the list is not reloaded.
                PLUFactory.getInstance().voidTransaction(popupSelection);
                // Clearing both stops a second OK from voiding the same row again.
                popupSelection = null;
                currentSelection = null;

                if (getByPLU)
                {
                    PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, ".voids.pluno", null, null));
                }
                else
                {
                    PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, ".voids.getall", null, null));
                }

            }
            catch (DataStoreException ex)
            {
                Logger.getInstance().log(30, 40, ex.getMessage());
            }
        }
        else if (trigger.equals("ui.touched.editrequested"))
        {
            if (param.equals(".voids.getbyplu"))
            {
                currentSelection = null;
                // The keypad popup is bound to ".voids.pluno", so the entered number comes back as
                // that property event and starts the PLU listing in propertyChange.
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.keypad", KeypadModelFactory.getInstance().getIntegerValidator(".voids.pluno", 1, 0, 999999, voidMessages.getString("msg_VoidTransactionState_enterPLU"))), "window.uc.controller");
                getByPLU = true;
            }
            else if (param.equals(".voids.getall"))
            {
                currentSelection = null;
                getByPLU = false;
                // This object is itself a listener for ".voids.getall", so the listing runs
                // through propertyChange.
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, ".voids.getall", null, null));
            }
        }

        // Null keeps this state active for every trigger except cancel.
        return null;
    }

    public void exit()
    {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, properties);
    }

    public String getName()
    {
        return "operations.void.transaction";
    }
}
