package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

/**
 * This class builds the binary command that reads the 555 mapping table
 * (38 header bytes, then 8 bytes for each of the 139 variables: REL id and
 * physical id, 2 bytes each, and 4 bytes not used here) and keeps the reply.
 * <p/>
 * This module implements the Command interface.
 */
public class WrapperInit implements Command {

    private static final int TABLE_ADDRESS = 0x00000000;
    private static final int TABLE_SIZE = 1148;     // with the 2 header bytes of the reply: 38 + 139 * 8

    private byte[] thisCommand;

    // this is the default command byte array: read TABLE_SIZE bytes at TABLE_ADDRESS
    private byte[] defaultCommand = {0x11, 0x00, 0x09, 0x01, 0x00,
            (byte)((TABLE_SIZE >> 8) & 0xFF), (byte)(TABLE_SIZE & 0xFF),
            (byte)((TABLE_ADDRESS >> 24) & 0xFF), (byte)((TABLE_ADDRESS >> 16) & 0xFF),
            (byte)((TABLE_ADDRESS >> 8) & 0xFF), (byte)(TABLE_ADDRESS & 0xFF), 0x0D};

    private int timeout;
    private static final int TIMEOUT = 2000;

    private int expectedCharacterCount = TABLE_SIZE + 3;

    // the reply holding the table, null until a valid one is received
    private byte[] table = null;

    public WrapperInit(String machineType) {
        timeout = TIMEOUT;
        thisCommand = defaultCommand;
    }

    public boolean processResponse(Response theResponse) {
        String response = theResponse.getResponse();

        // verify the response header and length, then keep the reply
        if ((response.length() >= expectedCharacterCount)
                && ((0x000000FF & (int) response.charAt(0)) == 0x11)
                && ((0x000000FF & (int) response.charAt(1)) == 0))
        {
            byte[] reply = new byte[response.length()];
            for (int i = 0; i < reply.length; i++)
            {
                reply[i] = (byte) response.charAt(i);
            }
            table = reply;
        }
        else
        {
            Logger.getInstance().log(50, 40, "WrapperInit: Invalid response to Read map table");
        }
        return (true);
    }

    /**
     * Returns the reply holding the mapping table.
     * @return the reply, or null until a valid reply is received
     */
    public byte[] getTable() {
        return (table);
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
