/*
 * Checked exception carrying only a message; SerialDevice.setOnline declares it.
 */
package com.mt.genx.util.comm;

public class IllegalDeviceConfiguration extends Exception
{
    public IllegalDeviceConfiguration(String message)
    {
        super(message);
    }
}
