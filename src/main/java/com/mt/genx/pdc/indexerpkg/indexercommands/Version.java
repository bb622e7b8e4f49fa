/*
 * Sends 'V' to the indexer and waits up to 10000 for 18 reply characters. It splits the reply into
 * model and part-number strings, which are read back through getModel and getPN.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

public class Version implements Command
{
    public Version() {
        timeout = TIMEOUT;
    } 
    
    public boolean processResponse(Response theResponse) {
    	StringBuffer responseData = new StringBuffer(theResponse.getResponse());
    	// Only replies of at least eight characters are split. Shorter replies leave both fields
    	// at their previous values, which are null before any reply.
    	if ( responseData.length() > 7 )
    	{
    		// For an 18-character reply, indices 2 to 5 give a four-character model and index 6
    		// onward gives a twelve-character part number.
    		modelNumber = responseData.substring(2, 6);
    		partNumber = responseData.substring(6);
    	}
    	
    	return true;
    } 
    
    public int getCommandTimeout() { return timeout; } 
    public int getExpectedCharCount() { return expectedCharacterCount; } 
    public byte[] getNextCommand() { return thisCommand; } 
    public int getResponseEndChar() { return 0; } 
    public int getResponseStartChar() { return 0; } 
    public String getModel() { return modelNumber; }
    public String getPN() { return partNumber; }
    
    public boolean processFileTransferResponse(FileTransferResponse theResponse)
    {
        return false;
    }

    private final static int TIMEOUT = 10000;	
	
    private byte[] thisCommand = { (byte) 'V' };
    private int timeout;
    private int expectedCharacterCount = 18;
    private String modelNumber = null;
    private String partNumber = null;
}
