// Stand-in for the MT 8270 external load cell driver (serial device not present here):
// it weighs like the simulated cell, from the platter file (SimUnicornLoadCell).
package com.mt.genx.loadcell.mettler.MT8270;

import com.mt.genx.loadcell.CalibrationListener;
import com.mt.genx.loadcell.mettler.unicorn.SimUnicornLoadCell;

public class MT8270LoadCell extends SimUnicornLoadCell
{
    public MT8270LoadCell()
    {
        super();
    }

    /** The 8270 asks nothing before the calibration. */
    protected void calibrationSetup(CalibrationListener listener)
    {
    }
}
