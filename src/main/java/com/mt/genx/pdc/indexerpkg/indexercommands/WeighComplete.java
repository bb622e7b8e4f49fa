/*
 * Sends the single byte 'W' as an indexer command, with a timeout of 1 and zero expected reply
 * characters. It logs each time the command bytes are fetched, accepts any reply, and declines
 * file-transfer replies.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

public class WeighComplete implements Command
{
    public WeighComplete() {
        timeout = TIMEOUT;
    } 
    
    public boolean processResponse(Response theResponse) {
    	return true;
    } 
    
    public int getCommandTimeout() { return timeout; } 
    public int getExpectedCharCount() { return expectedCharacterCount; } 
    public byte[] getNextCommand()
    { 
    	// The log entry is written on every fetch, not at construction, so fetching the command
    	// twice logs twice.
    	Logger.getInstance().log(50, 40, "Sending WeighComplete Command.");
    	return thisCommand; 
    } 
    public int getResponseEndChar() { return 0; } 
    public int getResponseStartChar() { return 0; } 
    
    public boolean processFileTransferResponse(FileTransferResponse theResponse)
    {
        return false;
    }

    private final static int TIMEOUT = 1;	
    private byte[] thisCommand = { (byte) 'W' };
    private int timeout;
    private int expectedCharacterCount = 0;
}
