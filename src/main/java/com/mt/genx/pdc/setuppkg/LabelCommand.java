package com.mt.genx.pdc.setuppkg;

import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.remote.util.SelectionItem;
import com.mt.genx.remote.util.StatusListener;
import com.mt.genx.util.CurrentLocale;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 *  A toggled label command that switches label modes on a PLU.
 */
public class LabelCommand extends ToggledObject {

    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();

    private static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);
    private static ResourceBundle loggingMessages  = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

    // the names used by the database
    public static final String DB_TURN_LABEL             = "Turn Label";
    public static final String DB_DAYGLO_LABEL           = "Dayglo Label";
    public static final String DB_BOTTOM_LABEL           = "Bottom Label";
    public static final String DB_BLANK_SHELF_LIFE       = "Blank Shelf Life";
    /**
     * The embedded newline is part of the name. A stored name without it matches none of the
     * branches.
     */
    public static final String DB_MANUALLY_APPLY_LABEL   = "Manually\nApply Label";

    /**
     * These are display texts only. apply and deapply match on the DB_ names, so translating these
     * never changes which mode is set.
     */
    public static final String TURN_LABEL                 = labelMessages.getString("string_LabelCommand_turnLabel");
    public static final String DAYGLO_LABEL               = labelMessages.getString("string_LabelCommand_daygloLabel");
    public static final String BOTTOM_LABEL               = labelMessages.getString("string_LabelCommand_bottomLabel");
    public static final String BLANK_SHELF_LIFE           = labelMessages.getString("string_LabelCommand_blankShelfLife");
    public static final String MANUALLY_APPLY_LABEL       = labelMessages.getString("string_LabelCommand_manualApplyLabel");

    /**
     *  Constructor for the LabelCommand object
     *
     * @param name          the command name
     * @param defaultValue  the default selection
     * @param row           the grid row
     * @param col           the grid column
     * @param inUse         the in use flag
     */
    public LabelCommand(String name, boolean defaultValue, int row, int col, boolean inUse) {
        super(name, defaultValue, row, col, inUse);
    }

    /**
     *  Constructor for the LabelCommand object; all fields keep their defaults.
     *
     * @param macroSelectionItem  the selection item
     * @param status              the status listener
     * @exception Exception
     */
    public LabelCommand(SelectionItem macroSelectionItem, StatusListener status)
        throws Exception {
    }

    /**
     *  This method just returns the property name for this object
     *
     * @return    The property value
     */
    @Override
    public String getProperty() {
        // A null name gives "label.cmd.null".
        return "label.cmd." + getName();
    }

    /**
     *  Turns on the label mode matching this command's name on the PLU.
     *
     * @param pluToExecuteAgainst  the PLU to change
     */
    public void apply(PLU pluToExecuteAgainst) {
        // The selected flag is set before the name is checked. A name that matches nothing still
        // marks the command selected but leaves the PLU unchanged.
        setSelected(true);
        System.out.println("LabelCommand:  Macro = " + getName() + " = true");
        // Names are compared ignoring case, and the first match wins.
        if (getName().equalsIgnoreCase(DB_TURN_LABEL)) {
            pluToExecuteAgainst.setTurnLabelMode(true);
        }
        else if (getName().equalsIgnoreCase(DB_DAYGLO_LABEL)) {
            pluToExecuteAgainst.setDaygloLabelMode(true);
        }
        else if (getName().equalsIgnoreCase(DB_BOTTOM_LABEL)) {
            pluToExecuteAgainst.setBottomLabelMode(true);
        }
        else if (getName().equalsIgnoreCase(DB_BLANK_SHELF_LIFE)) {
            pluToExecuteAgainst.setBlankShelfLife(true);
        }
        else if (getName().equalsIgnoreCase(DB_MANUALLY_APPLY_LABEL)) {
            pluToExecuteAgainst.setManuallyApplyLabel(true);
        }
    }

    /**
     *  Turns off the label mode matching this command's name on the PLU.
     *
     * @param pluToExecuteAgainst  the PLU to change
     */
    public void deapply(PLU pluToExecuteAgainst) {
        // This mirrors apply: the flag is cleared even when no mode matches the name.
        setSelected(false);
        System.out.println("LabelCommand:  Macro = " + getName() + " = false");
        if (getName().equalsIgnoreCase(DB_TURN_LABEL)) {
            pluToExecuteAgainst.setTurnLabelMode(false);
        }
        else if (getName().equalsIgnoreCase(DB_DAYGLO_LABEL)) {
            pluToExecuteAgainst.setDaygloLabelMode(false);
        }
        else if (getName().equalsIgnoreCase(DB_BOTTOM_LABEL)) {
            pluToExecuteAgainst.setBottomLabelMode(false);
        }
        else if (getName().equalsIgnoreCase(DB_BLANK_SHELF_LIFE)) {
            pluToExecuteAgainst.setBlankShelfLife(false);
        }
        else if (getName().equalsIgnoreCase(DB_MANUALLY_APPLY_LABEL)) {
            pluToExecuteAgainst.setManuallyApplyLabel(false);
        }
    }

    /**
     *  Gets the name of this object.
     *
     * @return    The name
     */
    @Override
    public String toString() {
        return getName();
    }
}
