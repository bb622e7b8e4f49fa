/*
 * Converts data rows between maps of Java values keyed by name and arrays of NameValue, which hold
 * each value as bytes plus a type code. toNameValue writes one value and toObject reads it back;
 * the map and list helpers apply these to whole rows. A round trip returns Integer, Long, Boolean,
 * byte[] and null unchanged, and a Date comes back as a plain Date with the same milliseconds.
 * Short and Byte come back as Integer, other numbers as Double, and any other object as its
 * toString text.
 */
package com.mt.genx.dmc;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between maps of Java values and arrays of {@link NameValue}.
 */
public class NameValueParser
{
    /**
     * @param list NameValue[] rows
     * @return the rows as one array
     */
    public static NameValue[][] createNameValueList(List list)
    {
        // Every element of the list must be a NameValue[], or the cast throws ClassCastException.
        // An empty list gives a zero-length array.
        NameValue[][] result = new NameValue[list.size()][];
        for (int i = 0; i < result.length; i++)
            result[i] = (NameValue[]) list.get(i);
        return result;
    }

    public static NameValue[] map2nameValue(Map map)
    {
        // The array follows the map's iteration order, so with a HashMap the order of the pairs is
        // not fixed. Keys are turned into names with toString.
        NameValue[] result = new NameValue[map.size()];
        int i = 0;
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) it.next();
            result[i++] = toNameValue(entry.getKey().toString(), entry.getValue());
        }
        return result;
    }

    public static Map nameValue2Map(NameValue[] data)
    {
        HashMap map = new HashMap();
        nameValue2Map(data, map);
        return map;
    }

    /**
     * Entries are put into target, replacing any value already stored under the same name. If data
     * repeats a name, the later entry wins.
     */
    public static void nameValue2Map(NameValue[] data, Map target)
    {
        for (int i = 0; i < data.length; i++)
            target.put(data[i].name, toObject(data[i]));
    }

    /**
     * Wraps one Java value: Integer, Short and Byte as INTEGER, other numbers but Long
     * as DOUBLE, dates as DATE, byte[] as BYTES, anything else as its text.
     */
    static NameValue toNameValue(String name, Object value)
    {
        if (value == null)
            return new NameValue(name, null, NameValue.NULL);
        if (value instanceof byte[])
            return new NameValue(name, (byte[]) value, NameValue.BYTES);
        int type = NameValue.STRING;
        // The default text is toString, so Integer 42 is stored as the UTF-8 bytes of "42" with
        // type INTEGER.
        String text = value.toString();
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            type = NameValue.INTEGER;
        else if (value instanceof Long)
            type = NameValue.LONG;
        else if (value instanceof Number)
        {
            // Every other Number goes through doubleValue, so Float 1.5f becomes "1.5" and
            // BigDecimal 0.10 becomes "0.1". toObject reads these back as Double.
            type = NameValue.DOUBLE;
            text = Double.toString(((Number) value).doubleValue());
        }
        else if (value instanceof Boolean)
            type = NameValue.BOOLEAN;
        else if (value instanceof Date)
        {
            type = NameValue.DATE;
            // A Date, and so also a java.sql.Timestamp, is stored as its milliseconds. On the way
            // back it becomes a java.util.Date.
            text = Long.toString(((Date) value).getTime());
        }
        return new NameValue(name, text.getBytes(StandardCharsets.UTF_8), type);
    }

    static Object toObject(NameValue nv)
    {
        // Null bytes give null whatever the type code, so a STRING entry with no bytes reads back
        // as null and not as empty text.
        if (nv.value == null || nv.type == NameValue.NULL)
            return null;
        if (nv.type == NameValue.BYTES)
            return nv.value;
        // Numeric, boolean and date texts are trimmed before parsing, so " 42" still becomes 42.
        // STRING text is returned as it is.
        String text = new String(nv.value, StandardCharsets.UTF_8);
        switch (nv.type)
        {
            case NameValue.INTEGER: return Integer.valueOf(text.trim());
            case NameValue.DOUBLE:  return Double.valueOf(text.trim());
            case NameValue.LONG:    return Long.valueOf(text.trim());
            case NameValue.BOOLEAN: return Boolean.valueOf(text.trim());
            case NameValue.DATE:    return new Date(Long.parseLong(text.trim()));
            // STRING and any unknown type code both come back as the decoded text.
            default:                return text;
        }
    }
}
