/*
 * The command text is ScaleAppMath.insertZeros(timeout/10, 3) plus F< and CR LF; 255 becomes 25.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.ScaleAppMath;

public class SetScaleTimeout extends Indexer_708_Command
{
    public SetScaleTimeout(int timeout)
    {
        theCommandString = new String(
                ScaleAppMath.insertZeros((timeout/10), 3) + "F<\r\n");
    }
}
