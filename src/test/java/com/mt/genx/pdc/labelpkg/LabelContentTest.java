package com.mt.genx.pdc.labelpkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Service scale, mode "service, weight change required": item-database data reach the label of a by-weight PLU
 * that uses label style 1 ("By Weight Extra"): a nutrition facts label from printer 1's nutrifact format before
 * the item label, extra text, grade, linked and satellite graphics, and special prices (percentage discount,
 * member price) as member total price and savings; a reflash sends the satellite graphic to the printer.
 */
public class LabelContentTest
{
    /**
     * One scale and one set of item data shared by all tests; print is synchronized so label
     * counts do not mix.
     */
    private static ScaleTestSupport scale;

    @BeforeClass
    public static void startScale() throws Exception
    {
        scale = new ScaleTestSupport("Service Scale Demo");
        scale.start();
        // In this mode each print needs a weight change, so print zeroes the platter before
        // weighing.
        scale.serviceMode();
        scale.sql("item", "INSERT INTO grade (grade_no, name) VALUES (1, 'USDA Choice')");
        scale.sql("item", "INSERT INTO extratext (text_no, extra_text) VALUES (1, STRINGTOUTF8('Ingredients: beef, salt.'))");
        // The image bytes are not checked; labels show only the graphic's number and name.
        scale.sql("item", "INSERT INTO linked_graphic (graphic_no, name, image) VALUES (1, 'Cow', X'0102')");
        scale.sql("item", "INSERT INTO satellite_graphic (graphic_no, name, image) VALUES (1, 'Farm', X'0304')");
        // Values come back on the nutrition label with units: total_fat_g 17 as 17g, total_fat_p
        // 26 as 26%.
        scale.sql("item", "INSERT INTO nutrifact (nutrifact_no, nf_template, label_format, serving_size_type, serving_size_text,"
            + " servings_per_conta, calories, total_fat_g, total_fat_p, protein_g)"
            + " VALUES (1, 0, 1, '2', '4 oz (113g)', '4', '250', '17', '26', '22')");
        // label_style_8360 1 selects "By Weight Extra"; sat_graphic_8360 1 is the Farm graphic
        // reflashed below.
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc, grade_no,"
            + " text_no, graphic_no, sat_graphic_8360, nutrifact_no, label_style_8360) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99, 1, 1, 1, 1, 1, 1)");
        // special_price_type 1 with special_price 10 is a 10 % discount.
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc,"
            + " special_price_type, special_price, label_style_8360) VALUES (1, 1, 1002, 'Sirloin', 0, 8.00, 1, 10, 1)");
        // special_price_type 5 with 3.50 is a member price of 3.50 per lb.
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc,"
            + " special_price_type, special_price, label_style_8360) VALUES (1, 1, 1003, 'Pork Chops', 0, 4.00, 5, 3.50, 1)");
        // The reflash runs before any print so the satellite graphic is already on the printer.
        scale.type("ui.btn.setup", "ui.btn.printersetup", "ui.btn.reflash", "ui.btn.popup.ok", "ui.btn.cancel");   // satellite graphics to the printer
    }

    /** Chooses the PLU on an empty platter, weighs and presses print; returns the labels printed. */
    private static synchronized List<String> print(int plu, String weight) throws Exception
    {
        // Counts files already present so only this print's labels are returned.
        int before = scale.labels().length;
        scale.weigh("0");
        // Return goes back to the main screen before the PLU is chosen.
        scale.type("ui.btn.return", "ui.btn.keypad.enter " + plu);
        scale.weigh(weight);
        scale.type("ui.btn.print");
        // Gives the printers time to write their files.
        Thread.sleep(500);
        File[] labels = scale.labels();
        List<String> printed = new ArrayList<String>();
        for (int i = before; i < labels.length; i++)
            printed.add(new String(Files.readAllBytes(labels[i].toPath())));
        return printed;
    }

    /** Whether the label has a text of field type n holding the amount (after the locale's currency sign). */
    private static boolean has(String label, int n, String amount)
    {
        // The dot is escaped to match literally and \D? allows one currency sign; has(label, 7,
        // "4.99") matches "field 7 top ...: 4.99" with or without a sign.
        return label.matches("(?s).*\\ntext [^\\n]* field " + n + " top [^\\n]*: \\D?" + amount.replace(".", "\\.") + "\\n.*");
    }

    @Test
    public void nutritionFactsExtraTextGradeAndGraphics() throws Exception
    {
        List<String> labels = print(1001, "1.250");
        assertEquals(labels.toString(), 2, labels.size());
        String nf = labels.get(0);
        assertTrue(nf, nf.startsWith("label Nutrifact, NF number 1 format 8 "));
        assertTrue(nf, nf.contains(": Nutrition Facts\n") && nf.contains(": 4 oz (113g)\n") && nf.contains(": 250\n")
            && nf.contains(": 17g\n") && nf.contains(": 26%\n") && nf.contains(": 22g\n"));
        String label = labels.get(1);
        assertTrue(label, label.startsWith("label By Weight Extra format 13 ") && label.contains(": Ground Beef"));
        assertTrue(label, label.contains("field 19 top 80 left 20 width 260 height 30: USDA Choice\n"));
        assertTrue(label, label.contains("field 20 top 110 left 20 width 540 height 30: Ingredients: beef, salt.\n"));
        assertTrue(label, label.contains("image 1: linked_graphic") && label.contains(" field 0 top 200 left 20 "));
        assertTrue(label, label.contains("image 1: Farm field 2 top 330 left 20 "));
        // 1.25 lb x 3.99 = 4.9875, printed as 4.99 in field 7.
        assertTrue(label, label.contains(": 1.25 lb\n") && has(label, 7, "4.99"));
        // One transaction per print; the nutrition label adds none.
        assertEquals(1L, ((Number) scale.query("item", "select count(*) from transactions where plu_no = 1001")).longValue());
    }

    @Test
    public void specialPricesGiveMemberPriceAndSavings() throws Exception
    {
        // 10 % off: 12.00 - 1.20
        String discount = print(1002, "1.500").get(0);
        // Field 7 is the total, 30 the member total, 31 the savings: 1.500 lb x 8.00 = 12.00.
        assertTrue(discount, has(discount, 7, "12.00"));
        assertTrue(discount, has(discount, 30, "10.80"));
        assertTrue(discount, has(discount, 31, "1.20"));
        // Sirloin has no grade, so field 19 is absent.
        assertFalse(discount, discount.contains("field 19 "));

        // member price 3.50/lb for 2 lb: 7.00 instead of 8.00
        String member = print(1003, "2.000").get(0);
        // 2.000 lb x 4.00 = 8.00 is the regular total; the member price adds a "Member Price"
        // line.
        assertTrue(member, has(member, 7, "8.00") && member.contains(": Member Price\n"));
        assertTrue(member, has(member, 30, "7.00"));
        assertTrue(member, has(member, 31, "1.00"));
    }
}
