/*
 * Base for the 708 text commands: a subclass only sets theCommandString in its constructor. Bytes
 * go out in the platform default charset. It uses zero timeout, no start or end markers and no
 * expected characters, and accepts any response.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

public class Indexer_708_Command implements Command
{
    protected String 							theCommandString;
    
    public boolean processResponse(Response theResponse)
    {
        return true;
    }
    

    public byte[] getNextCommand()
    {
        // theCommandString must be set before this call; if it is still null, this throws
        // NullPointerException.
        return theCommandString.getBytes();
    }
    
    public int getCommandTimeout()
    {
        return 0;
    }
    
    public int getResponseStartChar()
    {
        return 0;
    }
    
    public int getResponseEndChar()
    {
        return 0;
    }
    
    public int getExpectedCharCount()
    {
        return 0;
    }
    
    public boolean processFileTransferResponse(FileTransferResponse theResponse)
    {
        return false;
    }
}
