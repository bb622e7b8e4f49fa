/*
 * An indexer command whose string is w, carriage return, line feed.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

public class YellowLight extends Indexer_708_Command
{
    public YellowLight()
    {
        theCommandString = new String("w\r\n");
    }
}
