// Stand-in for the USB customer display (com.mt.genx.display.hic.usb.USBCustomerDisplay); the device is not here.
// It prints what it is asked to clear; with no display attached it is never online.
package com.mt.genx.display.hic.usb;

public class USBCustomerDisplay
{
    private static USBCustomerDisplay theDisplay = null;

    public static synchronized USBCustomerDisplay getInstance()
    {
        if (theDisplay == null)
        {
            theDisplay = new USBCustomerDisplay();
        }
        return theDisplay;
    }

    public void clearDisplay()
    {
        System.out.println("USBCustomerDisplay: clear");
    }

    public boolean isOnline()
    {
        return false;
    }
}
