/*
 * Runs the manual-mode wizard page where the user chooses how a PLU is priced before forced data
 * entry. entry builds the list of choices (by weight, by count, standard pack, plus the pound or
 * kilogram options the unit setup allows), resets the pricing fields unless coming back from
 * forced data entry, starts listening for the selection and shows the wizard popup. Each selection
 * arrives as a PROPERTY_PLU_TYPE change and is written into the shared PLUDataMap as plu_type,
 * price_modifier and force_lbs_for. Next forces data entry for the chosen type and moves to the
 * forced-data wizard with that map; cancel goes to the main screen.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.dmc.PLUDataMap;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Forces an employee to enter PLU data.
 *
 *
 */
public class ManualModeState implements State, WizardPane, PropertyChangeListener {
    //-- properties we listen to
    public static final String PROPERTY_PLU_TYPE = "property.mmode.plu.type";

    /**
     * Reference to the current locale
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    /**
     * The message resource object containing the messages in #currentLocale
     */
    static private ResourceBundle mainMessages = ResourceBundle.getBundle("rbMainPCScale",currentLocale);

    /**
     * Labels for the selectable PLU types, read once when the class loads; propertyChange compares
     * the selected value against these same strings, so the wizard choices must come from them.
     */
    static final String LBS_FOR = mainMessages.getString ("string_ManualModeState_lbsfor");
    static final String QTR_LBS_FOR = mainMessages.getString ("string_ManualModeState_1/4lbsfor");
    static final String HALF_LBS_FOR = mainMessages.getString ("string_ManualModeState_1/2lbsfor");
    static final String KG_FOR = mainMessages.getString ("string_ManualModeState_kgfor");
    static final String PER_100_GRAMS = mainMessages.getString ("string_ManualModeState_per100grams");

    static final String BY_WEIGHT = mainMessages.getString ("string_ManualModeState_byWeight");
    static final String BY_COUNT = mainMessages.getString ("string_ManualModeState_byCount");
    static final String STD_PACK = mainMessages.getString ("string_ManualModeState_standardPack");

    /**
     * Choices offered on the wizard page, rebuilt on every entry in display order.
     */
    private ArrayList pluTypes = new ArrayList();

    /**
     * Label of the current selection, passed as the selected value each time the wizard is drawn.
     */
    private String inFluxPLUType = null;

    public final static String[] FRACTIONALTYPES =  new String[] {
       QTR_LBS_FOR,
       HALF_LBS_FOR
    };

    /**
     * PLU data passed in by the previous state; every selection is written into it and it is
     * handed on to the forced-data wizard.
     */
    PLUDataMap pludata;


    /**
     * Puts the wizard into manual mode.
     */
    public void entry(Object trigger, Object param, State previousState) {
        //the param better be a PLUDataMap, otherwise we have issues
        if (param instanceof PLUDataMap) {
            this.pludata = (PLUDataMap) param;
        }
        // Clearing first keeps repeated entries from listing the same choice twice.
        this.pluTypes.clear();
        //we force the user to enter whatever is listed here

        this.pluTypes.add(BY_WEIGHT);
        this.pluTypes.add(BY_COUNT);
        this.pluTypes.add(STD_PACK);

        //we expand the list based on unit
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        //based on this, we allow or disallow the types the user can select
        if (theLoadCell.getLoadCellData().getLoadCellType().getUnits() == 0) {
            // When the load cell's units value is 0 the pound options are offered, each only if
            // its unit setup flag is on; otherwise the kilogram and per-100-gram options are
            // offered the same way.
            if (SetupFactory.getInstance().getUnitSetup().getManualModeWeightFor()) {
                this.pluTypes.add(LBS_FOR);
            }
            if (SetupFactory.getInstance().getUnitSetup().getManualModeByQtrPound()) {
                this.pluTypes.add(QTR_LBS_FOR);
            }
            if (SetupFactory.getInstance().getUnitSetup().getManualModeByHalfPound())  {
                this.pluTypes.add(HALF_LBS_FOR);
            }
        }
        else {
         if (SetupFactory.getInstance().getUnitSetup().getManualModeWeightFor()) {
                this.pluTypes.add(KG_FOR);
          }
          if (SetupFactory.getInstance().getUnitSetup().getManualModeBy100Grams())  {
                this.pluTypes.add(PER_100_GRAMS);
          }
        }

        //default to By Weight
        if (!(previousState instanceof ForcedDataEntryState)) {
           // Coming back from forced data entry keeps the earlier selection with its plu_type and
           // price_modifier; any other entry resets to by weight with a modifier of 1.
           this.inFluxPLUType = BY_WEIGHT;
              this.pludata.put("plu_type", UnitSetup.PLU_TYPE_BY_WEIGHT);
              this.pludata.put("price_modifier", new Integer(1));
        }

        // manual_mode_plu is set to FALSE on every entry, whichever state came before.
        this.pludata.put("manual_mode_plu", PLUDataMap.FALSE);

        //listen to when they change what to enter for
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_PLU_TYPE);

