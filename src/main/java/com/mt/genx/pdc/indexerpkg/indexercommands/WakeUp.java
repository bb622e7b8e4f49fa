/*
 * Sends 'V' with a timeout of 10000, expecting 16 reply characters that start with 'V', and
 * accepts any reply.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

public class WakeUp implements Command
{
    public WakeUp() {
        timeout = TIMEOUT;
    } 
    
    public boolean processResponse(Response theResponse) {
    	new StringBuffer(theResponse.getResponse());
    	return true;
    } 
    
    public int getCommandTimeout() { return timeout; } 
    public int getExpectedCharCount() { return expectedCharacterCount; } 
    public byte[] getNextCommand() { return thisCommand; } 
    public int getResponseEndChar() { return 0; } 
    /**
     * Returns the character value of 'V', which is 86, as the expected start character.
     */
    public int getResponseStartChar() { return startstring.charAt(0); } 
    
    public boolean processFileTransferResponse(FileTransferResponse theResponse)
    {
        return false;
    }

    private final static int TIMEOUT = 10000;	
	
	private final static String startstring = "V";
	private final static String endString = "";
    
    private byte[] thisCommand = { (byte) 'V' };
    private int timeout;
    /**
     * Expects sixteen characters, while Version expects eighteen, although both send the same
     * byte.
     */
    private int expectedCharacterCount = 16;
}
