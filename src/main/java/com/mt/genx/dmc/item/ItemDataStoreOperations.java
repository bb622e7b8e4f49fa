package com.mt.genx.dmc.item;

/**
 * An item (PLU) data store. PLUFactory creates it by class name and calls
 * its other public methods by name; connected() it calls directly.
 */
public interface ItemDataStoreOperations
{
    /**
     * @return whether the session with the item database is usable
     */
    boolean connected();
}
