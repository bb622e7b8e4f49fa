package com.mt.genx.dmc;

import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.pdc.indexerpkg.IndexerType;

import java.util.Map;

/**
 * Interface to the Indexer data.
 */
public interface IndexerDBI
{
    /**
     * returns the Indexer currently being used.
     *@return the indexer currently in use.
     */
    Indexer getIndexer()
        throws NotConfiguredException, DataStoreException;

    /**
     * returns a particular type of Indexer
     */
    Indexer getIndexer( IndexerType id )
        throws DataStoreException;

    /**
     * Returns the indexer types as a raw Map. Only the no-argument getIndexer declares
     * NotConfiguredException, for an indexer not stored yet.
     */
    public Map getIndexerTypes()
        throws DataStoreException;

    /**
     * Store the Indexer currently being used.
     */
    public boolean storeIndexer( Indexer currentIndexer )
        throws DataStoreException;
}
