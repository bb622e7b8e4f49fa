package com.mt.genx.util.states;

import com.mt.genx.util.Logger;
import com.mt.genx.util.security.InvalidPasswordException;
import com.mt.genx.util.security.PermissionNotGrantedException;
import com.mt.genx.util.security.StateSecurityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds states by name and moves between them. An action goes to the
 * current state, whose onTrigger returns the transition to make (null:
 * stay); an action that is itself a StateTransition is a jump. Before a
 * state is entered the security manager (if any) is asked; then the
 * current state is left (exit) and the new one entered
 * (entry(trigger, parameter, previous)). A RedirectStateException thrown by
 * entry or onTrigger sends the machine on to its transition's target.
 */
public class StateMachine {

    private Map states = new HashMap();

    private State currentState = null;

    private StateSecurityManager securityManager;

    public StateMachine(StateSecurityManager securityManager) {
        this.securityManager = securityManager;
    }

    public void addState(State s) {
        states.put(s.getName(), s);
    }

    /**
     * Enters the named state as the first one: entry(null, null, null).
     */
    public synchronized void start(String stateName) {
        State first = (State) states.get(stateName);
        if (first == null) {
            throw new IllegalArgumentException("State " + stateName + " does not exist");
        }
        currentState = first;
        try {
            first.entry(null, null, null);
        } catch (RedirectStateException ex) {
            try {
                go(null, ex.getStateTransition());
            } catch (Exception e) {
                Logger.getInstance().log(30, 40, e, "start " + stateName + ": redirect failed");
            }
        }
    }

    public synchronized void trigger(Object action, Object parameter) throws InvalidTriggerException,
            StateDoesNotExistException, PermissionNotGrantedException, InvalidPasswordException {
        StateTransition transition;
        if (action instanceof StateTransition) {
            transition = (StateTransition) action;
        } else {
            if (currentState == null) {
                throw new InvalidTriggerException("No current state for " + action);
            }
            try {
                transition = currentState.onTrigger(action, parameter);
            } catch (RedirectStateException ex) {
                transition = ex.getStateTransition();
            }
        }
        go(action, transition);
    }

    private void go(Object trigger, StateTransition transition) throws StateDoesNotExistException,
            PermissionNotGrantedException, InvalidPasswordException {
        while (transition != null) {
            State next = (State) states.get(transition.getTarget());
            if (next == null) {
                throw new StateDoesNotExistException("State " + transition.getTarget() + " does not exist");
            }
            if (securityManager != null) {
                securityManager.checkStatePermission(next);
            }
            State previous = currentState;
            if (previous != null) {
                previous.exit();
            }
            currentState = next;
            try {
                next.entry(trigger, transition.getParameter(), previous);
                transition = null;
            } catch (RedirectStateException ex) {
                transition = ex.getStateTransition();
            }
        }
    }
}
