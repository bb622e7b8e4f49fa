package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import org.junit.Test;

/**
 * Preset pages (top.setup.presets.menu.pages, wizard.presets.addpage.*, wizard.presets.editpage, swap.page.buttons,
 * popup.presets.display.options): a page of a department's PLUs and a custom page, the custom page renamed and laid
 * out anew, the pages swapped, the top page and "last used page" chosen, a linked page added; save stores
 * preset_page / preset_tab / preset_key rows and the setting; a page removed and saved again.
 */
public class PresetPagesTest
{
    @Test
    public void pagesAreAddedEditedOrderedLinkedAndRemoved() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1002, 'Pork Chops', 0, 4.99)");

        // The first page takes every wizard default. The second is made visible and custom, with a
        // name and an alternate name.
        scale.type("ui.btn.setup", "ui.btn.setup.preset", "ui.btn.presetpages.setup.menu",
            "ui.btn.add", "ui.btn.next", "ui.btn.next", "ui.btn.next", "ui.btn.done",
            "ui.btn.presetpages.setup.menu", "ui.btn.add", "set wizardpage0.pagevisible true", "ui.btn.next",
            "set setup.preset.pagetype Custom", "ui.btn.next", "set wizardpage2b.pagename Specials",
            "set wizardpage2b.altpagename Offres", "ui.btn.done");
        // The custom page has no second description line, so only blanks follow "Specials".
        assertTrue(scale.screen(), scale.screen().contains("presets=[0) Page 1 Meat, 1) Specials  ]}"));

        // The custom page is renamed to Deals with a 3x3 layout, and then pages 0 and 1 are
        // swapped.
        scale.type("ui.btn.presetpages.setup.menu", "ui.btn.presetpage $presets.1", "ui.btn.rename",
            "set wizardpageedit.pagename Deals", "set wizardpageedit.preset.pagelayout 3x3", "ui.btn.done",
            "ui.btn.presetpages.setup.menu", "ui.btn.presetpage $presets.0", "ui.btn.swap", "ui.btn.presetpage $presets.1");
        assertTrue(scale.screen(), scale.screen().contains("presets=[0) Deals  , 1) Page 1 Meat]}"));

        // Display option 0 is "last used page". After the swap, the top page $presets.1 is Page 1
        // Meat, and a linked page is added to it.
        scale.type("ui.btn.presets.setup.display.options", "set property.display.page $displayPageOptions.0",
            "set property.top.page $presets.1", "ui.btn.return", "ui.btn.presetpage $presets.0",
            "ui.btn.presetpages.setup.menu", "ui.btn.addLinked", "ui.btn.save");
        assertTrue(scale.screen(), scale.screen().endsWith("top.setup top.setup.menu\ntop top.setup\n"));

        // The chosen top page is stored at order 0, ahead of Deals, even though Deals was listed
        // first after the swap. The linked page repeats Page 1/Meat and its 4x4 layout.
        assertEquals("0,Page 1,Meat,4,4;1,Deals, ,3,3;2,Page 1,Meat,4,4", scale.query("setup",
            "select group_concat(concat_ws(',', t.[order], t.descriptionLine1, t.descriptionLine2, p.rows, p.columns)"
            + " order by t.[order] separator ';') from preset_tab t join preset_page p on p.id = t.pageid"));
        assertEquals("Offres", scale.query("setup", "select altDescriptionLine1 from preset_tab where descriptionLine1 = 'Deals'"));
        // The setting is read from this scale's row, not from the DEFAULT row.
        assertEquals(1, ((Number) scale.query("setup", "select PresetsDisplayLastPage from ScaleSettings where scaleID <> 'DEFAULT'")).intValue());
        // the department's PLUs on the top page, the Next key at its lower right, the Prev key on the linked page
        assertEquals("1001,1002,Next", scale.query("setup",
            "select group_concat(case when deptnumber = -2 then description2 else cast(number as varchar) end order by row, column) from preset_key where page = 0"));
        // Navigation keys have deptnumber -2: Next sits after the PLUs at the lower right of the
        // top page, and Prev at the lower left (row 3, column 0) of the 4x4 linked page.
        assertEquals("Prev", scale.query("setup", "select description2 from preset_key where page = 2 and row = 3 and column = 0"));

        // After the earlier save, $presets.1 is Deals. Removing it leaves the top page and its
        // linked page.
        scale.type("ui.btn.setup.preset", "ui.btn.presetpages.setup.menu", "ui.btn.presetpage $presets.1", "ui.btn.remove",
            "ui.btn.popup.ok", "ui.btn.save");
        assertEquals(2L, ((Number) scale.query("setup", "select count(*) from preset_tab")).longValue());
        assertEquals(null, scale.query("setup", "select id from preset_tab where descriptionLine1 = 'Deals'"));
    }
}
