/*
 * The command text is ScaleAppMath.insertZeros(timeout/10, 3) plus C< and CR LF; integer division
 * turns 255 into 25.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.ScaleAppMath;

public class SetFirstDiffTimeout extends Indexer_708_Command
{
    public SetFirstDiffTimeout(int timeout)
    {
        theCommandString = new String(
                ScaleAppMath.insertZeros((timeout/10), 3) + "C<\r\n");
    }
}
