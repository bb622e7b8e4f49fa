/*
 * Checked exception that carries only the message given to its constructor.
 */
package com.mt.genx.util.comm;

public class NoResponseFromDeviceException extends Exception
{
    public NoResponseFromDeviceException(String message)
    {
        super(message);
    }
}
