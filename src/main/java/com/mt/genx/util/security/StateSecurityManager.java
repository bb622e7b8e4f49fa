package com.mt.genx.util.security;

import com.mt.genx.util.states.State;

/**
 * Asked by the StateMachine before it enters a state.
 */
public interface StateSecurityManager {

    /**
     * Returns if the current user may enter the state, else throws.
     */
    void checkStatePermission(State theRequestedState) throws InvalidPasswordException, PermissionNotGrantedException;
}
