/*
 * Sends the single character p followed by CR LF, with base-class defaults.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

public class AbortApplicator extends Indexer_708_Command {
    
    public AbortApplicator()
    {
        theCommandString = new String("p\r\n");
    }
}
