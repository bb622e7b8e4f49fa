package com.mt.genx.pdc.labelpkg.labels;

import com.mt.genx.labelprinter.label.FieldNode;

/**
 * Base class for a label field
 * 
 * @see Field
 * @see LabelText
 * @see Legend
 * @see ProgrammableText
 */
public abstract class LabelField implements Cloneable, FieldNode
{
	/**
	 * Type codes for the kinds of label field. Nothing in this class reads them, and
	 * getFieldNumber is a separate value.
	 */
	public static final int NONE = 0;
	public static final int FIELD_TYPE = 1;
	public static final int LEGEND_TYPE = 2;
	public static final int PTEXT_TYPE = 3;
	public static final int NF_TYPE = 4;
	public static final int GRX_TYPE = 5;
	public static final int GRXIMAGE_TYPE = 6;

	/**
	 * All of these stay 0, and data stays null, when the no-argument constructor is used.
	 */
	private int fieldNumber, topPosition, leftPosition, width, height;
	private byte[] data;
	private boolean visible = true;

	public LabelField()
	{
	}

	public LabelField(int fieldNumber, int topPosition, int leftPosition,
			int width, int height)
	{
		this.fieldNumber = fieldNumber;
		this.topPosition = topPosition;
		this.leftPosition = leftPosition;
		this.width = width;
		this.height = height;
	}

	public int getFieldNumber()
	{
		return fieldNumber;
	}

	public int getTopPosition()
	{
		return topPosition;
	}

	public int getLeftPosition()
	{
		return leftPosition;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public byte[] getData()
	{
		return data;
	}

	/**
	 * Determines the equality of two fields. Two fields are equal if the data
	 * within the field is the same.
	 * 
	 * @param obj
	 *            The object to be compared to this one.
	 * @return True if the object is considered to be equal to this one.
	 */
	public boolean equals(Object obj)
	{
		// Equality depends only on the data bytes. Field number, position, size, visibility and
		// subclass are ignored, so a Legend and a Field with the same bytes are equal. Two null
		// data arrays are equal, and null against non-null is not.
		if (obj instanceof LabelField)
		{
			LabelField tester = (LabelField) obj;
			
			if(getData() == null)
			{
				if(tester.getData() == null)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			if (tester.getData() == null)
			{
				return false;
			}
			
			// Both arrays are decoded with the platform default charset before they are compared.
			String currentData = new String(getData());
			String testerData = new String(tester.getData());
			if (currentData.equals(testerData))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public void setTopPosition(int i)
	{
		topPosition = i;
	}

	public void setLeftPosition(int i)
	{
		leftPosition = i;
	}

	public void setWidth(int i)
	{
		width = i;
	}

	public void setHeight(int i)
	{
		height = i;
	}

	/**
	 * Set the data for the label field, specified in a byte array.
	 * 
	 * @param newData
	 *            The data as a byte array.
	 */
	public void setData(byte[] newData)
	{
		data = newData;
	}

	/**
	 * Set the data for the label field, specified in a string.
	 * 
	 * This is converted to a byte array and stored in the label data field.
	 * 
	 * @param newData
	 *            The data.
	 */
	public void setData(String newData)
	{
		if (newData != null)
		{
			// Uses the platform default charset. A null string stores an empty array, so getData
			// is never null after this overload is called.
			data = newData.getBytes();
		}
		else
		{
			String blankData = "";
			data = blankData.getBytes();
		}
	}

	/**
	 * Set the label field as being visible on the label.
	 * 
	 * Only visible fields should be printed.
	 */
	public void setVisible(boolean newValue)
	{
		visible = newValue;
	}

	/**
	 * Determine if the label field is visible.
	 * 
	 * Only visible fields should be printed.
	 * 
	 * @returns True if the label field is visible.
	 */
	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * Create a copy of the label field and return it.
	 * 
	 * @return A copy of the label field.
	 * @throws CloneNotSupportedException
	 *             If one cannot be returned.
	 */
	public LabelField copy() throws CloneNotSupportedException
	{
		// Unless a subclass overrides clone, this is Object.clone, a shallow copy. The copy and
		// the original share the same data array.
		return (LabelField) this.clone();
	}

	/**
	 * Determine if this field can contain allergen tags.
	 * 
	 * This is only possible if the field number is 20 or 21.
	 * 
	 * @return True if the field can contain allergen tags.
	 */
	public boolean canContainAllergenTags()
	{
		// Depends only on the field number, whatever the subclass.
		if (this.getFieldNumber() == 20 || this.getFieldNumber() == 21)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Determine if this field can utilise a printers fonts.
	 * 
	 * Only some Field instances with specific field numbers can have their
	 * fonts altered by the printer.
	 * 
	 * @return True if a printers fonts can be used on the specified field
	 */
	public boolean canUsePrinterFonts()
	{
		// Only Field instances can qualify. A Legend, ProgrammableText or any other subclass
		// always returns false, even with a listed number.
		if (!(this instanceof Field))
		{
			return false;
		}

		switch (this.getFieldNumber())
		{
		case 0:
		case 1:
		case 6:
		case 7:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
			return true;
		default:
			return false;
		}
	}
}
