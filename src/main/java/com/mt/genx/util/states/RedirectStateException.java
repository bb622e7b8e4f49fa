package com.mt.genx.util.states;

/**
 * Thrown by a state from entry() or onTrigger() to send the machine on to
 * another state instead.
 */
public class RedirectStateException extends RuntimeException {

    private StateTransition redirect;

    public RedirectStateException(String message, StateTransition redirect) {
        super(message);
        this.redirect = redirect;
    }

    public StateTransition getStateTransition() {
        return redirect;
    }
}
