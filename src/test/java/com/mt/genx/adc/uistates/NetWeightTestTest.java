/*
 * Fills in the net-weight test setup popup of the Prepack Controller Demo and moves on to the test
 * screen. There, each weigh and take-sample pair stores one netwgt_test row, and the export writes
 * those rows to a single CSV file. PLU 1001 (type 0) is there to be refused. PLU 2002 (type 3, net
 * weight 0.5) is the standard pack that is tested.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;

/**
 * Operations menu, net-weight test: a standard-pack test PLU (another type refused), the number of samples,
 * the container tare through popup.tare.override; each sample is stored and the export writes backup/*.csv.
 */
public class NetWeightTestTest
{
    @Test
    public void samplesOfAStandardPackAreStoredAndExported() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        // Set before start so that the export lands in scale.dir/backup, the folder listed after
        // the export.
        System.setProperty("user.dir", scale.dir.getPath());   // the export goes to user.dir/backup
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc, net_weight) VALUES (1, 1, 2002, 'Steak Pack', 3, 5.99, 0.5)");

        // $alldept.1 chooses the department, and store number 7 becomes the first column of every
        // stored sample.
        scale.type("ui.btn.operations", "ui.btn.netwgtTestSetupScreen", "set ui.btn.netwgtTestDept $alldept.1",
            "ui.touched.editrequested ui.btn.netwgtTestStoreNumber", "keys 7 enter");
        assertTrue(scale.screen(), scale.screen().contains("window.uc.controller popup.netwgtTestSetupScreen {"));

        // a by-weight PLU is refused, the standard pack taken
        scale.type("ui.touched.editrequested ui.btn.netwgtTestPLU", "keys 1 0 0 1 enter");
        assertTrue(scale.screen(), scale.screen().contains("popup.message Enter the PLU number of a standard pack PLU."));
        scale.type("ui.touched.editrequested ui.btn.netwgtTestPLU", "keys 2 0 0 2 enter",
            "ui.touched.editrequested ui.btn.netwgtTestnumberSamples", "keys 6 enter",
            "ui.touched.editrequested loadcell.tare", "keys . 0 5 enter", "ui.btn.netwgtTestScreen");
        assertTrue(scale.screen(), scale.screen().contains("popup.netwgtTestScreen {"));

        // Six gross weights, one for each of the 6 samples requested; the sixth ends the test
        // screen.
        String[] platter = {"0.560", "0.555", "0.570", "0.548", "0.562", "0.551"};
        for (int i = 0; i < platter.length; i++)
        {
            scale.weigh(platter[i]);
            scale.type("ui.btn.netwgtTestTakeSample");
        }
        assertEquals(6L, ((Number) scale.query("item", "select count(*) from netwgt_test")).longValue());
        // Sample 1: 0.560 − 0.05 = 0.51, stored beside the setup values 7, dept 1, PLU 2002, net
        // 0.5, 6 samples and container 0.05.
        assertEquals("7,1,2002,Steak Pack,0.5,6,0.05,0.51", scale.query("item",
            "select concat_ws(',', storeNumber, deptNumber, pluNumber, pluDescription, pluNetWgt, numberSamples, containerWgt, sampleWgt)"
            + " from netwgt_test where sampleNumber = 1"));
        // Sample 3: 0.570 − 0.05 = 0.52.
        assertEquals("0.52", scale.query("item", "select sampleWgt from netwgt_test where sampleNumber = 3"));
        // all samples taken: back on the setup screen
        assertTrue(scale.screen(), scale.screen().lastIndexOf("popup.netwgtTestSetupScreen {") > scale.screen().lastIndexOf("popup.netwgtTestScreen {"));

        scale.type("ui.btn.netwgtTestexportData");
        File[] csv = new File(scale.dir, "backup").listFiles();
        assertEquals(1, csv.length);
        List lines = Files.readAllLines(csv[0].toPath());
        // Eight lines: the column header at index 1 follows one leading line, and the six sample
        // lines follow the header.
        assertEquals(8, lines.size());
        assertTrue(lines.get(1).toString(), lines.get(1).toString().startsWith("StoreNumber,SampleTimeStamp,"));
        // The last line is the sixth sample: 0.551 − 0.05 = 0.50.
        assertTrue(lines.get(7).toString(), lines.get(7).toString().endsWith(",1,2002,Steak Pack,0.5,6,6,0.05,0.50"));

        // Cancel leaves the setup popup and returns to the operations screen.
        scale.type("ui.btn.cancel");
        assertTrue(scale.screen(), scale.screen().endsWith("top top.operations\n"));
    }
}
