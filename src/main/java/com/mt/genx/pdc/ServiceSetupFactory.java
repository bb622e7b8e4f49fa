/*
 * Chooses the high-end service application type and then runs the shared SetupFactory
 * initialization with the given settings.
 */
package com.mt.genx.pdc;

import com.mt.genx.dmc.DataStoreException;
import java.io.IOException;
import java.util.Properties;

/**
 * The SetupFactory of the Service Scale: named by ServiceScaleApp.getPrefix().
 */
public class ServiceSetupFactory extends SetupFactory
{
    protected void init(Properties props) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, DataStoreException, IOException
    {
        // The type is set before super.init runs, so it is already in place during that
        // initialization.
        setApplicationType(APPLICATION_TYPE_HIGHEND_SERVICE);
        super.init(props);
    }
}
