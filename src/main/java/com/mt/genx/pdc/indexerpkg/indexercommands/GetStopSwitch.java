package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.util.comm.Response;

/**
 * Queries the stop switch, sent as '2' followed by CR LF. Only the first reply character is
 * examined.
 */
public class GetStopSwitch extends Indexer_708_Command {
    private boolean switchOn = false;
   
    public GetStopSwitch()
    {
        theCommandString = new String("2\r\n");
    }
    
    @Override
    public boolean processResponse(Response theResponse)
    {
        // An empty response makes charAt(0) throw.
        String response = theResponse.getResponse();
        
        // this command wants a false response if switch in ON
        if (response.charAt(0) == 'B')
            switchOn = false;
        else                                
            switchOn = true;
        return  true;
    }
    
    @Override
    public int getCommandTimeout() {
        return 100;
    }
    
    @Override
    public int getResponseStartChar() {
        return 0;
    }
    
    @Override
    public int getResponseEndChar() {
        return (int)'\n';
    }
    
    @Override
    public int getExpectedCharCount() {
		return 3; //Buff at least 3 characters to get the response code (# chat minus Carriage Return and Line Feed)
    }
    
    public boolean getSwitchOn()
    {
        return switchOn;
    }
}
