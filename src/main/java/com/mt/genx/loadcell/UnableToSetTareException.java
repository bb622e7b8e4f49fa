package com.mt.genx.loadcell;

/**
 * Thrown when the load cell could not take the tare.
 */
public class UnableToSetTareException extends Exception
{
    public UnableToSetTareException()
    {
        super();
    }

    public UnableToSetTareException(String message)
    {
        super(message);
    }
}
