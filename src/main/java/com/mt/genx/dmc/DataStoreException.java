package com.mt.genx.dmc;

/**
 * Thrown by the data stores. <code>type</code> tells the callers what went wrong:
 * {@link #UNAVAILABLE} (1) when the store cannot be reached (the factories retry or
 * fail over), 0 for any other error.
 */
public class DataStoreException extends Exception
{
    public static final int OTHER = 0;
    public static final int UNAVAILABLE = 1;

    public int type;

    public DataStoreException()
    {
        super();
    }

    public DataStoreException(int type, String message)
    {
        super(message);
        this.type = type;
    }
}
