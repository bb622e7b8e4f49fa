package com.mt.genx.loadcell;

/**
 * Thrown when the operator cancelled a calibration.
 */
public class CancelCalibrationException extends Exception
{
    public CancelCalibrationException()
    {
        super();
    }

    public CancelCalibrationException(String message)
    {
        super(message);
    }
}
