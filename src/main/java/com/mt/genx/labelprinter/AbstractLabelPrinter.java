/*
 * Simulates a label printer by writing each printed label as a text file and by treating files in
 * the same folder as the low-stock and label-taken sensors. print and printContinue both go
 * through printCopies, which writes one file per copy through writeLabel and nextLabelFile.
 * pollSensors, run by the thread started in setOnline and again by each checkReady, turns those
 * sensor files into the lowStock and sensorBlocked state and fires PropertyChange events on every
 * change. The cached label, the cancel flag and the sensor state are shared between threads and
 * are changed only while holding the printer's monitor, and listeners are always notified after
 * that lock is released.
 */
package com.mt.genx.labelprinter;

import com.mt.genx.labelprinter.label.BarcodeNode;
import com.mt.genx.labelprinter.label.FieldNode;
import com.mt.genx.labelprinter.label.GraphicsNode;
import com.mt.genx.labelprinter.label.ImageNode;
import com.mt.genx.labelprinter.label.PrintableLabel;
import com.mt.genx.labelprinter.label.TextNode;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.comm.PortInUseException;

/**
 * The logic all label printers share: settings, stock, on/off line, the label held
 * in the printer, the sensors and the events to the listeners.
 * <p>
 * The printing device is simulated: each printed label is written node by node to one
 * text file in the folder named by the System property {@code labelprinter.simulated.folder}
 * (default {@code labels/}), named {@code printer<number>-<count>.txt}. The simulated sensors
 * are files in the same folder:
 * <ul>
 * <li>with stripped (peel-off) stock the last label waits on the label-taken sensor until
 * its file is removed from the folder (the label is taken);</li>
 * <li>the stock is low while a file {@code printer<number>.lowstock} exists.</li>
 * </ul>
 */
public abstract class AbstractLabelPrinter implements LabelPrinter {

	/**
	 * Read again on every getFolder call, so changing the property at run time sends later label
	 * and sensor files to the new folder.
	 */
	public static final String PROPERTY_SIMULATED_FOLDER = "labelprinter.simulated.folder";

	/** printer dots per 0.1 mm of the label */
	private static final float DOTS_PER_UNIT = 0.8f;

	/**
	 * Static, so calling simulatePrinters on any one printer marks every instance; here it only
	 * changes the text returned by getFirmwareVersion.
	 */
	private static boolean simulated = false;

	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private String name;
	private String serialPort;
	private boolean configured;
	private boolean initialized;
	/**
	 * Volatile because checkReady and the calibrate methods read it without taking the lock.
	 */
	private volatile boolean online;
	private Stock stock;
	private int printSpeed;
	private int printContrast;
	private int labelSeparationTolerance;
	private Double conveyorSpeed = new Double(0);
	private Double labelOffset = new Double(0);
	private boolean enable710Manual;
	private boolean enableDaygloManual;
	private boolean graphicMode;
	/**
	 * Replaced as a whole by sendGraphicImages; writeLabel checks image names against its keys.
	 */
	private Map graphicImages = new HashMap();

	private PrintableLabel cachedLabel;
	private boolean cancelled;
	/**
	 * -1 means the folder has not yet been scanned for this printer's highest label number.
	 */
	private int labelCount = -1;

	private boolean lowStock;
	private boolean sensorBlocked;
	/**
	 * The file of the last label printed on stripped stock; the sensor stays blocked until that
	 * file is deleted.
	 */
	private File labelOnSensor;
	/**
	 * Its identity also acts as the stop flag: the poll loop runs only while this field still
	 * points at its own thread.
	 */
	private volatile Thread sensorThread;

