package com.mt.genx.pdc;

import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import org.junit.Test;

/** The README's start: the Prepack Controller Demo comes up on fresh databases and its menus answer. */
public class StartTest
{
    @Test
    public void startReachesMainScreenAndSetupMenu() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        // The screen text names the open screens; the main screen shows as "top top.main".
        assertTrue(scale.screen(), scale.screen().contains("top top.main"));
        scale.type("ui.btn.setup");
        assertTrue(scale.screen(), scale.screen().contains("top.setup top.setup.menu"));
        // Return leaves the setup menu, so Operations is pressed on the main screen.
        scale.type("ui.btn.return", "ui.btn.operations");
        assertTrue(scale.screen(), scale.screen().contains("top.operations top.operations.menu"));
    }
}
