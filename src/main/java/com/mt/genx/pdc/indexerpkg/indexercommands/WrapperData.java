package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.pdc.indexerpkg.WrapperControl;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

import java.beans.PropertyChangeEvent;

/**
 * This class builds the binary command that reads the wrapper temperatures and program
 * and publishes changed values as property change events.
 * <p/>
 * This module implements the Command interface.
 */

public class WrapperData implements Command {
    private byte[] thisCommand;

    // this is the default command byte array.
    private byte[] defaultCommand = {0x11,0x00,0x1B,0x01,0x00,0x00,0x01,0x00,0x00,0x00,0x00,0x00,0x02,0x00,
            0x00,0x00,0x00,0x00,0x02,0x00,0x00,0x00,0x00,0x00,0x01,0x00,0x00,0x00,0x00,0x0D};

    private static final int TIMEOUT = 500;

    private int timeout;

    private static final String startString = "";
    private static final String endString = "";

    // the following class variables store the current state for various parameters
    private int setTemp;
    /**
     * Stored values start at 0, so a first reading of 0 fires no event.
     */
    private int beltTemp;
    private int ambTemp;
    private int rtnProgram;

    private int expectedCharacterCount = 9;

    /**
     * Fills four four-byte address slots at bytes 7, 13, 19 and 25 from table entries 74, 38, 39
     * and 37, each high byte first. The other bytes of the frame stay fixed.
     */
    public WrapperData(String machineType, WrapperControl wc) {
        timeout = TIMEOUT;
        int addr;

        addr=wc.getTableEntry(74);
        defaultCommand[7] = (byte)((addr >> 24) & 0xFF);
        defaultCommand[8] = (byte)((addr >> 16) & 0xFF);
        defaultCommand[9] = (byte)((addr >> 8) & 0xFF);
        defaultCommand[10] = (byte)(addr & 0xFF);

        addr=wc.getTableEntry(38);
        defaultCommand[13] = (byte)((addr >> 24) & 0xFF);
        defaultCommand[14] = (byte)((addr >> 16) & 0xFF);
        defaultCommand[15] = (byte)((addr >> 8) & 0xFF);
        defaultCommand[16] = (byte)(addr & 0xFF);

        addr=wc.getTableEntry(39);
        defaultCommand[19] = (byte)((addr >> 24) & 0xFF);
        defaultCommand[20] = (byte)((addr >> 16) & 0xFF);
        defaultCommand[21] = (byte)((addr >> 8) & 0xFF);
        defaultCommand[22] = (byte)(addr & 0xFF);

        addr=wc.getTableEntry(37);
        defaultCommand[25] = (byte)((addr >> 24) & 0xFF);
        defaultCommand[26] = (byte)((addr >> 16) & 0xFF);
        defaultCommand[27] = (byte)((addr >> 8) & 0xFF);
        defaultCommand[28] = (byte)(addr & 0xFF);
        
        thisCommand=defaultCommand;
    }

    /**
     * Reads a set temperature (char 2), belt and ambient temperatures (chars 3-4 and 5-6, high
     * byte first) and a program number (char 7). An event fires only when a value differs from the
     * stored one. On a short or badly headed reply nothing changes, and true is returned either
     * way.
     */
    public boolean processResponse(Response theResponse) {
        int value;
        int value2;
        PropertyChangeEvent event;

        String response = theResponse.getResponse();

        // With fewer than two chars, both values are -1, which fails the header test below.
        value =(response.length() > 1) ? (0x000000FF&(int)response.charAt(0)) : -1;
        value2 = (response.length() > 1) ? (0x000000FF & (int) response.charAt(1)) : -1;


        // verify the response header and length, then process the values returned...
        if ( (value == 0x11) && (response.length()>=expectedCharacterCount)  && (value2==0) )
        {
            value = (0x000000FF & (int) response.charAt(2));
            // The event is fired before the field is updated, so a listener calling getSetTemp
            // during the event still sees the old value.
            if (value != setTemp) {
                event = new PropertyChangeEvent(this, "property.wrapper.set.temp.response", new Integer(setTemp), new Integer(value));
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(event);
                setTemp=value;
            }

            value = (0x000000FF & (int) response.charAt(3));
            value2 = (0x000000FF & (int) response.charAt(4));
            // Two bytes combine to 0..65535. For example, 0x01 and 0x2C give 300.
            value = (value<<8)+value2;
            if (value != beltTemp) {
                event = new PropertyChangeEvent(this, "property.wrapper.belt.temp", new Integer(beltTemp), new Integer(value));
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(event);
                beltTemp=value;
            }

            value = (0x000000FF & (int) response.charAt(5));
            value2 = (0x000000FF & (int) response.charAt(6));
            value = (value<<8)+value2;
            if (value != ambTemp) {
                event = new PropertyChangeEvent(this, "property.wrapper.amb.temp", new Integer(ambTemp), new Integer(value));
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(event);
                ambTemp=value;
            }

            value = (0x000000FF & (int) response.charAt(7));
            if (value != rtnProgram) {
                event = new PropertyChangeEvent(this, "property.wrapper.program.response", new Integer(rtnProgram), new Integer(value));
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(event);
                rtnProgram=value;
            }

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
     * Returns the current set temperature...
     * @return set temperature. -1 after clearTemp() until a new value is received.
     */
    public int getSetTemp() {
        return (setTemp);
    }

    /**
     * Returns the current belt temperature... -1 after clearTemps() until a new value is received.
     * @return belt temperature
     */
    public int getBeltTemp() {
        return (beltTemp);
    }

    /**
     * Returns the current amb temperature... -1 after clearTemps() until a new value is received.
     * @return amb temperature
     */

    public int getAmbTemp() {
        return (ambTemp);
    }

    /**
     * Returns the current program number...
     * @return prog number
     */
    public int getProgram() {
        return (rtnProgram);
    }

    /**
     * Clears the program response
     */
    public void clearProg() {
        // The next program reading fires an event unless it is also 50.
        rtnProgram=50;
    }

    /**
     * Clears the belt and amb temp responses
     */
    public void clearTemps() {
        // -1 lies outside the 0..65535 range a reply can hold, so the next valid reply always
        // fires both temperature events.
        beltTemp=-1;
        ambTemp=-1;
    }

    /**
         * Clears the set temp response
         */
        public void clearTemp() {
            // -1 is outside 0..255, so the next valid reply always fires the set-temperature
            // event.
            setTemp=-1;
        }


    private int getTableEntry(byte[] table, int register) {
        return (((0x000000FF&table[(register-1)*4])<<24)+
                ((0x000000FF&table[(register-1)*4+1])<<16)+
                ((0x000000FF&table[(register-1)*4+2])<<8)+
               (0x000000FF&table[(register-1)*4+3]));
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
