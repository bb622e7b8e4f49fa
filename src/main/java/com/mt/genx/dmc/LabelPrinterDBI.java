/*
 * Declares storage access for the label printer: creating a LabelPrinter and a LabelFactory from
 * stored data, storing a printer and an ItemLabelStock, and reading all label formats as a map.
 */
package com.mt.genx.dmc;

import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;

import java.util.Map;

public interface LabelPrinterDBI
{
    LabelPrinter createLabelPrinter() throws DataStoreException;

    void storeLabelPrinter(
        LabelPrinter thePrinter, Integer printer )
        throws DataStoreException;

    LabelFactory createLabelFactory() throws DataStoreException;

    void storePrinter1LabelStock( ItemLabelStock theStock )
        throws DataStoreException;

    Map getAllLabelFormats() throws DataStoreException;



}
