package com.mt.genx.loadcell;

/**
 * The load cell of a scale that has none (lctype_ri 'No LoadCell'): it
 * never weighs, its weight stays 0.
 */
public class NoLoadCell extends AbstractLoadCell
{
    public NoLoadCell()
    {
        super();
    }

    protected double rawReading()
    {
        return 0.0;
    }
}
