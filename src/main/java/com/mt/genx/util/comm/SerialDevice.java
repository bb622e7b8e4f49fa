package com.mt.genx.util.comm;

import javax.comm.PortInUseException;

/**
 * A device on a serial port, driven by a SerialDriver.
 */
public interface SerialDevice
{
    void setOnline() throws IllegalDeviceConfiguration, PortInUseException;

    void setOffline();

    boolean isOnline();

    String getSerialPort();
}
