package com.mt.genx.util.security;

/**
 * Thrown when a state is locked by a password that has not been given.
 */
public class InvalidPasswordException extends Exception {

    public InvalidPasswordException(String message) {
        super(message);
    }
}
