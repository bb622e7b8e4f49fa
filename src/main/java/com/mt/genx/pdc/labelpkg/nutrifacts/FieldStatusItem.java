/*
 * Holds one layout entry for a nutrition facts table. Each entry has a status code, a layout type
 * code, an optional data field with its threshold, a linear type, and the reference that the entry
 * draws on. The constructors fill in defaults for any parts left out, and there are no setters.
 * toString and header() produce aligned text rows for listing entries.
 */
package com.mt.genx.pdc.labelpkg.nutrifacts;

/**
 * Nutrifacts type includes return status for that field plus the type needed for layout
 * */
public class FieldStatusItem {
	private int fieldStatus;
	private int fieldType;
	private double insignificantAmount;
	private String nutrifactField;
	private int linearType;
	private String linearReference;
	
	/**
	 * Only this constructor and the next one take an insignificant amount; the other four
	 * constructors set it to 0.0.
	 */
	FieldStatusItem(int stat, int type, String field, double insignifAmt, int linType, String linRef) {
		this.fieldStatus = stat;
		this.fieldType = type;
		this.insignificantAmount = insignifAmt;
		this.nutrifactField = field;
		this.linearType = linType;
		this.linearReference = linRef;
	}
	
	/**
	 * With no reference argument, the field name is also used as the reference, so a field of
	 * "sugar" gives the reference "sugar".
	 */
	FieldStatusItem(int stat, int type, String field, double insignifAmt, int linType) {
		this.fieldStatus = stat;
		this.fieldType = type;
		this.nutrifactField = field;
		this.insignificantAmount = insignifAmt;
		this.linearType = linType;
		this.linearReference = field;
	}
	
	FieldStatusItem(int stat, int type, String field, int linType, String linRef) {
		this.fieldStatus = stat;
		this.fieldType = type;
		this.nutrifactField = field;
		this.insignificantAmount = 0.0;
		this.linearType = linType;
		this.linearReference = linRef;
	}
	
	FieldStatusItem(int stat, int type, String field, int linType) {
		this.fieldStatus = stat;
		this.fieldType = type;
		this.nutrifactField = field;
		this.insignificantAmount = 0.0;
		this.linearType = linType;
		this.linearReference = field;
	}
	
	/**
	 * Entries with no data field get an empty field name rather than null, so toString pads it out
	 * as blanks.
	 */
	FieldStatusItem(int stat, int type, int linType, String linRef) {
		this.fieldStatus = stat;
		this.fieldType = type;
		this.nutrifactField = "";
		this.insignificantAmount = 0.0;
		this.linearType = linType;
		this.linearReference = linRef;
	}
	
	/**
	 * Bare entries get linear type 0, which equals StatusList.LINEAR_NOT_USED, and a null
	 * reference; toString prints that reference as the text null.
	 */
	FieldStatusItem(int stat, int type) {
		this.fieldStatus = stat;
		this.fieldType = type;
		this.nutrifactField = "";
		this.insignificantAmount = 0.0;
		this.linearType = 0;
		this.linearReference =null;
	}

	public int getFieldStatus() {
		return fieldStatus;
	}

	public double getInsignificantAmount() {
		return insignificantAmount;
	}

	public int getFieldType() {
		return fieldType;
	}

	public String getNutrifactField() {
		return nutrifactField;
	}

	public String getLinearReference() {
		return linearReference;
	}

	public int getLinearType() {
		return linearType;
	}
	
	@Override
	public String toString() {
		// Columns are left-aligned and 7, 5, 8, 16, 8 and 16 characters wide, the same widths as
		// header(). A longer value is not cut and pushes the later columns right. An amount of 0.5
		// prints as "0.50" padded to eight characters, using the default locale's decimal
		// separator.
		StringBuffer buf = new StringBuffer(80);
		buf.append(String.format("%-7d", this.fieldStatus)); 
		buf.append(String.format("%-5d", this.fieldType)); 
		buf.append(String.format("%-8.2f", this.insignificantAmount)); 
		buf.append(String.format("%-16s", this.nutrifactField)); 
		buf.append(String.format("%-8d", this.linearType)); 
		buf.append(String.format("%-16s", this.linearReference)); 
		return buf.toString();
	}
	
	/**
	 * "linear Reference" exactly fills its 16-character column.
	 */
	public static String header() {
		StringBuffer buf = new StringBuffer(80);
		buf.append(String.format("%-7s", "Status"));
		buf.append(String.format("%-5s", "Type")); 
		buf.append(String.format("%-8s", "insig"));
		buf.append(String.format("%-16s", "Field")); 
		buf.append(String.format("%-8s", "linType")); 
		buf.append(String.format("%-16s", "linear Reference")); 
		return buf.toString();
	}
	
}
