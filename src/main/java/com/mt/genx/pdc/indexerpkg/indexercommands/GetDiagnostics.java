/*
 * Sends a four-byte request and waits up to 3000 ms for a reply ended by 0x04. processResponse
 * stores the raw reply, and getData returns it without its first and last characters.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

public class GetDiagnostics implements Command
{
	private int 							timeout;											// 3000 msec  
	private int 							expectedCharacterCount;
	private byte[] 							thisCommand;
	private static final int 				TIMEOUT = 3000;
	private String 							errorReport;

	public GetDiagnostics() 
	{
		expectedCharacterCount 		= 1;
		thisCommand = new byte[] { 'D', 'N', 0x32, 0x35 }; 
		timeout = TIMEOUT;
	}
	
	public boolean processResponse(Response theResponse)
	{
		errorReport = theResponse.getResponse();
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
		return 0x04;
	}
	
	public int getResponseStartChar()
	{
		return 0;
	}
	
	public String getData()
	{
		 // processResponse must have run first, or errorReport is null and this throws
		 // NullPointerException. A reply of fewer than 2 characters makes substring throw.
		 // Example: "xABC" plus 0x04 gives "ABC".
		 return errorReport.substring(1, (errorReport.length() - 1));
	}
	
	public boolean processFileTransferResponse(FileTransferResponse theResponse)
	{
		return false;
	}	

}
