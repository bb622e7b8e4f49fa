package com.mt.genx.pdc.plupkg;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.Currency;
import com.mt.genx.util.CurrentLocale;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Represents an instance of a memory mode PLU, which keeps its own
 * running totals of price, package count and weight.
 */
public class memoryModePLU extends PLU {

    private double memoryTotalPrice;
    private int memoryTotalPkg;
    /**
     * Starts at zero, and the same instance is returned by both getUnitPrice and
     * getOriginalUnitPrice.
     */
    private Currency memoryUnitPrice = new Currency(0.0);
    private double memoryTotalWeight = 0;

    private static Locale myLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle exMessages = ResourceBundle.getBundle("rbExceptionPCScale", myLocale);




/**
 * Creates a new instance of a memory mode PLU.
 *
 * @param aPLUNumber number that is used to identify (along with dept number)
 * a PLU.
 * @param deptNumber the department number of this PLU.
 * @param rsPLU the data to use when creating this PLU
 */
    public memoryModePLU(int aPLUNumber, int deptNumber, Map rsPLU) {

        super(aPLUNumber, deptNumber, rsPLU);

    }


    /**
     * Clears price, package count and weight, but leaves the unit price untouched.
     */
    public void resetMemoryTotals() {

        memoryTotalPrice = 0;
        memoryTotalPkg = 0;
        memoryTotalWeight = 0;

    }


    @Override
    public Currency getRunTotalPrice() {

        return new Currency(memoryTotalPrice);

    }


    @Override
    public void setTotalPrice(double subPrice) {

        // Replaces the total, while setTotalWeight adds to its total.
        memoryTotalPrice = subPrice;

    }


    public void setTotalWeight(double weight) {

        // Adds to the running weight rather than replacing it, and only resetMemoryTotals sets it
        // back to zero. Calls with 1.5 and then 2.0 leave 3.5.
        memoryTotalWeight += weight;

    }


    public Double getTotalWeight() {

        return new Double(memoryTotalWeight);

    }


    public void setTotalPackageCount(int count) {

        // Replaces the count rather than adding to it.
        memoryTotalPkg = count;

    }


    @Override
    public int getRunTotalPkgs() {

        return memoryTotalPkg;

    }


    public void setDeptUPC(String deptUPC) {

        // Writes the inherited itemNumber field directly.
        itemNumber = deptUPC;

    }


    /**
     * Price calculation is not performed on a memoryModePLU.
     */
    @Override
    protected void calculateMemberPrices() {

        // Method Ignored

    }


    /**
     * Returns the type code identifying this as a memory mode PLU.
     * @return the type code of the PLU.
     */
    @Override
    public Integer getTypeCode() {

        return UnitSetup.PLU_TYPE_MEMORY_MODE;

    }


    /**
     * Returns the memory mode unit price.
     * @return the unit price.
     */
    @Override
    public Currency getUnitPrice() {

        return memoryUnitPrice;

    }


    /**
     * Returns the memory mode unit price.
     * @return the unit price.
     */
    @Override
    public Currency getOriginalUnitPrice() {

        return memoryUnitPrice;

    }


    @Override
    public Currency getUnitPriceBeforeDiscounts() {

        return new Currency(unitPriceBeforeDiscounts);

    }


    /**
     * Logs the PLU passed in, not this one. A DataStoreException is replaced by
     * TransactionNotLoggedException carrying only the bundle message, without the original cause.
     */
    public void storeMMTransaction(PLU itemPLU) throws PLU.TransactionNotLoggedException {

        try {

            PLUFactory.getInstance().logTransaction(itemPLU);

        }
        catch(DataStoreException nowhere2writeData) {

            throw new PLU.TransactionNotLoggedException(
                  exMessages.getString("except_PLU_noStoreTransaction"));
        }

    }


    public boolean isPrepackReady() {

        return true;

    }

    @Override
    public boolean isRunTotalsBeingPrinted() {

        return true;

    }


    /**
     * Will always return memoryTotalPrice.
     */
    @Override
    public double calcTotalPrice() {

        // Returns the value last given to setTotalPrice, or 0 after construction or reset. Nothing
        // is computed from weight or count.
        return memoryTotalPrice;

    }

}
