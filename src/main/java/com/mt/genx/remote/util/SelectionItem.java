package com.mt.genx.remote.util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A named node of a remote setup selection (a profile saved by remote setup),
 * holding its child items in order.
 */
public class SelectionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Vector children = new Vector();

    /**
     * Returns the child item with the given name, or null if there is none.
     */
    public SelectionItem getChild(String name) {
        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            SelectionItem child = (SelectionItem) e.nextElement();
            if (name.equals(child.name)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns the child items in order.
     */
    public Enumeration getChildren() {
        return children.elements();
    }
}
