package com.mt.genx.pdc.plupkg;

/**
 * Signals that an exception has occurred during method calls to
 * setup a PLU.
 */
public class PLUCreationException extends Exception {

/**
 * Constructs an PLUCreationException with the specified detail message.
 * A detail message is a String that describes this particular exception.
 * @param s the detail message
 */
    public PLUCreationException(String s) {
        // The message is passed to Exception unchanged and is what getMessage returns.
        super(s);
    }
}
