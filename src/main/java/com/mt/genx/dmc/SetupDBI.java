package com.mt.genx.dmc;

import java.util.Map;
import java.util.Vector;

/**
 * Database interface for interacting with
 * the setup data. <br>
 */
public interface SetupDBI
{
    /**
	 * Reads the device settings.
	 *
	 * @return Map of NameValue objects.
	 */
	public Map getDeviceSerialPorts() throws DataStoreException;

	/**
	 * Stores the serial device settings.
	 *
	 * @param settings a HashMap of NameValue objects.
	 */
	public void  storeSerialDeviceSettings(Map settings)
		throws DataStoreException;


    /**
     * Updates the calibration log.
     * @param theClient the calibration log
     */
    public void updateCalibrationLog( Map theClient )
        throws DataStoreException;

    /**
     * Returns the information stored in the calibration
     * log as a vector of Map(s).
     * @throws DataStoreException
     */
    public Vector getCalibrationLogData() throws DataStoreException;
}
