/*
 * Sends the single character l followed by CR LF, with base-class defaults.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

public class ArmApplicator2 extends Indexer_708_Command {
    
    public ArmApplicator2()
    {
        theCommandString = new String("l\r\n");
    }
}
