/*
 * Collects memory-mode transactions in a shared Vector, totals their extended prices and weights,
 * and prints one run-totals label for the whole batch. print builds a HashMap of PLU-style fields
 * from fixed values, the configured barcode's random-weight prefix and format, the batch totals
 * and each transaction's line text. It wraps that map in a memoryModePLU and passes the label
 * built from it to the label printer. After a print counted as successful, completeTransaction
 * stores each transaction's PLU through the pseudo PLU, records the label and empties the list,
 * while a failed print leaves the batch in place and raises a popup.
 */
package com.mt.genx.pdc.plupkg;

import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.labelprinter.InvalidLabelFormatException;
import com.mt.genx.labelprinter.LabelFormatNotFoundException;
import com.mt.genx.labelprinter.LabelNotTakenException;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.labelprinter.LowStockException;
import com.mt.genx.labelprinter.PrinterMalfunctionException;
import com.mt.genx.labelprinter.label.PrintableLabel;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.labelpkg.barcodepkg.Barcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.EANBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.ITFBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.RSSBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.UPCBarcode;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.util.Currency;
import com.mt.genx.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MemoryModeAccumulator
{

	private int dept;
	private String custID;
	/**
	 * Holds MemoryModeTransaction objects in insertion order; the position in this Vector is the
	 * index that getTransactionNumber takes.
	 */
	private Vector transactions = new Vector();
	/**
	 * Set only by print and reset to null by completeTransaction, which stores transactions only
	 * while this is non-null.
	 */
	private memoryModePLU pseudoPLU;
	/**
	 * Field map built by print and read again by completeTransaction when it calls setLabel.
	 */
	private HashMap rsPLU;

	public MemoryModeAccumulator()
	{
	}

	public synchronized void clearAllTransactions()
	{
		transactions.removeAllElements();
	}
	
	public synchronized void addTransaction(MemoryModeTransaction newTrans)
	{
		transactions.add(newTrans);
	}
	
	public synchronized void removeTransaction(MemoryModeTransaction oldTrans)
	{
		transactions.remove(oldTrans);
	}
	
	public int getNumberOfTransactions()
	{
		return transactions.size();
	}

	/**
	 * Returns null for an index outside the list, so with 3 transactions num 3 or -1 gives null.
	 */
	public MemoryModeTransaction getTransactionNumber(int num)
	{
		synchronized (transactions)
		{
			if (num < transactions.size() && num >= 0)
				return (MemoryModeTransaction)transactions.elementAt(num);
			else
				return null;
		}
	}
	
	/**
	 * Sums each transaction's extended price as a double; an empty list gives a Currency of 0.0.
	 */
	public Currency getTotalPrice() {
		double dTotal = 0.0D;
		int numItems = getNumberOfTransactions();
		for (int item = 0; item < numItems; item++)
		{
			MemoryModeTransaction mmt = this.getTransactionNumber(item);
			Currency cExtPrice = mmt.getExtendedPrice();
			dTotal += cExtPrice.doubleValue();
		}
		Currency cTotal = new Currency(dTotal);
		return cTotal;
	}
	
	/**
	 * Returns a plain double sum of the transaction weights, or 0.0 when there are none.
	 */
	public double getTotalWeight() {
		double wtTotal = 0.0D;
		int numItems = getNumberOfTransactions();
		for (int item = 0; item < numItems; item++)
		{
			MemoryModeTransaction mmt = this.getTransactionNumber(item);
			Weight dTransWeight = mmt.getWeight();
			wtTotal += dTransWeight.doubleValue();
		}
		return wtTotal;
	}
	
	public boolean print()
	{
		Logger.getInstance().log(50, 40,
				"Printing from Memory");
		LabelPrinter thePrinter = SetupFactory.getInstance().getLabelPrinter();
		LabelFactory factory = LabelFactory.getInstance();
		ItemLabelStock theLabelStock = factory.getPrinter1LabelStock();
		LabelFormat format = theLabelStock.getRunTotalsLabelFormat();
		
		// Insert a provisional "pseudo PLU"
		// we need this in order to call "driver" methods to support the memory mode processing.
		
		// build a partial device object PLU
		rsPLU = new HashMap();
		// These fixed values fill the fields that label creation expects from a real PLU record.
		rsPLU.put("dept_no","0");
		rsPLU.put("plu_no","0");
		rsPLU.put("shelf_life","1");
		rsPLU.put("product_life","1");
		rsPLU.put("desc_line_2_size","0");
		rsPLU.put("chars_per_line","0");
		rsPLU.put("label_style_8360","0");
		rsPLU.put("barcode_type","99");

		// This default of "3" stays in place when the configured barcode matches none of the four
		// types below.
		rsPLU.put("random_wght_type", "3");
		// take the random weight prefix and format from the configured barcode type
		Barcode theBarcode = SetupFactory.getInstance().getBarcode();
		Map allBarcodes = SetupFactory.getInstance().getAllBarcodes();
		UPCBarcode theUPCBarcode = (UPCBarcode)allBarcodes.get("upc_barcode");
		EANBarcode theEANBarcode = (EANBarcode)allBarcodes.get("ean_barcode");
		RSSBarcode theRSSBarcode = (RSSBarcode)allBarcodes.get("rss_barcode");
		ITFBarcode theITFBarcode = (ITFBarcode)allBarcodes.get("itf_barcode");
		// The configured barcode's type decides which entry of allBarcodes supplies the prefix and
		// format; RSS uses the fixed prefix "0" and format "3" instead.
		if (theBarcode instanceof UPCBarcode)
		{
			Logger.getInstance().log(50, 40, 
                                            "UPCBarcode");
			rsPLU.put("upc_ean_prefix", theUPCBarcode.getRTPrefix());
			rsPLU.put("random_wght_type", theUPCBarcode.getRTFormat());
		}else if (theBarcode instanceof EANBarcode){
			Logger.getInstance().log(50, 40, 
                                "EANBarcode");
			rsPLU.put("upc_ean_prefix", theEANBarcode.getRTPrefix());
			rsPLU.put("random_wght_type", theEANBarcode.getRTFormat());
		}else if (theBarcode instanceof RSSBarcode){
			Logger.getInstance().log(50, 40, 
                                "RSSBarcode");
			rsPLU.put("upc_ean_prefix", "0");
			rsPLU.put("random_wght_type", "3");
		}else if (theBarcode instanceof ITFBarcode){
			Logger.getInstance().log(50, 40, 
                                "ITFBarcode");
			rsPLU.put("upc_ean_prefix", theITFBarcode.getRTPrefix());
			rsPLU.put("random_wght_type", theITFBarcode.getRTFormat());
		}

		// price_modifier carries the transaction count, so three transactions priced 1.50, 2.25
		// and 0.75 give price_modifier 3 and retail_sell_prc 4.50.
		rsPLU.put("price_modifier",new Integer(getNumberOfTransactions()));
		rsPLU.put("retail_sell_prc",new Currency(getTotalPrice().doubleValue()));
		rsPLU.put("net_weight",new Double(getTotalWeight()));
		rsPLU.put("tare1",new Double(0.00D));
		rsPLU.put("tare2",new Double(0.00D));
		
		int numItems = getNumberOfTransactions();
		StringBuffer itemText = new StringBuffer();
		int count = 0;
		double price = 0.0D;
		// Builds one text line per transaction, each ending in a newline, and recomputes the price
		// sum and count that are passed to the pseudo PLU below.
		for (int item = 0; item < numItems; item++)
		{
			MemoryModeTransaction mmt = this.getTransactionNumber(item);
			itemText.append(mmt.getTransLine());
			itemText.append("\n");
			price = price + mmt.getExtendedPrice().doubleValue();
			count++;
		}
		
		rsPLU.put("text_no","1");
		rsPLU.put("extra_text",itemText);
		rsPLU.put("bottom_label_style",new Integer(0));
		
		Department curDept = SetupFactory.getInstance().getCurrentDepartmentFromDB();
		curDept.getUPC();
		rsPLU.put("description_1",curDept.getName());
		
		// The pseudo PLU takes number 0 under the current department's number, with rsPLU as its
		// field data.
		pseudoPLU = new memoryModePLU(0,curDept.getNumber(), rsPLU);
		// Totals are reset before they are set, so nothing carries over from earlier values.
		pseudoPLU.resetMemoryTotals();
		pseudoPLU.setTotalPrice(price);
		pseudoPLU.setTotalPackageCount(count);
		pseudoPLU.setDeptUPC(curDept.getUPC());
		pseudoPLU.setTotalWeight(new Double(getTotalWeight()));

		try
		{
			PrintableLabel theLabel = factory.createLabelFor(pseudoPLU,
					format,1);
			thePrinter.print(theLabel);
		}
		catch (Exception ex)
		{
			// handlePrinterException returns true only for a LabelNotTakenException whose label
			// was printed, and that case falls through to completeTransaction as a success.
			boolean printed = handlePrinterException(ex);
			if (!printed)
			{
				Map args = new HashMap(7);
				args.put("title", "");

				// A malfunction popup asks the operator whether the label printed, with Yes and No
				// buttons; every other error shows only its message, and both pass the exception
				// along.
				if (ex instanceof PrinterMalfunctionException)
				{
					args.put("message", ex.getMessage() +
							"\n" + "Did the label print correctly?");
					args.put("textOK", "Yes");
					args.put("textCancel", "No");
					args.put("paramToPass", ex);
				}
				else
				{
					args.put("message", ex.getMessage());
					args.put("noCancel", "no Cancel Button");
					args.put("paramToPass", ex);
				}

				UiEventSuite.getInstance().fireSwitchScreen(
					new ScreenControlEvent(this, "popup.ok.cancel", args),
						"window.uc.controller");

				// Returns without clearing the transactions, so the same batch stays available for
				// another print.
				return false;
			}
		}
		completeTransaction();
		
		return true;
	}
	
	public void completeTransaction()
	{
		// When no pseudo PLU exists, nothing is stored and the method only clears the list.
		if(pseudoPLU != null)
		{
			//recreate any memory mode plutransactions
			int numItems = getNumberOfTransactions();
			for (int item = 0; item < numItems; item++)
			{
				try
				{
					MemoryModeTransaction mmt = this.getTransactionNumber(item);
					// Each transaction's PLU is stored through the pseudo PLU; a transaction that
					// cannot be logged is written to the log and skipped, and the loop continues.
					pseudoPLU.storeMMTransaction(mmt.getPLU());
				}
				//log transactions that could not be stored
				catch (PLU.TransactionNotLoggedException ex)
				{
					Logger.getInstance().log(30, 40, ex.getMessage());
				}
			}
			LabelFactory factory = LabelFactory.getInstance();
			ItemLabelStock theLabelStock = factory.getPrinter1LabelStock();
			LabelFormat format = theLabelStock.getRunTotalsLabelFormat();
			// Uses the same field map and run-totals format that print used to build the label.
			pseudoPLU.setLabel(rsPLU,format);
			pseudoPLU.cleanup();
			// Nulling the pseudo PLU means a second call stores nothing again and only clears the
			// list.
			pseudoPLU = null;
		}
		clearAllTransactions(); //clean up for the next batch
	}
	
	//return true if the printer successfully printed the label
	private boolean handlePrinterException(Exception ex)
	{
		// Every branch logs the message; only LabelNotTakenException can change the result, taking
		// it from labelWasPrinted.
		boolean printed = false;
		if (ex instanceof LabelFormatNotFoundException)
		{
			Logger.getInstance().log(30, 40, ex.getMessage());
		}
		else if (ex instanceof InvalidLabelFormatException)
		{
			//TODO add a popup here ?
			Logger.getInstance().log(30, 40, ex.getMessage());
		}
		else if (ex instanceof PrinterMalfunctionException)
		{
			Logger.getInstance().log(30, 40, ex.getMessage());
		}
		else if (ex instanceof LabelNotTakenException)
		{
			Logger.getInstance().log(30, 40, ex.getMessage());
			LabelNotTakenException lte = (LabelNotTakenException)ex;
			printed = lte.labelWasPrinted();
		}
		else if (ex instanceof LowStockException)
		{
			//TODO handle low stock exception
			Logger.getInstance().log(30, 40, ex.getMessage());
		}
		else
		{
			//unknown exception, theoretically this should never happen!
			Logger.getInstance().log(30, 40, ex.getMessage());
		}
		return printed;
	}
}
