package com.mt.genx.dmc.item;

/**
 * The primary item database, reached through the "item" jdbc settings.
 */
public class PrimaryItemDataStore extends JdbcItemDataStore
{
    public PrimaryItemDataStore()
    {
        // The "item" prefix selects the item jdbc settings; ScaleTestSupport fills item.driver,
        // item.url, item.user and item.password.
        super("item");
    }
}
