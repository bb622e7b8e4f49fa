/*
 * Sends the text command a followed by carriage return and line feed.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

public class StopConveyor extends Indexer_708_Command
{
    public StopConveyor()
    {
        theCommandString = new String("a\r\n");
    }
}
