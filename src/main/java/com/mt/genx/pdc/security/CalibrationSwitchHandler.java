/*
 * On construction it creates a SerialDriver that uses this handler as its device and tries to open
 * the port at once. While the port is open, a SwitchPressed command receives the port's input
 * asynchronously. Each response it gets fires two property changes on the shared
 * PropertyChangeEventSuite. The caller controls whether the port is open through setOnline,
 * setOffline and isOnline.
 */
package com.mt.genx.pdc.security;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;
import com.mt.genx.util.comm.Response;
import com.mt.genx.util.comm.SerialDevice;
import com.mt.genx.util.comm.SerialDriver;

import java.beans.PropertyChangeEvent;

import javax.comm.PortInUseException;

/**
 * Watches the calibration switch on its serial port: any input from the port
 * is a press of the switch, which fires "cal.switch.pressed" (load cell setup
 * and selection) and "property.cal.switch.pressed" (unit setup). The states
 * that wait for the switch take the handler offline once it was pressed.
 */
public class CalibrationSwitchHandler implements SerialDevice
{
    private String serialPort;
    private SerialDriver theSerialDriver;

    public CalibrationSwitchHandler(String name)
    {
        serialPort = name;
        // The driver is created only here and is reused by every later setOnline and setOffline
        // call.
        theSerialDriver = new SerialDriver(this, 9600, 8, 1, 0);
        try
        {
            // Opening failures are logged and not rethrown, so the constructor always completes;
            // the handler may be left offline, and setOnline can be called again later.
            setOnline();
        }
        catch (IllegalDeviceConfiguration ex)
        {
            Logger.getInstance().log(30, 40, "CalibrationSwitchHandler: cannot open " + name + ": " + ex.getMessage());
        }
        catch (PortInUseException ex)
        {
            Logger.getInstance().log(30, 40, "CalibrationSwitchHandler: cannot open " + name + ": " + ex.getMessage());
        }
    }

    public void setOnline() throws IllegalDeviceConfiguration, PortInUseException
    {
        // Prevents opening the port twice or installing a second handler while it is open.
        if (!isOnline())
        {
            theSerialDriver.open();
            // A new SwitchPressed is installed each time the port is opened, after the open
            // succeeds.
            theSerialDriver.setAsyncHandler(new SwitchPressed());
        }
    }

    public void setOffline()
    {
        // Closes the port; a later setOnline reopens it and installs a fresh handler.
        theSerialDriver.close();
    }

    public boolean isOnline()
    {
        return theSerialDriver.isOpen();
    }

    public String getSerialPort()
    {
        return serialPort;
    }

    /**
     * Receives the input of the switch's port.
     */
    private class SwitchPressed implements Command
    {
        /**
         * The response content is ignored: any input counts as one press and fires both events,
         * cal.switch.pressed first.
         */
        public boolean processResponse(Response theResponse)
        {
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                    new PropertyChangeEvent(CalibrationSwitchHandler.this, "cal.switch.pressed", null, null));
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                    new PropertyChangeEvent(CalibrationSwitchHandler.this, "property.cal.switch.pressed", null, null));
            return true;
        }

        public boolean processFileTransferResponse(FileTransferResponse theResponse)
        {
            return false;
        }

        /**
         * Sends an empty command, so this handler only listens to the port.
         */
        public byte[] getNextCommand()
        {
            return new byte[0];
        }

        public int getCommandTimeout()
        {
            return 100;
        }

        public int getExpectedCharCount()
        {
            // A single character is enough to count as a press.
            return 1;
        }

        public int getResponseStartChar()
        {
            return 0;
        }

        public int getResponseEndChar()
        {
            return 0;
        }
    }
}
