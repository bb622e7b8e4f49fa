package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import org.junit.Test;

/**
 * The preset pages on top.main: the top page, its Next key to the linked page and the Prev key back, a category
 * key to its category page, whose key selects its PLU; back on top.main the top page again, and with "last used
 * page" chosen in popup.presets.display.options the page used last.
 */
public class MainScreenPresetPagesTest
{
    /**
     * Column order: number, row, column, scaleid, page, deptnumber, description1, description2.
     */
    private static final String KEY = "INSERT INTO preset_key (number, row, column, scaleid, page, deptnumber, description1, description2) VALUES ";

    @Test
    public void showsTheTopPageOrTheLastUsedAndJumpsToCategoryAndLinkedPages() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99), (1, 2, 1003, 'Salmon', 0, 9.99)");
        // page 1 (order 0, top) "Meat" linked to page 2, page 3 the category "Fish"
        scale.sql("setup", "INSERT INTO preset_page (id, scaleID, rows, columns, type, autoConfigure, isVisible, isCategory) VALUES"
            + " (1, 'DEFAULT', 4, 4, 'NextGen', 0, 1, 0), (2, 'DEFAULT', 4, 4, 'NextGen', 0, 0, 1), (3, 'DEFAULT', 4, 4, 'NextGen', 0, 0, 1)");
        scale.sql("setup", "INSERT INTO preset_tab (scaleID, \"order\", descriptionLine1, descriptionLine2, pageid) VALUES"
            + " ('DEFAULT', 0, 'Meat', '', 1), ('DEFAULT', 1, 'Meat', '', 2), ('DEFAULT', 2, 'Fish', '', 3)");
        // deptnumber -1 marks the category key and -2 marks Next and Prev. In this data each key's
        // page column matches its tab's order, and its number is the preset_page id that the key
        // opens.
        scale.sql("setup", KEY + "(1001, 0, 0, 'DEFAULT', 0, 1, 'Ground Beef', ''), (3, 0, 1, 'DEFAULT', 0, -1, '', 'Fish'),"
            + " (2, 3, 3, 'DEFAULT', 0, -2, '', 'Next'), (1, 3, 0, 'DEFAULT', 1, -2, '', 'Prev'), (1003, 0, 0, 'DEFAULT', 2, 2, 'Salmon', '')");
        // Rows inserted after start are only seen once the preset pages are reloaded.
        SetupFactory.getInstance().reloadPresetPageSet();

        // Only page 1 is visible, so pages lists just "Meat ".
        String top = "presets=[0) [Ground Beef,,], 1) [,Fish,], 2) [,Next,]], page=Meat , pages=[0) Meat ]}\n";
        String fish = "presets=[0) [Salmon,,]], page=Fish , pages=[0) Meat ]}\n";
        scale.type("go top.main");
        assertTrue(scale.screen(), scale.screen().endsWith(top));
        scale.type("ui.btn.preset $presets.2");
        // Next opens page 2, which holds only Prev.
        assertTrue(scale.screen(), scale.screen().endsWith("presets=[0) [,Prev,]], page=Meat , pages=[0) Meat ]}\n"));
        // Prev returns to the top page, and its Fish key opens category page 3.
        scale.type("ui.btn.preset $presets.0", "ui.btn.preset $presets.1");
        assertTrue(scale.screen(), scale.screen().endsWith(fish));
        scale.type("ui.btn.preset $presets.0");
        assertTrue(scale.screen(), scale.screen().contains("top top.pluedit {plu_no=1003, dept_no=2,"));
        scale.type("ui.btn.return");
        // After the PLU, top.main shows the top page again by default.
        assertTrue(scale.screen(), scale.screen().endsWith(top));

        // "last used page": the category page again after the PLU
        scale.type("ui.btn.setup", "ui.btn.setup.preset", "ui.btn.presets.setup.display.options",
            "set property.display.page $displayPageOptions.0", "ui.btn.return", "ui.btn.save", "ui.btn.return",
            "ui.btn.preset $presets.1", "ui.btn.preset $presets.0", "ui.btn.return");
        // With "last used page" chosen, top.main shows the Fish page used for the PLU instead of
        // the top page.
        assertTrue(scale.screen(), scale.screen().endsWith(fish));
    }
}
