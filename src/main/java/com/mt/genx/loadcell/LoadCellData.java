package com.mt.genx.loadcell;

import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.numberpkg.RangedNumber;
import com.mt.genx.util.numberpkg.Units;

import java.util.ResourceBundle;

/**
 * The state of a load cell as the rest of the program sees it. The load
 * cell (AbstractLoadCell) keeps it up to date.
 */
public class LoadCellData implements LoadCellViewable
{
    /** range of the minimum print weight, in increments (divisions) */
    public static final int MIN_PRINT_INCREMENT_LOW = 1;
    public static final int MIN_PRINT_INCREMENT_HIGH = 100;

    LoadCellType type = LoadCellType.NO_LOADCELL;
    Weight grossWeight;
    Weight netWeight;
    Weight tare;
    String infoBlk = "";
    int minPrintIncrement = 1;
    boolean clearTareWithWeight = true;
    double proportionalFactor;
    byte proportionalTareFlag;
    boolean proportionalTareComplete = true;
    byte tareTaken;

    LoadCellData()
    {
        grossWeight = netWeight = tare = new Weight(0.0, type.getWeightUnitsString(), type.getFractionDigits());
    }

    public LoadCellType getLoadCellType()
    {
        return type;
    }

    /** The lctype_ri description of the load cell's type. */
    public String getLoadCellName()
    {
        return type.getLoadCellType();
    }

    public Weight getGrossWeight()
    {
        return grossWeight;
    }

    public Weight getNetWeight()
    {
        return netWeight;
    }

    public Weight getTare()
    {
        return tare;
    }

    public String getInfoBlk()
    {
        return infoBlk;
    }

    /** The minimum print weight in increments, with its allowed range. */
    public RangedNumber getMinimumIncrementSettings()
    {
        ResourceBundle messages = ResourceBundle.getBundle("rbMainLoadcell", CurrentLocale.getInstance().getLocale());
        return new RangedNumber(MIN_PRINT_INCREMENT_LOW, MIN_PRINT_INCREMENT_HIGH,
                                new Units(minPrintIncrement, messages.getString("string_LoadCellData_divisionsShortform")));
    }

    /** The tare in use, with the range a tare may be set to. */
    public RangedNumber getTareOverrideSettings()
    {
        return new RangedNumber(0.0, type.getMaxTare(), new Units(tare.doubleValue(), type.getWeightUnitsString()));
    }

    public String getWeightSeparator()
    {
        return ".";
    }

    public double getProportionalFactor()
    {
        return proportionalFactor;
    }

    public byte getProportionalTareFlag()
    {
        return proportionalTareFlag;
    }

    public boolean isProportionalTareComplete()
    {
        return proportionalTareComplete;
    }

    public void setProportionalTareComplete(boolean complete)
    {
        proportionalTareComplete = complete;
    }

    public void setClearTareWithWeight(Boolean clear)
    {
        clearTareWithWeight = clear.booleanValue();
    }

    public void setProportionalFactor(double factor)
    {
        proportionalFactor = factor;
    }

    public void setProportionalTareFlag(byte flag)
    {
        proportionalTareFlag = flag;
    }

    public void setTareTaken(byte flag)
    {
        tareTaken = flag;
    }
}
