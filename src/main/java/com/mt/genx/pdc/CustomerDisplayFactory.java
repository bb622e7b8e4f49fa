package com.mt.genx.pdc;

import com.mt.genx.display.hic.usb.USBCustomerDisplay;
import com.mt.genx.util.Logger;

import java.awt.Color;
import java.awt.Font;
import java.util.Properties;

/**
 * A 'factory' for customer display.
 */
public class CustomerDisplayFactory {

    /**
     * The Singleton CustomerDisplayFactory object
     */
    private static CustomerDisplayFactory theCustomerDisplayFactory = null;

    /**
     * All flags and the display type are static, so every instance reads and changes the same
     * state.
     */
    public static boolean twelveInchCustomerDisplay = false;
    
    public Color customerDisplyColor = new Color( 0x0, 0x38, 0xad );
    public Font customerDisplyFont = new Font( "Dialog", Font.PLAIN, 24 );

    /**
     * getCustomerDisplayFont builds its result from these three fields, not from
     * customerDisplyFont.
     */
    public int customerDisplyFontSize = 24;
    public int customerDisplyFontStyle = Font.PLAIN;
    public String customerDisplyFontName = "Dialog";

    public static final int DISPLAY_TYPE_STN 			= 10;
    public static final int DISPLAY_TYPE_QTFT_COLOR 	= 11;
    public static final int DISPLAY_TYPE_12INCH_TOUCH 	= 12;
    
    public static final int DISPLAY_TYPE_USB = 5;

    /**
     * Stays STN until create runs.
     */
    public static int customerDisplayType = CustomerDisplayFactory.DISPLAY_TYPE_STN;
    
    public static boolean USBCustomerDiaplayActive = false;
    
    public static boolean allowmultipledisplays = false;
    
    /**
     * The properties are ignored here; create reads them.
     */
    public CustomerDisplayFactory(Properties props) {

    }

    /**
     * Method setCustomerDisplayType
     * @param disp_type
     */
    private static void setCustomerDisplayType( int disp_type) {
    	customerDisplayType =  disp_type;
    }
    
    /**
     * Gets the customer display type
     */
    
    public int getCustomerDisplayType() {
    	
    	return customerDisplayType;

    }
    
    /**
     * Method getCustomerDisplayTypeString
     * @return String
     */
    public String getCustomerDisplayTypeString() {
    	
    	int retCode = getCustomerDisplayType();
    	
    	if( retCode == DISPLAY_TYPE_12INCH_TOUCH) {
    		Logger.getInstance().log(5, 40, "DISPLAY_TYPE_12INCH_TOUCH:" + retCode);
    		return "DISPLAY_TYPE_12INCH_TOUCH";
    	} else if( retCode == DISPLAY_TYPE_QTFT_COLOR) {
    		Logger.getInstance().log(5, 40, "DISPLAY_TYPE_QTFT_COLOR:" + retCode);
    		return "DISPLAY_TYPE_QTFT_COLOR";
    	}else if( retCode == DISPLAY_TYPE_STN) {
    		Logger.getInstance().log(5, 40, "DISPLAY_TYPE_STN:" + retCode);
    		return "DISPLAY_TYPE_STN";
    	}else if( retCode == DISPLAY_TYPE_USB) {
    		Logger.getInstance().log(5, 40, "DISPLAY_TYPE_USB:" + retCode);
    		return "DISPLAY_TYPE_USB";
    	}

    	// Reached only for a code outside the four constants. An online USB display is still
    	// reported as USB.
    	if (USBCustomerDisplay.getInstance().isOnline()) {
    		Logger.getInstance().log(5, 40, "DISPLAY_TYPE_USB:" + retCode);
    		return "DISPLAY_TYPE_USB";
    	}

		Logger.getInstance().log(5, 40, "UNKNOWN DISPLAY TYPE:" + retCode);
    	return "UNKNOWN DISPLAY TYPE";
    	
    }
    
    /**
     * Creates a CustomerDisplayFactory with the specified settings.
     * @param properties the properties to use to create the object
    */
    public static void create( Properties properties )
        throws InstantiationException,
               IllegalAccessException,
               ClassNotFoundException
    {
        // Only the first call builds the factory and sets the type and flags. Later calls change
        // nothing, even when given different properties.
        if ( theCustomerDisplayFactory == null ) {
          synchronized ( CustomerDisplayFactory.class ) {
              
            	theCustomerDisplayFactory = new CustomerDisplayFactory( properties );
            	
            	
            	// Use the USB display when it is online, otherwise the STN display;
            	// the twelve inch property overrides both.
            	int retCode = CustomerDisplayFactory.DISPLAY_TYPE_STN;
            	
            	
				if (USBCustomerDisplay.getInstance().isOnline()) {
					Logger.getInstance().log(5, 40, "Found USB DISPLAY TYPE:" + retCode);
					retCode = CustomerDisplayFactory.DISPLAY_TYPE_USB;
				} else {
					Logger.getInstance().log(5, 40, "UNKNOWN DISPLAY TYPE:" + retCode);
					retCode= CustomerDisplayFactory.DISPLAY_TYPE_STN;
				}

            	
            	// properties must not be null. The key counts only when its value is "true" in any
            	// case, and it then overrides the USB detection above.
            	if( properties.containsKey("customer.display.twelveInch") ){
                	String	selectCustomerDisplay = properties.getProperty("customer.display.twelveInch");
                	if( selectCustomerDisplay.equalsIgnoreCase("true") ){
                		twelveInchCustomerDisplay = true;
                		retCode =  CustomerDisplayFactory.DISPLAY_TYPE_12INCH_TOUCH;
                	} 
                } 
            	
            	// The USB active flag follows the online check even when the twelve-inch type
            	// wins, so both can be true.
            	if (USBCustomerDisplay.getInstance().isOnline()) {
    				Logger.getInstance().log(5, 40, "setUSBCustomerDisplayActive:" + retCode);
    				setUSBCustomerDisplayActive();
    			}

        		setCustomerDisplayType(retCode);
            }
            
            // Only the presence of the key counts: any value, even "false", turns multiple
            // displays on.
            if( properties.containsKey("customer.display.allowMultipleDisplays") ){
                	
        		setAllowMultipleDisplays();
            }

       }
    }

