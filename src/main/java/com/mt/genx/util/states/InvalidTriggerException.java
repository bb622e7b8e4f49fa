package com.mt.genx.util.states;

/**
 * Thrown when an action cannot be handled (no state has been entered yet).
 */
public class InvalidTriggerException extends Exception {

    public InvalidTriggerException(String message) {
        super(message);
    }
}
