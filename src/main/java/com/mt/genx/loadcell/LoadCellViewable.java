/*
 * Declares what the rest of the program can read and change of a load cell. It covers the cell's
 * identity, its weights and the ranges for increment and tare override. It also covers the
 * proportional tare state, which callers both read and set through this view.
 */
package com.mt.genx.loadcell;

import com.mt.genx.util.numberpkg.RangedNumber;

/**
 * What the rest of the program may see (and set) of a load cell's state.
 */
public interface LoadCellViewable
{
    LoadCellType getLoadCellType();

    String getLoadCellName();

    Weight getGrossWeight();

    Weight getNetWeight();

    Weight getTare();

    String getInfoBlk();

    RangedNumber getMinimumIncrementSettings();

    RangedNumber getTareOverrideSettings();

    String getWeightSeparator();

    double getProportionalFactor();

    byte getProportionalTareFlag();

    boolean isProportionalTareComplete();

    /**
     * This sets the completion state that isProportionalTareComplete reads back; the factor and
     * flag setters below change the rest of the proportional tare state.
     */
    void setProportionalTareComplete(boolean complete);

    void setClearTareWithWeight(Boolean clear);

    void setProportionalFactor(double factor);

    void setProportionalTareFlag(byte flag);

    void setTareTaken(byte flag);
}
