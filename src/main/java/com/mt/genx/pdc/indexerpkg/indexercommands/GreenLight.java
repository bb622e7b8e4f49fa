package com.mt.genx.pdc.indexerpkg.indexercommands;

/**
 * Sent as 'x' followed by CR LF; other settings come from Indexer_708_Command.
 */
public class GreenLight extends Indexer_708_Command {
    
    public GreenLight()
    {
        theCommandString = new String("x\r\n");
    }
}
