/*
 * Sends the text command b followed by carriage return and line feed.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

public class StopWrapper extends Indexer_708_Command
{
    public StopWrapper()
    {
        theCommandString = new String("b\r\n");
    }
}
