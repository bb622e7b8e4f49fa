package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

/**
 * Sends "C" and waits up to 200 ms for 17 characters. The reply is accepted without inspection.
 */
public class Clear implements Command
{
	private int 							timeout;
	private int 							expectedCharacterCount;
	private String 							thisCommand;
	private static final int 				TIMEOUT = 200;
	private static final String 			startString = "";				// the string returned from the device at the start of the response
	private static final String 			endString = "";					// the string returned from the device at the end of the response

	public Clear() 
	{
		expectedCharacterCount 		= 17;
		thisCommand = new String("C"); 
		timeout = TIMEOUT;
	}
	
	public boolean processResponse(Response theResponse)
	{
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
		// Uses the platform default charset, which is harmless for a single ASCII letter.
		return thisCommand.getBytes();
	}
	
	public int getResponseEndChar()
	{
		return endString.length();
	}
	
	public int getResponseStartChar()
	{
		return startString.length();
	}
	
	public boolean processFileTransferResponse(FileTransferResponse theResponse)
	{
		return false;
	}
	

}
