/*
 * Builds a memory-modify request that writes zeros over a wrapper variable, then checks the
 * two-byte acknowledgement. bldCommand looks up the variable's table offset through WrapperControl
 * and must run before getNextCommand, because the command array stays null until then.
 * processResponse logs unexpected replies but still returns true.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.pdc.indexerpkg.WrapperControl;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

/*****************************************************************************
 * The WrapperClrData class is used to control the Wrapper. 
 ****************************************************************************/
public class WrapperClrData implements Command
{
    public WrapperClrData(String machineType, WrapperControl wc) {
    	wrapper = wc;
        timeout = TIMEOUT;
    } 
    
    public boolean processResponse(final Response theResponse)
    {
        String response = theResponse.getResponse();
        // Both bytes are read only when the reply has at least two characters. Otherwise both are
        // -1, which fails the check below and logs.
        int char0 = (response.length() > 1) ? (0x00ff & response.charAt(0)) : -1;
        int char1 = (response.length() > 1) ? (0x00ff & response.charAt(1)) : -1;
        if ((char0 == 0x12) && (char1 == 0x00))
        {	// all is well.
        }
        else
        {
        	Logger.getInstance().log(50, 40,
        							"WrapperCommand: Invalid response to Modify memory");
        }
        // True is returned even for an unexpected reply, so callers see no failure from this
        // method.
        return true;
    } 
    public int getCommandTimeout() { return timeout; } 
    public int getExpectedCharCount() { return expectedCharacterCount; } 
    public byte[] getNextCommand() { return thisCommand; } 
    public int getResponseEndChar() { return 0; } 
    public int getResponseStartChar() { return 0; } 
    public int getResponse() { return rtnStatus; }
    
    // Builds a memory-modify command that writes size zero bytes at the variable's table offset.
    public void bldCommand(int variable, int size)
    {
    	int offset = wrapper.getTableEntry(variable);
    	
    	// The layout is eight header bytes, then size data bytes, then a trailing carriage return.
    	// Size 2 at offset 0x1234 gives 11 bytes: 11 00 08 05 00 00 12 34 00 00 0D.
    	commandBuffer  = new byte[size+9];
    	commandBuffer[0]  = (byte) 0x11;
    	commandBuffer[1]  = (byte) 0x00;
    	// Holds size+6, the count of bytes after this one; only its low eight bits survive the
    	// byte cast.
    	commandBuffer[2]  = (byte) (size+6);
		commandBuffer[3]  = (byte) 0x05;
		// The offset is written big-endian, most significant byte first.
		commandBuffer[4]  = (byte) ((offset>>24)&0x000000ff);
    	commandBuffer[5]  = (byte) ((offset>>16)&0x000000ff);
    	commandBuffer[6]  = (byte) ((offset>>8)&0x000000ff);
    	commandBuffer[7]  = (byte) (offset&0x000000ff);
		for (int i = 8; i < size+8; i ++)
		{
			commandBuffer[i] = (byte)0x00;
		}
		commandBuffer[size+8] = (byte)'\r';
    	
    	thisCommand = commandBuffer;
    }
    
    
    public boolean processFileTransferResponse(FileTransferResponse theResponse)
    {
        return false;
    }

    private static final int TIMEOUT = 500;	
	private static final String startString = "";
	private static final String endString = "";
	
    private byte[] thisCommand;
    private byte [] commandBuffer = null;
	private int timeout;
    private int expectedCharacterCount = 3;
    private int rtnStatus = 0;
    private WrapperControl wrapper;
    private String machine;
}
