package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.pdc.indexerpkg.WrapperControl;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

/**
 * This class builds the binary command that modifies wrapper memory and checks its response.
 * <p/>
 * This module implements the Command interface.
 */
public class WrapperCommand implements Command {

    private byte[] thisCommand;

    // this is the default command byte array.
    private byte[] defaultCommand = {(byte)0x11, 0x00, 0x0A, 0x05, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0D};


    private int timeout;
    private static final int TIMEOUT = 500;

    private static final String startString = "";
    private static final String endString = "";

    // the following class variables store the current state for various parameters
    private int rtnStatus = 0;

    private int expectedCharacterCount = 3;

    private String machine;

    /**
     * Copies the address from table entry 52 into bytes 4 to 7, high byte first. For example,
     * 0x00012345 gives 0x00, 0x01, 0x23, 0x45.
     */
    public WrapperCommand(String machineType, WrapperControl wc) {
        timeout = TIMEOUT;

        int addr=wc.getTableEntry(52);
        defaultCommand[4] = (byte)((addr >> 24) & 0xFF);
        defaultCommand[5] = (byte)((addr >> 16) & 0xFF);
        defaultCommand[6] = (byte)((addr >> 8) & 0xFF);
        defaultCommand[7] = (byte)(addr & 0xFF);

        thisCommand=defaultCommand;
    }

    /**
     * A bad header is only logged, and true is returned either way.
     */
    public boolean processResponse(Response theResponse) {
        int value;
        int value2;

        String response = theResponse.getResponse();

        // Only the low eight bits of each char count. With fewer than two chars, both values are
        // -1, so the reply is logged as invalid.
        value =(response.length() > 1) ? (0x000000FF&(int)response.charAt(0)) : -1;
        value2=(response.length() > 1) ? (0x000000FF&(int)response.charAt(1)) : -1;

        // verify the response header: 0x12 followed by 0
        if ( (value != 0x12) || (value2!=0) )
        {
            // this is an invalid response!!!
            Logger.getInstance().log(50, 40, "WrapperCommand: Invalid response to Modify memory");
        }
        return(true);
    }

    public int getCommandTimeout() {
        return (timeout);
    }

    public int getExpectedCharCount() {
        return (expectedCharacterCount);
    }

    public byte [] getNextCommand() {
        // return the command string
        return (thisCommand);
    }

    public int getResponseEndChar() {
        return (0);
    }

    public int getResponseStartChar() {
        return (0);
    }

    public int getResponse() {
        return rtnStatus;
    }

    /**
     * Edits the array that getNextCommand returns, so later sends carry these values. Only the low
     * 16 bits of each argument are kept: value 0x1234 gives bytes 8 and 9 of 0x12 and 0x34.
     */
    public void setCommand(int address, int value)
    {
        thisCommand[8] = (byte)((value >> 8) & 0xFF);;
        thisCommand[9] = (byte)(value & 0xFF);

        thisCommand[10] = (byte)((address >> 8) & 0xFF);;
        thisCommand[11] = (byte)(address & 0xFF);
        
    }

    /**
     * File transfers are not supported by this command.
     *
     * @param theResponse the file transfer response
     * @return always false
     */
    public boolean processFileTransferResponse(FileTransferResponse theResponse) {
        return(false);
    }
}
