/*
 * The command text is ScaleAppMath.insertZeros(timeout/10, 3) plus D< and CR LF; integer division
 * turns 255 into 25.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.ScaleAppMath;

public class SetSecondDiffTimeout extends Indexer_708_Command
{
    public SetSecondDiffTimeout(int timeout)
    {
        theCommandString = new String(
                ScaleAppMath.insertZeros((timeout/10), 3) + "D<\r\n");
    }
}
