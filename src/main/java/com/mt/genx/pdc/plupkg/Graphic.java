/*
 * Holds a numbered graphic with its image bytes, its description and whether the number is shown
 * in its text form. Image data may be absent, as with the number-only constructor. getImageData
 * then throws the inner NoGraphicAvailableException, whose message comes from the locale's PLU
 * bundle, and toString shows "None". Equality depends only on the number.
 */
package com.mt.genx.pdc.plupkg;

import com.mt.genx.util.CurrentLocale;

import java.util.Locale;
import java.util.ResourceBundle;

public class Graphic
{
	//i18n
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle PLUMessages = ResourceBundle.getBundle("rbPLUPCScale", currentLocale);
	private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);


	int number;
	byte[] imagedata;
	String desc;
	boolean showNumber = true;

	private static final String PLACEHOLDER = "NullPlaceholder";
	private static final String STORELOGO = "StoreLogo";
	private static final String GRAPHIC_NUMBER = "GraphicNumber";
	private static final String GRAPHIC_DESC = "GraphicDescription";
	private static final String IMAGE_DATA = "ImageData";
	// Constructor
	public Graphic(int num, String desc, byte[] data)
	{
		this.number = num;

		this.imagedata = data;

		// A null description is stored as empty so toString does not print "null" for objects
		// built here; setDescription has no such guard.
		this.desc = desc == null ? "" : desc;
	}

	public Graphic(int num, String desc, byte[] data, boolean showNo)
	{
		this(num, desc, data);
		this.showNumber = showNo;
	}

	/**
	 * Leaves image data and description null; showNumber keeps its default of true.
	 */
	public Graphic(int num)
	{

		this.number = num;
	}

	// getters
	public byte[] getImageData() throws NoGraphicAvailableException
	{
		if (this.imagedata != null)
			return this.imagedata;
		else
			throw new NoGraphicAvailableException(this.getNumber());
	}

	public int getNumber()
	{
		return this.number;
	}

	public String getDescription()
	{
		return this.desc;
	}


	/**
	 * Example: number 5 with description "Logo" gives "5: Logo", or "Logo" when showNumber is
	 * false; without image data the result is "None" either way.
	 */
	public String toString()
	{
		if (this.imagedata == null)
			return "None";
		else if (showNumber)
			return this.number + ": " + this.desc;
		else
			return this.desc;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof Graphic)
		{
			Graphic toCompare = (Graphic)obj;
			if (toCompare.getNumber() == this.getNumber())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @param graphicNumber The graphicNumber to set.
	 */
	public void setNumber(int graphicNumber)
	{
		this.number = graphicNumber;
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description)
	{
		this.desc = description;
	}

	/**
	 * @param graphicImageData The graphicImageData to set.
	 */
	public void setImageData(byte[] graphicImageData)
	{
		this.imagedata = graphicImageData;
	}


	/**
	 * Being a non-static inner class, it needs an enclosing Graphic instance, which getImageData
	 * supplies.
	 */
	public class NoGraphicAvailableException extends Exception
	{
		public NoGraphicAvailableException(int number)
		{
			super(PLUMessages.getString("string_Graphic_noGraphic") + number);
		}
	}

}
