package com.mt.genx.pdc;

/**
 * Subclasses only have to supply the default database indicator.
 */
public abstract class DataFactory
{
    /**
     * Default constructor
     */
    public DataFactory()
    {

    }

    /**
    * Returns an indication of the default database to be used by this system. Basically
    * that  means that if there are multiple database systems in use, this identifies
    * the prefered default or primary system.
    * @return an indication of the default database to be used by this system
    */
    public abstract String getDBIndicatorMessage();
}
