/*
 * Declares what an item must offer to the indexer that holds it: its label and mode settings,
 * label printing that can fail with printer and format exceptions, and the package-at-scale and
 * ignore flags. Indexer.setCurrentPLU stores such an item, and Indexer.setPackageAtScale forwards
 * to it.
 */
package com.mt.genx.pdc.indexerpkg;

import com.mt.genx.labelprinter.InvalidLabelFormatException;
import com.mt.genx.labelprinter.LabelFormatNotFoundException;
import com.mt.genx.labelprinter.LabelNotTakenException;
import com.mt.genx.labelprinter.LowStockException;
import com.mt.genx.labelprinter.PrinterMalfunctionException;
import com.mt.genx.labelprinter.UnableToPrintException;
import com.mt.genx.pdc.plupkg.PLU;

public interface Indexerable
{

public boolean getTurnLabelMode();	
public boolean getDaygloMode();
public boolean isSecurityLabelNeeded();
public int getIndexerMode();

public void printDaygloLabel() throws PrinterMalfunctionException, LabelNotTakenException, LabelFormatNotFoundException, InvalidLabelFormatException, LowStockException;
public void printBottomLabel() throws PrinterMalfunctionException, LabelNotTakenException, LabelFormatNotFoundException, InvalidLabelFormatException, LowStockException;
/**
 * Unlike the other two print calls, this one can also fail on the PLU's own transaction and
 * print-condition checks, or with UnableToPrintException.
 */
public void printItemLabel() throws PLU.TransactionNotLoggedException, PLU.PrintConditionsNotMetException, PrinterMalfunctionException, LabelFormatNotFoundException, InvalidLabelFormatException, LabelNotTakenException, LowStockException, UnableToPrintException;
public boolean isPrepackReady();
public void setPackageAtScale();
public void clearPackageAtScale();
public void ignoreIndexer(boolean ignore);
public boolean getIgnoreIndexer();

/**
 * A static nested class, so it can be created without an Indexerable instance. It is a different
 * type from the UnableToPrintException that printItemLabel declares.
 */
public static class UnableToPrint extends Exception
{

	
	 public UnableToPrint(String message)
	 {
	 	super(message);
	 	
	 }
	
}


}
