/*
 * Starts a scale with settings for a 12-inch touch display and for each link of the PLU URL chain,
 * then removes the conditions one by one. With a proxy host set, the chain gives the primary
 * server's plu.jsp URL. Without the proxy it gives the HTML file for the PLU, then the default
 * page once that file is gone, then the unit setup's embeddedIEURL once the default page is gone
 * too.
 */
package com.mt.genx.pdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.model.html.plu.PLUURLGenerator;
import com.mt.genx.pdc.plupkg.PLU;
import java.awt.Color;
import java.io.File;
import org.junit.Test;

/**
 * The customer display's type comes from the settings and its colour from the unit setup; the PLU page URL
 * comes from the generator chain, each link reached by its own setting.
 */
public class CustomerDisplayTest
{
    @Test
    public void typeColourAndPluPageUrl() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        File html = new File(scale.dir, "html");
        html.mkdirs();
        File pluPage = new File(html, "1_1001.html"), defaultPage = new File(scale.dir, "default.html");
        // Only the files' existence matters; both are empty.
        pluPage.createNewFile();
        defaultPage.createNewFile();
        scale.settings.setProperty("customer.display.twelveInch", "true");
        scale.settings.setProperty("http.proxyHost", "proxy");
        scale.settings.setProperty("primaryServer", "host1");
        scale.settings.setProperty("SelfServe.HtmlByPlu.FilePath", html.getPath() + "/");
        scale.settings.setProperty("OperatorPluScreenDisplay.HtmlByPlu.Default.URL", defaultPage.getPath());
        scale.start();
        CustomerDisplayFactory display = CustomerDisplayFactory.getInstance();
        assertEquals(CustomerDisplayFactory.DISPLAY_TYPE_12INCH_TOUCH, display.getCustomerDisplayType());
        assertTrue(display.isDisplayColor());
        assertEquals(new Color(0), display.getCustomerDisplayColor());   // embeddedIEBackgroundColor 0 of the unit setup

        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        // the unit setup's URL, read again as a remote setup would
        scale.sql("setup", "INSERT INTO scale_properties VALUES ('DEFAULT', 'embeddedIEURL', 'http://store/welcome.html', 1)");
        // Reloading makes the setup row inserted above visible without a restart.
        SetupFactory.getInstance().reload();
        scale.type("ui.btn.keypad.enter 1001");
        // The PLU screen shows the same URL that the chain returns first.
        assertTrue(scale.screen(), scale.screen().contains("page=http://host1:8080/plu/plu.jsp?plu_no=1001&dept_no=1"));   // the PLU screen's page
        PLU plu = PLUFactory.getInstance().getCurrentPLU();
        PLUURLGenerator chain = PLUURLGenerator.defaultInstance();
        assertEquals("http://host1:8080/plu/plu.jsp?plu_no=1001&dept_no=1", chain.generateURL(plu));
        // Clearing the system property is enough to skip the proxy link.
        System.clearProperty("http.proxyHost");
        assertEquals(pluPage.getPath(), chain.generateURL(plu));
        pluPage.delete();
        assertEquals(defaultPage.getPath(), chain.generateURL(plu));
        defaultPage.delete();
        // With no file left, the chain falls through to the setup URL inserted above.
        assertEquals("http://store/welcome.html", chain.generateURL(plu));
    }
}
