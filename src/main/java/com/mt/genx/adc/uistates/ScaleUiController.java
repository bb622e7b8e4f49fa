/*
 * Builds the scale's user-interface state machine. On the first start call it creates one instance
 * of each UI state, registers each one with the UiController base, and then passes the requested
 * state name to the base start. All the preset setup states registered here come from one
 * PresetsSetupState: the swap button, page menu, swap page position, auto presets and display
 * options states, plus the category menu built around it. They therefore all work on the same
 * preset pages. showUI does nothing in this class.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.uistates.setup.presets.addpage.WizardPage0State;
import com.mt.genx.adc.uistates.setup.presets.addpage.WizardPage2AState;
import com.mt.genx.adc.uistates.setup.presets.addpage.WizardPage2BState;
import com.mt.genx.adc.uistates.setup.presets.addpage.WizardPage3AState;
import com.mt.genx.adc.uistates.setup.presets.addpage.WizardPageEditState;
import com.mt.genx.adc.uistates.setup.presets.addpreset.WizardPage2State;
import com.mt.genx.util.states.State;
import java.util.Map;

/**
 * The scale's state machine: registers every state of the user interface and starts in top.main.
 */
public class ScaleUiController extends UiController
{
    private boolean statesRegistered;   // no initializer: UiController() starts before the fields are set

    /**
     * Registration is put off until the first start rather than done in the constructor, and the
     * flag makes it happen only once. A second start call goes straight to the base start without
     * adding the states again.
     */
    public void start(String stateName)
    {
        if (!statesRegistered)
        {
            // The flag is set before initStates runs, so a start call reached while the states are
            // being built cannot register them a second time.
            statesRegistered = true;
            // No settings map is passed; initStates builds its states without reading it.
            initStates(null);
        }
        super.start(stateName);
    }

    protected void initStates(Map settings)
    {
        // This single instance is registered itself and is also the source of the five preset
        // sub-states and of the category menu below. A second PresetsSetupState would give those
        // states separate page data.
        PresetsSetupState presets = new PresetsSetupState();
        // The array order is the order in which addState sees the states. The two
        // LoadCellCalibrationState, LoadCellSetupState and WizardPage1State classes are named with
        // their full packages because their simple names clash.
        State[] states = {
            new MainScreenState(), new PluEditState(), new OperationsMenuState(),
            new OperationsMenuState.OperationsLaunchState(), new ScaleSetupMenuState(),
            new AccumulatorSetupState(), new BarcodeSetupState(), new CalibrationOptionState(),
            new ComportSetupState(), new DeleteLabelState(), new ForcedDataEntryState(),
            new LaunchApplicationState(), new LoadCellCalibrationState(), new LoadCellSelectionState(),
            new LoadCellSetupState(), new LogScreenState(), new LookupCategoryState(), new LookupPluState(),
            new ManualModeState(), new MinimizeApplicationState(), new NetwgtTestSetupState(),
            new NetwgtTestState(), new PluTransactionSetupState(), presets, new Printer2SetupState(),
            new Printer3SetupState(), new Printer4SetupState(), new PrinterAndLabelSetupState(),
            new PrinterSetupState(), new ProdProcWizardState(), new QuickEditsState(),
            new QuitApplicationState(), new SecurityLoginState(), new SecuritySetupState(),
            new ShutdownState(), new SpecialPriceSettingsState(), new TareOverrideState(),
            new UnitSetupState(), new VerifyLabelsState(), new VoidTransactionState(),
            new com.mt.genx.adc.uistates.unicorn.LoadCellCalibrationState(),
            new com.mt.genx.adc.uistates.unicorn.LoadCellSetupState(),
            new WizardPage0State(), new com.mt.genx.adc.uistates.setup.presets.addpage.WizardPage1State(),
            new WizardPage2AState(), new WizardPage2BState(), new WizardPage3AState(), new WizardPageEditState(),
            new com.mt.genx.adc.uistates.setup.presets.addpreset.WizardPage1State(), new WizardPage2State(),
            presets.getSwapPresetButtonState(), presets.getPresetPageMenuState(),
            presets.getPresetPageMenuState().getSwapPagePositionState(), presets.getAutoPresetsSetupState(),
            presets.getDisplayOptionsSetupState(), new PluDispSetupState(), new PresetCategoryMenuState(presets)};
        // Each state is handed to the base controller one at a time, in array order.
        for (int i = 0; i < states.length; i++)
            addState(states[i]);
    }

    public void showUI()
    {
    }

    /** The setup menu (top.setup.menu). */
    public static class ScaleSetupMenuState extends SetupMenuState
    {
    }
}
