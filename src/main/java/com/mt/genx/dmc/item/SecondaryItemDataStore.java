package com.mt.genx.dmc.item;

/**
 * The fail-over item database, reached through the "item.secondary" jdbc settings.
 */
public class SecondaryItemDataStore extends JdbcItemDataStore
{
    public SecondaryItemDataStore()
    {
        super("item.secondary");
    }
}