        reloadWizard();
    }

    /**
     * Changes what we'll force the user to enter in forced data entry
     * mode.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Changes whose new value is not a String are ignored.
        if (evt.getPropertyName().equals(PROPERTY_PLU_TYPE) && (evt.getNewValue() instanceof String)) {
            String selectedPLU = (String) evt.getNewValue();

            //used so we can show the selection properly
            this.inFluxPLUType = selectedPLU;
            // Every selection first resets force_lbs_for to 0 and price_modifier to 1, so only the
            // branches below change them; a label matching no branch keeps the old plu_type.
            this.pludata.put("force_lbs_for", new Integer(0));
            this.pludata.put("price_modifier", new Integer(1));

            // For example, choosing the pound-for or kilogram-for option gives plu_type by weight
            // with force_lbs_for 1, while plain by weight leaves it at 0.
            if (selectedPLU.equals(LBS_FOR) || selectedPLU.equals(KG_FOR) || selectedPLU.equals(BY_WEIGHT)) {
              this.pludata.put("plu_type", UnitSetup.PLU_TYPE_BY_WEIGHT);
              if (!selectedPLU.equals(BY_WEIGHT)) {
                 this.pludata.put("force_lbs_for", new Integer(1));
              }
            }
            else if (selectedPLU.equals(QTR_LBS_FOR) || selectedPLU.equals(HALF_LBS_FOR)  || selectedPLU.equals(PER_100_GRAMS)) {
                // The quarter-pound choice sets price_modifier to 4, and the half-pound and
                // per-100-gram choices set it to 2.
                this.pludata.put("plu_type", UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL);
                if (selectedPLU.equals(PER_100_GRAMS) || selectedPLU.equals(HALF_LBS_FOR)) {
                   this.pludata.put("price_modifier", new Integer(2));
                }
                else if (selectedPLU.equals(QTR_LBS_FOR)) {
                    this.pludata.put("price_modifier", new Integer(4));
                }
            }
            else if (selectedPLU.equals(BY_COUNT))  {
               this.pludata.put("plu_type", UnitSetup.PLU_TYPE_BY_COUNT);
            }
            else if (selectedPLU.equals(STD_PACK)) {
                this.pludata.put("plu_type", UnitSetup.PLU_TYPE_STD_PACK);
            }
        }
    }

    /**
     * Shows the forced-data wizard popup with this object as its WizardPane, so the getters below
     * supply its title, instructions and choices.
     */
    private void reloadWizard() {
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent (this,
                "popup.wizard.forced.data", this), "window.uc.controller");
    }

    private void hideWizard() {
        UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent (this,
                "popup.wizard.forced.data"), "window.uc.controller");
    }

    /**
     * @see com.mt.genx.util.states.State#exit()
     */
    public void exit() {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_PLU_TYPE);
    }

    /**
     * 	 * @see com.mt.genx.util.states.State#getName()
     */
    public String getName() {
        return "wizard.manual.mode";
    }

    /**
     * @see com.mt.genx.adc.uistates.WizardPane#isWizardImageVisible()
     */
    public boolean isWizardImageVisible() {
        return false;
    }

    public boolean isFinishedEnabled() {
        return false;
    }

    public boolean isNextEnabled() {
        return true;
    }

    /**
     * Can't go back, but user can cancel everything
     */
    public boolean isBackEnabled() {
        return false;
    }

    public String getInstructions() {
        return mainMessages.getString("string_ManualModeState_choosePLUtype");
    }

    public String getTitle() {
        return mainMessages.getString("string_ManualModeState_manualModeWizard");
    }

    public String getScreenName() {
        return getName();
    }

    public java.util.Map getScreenParameters() {
        // The choices are copied into an array in list order and sent with the current selection
        // and the property the wizard reports a new choice under.
        String[] theValues = new String[pluTypes.size()];
        for (int i = 0; i < pluTypes.size(); i++) {
            theValues[i] = (String) pluTypes.get(i);
        }

        Map args = new HashMap(1);
        args.put("selected", this.inFluxPLUType);
        args.put("values", theValues);
        args.put("title", mainMessages.getString("string_ManualModeState_PLUType"));
        args.put("property", PROPERTY_PLU_TYPE);
        return args;
    }

    private void showMessage(String message) {
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent (this,
                "popup.message", message), "window.uc.controller");
    }

    public StateTransition onTrigger(Object trigger, Object param) {
        if (trigger.equals("ui.btn.next")) {
          // Forces entry for the type now held in the map before the map is handed to the
          // forced-data wizard.
          this.pludata.forceDataEntry(this.pludata.getType());
           hideWizard();
           return new StateTransition("popup.wizard.forced.data", this.pludata);

        } else if(trigger.equals("ui.btn.cancel")) {
          hideWizard();
          // Cancel hides the wizard and goes to the main screen without passing the PLU data on.
          return new StateTransition("top.main");
        }
        else if (trigger.equals("ui.btn.back")) {
           //back is disabled; just redisplay the wizard
           reloadWizard();
        }

        // Other triggers keep this page active.
        return null;
    }
}
