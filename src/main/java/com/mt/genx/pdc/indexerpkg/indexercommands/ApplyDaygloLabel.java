package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

import java.nio.charset.Charset;

/**
 * Sends one byte and reads no reply: a 1 ms timeout and zero expected characters.
 */
public class ApplyDaygloLabel implements Command
{
	private int 							timeout;													// (in msec) 
	private int 							expectedCharacterCount;
	private String 							thisCommand;
	private static final int 				TIMEOUT = 1;
	private static final String 			startString = "";				// the string returned from the device at the start of the response
	private static final String 			endString = "";					// the string returned from the device at the end of the response

	public ApplyDaygloLabel() 
	{
		expectedCharacterCount 		= 0;
		// ISO-8859-1 maps char 0x92 to the single byte 0x92, so the command is exactly one byte.
		thisCommand = new String("" + (char)(0x92)); 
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
		// A fixed charset keeps the byte the same whatever the platform default charset is.
		return thisCommand.getBytes(Charset.forName("ISO-8859-1"));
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