    /**
     * Method setAllowMultipleDisplays
     */
    
    public static void setAllowMultipleDisplays() {
    	
    	// This flag is only ever set, never cleared.
    	allowmultipledisplays = true;
    	
    }    
    
    /**
     * Method isAllowMultipleDisplaysSet
     * @return boolean
     */
    public boolean isAllowMultipleDisplaysSet() {
    	
    	return ( allowmultipledisplays );  	
    }
    
    /**
     * Returns the Singleton CustomerDisplayFactory object
     * @return the Singleton CustomerDisplayFactory object
     * @throws NullPointerException if the factory has not been created yet
     */
    public static CustomerDisplayFactory getInstance() {
        // create must have run first.
        if ( theCustomerDisplayFactory == null )
            throw new NullPointerException( "The Cusotmer Display Factory has not been created" );

        return theCustomerDisplayFactory;
    }
    
    /**
     * Returns true if the Twleve inch only unit is being used.
     * @return true if the Twleve inch only unit is being used. Otherwise
     * false is returned.
     */
    public boolean isTwelveInchCustomerDisplayActive() {
    	      	
    	return ( twelveInchCustomerDisplay );  	
    }
    
    /**
     * Sets the customer display color to the embedded browser color from the unit setup.
     */
    public void setCustomerDisplayColor() {
        // Color(int) takes the low 24 bits as RGB and is fully opaque; for example, 0x0038AD gives
        // red 0, green 0x38 and blue 0xAD.
        customerDisplyColor = new Color(SetupFactory.getInstance().getUnitSetup().getEmbeddedIEColor());
    }

    /**
     * Sets the customer display color
     * @param newcolor the new customer display color
     */
    public void setCustomerDisplayColor( Color newcolor ) {
        customerDisplyColor = newcolor;
    }

    /**
    * Gets the current customer display color
    * @return the current customer display color
    */
    public Color getCustomerDisplayColor() {
        return customerDisplyColor;
    }
  
    /**
     * Gets the current customer display font
     * @return the current customer display font
     */
    public Font getCustomerDisplayFont() {
        // A new Font is built on each call, so a change to the size, style or name alone shows up
        // here.
        return new Font( getCustomerDisplayFontName(), getCustomerDisplayFontStyle(), getCustomerDisplayFontSize() );
    }

    /**
     * Sets the current customer display font
     * @param ft the new font to use
     */
    public void setCustomerDisplayFont( Font ft ) {
        // ft must not be null. The name, style and size are copied so that getCustomerDisplayFont
        // returns the same font.
        customerDisplyFont = ft;
        customerDisplyFontName = ft.getName();
        customerDisplyFontStyle = ft.getStyle();
        customerDisplyFontSize = ft.getSize();
    }

    /**
     * Gets the current customer display font size
     * @return the current customer display font size
     */
    public int getCustomerDisplayFontSize() {
        return customerDisplyFontSize;
    }

    /**
     * Sets the current customer display font size
     * @param sz the new font size to use
     */
    public void setCustomerDisplayFontSize( int sz ) {
        customerDisplyFontSize = sz;
    }
 
    /**
     * Gets the current customer display font style
     * @return the current customer display font style
     */
    public int getCustomerDisplayFontStyle() {
        return customerDisplyFontStyle;
    }

    /**
     * Sets the current customer display font style
     * @param sz the new font style to use
     */
    public void setCustomerDisplayFontStyle( int sz ) {
        customerDisplyFontStyle = sz;
    }

    /**
     * Gets the current customer display font name
     * @return the current customer display font name
     */
    public String getCustomerDisplayFontName() {
        return customerDisplyFontName;
    }

    /**
     * Sets the current customer display font name
     * @param st the new font name to use
     */
    public void setCustomerDisplayFontName( String st ) {
        customerDisplyFontName = st;
    }
    
    /**
     * Method isUSBCustomerDisplayAcive
     * @return boolean
     */
    public boolean isUSBCustomerDisplayAcive() {
    	
    	return( USBCustomerDiaplayActive );
    }

    /**
     * Method setUSBCustomerDisplayActive
     */
    public static void setUSBCustomerDisplayActive() {
    	
    	// This flag is only ever set, never cleared.
    	USBCustomerDiaplayActive = true;
    }
    
    /**
     * Method isDisplayColor
     * @return boolean
     */
    public boolean isDisplayColor(){
    	
    	// Only the twelve-inch and QTFT color types count as color. Any other code gives false.
    	switch( getCustomerDisplayType() ) {
    	
    		case CustomerDisplayFactory.DISPLAY_TYPE_STN			: return false;
    		
    		case CustomerDisplayFactory.DISPLAY_TYPE_USB			: return false;
    		
    		case CustomerDisplayFactory.DISPLAY_TYPE_12INCH_TOUCH	: return true;
    		
    		case CustomerDisplayFactory.DISPLAY_TYPE_QTFT_COLOR		: return true;
    		
    	}

    	return false;
    }
    
}
