package com.mt.genx.pdc.labelpkg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.loadcell.WeightChangedEvent;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.setuppkg.UnitSetup;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A label that LabelFactory builds for a by-weight PLU, printed by the simulated label printer,
 * shows the description, the weight, the prices and the barcode data in the label file.
 * Setup and item databases: fresh H2 databases built from setup.sql and item.sql.
 */
public class ByWeightLabelPrintTest {

	private static final String OPTIONS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=KEY,VALUE,ROW,ROWS";

	private static void jdbc(String name) throws Exception {
		System.setProperty(name + ".driver", "org.h2.Driver");
		System.setProperty(name + ".url", "jdbc:h2:" + Files.createTempDirectory(name).toAbsolutePath() + "/" + name + OPTIONS);
		System.setProperty(name + ".user", "sa");
		System.setProperty(name + ".password", "");
	}

	@Test
	public void byWeightLabelPrintsDescriptionWeightPricesAndBarcode() throws Exception {
		File labels = Files.createTempDirectory("labels").toFile();
		System.setProperty("labelprinter.simulated.folder", labels.getPath());
		jdbc("setup");
		jdbc("item");
		System.setProperty("Scale.default.key", "DEFAULT");
		SetupFactory.create("com.mt.genx.pdc.Prepack", System.getProperties());
		SetupFactory.getInstance().getUnitSetup().setPrepackPrintAfterMotion(false);
		PLUFactory.create(System.getProperties());

		Map row = new HashMap();
		row.put("dept_no", new Integer(1));
		row.put("plu_no", new Integer(1234));
		row.put("description_1", "Ground Beef");
		row.put("plu_type", UnitSetup.PLU_TYPE_BY_WEIGHT);
		row.put("retail_sell_prc", new Double(4.99));
		PLUFactory.getInstance().storePLURecord(new Integer(1), row);

		LabelPrinter printer = SetupFactory.getInstance().getLabelPrinter();
		printer.simulatePrinters();
		printer.setStock(LabelFactory.getInstance().getPrinter1LabelStock());
		printer.addPropertyChangeListener(PropertyChangeEventSuite.getInstance());
		printer.setOnline();

		PLU plu = PLUFactory.getInstance().initializePLU(PLUFactory.getInstance().createPreliminaryPLU(1, 1, 1234));
		assertTrue(plu instanceof ByWeightPLU);
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new WeightChangedEvent(
				SetupFactory.getInstance().getLoadCell(), null, new Weight(1.25, "lb", 3), WeightChangedEvent.NET_MODE));

		printer.print(LabelFactory.getInstance().createLabelFor(plu, 1));

		File[] printed = labels.listFiles();
		assertTrue(printed.length > 0);
		File last = printed[0];
		for (int i = 1; i < printed.length; i++) {
			if (printed[i].getName().compareTo(last.getName()) > 0) {
				last = printed[i];
			}
		}
		String text = new String(Files.readAllBytes(last.toPath()));
		assertTrue(text, text.contains("Ground Beef"));
		assertTrue(text, text.contains("1.25"));   // net weight
		assertTrue(text, text.contains("4.99"));   // unit price
		assertTrue(text, text.contains("6.24"));   // total price
		String barcode = null;
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith("barcode ")) {
				barcode = lines[i].substring(lines[i].lastIndexOf(": ") + 2);
			}
		}
		assertNotNull(text, barcode);
		assertTrue(text, barcode.matches("[0-9]+") && barcode.endsWith("0624"));
	}
}
