/*
 * Stores and reads the current Department; either call may throw DataStoreException.
 */
package com.mt.genx.dmc;

import com.mt.genx.pdc.Department;

public interface DepartmentDBI
{
    public void storeCurrentDepartment( Department dept )
        throws DataStoreException;
    public Department getCurrentDepartment() throws DataStoreException;
}
