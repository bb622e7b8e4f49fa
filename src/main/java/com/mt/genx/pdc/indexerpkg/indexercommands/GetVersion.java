/*
 * Sends V and waits up to 10 s for 17 characters. The reply is split into a model number and a
 * part number, which the two getters return.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

public class GetVersion implements Command
{
	private int 							timeout;											// 10000 msec  
	private int 							expectedCharacterCount;
	private byte[] 							thisCommand;
	private static final int 				TIMEOUT = 10000;
	private String 							modelNumber;
	private String 							partNumber;

	public GetVersion() 
	{
		modelNumber = null;
		partNumber = null;
		expectedCharacterCount 		= 17;
		thisCommand = new byte[] { 'V' }; 
		timeout = TIMEOUT;
	}
	
	public boolean processResponse(Response theResponse)
	{
		StringBuffer responseData = new StringBuffer(theResponse.getResponse());
		// Replies of 6 characters or fewer are ignored, so both fields stay null. Example:
		// "X1234ABCDEFG" gives model "1234" (indices 1 to 4) and part "ABCDEFG" (index 5 onward).
		if (responseData.length() > 6)
		{
			modelNumber = responseData.substring(1, 5);
			partNumber = responseData.substring(5);
		}
		return true;
	}
	/**
	 * timeout value in millis
	 */
	public int getCommandTimeout()
	{
		return timeout;
	}
	
	public int getExpectedCharCount()
	{
		return expectedCharacterCount;
	}
	
	public byte[] getNextCommand()
	{
		return thisCommand;
	}
	
	public int getResponseEndChar()
	{
		return 0;
	}
	
	public int getResponseStartChar()
	{
		return 0;
	}
	
	/**
	 * Null until processResponse has seen a reply longer than 6 characters.
	 */
	public String getModel()
	{
		return modelNumber;
	}
	
	public String getPN()
	{
		return partNumber;
	}
	
	public boolean processFileTransferResponse(FileTransferResponse theResponse)
	{
		return false;
	}
	

}
