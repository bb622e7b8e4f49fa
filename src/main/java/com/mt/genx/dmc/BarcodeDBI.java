/*
 * Declares storage access for barcode setup: one method stores a Barcode, and the others read the
 * current one or return lookup maps, each able to throw DataStoreException.
 */
package com.mt.genx.dmc;

import com.mt.genx.pdc.labelpkg.barcodepkg.Barcode;

import java.util.Map;

public interface BarcodeDBI
{
    void storeBarcode( Barcode theBarcode );
    Barcode getCurrentBarcode() throws DataStoreException;
    Map getAllBarcodes() throws DataStoreException;
    Map getBarcodeTypes() throws DataStoreException;
    Map getEANBarcodeFormats() throws DataStoreException;
    Map getUPCBarcodeFormats() throws DataStoreException;
    Map getUPCBarcodePrefixes() throws DataStoreException;
    Map getBarcodePCOverrides() throws DataStoreException;
    Map getRSSBarcodeTypes() throws DataStoreException;
}
