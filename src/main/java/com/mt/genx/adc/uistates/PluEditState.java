/*
 * Runs the PLU transaction screen for one PLU at a time. entry builds or initializes the PLU from
 * the map handed over by the main screen or the forced-data wizard, then shows the screen. If that
 * fails, it redirects to the wizard or back to the main screen. onTrigger handles printing,
 * totals, countdowns, memory-mode adds, field edits and leaving. The plu field persists between
 * entries, so returning from a popup without a new PLU map only redraws. printArmed blocks print
 * presses until postPrint or armClearKey rearms them, and MEMORY is shared with the main screen,
 * which prints it.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.PLUDataMap;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.model.html.plu.PLUURLGenerator;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.plupkg.ByCountPLU;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.ForcedDataEntryException;
import com.mt.genx.pdc.plupkg.Label;
import com.mt.genx.pdc.plupkg.MemoryModeAccumulator;
import com.mt.genx.pdc.plupkg.MemoryModeTransaction;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.PLUCreationException;
import com.mt.genx.pdc.plupkg.ProcessPLU;
import com.mt.genx.pdc.plupkg.StdPackPLU;
import com.mt.genx.util.states.RedirectStateException;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;
import java.util.HashMap;
import java.util.Map;

/**
 * The PLU transaction screen (top.pluedit): shows the current PLU, prints its labels
 * and hands its edits to the PLU.
 */
public class PluEditState extends PluTransactionScreenState implements PrintableState, ScreenNames
{
    /** The items added in memory mode, printed on one total label from the main screen. */
    static final MemoryModeAccumulator MEMORY = new MemoryModeAccumulator();
    /**
     * The current PLU; cleanupAfterPrint sets it to null, so a later entry without a PLU map
     * redirects to the main screen.
     */
    private PLU plu;
    /**
     * URL of the PLU's web page, generated once each time a PLU is built.
     */
    private String page;
    /**
     * False during prePrintPrep to postPrint, or while armClearKey(true) holds; print presses are
     * ignored then.
     */
    private boolean printArmed = true;

    public void entry(Object trigger, Object param, State previousState)
    {
        // The PLU is built only for a map when there is no PLU yet, for a map holding a different
        // PLU, or on return from the forced-data wizard; any other entry just redraws.
        if (param instanceof Map && (plu == null || ((Map) param).get(PLUFactory.PLU_THEPLU_KEY) != plu
            || previousState instanceof ForcedDataEntryState))
        {
            Map pluMap = (Map) param;
            try
            {
                // Coming back from the wizard means the forced data was entered, so the check is
                // skipped; otherwise it may throw and send the user to the wizard.
                if (!(previousState instanceof ForcedDataEntryState))
                    PLUFactory.getInstance().testForForcedDataEntry(pluMap);
                // A PLUDataMap that already holds a PLU, such as the preliminary one, is
                // initialized; any other map creates a new PLU.
                if (pluMap.get(PLUFactory.PLU_THEPLU_KEY) instanceof PLU && pluMap instanceof PLUDataMap)
                    plu = PLUFactory.getInstance().initializePLU((PLUDataMap) pluMap);
                else
                {
                    plu = PLUFactory.getInstance().createPLU(pluMap);
                    // from manual mode (no preliminary PLU): every value was typed in
                    if (previousState instanceof ForcedDataEntryState)
                        plu.setManualFlag(true);
                }
                // the PLU is ready to print once it is shown (only the 708 indexer caches a label itself)
                if (!(SetupFactory.getInstance().isIndexerConfigured() && SetupFactory.getInstance().getIndexer() instanceof com.mt.genx.pdc.indexerpkg.Indexer_708))
                    plu.cachingIsComplete();
                page = PLUURLGenerator.defaultInstance().generateURL(plu);   // the PLU's web page beside it, found once
            }
            catch (ForcedDataEntryException forced)
            {
                // Redirects to the forced-data wizard, passing the PLU data carried by the
                // exception.
                throw new RedirectStateException(forced.getMessage(),
                    new StateTransition("popup.wizard.forced.data", forced.getPluData()));
            }
            catch (PLUCreationException ex)
            {
                showMessage(ex.getMessage());
                // After showing why the PLU could not be built, falls back to the main screen.
                throw new RedirectStateException(ex.getMessage(), new StateTransition(SCREEN_MAIN));
            }
        }
        // Reached with no usable map and no earlier PLU, for example after return or clear has
        // cleared it.
        if (plu == null)
            throw new RedirectStateException(SCREEN_MAIN, new StateTransition(SCREEN_MAIN));
        showScreens();
    }

