package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.HostAliveMonitor;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.GotoManualModeException;
import com.mt.genx.pdc.plupkg.PLUCreationException;
import com.mt.genx.pdc.plupkg.ProcessPLU;
import com.mt.genx.pdc.presets.PresetCategoryKey;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.pdc.presets.PresetPageSet;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.RedirectStateException;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The main screen (top.main): a PLU is chosen by number, by preset key or by lookup,
 * and goes to the PLU transaction screen.
 */
public class MainScreenState implements State
{
    /** The preset page on the screen; "last used page" shows it again. */
    private PresetPage shownPage;

    private ResourceBundle mainMessages = ResourceBundle.getBundle("rbMainService", CurrentLocale.getInstance().getLocale());

    public void entry(Object trigger, Object param, State previousState)
    {
        // a PLU chosen in the lookup comes back as its map
        if (previousState instanceof LookupPluState && param instanceof Map && ((Map) param).get("plu_no") instanceof Number)
        {
            Map plu = (Map) param;
            int dept = plu.get("dept_no") instanceof Number ? ((Number) plu.get("dept_no")).intValue()
                : SetupFactory.getInstance().getCurrentDepartment().getNumber();
            StateTransition next = selectPLU(dept, ((Number) plu.get("plu_no")).intValue());
            if (next != null)
                throw new RedirectStateException(next.getTarget(), next);
        }
        // the top page, or with "last used page" on the page shown last
        PresetPage last = shownPage == null ? null : findPage(shownPage.getPageID());
        shownPage = last != null && SetupFactory.getInstance().getUnitSetup().isPresetsDisplayLastPage() ? last : findPage(-1);
        showScreen();
        if (hostAlive() == 1)
            showMessage(mainMessages.getString("msg_MainScreenState_hostUnreachableWarning"));
    }

    /** What the host-alive monitor found: 2 = past the lock time, 1 = past the warning time, else 0. */
    private int hostAlive()
    {
        try
        {
            HostAliveMonitor monitor = HostAliveMonitor.getInstance();
            return monitor.isPastLockTime() ? 2 : monitor.isPastWarningTime() ? 1 : 0;
        }
        catch (NullPointerException notMonitored)
        {
            return 0;
        }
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
        else if (trigger.equals("ui.btn.preset") && param instanceof PresetCategoryKey)
            showPage(((PresetCategoryKey) param).getCategoryPage());
        else if (trigger.equals("ui.btn.presetpage") && param instanceof PresetPage)
            showPage((PresetPage) param);
        else if (trigger.equals("ui.evt.presetpage.change") && param instanceof PresetPage)
            shownPage = (PresetPage) param;
        return null;
    }

    /** Creates the preliminary PLU and names the state that takes it on, or shows why it cannot. */
    private StateTransition selectPLU(int dept, int pluNo)
    {
        if (hostAlive() == 2)
        {
            showMessage(mainMessages.getString("msg_MainScreenState_hostUnreachableLock"));
            return null;
        }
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

    /** Shows a preset page: a category key's page, a linked page (next/prev key) or a page's tab. */
    private void showPage(PresetPage page)
    {
        if (page != null)
        {
            shownPage = page;
            showScreen();
        }
    }

    private void showScreen()
    {
        Map screen = new HashMap(4);
        screen.put("validator", KeypadModelFactory.getInstance().getPluKeystrokeValidator(false, 0, 0));
        screen.put("presets", getPresetKeys());
        if (shownPage != null)
        {
            screen.put("page", shownPage);
            screen.put("pages", getTabPages());
        }
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.main", screen), "top");
    }

    /** The shown page's configured keys and its next/prev keys. */
    private List getPresetKeys()
    {
        List keys = new ArrayList();
        if (shownPage == null)
            return keys;
        Iterator i = shownPage.getKeys().iterator();
        while (i.hasNext())
        {
            PresetKey key = (PresetKey) i.next();
            if (key.isConfigured() || shownPage.isNextKey(key) || shownPage.isPrevKey(key))
                keys.add(key);
        }
        return keys;
    }

    /** The pages shown on a tab. */
    private List getTabPages()
    {
        List tabs = new ArrayList();
        Iterator pages = SetupFactory.getInstance().getPresetPageSet().iterator();
        while (pages.hasNext())
        {
            PresetPage page = (PresetPage) pages.next();
            if (page.isVisible())
                tabs.add(page);
        }
        return tabs;
    }

    /** The preset page of the given ID, or with -1 the top page (the first in order: order 0 once a top page is chosen); null if none. */
    private PresetPage findPage(int pageID)
    {
        PresetPageSet pages = SetupFactory.getInstance().getPresetPageSet();
        if (pages == null || pages.isEmpty())
            return null;
        if (pageID == -1)
            return (PresetPage) pages.first();
        Iterator i = pages.iterator();
        while (i.hasNext())
        {
            PresetPage page = (PresetPage) i.next();
            if (page.getPageID() == pageID)
                return page;
        }
        return null;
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
