/*
 * Describes an ordered list of LabelFormat objects that carries a display name and the
 * configuration property key it was loaded from. Callers fill it by appending, so the position of
 * a format is its style number, and getFormat retrieves one by that number. toString lists each
 * index with its format name, and equals requires both equal elements and an identical listing.
 */
package com.mt.genx.pdc.labelpkg.stock;

import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.util.CurrentLocale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

@SuppressWarnings({ "serial" })
public class LabelFormatSet extends ArrayList
{

	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	private static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);
	
	private String name;
    private String property;//the config file property from which the labels were loaded
    
    public static final String LABEL_FORMAT_SET = 
    	labelMessages.getString("string_LabelFormatSet_labelFormatSet");
    
    private static final String PLACEHOLDER = 
    	labelMessages.getString("string_LabelFormatSet_placeholder");
    
    private static final String ITEM = 
    	labelMessages.getString("string_LabelFormatSet_item");
    
	public LabelFormatSet(String name, String property)
	{
	    // Sets only the initial capacity of eight; the size is still zero until formats are added.
	    super(ItemLabelStock.NUMBER_OF_STYLES);
	    this.name = name;
	    this.property = property;
	}
	
	public String getName()
	{
	    return name;
	}
	
	// The list is a raw ArrayList, so a non-LabelFormat element throws ClassCastException here,
	// and an index at or beyond the size throws IndexOutOfBoundsException.
	public LabelFormat getFormat(int number)
	{
	    return (LabelFormat)get(number);
	}
	
	public String getProperty()
	{
	    return property;
	}

	// Produces one line per element, such as "0: first\n1: second\n"; a null element throws
	// NullPointerException when its name is read.
	public String toString()
	{
	    StringBuffer buff = new StringBuffer(200);
	    int num = 0;
	    for (Iterator e = iterator(); e.hasNext();)
	    {
	        LabelFormat currentFormat = (LabelFormat)e.next();
	        buff.append(num++ + ": " + currentFormat.getName() + "\n");
	    }
	    return buff.toString();
	}

	/* (non-Javadoc)
	 * @see java.util.ArrayList#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		// ArrayList equality compares elements in order; the extra toString check then also needs
		// the other object's text to match, so a plain list with the same elements still compares
		// unequal. The name and property fields are not compared.
		if (super.equals(obj))
		{
			if (obj.toString().equals(this.toString()))
			{
				return true;
			}
		}
		return false;
	}	

}
