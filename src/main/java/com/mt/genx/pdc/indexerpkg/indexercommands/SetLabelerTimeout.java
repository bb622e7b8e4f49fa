/*
 * The command text is ScaleAppMath.insertZeros(timeout/10, 3) plus E< and CR LF; 255 becomes 25.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.ScaleAppMath;

public class SetLabelerTimeout extends Indexer_708_Command
{
    public SetLabelerTimeout(int timeout)
    {
        theCommandString = new String(
                ScaleAppMath.insertZeros((timeout/10), 3) + "E<\r\n");
    }
}
