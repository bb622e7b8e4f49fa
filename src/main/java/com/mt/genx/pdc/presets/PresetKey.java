/*
 * PresetKey models one key on a preset grid. Each key holds a number, up to four descriptions and
 * four alternate descriptions, a department, a row/column position and an optional graphic file
 * name. User-facing label and exception texts come from resource bundles that are loaded once per
 * class, using the locale read when the class initializes. Keys sort by row and then by column.
 * Subclasses override isConfigured and getNumber to change what counts as a usable key.
 */
package com.mt.genx.pdc.presets;

import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Gridable;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class represents a preset key.
 */
public class PresetKey
		implements Comparable, Gridable, Cloneable
{

	/**
	 * The locale is read only once, during static initialization, so every bundle below stays on
	 * that locale even if the current locale changes later.
	 */
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();

	/**
	 * ResourceBundle.getBundle throws MissingResourceException when no bundle matches, and that
	 * exception would make initialization of this class fail.
	 */
	private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale", currentLocale);
	private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

	public static final String PROPERTY_DESCRIPTION = "preset.key.description";
	public static final String PROPERTY_ALT_DESCRIPTION = "preset.key.altdescription";

	// define label values
	private static final String PLACEHOLDER = presetMessages.getString("string_PresetKey_placeholder"),
			KEY = presetMessages.getString("string_PresetKey_placeholder"),
			DESC1 = presetMessages.getString("string_PresetKey_description1"),
			DESC2 = presetMessages.getString("string_PresetKey_description2"),
			DESC3 = presetMessages.getString("string_PresetKey_description3"),
			DESC4 = presetMessages.getString("string_PresetKey_description4"),

			ALT_DESC1 = presetMessages.getString("string_PresetKey_alt_descr1"),
			ALT_DESC2 = presetMessages.getString("string_PresetKey_alt_descr2"),
			ALT_DESC3 = presetMessages.getString("string_PresetKey_alt_descr3"),
			ALT_DESC4 = presetMessages.getString("string_PresetKey_alt_descr4"),

			ROW = presetMessages.getString("string_PresetKey_row"), COLUMN = presetMessages.getString("string_PresetKey_column"),
			DEPARTMENT = presetMessages.getString("string_PresetKey_department"),
			PLU_NUMBER = presetMessages.getString("string_PresetKey_pluNumber"),
			GRAPHICS = presetMessages.getString("string_PresetKey_graphics"),
			IMAGE = presetMessages.getString("string_PresetKey_image");

	public static final int MAX_CHARS = 12; // maximum characters

	/**
	 * desc4 and alt_desc4 are never filled by the constructors, only by their setters, so they
	 * start out null.
	 */
	private String desc1, desc2, desc3, desc4, alt_desc1, alt_desc2, alt_desc3, alt_desc4;
	private int number, row, col, department;
	private String graphic;

	/**
	 * Creates new PresetKey
	 */
	public PresetKey(int number, String[] description, String[] altDescription, int deptnumber, int col, int row)
	{
		this.number = number;
		// Both arrays must be non-null. Only the first three entries of each array are used. For
		// example, a description array of length 2 sets desc1 and desc2 and leaves desc3 null.
		if (description.length > 0)
		{
			this.desc1 = description[0];
		}
		if (description.length > 1)
		{
			this.desc2 = description[1];
		}
		if (description.length > 2)
		{
			this.desc3 = description[2];
		}
		if (altDescription.length > 0)
		{
			this.alt_desc1 = altDescription[0];
		}
		if (altDescription.length > 1)
		{
			this.alt_desc2 = altDescription[1];
		}
		if (altDescription.length > 2)
		{
			this.alt_desc3 = altDescription[2];
		}
		this.department = deptnumber;
		this.row = row;
		this.col = col;

	}

	/**
	 * The graphic is assigned after delegating, so the six-argument constructor always leaves the
	 * graphic null.
	 */
	public PresetKey(int number, String[] description, String[] altDescription, int deptnumber, int col, int row, String graphicname)
	{
		this(number, description, altDescription, deptnumber, col, row);
		graphic = graphicname;
	}

	public String getDescription1()
	{
		return desc1;
	}

	public String getDescription2()
	{
		return desc2;
	}

	public String getDescription3()
	{
		return desc3;
	}

	public String getDescription4()
	{
		return desc4;
	}

	public String getAlternateDescription1()
	{
		return alt_desc1;
	}

	public String getAlternateDescription2()
	{
		return alt_desc2;
	}

	public String getAlternateDescription3()
	{
		return alt_desc3;
	}

	public String getAlternateDescription4()
	{
		return alt_desc4;
	}

	/**
	 * A key counts as configured when its number is positive and its department is zero or more.
	 * For example, number 0 or department -1 gives false.
	 */
	public boolean isConfigured()
	{
		if ((getNumber() > 0) && (getDepartment() >= 0))
		{
			return true;
		}

		return false;
	}

	public int getNumber()
	{
		return number;
	}

	public int getRow()
	{
		return row;
	}

	public int getCol()
	{
		return col;
	}

	public int getDepartment()
	{
		return department;
	}

	public void setDescription1(String description1)
	{
		this.desc1 = description1;
	}

	public void setDescription2(String description2)
	{
		this.desc2 = description2;
	}

	public void setDescription3(String description3)
	{
		this.desc3 = description3;
	}

	public void setDescription4(String description4)
	{
		this.desc4 = description4;
	}

	public void setAlternateDescription1(String newText)
	{
		this.alt_desc1 = newText;
	}

	public void setAlternateDescription2(String newText)
	{
		this.alt_desc2 = newText;
	}

	public void setAlternateDescription3(String newText)
	{
		this.alt_desc3 = newText;
	}

	public void setAlternateDescription4(String newText)
	{
		this.alt_desc4 = newText;
	}

	public void setPLUNumber(int PLUNumber)
	{
		this.number = PLUNumber;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	public void setCol(int column)
	{
		this.col = column;
	}

	public void setDepartment(int dept)
	{
		department = dept;
	}

	public void setGraphic(String graphicFile)
	{
		graphic = graphicFile;
	}

	public String getGraphic()
			throws NoGraphicException
	{
		// A graphic counts as present only if it is non-null, non-empty and does not start with a
		// space. For example, " icon.bmp" throws. Callers must handle the checked exception when
		// no graphic is set.
		if ((graphic != null) && (graphic.length() > 0) && (!graphic.startsWith(" ")))
		{
			return graphic;
		}
		throw new NoGraphicException();
	}

	/**
	 * This is a non-static inner class, so an instance can only be created in the context of a
	 * PresetKey. Its message comes from the exception bundle.
	 */
	public class NoGraphicException
			extends Exception
	{
		public NoGraphicException()
		{
			super(exceptionMessages.getString("except_PresetKey_noGraphic"));
		}
	}

	/**
	 * Provides a copy of this PresetKey object.
	 */
	public Object clone()
	{
		try
		{
			// super.clone copies every field first, including the ints and all string references.
			// The lines below then replace only the first three descriptions and the graphic with
			// new String instances.
			PresetKey newKey = (PresetKey) super.clone();

			newKey.setDescription1(this.getDescription1() != null ? new String(this.getDescription1()) : null);
			newKey.setDescription2(this.getDescription2() != null ? new String(this.getDescription2()) : null);
			newKey.setDescription3(this.getDescription3() != null ? new String(this.getDescription3()) : null);
			try
			{
				// If getGraphic throws, the clone keeps whatever graphic value super.clone copied,
				// such as null or a blank name.
				newKey.setGraphic(new String(this.getGraphic()));
			}
			catch (NoGraphicException nge)
			{
				// no graphic to copy
			}

			return newKey;
		}
		catch (CloneNotSupportedException cnse)
		{
			return null;
		}
	} // ---end of clone

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// Only the first three descriptions are printed. A null description appears as the text
		// "null".
		sb.append("[").append(getDescription1()).append(",").append(getDescription2()).append(",").append(getDescription3()).append("]");
		return sb.toString();
	}

	public String toStringDetail()
	{
		return getDescription1() + " (row,col,number)=(" + getRow() + "," + getCol() + "," + getNumber() + ") " + toString();
	}

	/**
	 * The order depends only on position: row first, then column. The number is ignored, so two
	 * keys in the same cell compare as 0. For example, row 1 col 5 against row 2 col 0 gives -1.
	 */
	public int compareTo(Object obj)
	{
		if (obj instanceof PresetKey)
		{
			PresetKey key2 = (PresetKey) obj; // recast as Key for comparison
												// purposes
			if (getRow() < key2.getRow())
			{ // ordered by row first, then by column
				return -1;
			}
			else if (getRow() > key2.getRow())
			{
				return 1;
			}
			else if (getRow() == key2.getRow())
			{
				if (getCol() < key2.getCol())
				{
					return -1;
				}
				else if (getCol() > key2.getCol())
				{
					return 1;
				}
			}
			return 0; // they're really equals
		}
		else
		{
			// Comparing with anything that is not a PresetKey throws ClassCastException, with its
			// message taken from the exception bundle.
			throw new ClassCastException(exceptionMessages.getString("except_PresetPage_compareOnlyPresetPg"));
			// exception may be thrown if not of type Key
		}
	}

} // ---end of PresetKey
