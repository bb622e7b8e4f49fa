/*
 * Declares the operations the program uses to drive a weighing device: listener registration for
 * weight and tare events, setup load and save through a key-value map, type and calibration
 * control, online state, and tare, zero and stable-reading commands, which AbstractLoadCell
 * implements.
 */
package com.mt.genx.loadcell;

import com.mt.genx.util.comm.IllegalDeviceConfiguration;
import com.mt.genx.util.comm.NoResponseFromDeviceException;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Map;

import javax.comm.PortInUseException;

/**
 * A load cell (weighing device) of the scale. The concrete class is named
 * in the setup database (lctype_ri.class) and created by name, so each
 * implementation has a public no-argument constructor and gets its
 * settings through initialize().
 */
public interface LoadCell
{
    void addPropertyChangeListener(PropertyChangeListener listener);

    void initialize(Map settings);

    Map getHashMap();

    LoadCellViewable getLoadCellData();

    /**
     * In AbstractLoadCell any type other than NO_LOADCELL leaves the cell uncalibrated; without a
     * calibration listener this throws at once.
     */
    void setLoadCellType(LoadCellType type) throws NotCalibratedException;

    void setSerialPort(String port);

    void setOnline() throws IllegalDeviceConfiguration, PortInUseException;

    void setOffline();

    boolean isOnline();

    boolean isLoadCellConnected();

    void shutDown();

    void calibrate();

    void calibrationButtonPress() throws NotCalibratedException;

    void setCalibrationListener(CalibrationListener listener);

    void removeCalibrationListener();

    void loadCellSetupEntry();

    void loadCellSetupExit();

    void pollInfoBlk();

    void setFilterLevel(String level) throws IOException, NoResponseFromDeviceException, InvalidResponseException;

    void clearTare() throws IllegalTareOperationException, UnableToSetTareException;

    void clearPlatterTare() throws IllegalTareOperationException, UnableToSetTareException;

    void platterTare() throws IllegalTareOperationException, UnableToSetTareException;

    void keyBoardTare(double tare) throws IllegalTareOperationException, UnableToSetTareException;

    /**
     * Unlike the other tare calls, a refused tare here is an unchecked IllegalArgumentException in
     * AbstractLoadCell.
     */
    void presetTare(double tare1, double tare2, int tareToUse);

    void grossMode();

    /**
     * AbstractLoadCell returns false while the weight is moving or beyond 2% of capacity.
     */
    boolean systemZero();

    void takeWeightReading();

    void setMinPrintIncrement(double increment);

    void proportionalTare(double tare1, double factor, int tareToUse);
}
