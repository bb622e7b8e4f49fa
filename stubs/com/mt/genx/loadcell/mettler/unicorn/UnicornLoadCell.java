// Stand-in for the UC (Unicorn) internal load cell driver (device not present here):
// it weighs like the simulated cell, from the platter file (SimUnicornLoadCell).
package com.mt.genx.loadcell.mettler.unicorn;

public class UnicornLoadCell extends SimUnicornLoadCell
{
    public UnicornLoadCell()
    {
        super();
    }
}
