/*
 * Pairs a grade number with an optional description; equality uses only the number, and a missing
 * description shows as empty text, or as "None" in toString.
 */
package com.mt.genx.pdc.plupkg;

//CHECKSTYLE:OFF
public class Grade
{
	//CHECKSTYLE:ON
	private int 	number;
	private String	description;

	// Constructor
	public Grade()
	{

	}

	// getters
	public int getNumber()
	{
		return number;
	}

	public Grade(int no, String desc)
	{
		this.number = no;

		this.description = desc;


	}

	/**
	 * Returns an empty string instead of null, so callers can display it directly.
	 */
	public String getText()
	{
		return (description != null) ? description : "";
	}

	/**	Number and description, or "None" if there is no description.
	 **/
	public String toString()
	{
		return description != null ? this.number + ": " + this.description : "None";
	}

	public boolean equals(Object compareMe)
	{
		if (compareMe instanceof Grade)
		{
			Grade g2 = (Grade)compareMe;
			if (g2.getNumber() == this.getNumber())
			{
				return true;
			}
		}
		return false;
	}

}
