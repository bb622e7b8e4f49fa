package com.mt.genx.dmc;

import com.mt.genx.pdc.presets.PresetPageSet;

import java.util.List;

public interface PresetDBI
{
    /**
     * Unlike the getter below, this declares no DataStoreException.
     */
    Boolean storePresetPageSet( PresetPageSet thePresetPageSet );

    // one preset.  can contain multiple pages.
    PresetPageSet getPresetPageSet( List result)
        throws DataStoreException;
}
