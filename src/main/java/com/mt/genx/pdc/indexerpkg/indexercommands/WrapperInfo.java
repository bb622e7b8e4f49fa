package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.pdc.indexerpkg.WrapperControl;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

import java.beans.PropertyChangeEvent;

/**
 * This class builds the binary command that reads more data from the GENX
 * package 555: its firmware version and version date (8 characters each)
 * and publishes them as a property change event.
 * <p/>
 * This module implements the Command interface.
 */
public class WrapperInfo implements Command {

    /**
     * Points at defaultCommand itself, so getNextCommand() hands out the array that the
     * constructor filled, not a copy.
     */
    private byte[] thisCommand;

    // this is the default command byte array.
    private byte[] defaultCommand = {0x11, 0x00, 0x0F, 0x01, 0x00, 0x00, 0x08, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x0D};

    private int timeout;
    private static final int TIMEOUT = 500;

    /**
     * processResponse() needs 19 characters. The two texts use indices 2 to 17.
     */
    private int expectedCharacterCount = 19;

    /**
     * machineType is never read. Only the two table entries shape the command.
     */
    public WrapperInfo(String machineType, WrapperControl wc) {
        timeout = TIMEOUT;
        int addr;

        // Written big-endian into bytes 7 to 10. For example, 0x00012345 gives 00 01 23 45.
        addr=wc.getTableEntry(6);
        defaultCommand[7] = (byte)((addr >> 24) & 0xFF);
        defaultCommand[8] = (byte)((addr >> 16) & 0xFF);
        defaultCommand[9] = (byte)((addr >> 8) & 0xFF);
        defaultCommand[10] = (byte)(addr & 0xFF);

        // The second address goes into bytes 13 to 16, in the same order.
        addr=wc.getTableEntry(3);
        defaultCommand[13] = (byte)((addr >> 24) & 0xFF);
        defaultCommand[14] = (byte)((addr >> 16) & 0xFF);
        defaultCommand[15] = (byte)((addr >> 8) & 0xFF);
        defaultCommand[16] = (byte)(addr & 0xFF);

        thisCommand=defaultCommand;
    }

    public boolean processResponse(Response theResponse) {
        int value;
        int value2;
        PropertyChangeEvent event;

        String response = theResponse.getResponse();

        // Both bytes are -1 below two characters, so a short response fails the check instead of
        // throwing.
        value = (response.length() > 1) ? (0x000000FF&(int)response.charAt(0)) : -1;
        value2 = (response.length() > 1) ? (0x000000FF & (int) response.charAt(1)) : -1;

        // verify the response header and length, then publish the version and its date
        if ( (value == 0x11) && (response.length()>=expectedCharacterCount)  && (value2==0) )
        {
            String[] moreData = new String[2];
            // Version text from characters 2 to 9, then its date from characters 10 to 17.
            moreData[0] = getText(response, 2);
            moreData[1] = getText(response, 10);

            event = new PropertyChangeEvent(this, WrapperControl.PROPERTY_WRAPPER_MOREDATA, null, moreData);
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(event);
        }
        else
        {
            Logger.getInstance().log(50, 40, "WrapperInfo: Invalid response to Read version");
        }

        // Returns true even when the response is refused; a refusal is only logged.
        return (true);
    }

    // the 8 characters at start, up to the first zero byte
    private String getText(String response, int start) {
        // Safe only after the length check, which guarantees start + 8 <= 18 < 19.
        String text = response.substring(start, start + 8);
        int end = text.indexOf((char) 0);
        // Cuts at the first zero byte, then trims spaces. "V1.2\0\0\0\0" gives "V1.2".
        return (end < 0 ? text : text.substring(0, end)).trim();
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
