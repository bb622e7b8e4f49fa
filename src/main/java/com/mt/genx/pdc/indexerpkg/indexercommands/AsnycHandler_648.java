package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.pdc.indexerpkg.Indexer_SFW;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.FileTransferResponse;
import com.mt.genx.util.comm.Response;

import java.awt.Toolkit;

/**
 * Asynchronous handler for Indexer_SFW. Framed cases move x to their last consumed character so
 * that the loop increment lands on the next message.
 */
public class AsnycHandler_648 implements Command
{
    private int 							timeout;
    private int 							expectedCharacterCount;
    private String 							thisCommand;
    private static final int 				TIMEOUT = 250;
	private Indexer_SFW   				myIndexer = null;
    private static FieldTrace fieldTrace = null;
 
    public AsnycHandler_648()
    {
        expectedCharacterCount 		= 1;
        thisCommand 				= ""; 
        timeout = TIMEOUT;
        if (fieldTrace == null) {
            fieldTrace = new FieldTrace();
        }
    }

    public AsnycHandler_648(Indexer_SFW thisIndexer)
    {
        this();
        myIndexer = thisIndexer;
    }
    
    public boolean processResponse(Response theResponse)
    {
    	 int x = 0;
    	 int i = 0;
		 int rspLength = 0;

         StringBuffer responseData = new StringBuffer(theResponse.getResponse());
		 String errorString = null;

		System.out.println("Indexer AsyncHandler: RECIEVED DATA len = " +  responseData.length());
		for (x=0; x < responseData.length(); x++)
         {
         	System.out.println("Indexer AsyncHandler: RECIEVED DATA,  char = " +  (int)responseData.charAt(x));
			switch (responseData.charAt(x))
             {
                // Frame layout: DC1, a two-byte big-endian length, then that many payload
                // characters. For example, 0x11,0x00,0x03,'a','b','c' gives "abc".
                case 0x11: // WRAPPER REPLY
                	errorString = "";
                	x++; //Skip the DC1 Identifier
					// Fewer than two length bytes left: the rest of the buffer is discarded.
					if (responseData.length()-x < 2) //Incomplete length, skip the rest of the data
					{
						x = responseData.length();
						break;
					}
					rspLength = (responseData.charAt(x) & 0xFF) << 8;
					rspLength += responseData.charAt(x+1) & 0xFF ;
					x = x + 2;
					if (FieldTrace.IO) System.out.println("Indexer AsyncHandler: WRAPPER DATA, x=" + x+ " len=" + rspLength+ " Rcvlen=" +responseData.length());					
					
					// Handled only when the whole payload is present; a short payload discards the
					// rest of the buffer.
					if (rspLength <= responseData.length()-x) //true if the whole response was received
					{
						for (i = 0; i < rspLength; i++)
						{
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
						x--; //Compensate for the switch loop increment.
						myIndexer.setWrapperResponse(errorString);
						break;
					}
					x = responseData.length(); //Incomplete response, skip the rest of the data
                    break;
                // The status character follows the '!'. If the buffer ends first, the status is
                // requested again instead.
                case '!':
					x++;
					if (responseData.length()-x >= 1)
					{
						// x is left on the status character, so the loop increment steps past it.
						myIndexer.setLabelStatus(responseData.charAt(x));
						break;
					}
					myIndexer.requestLabelStatus();
					break;
                case '?': //Wrapper Error
                	errorString = "";
			    	Logger.getInstance().log(50, 40, "Asnyc Wrapper Error Event occurred.");
					x++; //Skip the '?' Identifier
					i = 1;
					// Exactly three characters after the identifier are consumed. Each zero byte
					// becomes a newline: '?','a',0,'b' gives "a\nb".
					if (responseData.length()-x >= 3) //Enough characters in buffer?
					{
						while (i < 4) //Connect 3 things together with slash-zeros.
						{
							if (responseData.charAt(x) == 0x0) // separator encountered
							{
								x++;
								i++;
								errorString += '\n';
								continue;
							}
							System.out.println("Indexer AsyncHandler: RECIEVED DATA,    char = " +  (int)responseData.charAt(x));
							if (errorString.length() == 0)
							{
								errorString = responseData.substring(x, x+1);
							}
							else
							{
								errorString += responseData.charAt(x);
							}
							x++;
							i++;
						}
						x--; //Compensate for the switch loop increment.
						myIndexer.wrapperErrorOccured(errorString);
						break;
					}
					// Too few characters: status is requested again, and x jumps past the end so
					// the loop stops.
					myIndexer.requestIndexerStatus(); //We may have missed (skipped last three char reads), but it's ok.
					x = x + 3;
					break;
              // Same three-character layout and fallback as the '?' case, reported as an indexer
              // error.
              case 'E': //Indexer Error
				errorString = "";
				Logger.getInstance().log(50, 40, "Asnyc Indexer Error Event occurred.");
				x++; //Skip the 'E' Identifier
				i = 1;
				if (responseData.length()-x >= 3) //Enough characters in buffer?
				{
					while (i < 4) //Connect 3 things together with slash-zeros.
					{
						if (responseData.charAt(x) == 0x0) // separator encountered
						{
							x++;
							i++;
							errorString += '\n';
							continue;
						}
						System.out.println("Indexer AsyncHandler: RECIEVED DATA,    char = " +  (int)responseData.charAt(x));
						if (errorString.length() == 0)
						{
							errorString = responseData.substring(x, x+1);
						}
						else
						{
							errorString += responseData.charAt(x);
						}
						x++;
						i++;
					}
					x--; //Compensate for the switch loop increment.
					myIndexer.indexerErrorOccurred(false, errorString);
					break;
				}
				myIndexer.requestIndexerStatus(); //We may have missed (skipped last three char reads), but it's ok.
				x = x + 3;
				break;
                case 'V':		// Wake Up (power on)
					myIndexer.clearIndexer(true);
					myIndexer.setMode("AsyncHandler");
					// Skips the 16 characters after the 'V'.
					x += 16;
					break;
                case 'W': //PackageAtScale
					if (FieldTrace.Pkg) System.out.println("PKG: Indexer caught 'W' - call setPackageAtScale");
					myIndexer.setPackageAtScale();
                	break;
				case 'x': // Green Light on the Indexer
					if (FieldTrace.Pkg) System.out.println("PKG: Indexer caught 'x' - call conveyonly for 710");
					myIndexer.conveyPackage();
                	break;
                case 'r':
					myIndexer.resetIndexerMode();
                	break;
                case 's':
					Toolkit.getDefaultToolkit().beep();
                	break;
				case 0x80: //Label Printed
				// Both char values are treated as the label-printed event.
				case 0xff80:
					myIndexer.printItemLabel("AsyncHandler processResponse()");
					break;
				case 0x81: //Touch Screen Code ACK
				case 0xff81:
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
        return timeout;
    }
    
    public int getExpectedCharCount()
    {
        return expectedCharacterCount;
    }
    
    public byte[] getNextCommand()
    {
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
