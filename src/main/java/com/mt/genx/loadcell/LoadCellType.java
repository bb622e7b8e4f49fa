package com.mt.genx.loadcell;

import java.math.BigDecimal;

/**
 * A load cell type with its capacity: the name is the description of the
 * type in lctype_ri, the type reference the capacity id in lccapacity_ri.
 */
public class LoadCellType
{
    /** lctype_ri descriptions (changeLoadCell looks the types up by them). */
    public static final String Ext_8270_LOADCELL_NAME = "8270 LoadCell";
    public static final String UC_LOADCELL_NAME = "UC LoadCell";
    public static final String NO_LOADCELL_NAME = "No LoadCell";

    /** units: 0 = pounds, 1 = kilograms */
    public static final int UNITS_LB = 0;
    public static final int UNITS_KG = 1;

    public static final LoadCellType NO_LOADCELL = new LoadCellType(NO_LOADCELL_NAME, UNITS_LB, 0.0, 0.01, 0);

    private String name;
    private int units;
    private double capacity;
    private double increment;
    private int typeReference;

    public LoadCellType(String name, int units, double capacity, double increment, int typeReference)
    {
        this.name = name;
        this.units = units;
        this.capacity = capacity;
        this.increment = increment;
        this.typeReference = typeReference;
    }

    /** Number of decimals of a weight shown in this type's increment. */
    public int getFractionDigits()
    {
        int digits = BigDecimal.valueOf(increment).stripTrailingZeros().scale();
        return digits < 0 ? 0 : digits;
    }

    /** Number of decimals of the given weight (one range: the type's). */
    public int getFractionDigits(double weight)
    {
        return getFractionDigits();
    }

    public double getCapacity()
    {
        return capacity;
    }

    public int getUnits()
    {
        return units;
    }

    public double getIncrement()
    {
        return increment;
    }

    /** The largest tare the load cell takes: its capacity. */
    public double getMaxTare()
    {
        return capacity;
    }

    /** The type name (lctype_ri description). */
    public String getLoadCellType()
    {
        return name;
    }

    public int getTypeReference()
    {
        return typeReference;
    }

    public String getWeightUnitsString()
    {
        return units == UNITS_KG ? "kg" : "lb";
    }

    public boolean equals(Object other)
    {
        if (!(other instanceof LoadCellType))
            return false;
        LoadCellType type = (LoadCellType) other;
        return name.equals(type.name) && units == type.units && capacity == type.capacity
               && increment == type.increment && typeReference == type.typeReference;
    }

    public int hashCode()
    {
        return name.hashCode() + typeReference;
    }

    /** The capacity as shown to the user, e.g. "30 x 0.01 lb". */
    public String toString()
    {
        return BigDecimal.valueOf(capacity).stripTrailingZeros().toPlainString() + " x "
               + BigDecimal.valueOf(increment).stripTrailingZeros().toPlainString() + " " + getWeightUnitsString();
    }
}