	protected AbstractLabelPrinter(String name, String comport, boolean configured, int speed, int darkness,
			int tolerance) {
		this.name = name;
		this.serialPort = comport;
		this.configured = configured;
		this.printSpeed = speed;
		this.printContrast = darkness;
		this.labelSeparationTolerance = tolerance;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void cacheLabel(PrintableLabel label) throws PrinterMalfunctionException, LowStockException,
			LabelNotTakenException {
		// Ready checks run before the label is stored, but barcodes are not checked here, unlike
		// in print.
		checkReady();
		synchronized (this) {
			cachedLabel = label;
		}
	}

	public void print(PrintableLabel label) throws PrinterMalfunctionException, LowStockException,
			LabelNotTakenException, InvalidBarcodeDataException {
		checkReady();
		checkBarcodes(label);
		// Clearing the flag here stops an earlier cancelPrinting from suppressing this job; a
		// cancel from another thread during printCopies still stops it before the next copy.
		synchronized (this) {
			cancelled = false;
		}
		printCopies(label);
	}

	public void printContinue() {
		PrintableLabel label;
		// Taking and clearing the cached label in one locked step means a second printContinue
		// prints nothing.
		synchronized (this) {
			label = cachedLabel;
			cachedLabel = null;
			cancelled = false;
		}
		if (label != null) {
			try {
				// No ready check is done before printing, and failures are only logged because
				// this method cannot throw.
				printCopies(label);
			} catch (PrinterMalfunctionException ex) {
				Logger.getInstance().log(30, 40, getName() + ": " + ex.getMessage());
			}
		}
	}

	public void printTest() {
		try {
			// Uses nextLabelFile, so a test print takes up a number in the same sequence as real
			// labels.
			PrintWriter out = new PrintWriter(new FileWriter(nextLabelFile()));
			out.println("test label");
			out.println("speed " + printSpeed + " darkness " + printContrast + " tolerance "
					+ labelSeparationTolerance + " graphic mode " + graphicMode);
			out.close();
		} catch (IOException ex) {
			Logger.getInstance().log(30, 40, getName() + ": test print failed: " + ex.getMessage());
		}
	}

	public synchronized void cancelPrinting() {
		cancelled = true;
		cachedLabel = null;
	}

	public synchronized void clearLabel() {
		cachedLabel = null;
	}

	public void conveyOnly() {
		// the simulated conveyor moves the package on without a label: nothing to record
	}

	public void loadLabels() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException {
		checkReady();
	}

	public synchronized void reset() {
		cachedLabel = null;
		cancelled = false;
	}

	public void reflashPrinter(Map graphics) {
		reset();
		sendGraphicImages(graphics);
	}

	public synchronized void sendGraphicImages(Map images) {
		graphicImages = new HashMap(images);
	}

	public void sendPrinterConfig() {
		// the simulated device takes the settings with each label (see the label file's header)
	}

	public void simulatePrinters() {
		simulated = true;
	}

	public boolean calibrateBothSensors() {
		// True means the calibration failed, so calibration only succeeds while the printer is off
		// line.
		return !online;
	}

	public boolean calibrateGapSensor() {
		return !online;
	}

	public float measureLabel() {
		if (stock == null || stock.isContinuous()) {
			return 0f;
		}
		// The label length is stored in 0.1 mm, so a length of 850 gives 85.0 mm; continuous stock
		// or no stock at all gives 0.
		return stock.getLabelLength() / 10f;
	}

	public String getFirmwareVersion() {
		return (simulated ? "simulated " : "") + getPrinterName();
	}

	public int getFontHeight(int height, int font) {
		int dots;
		switch (font) {
		case 11:
			dots = 15;
			break;
		case 13:
			dots = 22;
			break;
		case 14:
		case 15:
			dots = 26;
			break;
		case 16:
			dots = 39;
			break;
		case 17:
			dots = 35;
			break;
		default:
			dots = 19;
		}
		// The dots per line are multiplied by the line count in int arithmetic and then divided by
		// 0.8 dots per 0.1 mm; for font 13 and 2 lines, 2 * 22 = 44, and 44 / 0.8 = 55.
		return Math.round(height * dots / DOTS_PER_UNIT);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrinterName() {
		return getClass().getSimpleName();
	}

	public String getSerialPort() {
		return serialPort;
	}

	public void setSerialPort(String port) {
		serialPort = port;
	}

	public Stock getStock() {
		return stock;
	}

	public void setStock(Stock stock) {
		this.stock = stock;
	}

	public boolean isConfigured() {
		return configured;
	}

	public void setConfigured(boolean configured) {
		this.configured = configured;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public synchronized void setOnline() throws IllegalDeviceConfiguration, PortInUseException {
		online = true;
		// A sensor thread that is still running is reused, so calling setOnline twice does not
		// start a second poller.
		if (sensorThread == null) {
			sensorThread = new Thread(getName() + " sensors") {
				public void run() {
					// Once setOffline clears the field, or a later setOnline replaces it, this
					// thread makes at most one more poll and then exits.
					while (sensorThread == this) {
						pollSensors();
						try {
							Thread.sleep(250);
						} catch (InterruptedException ex) {
							return;
						}
					}
				}
			};
			// A daemon thread, so it does not keep the JVM running.
			sensorThread.setDaemon(true);
			sensorThread.start();
		}
	}

	public synchronized void setOffline() {
		online = false;
		// Only clears the field; the thread notices on its next check, at most about 250 ms later.
		sensorThread = null;
	}

	public Double getConveyorSpeed() {
		return conveyorSpeed;
	}

	public void setConveyorSpeed(Double speed) {
		conveyorSpeed = speed;
	}

	public Double getLabelOffset() {
		return labelOffset;
	}

	public void setLabelOffset(Double offset) {
		labelOffset = offset;
	}

	public boolean getEnable710Manual() {
		return enable710Manual;
	}

	public void setEnable710Manual(boolean enable) {
		enable710Manual = enable;
	}

	public boolean getEnableDaygloManual() {
		return enableDaygloManual;
	}

	public void setEnableDaygloManual(boolean enable) {
		enableDaygloManual = enable;
	}

	public int getLabelSeparartionTolerance() {
		return labelSeparationTolerance;
	}

	public void setLabelSeparartionTolerance(int tolerance) {
		labelSeparationTolerance = tolerance;
	}

	public double getMaxPeelLength() {
		return 99.9D;
	}

	public int getPrintContrast() {
		return printContrast;
	}

	public void setPrintDensity(int darkness) {
		printContrast = darkness;
	}

	public int getPrintSpeed() {
		return printSpeed;
	}

	public void setPrintSpeed(int speed) {
		printSpeed = speed;
	}

	public void setGraphicMode(boolean graphic) {
		graphicMode = graphic;
	}

	/**
	 * Reads the simulated sensors and reports each change to the listeners.
	 */
	protected void pollSensors() {
		// Checking for the file happens outside the lock, and only the comparison with the last
		// reported state is made atomic.
		boolean low = new File(getFolder(), "printer" + getPrinterNumber() + ".lowstock").exists();
		boolean lowChanged;
		boolean blocked;
		boolean blockedChanged;
		synchronized (this) {
			lowChanged = low != lowStock;
			lowStock = low;
			// Deleting the last stripped label's file counts as the label being taken.
			if (labelOnSensor != null && !labelOnSensor.exists()) {
				labelOnSensor = null;
			}
			blocked = labelOnSensor != null;
			blockedChanged = blocked != sensorBlocked;
			sensorBlocked = blocked;
		}
		// Events fire outside the lock, so a listener that calls back into the printer does not
		// run while holding its monitor.
		if (lowChanged) {
			listeners.firePropertyChange(PROPERTY_LOW_STOCK, Boolean.valueOf(!low), Boolean.valueOf(low));
		}
		if (blockedChanged) {
			listeners.firePropertyChange(PROPERTY_SENSOR_BLOCKED, Boolean.valueOf(!blocked), Boolean.valueOf(blocked));
		}
	}

	private void checkReady() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException {
		if (!online) {
			throw new PrinterMalfunctionException(getName() + " is off line");
		}
		// Polling here gives fresh sensor state even if no sensor thread is running.
		pollSensors();
		boolean low;
		boolean blocked;
		synchronized (this) {
			low = lowStock;
			blocked = sensorBlocked;
		}
		// Low stock is checked before a waiting label, so low stock wins when both hold.
		if (low) {
			throw new LowStockException(getName() + ": label stock is low");
		}
		if (blocked) {
			// printed is false because the check runs before anything is printed.
			throw new LabelNotTakenException(getName() + ": please take the label", false);
		}
	}

	private void checkBarcodes(PrintableLabel label) throws InvalidBarcodeDataException {
		Iterator i = label.getFields().iterator();
		while (i.hasNext()) {
			Object node = i.next();
			if (node instanceof BarcodeNode && ((BarcodeNode) node).isVisible()
					&& ((BarcodeNode) node).getType() != 2) {
				String data = text((BarcodeNode) node);
				if (data.length() == 0 || !data.matches("[0-9]+")) {
					throw new InvalidBarcodeDataException(getName() + ": invalid barcode data \"" + data + "\"");
				}
			}
		}
	}

	private void printCopies(PrintableLabel label) throws PrinterMalfunctionException {
		// A quantity of zero or less prints nothing. If copy 2 of 3 fails to be written, copy 1
		// stays printed and the exception ends the loop.
		for (int copy = 1; copy <= label.getQuantity(); copy++) {
			boolean blockedNow = false;
			synchronized (this) {
				if (cancelled) {
					return;
				}
				File file;
				try {
					file = writeLabel(label, copy);
				} catch (IOException ex) {
					throw new PrinterMalfunctionException(getName() + ": " + ex.getMessage());
				}
				// With stripped stock, labelOnSensor then points at the newest copy only, so
				// deleting just that copy's file unblocks the sensor.
				if (stock != null && stock.isStripped()) {
					labelOnSensor = file;
					// True only when the sensor goes from free to blocked, so listeners get a
					// single event for each blocked period.
					blockedNow = !sensorBlocked;
					sensorBlocked = true;
				}
			}
			listeners.firePropertyChange(new PropertyChangeEvent(this, PROPERTY_LABEL_PRINTED, null, label));
			if (blockedNow) {
				listeners.firePropertyChange(PROPERTY_SENSOR_BLOCKED, Boolean.FALSE, Boolean.TRUE);
			}
		}
	}

	private File writeLabel(PrintableLabel label, int copy) throws IOException {
		File file = nextLabelFile();
		PrintWriter out = new PrintWriter(new FileWriter(file));
		out.println("label " + label.getName() + " format " + label.getNumber() + " copy " + copy + " of "
				+ label.getQuantity() + " printer " + getName() + " (" + getFirmwareVersion() + ")");
		if (stock != null) {
			out.println("stock " + stock + " length " + stock.getLabelLength() + " width " + stock.getLabelWidth()
					+ (stock.isContinuous() ? " continuous" : "") + (stock.isStripped() ? " stripped" : "")
					+ " speed " + printSpeed + " darkness " + printContrast);
		}
		Iterator i = label.getFields().iterator();
		while (i.hasNext()) {
			Object node = i.next();
			// Nodes that are not FieldNodes, and hidden fields, leave no line in the file.
			if (!(node instanceof FieldNode) || !((FieldNode) node).isVisible()) {
				continue;
			}
			FieldNode field = (FieldNode) node;
			String place = " field " + field.getFieldNumber() + " top " + field.getTopPosition() + " left "
					+ field.getLeftPosition() + " width " + field.getWidth() + " height " + field.getHeight();
			if (node instanceof BarcodeNode) {
				out.println("barcode type " + ((BarcodeNode) node).getType() + place + ": " + text(field));
			} else if (node instanceof TextNode) {
				TextNode textNode = (TextNode) node;
				out.println("text font " + textNode.getFont() + " direction " + textNode.getDirection() + place
						+ ": " + text(field).replace("\r", "").replace("\n", "\\n"));
			} else if (node instanceof ImageNode) {
				ImageNode image = (ImageNode) node;
				// When the image has no name, its LF graphic name is used both for display and for
				// the lookup in the loaded images.
				String imageName = image.getName() != null ? image.getName() : image.getLFGraphicName();
				out.println("image " + imageName + (graphicImages.containsKey(imageName) ? "" : " (not in printer)")
						+ place);
			} else if (node instanceof GraphicsNode) {
				out.println("graphic type " + ((GraphicsNode) node).getType() + place);
			} else {
				out.println("field" + place + ": " + text(field));
			}
		}
		out.close();
		return file;
	}

	/** @return the file for the next label of this printer */
	private File nextLabelFile() {
		File folder = getFolder();
		// Creates the folder on first use, so it does not need to exist beforehand.
		folder.mkdirs();
		String prefix = "printer" + getPrinterNumber() + "-";
		// Starting from the highest existing number lets the count carry on across restarts; for
		// example, an existing printer1-000041.txt makes the next file printer1-000042.txt.
		if (labelCount < 0) {
			labelCount = 0;
			String[] names = folder.list();
			for (int i = 0; i < names.length; i++) {
				if (names[i].startsWith(prefix) && names[i].endsWith(".txt")) {
					try {
						labelCount = Math.max(labelCount,
								Integer.parseInt(names[i].substring(prefix.length(), names[i].length() - 4)));
					} catch (NumberFormatException ex) {
					}
				}
			}
		}
		labelCount++;
		// Zero-padded to six digits so the file names sort in print order.
		return new File(folder, prefix + new DecimalFormat("000000").format(labelCount) + ".txt");
	}

	private File getFolder() {
		return new File(System.getProperty(PROPERTY_SIMULATED_FOLDER, "labels/"));
	}

	/** @return 2 for the Dayglo printer, 3 for the bottom printer, otherwise 1 */
	private int getPrinterNumber() {
		// Depends on the current name, so a later setName also changes the file prefix and the
		// low-stock file that are used.
		if ("DaygloPrinter".equals(name)) {
			return 2;
		} else if ("BottomPrinter".equals(name)) {
			return 3;
		}
		return 1;
	}

	private static String text(FieldNode field) {
		// Null field data counts as an empty string.
		return field.getData() == null ? "" : new String(field.getData());
	}
}
