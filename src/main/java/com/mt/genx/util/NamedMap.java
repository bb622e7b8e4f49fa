/*
 * A HashMap that also carries a settable name, kept apart from its entries.
 */
package com.mt.genx.util;

import java.util.HashMap;

/**
 * A HashMap that carries a name.
 */
public class NamedMap extends HashMap {

    private String name;

    /**
     * The name stays null until setName is called.
     */
    public NamedMap(int size) {
        super(size);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
