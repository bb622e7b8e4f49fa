package com.mt.genx.pdc.plupkg;

import com.mt.genx.pdc.Transaction;
import com.mt.genx.util.CurrentLocale;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 *  Represents voided PLU transaction data.
 */
public class VoidPLU implements Transaction, Comparable {


    /**
     * Read once when the class loads, so later locale changes do not reach these bundles. A
     * missing bundle makes class initialisation fail.
     */
    static private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    static private ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
    static private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

    Map data;



    public VoidPLU(Map transactionData) {

        // The caller's Map is kept, not copied. The setters write into it and both data getters
        // return it.
        data = transactionData;

    }


    /**
     * Sets the PLU Number stored in this VoidPLU's data.
     *
     * @param newNumber the new number that this PLU Object is to use.
     */
    public void setPLUNumber(int newNumber) {
        // Stored as Integer because getPLUNumber casts to Integer, and any other type under plu_no
        // makes that cast fail.
        data.put("plu_no", new Integer(newNumber));

    }


    /**
     * Sets the Department Number stored in this VoidPLU's data.
     *
     * @param newNumber the new number that this PLU Object is to use.
     */
    public void setDepartmentNumber(int newNumber) {
        data.put("dept_no", new Integer(newNumber));
    }





    /**
     * Sets the price stored in this VoidPLU's data.
     *
     * @param newPrice the new price to be associated with this PLU Object.
     */
    public void setPrice(double newPrice) {
        data.put("value", new Double(newPrice));
    }





    /**
     * Use this method to retrieve the PLU Number from this VoidPLU instance.
     *
     * @return the PLU Number for this PLU.
     */
    public int getPLUNumber() {
        // Throws NullPointerException if plu_no is absent.
        return ((Integer)data.get("plu_no")).intValue();
    }


    /**
     * Use this method to retrieve the department number for this VoidPLU.
     *
     * @return the department number for this VoidPLU.
     */
    public int getDepartmentNumber () {
        return ((Integer)data.get("dept_no")).intValue();
    }


    /**
     * Use this method to retrieve the price for this VoidPLU.
     *
     * @return the price of this VoidPLU.
     */
    public double getPrice () {
        // value must be a Double, as setPrice stores it, or the cast fails.
        return ((Double)data.get("value")).doubleValue();
    }


    /**
     * Use this method to retrieve a Map containing the data for this VoidPLU.
     *
     * @return the data for this VoidPLU.
     */
    public Map getTransactionData() {
        return data;
    }


    /**
     * Use this method to retrieve a Map containing the data for this VoidPLU before
     * the Final Total has been added.
     *
     * @return the data for this VoidPLU.
     */
    public Map getPrelimTransactionData() {
        return data;
    }


    /**
     * Use this method to retrieve a String representing the name of a destination for
     * Logging Transactions.
     *
     * @return the String identifying a destination for Logging this Transaction.
     */
    public String getTransactionDestination() {
        return "transactions";
    }


/**
 * Returns a string containing the padded values of this
 * PLU transaction, separated by spaces.
 *
 * @return the string representation of a PLU transaction.
 */
    @Override
    public String toString() {
        // Builds fixed-width columns: PLU 6, two spaces, dept 6, price 13, run 6 and date 20, with
        // single spaces between the rest. That gives 56 characters when every value fits. A value
        // that is too long keeps its first characters and ends in dots, so PLU 1234567 becomes
        // "123...".
        int tempint = 0;
        String tmpStr = " ";
        StringBuffer plu = new StringBuffer("000000");
        String pluString = data.get("plu_no").toString();
        if (pluString.length() > 6) {
            tmpStr = pluString.substring(0, 3);
            plu = paddingString(tmpStr,6,'.', false);
         }
        else if (pluString.length() == 6) {
            plu = new StringBuffer(pluString);
         }
         else {
            plu = paddingString(pluString,6,' ',true);
        }

        StringBuffer deptBuffer = new StringBuffer("      ");
        String deptString = data.get("dept_no").toString();
        // Unlike the PLU, a value of exactly six characters already counts as too long here, so
        // dept 123456 becomes "123...".
        if (deptString.length() >= 6) {
            tmpStr = deptString.substring(0, 3);
            deptBuffer =  paddingString(tmpStr,6,'.', false);
        }
        else {
            deptBuffer =  paddingString(deptString,6,' ',true);
        }
        StringBuffer price = new StringBuffer("             ");
        // Uses the JVM default locale, not currentLocale. value must be a Number, or format throws
        // IllegalArgumentException.
        String priceString = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(data.get("value"));

        if (priceString.length() >= 13) {
            tmpStr = priceString.substring(0, 10);
            price = paddingString(tmpStr,13,'.', false);
        }
        else {
            price = paddingString(priceString,13,' ',true);
        }

        StringBuffer runBuffer = new StringBuffer("      ");
        String runString = data.get("run").toString();
        if (runString.length() >= 6) {
            tmpStr = runString.substring(0, 3);
            runBuffer = paddingString(tmpStr,6,'.', false);
        }
        else {
            runBuffer = paddingString(runString,6,' ',true);
        }

        StringBuffer dateBuffer = new StringBuffer("                    ");
        // Short date with medium time in the default locale. A string of 20 characters or more
        // keeps its first 17 and gets three dots.
        String date_time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault()).format(getDate());
        if (date_time.length() >= 20) {
            tmpStr = date_time.substring(0, 17);
            dateBuffer = paddingString(tmpStr,20,'.', false);
        }
        else {
            dateBuffer = paddingString(date_time,20,' ',true);
        }

        return plu +
            "  " + deptBuffer +
            " " + price +
            " " + runBuffer +
            " " + dateBuffer;

    }


    public Date getDate() {

        return (Date) data.get("current_date_time");

    }


    // Newest first; equal dates on distinct objects sort after.
    public int compareTo(Object vs) {

        if (vs instanceof VoidPLU) {
            // Negated so that later dates come first. A null date on either side throws
            // NullPointerException.
            int compare = -getDate().compareTo(((VoidPLU)vs).getDate());
            // equals is not overridden here, so only the same object compares as 0, and two voids
            // with the same date both stay in a sorted set.
            if (compare == 0)
                if (equals(vs))
                    return 0;
                 else
                    return 1;
            else
                return compare;
        }

        // Reached for any other type and for null, so a null argument throws ClassCastException,
        // not NullPointerException.
        throw new ClassCastException(exceptionMessages.getString("except_VoidPLU_needInstance"));

    }







    /**
     * Pads s to exactly size characters on the left or right, so ("42", 6, ' ', true) gives "
     * 42". A string that is already size or longer, or a size of 0 or less, comes back unchanged
     * and is never truncated here.
     */
    public StringBuffer paddingString (String s, int size, char c, boolean paddingLeft) {

        StringBuffer str = new StringBuffer(s);
        int strLength = str.length();
        if (size > 0) {
            if (size > strLength) {
                for (int i = 0; i <= size; i++) {
                    if (paddingLeft) {
                        if (i < (size - strLength)) {
                            str = str.insert(0, c);
                        }
                    }
                    else {
                        if (i > strLength) {
                            str = str.append(c);
                        }
                    }
                }
            }
        }

        return str;
    }

}
