package com.mt.genx.pdc.setuppkg;

import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Gridable;
import com.mt.genx.util.Logger;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This is the base for named on/off settings placed on a grid. copy() relies on clone, which
 * copies the fields shallowly. The fields are primitives and Strings, so the copy shares no
 * mutable state.
 */
public abstract class ToggledObject implements Gridable, Cloneable {

	/**
	 * The locale is fixed at class load, so the display constants below do not follow later locale
	 * changes.
	 */
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();

	private static ResourceBundle PLUMessages = ResourceBundle.getBundle("rbPLUPCScale", currentLocale);
	private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

	/**
	 * The no-argument constructor leaves both flags false, the name null, and row and column 0.
	 */
	private boolean defaultValue, currentValue;
	protected String name;
	/**
	 * These are per-instance constants. setRow and setCol do not check values against them.
	 */
	public final int NUMBER_OF_ROWS = 5;
	public final int NUMBER_OF_COLS = 2;

	private int row = 0;
	private int col = 0;
	private boolean isInUse;

	public static final String TOGGLED_OBJECT = PLUMessages.getString("string_ToggledObject_toggledObject");
	public static final String PLACEHOLDER = "nullPlaceholder";
	public static final String NAME = PLUMessages.getString("string_ToggledObject_name");
	public static final String ROW = PLUMessages.getString("string_ToggledObject_row");
	public static final String COLUMN = PLUMessages.getString("string_ToggledObject_column");
	public static final String IN_USE = PLUMessages.getString("string_ToggledObject_inUse");
	public static final String DEFAULT_VALUE = PLUMessages.getString("string_ToggledObject_defaultValue");

	/**
	 * Constructor for the ToggledObject object.
	 * 
	 * @param name The name
	 * @param defaultValue flag
	 * @param row The new row value
	 * @param col The new col value
	 * @param inUse inuse flag
	 */
	public ToggledObject(String name, boolean defaultValue, int row, int col, boolean inUse) {
		// Row and column are stored as given, with no range check.
		setRow(row);
		setCol(col);
		this.name = name;
		this.defaultValue = defaultValue;
		// The selection starts equal to the default. A later setDefaultValue does not change it.
		this.currentValue = defaultValue;
		this.isInUse = inUse;
	}

	/**
	 * Constructor for the ToggledObject object.
	 */
	public ToggledObject() {
	}

	/**
	 * Sets the col attribute of the ToggledObject object.
	 * 
	 * @param newCol The new col value
	 */
	@Override
	public void setCol(int newCol) {
		col = newCol;
	}

	/** {@inheritDoc} */
	@Override
	public int getCol() {
		return col;
	}

	/** {@inheritDoc} */
	@Override
	public void setRow(int newRow) {
		row = newRow;
	}

	/** {@inheritDoc} */
	@Override
	public int getRow() {
		return row;
	}

	/**
	 * Gets the name.
	 * 
	 * @return The name property of this ToggledObject.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the defaultValue flag.
	 * 
	 * @return The defaultValue property of this ToggledObject.
	 */
	public boolean isDefaultValue() {
		return defaultValue;
	}

	/**
	 * Gets the selected flag.
	 * 
	 * @return True if this object is currently selected.
	 */
	public boolean isSelected() {
		return currentValue;
	}

	/**
	 * Gets the inUse flag.
	 * 
	 * @return true if this object is currently in use.
	 */
	public boolean isInUse() {
		return isInUse;
	}

	/**
	 * Sets the inUse flag.
	 * 
	 * @param newValue The new inUse value
	 */
	public void setInUse(boolean newValue) {
		isInUse = newValue;
	}

	/**
	 * Sets the selected flag.
	 * 
	 * @param newValue The new selected value
	 */
	public void setSelected(boolean newValue) {
		currentValue = newValue;
	}

	/**
	 * Sets the defaultValue flag.
	 * 
	 * @param defaultval The new defaultValue value
	 */
	public void setDefaultValue(boolean defaultval) {
		// This changes only the default, never the current selection.
		defaultValue = defaultval;
	}

	/**
	 * Sets the name.
	 * 
	 * @param nameVal The new name value
	 */
	public void setName(String nameVal) {
		name = nameVal;
	}

	/**
	 * Copies this ToggledObject object.
	 * 
	 * @return The copy, or null if cloning failed.
	 */
	public ToggledObject copy() {
		ToggledObject toReturn = null;
		try {
			// This class implements Cloneable, so Object.clone does not throw here unless a
			// subclass overrides clone.
			toReturn = (ToggledObject) clone();
		} catch (CloneNotSupportedException ex) {
			// After logging, this returns null, so callers of copy() must handle a null result.
			Logger.getInstance().log(30, 40, loggingMessages.getString("logger_ToggledObject_problemsCloning"));
		}
		return toReturn;
	}

	/**
	 * Gets the property.
	 * 
	 * @return The property value
	 */
	public abstract String getProperty();

}
