package com.mt.genx.loadcell;

/**
 * Thrown when the load cell answered with something it should not.
 */
public class InvalidResponseException extends Exception
{
    public InvalidResponseException()
    {
        super();
    }

    public InvalidResponseException(String message)
    {
        super(message);
    }
}
