package com.mt.genx.dmc;

/**
 * One grade row as the item data store returns it.
 */
public class GradeData
{
    public int number;
    public String name;
}
