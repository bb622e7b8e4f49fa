package com.mt.genx.adc.uistates;

import java.util.Map;

/**
 * A wizard pane contained in a wizard.
 */
public interface WizardPane
{
    /**
     * Is next button enabled.
     *
     * @return boolean
     */
    public boolean isNextEnabled();
    /**
     * Is back button enabled.
     *
     * @return boolean
     */
    public boolean isBackEnabled();
    /**
     * Is finished button enabled.
     *
     * @return boolean
     */
    public boolean isFinishedEnabled();
    /**
     * Name of the screen component to display inside panel.
     *
     * @return String
     */
    public String getScreenName();

    /**
     * Is wizard image visible on this panel.
     *
     * @return boolean
     */
    public boolean isWizardImageVisible();
    /**
     * Execution parameters for the screen.
     *
     * @return Map
     */
    public Map getScreenParameters();
    /**
     * Instructions for this panel.
     *
     * @return String
     */
    public String getInstructions();
    /**
     * Title for this panel.
     *
     * @return String
     */
    public String getTitle();
}
