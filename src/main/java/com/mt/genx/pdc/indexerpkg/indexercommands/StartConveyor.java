/*
 * Sends the text command q followed by carriage return and line feed.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

public class StartConveyor extends Indexer_708_Command
{
    public StartConveyor()
    {
        theCommandString = new String("q\r\n");
    }
}
