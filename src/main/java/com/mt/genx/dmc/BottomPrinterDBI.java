/*
 * Declares creating the bottom LabelPrinter from storage and storing a printer and an
 * ItemLabelStock, each able to throw DataStoreException.
 */
package com.mt.genx.dmc;

import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;

public interface BottomPrinterDBI
{
    LabelPrinter createBottomPrinter() throws DataStoreException;
    void storeBottomPrinter( LabelPrinter thePrinter, Integer printer )
        throws DataStoreException;

    void storePrinter3LabelStock( ItemLabelStock theStock )
        throws DataStoreException;
}
