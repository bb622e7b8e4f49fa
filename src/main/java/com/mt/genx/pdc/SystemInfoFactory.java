/*
 * Gathers a one-time snapshot of the host and setup when the instance is built: customer display
 * type from CustomerDisplayFactory, PC module, CPU, video and touchscreen values read by running
 * Windows "reg query" commands, and load cell, serial port map and application type from
 * SetupFactory. create(props) builds the single shared instance and getInstance() hands it out, so
 * CustomerDisplayFactory and SetupFactory must already be usable before create is called. Each
 * registry read spawns a process, drains its output on a StreamReader thread, waits for both, then
 * keeps the text after the REG_SZ or REG_DWORD token. Values are captured once and are not
 * refreshed.
 */
package com.mt.genx.pdc;

import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class SystemInfoFactory{
	/**
	 * Stays null until create runs, and getInstance throws until then.
	 */
	private static SystemInfoFactory theSystemInfoFactory = null;
	
	/**
	 * Both customer display fields are copied from CustomerDisplayFactory in the constructor.
	 */
	private int customerDisplayType = 0;
	private String customerDisplayTypeString = "";
	
	/**
	 * These placeholders are overwritten in the constructor: string lookups fall back to
	 * "Unknown", and processor speed can become null.
	 */
	private	String pcHWModule = "Not Initialized";
	private	String pcHWProcessor = "Not Initialized";
	private	String pcHWProcessorSpeed = "Not Initialized";
	private	String pcHWOperatorVideo = "Not Initialized";
	private	String pcHWCustomerVideo = "Not Initialized";
	private	String pcHWTouchscreen = "Not Initialized";
	private	String lcType = "Not Initialized";
	private	String lcCapacity = "Not Initialized";
	private String prtType = "Not Initialized";
	private String appType = "Not Initialized";
	/**
	 * Holds the map reference returned by SetupFactory; toString iterates it, so it must not be
	 * null by then.
	 */
	private Map currentIOSettings = null;




    /*
     * Commands and keys for dealing with the registry
     */

    public final static String MTCUSTOMERDISPLAYREGKEY =
            "\\SOFTWARE\\Mettler Toledo\\System\\Customer Display Video\\Type";

    private final static String REGQUERY_UTIL = "reg query ";
    private final static String REGSTR_TOKEN = "REG_SZ";
    private final static String REGDWORD_TOKEN = "REG_DWORD";

    /**
     * Reads the ~MHz value of the first processor entry, which getRegistryDWORD parses as a hex
     * DWORD.
     */
    private final static String CPU_SPEED_CMD = REGQUERY_UTIL +
            "\"HKLM\\HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0\" /v ~MHz";
    private final static String CPU_NAME_CMD = REGQUERY_UTIL +
            "\"HKLM\\HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0\" /v ProcessorNameString";
	private final static String MT_CUSTOMER_DISPLAY_CMD = REGQUERY_UTIL +
													"\"HKLM\\SOFTWARE\\Mettler Toledo\\System\\Customer Video\" /v Type";
	private final static String MT_OPERATOR_DISPLAY_CMD = REGQUERY_UTIL +
													"\"HKLM\\SOFTWARE\\Mettler Toledo\\System\\Video\" /v Type";
	private final static String MT_TOUCHSCREEN_CMD = REGQUERY_UTIL +
													"\"HKLM\\SOFTWARE\\Mettler Toledo\\System\\Touchscreen\" /v Type";
	private final static String MT_PC_MODULE_CMD = REGQUERY_UTIL +
													"\"HKLM\\SOFTWARE\\Mettler Toledo\\System\\PC Module\" /v Type";
													
	public final static String PCMODULE_MSC = "MSC";
	public final static String PCMODULE_KONTRON = "Kontron";
	public final static String PCMODULE_GEODE = "Geode";
	/**
	 * The combined names join two module names with an underscore, for example "MSC_Geode".
	 */
	public final static String PCMODULE_MSC_GEODE = PCMODULE_MSC + '_' + PCMODULE_GEODE;
	public final static String PCMODULE_KONTRON_GEODE = PCMODULE_KONTRON + '_' + PCMODULE_GEODE;

	/*
    StreamReader class to deal with the output of
    running a command.
    */
    static class StreamReader extends Thread {
        private InputStream is;
        private StringWriter sw;

        StreamReader(InputStream is) {
            this.is = is;
            sw = new StringWriter();
        }

        /**
         * Copies the stream byte by byte until end of stream, writing each byte as one char with
         * no charset decoding; an IOException just stops reading and keeps what was collected.
         */
        public void run() {
            try {
                int c;
                while ((c = is.read()) != -1)
                    sw.write(c);
            } catch (IOException e) {
            }
        }

        /**
         * Call only after join, so the thread has finished writing.
         */
        String getResult() {
            return sw.toString();
        }
    }


    /**
     * logSysInfo runs last so that it logs the values the earlier steps filled in.
     */
    public SystemInfoFactory (Properties props) 
	{
		setCustomerDisplayType(); // first this one
		setHardwareType(props);
		setLCType();
		setIOconfig();
		setAppType();
		logSysInfo();
	}
	
	/**
	 * Throws NullPointerException with a message instead of returning null when create has not
	 * run.
	 */
	public static SystemInfoFactory getInstance()
	{
		if (theSystemInfoFactory == null)
		{
			throw new NullPointerException ("SystemInfoFactory does not exist");
		}
		return theSystemInfoFactory;
	}

	/**
	 * Builds the instance only when none exists; later calls keep the first instance and ignore
	 * their props.
	 */
	public static void create(Properties props) throws InstantiationException, IllegalAccessException, 
																						 ClassNotFoundException
	{
		if (theSystemInfoFactory == null)
		{
			synchronized(SystemInfoFactory.class)
			{
				theSystemInfoFactory = new SystemInfoFactory(props);
			}			
		}
	}
	
	private void setCustomerDisplayType()
	{
        customerDisplayType =  CustomerDisplayFactory.getInstance().getCustomerDisplayType();
        customerDisplayTypeString = CustomerDisplayFactory.getInstance().getCustomerDisplayTypeString();
	}

	/**
	 * String lookups give "Unknown" when the value can't be read, while processor speed gives
	 * null.
	 */
	private void setHardwareType(Properties props)
	{
		pcHWModule = getRegistryString(MT_PC_MODULE_CMD);
		pcHWProcessor = getRegistryString(CPU_NAME_CMD);
		// For example, a registry value of 0x3e7 is 999, stored as "1000".
		pcHWProcessorSpeed = getRegistryDWORD(CPU_SPEED_CMD);
		pcHWOperatorVideo = getRegistryString(MT_OPERATOR_DISPLAY_CMD);
		pcHWCustomerVideo = getRegistryString(MT_CUSTOMER_DISPLAY_CMD);
		pcHWTouchscreen = getRegistryString(MT_TOUCHSCREEN_CMD);
	}
	
	public String getPCHWModule()
	{
		return pcHWModule;
	}
	public String getpcHWProcessor()
	{
		return pcHWProcessor;
	}
	public String getpcHWProcessorSpeed()
	{
		return pcHWProcessorSpeed;
	}
	public String getpcHWOperatorVideo()
	{
		return pcHWOperatorVideo;
	}	
	public String getpcHWCustomerVideo()
	{
		return pcHWCustomerVideo;
	}	
	public String getpcHWTouchscreen()
	{
		return pcHWTouchscreen;
	}
	
	private void setLCType()
	{
		SetupFactory theSetupFactory = SetupFactory.getInstance();
		// lcType comes from the nested getLoadCellType().getLoadCellType(), while lcCapacity uses
		// the outer getLoadCellType() directly.
		lcType = theSetupFactory.getLoadCell().getLoadCellData().getLoadCellType().getLoadCellType().toString();
		lcCapacity = theSetupFactory.getLoadCell().getLoadCellData().getLoadCellType().toString();
	}

	public String getLCType()
	{
		return lcType;
	}

	private void setIOconfig()
	{
		currentIOSettings = SetupFactory.getInstance().getDeviceSerialPorts();
	}

	/**
	 * Returns the stored map itself, not a copy, so changes made by callers show through.
	 */
	public Map getIOConfig()
	{
		return currentIOSettings;
	}

	private void setAppType()
	{
		appType = SetupFactory.getInstance().getApplicationType();
	}

	public String getAppType()
	{
		return appType;
	}

	public void logSysInfo()
	{
		Logger.getInstance().log(5, 40, "SystemInfo: customerDisplayType: " + customerDisplayTypeString + " : " + customerDisplayType);
		Logger.getInstance().log(5, 40, "SystemInfo: pcHWModule: " + pcHWModule);
		Logger.getInstance().log(5, 40, "SystemInfo: pcHWProcessor: " + pcHWProcessor);
		Logger.getInstance().log(5, 40, "SystemInfo: pcHWProcessorSpeed: " + pcHWProcessorSpeed);
		Logger.getInstance().log(5, 40, "SystemInfo: pcHWOperatorVideo: " + pcHWOperatorVideo);
		Logger.getInstance().log(5, 40, "SystemInfo: pcHWCustomerVideo: " + pcHWCustomerVideo);
		Logger.getInstance().log(5, 40, "SystemInfo: pcHWTouchscreen: " + pcHWTouchscreen);
		Logger.getInstance().log(5, 40, "SystemInfo: lcType: " + lcType);
		Logger.getInstance().log(5, 40, "SystemInfo: lcCapacity: " + lcCapacity);
		Logger.getInstance().log(5, 40, "SystemInfo: appType: " + appType);
		Iterator i = currentIOSettings.entrySet().iterator();
		String s = "";
		Map.Entry anEntry;
		while (i.hasNext())
		{
			anEntry = (Map.Entry)i.next();
			s = s + '\n' + anEntry.getKey() + ":" + anEntry.getValue();
		}
	}

	/**
	 * Builds the IO part first as one "\nkey:value" per entry, in the map's iteration order; for
	 * example a map holding COM1=scale adds "IOConfig: \nCOM1:scale" at the end, after one line
	 * per field.
	 */
	public String toString()
	{
		Iterator i = currentIOSettings.entrySet().iterator();
		String s = "";
		Map.Entry anEntry;
		while (i.hasNext())
		{
			anEntry = (Map.Entry)i.next();
			s = s + '\n' + anEntry.getKey() + ":" + anEntry.getValue();
		}
		return "customerDisplayType: " + customerDisplayTypeString + " : " + customerDisplayType + '\n' + 
				"pcHWModule: " + pcHWModule + '\n' +
				"pcHWProcessor: " + pcHWProcessor + '\n' +
				"pcHWProcessorSpeed: " + pcHWProcessorSpeed + '\n' +
				"pcHWOperatorVideo: " + pcHWOperatorVideo + '\n' +
				"pcHWCustomerVideo: " + pcHWCustomerVideo + '\n' +
				"pcHWTouchscreen: " + pcHWTouchscreen + '\n' +
				"lcType: " + lcType + '\n' +
				"lcCapacity: " + lcCapacity + '\n' + 
				"appType: " + appType + '\n' + 
				"IOConfig: " + s;
	}

    /**
     * Asks the UI to switch window.uc.controller to a "popup.message" screen that shows errMsg.
     */
    private void showMessage(String errMsg) {
        UiEventSuite.getInstance().fireSwitchScreen(
                                    new ScreenControlEvent(this, "popup.message", errMsg),
                                    "window.uc.controller");
    }


    /**
     * Runs the reg query command which is passed via a string and
     * parses the REG_DWORD value from its output.
     * Returns null if not on Windows, if the value is not found,
     * or if there is an exception.
     * @param REG_STRING the command to run as a string
     * @return the parsed value plus one, as a decimal string
     */
    public static String getRegistryDWORD(String REG_STRING)
    {
        // On a non-Windows OS, no process is started and the result is null.
        if (System.getProperty("os.name").indexOf("Windows") >= 0) { // if OS is Windows
            try {
                Process process = Runtime.getRuntime().exec(REG_STRING);
                StreamReader reader = new StreamReader(process.getInputStream());
                reader.start();
                // The reader thread is started before waitFor so the command's output keeps
                // draining while it runs; join then makes sure every byte is in the result before
                // it is read.
                process.waitFor();
                reader.join();
                String result = reader.getResult();
                int p = result.indexOf(REGDWORD_TOKEN);
                if (p == -1) {
                    return null;
                }
                // Takes the text after the token, for example "0x3e7"; a value above 0x7fffffff
                // makes parseInt throw, which the catch turns into null.
                String temp = result.substring(p + REGDWORD_TOKEN.length()).trim();
                // convert the hex number to an integer and add 1
                return Integer.toString(Integer.parseInt(temp.substring("0x".length()), 16) + 1);
            } catch (Exception e) {
                // Any failure, including an interrupted wait or a bad hex value, gives null.
                return null;
            }
        }
        return null;
    }

    /**
     * Runs the reg query command which is passed via a string and
     * returns the REG_SZ value from its output.
     * @param REG_STRING the command to run as a string
     * @return the resulting string. Will appear as "Unknown" if not on
     *         Windows, if an error occurs or if the registry item is not found
     */
    public static String getRegistryString(String REG_STRING)
    {

        if (System.getProperty("os.name").indexOf("Windows") >= 0) { // if OS is Windows
            try {
                Process process = Runtime.getRuntime().exec(REG_STRING);
                StreamReader reader = new StreamReader(process.getInputStream());
                reader.start();
                process.waitFor();
                reader.join();
                String result = reader.getResult();
                int p = result.indexOf(REGSTR_TOKEN);
                if (p == -1) {
                    return "Unknown";
                }
                // Returns everything after the first REG_SZ, trimmed; for output ending in "Type
                // REG_SZ    Kontron\r\n", the result is "Kontron".
                return result.substring(p + REGSTR_TOKEN.length()).trim();
            } catch (Exception e) {
                return "Unknown";
            }
        } else {
            return "Unknown";
        }
    }

	/**
	 * Gives the same result as getRegistryString(MT_CUSTOMER_DISPLAY_CMD).
	 */
	public static String getCustomerVideo()
	{

        if (System.getProperty("os.name").indexOf("Windows") >= 0) { // if OS is Windows
            try {
                Process process = Runtime.getRuntime().exec(MT_CUSTOMER_DISPLAY_CMD );
                StreamReader reader = new StreamReader(process.getInputStream());
                reader.start();
                process.waitFor();
                reader.join();
                String result = reader.getResult();
                int p = result.indexOf(REGSTR_TOKEN);
                if (p == -1) {
                    return "Unknown";
                }
                return result.substring(p + REGSTR_TOKEN.length()).trim();
            } catch (Exception e) {
                return "Unknown";
            }
        } else {
            return "Unknown";
        }
	}

}
