package com.mt.genx.util.security;

/**
 * Thrown when the current user may not enter a state.
 */
public class PermissionNotGrantedException extends Exception {

    public PermissionNotGrantedException(String message) {
        super(message);
    }
}
