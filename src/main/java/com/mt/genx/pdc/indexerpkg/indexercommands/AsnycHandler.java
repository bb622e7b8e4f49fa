/*
 * Sends nothing itself and decodes unsolicited data from the indexer, one character at a time.
 * Each recognised code becomes a call on the Indexer, or a bottom-printer call for x. Some codes
 * also consume the characters after them, so they are not read as further codes. processResponse
 * always reports success, whatever the buffer holds.
 */
package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

public class AsnycHandler implements Command {
    private int 							timeout;
    private int 							expectedCharacterCount;
    private String 							thisCommand;
    private static final int 				TIMEOUT = 130;
    private Indexer   				myIndexer = null;
    /**
     * Static, so one FieldTrace is shared by every instance; whichever constructor runs first
     * creates it.
     */
    private static FieldTrace fieldTrace = null;
 	
    public AsnycHandler()
    {
        expectedCharacterCount 		= 1;
        thisCommand 				= ""; 
        timeout = TIMEOUT;
        if (fieldTrace == null) {
            fieldTrace = new FieldTrace();
        }
    }
    
    /**
     * Use this constructor for live data: the E, V, W and 0x92 branches call myIndexer, which the
     * no-argument constructor leaves null.
     */
    public AsnycHandler(Indexer thisIndexer)
    {
        this();
        myIndexer = thisIndexer;
        if (fieldTrace == null) {
            fieldTrace = new FieldTrace();
        }
    }
    
    public boolean processResponse(Response theResponse)
    {
         int x = 0;
         StringBuffer responseData = new StringBuffer(theResponse.getResponse());
         for (x=0; x < responseData.length(); x++)
         {
             switch (responseData.charAt(x))
             {
                 case 0x04: // EOT
					break;
				// An error consumes the rest of the buffer. A NUL adds a newline and also skips
				// the character after it, so E a b NUL X Y c d gives "ab\nYcd". Nothing after E is
				// dispatched as a further code.
				case 'E':
					String errorString = "";
					Logger.getInstance().log(50, 40, "Indexer Error Event occurred.");
					x++;
					while (x < responseData.length())
					{
						if (responseData.charAt(x) == 0x0) // separator encountered
						{
							x++;
							x++;
							errorString += '\n';
							continue;
						}
						if (errorString.length() == 0)
						{
							errorString = responseData.substring(x, x+1);
						}
						else
						{
							errorString += responseData.charAt(x);
						}
						x++;
					}
					myIndexer.indexerErrorOccurred(false, errorString);
					break;
                case 'V':		// Wake Up (power on)
					if (FieldTrace.Pkg) System.out.println("AsyncHandler: Indexer sent 'V'(Wakeup Message) - Reset Indexer");
					myIndexer.handleIndexerReset();
					myIndexer.setMode("AsyncHandler");
					// Skips the 16 characters after V; with the loop increment, a V at index 0
					// means index 17 is examined next.
					x += 16; 
					break;
                case 'W': //PackageAtScale
					if (FieldTrace.Pkg) System.out.println("AsyncHandler: Indexer sent 'W' - call setPackageAtScale (this thread is: " + Thread.currentThread().getName() + ")");
					myIndexer.setPackageAtScale();
                	break;
				case 'x': // Green Light on the Indexer
					if (FieldTrace.Pkg) System.out.println("AsyncHandler: Indexer sent 'x' - Enter conveyor-only mode (do nothing)");
					
					// The bottom printer is only told to convey when it is both supported and
					// configured; otherwise x is ignored.
					if (SetupFactory.getInstance().isBottomPrinterSupported() &&
							SetupFactory.getInstance().getBottomPrinter().isConfigured()) {		
						if (FieldTrace.Pkg) System.out.println("AsyncHandler: Tell BottomPrinter to conveyor-only");
						SetupFactory.getInstance().getBottomPrinter().conveyOnly();
					}
              		break;	  
				case 0x80: //Label Printed
					if (FieldTrace.Pkg) System.out.println("AsyncHandler: Indexer sent '0x80' - print complete");					
					break;
				case 0x92: //Dayglo label printed
				// Both values are accepted, so the code is recognised whether the byte arrived as
				// an unsigned char or a sign-extended one.
				case 0xff92: //Dayglo label printed
					if (FieldTrace.Pkg) System.out.println("AsyncHandler: Indexer sent '0x92' - Call printDaygloLabel()");					
					myIndexer.printDaygloLabel();
					break;
				default:
					if (FieldTrace.IO)
					{
						byte b[] = new byte[1];
						b[0] = (byte)responseData.charAt(x);
						System.out.println("IO: Indexer AsyncHandler: UNKNOWN DATA, char = " +
							b + ", index = " + x + ", len = " + responseData.length());
					}
					break;
             }
        }
        return true;
    }
	/**
	 * timeout value in millis
	 */
    public int getCommandTimeout()
    {
        // 130 ms.
        return timeout;
    }
    
    public int getExpectedCharCount()
    {
        return expectedCharacterCount;
    }
    
    public byte[] getNextCommand()
    {
        // The command is empty, so no bytes are sent; this object only handles what the device
        // sends on its own.
        return thisCommand.getBytes();
    }
    
    public int getResponseEndChar()
    {
        return 0;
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
