/*
 * Declares creating the dayglo LabelPrinter from storage and storing a printer and a
 * DaygloLabelStock, each able to throw DataStoreException.
 */
package com.mt.genx.dmc;

import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.pdc.labelpkg.stock.DaygloLabelStock;

public interface DaygloPrinterDBI
{
    LabelPrinter createDaygloPrinter() throws DataStoreException;

    void storeDaygloPrinter(
        LabelPrinter thePrinter, Integer printer )
        throws DataStoreException;

    void storePrinter2LabelStock( DaygloLabelStock theStock )
        throws DataStoreException;
}
