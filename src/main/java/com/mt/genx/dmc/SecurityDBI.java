/*
 * Stores and reads the UserManager; both calls may throw DataStoreException.
 */
package com.mt.genx.dmc;

import com.mt.genx.pdc.security.UserManager;

public interface SecurityDBI
{
    void storeUserManager( UserManager current )
        throws DataStoreException;

    UserManager getUserManager()
        throws DataStoreException;
}
