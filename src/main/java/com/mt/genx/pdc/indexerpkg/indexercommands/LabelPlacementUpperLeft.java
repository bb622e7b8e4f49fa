package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

/**
 * This class provides the behavior for the indexer upper left label placement command.  
 */
public class LabelPlacementUpperLeft implements Command
{
	/**
	 * Constructor
	 */
    public LabelPlacementUpperLeft() {
        // The timeout is set once from TIMEOUT and never changed afterwards, so getCommandTimeout
        // always returns 1.
        timeout = TIMEOUT;
    } 
    
	/**
	 * This method will interpret the response to this command.
	 * 
	 * @param  theResponse a Response
	 * @return a boolean equal to true if the response was processed.
	 */
    public boolean processResponse(Response theResponse) {
    	if (theResponse.getResponse() != null)
    	{
    		// nothing to do, really.
    	}
    	// The reply content is not used, and any reply counts as processed. A null Response still
    	// throws when getResponse is called.
    	return true;
    }
    
	/**
	 * This method will return the applicable timeout value for this command.
	 * 
	 * @return an int representing the timeout.
	 */
    public int getCommandTimeout() { return timeout; } 

	/**
	 * This method will return the expected number of response characters retrieved from the command.
	 * 
	 * @return the expected number of characters.
	 */
    public int getExpectedCharCount() { return expectedCharacterCount; } 

	/**
	 * This method will return the next command as a byte array.
	 * 
	 * @return A byte array composed of the bytes that make up the command.
	 */
    public byte[] getNextCommand() { return thisCommand; } 

	/**
	 * This method will return the expected response end character
	 * 
	 * @return an int equal to the ascii value of the expected response end character.
	 */
    public int getResponseEndChar() { return 0; } 

	/**
	 * This method will return the expected response start character
	 * 
	 * @return an int equal to the ascii value of the expected response start character.
	 */
    public int getResponseStartChar() { return 0; } 
    
    /**
     * File transfer replies are never handled by this command and are always reported as not
     * processed.
     */
    public boolean processFileTransferResponse(FileTransferResponse theResponse)
    {
        return false;
    }

    private final static int TIMEOUT = 1;	
	private final static String startString = "";
	private final static String endString = "";
	
    /**
     * This is a single-byte command. The same array is returned on every getNextCommand call, so
     * writing into it changes later sends.
     */
    private byte[] thisCommand = { (byte) 0x70 };
    private int timeout;
    /**
     * Zero reply characters are expected, and both start and end characters are reported as 0.
     */
    private int expectedCharacterCount = 0;
}
