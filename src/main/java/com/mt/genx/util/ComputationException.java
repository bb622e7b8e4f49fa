package com.mt.genx.util;

/**
 * Thrown when a computation of ScaleAppMath cannot give a result
 * (for example a division by zero).
 */
public class ComputationException extends Exception {

    public ComputationException(String message) {
        super(message);
    }
}
