/*
 * Chain link that returns a fixed page URL, taken from a system property, when that file or URL
 * exists; otherwise the next link decides.
 */
package com.mt.genx.model.html.plu;

import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.util.file.FileUtils;

public class DefaultHTMLPageURLGenerator extends PLUURLGenerator {

    /**
     * Read once when the class loads, so later changes to the property are not seen; null if the
     * property is unset.
     */
    private static String defaultUrl = System.getProperty("OperatorPluScreenDisplay.HtmlByPlu.Default.URL");

    public DefaultHTMLPageURLGenerator() {
        
    }

    public DefaultHTMLPageURLGenerator( PLUURLGenerator next ) {
        super( next );
    }

    public String generateURL( PLU plu ) {
        if ( FileUtils.fileOrURLExists( defaultUrl ) ) {
            return defaultUrl;
        }
        return super.generateURL( plu );
    }

}
