package com.mt.genx.dmc;

/**
 * One graphic (number, name and image bytes) as the item data store returns it.
 */
public class GraphicData
{
    public int number;
    public String name;
    public byte[] data;
}
