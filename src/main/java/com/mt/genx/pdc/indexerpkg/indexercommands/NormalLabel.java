/*
 * Sends the single byte 'N' as an indexer command, with a timeout of 1 and zero expected reply
 * characters. Any reply is accepted, and file-transfer replies are declined.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

public class NormalLabel implements Command
{
    public NormalLabel() {
        timeout = TIMEOUT;
    } 
    
    /**
     * Returns true without inspecting the reply, so processing never reports failure.
     */
    public boolean processResponse(Response theResponse) {
    	return true;
    } 
    
    public int getCommandTimeout() { return timeout; } 
    public int getExpectedCharCount() { return expectedCharacterCount; } 
    public byte[] getNextCommand() { return thisCommand; } 
    public int getResponseEndChar() { return 0; } 
    public int getResponseStartChar() { return 0; } 
    
    public boolean processFileTransferResponse(FileTransferResponse theResponse)
    {
        return false;
    }

    private final static int TIMEOUT = 1;	
	
	private final static String startString = "";
	private final static String endString = "";
	
    /**
     * The same array is handed back on every getNextCommand call.
     */
    private byte[] thisCommand = { (byte) 'N' };
    private int timeout;
    private int expectedCharacterCount = 0;
}