    private void showScreens()
    {
        // The edit screen and its data go into the main controller first; then the page for the
        // PLU type is put into that screen.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, SCREEN_PLUEDIT, getScreenData()),
            CONTROLLER_MAIN);
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, getTypePage(), plu), SCREEN_PLUEDIT);
    }

    private String getTypePage()
    {
        // A PLU that is not process, by-count or standard pack gets the by-weight page.
        if (plu instanceof ProcessPLU)
            return SCREEN_PLU_PPCI;
        if (plu instanceof ByCountPLU)
            return SCREEN_PLU_BYCOUNT;
        if (plu instanceof StdPackPLU)
            return SCREEN_PLU_STDPACK;
        return SCREEN_PLU_BYWEIGHT;
    }

    private Map getScreenData()
    {
        Map data = new HashMap(12);
        data.put("plu_no", new Integer(plu.getPluNumber()));
        data.put("dept_no", new Integer(plu.getDeptNumber()));
        data.put("description", plu.getTheLabel().getDescriptionLine1());
        data.put("unit_price", plu.getUnitPrice());
        data.put("total_price", plu.getTotalPrice());
        // Dates go out as month/day/two-digit-year strings.
        data.put(PLU.PROPERTY_PACK_DATE, plu.getPackDate().getDate("MM/dd/yy"));
        data.put(PLU.PROPERTY_SHELF_LIFE_DATE, plu.getShelfLifeDate().getDate("MM/dd/yy"));
        data.put("run_total_pkgs", new Integer(plu.getRunTotalPkgs()));
        data.put("run_total_price", plu.getRunTotalPrice());
        data.put("page", page);
        // The memory item count is sent only while memory mode is on.
        if (SetupFactory.getInstance().getUnitSetup().isMemoryModeEnabled())
            data.put("memory_items", new Integer(MEMORY.getNumberOfTransactions()));
        if (plu instanceof ByWeightPLU)
        {
            data.put("net_weight", ((ByWeightPLU) plu).getLastNetWeight());
            data.put("tare", ((ByWeightPLU) plu).getTare());
        }
        return data;
    }

    public StateTransition onTrigger(Object trigger, Object param)
    {
        if (trigger.equals("ui.btn.print"))
        {
            // A press is dropped while disarmed. postPrint runs even when print throws, so the key
            // is rearmed and the screen redrawn after a failure too.
            if (printArmed)
            {
                prePrintPrep();
                try
                {
                    plu.print();
                }
                catch (Exception printProblem)
                {
                    // A print failure only shows its message.
                    showMessage(printProblem.getMessage());
                }
                postPrint();
            }
        }
        else if (trigger.equals("ui.btn.subtotal") || trigger.equals("ui.btn.grandtotal"))
        {
            try
            {
                if (trigger.equals("ui.btn.subtotal"))
                    plu.printSubTotal();
                else
                    plu.printGrandTotal();
            }
            catch (Exception printProblem)
            {
                showMessage(printProblem.getMessage());
            }
            showScreens();
        }
        else if (trigger.equals("ui.btn.countdown"))
        {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, SCREEN_COUNTDOWN_SETUP, plu),
                CONTROLLER_MAIN);
        }
        else if (trigger.equals("ui.btn.countdown.item") || trigger.equals("ui.btn.countdown.weight")
            || trigger.equals("ui.btn.countdown.price") || trigger.equals("ui.btn.countdown.finish"))
        {
            // A missing or non-numeric value counts as 0; finish cancels the countdown and ignores
            // the value.
            double value = param instanceof Number ? ((Number) param).doubleValue() : 0;
            try
            {
                if (trigger.equals("ui.btn.countdown.item"))
                    plu.initCountDown(PLU.COUNTDOWN_PACKAGE, value);
                else if (trigger.equals("ui.btn.countdown.weight"))
                    plu.initCountDown(PLU.COUNTDOWN_WEIGHT, value);
                else if (trigger.equals("ui.btn.countdown.price"))
                    plu.initCountDown(PLU.COUNTDOWN_PRICE, value);
                else
                    plu.cancelCountdown();
            }
            catch (IllegalArgumentException badValue)
            {
                // A rejected countdown value is reported, and the screen still redraws.
                showMessage(badValue.getMessage());
            }
            showScreens();
        }
        else if (trigger.equals("ui.btn.plu.add.plu.memory")
            && SetupFactory.getInstance().getUnitSetup().isMemoryModeEnabled())
        {
            try
            {
                // If okToPrint or the capture throws PrintConditionsNotMetException, nothing is
                // added to MEMORY.
                plu.okToPrint();
                PLU item = plu.captureCurrentPackageState();
                // Only by-weight, by-count and standard-pack captures are added; any other type is
                // skipped without a message.
                if (item instanceof ByWeightPLU)
                    MEMORY.addTransaction(new MemoryModeTransaction((ByWeightPLU) item));
                else if (item instanceof ByCountPLU)
                    MEMORY.addTransaction(new MemoryModeTransaction((ByCountPLU) item));
                else if (item instanceof StdPackPLU)
                    MEMORY.addTransaction(new MemoryModeTransaction((StdPackPLU) item));
            }
            catch (PLU.PrintConditionsNotMetException notValid)
            {
                showMessage(notValid.getMessage());
            }
            showScreens();
        }
        else if (trigger.equals("ui.touched.editrequested") && param != null)
        {
            // The touched field's property name picks the editor.
            return editRequested(param.toString());
        }
        else if (trigger.equals("ui.btn.return") || trigger.equals("ui.btn.clear"))
        {
            // Leaving has PLUFactory clean up the PLU and clears plu, so the next entry needs a
            // new PLU map.
            cleanupAfterPrint();
            return new StateTransition(SCREEN_MAIN);
        }
        else if (trigger.equals("ui.btn.minimize.restored"))
        {
            showScreens();
        }
        return null;
    }

    /** Shows the keypad (or the tare screen) for an edit of the PLU when the unit setup lets this PLU type override it. */
    private StateTransition editRequested(String property)
    {
        // Overrides are keyed by property name plus the PLU type code; a missing or non-true entry
        // makes the touch do nothing.
        Object allowed = SetupFactory.getInstance().getUnitSetup().getAllOverrides()
            .get(property + plu.getTypeCode());
        if (!Boolean.TRUE.equals(allowed))
            return null;
        Object model;
        // Tare opens its own override popup instead of a keypad.
        if (property.equals("loadcell.tare"))
            return new StateTransition(POPUP_TARE_OVERRIDE);
        else if (property.equals(PLU.PROPERTY_LABEL_STYLE))
        {
            // the formats of the printer 1 stock: the chosen one goes to the PLU's label
            Map args = new HashMap(4);
            args.put("currentSelection", plu.getTheLabel().getLabelFormat());
            args.put("property", Label.LABEL_FORMAT);
            args.put("list", SetupFactory.getInstance().getAllLabelFormatsForStock(
                LabelFactory.getInstance().getPrinter1LabelStock().getSizeId()).values().toArray());
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.list.chooser", args),
                "window.uc.controller");
            return null;
        }
        else if (property.equals(PLU.PROPERTY_PACK_DATE))
            model = KeypadModelFactory.getInstance().getDateValidator(property, plu.getPackDate());
        else if (property.equals(PLU.PROPERTY_SHELF_LIFE_DATE))
            model = KeypadModelFactory.getInstance().getDateValidator(property, plu.getShelfLifeDate());
        else if (property.equals(PLU.PROPERTY_USE_BY_DATE))
            model = KeypadModelFactory.getInstance().getDateValidator(property, plu.getUseByDate());
        else if (property.equals("retail_sell_prc"))
            model = KeypadModelFactory.getInstance().getCurrencyValidator(property, plu.getUnitPrice(), property);
        else if (property.equals(PLU.PROPERTY_TOTAL_PRICE))
            model = KeypadModelFactory.getInstance().getCurrencyValidator(property, plu.getTotalPrice(), property);
        else
            model = KeypadModelFactory.getInstance().getIntegerValidator(property, 0, 0, 999999, property);
        // Any other allowed property gets an integer keypad from 0 to 999999 that starts at 0,
        // with the property name as its message.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.keypad", model),
            "window.uc.controller");
        return null;
    }

    private void showMessage(String message)
    {
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", message),
            "window.uc.controller");
    }

    public void prePrintPrep()
    {
        // Disarms the print key until postPrint.
        printArmed = false;
    }

    public void postPrint()
    {
        // Rearms printing and redraws, so the screen shows the PLU's values after the print.
        printArmed = true;
        showScreens();
    }

    public void cleanupAfterPrint()
    {
        // Has PLUFactory clean up before the reference is dropped.
        PLUFactory.getInstance().cleanupPLU();
        plu = null;
    }

    public void armClearKey(boolean active)
    {
        // While the clear key is active, print presses are ignored; passing false rearms printing.
        printArmed = !active;
    }

    public void exit()
    {
    }

    public String getName()
    {
        return SCREEN_PLUEDIT;
    }
}
