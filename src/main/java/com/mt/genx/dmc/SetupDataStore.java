/*
 * Gathers every setup storage interface into one type, adding only resetCached, whose effect
 * depends on the implementing class.
 */
package com.mt.genx.dmc;

/**
 * Combines all setup data interfaces.
 */
public interface SetupDataStore extends BarcodeDBI, DepartmentDBI,
    LoadCellDBI, LabelPrinterDBI,
    DaygloPrinterDBI,
    UnitSetupDBI,
    PresetDBI,
    IndexerDBI,
    SecurityDBI,
    SetupDBI,
    DataStoreOperations
{
    public void resetCached();
}
