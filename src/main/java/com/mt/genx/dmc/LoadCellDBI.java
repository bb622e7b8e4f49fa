/*
 * Stores and reads the LoadCell; both calls may throw DataStoreException.
 */
package com.mt.genx.dmc;

import com.mt.genx.loadcell.LoadCell;

public interface LoadCellDBI
{
    void storeLoadCell( LoadCell currentLoadCell )
        throws DataStoreException;
    LoadCell getLoadCell()
        throws DataStoreException;
}
