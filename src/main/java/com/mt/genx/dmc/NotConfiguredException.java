package com.mt.genx.dmc;

/**
 * Typically thrown when someone attempts to get a setup object
 * from a given Setup DB I/F prior to it being stored initially.
 */
public class NotConfiguredException
    extends RuntimeException
{
    /**
     * Package-private, so only classes in this package can create it. It is unchecked, so callers
     * need not declare it.
     */
    NotConfiguredException( String message )
    {
        super( message );
    }
}
