package com.mt.genx.dmc;

/**
 * One named value of a data row, carried as bytes with a type code telling how to read
 * them back (see {@link NameValueParser}).
 */
public class NameValue
{
    /** text, UTF-8 */
    public static final int STRING = 0;
    /** Integer written as decimal text */
    public static final int INTEGER = 1;
    /** Double written as decimal text */
    public static final int DOUBLE = 2;
    /** raw bytes */
    public static final int BYTES = 3;
    /** java.util.Date written as milliseconds in decimal text */
    public static final int DATE = 4;
    /** Long written as decimal text */
    public static final int LONG = 5;
    /** Boolean written as "true" or "false" */
    public static final int BOOLEAN = 6;
    /** no value (null) */
    public static final int NULL = 7;

    public String name;
    public byte[] value;
    public int type;

    public NameValue(String name, byte[] value, int type)
    {
        this.name = name;
        this.value = value;
        this.type = type;
    }
}
