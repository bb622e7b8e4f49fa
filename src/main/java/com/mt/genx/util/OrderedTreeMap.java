package com.mt.genx.util;

import java.util.TreeMap;

/**
 * A TreeMap (kept in the order of its keys) that carries a name.
 */
public class OrderedTreeMap extends TreeMap {

    private String name;

    public OrderedTreeMap() {
        super();
    }

    public OrderedTreeMap(String name) {
        super();
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
