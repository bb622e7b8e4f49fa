package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.pdc.indexerpkg.WrapperControl;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

import java.beans.PropertyChangeEvent;

/**
 * This class builds the binary command that reads the wrapper error counters
 * and publishes them as a property change event.
 * <p/>
 * This module implements the Command interface.
 */
public class WrapperErrCnt implements Command {

    private byte[] thisCommand;

    // this is the default command byte array.

    private byte[] defaultCommand =
         {0x11, 0x00, 0x09, 0x01, 0x00, 0x00, (byte)0xF0, 0x00, 0x00, 0x00, 0x00, 0x0D};

    private int timeout;
    private static final int TIMEOUT = 500;

    private static final String startString = "";
    private static final String endString = "";

    // the following class variables store the current state for various parameters
    private int[] errorArray = new int[120];

    private int expectedCharacterCount = 243;

    private String machine;

    /**
     * Copies the address from table entry 88 into bytes 7 to 10, high byte first.
     */
    public WrapperErrCnt(String machineType, WrapperControl wc) {
        timeout = TIMEOUT;

        int addr=wc.getTableEntry(88);
        defaultCommand[7] = (byte)((addr >> 24) & 0xFF);
        defaultCommand[8] = (byte)((addr >> 16) & 0xFF);
        defaultCommand[9] = (byte)((addr >> 8) & 0xFF);
        defaultCommand[10] = (byte)(addr & 0xFF);

        thisCommand=defaultCommand;
    }

    public boolean processResponse(Response theResponse) {
        int value;
        int value2;
        PropertyChangeEvent event;

        String response = theResponse.getResponse();


        // Needs at least 243 chars with header 0x11, 0. Otherwise nothing is published, and true
        // is still returned.
        value =(response.length() > 1) ? (0x000000FF&(int)response.charAt(0)) : -1;
        value2 = (response.length() > 1) ? (0x000000FF & (int) response.charAt(1)) : -1;


        // verify the response header and length, then process the values returned...
        if ( (value == 0x11) && (response.length()>=expectedCharacterCount)  && (value2==0) )
        {

            for (int i = 0;i<120;i++)
            {
                // Counter i is chars 2i+2 and 2i+3, high byte first, so the 120 counters span
                // chars 2 to 241. For example, counter 5 reads chars 12 and 13.
                value = (0x000000FF & (int) response.charAt(i*2+2));
                value2 = (0x000000FF & (int) response.charAt(i*2+3));
                errorArray[i]=(value<<8)+value2;
            }

            // The same array is reused for every reply, so a listener keeping the reference sees
            // it overwritten by the next one. The event fires on every valid reply and has no old
            // value.
            event = new PropertyChangeEvent(this, "property.wrapper.error.count", null, errorArray);
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(event);
        }

        return (true);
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
