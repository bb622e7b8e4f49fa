/*
 * Captures one weighed, counted or standard-pack item for memory mode. Each constructor copies the
 * PLU and department numbers, unit and total price, first label description line and either net
 * weight or count. getTransLine formats these into a fixed-width line that the accumulator joins
 * into its label text.
 */
package com.mt.genx.pdc.plupkg;

import com.mt.genx.loadcell.Weight;
import com.mt.genx.util.Currency;

public class MemoryModeTransaction
{
	Currency __unitCost = null;
	Currency __extendedPrice = null;
	int __count = 0;
	Weight __weight = null;
	PLU __thePLU = null;
	int __Dept_Num;
	int __PLU_Num;
	String __Description;

	public MemoryModeTransaction(ByWeightPLU plu)
	{
		__thePLU = plu;
		__PLU_Num = plu.getPluNumber();
		__Dept_Num = plu.getDeptNumber();
		__unitCost = plu.getUnitPrice();
		__extendedPrice = plu.getTotalPrice();
		__weight = plu.getLastNetWeight();
		// -1 marks a by-weight transaction; getTransLine then prints the weight instead of a
		// count.
		__count = -1;
		__Description = plu.getTheLabel().getDescriptionLine1();
	}

	public MemoryModeTransaction(ByCountPLU plu)
	{
		__thePLU = plu;
		__PLU_Num = plu.getPluNumber();
		__Dept_Num = plu.getDeptNumber();
		__unitCost = plu.getUnitPrice();
		__extendedPrice = plu.getTotalPrice();
		// Count-based items store a zero weight so weight totals can add them without a null
		// check.
		__weight = new Weight(0.00D,"Weight",2);
		__count = plu.getCount();
		__Description = plu.getTheLabel().getDescriptionLine1();
	}

	public MemoryModeTransaction(StdPackPLU plu)
	{
		__thePLU = plu;
		__PLU_Num = plu.getPluNumber();
		__Dept_Num = plu.getDeptNumber();
		__unitCost = plu.getUnitPrice();
		__extendedPrice = plu.getTotalPrice();
		__weight = new Weight(0.00D,"Weight",2);
		__count = plu.getCount();
		__Description = plu.getTheLabel().getDescriptionLine1();
	}

	public int getPLUNumber() {
		return __PLU_Num;
	}
	
	public int getDeptNumber() {
		return __Dept_Num;
	}
	
	public String getDescription() {
		return __Description;
	}
	
	public Currency getUnitPrice() {
		return __unitCost;
	}
	
	public Currency getExtendedPrice() {
		return __extendedPrice;
	}
	
	public int getCount() {
		return __count;
	}
	
	public Weight getWeight() {
		return __weight;
	}
	
	public PLU getPLU() {
		return __thePLU;
	}
	
	/**
	 * Puts the description on its own line, then unit price, weight or count, and extended price,
	 * each right-aligned in a 10-character field and preceded by three spaces. For example, a unit
	 * price whose text is 4 characters gets 6 blanks, then three spaces and the text. A value 10
	 * characters or longer gets no padding.
	 */
	public String getTransLine() {
		StringBuffer sb = new StringBuffer();
		String blank = new String(" "); //don't want to use a char here
		int width = 0;
		int fieldWidth = 10;
		sb.append(this.__Description);
		sb.append("\n");
		width = this.__unitCost.toString().length();
		for (int i = 0; i < (fieldWidth - width); i++ ) {
			sb.append(blank);
		}
		sb.append("   " + this.__unitCost);
		if (this.__count < 0) {
			width = this.__weight.toString().length();
			for (int i = 0; i < (fieldWidth - width); i++ ) {
				sb.append(blank);
			}
			sb.append("   " + this.__weight);
		} else {
			width = (new Integer(this.__count)).toString().length();
			for (int i = 0; i < (fieldWidth - width); i++ ) {
				sb.append(blank);
			}
			sb.append("   " + this.__count);
		}
		width = this.getExtendedPrice().toString().length();
		for (int i = 0; i < (fieldWidth - width); i++ ) {
			sb.append(blank);
		}
		sb.append("   " + this.getExtendedPrice());
		return sb.toString();
	}
	
}
