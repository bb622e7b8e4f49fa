/*
 * Checks a license string against a key derived from this machine's Windows product ID and
 * computer name, both read through RegistryRWUtil, and runs a demo trial whose last-used and
 * expiry times are stored as millisecond strings under a registry key named by the caller.
 * validateKey reads both values, builds the expected key with generateComplement and compares.
 * checkRegForDemoKey writes the expiry value that getTrialDaysRemaining later reads; until it
 * exists the day count is reported as 10. Trial checks can end the process with System.exit(1).
 */
package com.mt.UC.LicenseValidation;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

public class ProductID
{
    /**
     * Built with no message, so the thrower stores a human-readable reason here for the caller to
     * show.
     */
    public class ProductIDInvalid extends Exception
    {
        String reason;
        
        public void setReason(String r) {reason = r;}
        
        public String getReason() {return reason;}
    }
    
    public static String APPL_SMARTLABEL = "Smart Label";
    public static String APPL_REMOTE_SETUP = "Remote Setup";
    public static int DEMO_LENGTH = 10;
    
    /**
     * With no application name the application hash in generateComplement is 0, so the key depends
     * only on product ID and host name.
     */
    public boolean validateKey(String lKey) throws ProductIDInvalid {
        return validateKey(lKey,null);
    }
    public boolean validateKey(String lkey, String appl) throws ProductIDInvalid {
    
        // now for uniqueness of each brand start with product id
        String regKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion";
        String regName = "ProductID";
        String msg = "Cannot Determine Windows Product ID";

        RegistryRWUtil rrw = new RegistryRWUtil();

        // read registry for Product Id
        String productID = rrw.readRegistryValue(regKey,regName);
        // An unreadable value throws instead of returning false, letting callers tell a machine
        // problem from a wrong key.
        if(productID == null) {
            ProductIDInvalid ex = new ProductIDInvalid();
            ex.setReason(msg);
            throw ex;
        }

        // now for uniqueness of each brand use host name
        regKey = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\ComputerName\\ActiveComputerName";
        regName = "ComputerName";
        msg = "Cannot determine Name for this Computer";

        // read registry for host name
        String hostName = rrw.readRegistryValue(regKey,regName);
        if(hostName == null) {
            ProductIDInvalid ex = new ProductIDInvalid();
            ex.setReason(msg);
            throw ex;
        }
        
        String key = generateComplement(productID,hostName,appl);
        
        // Case is ignored, so a key typed as "uu-98-…" still matches the generated "UU-98-…".
        if(lkey.equalsIgnoreCase(key)) {
            return true;
        }
        
        return false;
    }
    
    public boolean checkRegForDemoKey(Component parent,String key){
    	return __checkRegForDemoKey(parent, key);
    }
    
	public int getTrialDaysRemaining(String key){
		return __getTrialDaysRemaining(key);
	}
    
    /**
     * Each input is uppercased and cut to 15 characters before hashing, so case and any characters
     * past the fifteenth do not change the result.
     */
    private String generateComplement(String prodID, String hostName, String applName) {
    
        final int MAX_LENGTH = 15;
        String pid = prodID.toUpperCase();
        if(pid.length() > MAX_LENGTH) {
            pid = pid.substring(0,MAX_LENGTH);
        }
        String host = hostName.toUpperCase();
        if(host.length() > MAX_LENGTH) {
            host = host.substring(0,MAX_LENGTH);
        }
        
        int h3 = 0;
        if(applName != null) {
            String appl = applName.toUpperCase();
            if(appl.length() > MAX_LENGTH) {
                appl = appl.substring(0,MAX_LENGTH);
            }
            h3 = appl.hashCode();
        }
        
        // add up hash codes
        int h1 = pid.hashCode();
        int h2 = host.hashCode();
        // The int sum may overflow and wrap; the digits of that wrapped value are hashed again
        // below.
        int total = h1 + h2 + h3;
        String strHash = Integer.toString(total);
        
        // the string may start with a minus sign
        // hash it again and take the absolute value
        int trueHash = strHash.hashCode();
        // A negative hash is negated so its decimal string normally starts with a digit rather
        // than a minus sign.
        if(trueHash < 0) {
            trueHash = -trueHash;
        }
        strHash = Integer.toString(trueHash);
        
        StringBuffer key = new StringBuffer();
        key.append("UU-12-34-56-78-90");        // place storage for 10 char key
        
        // Indexes of the ten digit slots in the template, skipping the "UU" prefix and dashes.
        // Example: strHash "987" gives "UU-98-74-56-78-90"; a hash shorter than ten digits leaves
        // the remaining template digits unchanged.
        int[] xLate = {3,4,6,7,9,10,12,13,15,16};
        
        for(int i=0; i < strHash.length() && i < 10; i++) {
            char replace = strHash.charAt(i);
            StringBuffer replBuff = new StringBuffer();
            replBuff.append(replace);
            int start = xLate[i];
            int end = start + 1;
            key.replace(start, end,replBuff.toString());
        }

        return key.toString();

    }
    
