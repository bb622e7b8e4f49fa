package com.mt.genx.dmc;

/**
 * One department row as the item data store returns it.
 */
public class DepartmentData
{
    public int number;
    public String name;
    public String address;
    public String upc;
}
