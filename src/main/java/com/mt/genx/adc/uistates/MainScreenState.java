package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.GotoManualModeException;
import com.mt.genx.pdc.plupkg.PLUCreationException;
import com.mt.genx.pdc.plupkg.ProcessPLU;
import com.mt.genx.pdc.presets.PresetCategoryKey;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.util.states.RedirectStateException;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The main screen (top.main): a PLU is chosen by number, by preset key or by lookup,
 * and goes to the PLU transaction screen.
 */
public class MainScreenState implements State
{
    public void entry(Object trigger, Object param, State previousState)
    {
        // a PLU chosen in the lookup comes back as its map
        if (param instanceof Map && ((Map) param).get("plu_no") instanceof Number)
        {
            Map plu = (Map) param;
            int dept = plu.get("dept_no") instanceof Number ? ((Number) plu.get("dept_no")).intValue()
                : SetupFactory.getInstance().getCurrentDepartment().getNumber();
            StateTransition next = selectPLU(dept, ((Number) plu.get("plu_no")).intValue());
            if (next != null)
                throw new RedirectStateException(next.getTarget(), next);
        }
        Map screen = new HashMap(4);
        screen.put("validator", KeypadModelFactory.getInstance().getPluKeystrokeValidator(false, 0, 0));
        screen.put("presets", getPresetKeys());
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.main", screen), "top");
    }

    public StateTransition onTrigger(Object trigger, Object param)
    {
        if (trigger.equals("ui.btn.setup"))
            return new StateTransition("popup.login.screen");
        else if (trigger.equals("ui.btn.operations"))
            return new StateTransition("top.operations.menu");
        else if (trigger.equals("ui.btn.minimize"))
            return new StateTransition("application.minimize");
        else if (trigger.equals("ui.btn.lookup.a.plu"))
            return new StateTransition("popup.lookup.plu");
        else if (trigger.equals("ui.btn.main.memory.print") && PluEditState.MEMORY.getNumberOfTransactions() > 0)
            PluEditState.MEMORY.print();
        else if (trigger.equals("ui.btn.keypad.enter") && param instanceof Number)
            return selectPLU(SetupFactory.getInstance().getCurrentDepartment().getNumber(), ((Number) param).intValue());
        else if (trigger.equals("ui.btn.preset") && param instanceof PresetKey && !(param instanceof PresetCategoryKey))
            return selectPLU(((PresetKey) param).getDepartment(), ((PresetKey) param).getNumber());
        return null;
    }

    /** Creates the preliminary PLU and names the state that takes it on, or shows why it cannot. */
    private StateTransition selectPLU(int dept, int pluNo)
    {
        try
        {
            Map pluMap = PLUFactory.getInstance().createPreliminaryPLU(1, dept, pluNo);
            if (pluMap.get(PLUFactory.PLU_THEPLU_KEY) instanceof ProcessPLU)
                return new StateTransition("popup.wizard.process.product", pluMap);
            return new StateTransition("top.pluedit", pluMap);
        }
        catch (GotoManualModeException manual)
        {
            return new StateTransition("wizard.manual.mode", manual.getPluData());
        }
        catch (PLUCreationException ex)
        {
            showMessage(ex.getMessage());
        }
        catch (PLUFactory.InvalidDataException ex)
        {
            showMessage(ex.getMessage());
        }
        return null;
    }

    private List getPresetKeys()
    {
        List keys = new ArrayList();
        Iterator pages = SetupFactory.getInstance().getPresetPageSet().iterator();
        while (pages.hasNext())
        {
            Iterator i = ((PresetPage) pages.next()).getKeys().iterator();
            while (i.hasNext())
            {
                PresetKey key = (PresetKey) i.next();
                if (key.isConfigured())
                    keys.add(key);
            }
        }
        return keys;
    }

    private void showMessage(String message)
    {
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", message),
            "window.uc.controller");
    }

    public void exit()
    {
    }

    public String getName()
    {
        return "top.main";
    }
}
