package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.pdc.plupkg.Graphic;
import java.beans.PropertyChangeEvent;
import org.junit.Test;

/**
 * Preset keys (top.setup.presets, preset.wizard.configpreset.1/.2, popup.lookup.plu): a PLU found by number and
 * one found by description go on keys of a custom page, with descriptions, an alternate description and a graphic;
 * a key is swapped and one removed; save stores preset_* rows, and on top.main the key selects its PLU.
 */
public class PresetKeysTest
{
    @Test
    public void keysAreConfiguredSavedAndSelectThePlu() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        // Two PLUs in department 1: 1001 is looked up by number and 1002 by description ("Pork").
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1002, 'Pork Chops', 0, 4.99)");

        // a custom graphical page, then PLU 1001 by number on its first key, with a description, an alternate one and a graphic
        scale.type("ui.btn.setup", "ui.btn.setup.preset", "ui.btn.presetpages.setup.menu", "ui.btn.add",
            "set setup.preset.pageformat Graphical Page", "ui.btn.next", "set setup.preset.pagetype Custom", "ui.btn.next", "ui.btn.done",
            "ui.btn.presetpage $presets.0", "ui.btn.preset $keys.0", "ui.btn.add", "ui.btn.lookup.a.plu",
            "ui.btn.lookup.plu.by.no", "keys 1 0 0 1 enter", "ui.btn.save $lookup.pludata.0", "ui.btn.next",
            "set preset.key.description Lean Beef", "set preset.key.altdescription Boeuf");
        // The graphic is chosen by a property event, not a typed step. It must come before "done"
        // so that it is saved with the key, as plu_2_presetImage row "beef.bmp".
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
            new PropertyChangeEvent(this, "config.preset.button.image", null, new Graphic(3, "beef.bmp", null)));
        scale.type("ui.btn.done");
        // PLU 1002 by description on the second key
        scale.type("ui.btn.presetpage $presets.0", "ui.btn.preset $keys.1", "ui.btn.add", "ui.btn.lookup.a.plu",
            "ui.btn.lookup.plu.by.desc", "set lookup.plu.desc.search.criteria Pork", "ui.btn.save $lookup.pludata.0",
            "ui.btn.next", "ui.btn.done");
        // swap the first key with the fourth, remove the second
        scale.type("ui.btn.presetpage $presets.0", "ui.btn.preset $keys.0", "ui.btn.swap", "ui.btn.preset $keys.3",
            "ui.btn.presetpage $presets.0", "ui.btn.preset $keys.1", "ui.btn.remove", "ui.btn.popup.ok", "ui.btn.save");
        // A successful save ends on top.setup, coming from its menu.
        assertTrue(scale.screen(), scale.screen().endsWith("top.setup top.setup.menu\ntop top.setup\n"));

        // Only one key is left: the one that held PLU 1002 was removed.
        assertEquals(1L, ((Number) scale.query("setup", "select count(*) from preset_key")).longValue());
        // The swap moved PLU 1001 from key 0 to key 3's place, which is row 0, column 3.
        assertEquals("1001,0,3, 1001,Lean Beef,Boeuf", scale.query("setup",
            "select concat_ws(',', number, row, column, description1, description2, altDescription2) from preset_key"));
        assertEquals("beef.bmp", scale.query("setup", "select image_name from plu_2_presetImage where plu_no = 1001"));

        // On top.main the first preset key opens the edit screen of the PLU it holds.
        scale.type("ui.btn.return", "ui.btn.preset $presets.0");
        assertTrue(scale.screen(), scale.screen().contains("top top.pluedit {plu_no=1001, dept_no=1,"));
    }
}
