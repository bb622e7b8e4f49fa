/*
 * Sends the text command r followed by carriage return and line feed.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

public class StartWrapper extends Indexer_708_Command
{
    public StartWrapper()
    {
        theCommandString = new String("r\r\n"); 
    }
}
