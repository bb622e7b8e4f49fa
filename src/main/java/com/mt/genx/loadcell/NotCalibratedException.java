package com.mt.genx.loadcell;

/**
 * Thrown when the load cell is not calibrated for its type, or a
 * calibration did not succeed.
 */
public class NotCalibratedException extends Exception
{
    private String extendedMessage;

    public NotCalibratedException(String message)
    {
        this(message, message);
    }

    public NotCalibratedException(String message, String extendedMessage)
    {
        super(message);
        this.extendedMessage = extendedMessage;
    }

    /** The message with the details of what went wrong. */
    public String getExtendedMessage()
    {
        return extendedMessage;
    }
}
