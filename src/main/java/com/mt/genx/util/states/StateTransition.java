/*
 * StateMachine.go looks the target name up in its map of states and passes the parameter to that
 * state's entry; there are no setters.
 */
package com.mt.genx.util.states;

/**
 * A move to the state named target, handing it a parameter.
 */
public class StateTransition {

    private String target;

    private Object parameter;

    /**
     * The parameter is null.
     */
    public StateTransition(String target) {
        this(target, null);
    }

    public StateTransition(String target, Object parameter) {
        this.target = target;
        this.parameter = parameter;
    }

    public String getTarget() {
        return target;
    }

    public Object getParameter() {
        return parameter;
    }

    public String toString() {
        return "StateTransition(" + target + ", " + parameter + ")";
    }
}
