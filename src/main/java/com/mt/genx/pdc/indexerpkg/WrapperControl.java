package com.mt.genx.pdc.indexerpkg;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.events.ui.UserInputListener;
import com.mt.genx.pdc.indexerpkg.indexercommands.WrapperClrData;
import com.mt.genx.pdc.indexerpkg.indexercommands.WrapperCommand;
import com.mt.genx.pdc.indexerpkg.indexercommands.WrapperData;
import com.mt.genx.pdc.indexerpkg.indexercommands.WrapperDesiredTemp;
import com.mt.genx.pdc.indexerpkg.indexercommands.WrapperErrCnt;
import com.mt.genx.pdc.indexerpkg.indexercommands.WrapperError;
import com.mt.genx.pdc.indexerpkg.indexercommands.WrapperInfo;
import com.mt.genx.pdc.indexerpkg.indexercommands.WrapperInit;
import com.mt.genx.pdc.indexerpkg.indexercommands.WrapperProgramList;
import com.mt.genx.pdc.indexerpkg.indexercommands.WrapperVerify;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.Command;
import com.mt.genx.util.comm.Response;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class  WrapperControl implements PropertyChangeListener, UserInputListener {
    private WrapperControl myClass = null;
    private int  scanTime = 120000;       //Default scan time 120 seconds
    private boolean invalidFirmware = false;
    private int  wrapProgram = 0;       //Current wrapper program
    private int  wrapStatus = 0;        //Current Wrapper Status
    private  String setTemperature = "";  //display set temp in °C - to operator
    private  String beltTemperature = "";  //display belt temp in °C - to operator
    private  String filmTemperature = "";  //display ambient temp in °C - to operator
    private Command newCommand = null;   //Commands to be issued between timeout scans
    private Command lastCommand = null;
    private WrapperInit TableAccess = null;  //Used to implement 555 compatible I/O
    private WrapperVerify VerifyData = null; //Used to read verify data from 555
    private WrapperProgramList ProgramList = null; //Used to read wrapper program list from 555
    private WrapperData wData = null;   //Wrapper data object, always repeating request
    private Indexer_SFW myIndexer = null;
    private static final String FILE_MAP_TABLE = "555Table.txt";  //Name of saved maptable file
    public static final String PROPERTY_INVALID_FIRMWARE="property.wrapper.invalid.firmware";    //Signals invalid wrapper firmware
    public static final String PROPERTY_RESTART_WRAPPER="property.wrapper.restart.monitor"; //Signals wrapper monitor to restart
    public static final String PROPERTY_PROGRAM_LIST="property.wrapper.program.list";  //Action requested to obtain program list
    public static final String PROPERTY_PROGRAM_LIST_CHNG="property.wrapper.program.list.change"; //Triggered on new list available
    public static final String PROPERTY_WRAPPER_PROGRAM_RSP="property.wrapper.program.response";
    public static final String PROPERTY_WRAPPER_SET_TEMP = "property.wrapper.set.temp"; //Triggered on operator set temperature
    public static final String PROPERTY_WRAPPER_SET_TEMP_RSP = "property.wrapper.set.temp.response"; //Action requested on host response
    public static final String PROPERTY_WRAPPER_BELT_TEMP = "property.wrapper.belt.temp"; //Temperature update signal
    public static final String PROPERTY_WRAPPER_AMB_TEMP = "property.wrapper.amb.temp"; //Temperature update signal
    public static final String PROPERTY_WRAPPER_PKG_WIDTH = "property.wrapper.pkg.width";
    public static final String PROPERTY_WRAPPER_PKG_LENGTH = "property.wrapper.pkg.length";
    public static final String PROPERTY_WRAPPER_PKG_HEIGHT = "property.wrapper.pkg.height";
    public static final String PROPERTY_WRAPPER_RESPONSE = "property.wrapper.response"; //Wrapper command complete signal
    public static final String WRAPPER_CUTFILM_CONTROL = "wrapper.cutfilm.control";     //Signal Cut Film button pressed
    public static final String WRAPPER_RESET_CONTROL = "wrapper.reset.control";       //Signal Reset/Start button pressed
    public static final String PROPERTY_WRAPPER_MOREDATA = "property.wrapper.package.moredata";
    public static final String PROPERTY_WRAPPER_VERIFY = "property.wrapper.verify.data";
    public static final String PROPERTY_WRAPPER_LAST_ERRORS = "property.wrapper.last.errors";
    public static final String PROPERTY_WRAPPER_ERROR_COUNTS = "property.wrapper.error.count";

    public final int V_PARAM=52;
    public final int V_STEMP=74;
    public final int V_MACHID=36;
    public final int V_PROGRAM=37;
    public final int V_TEMPSB=38;
    public final int V_TEMPBX=39;
    public final int V_ERRORS=87;
    public final int V_ERRCNT=88;
    public final int V_VERSION=6;
    public final int V_VDATE=3;
    public final int V_CDTYPE=1;
    public final int V_SIDECLMP=46;
    public final int V_CNTRCLMP=47;
    public final int V_PKGCNT=70;
    public final int V_PKGCNT_R=71;
    public final int V_PKGCNT_D=20;
    public final int V_WIDTH=40;
    public final int V_LENGTH=41;
    public final int V_HEIGHT=42;
    public final int V_PLIST=139;
    private String cpuType = new String("555");
    private String version = new String("None");
    private String versionDate = new String("None");
    private  byte[] verify = null;
    private  byte[] programList;
    private final byte[] defaultList = {0x32, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00};
    private byte[] replyBuffer = null;
    /**
     * 560 bytes hold 140 entries of 4 bytes. copy555Table fills the first V_PLIST = 139 of them.
     */
    private byte[] mapTable = new byte[560];
    /**
     * Indexed by error-count slot; each value is the error number used for the resource lookup.
     * Slots 50..59 hold 0.
     */
    private final int[] errCntTbl={ 40, 41, 42, 43, 44, 45, 46, 47, 48, 49,
				    50, 51, 52, 53, 54, 55, 56, 57, 62, 59,
				    60, 61, 63, 64, 65, 66, 69, 72, 73, 74,
				    75, 76, 58, 1, 2, 3, 68, 10, 77, 78,
				    79, 80, 81, 82, 15, 9, 83, 84, 85, 86,
				    0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle mainMessage = ResourceBundle.getBundle("rbMainWrapper", currentLocale);
    private ResourceBundle wrapperMessage = ResourceBundle.getBundle("rbExceptionWrapper", currentLocale);

    public WrapperControl() {
	super();
	this.myClass = this;
	// The thread starts before this constructor returns. Its first 10-second sleep is what gives
	// the Indexer_SFW constructor time to assign myIndexer before wrapperMonitor uses it.
	launchWrapperMonitor();
	UiEventSuite.getInstance().addUserInputListener( this );
	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "plu.wrapper.status");
	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_WRAPPER_RESPONSE);
	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_INVALID_FIRMWARE);
	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_RESTART_WRAPPER);
	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_WRAPPER_VERIFY);
	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_PROGRAM_LIST);
	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_WRAPPER_MOREDATA);
    }

    public WrapperControl(Indexer_SFW indexer) {
	this();
	this.myIndexer = indexer;
    }
    /************************************************************
     *This method returns the current belt temperature
     *************************************************************/
    public String getBeltTemp() {
	if ( wData != null ){
	    // The belt temperature arrives in tenths of a degree, so 235 is shown as "23.5° C".
	    beltTemperature = new String((wData.getBeltTemp() / 10.0) + "\u00b0 C");
	}
	return beltTemperature;
    }
    /************************************************************
     *This method returns the current set temperature, "-----" if not present
     *************************************************************/
    public String getSetTemp() {
	if ( wData != null ) {
	    int temp = wData.getSetTemp();
	    if (temp > 0) {
		// A positive code n means n × 3 + 75 °C, so 5 becomes "90° C". 0 shows the OFF text and a
		// negative code shows "-----". Without wData the last text is returned, which starts as
		// "".
		setTemperature = new String( (temp*3 + 75)  + "\u00b0 C" );
	    } else {
		if (temp ==0 ) {
		    setTemperature = mainMessage.getString("btnTxt_WrapperStatusOFF");
		} else {
		    setTemperature = new String("-----");
		}
	    }
	}
	return setTemperature;
    }
    /************************************************************
     *This method returns the current ambient temperature
     *************************************************************/
    public String getFilmTemp() {
	if ( wData != null ){
	    filmTemperature = new String(wData.getAmbTemp() + "\u00b0 C");
	}
	return filmTemperature;
    }
    /*************************************************************
     *This method is used to return the current wrapper program
     *************************************************************/
    public int getWrapProgram() {
	if ( wData != null ){
	    wrapProgram = wData.getProgram();
	}
	return wrapProgram;
    }
    /*************************************************************
     *This method is used to force an update of temps and program
     *************************************************************/
    public void forceUpdate() {
	if ( wData != null ){
	    wData.clearTemps();
	    wData.clearTemp();
	    wData.clearProg();
	    // Wakes the monitor from its scan sleep so that the cleared values are polled again
	    // straight away.
	    wrapperMonitorThread.interrupt();
	}
    }
    /*************************************************************
     *This method configures the scan time
     *************************************************************/
    public void setScanTime(int delayBetweenScans, int tempScanInterval) {
	// Converts seconds to milliseconds; 120 gives 120000. delayBetweenScans is not used here.
	scanTime = tempScanInterval * 1000;
	wrapperMonitorThread.interrupt();
    }
    /*****************************************************************
     * This method will allow simple commands to be sent to the wrapper
     * without the wrapper control keeping track of messages
     *****************************************************************/
    public  boolean sendCommand(int function, int param) {
	WrapperCommand tmpCommand = new WrapperCommand(cpuType, this);
	tmpCommand.setCommand(function, param);
	return sendRequest( tmpCommand );
    }

    /*****************************************************************
     * This method will allow the set temperature to be changed
     *****************************************************************/
    public  boolean setSetTemp( int temp) {
	WrapperDesiredTemp theCommand = new WrapperDesiredTemp(cpuType, this);
	theCommand.setCommand( temp );
	return sendRequest(theCommand);
    }

    /*****************************************************************
     * This command retrieves more data from the GENX package 555
     *****************************************************************/
    public boolean requestMoreData() {
	return sendRequest(new WrapperInfo(cpuType, myClass));
    }

    /*****************************************************************
     * This command clears the package data on the 555
     *****************************************************************/
    public boolean requestClrMoreData() {
	WrapperClrData theCommand = new WrapperClrData( cpuType, myClass);
	// The first argument equals V_PKGCNT_R (71).
	theCommand.bldCommand( 71, 8 );
	return sendRequest(theCommand);
    }

    /*****************************************************************
     * This command retrieves last error from the GENX package 555
     *****************************************************************/
    public boolean requestWrapperLastError() {
	return sendRequest(new WrapperError(cpuType, myClass));
    }

    /*****************************************************************
     * This command clears the last error buffer on the 555
     *****************************************************************/
    public boolean requestClrWrapperLastError() {
	WrapperClrData theCommand = new WrapperClrData( cpuType, myClass);
	// The first argument equals V_ERRORS (87).
	theCommand.bldCommand( 87, 10 );
	return sendRequest(theCommand);
    }

    /*****************************************************************
     * This command retrieves the error counts from the GENX package 555
     *****************************************************************/
    public boolean requestWrapperErrors() {
	return sendRequest(new WrapperErrCnt(cpuType, myClass));
    }

    /*****************************************************************
     * This command clears all error counts in the 555
     *****************************************************************/
    public boolean requestClrWrapperErrors() {
	WrapperClrData theCommand = new WrapperClrData( cpuType, myClass);
	// The first argument equals V_ERRCNT (88).
	theCommand.bldCommand( 88, 120 );
	return sendRequest(theCommand);
    }

    /*****************************************************************
     * This method is used to queue a command selected by the wrapper
     * control; fails if a command is already pending
     *****************************************************************/
    private  boolean sendRequest( Command commandToSend ) {
	if ( newCommand == null ) {
	    Logger.getInstance().log(50, 40, "wrapperMonitorThread: sendRequest");
	    this.newCommand = commandToSend;
	    this.wrapperMonitorThread.interrupt();
	    return true;
	} else {
	    return false;
	}
    }
    /**********************************************************************
     * Method: getProgramList()
     * Description: This method should be used to retrieve the list of
     *  programs.
     **********************************************************************/
    public byte[] getProgramList() {
	// Returns the shared array itself, not a copy. Until a list arrives, callers get defaultList.
	if ( programList == null ){
	    Logger.getInstance().log(50, 40, "wrapperControl: requesting new program list (null)");
	    return defaultList;
	} else {
	    Logger.getInstance().log(50, 40, "wrapperControl: requesting new program list (available)");
	    return programList;
	}
    }
    /**********************************************************************
     * Method: getVerifyData()
     * Description: This method should be used to retrieve the verify data.
     **********************************************************************/
    public byte[] getVerifyData() {
	// A new 4-byte array on each call. It stays all zero while no table buffer exists.
	verify =  new byte[4];
	if ( replyBuffer != null ) {
	    for (int i=0; i<4; i++) {
		verify[i] = replyBuffer[i];
	    }
	}
	return verify;
    }
    /********************************************************************
     * Method: getTableEntry
     * Descriptions: This method is used to retrieve mapping table
     *  entries (4 bytes for the 555, 2 bytes otherwise).
     *  the entry number is relative to 1
     *********************************************************************/
    public int getTableEntry(int entry) {
	// Entries are numbered from 1. Entry 0 or below gives a negative index and throws. With the
	// 555 layout, bytes 00 01 02 03 give 0x00010203 = 66051.
	entry = entry -1;
	// cpuType is only ever set to "555" in this class, so the 4-byte layout is the one filled by
	// copy555Table.
	if (cpuType.equals("555")){
	    return ((mapTable[(entry*4) ] & 0xFF) <<24) + ((mapTable[(entry*4) +1] & 0xFF) <<16)+
		((mapTable[(entry*4) +2] & 0xFF) <<8) + (mapTable[(entry *4) +3] & 0xFF);
	} else {
	    return ((mapTable[(entry*2) ] & 0xFF) <<8) + (mapTable[(entry*2) + 1] & 0xFF);
	}
    }
    /********************************************************************
     * Method: copyH8Table
     * Descriptions: This method is used to copy 2 byte
     *  mapping table entries from the h8 data. We are storing Rel
     *  id in the first byte and Physical id in the second.
     *********************************************************************/
    private void copyH8Table(int start, int end) {
	int i = 0;
	for (int count = start; count < end; count++) {
	    // Reads bytes 2 and 3 of each 4-byte reply record into 2-byte entries. For example, with
	    // start = 0, entry 1 comes from replyBuffer[6] and replyBuffer[7].
	    mapTable[(count*2) ] = replyBuffer[(2 + (i*4))];  //Mapping for REL IDs
	    mapTable[(count*2) + 1] = replyBuffer[(3 + (i*4))];  //Mapping for Physical IDs
	    i++;
	}
    }
    /********************************************************************
     * Method: purge555Table
     * Descriptions: This method is used to remove the current saved map file.
     *********************************************************************/
    private void purge555Table() {
	// Deletes the file only when a table buffer is held.
	if (replyBuffer != null) {
	    File getTblFile = new File( WrapperControl.FILE_MAP_TABLE );
	    if ( getTblFile.exists() ) {
		getTblFile.delete();   //If file exists, delete it
	    }
	}
    }
    /********************************************************************
     * Method: dump555Table
     * Descriptions: This method saves the current table to the map file.
     *********************************************************************/
    private void dump555Table() {
	if (replyBuffer != null) {
	    File getTblFile = new File( WrapperControl.FILE_MAP_TABLE );
	    if ( getTblFile.exists() ) {
		getTblFile.delete();   //If file exists, delete it
	    }
	    // Write errors are ignored. The next start-up then finds no file, or one too short, and
	    // requests the table again.
	    try {                   //Not worry if that doesn't happen
		getTblFile.createNewFile();
		FileOutputStream fout = new FileOutputStream( getTblFile );
		fout.write( replyBuffer );  //Write the 555 map table
		fout.close();
	    } catch (IOException io) { //If exception, forget it
	    }
	}
    }
    /********************************************************************
     * Method: copy555Table
     * Descriptions: This method loads the 555 table, from the wrapper or
     *  from the saved map file, into the mapping table.
     *  Returns 1 if a table was available, otherwise 0.
     *********************************************************************/
    private int copy555Table() {
	if (TableAccess != null) {
	    // Here the table is used without the length check applied to the saved file.
	    replyBuffer = TableAccess.getTable();  //Table received from the wrapper
	} else {
	    replyBuffer = null;
	    File getTblFile = new File( WrapperControl.FILE_MAP_TABLE );
	    if ( getTblFile.exists() ) {
		try {
		    replyBuffer = new byte[(int)getTblFile.length()];
		    FileInputStream fin = new FileInputStream( getTblFile );
		    int bytesRead = fin.read( replyBuffer );  //Read the 555 map table
		    fin.close();
		    // The loop below reads up to byte 41 + (V_PLIST - 1) * 8. With V_PLIST = 139 that is
		    // byte 1145, so a saved file needs at least 1146 bytes. A shorter read is treated as
		    // no table, and the wrapper is asked for a fresh one.
		    if (bytesRead < 42 + ((V_PLIST - 1) * 8)) {  //Saved file incomplete
			replyBuffer = null;
		    }
		} catch (IOException io) {  //probably shouldn't happen
		    replyBuffer = null;
		}
	    }
	}
	if (replyBuffer != null) {
	    for (int i = 0; i < V_PLIST; i++) {
		// Each 8-byte record starts at offset 38. Bytes 0-1 go to the REL ID and bytes 2-3 to the
		// physical ID of 4-byte entry i. For example, record 1 reads bytes 46..49 into
		// mapTable[4..7].
		mapTable[(i*4) ] = replyBuffer[38 + (i*8)];  //REL IDs
		mapTable[(i*4) + 1] = replyBuffer[39 + (i*8)];  //REL IDs
		mapTable[(i*4) + 2] = replyBuffer[40 + (i*8)];  //Physical IDs
		mapTable[(i*4) + 3] = replyBuffer[41 + (i*8)];  //Physical IDs
	    }
	    return 1;
	} else {
	    return 0;
	}
    }

    /***************************************************************************
     *Wrapper Monitor
     ***************************************************************************/
    private volatile Thread wrapperMonitorThread = null;
    private void launchWrapperMonitor() {
        if(wrapperMonitorThread == null ) {
            wrapperMonitorThread = new Thread(new Runnable(){
                public void run(){
		    try {
			Thread.sleep(10000);  //Delay to let thread initialize
		    } catch (InterruptedException ex) {
		    }
                    // wrapperMonitor returns only when invalidFirmware is set. Each new call
                    // redoes the whole start-up: load the table, verify, request status, fetch the
                    // program list, then poll.
                    while(true) {
			wrapperMonitor();
                    }
                }
            });
            wrapperMonitorThread.setName("wrapperMonitorThread");
            wrapperMonitorThread.start();
        }
    }
    /*********************************************************************
     *This method runs the "Wrapper Monitor". This thread is
     *responsible for obtaining operational data from the wrapper, such as
     *information from the 555s in the GENX package.
     ********************************************************************/
    private void wrapperMonitor() {
	int i;
	char mtype = '\0';
	cpuType = new String("555");
	Logger.getInstance().log(50, 40, "wrapperMonitorThread: Detected 555 electronics, pausing 5 seconds");
	// Clearing TableAccess makes copy555Table try the saved file first. A wrapper table is
	// requested only when that file is missing or too short.
	TableAccess = null;
	if (copy555Table() == 0){    //Saved file not available, get new one
	    TableAccess = new WrapperInit( cpuType );
	    // This has no retry limit. The table is requested again every 5 seconds until copy555Table
	    // finds one, and nothing else is polled meanwhile.
	    while( copy555Table() == 0 ) {
		myIndexer.postWrapperCommand(TableAccess.getNextCommand());
		lastCommand = TableAccess;
		//Give lcdisp time to obtain info and exception to occur if needed
		try {Thread.sleep(5000);} catch (InterruptedException ex) {};
	    }
	    Logger.getInstance().log(50, 40, "wrapperMonitorThread: new map table received");
	    VerifyData = new WrapperVerify( cpuType, myClass );
	    myIndexer.postWrapperCommand(VerifyData.getNextCommand());
	    lastCommand = VerifyData;
	    //Give lcdisp time to obtain info and exception to occur if needed
	    try {Thread.sleep(1500);} catch (InterruptedException ex) {};
	    Logger.getInstance().log(50, 40, "wrapperMonitorThread: new verify data2= " +
				     replyBuffer[0] + " " + replyBuffer[1]+ " " +
				     replyBuffer[2] + " " + replyBuffer[3]);
	    //Save the new table only when the verify data says so
	    if (replyBuffer[1] != 0) {
		Logger.getInstance().log(50, 40, "wrapperMonitorThread: posting new table file");
		dump555Table();
	    }
	} else {
	    //Give lcdisp time to obtain info and exception to occur if needed
	    try {Thread.sleep(3000);} catch (InterruptedException ex) {};
	}
	// The status request is posted on its own and is not tracked through lastCommand.
	myIndexer.requestWrapperStatus();   //Parallel request for wrapper status
	try {Thread.sleep(1500);} catch (InterruptedException ex) {};
	ProgramList = new WrapperProgramList( cpuType, myClass );
	myIndexer.postWrapperCommand(ProgramList.getNextCommand());
	lastCommand = ProgramList;
	//Give lcdisp time to obtain info and exception to occur if needed
	try {Thread.sleep(1500);} catch (InterruptedException ex) {};
	Logger.getInstance().log(50, 40, "wrapperMonitorThread: Retrieved 555 table");
	wData = new  WrapperData(cpuType,  myClass);
	// This must be reset before polling. The invalid-firmware and restart events set it, which
	// ends the loop below and lets run() restart the monitor from the start.
	invalidFirmware=false;  //reset
	//Since lcdisp successfully obtains program list, it is OK to loop
	requestMoreData();
	try {Thread.sleep(500);} catch (InterruptedException ex) {};
	while (!invalidFirmware) {  //If not invalid firmware exception
	    /*************************************************************************
	     *Do not post new commands until the prior command is complete
	     **************************************************************************/
	    for (i = 50; i > 0; i--) {  //Loop up to 5 seconds
		if (lastCommand == null) { //if null, ok to proceed
		    break;
		}
		try {
		    Thread.sleep(100);
		} catch (InterruptedException ex) {
		}
	    }
	    Command pendingCommand = lastCommand;
	    // i reaches 0 only when the wait ran out. Dropping the stuck command here stops one lost
	    // response from blocking polling for good.
	    if (i == 0 && pendingCommand != null) {  //Probably missed lcdisp exception, >5 second delay
		Logger.getInstance().log(50, 40,
				     "wrapperMonitorThread: Command '" + pendingCommand.getClass().getName() + "' did not finish");
		lastCommand = null;
	    }
	    // Exactly one command is posted per cycle. A queued request takes priority over the
	    // periodic wData poll.
	    if (newCommand != null)  {
		myIndexer.postWrapperCommand(newCommand.getNextCommand());
		lastCommand = newCommand;
		newCommand = null;
	    } else {
		myIndexer.postWrapperCommand(wData.getNextCommand());
		lastCommand = wData;
	    }
	    try {
		// sendRequest, forceUpdate, setScanTime and several event handlers interrupt this sleep so
		// the next cycle starts at once.
		Thread.sleep(scanTime);
	    } catch (InterruptedException ex) {
	    }
	}
    }

    /******************************************************************************************
     * Since we are gathering this data for the screen, we are going to monitor events that
     * require an update.
     ******************************************************************************************/
    public void propertyChange( PropertyChangeEvent evt) {
	int i;
	if ( evt.getPropertyName().equals("plu.wrapper.status") ) {
	    Integer newStatus = (Integer)evt.getNewValue();
	    int errorNumber = newStatus.intValue();
	    HashMap param = new HashMap(12);
	    // Status 0 raises no popup. Every nonzero status is also reported to the indexer as a
	    // hardware error.
	    if ( errorNumber != 0) {
		String title = wrapperMessage.getString( "txt_WrapperError" );
		String reset = mainMessage.getString("btnTxt_WrapperStatus_start");
		String cutfilm = mainMessage.getString("btnTxt_WrapperStatus_cutFilm");
		String description = getErrorString( errorNumber );
		String instructions = null;
		String image = null;
		param.put( "title", title);
		param.put( "message", description);
		// Error 79 shows no buttons and adds no instructions or image.
		if ( errorNumber == 79 ) {  //No buttons offered
		    param.put( "noOK", null);
		    param.put( "noOK2", null);
		    param.put( "noCancel", null);
		} else {
		    // Below 40 only Start is offered. From 40 up, Start and Cut Film are both offered.
		    if ( errorNumber < 40 ) {   //Just Start
			param.put( "noCancel", null);
			param.put( "noOK2", null);
			param.put( "textOK", reset);
			param.put( "paramToPass", WrapperControl.WRAPPER_RESET_CONTROL );
		    } else {  //Start or Cut Film
			param.put( "noCancel", null);
			param.put( "textOK", reset);
			param.put( "textOK2", cutfilm);
			param.put( "paramToPass", WrapperControl.WRAPPER_RESET_CONTROL );
			param.put( "paramToPass2", WrapperControl.WRAPPER_CUTFILM_CONTROL );
		    }
		    try {
			// Falls back to the default recovery text when the error has no entry of its own. The
			// image falls back to a fixed name the same way.
			instructions = wrapperMessage.getString( "except_WrapperRecovery_" + newStatus );
		    } catch (MissingResourceException ex) {
			instructions = wrapperMessage.getString( "except_WrapperRecovery_def" );
		    }
		    try {
			image = wrapperMessage.getString( "except_WrapperImage_" + newStatus );
		    } catch (MissingResourceException ex) {
			image = new String( "SP200160" );
		    }
		    param.put( "instructions", instructions);
		    param.put( "image", image);
		}
		Logger.getInstance().log(50, 40, "wrapperMonitorThread: WrapperError image string: " + image);
		myIndexer.hardwareErrorOccurred( description, "Wrapper");
		// Error 70 also clears the indexer and resets printers 1 to 3.
		if ( errorNumber == 70 ) {
		    myIndexer.clearIndexer( true );
		    myIndexer.printerReset( 1, false );
		    myIndexer.printerReset( 2, false );
		    myIndexer.printerReset( 3, false );
		}
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
							    "popup.error.message", param), "window.uc.controller");
	    }
	} else if (evt.getPropertyName().equals(PROPERTY_WRAPPER_RESPONSE) ) {
	    if (lastCommand != null) {
		Logger.getInstance().log(50, 40, "wrapperMonitorThread: WrapperResponse: " + lastCommand.getClass().getName());
		// The response always goes to the single command in flight. Clearing lastCommand
		// afterwards is what releases the monitor's 5-second wait. A response with no command
		// pending is dropped.
		lastCommand.processResponse(new Response((String) evt.getNewValue()));
		lastCommand = null;
	    }
	} else if ( evt.getPropertyName().equals(PROPERTY_WRAPPER_VERIFY)) {  //Copy verify data from lcdisp
	    int[] verifyData = (int[]) evt.getNewValue();  //Pull verify data from lcdisp
	    for (i=0; i<4; i++) {
		// The verify bytes overwrite the first four bytes of the table buffer. wrapperMonitor then
		// checks replyBuffer[1] to decide whether to save the table, and dump555Table writes these
		// bytes to the file along with the table.
		replyBuffer[i] = (byte)(verifyData[i] & 0xFF);
	    }
	    Logger.getInstance().log(50, 40, "wrapperMonitorThread: new verify data1= " +
				     replyBuffer[0] + " " +
				     replyBuffer[1]+ " " +
				     replyBuffer[2] + " " +
				     replyBuffer[3]);
	    lastCommand = null;
	    wrapperMonitorThread.interrupt();
	} else if ( evt.getPropertyName().equals(PROPERTY_PROGRAM_LIST) ) {  //Copy program list
	    // Expects at least 20 values and keeps only the low byte of each.
	    programList = new byte[20];
	    int[] newList = (int[]) evt.getNewValue();
	    for (i=0;i < 20; i++) {
		programList[i] = (byte)(newList[i]&0xFF);
	    }
	    Logger.getInstance().log(50, 40, "wrapperMonitorThread: new program data = " +
				     programList[0] + " " + programList[1] + " " + programList[2] + " " +
				     programList[3] + " " + programList[4] + " " + programList[5] + " " +
				     programList[6] + " " + programList[7] + " " + programList[8] + " " +
				     programList[9]  + " " + programList[10] + " " + programList[11] + " " +
				     programList[12] + " " + programList[13] + " " + programList[14] + " " +
				     programList[15] + " " + programList[16] + " " + programList[17] + " " +
				     programList[18] + " " + programList[19]);
	    lastCommand = null;
	    // Fired with null old and new values; listeners must call getProgramList for the data.
	    PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, PROPERTY_PROGRAM_LIST_CHNG, null, null));
	    wrapperMonitorThread.interrupt();
	} else if ( evt.getPropertyName().equals(PROPERTY_INVALID_FIRMWARE) ) {
	    // This is ignored unless a command is outstanding. The saved table is purged so that the
	    // next restart reads it from the wrapper again.
	    if (lastCommand != null) {   //Only post when a command is pending
		Logger.getInstance().log(50, 40, "wrapperMonitorThread: Detected invalid firmware");
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message",
				    wrapperMessage.getString("except_wrapperInvalidFirmware")), "window.uc.controller" );
		invalidFirmware = true;  //Indicate exiting loop
		purge555Table();
		wrapperMonitorThread.interrupt();
	    }
	} else if ( evt.getPropertyName().equals(PROPERTY_RESTART_WRAPPER) ) {
		Logger.getInstance().log(50, 40, "wrapperMonitorThread: Terminating current processing, restarting WrapperMonitor");
	    // Ends the polling loop like invalid firmware does, but keeps the saved table file.
	    invalidFirmware = true;  //Indicate exiting loop
	    wrapperMonitorThread.interrupt();
	} else if ( evt.getPropertyName().equals( PROPERTY_WRAPPER_MOREDATA) ) {
	    String[] newData = (String[])evt.getNewValue();
	    // Element 0 is the version and element 1 is its date.
	    version = newData[0];
	    versionDate = newData[1];
	}
    }

    /******************************************************************************************
     * Retrieve a string for an error index that has been translated through error count table.
     *******************************************************************************************/
    public String getXltErrorString(int errIndex) {
	// Slots below 60 map through errCntTbl. For example, slot 18 gives error 62. A negative index
	// throws.
	if (errIndex < 60) {
	    return(getErrorString( errCntTbl[errIndex]));
	} else {
	    return("Out Of Bounds");
	}
    }
    /******************************************************************************************
     * Get error string from the wrapper documents
     *******************************************************************************************/
    public String getErrorString(int errNum) {
	String errorMsg;
	Integer newStatus = new Integer(errNum);
	try {
	    errorMsg = wrapperMessage.getString( "except_WrapperError_" + newStatus );
	} catch (MissingResourceException ex) {
	    errorMsg =  new String("Error index: " + newStatus + " not found");
	}
	return(errorMsg);
    }
    /******************************************************************************************
     *Return wrapper version information as a string
     *******************************************************************************************/
    public String getVersionInfo() {
	return(versionDate + ", " + version);
    }
    /**
     * This method handles user input from the SFW GUI.  If the input is for
     * PDC then this method will do what ever is needed to evaluate the input
     */
    public void inputFromUser(UserInputEvent e) {
	int i;
	if(e.getAction().equals("ui.btn.popup.ok")&& (e.getParameter() != null)) {
	    if (e.getParameter().equals( WrapperControl.WRAPPER_RESET_CONTROL )) {
		/****************************************************************
		 *Reset button hit, allow up to 1 second for command processing
		 *Prior to issuing the command, set request reset flag.
		 ***************************************************************/
		myIndexer.clearIndexer( false );
		// Waits up to 10 × 100 ms for the monitor to take any queued command. sendCommand would
		// refuse while one is pending, and the failure is logged.
		for (i = 10; i > 0; i--) {
		    if (newCommand == null) { //Once command processed, newCommand should be null
			break;
		    }
		    try {
			Thread.sleep(100);
		    } catch (InterruptedException ex) {
		    }
		}
		// The reset request is flagged on the indexer before the command is queued.
		myIndexer.setRequestReset();
		if (!this.sendCommand( 0x20, 0x55 )) {
		    Logger.getInstance().log(50, 40, "Sent command RESET - failed");
		} else {
		    Logger.getInstance().log(50, 40, "Sent command RESET - passed");
		}
	    } else if (e.getParameter().equals(WRAPPER_CUTFILM_CONTROL)) {
		/***************************************************************
		 *Cutfilm button hit, allow up to 1 second for command processing
		 ***************************************************************/
		myIndexer.clearIndexer( false );
		for (i = 10; i > 0; i--) {
		    if (newCommand == null) { //Once command processed, newCommand should be null
			break;
		    }
		    try {
			Thread.sleep(100);
		    } catch (InterruptedException ex) {
		    }
		}
		myIndexer.setRequestReset();
		// Uses the same function code as Reset; only the parameter selects Cut Film.
		if (!this.sendCommand( 0x20, 0xAA )) {
		    Logger.getInstance().log(50, 40, "Sent command CUTFILM - failed");
		} else {
		    Logger.getInstance().log(50, 40, "Sent command CUTFILM - passed");
		}
	    }
	}
    }
}
