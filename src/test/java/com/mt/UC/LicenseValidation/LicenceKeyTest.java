/*
 * Drives a prepack scale on fresh databases to the unit setup's licence key field and enters a
 * key, then checks the refusal message, the unit setup screen printed after the popup is
 * dismissed, and that merchandising stays off for store 1.
 */
package com.mt.UC.LicenseValidation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import org.junit.Test;

/** A licence key entered in unit setup is refused with its reason, the enabled features stay, merchandising stays off. */
public class LicenceKeyTest
{
    @Test
    public void keyIsRefusedAndFeaturesStay() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        // The edit request on the licence key field comes before the set command that types the
        // key into it.
        scale.type("ui.btn.setup", "ui.btn.plusetup", "ui.touched.editrequested unitsetup.license_key",
                   "set unitsetup.license_key ABCD-1234-EFGH-5678");
        assertTrue(scale.screen(), scale.screen().contains("message=Invalid Feature Key: licence keys cannot be validated"));
        scale.type("ui.btn.popup.ok");
        // lastIndexOf picks the unit screen printed last, after the popup closed, so an earlier
        // print cannot satisfy the checks; the key must be back to empty there.
        String unit = scale.screen().substring(scale.screen().lastIndexOf("top.setup top.setup.unit"));
        assertTrue(unit, unit.contains("enabledFeatures=[0) AutoPreset]") && unit.contains("licenseKey=,"));
        assertFalse(SetupFactory.getInstance().isMerchandisingEnabled(1));
    }
}
