/*
 * Sends the single character ` followed by CR LF, with base-class defaults.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

public class ArmApplicator extends Indexer_708_Command {
    
    public ArmApplicator()
    {
        theCommandString = new String("`\r\n");
    }
}
