package com.mt.genx.pdc.setuppkg;

import com.mt.genx.ScaleTestSupport;
import static org.junit.Assert.assertEquals;

import com.mt.genx.pdc.SetupFactory;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A changed unit setting goes through SetupFactory into a fresh H2 setup database
 * built from setup.sql, and comes back when the unit setup is read again.
 */
public class UnitSetupStoreTest
{
    @BeforeClass
    public static void freshSetupDatabase() throws Exception
    {
        new ScaleTestSupport("Prepack Controller Demo");   // fresh databases in a temp folder
        SetupFactory.create("com.mt.genx.pdc.Prepack", System.getProperties());
    }

    @Test
    public void changedSettingsAreStoredAndReadBack() throws Exception
    {
        UnitSetup setup = SetupFactory.getInstance().getUnitSetup();
        boolean voidAvailable = setup.isVoidAvailable();
        int tare = setup.getTareToUse();

        setup.setVoidAvailable(!voidAvailable);
        setup.setTareToUse(tare + 1);
        setup.setOperatorModeEnabled(Boolean.TRUE);   // a setting kept in scale_properties
        SetupFactory.getInstance().storeScaleSettings(setup.getScaleSettings());

        SetupFactory.getInstance().reloadUnitSetup();
        UnitSetup reloaded = SetupFactory.getInstance().getUnitSetup();
        assertEquals(!voidAvailable, reloaded.isVoidAvailable());
        assertEquals(tare + 1, reloaded.getTareToUse());
        assertEquals(true, reloaded.isOperatorModeEnable());
    }

    @Test
    public void scaleModeFollowsThePrintSettings()
    {
        UnitSetup setup = SetupFactory.getInstance().getUnitSetup();
        setup.setPrepackPrintAfterMotion(true);
        setup.setPrepackPrintKeyActive(false);
        assertEquals(UnitSetup.SCALE_MODE_PREPACK, setup.getScaleMode());
        setup.setPrepackPrintAfterMotion(false);
        setup.setPrepackPrintKeyActive(true);
        assertEquals(UnitSetup.SCALE_MODE_SERVICE_NO_WEIGHT_CHANGE_REQUIRED, setup.getScaleMode());
        SetupFactory.getInstance().reloadUnitSetup();
    }
}
