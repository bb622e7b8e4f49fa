package com.mt.genx.pdc.setuppkg;

import com.mt.genx.ScaleTestSupport;
import static org.junit.Assert.assertEquals;

import com.mt.genx.pdc.SetupFactory;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scale mode of the unit setup read from a fresh H2 setup database follows its print settings.
 */
public class UnitSetupStoreTest
{
    @BeforeClass
    public static void freshSetupDatabase() throws Exception
    {
        new ScaleTestSupport("Prepack Controller Demo");   // fresh databases in a temp folder
        // @BeforeClass runs once, after the support object made the fresh databases, so the
        // factory reads its setup from them.
        SetupFactory.create("com.mt.genx.pdc.Prepack", System.getProperties());
    }

    @Test
    public void scaleModeFollowsThePrintSettings()
    {
        UnitSetup setup = SetupFactory.getInstance().getUnitSetup();
        setup.setPrepackPrintAfterMotion(true);
        setup.setPrepackPrintKeyActive(false);
        // Print after motion without the print key gives prepack mode.
        assertEquals(UnitSetup.SCALE_MODE_PREPACK, setup.getScaleMode());
        setup.setPrepackPrintAfterMotion(false);
        setup.setPrepackPrintKeyActive(true);
        // The print key without print after motion gives service mode with no weight change
        // required.
        assertEquals(UnitSetup.SCALE_MODE_SERVICE_NO_WEIGHT_CHANGE_REQUIRED, setup.getScaleMode());
        SetupFactory.getInstance().reloadUnitSetup();
    }
}
