package com.mt.genx.util.states;

/**
 * Thrown when a transition names a state the machine does not hold.
 */
public class StateDoesNotExistException extends Exception {

    public StateDoesNotExistException(String message) {
        super(message);
    }
}
