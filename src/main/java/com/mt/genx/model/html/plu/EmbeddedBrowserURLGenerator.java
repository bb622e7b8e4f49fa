/*
 * Chain link that returns the embedded-browser URL from the unit setup whenever one was
 * configured, without checking that it exists; otherwise the next link decides.
 */
package com.mt.genx.model.html.plu;

import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.setuppkg.UnitSetup;

public class EmbeddedBrowserURLGenerator extends PLUURLGenerator {
    private static String defaultUrl;

    static {
        // Runs once at class initialization; if the setup factory or its unit setup is null,
        // defaultUrl stays null and this link always passes through.
        SetupFactory sf = SetupFactory.getInstance();
        if (sf != null) {
            UnitSetup unitSetup = sf.getUnitSetup();
            if (unitSetup != null) {
                defaultUrl = unitSetup.getEmbeddedIEURL();
            }
        }
    }

    public EmbeddedBrowserURLGenerator() {

    }

    public EmbeddedBrowserURLGenerator(PLUURLGenerator next) {
        super(next);
    }

    public String generateURL(PLU plu) {
        if (defaultUrl != null) {
            return defaultUrl;
        }
        return super.generateURL(plu);
    }

}
