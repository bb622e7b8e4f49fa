/*
 * Final link of the default chain: returns about:blank for every PLU and never delegates.
 */
package com.mt.genx.model.html.plu;

import com.mt.genx.pdc.plupkg.PLU;

public class BlankPageURLGenerator extends PLUURLGenerator {


    public String generateURL( PLU plu ) {
        return "about:blank";
    }

}
