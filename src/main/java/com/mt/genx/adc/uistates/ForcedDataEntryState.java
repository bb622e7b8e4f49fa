/*
 * Collects the values a PLU record is flagged to require before it can go on to PLU editing, one
 * wizard page per value. For each force_* flag set in the PLUDataMap, entry pushes that flag's key
 * onto stack, registers this object for the matching property and resets the target value in the
 * map. Pages run from the last index down to 0, so the last flag pushed is shown first. Keypad
 * input comes back through propertyChange, which stores the value and clears the flag. Next and
 * done refuse to advance while the current page's flag is still true. exit unregisters every
 * listener.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.CalendarKeypadModel;
import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.PLUDataMap;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.LoadCellType;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.Currency;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Day;
import com.mt.genx.util.Validator;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class ForcedDataEntryState implements State, WizardPane,
                                             PropertyChangeListener {

    /**
     * Ordered force_* keys, one per wizard page; page indexes into it, and entry rebuilds it for
     * each PLU.
     */
    LinkedList stack = new LinkedList();
    private PLUDataMap pludata;
    /**
     * Current wizard page; starts at stack.size() - 1 and counts down, and index 0 is the final
     * page where done is allowed.
     */
    private int page;
    private String wizardTitle;
    /**
     * State that entered this one; a ManualModeState here changes the title and always enables the
     * back button.
     */
    private State previous;

    /**
     * The locale and both bundles are resolved once, when the object is built, so a later locale
     * change is not picked up by this instance.
     */
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle mainMessages = ResourceBundle.getBundle("rbMainPCScale", currentLocale);
    private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    /**
     * Fetch text from resource bundle
     */
    final String TEXT_NET_WEIGHT = mainMessages.getString("string_ForcedDataEntryState_netWeight");
    final String TEXT_UNIT_PRICE = mainMessages.getString("string_ForcedDataEntryState_unitPrice");
    final String TEXT_TOTAL_PRICE = mainMessages.getString("string_ForcedDataEntryState_totalPrice");
    final String TEXT_TARE1 = mainMessages.getString("string_ForcedDataEntryState_tare1");
    final String TEXT_TARE2 = mainMessages.getString("string_ForcedDataEntryState_tare2");
    final String TEXT_USE_BY = mainMessages.getString("string_ForcedDataEntryState_useByDate");
    final String TEXT_SHELF_LIFE = mainMessages.getString("string_ForcedDataEntryState_shelfLife");
    final String TEXT_QTY = mainMessages.getString("string_ForcedDataEntryState_count");
    final String TEXT_WEIGHT_UNIT_FOR = "FOR";

    /**
     * Builds the page stack from the PLU's force flags, shows the wizard and announces focus
     * start; it throws IllegalStateException if param is not a PLUDataMap or if no page qualifies.
     */
    public void entry(Object trigger, Object param, State previousState) {
        this.previous = previousState;
        // Title depends only on where the wizard was entered from, not on which pages follow.
        if (previousState instanceof com.mt.genx.adc.uistates.ManualModeState) {
            this.wizardTitle = mainMessages.getString("title_ForcedDataEntryState_manualModeWizard");
        } else {
            this.wizardTitle = mainMessages.getString("title_ForcedDataEntryState_focedDataWizard");
        }

        // Clearing the stack is needed because the same state object may be entered again for
        // another PLU.
        if (param instanceof PLUDataMap) {
            pludata = (PLUDataMap) param;
            stack.clear();

            // Each block below follows one pattern: add the page, listen for the property the
            // keypad will fire, then reset the stored value so stale data cannot satisfy the page.
            if (PLUDataMap.isHashMapBooleanTrue("force_lbs_for", pludata)) {
                stack.add("force_lbs_for");
                PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "force_lbs_for");
                // Both this block and the quantity block write price_modifier; if both flags are
                // set, the quantity block runs later and leaves 0.
                pludata.put("price_modifier", new Integer(1));
            }
            if (PLUDataMap.isHashMapBooleanTrue("force_unit_price", pludata)) {
                stack.add("force_unit_price");
                PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "retail_sell_prc");
                pludata.put("retail_sell_prc", new Double(0.0));
            }
            if (PLUDataMap.isHashMapBooleanTrue("force_shelf_life", pludata)) {
                stack.add("force_shelf_life");
                PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "shelf_life");
                pludata.put("shelf_life", new Long(0L));
            }
            if (PLUDataMap.isHashMapBooleanTrue("force_qty_count", pludata)) {
                stack.add("force_qty_count");
                PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "qty");
                pludata.put("price_modifier", new Integer(0));
            }
            if (PLUDataMap.isHashMapBooleanTrue("force_product_life", pludata)) {
                stack.add("force_product_life");
                PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "product_life");
                pludata.put("product_life", new Long(0L));
            }
            // Only the tare that the unit setup selects (1 or 2) can get a page, even if both tare
            // flags are set on the PLU.
            int tareToUse = SetupFactory.getInstance().getUnitSetup().getTareToUse();
            SetupFactory.getInstance().getLoadCell();
            if (tareToUse == 1) {
                if (PLUDataMap.isHashMapBooleanTrue("force_tare_1", pludata)) {
                    stack.add("force_tare_1");
                    PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "force_tare_1");
                    pludata.put("tare1", new Double(0.0));
                }

            }
            int tareToUse1 = SetupFactory.getInstance().getUnitSetup().getTareToUse();
            SetupFactory.getInstance().getLoadCell();
            if (tareToUse1 == 2) {
                if (PLUDataMap.isHashMapBooleanTrue("force_tare_2", pludata)) {
                    stack.add("force_tare_2");
                    PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "force_tare_2");
                    pludata.put("tare2", new Double(0.0));
                }

            }
            // Net weight is only forced for standard-pack PLUs; the flag is ignored for other
            // types.
            if (PLUDataMap.isHashMapBooleanTrue("force_net_weight", pludata) && pludata.getType().equals(UnitSetup.PLU_TYPE_STD_PACK)) {
                stack.add("force_net_weight");
                PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "net_weight");
                pludata.put("net_weight", new Integer(0));
            }
            // sanity check
            if (stack.size() == 0) {
                // program error, no forced flags were set for this state
                throw new IllegalStateException(exceptionMessages.getString("except_ForcedDataEntryState_noForcedFlagsSet"));
            }
            // With pages pushed as [force_lbs_for, force_unit_price], page starts at 1, so unit
            // price is shown first and force_lbs_for last.
            page = stack.size() - 1;
            reloadWizard();

            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,"System.focus.start",null,null));
        } else {
            // we expect a PLUDataMap parameter as the intializing state
            throw new IllegalStateException(exceptionMessages.getString("except_ForcedDataEntryState_provideStateWithPLUData"));
        }
    }

    /**
     * Handles wizard buttons and returns a transition to leave the state, or null to stay on the
     * current page.
     */
    public StateTransition onTrigger(Object trigger, Object param) {

        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();


        // Next is blocked while the current page's flag is still true, which means no value has
        // reached propertyChange for it yet.
        if (trigger.equals("ui.btn.next")) {
            if (PLUDataMap.isHashMapBooleanTrue(stack.get(page).toString(), pludata)) {
                showMessage(mainMessages.getString("keypad_ForcedDataEntryState_enterDataToProceed"));
            } else {
                // On page 0 there is no later page, so next acts like done.
                if (page > 0) {
                    page--;
                    reloadWizard();
                } else if (page == 0) {
                    return done();
                }
            }
        } else if (trigger.equals("ui.btn.back")) {
            // On being pressed in its first page, go back to Manual Mode Menu
            if (page == stack.size() - 1) {
                return new StateTransition("wizard.manual.mode", pludata);
            } else {
                page++;
                reloadWizard();
            }
        } else if (trigger.equals("ui.btn.cancel")) {
            // Cancel closes the popup and drops the collected values without returning the map.
            hideWizard();
            return new StateTransition("top.main");
        } else if (trigger.equals("ui.btn.done")) {
            return done();

        } else if (trigger.equals("ui.btn.platter.tare")) {

            Weight weight = theLoadCell.getLoadCellData().getGrossWeight();
            if (stack.get(page).equals("force_tare_1")) {
                pludata.put("tare1", weight);
                pludata.put("force_tare_1", new Integer(0));
            } else if (stack.get(page).equals("force_tare_2")) {
                pludata.put("tare2", weight);
                pludata.put("force_tare_2", new Integer(0));
            }
            if (page > 0) {
                page--;
                reloadWizard();
            } else if (page == 0) {
                this.hideWizard();
                return new StateTransition("top.pluedit", pludata);
            }
        } else if (trigger.equals("ui.btn.clear.tare")) {
            // Clearing stores a zero Weight in the load cell's units and counts as an entered
            // value, so the page can advance.
            LoadCellType lctype = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType();
            if (stack.get(page).equals("force_tare_1")) {
                pludata.put("tare1", new Weight(0.0, lctype.getWeightUnitsString(), lctype.getFractionDigits(0.0)));
                pludata.put("force_tare_1", new Integer(0));
            } else if (stack.get(page).equals("force_tare_2")) {
                pludata.put("tare2", new Weight(0.0, lctype.getWeightUnitsString(), lctype.getFractionDigits(0.0)));
                pludata.put("force_tare_2", new Integer(0));
            }
            if (page > 0) {
                page--;
                reloadWizard();
            } else if (page == 0) {
                this.hideWizard();
                return new StateTransition("top.pluedit", pludata);
            }

        } else if (trigger.equals("ui.btn.enter.tare")) {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.keypad",
                                                                               getKeypadModelForForcedData(stack.get(page).toString())), "window.uc.controller");
        }
        return null;
    }

    public String getName() {
        return "popup.wizard.forced.data";
    }

    /**
     * Removes listeners for all eight property names whether or not entry registered them, so no
     * page's listener survives the exit.
     */
    public void exit() {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "net_weight");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "shelf_life");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "product_life");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "force_tare_1");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "force_tare_2");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "force_lbs_for");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "retail_sell_prc");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "qty");

        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,"System.focus.end",null,null));
    }

    /**
     * Receives keypad results by property name, writes them into pludata and sets the matching
     * force flag to 0, which is what unblocks next and done.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("net_weight")) {
            pludata.put("net_weight", evt.getNewValue());
            pludata.put("force_net_weight", new Integer(0));
        } else if (evt.getPropertyName().equals("retail_sell_prc")) {
            // If price is in a By-Count plu, multiply price_modifier by input unit price
            Integer pluType = (Integer)pludata.get("plu_type");
            if ( pluType.equals(UnitSetup.PLU_TYPE_BY_COUNT) ) {
                Integer countInt = (Integer) pludata.get("price_modifier");
                int count = countInt.intValue();

                Number unitPrice = (Number) evt.getNewValue();
                double totalPrice = unitPrice.doubleValue() * count;
                pludata.put("retail_sell_prc", new Double(totalPrice));
            } else {
                pludata.put("retail_sell_prc", evt.getNewValue());
            }
            pludata.put("force_unit_price", new Integer(0));
        } else if (evt.getPropertyName().equals("force_lbs_for")) {
            pludata.put("price_modifier", evt.getNewValue());
            pludata.put("force_lbs_for", new Integer(0));
        } else if (evt.getPropertyName().equals("qty")) {
            pludata.put("price_modifier", evt.getNewValue());
            pludata.put("force_qty_count", new Integer(0));
        } else if (evt.getPropertyName().equals("shelf_life")) {
            // A value that is not a Day is ignored and the flag stays set, so the page cannot be
            // passed.
            if (evt.getNewValue() instanceof Day) {
                Day day = (Day) evt.getNewValue();
                // Stored as a day count from today, not as the date that was picked.
                pludata.put("shelf_life", new Long(day.getDaysBetweenTodayAndAnotherDay()));
                pludata.put("force_shelf_life", new Integer(0));
            }
        } else if (evt.getPropertyName().equals("product_life")) {
            if (evt.getNewValue() instanceof Day) {
                Day day = (Day) evt.getNewValue();
                pludata.put("product_life", new Long(day.getDaysBetweenTodayAndAnotherDay()));
                pludata.put("force_product_life", new Integer(0));
            }
        } else if (evt.getPropertyName().equals("force_tare_1")) {
            LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();

            // round the tare up to the next load cell increment
            double newTare = ((Double) evt.getNewValue()).doubleValue();
            double remainder = Math.rint(newTare * 1000) % Math.rint((theLoadCell.getLoadCellData().getLoadCellType().getIncrement()) * 1000);
            if (remainder != 0) {
                newTare += (((theLoadCell.getLoadCellData().getLoadCellType().getIncrement()) * 1000) - remainder) / 1000;
            }
            pludata.put("tare1", newTare);
            pludata.put("force_tare_1", new Integer(0));
            // Fires a next press so the wizard advances by itself after a typed tare; the flag is
            // already 0 here, so the next check passes.
            UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this, "ui.btn.next", null));
        } else if (evt.getPropertyName().equals("force_tare_2")) {
            LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();

            // round the tare up to the next load cell increment
            double newTare = ((Double) evt.getNewValue()).doubleValue();
            double remainder = Math.rint(newTare * 1000) % Math.rint((theLoadCell.getLoadCellData().getLoadCellType().getIncrement()) * 1000);
            if (remainder != 0) {
                newTare += (((theLoadCell.getLoadCellData().getLoadCellType().getIncrement()) * 1000) - remainder) / 1000;
            }
            pludata.put("tare2", newTare);
            pludata.put("force_tare_2", new Integer(0));
            UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this, "ui.btn.next", null));
        }
    }

    /**
     * Finish is offered only on page 0, the last page in the walk.
     */
    public boolean isFinishedEnabled() {
        return page == 0;
    }

    public boolean isNextEnabled() {
        return page > 0;
    }

    /**
     * Without manual mode as the previous state, back needs at least two pages and a current page
     * that is not the first one shown.
     */
    public boolean isBackEnabled() {
        if (previous instanceof ManualModeState) {
            return true;
        }
        return stack.size() > 1 &&
               page < stack.size() - 1 &&
               page >= 0;
    }

    /**
     * Builds the prompt from bundle fragments around the page label; date pages and tare pages
     * each use their own wording.
     */
    public String getInstructions() {
        if (stack.get(page).equals("force_shelf_life") || stack.get(page).equals("force_product_life")) {
            return mainMessages.getString("msg_ForcedDataEntryState_touchDateOnCalendar") + getTextString(stack.get(page)) + mainMessages.getString("msg_ForcedDataEntryState_period");
        } else if (stack.get(page).equals("force_tare_2") || stack.get(page).equals("force_tare_1")) {
            return mainMessages.getString("msg_ForcedDataEntryState_pleaseSet") + getTextString(stack.get(page)) + " " + mainMessages.getString("msg_ForcedDataEntryState_selectButton");
        }
        return mainMessages.getString("msg_ForcedDataEntryState_enterThe") + getTextString(stack.get(page)) + mainMessages.getString("msg_ForcedDataEntryState_pressEnter");
    }

    public String getTitle() {
        return this.wizardTitle;
    }

    /**
     * Date pages use the calendar keypad, tare pages use the tare option screen, and all other
     * pages use the plain keypad.
     */
    public String getScreenName() {
        Validator v = getKeypadModelForForcedData(stack.get(page).toString());
        if (v instanceof CalendarKeypadModel) {
            return "popup.keypad.calendar";
        } else if (stack.get(page).equals("force_tare_2") || stack.get(page).equals("force_tare_1")) {
            return "popup.tare.option.keypad";
        }
        return "popup.keypad";
    }

    /**
     * Passes the page validator, the labels of all pages (in stack order) and the current page's
     * label to the wizard screen.
     */
    public Map getScreenParameters() {
        String next = stack.get(page).toString();
        Map args = new HashMap(1);
        Validator v = getKeypadModelForForcedData(next);
        args.put("validator", v);

        // page list used by the wizard for paging
        String[] list = new String[stack.size()];
        for (int i = stack.size() - 1; i >= 0; i--) {
            list[i] = getTextString(stack.get(i));
        }
        args.put("listPages", list);
        args.put("currentPage", list[page]);
        return args;
    }

    public boolean isWizardImageVisible() {
        return false;
    }

    // -----------------------------------
    // Helper Methods below this point
    // -----------------------------------
    private void reloadWizard() {
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, getName(), this), "window.uc.controller");
    }

    private void hideWizard() {
        UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, getName()), "window.uc.controller");
    }

    /**
     * Checks only the current page's flag; earlier pages were already checked by next when they
     * were left.
     */
    private StateTransition done() {
        if (PLUDataMap.isHashMapBooleanTrue(stack.get(page).toString(), pludata)) {
            showMessage(mainMessages.getString("msg_ForcedDataEntryState_enterDataToProceed"));
        } else {
            hideWizard();
            return new StateTransition("top.pluedit", pludata);
        }
        return null;
    }

    private void showMessage(String message) {
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", message), "window.uc.controller");
    }

    /**
     * Maps a force key to the label shown for it. Order matters: force_unit_price is labelled unit
     * price for by-weight, fractional by-weight and by-count types, otherwise total price. An
     * unknown key gives an empty label.
     */
    private String getTextString(Object forcedColumn) {

        if (forcedColumn.equals("force_net_weight")) {
            return TEXT_NET_WEIGHT;
        } else if (forcedColumn.equals("force_shelf_life")) {
            return TEXT_SHELF_LIFE;
        } else if (forcedColumn.equals("force_tare_1")) {
            return TEXT_TARE1;
        } else if (forcedColumn.equals("force_tare_2")) {
            return TEXT_TARE2;
        } else if (forcedColumn.equals("force_qty_count")) {
            return TEXT_QTY;
        }
        else if ((pludata.getType().equals(UnitSetup.PLU_TYPE_BY_WEIGHT) ||
                  pludata.getType().equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL) ||
                  pludata.getType().equals(UnitSetup.PLU_TYPE_BY_COUNT) ) && forcedColumn.equals("force_unit_price")) {
            return TEXT_UNIT_PRICE;
        } else if (forcedColumn.equals("force_lbs_for")) {
            // The label is built from the load cell's weight units string followed by " for".
            LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
            String theWeightUnits = theLoadCell.getLoadCellData().getLoadCellType().getWeightUnitsString();
            return theWeightUnits + " for";
        } else if (forcedColumn.equals("force_unit_price")) {
            return TEXT_TOTAL_PRICE;
        } else if (forcedColumn.equals("force_product_life")) {
            return TEXT_USE_BY;
        }
        return "";
    }

    /**
     * Builds the keypad model for one page. Its property name must match the name registered in
     * entry, or propertyChange never sees the result. Unknown columns give null.
     */
    private Validator getKeypadModelForForcedData(String column) {

        if (column.equals("force_unit_price")) {
            // By-count and standard-pack prices use a plain currency. Other types add the PLU's
            // fractional modifier label to the currency.
            if (pludata.getType().equals(UnitSetup.PLU_TYPE_BY_COUNT)
                    || pludata.getType().equals(UnitSetup.PLU_TYPE_STD_PACK)) {
                return KeypadModelFactory.getInstance().getCurrencyValidator("retail_sell_prc",
                                                                             new Currency(pludata.getPrice()), mainMessages.getString("keypad_ForcedDataEntryState_enter")
                                                                                                               + getTextString(column));
            }
            return KeypadModelFactory.getInstance().getCurrencyValidator("retail_sell_prc",
                                                                         new Currency(pludata.getPrice(), ByWeightPLU.getFractionalModifierLabel(pludata.getFractionalModifier())),
                                                                         mainMessages.getString("keypad_ForcedDataEntryState_enter2") + getTextString(column));
        } else if (column.equals("force_shelf_life")) {
            // Both date pages start the calendar at the day currently stored on the PLU.
            return KeypadModelFactory.getInstance().getDateValidator("shelf_life", new Day(pludata.getShelfLifeDay()));
        } else if (column.equals("force_product_life")) {
            return KeypadModelFactory.getInstance().getDateValidator("product_life", new Day(pludata.getUseByDay()));
        } else if (column.equals("force_net_weight")) {
            double minValue = 0.01;
            double maxValue = 99.9;
            String netWeightUnits = mainMessages.getString("string_TransactionState_oz");
            LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
            // metric load cells take the net weight in whole grams
            if (theLoadCell.getLoadCellData().getLoadCellType().getUnits() == 1) {

                int kg_minValue = 1;
                int kg_maxValue = 9999;
                netWeightUnits = mainMessages.getString("string_TransactionState_grams");
                return KeypadModelFactory.getInstance().getIntegerValidator("net_weight", (int) pludata.getNetWeight(), kg_minValue, kg_maxValue, mainMessages.getString("keypad_ForcedDataEntryState_enterNetWeight")
                                                                            + netWeightUnits);

            } else {
                minValue = 0.1;
                maxValue = 999.9;
            }
            int noDigits = 1;

            return KeypadModelFactory.getInstance().getDoubleValidator("net_weight", pludata.getNetWeight(), minValue, maxValue, noDigits, mainMessages.getString("keypad_ForcedDataEntryState_enterNetWeight")
                                                                       + netWeightUnits);

        } else if (column.equals("force_qty_count")) {
            // Quantity accepts 0 to 99999, and its result arrives as "qty", which propertyChange
            // stores in price_modifier.
            return KeypadModelFactory.getInstance().getIntegerValidator("qty", pludata.getQty(), 0, 99999, mainMessages.getString("keypad_ForcedDataEntryState_enterItemCount"));
        }
        else if ( column.equals("force_lbs_for") ) {
            LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
            String theWeightUnits = theLoadCell.getLoadCellData().getLoadCellType().getWeightUnitsString();
            // Accepts 1 to 99. It starts from the PLU's quantity value and fires under the
            // force_lbs_for property name.
            return KeypadModelFactory.getInstance().getIntegerValidator("force_lbs_for", pludata.getQty(), 1, 99, mainMessages.getString("keypad_ForcedDataEntryState_enterNoOf") + theWeightUnits);
        } else if (column.equals("force_tare_1")) {
            // Tare entry is bounded below by one load cell increment and above by the load cell's
            // maximum tare, using the load cell's fraction digits.
            LoadCellType theLoadCellType = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType();
            return KeypadModelFactory.getInstance().getDoubleValidator(
                                                                      "force_tare_1",
                                                                      pludata.getTare1(),
                                                                      theLoadCellType.getIncrement(),
                                                                      theLoadCellType.getMaxTare(),
                                                                      theLoadCellType.getFractionDigits(),
                                                                      mainMessages.getString("keypad_ForcedDataEntryState_enterTare1")
                                                                              );
        } else if (column.equals("force_tare_2")) {
            LoadCellType theLoadCellType = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType();
            return KeypadModelFactory.getInstance().getDoubleValidator(
                                                                      "force_tare_2",
                                                                      pludata.getTare2(),
                                                                      theLoadCellType.getIncrement(),
                                                                      theLoadCellType.getMaxTare(),
                                                                      theLoadCellType.getFractionDigits(),
                                                                      mainMessages.getString("keypad_ForcedDataEntryState_enterTare2")
                                                                              );
        }
        // Reached for keys with no keypad page; getScreenName then falls through to the plain
        // keypad.
        return null;
    }
}
