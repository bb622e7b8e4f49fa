package com.mt.genx.loadcell;

/**
 * Thrown when a tare the load cell rules do not allow.
 */
public class IllegalTareOperationException extends Exception
{
    public IllegalTareOperationException()
    {
        super();
    }

    public IllegalTareOperationException(String message)
    {
        super(message);
    }
}
