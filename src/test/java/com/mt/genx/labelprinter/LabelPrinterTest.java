/*
 * Drives a simulated label printer whose output and sensors are files in a temporary folder. Each
 * printed label becomes a numbered text file, and marker files stand for printer states such as
 * low stock. Printer events travel through the shared PropertyChangeEventSuite to a listener that
 * records them. The tests read the files and the recorded events to check printing, caching, low
 * stock and the peel sensor. The stock's isStripped answer follows the stripped field, which lets
 * a test switch peeling on.
 */
package com.mt.genx.labelprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.pdc.labelpkg.labels.BarcodeField;
import com.mt.genx.pdc.labelpkg.labels.Field;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LabelPrinterTest {

	/**
	 * Only these three properties are forwarded from the suite to the recording listener.
	 */
	private static final String[] EVENTS = { LabelPrinter.PROPERTY_LABEL_PRINTED, LabelPrinter.PROPERTY_LOW_STOCK,
			LabelPrinter.PROPERTY_SENSOR_BLOCKED };

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File folder;
	private AbstractLabelPrinter printer;
	private boolean stripped;
	/**
	 * Sensor events can arrive on the poll thread, so the list is a synchronized Vector.
	 */
	private List events = new Vector();
	private PropertyChangeListener listener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			events.add(evt);
		}
	};

	@Before
	public void setUp() throws Exception {
		folder = temp.getRoot();
		// The tests find label files and place sensor files in this folder.
		System.setProperty(AbstractLabelPrinter.PROPERTY_SIMULATED_FOLDER, folder.getPath());
		printer = new AbstractLabelPrinter("LabelPrinter", "USB", true, 1, 8, 8) {
		};
		// isStripped reads the field on every call, so a test can turn peeling on after setup.
		printer.setStock(new Stock() {
			public int getLabelLength() { return 603; }
			public void setLabelLength(int length) { }
			public int getLabelWidth() { return 640; }
			public int getSizeId() { return 1; }
			public boolean isContinuous() { return false; }
			public boolean isStripped() { return stripped; }
		});
		printer.addPropertyChangeListener(PropertyChangeEventSuite.getInstance());
		// The suite is shared across tests, so tearDown removes this listener again.
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(listener, EVENTS);
		printer.setOnline();
	}

	@After
	public void tearDown() {
		printer.setOffline();
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(listener, EVENTS);
	}

	private LabelFormat label(String description, String barcode) {
		LabelFormat format = new LabelFormat("By Weight 1", 1, LabelFormat.BY_WEIGHT, 1);
		// The constructor arguments show up in the printed text: the test expects font 12,
		// direction 0, top 40, left 30, width 50 and height 1 for this field.
		Field desc = new Field(Field.FN_DESC, 12, 0, 40, 30, 50, 1, 0, 0);
		desc.setData(description);
		Field hidden = new Field(Field.FN_TARE, 12, 0, 80, 30, 10, 1, 0, 0);
		hidden.setData("0.05 lb");
		// The field is hidden, so its text "0.05 lb" must not appear in the printed file.
		hidden.setVisible(false);
		BarcodeField code = new BarcodeField(Field.FN_BARCODE, 12, 0, 300, 30, 200, 100, 0, 0);
		code.setType(0);
		code.setData(barcode);
		format.addField(desc);
		format.addField(hidden);
		format.addField(code);
		return format;
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder, name).toPath()));
	}

	private PropertyChangeEvent last(String property) {
		// Scans from the newest event backwards, so the latest value of the property wins; null
		// means the property was never reported.
		for (int i = events.size() - 1; i >= 0; i--) {
			PropertyChangeEvent evt = (PropertyChangeEvent) events.get(i);
			if (evt.getPropertyName().equals(property)) {
				return evt;
			}
		}
		return null;
	}

	/** waits for the sensors' poll thread to deliver the event */
	private void assertReported(String property, Boolean value) throws InterruptedException {
		// Forty tries of 50 ms allow about two seconds. The final assertion shows null when no
		// event of that property arrived at all.
		for (int i = 0; i < 40 && (last(property) == null || !value.equals(last(property).getNewValue())); i++) {
			Thread.sleep(50);
		}
		assertEquals(value, last(property) == null ? null : last(property).getNewValue());
	}

	@Test
	public void printWritesTheVisibleNodesAndReportsTheLabel() throws Exception {
		printer.print(label("Ground Beef", "201234006245"));

		// The first print in a fresh folder is written as printer1-000001.txt.
		String text = read("printer1-000001.txt");
		assertTrue(text, text.contains("text font 12 direction 0 field 18 top 40 left 30 width 50 height 1: Ground Beef"));
		assertTrue(text, text.contains("barcode type 0 field 17 top 300 left 30 width 200 height 100: 201234006245"));
		assertFalse(text, text.contains("0.05 lb"));
		assertEquals(printer, last(LabelPrinter.PROPERTY_LABEL_PRINTED).getSource());

		try {
			// Only the last character differs, and it is not a digit. The label must be rejected
			// before anything is written, as the missing second file shows.
			printer.print(label("Ground Beef", "20123400624X"));
			fail("invalid UPC data printed");
		} catch (InvalidBarcodeDataException expected) {
		}
		assertFalse(new File(folder, "printer1-000002.txt").exists());
	}

	@Test
	public void cachedLabelPrintsOnContinue() throws Exception {
		// Caching writes nothing until printContinue is called.
		printer.cacheLabel(label("Pork Chops", "201235003995"));
		assertFalse(new File(folder, "printer1-000001.txt").exists());

		printer.printContinue();
		assertTrue(read("printer1-000001.txt").contains("Pork Chops"));
		assertTrue(last(LabelPrinter.PROPERTY_LABEL_PRINTED) != null);
	}

	@Test
	public void lowStockReachesTheListenersAndStopsPrinting() throws Exception {
		File lowStock = new File(folder, "printer1.lowstock");
		// The presence of this marker file stands for low stock.
		lowStock.createNewFile();
		try {
			printer.print(label("Ground Beef", "201234006245"));
			fail("printed with low stock");
		} catch (LowStockException expected) {
		}
		assertReported(LabelPrinter.PROPERTY_LOW_STOCK, Boolean.TRUE);
		// The refused print reported no label.
		assertTrue(last(LabelPrinter.PROPERTY_LABEL_PRINTED) == null);

		lowStock.delete();
		// Forces a sensor check instead of waiting for the poll.
		printer.pollSensors();
		assertReported(LabelPrinter.PROPERTY_LOW_STOCK, Boolean.FALSE);
		printer.print(label("Ground Beef", "201234006245"));
		// The refused print did not use up a number, so this label is still 000001.
		assertTrue(new File(folder, "printer1-000001.txt").exists());
	}

	@Test
	public void peeledLabelMustBeTakenBeforeTheNext() throws Exception {
		stripped = true;
		// With a stripped stock the printed label stays on the sensor, which is reported as
		// blocked.
		printer.print(label("Ground Beef", "201234006245"));
		assertEquals(Boolean.TRUE, last(LabelPrinter.PROPERTY_SENSOR_BLOCKED).getNewValue());

		try {
			printer.print(label("Ground Beef", "201234006245"));
			fail("printed over a label not taken");
		} catch (LabelNotTakenException expected) {
			// The refusal comes before printing, so labelWasPrinted is false.
			assertFalse(expected.labelWasPrinted());
		}

		new File(folder, "printer1-000001.txt").delete(); // the label is taken
		printer.pollSensors();
		assertReported(LabelPrinter.PROPERTY_SENSOR_BLOCKED, Boolean.FALSE);
		printer.print(label("Ground Beef", "201234006245"));
		// The second printed label gets the next number, 000002.
		assertTrue(new File(folder, "printer1-000002.txt").exists());
	}
}
