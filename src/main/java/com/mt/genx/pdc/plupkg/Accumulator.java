/*
 * Holds an accumulator's name and one-character symbol plus an in-use flag. The name and symbol
 * can change only if the object was built editable, while the in-use flag can always be set. copy
 * builds a new object from the same four values, and equality compares only symbol and name.
 */
package com.mt.genx.pdc.plupkg;

public class Accumulator
{
	private char symbol;
	private String name;
	private boolean used;
	private boolean editable = false;
	
	//Property Names
	//Accumulator only has 2 editable properties, so we precisely define them
	//as constants
	
	public static final String PROPERTY_NAME = "accumulator.name";
	public static final String PROPERTY_SYMBOL = "accumualtor.symbol";
	
	public Accumulator(String aName, char aSymbol, boolean inUse, boolean isEditable)
	{
		name = aName;
		symbol = aSymbol;
		editable = isEditable;
		used = inUse;
	}
	
	public String toString()
	{
		return name + "(" + symbol + ")";
	}

	public boolean isEditable()
	{
		return editable;
	}

	/**
	 * Ignores the new name silently when the accumulator is not editable; nothing tells the caller
	 * the change was refused.
	 */
	public void setName(String newValue)
	{
		if (isEditable())
			this.name = newValue;
	}

	public String getName()
	{
		return name;
	}

	public void setSymbol(char newValue)
	{
		if (isEditable())
			this.symbol = newValue;
	}

	public char getSymbol()
	{
		return symbol;
	}

	public boolean isInUse()
	{
		return used;
	}

	public void setInUse(boolean inUse)
	{
		used = inUse;
	}
	
	public Accumulator copy()
	{
		return new Accumulator(getName(), getSymbol(), isInUse(), isEditable());
	}
	
	/**
	 * Two accumulators are equal when both symbol and name match; the used and editable flags play
	 * no part, so a copy whose in-use flag is later changed still equals the original.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof Accumulator)
		{
			Accumulator a2compare = (Accumulator)obj;
			
			if (a2compare.getSymbol() == getSymbol() && a2compare.getName().equals(getName()))
			{
				return true;
			}
		}
		
		return false;
	}
}
