package com.mt.genx.labelprinter;

import com.mt.genx.labelprinter.label.PrintableLabel;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;

import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.comm.PortInUseException;

/**
 * A label printer. It reports to its listeners:
 * <ul>
 * <li>{@link #PROPERTY_LABEL_PRINTED} for each label printed (source: the printer),</li>
 * <li>{@link #PROPERTY_LOW_STOCK} with Boolean true when the stock runs low, false when restored,</li>
 * <li>{@link #PROPERTY_SENSOR_BLOCKED} with Boolean true while a label waits on the
 * label-taken sensor, false when it was taken.</li>
 * </ul>
 */
public interface LabelPrinter {

	String PROPERTY_LABEL_PRINTED = "labelprinter.label.printed";
	String PROPERTY_LOW_STOCK = "labelprinter.lowstock";
	String PROPERTY_SENSOR_BLOCKED = "labelprinter.sensorblocked";

	void addPropertyChangeListener(PropertyChangeListener listener);

	/** Sends the label to the printer and keeps it there until {@link #printContinue()}. */
	void cacheLabel(PrintableLabel label) throws PrinterMalfunctionException, LowStockException, LabelNotTakenException;

	void print(PrintableLabel label) throws PrinterMalfunctionException, LowStockException, LabelNotTakenException,
			InvalidBarcodeDataException;

	/** Prints the cached label. */
	void printContinue();

	void printTest();

	void cancelPrinting();

	/** Drops the label held in the printer. */
	void clearLabel();

	/** Moves the package on without a label. */
	void conveyOnly();

	/** Feeds the stock up to the first label. */
	void loadLabels() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException;

	void reset();

	void reflashPrinter(Map graphics);

	void sendGraphicImages(Map images);

	void sendPrinterConfig();

	/** Switches all printers to the simulated device. */
	void simulatePrinters();

	/** @return true if the calibration failed */
	boolean calibrateBothSensors();

	/** @return true if the calibration failed */
	boolean calibrateGapSensor();

	/** @return the length of a label in mm */
	float measureLabel();

	String getFirmwareVersion();

	/** @return the height of the given number of lines in the font, in 0.1 mm */
	int getFontHeight(int height, int font);

	String getName();

	void setName(String name);

	/** @return the printer model */
	String getPrinterName();

	String getSerialPort();

	void setSerialPort(String port);

	Stock getStock();

	void setStock(Stock stock);

	boolean isConfigured();

	void setConfigured(boolean configured);

	boolean isInitialized();

	void setInitialized(boolean initialized);

	void setOnline() throws IllegalDeviceConfiguration, PortInUseException;

	void setOffline();

	Double getConveyorSpeed();

	void setConveyorSpeed(Double speed);

	Double getLabelOffset();

	void setLabelOffset(Double offset);

	boolean getEnable710Manual();

	void setEnable710Manual(boolean enable);

	boolean getEnableDaygloManual();

	void setEnableDaygloManual(boolean enable);

	int getLabelSeparartionTolerance();

	void setLabelSeparartionTolerance(int tolerance);

	/** @return the longest peel-off length in mm */
	double getMaxPeelLength();

	int getPrintContrast();

	void setPrintDensity(int darkness);

	int getPrintSpeed();

	void setPrintSpeed(int speed);

	void setGraphicMode(boolean graphic);
}
