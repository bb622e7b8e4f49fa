/*
 * Sends the text command v followed by carriage return and line feed.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

public class RedLight extends Indexer_708_Command
{
    public RedLight()
    {
        theCommandString = new String("v\r\n");
    }
}
