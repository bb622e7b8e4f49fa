package com.mt.genx.util.states;

/**
 * A state of the StateMachine.
 */
public interface State {

    /**
     * Called when the machine enters this state.
     * @param trigger the action that led here (null at start)
     * @param param the parameter of the StateTransition that led here
     * @param previousState the state the machine left (null at start)
     */
    void entry(Object trigger, Object param, State previousState);

    /**
     * Called for each action while this is the current state.
     * @return the transition to make, or null to stay in this state
     */
    StateTransition onTrigger(Object trigger, Object param);

    /**
     * Called when the machine leaves this state.
     */
    void exit();

    /**
     * @return the name the machine knows this state by
     */
    String getName();
}
