package com.mt.genx.dmc;

/**
 * What every data store offers.
 */
public interface DataStoreOperations
{
    /**
     * @return whether the session with the data source is usable
     */
    boolean connected();
}
