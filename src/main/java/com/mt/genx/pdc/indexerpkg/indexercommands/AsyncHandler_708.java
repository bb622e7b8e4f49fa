/*
 * Reads single-character event codes that the 708 indexer sends on its own and turns each one into
 * a call on the Indexer_708. It sends an empty command and uses a zero timeout. Its framing asks
 * for at least three characters per response, ending at a newline. Data is acted on only while the
 * indexer reports it is listening, and processResponse returns true either way.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.pdc.indexerpkg.Indexer_708;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

public class AsyncHandler_708 implements Command
{
    private int timeout;                      					    // set to zero
    private int expectedCharacterCount;                             // fixed at 1
    private String thisCommand;                                     // empty string
    private static final int TIMEOUT = 0;                           // fixed at 0
    private Indexer_708   myIndexer = null;

    public AsyncHandler_708()
    {
        expectedCharacterCount 		= 1;
        thisCommand 				= "";
        timeout = TIMEOUT;
    }

    /**
     * myIndexer must be set through this constructor, because processResponse calls isListening on
     * it before anything else.
     */
    public AsyncHandler_708(Indexer_708 thisIndexer)
    {
        this();
        myIndexer = thisIndexer;
    }


    public boolean processResponse(Response theResponse) {
        System.out.println("********Processing Indexer Response");
        StringBuffer responseData = new StringBuffer(theResponse.getResponse());
        // When the indexer is not listening, the whole buffer is dropped without any event calls.
        if (myIndexer.isListening()==true) {
            // Every character is its own event code, and unknown ones fall to default. For
            // example, "P\r\n" calls setPackageAtScale once, and the CR and LF are ignored.
            for (int x=0; x < responseData.length(); x++)
            {
                switch (responseData.charAt(x))
                {
                    case 'P':
                        myIndexer.setPackageAtScale();
                        break;
                    case 'Q':
                        myIndexer.setPackageAtLabeler();
                        break;
                    case '9':
                        myIndexer.debugPrint();
                        break;
                    case 'w':
                        myIndexer.labelerEyeBlocked();
                        break;
                    case 'A':
                        myIndexer.setLabelerEyeUnblocked();
                        break;
                    case 's':
                        myIndexer.scaleEyeBlocked();
                        break;
                    case '@':
                        myIndexer.setScaleEyeUnblocked();
                        break;
                    case 'q':
                        myIndexer.scaleEyeBlockedPowerSwitchOn();
                        break;
                    case 'r':
                        myIndexer.labelerEyeBlockedPowerSwitchOn();
                        break;
                    // C and S only print a timestamped message; neither calls the indexer.
                    case 'C':
                        System.out.println("Rezero photo eye unblocked" + System.currentTimeMillis());
                        break;
                    case 'B':
                        myIndexer.powerSwitchedOff();
                        break;
                    case 'S':
                        System.out.println("Rezero photo eye blocked" + System.currentTimeMillis());
                        break;
                    case 'R':
                        myIndexer.powerSwitchedOn();
                        break;
                    case 'x':
                        myIndexer.eyeDiffTimeout();
                        break;
                    case 't':
                        myIndexer.applicatorNotArmed();
                        break;
                    case 'y':
                        myIndexer.rezeroLoadcell();
                        break;
                    default:
                        break;

                }
            }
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
        // Returns 3 rather than expectedCharacterCount, so a response needs at least three
        // characters, for example one code plus CR LF.
        return 3;
    }

    public byte[] getNextCommand()
    {
        return thisCommand.getBytes();
    }

    public int getResponseEndChar()
    {
        // A newline marks the end of each response.
        return '\n';
    }

    public int getResponseStartChar()
    {
        return 0;
    }

    public boolean processFileTransferResponse(FileTransferResponse theResponse)
    {
        return false;
    }
}
