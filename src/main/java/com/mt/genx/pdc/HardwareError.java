package com.mt.genx.pdc;

import java.util.Map;

/**
 * Source of hardware error records for a scale, returned as a Map.
 */
public interface HardwareError 
{
    /**
     * The constant names differ from their values; for example, DESCRIPTION is "record".
     */
    public static final String SCALE_ID = "scaleid";
    public static final String TIMESTAMP = "datetime";
    public static final String DESCRIPTION = "record";
    public static final String SUBSYSTEM = "sca_scaleid";
    
    /**
     * Gets the error data for a specific scale
     * @param datestart the start date
     * @param scaleid the scale
     * @return a map containing the data describing the errors
     */
    public Map getErrorData( String datestart, String scaleid );
}