    /**
     * Saves the current time as last-used under regKey+"L" and, on first use, an expiry
     * DEMO_LENGTH days ahead under regKey. Returns false when either write fails, true while the
     * trial is running, and exits on a backward clock or an expired trial.
     */
    private boolean __checkRegForDemoKey(Component parent, String regKey){
    	boolean retCode = false;				// return value
    	
    	Calendar currentDate;					// holds today's date
    	Calendar expirationDate;				// holds the Date for the End of the Trial period.
    	
    	currentDate = Calendar.getInstance();
    	java.util.Date curDate = currentDate.getTime();
    	Long curDateAsLong= new Long(curDate.getTime());
    	String curDateStr = curDateAsLong.toString();
    	
        //set Expiration date for DEMO_LENGTH days from now - when demo software
        //ends 
            expirationDate = Calendar.getInstance();
        	// Calendar is lenient by default, so a day past the month end rolls over: the 25th
        	// plus 10 in a 31-day month becomes the 4th of the next month.
        	expirationDate.set(expirationDate.DAY_OF_MONTH,
        expirationDate.get(expirationDate.DAY_OF_MONTH)+DEMO_LENGTH );
        	java.util.Date expDate = expirationDate.getTime();
        	
        	Long expDateaslong= new Long(expDate.getTime());
        	String expDatestr = expDateaslong.toString();
        	
    	String regKeyTop = "HKEY_CLASSES_ROOT\\LSConfig.1"; 	// top key under which license Keys are stored
    	RegistryRWUtil rrw = new RegistryRWUtil();
    	String regName = regKey+"L";
    	String msg = "Last-Used has Future Date";
    	// keyValueExists reads the value, so a read that returns null counts as absent.
    	boolean regValueExists = rrw.keyValueExists(regKeyTop + "\\" + regName, regName);
    	
        if(regValueExists){
            String strLastUsed = rrw.readRegistryValue(regKeyTop + "\\" + regName, regName);
            if(strLastUsed != null) {
            	Long lLastUsed = new Long(strLastUsed);
            	java.util.Date lastUsedDate = new java.util.Date(lLastUsed.longValue());
            	// A last-used time later than now means the clock was set back; this is checked
            	// before the value is overwritten below.
            	if(currentDate.getTime().before(lastUsedDate)) {
            		System.out.println(msg);
            		if (!java.awt.GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(parent,msg);
            		System.exit(1);
            	}
            }
        } 
        // Written only after the check, so the next run compares against this run's time.
        if(!(rrw.writeRegistryValue(regKeyTop,regName,curDateStr))){
           return retCode;
        }
//      and one for the expiration date      
        regName = regKey;
    	msg = "Cannot Determine Trial ID";
        regValueExists = rrw.keyValueExists(regKeyTop + "\\" + regName, regName);
    	
        // The expiry is written only when absent, so later runs never push it forward.
        if(!regValueExists){
            if(!(rrw.writeRegistryValue(regKeyTop,regName,expDatestr))) {
               return retCode;
            }
        	retCode = true;
       }else{
           String myRegDataCal = rrw.readRegistryValue(regKeyTop + "\\" + regName, regName);
         	if(myRegDataCal != null){
            	Long myRegDataLng = new Long(myRegDataCal);
            	java.util.Date myRegDataDate = new java.util.Date(myRegDataLng.longValue());
            	if(currentDate.getTime().after(myRegDataDate)) {
            		System.out.println("Demo Expired");
            		if (!java.awt.GraphicsEnvironment.isHeadless()) JOptionPane.showMessageDialog(parent,"Demo Expired");
            		System.exit(1);
            	} else {
            		retCode = true;
            	}
          }
       }
	return retCode;
    }
    
	/**
	 * Counts days as the DAY_OF_YEAR difference plus the length of each year crossed. Example:
	 * today 28 Dec (day 362 of 365), expiry 5 Jan next year (day 5): 5 − 362 + 365 = 8. An expired
	 * trial gives a negative count.
	 */
	private static int __getTrialDaysRemaining(String regName){
		int retCode = 0;	
		Calendar currentDate = Calendar.getInstance();	// Current System Date
		Calendar expirationDate = Calendar.getInstance();
		String regKey = "HKEY_CLASSES_ROOT\\LSConfig.1\\" + regName;
        String msg = "Cannot Determine Trial Days";
        RegistryRWUtil rrw = new RegistryRWUtil();

        boolean regValueExists = rrw.keyValueExists(regKey, regName);
 
        if (!regValueExists) {
            System.out.println(msg);
            // With no stored expiry this returns 10, matching the current DEMO_LENGTH.
            retCode = 10;
            return retCode;
        }

        String myRegDataCal = rrw.readRegistryValue(regKey,regName);
        // If the read fails after the existence check, the count stays 0.
        if (myRegDataCal != null) {
            Long myRegDataLng = new Long(myRegDataCal);
            java.util.Date myRegDataDate = 
            		new java.util.Date(myRegDataLng.longValue());
            
    //        put the long value in expirationDate Object. 
            expirationDate.setTimeInMillis(myRegDataLng.longValue());
            System.out.println("Expiration Date: " + (expirationDate.getTime()).toString());
            System.out.println("Current Date: " + (currentDate.getTime()).toString());
            retCode = expirationDate.get(Calendar.DAY_OF_YEAR) - 
            			currentDate.get(Calendar.DAY_OF_YEAR);
            // account for trials that run into the next year
            Calendar yearCal = (Calendar) currentDate.clone();
            for (int year = currentDate.get(Calendar.YEAR); year < expirationDate.get(Calendar.YEAR); year++) {
                yearCal.set(Calendar.YEAR, year);
                retCode += yearCal.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            System.out.println("Days Remaining In Trial Version: "+retCode);
        }
		return retCode;
	}
}
