package com.mt.genx.pdc.security;

/**
 * A security lock: a numbered permission for one piece of functionality.
 * The functionality of a built-in lock is the name of the UI state it guards;
 * for an external application it is the application's name.
 */
public class Key {

    int id;
    private String functionality;
    private String description;

    public Key(int id, String functionality, String description) {
        this.id = id;
        this.functionality = functionality;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The guarded functionality (a state name), compared with State.getName().
     */
    public String getValue() {
        return functionality;
    }

    public String toString() {
        return description;
    }
}
