package com.mt.genx.pdc;

import com.mt.UC.LicenseValidation.FeatureKey;
import com.mt.UC.LicenseValidation.FeatureKeyManager;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.dmc.NameValue;
import com.mt.genx.dmc.NameValueParser;
import com.mt.genx.dmc.NotConfiguredException;
import com.mt.genx.dmc.SetupDataStore;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.labelprinter.UnicornPrinter;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.pdc.indexerpkg.IndexerType;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.labelpkg.barcodepkg.Barcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.EANBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.ITFBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.RSSBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.UPCBarcode;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.DaygloLabelStock;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.pdc.presets.PresetPageSet;
import com.mt.genx.pdc.presets.TopSellersDefaults;
import com.mt.genx.pdc.security.ScaleUser;
import com.mt.genx.pdc.security.UserManager;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.comm.PortInUseException;
import javax.sound.sampled.Clip;

/**
 * Singleton that serves setup data from a SetupDataStore. Most objects are created lazily and
 * cached in fields until reload() or a reload method clears them. Every store call goes through
 * queryDataStore, which picks the store method by name via reflection.
 */
public class SetupFactory extends DataFactory implements PropertyChangeListener
{
    private String CAL_SWITCH_COMPORT = "COM2";
    private static final int MAX_MERCHANDISING_KEY = 16;

    // Handle locale-specific strings.
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    /**
     * Bundles are loaded once, with the locale current at class load. A later locale change does
     * not affect them.
     */
    private static ResourceBundle mainMessages = ResourceBundle.getBundle("rbMainPCScale", currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);

    protected SetupDataStore theDataStore = null;

    private static SetupFactory theSetupFactory = null;

    private LoadCell theLoadCell = null;
    private LabelPrinter theLabelPrinter = null;
    private LabelPrinter theDaygloPrinter = null;
    private LabelPrinter theBottomPrinter = null;
    /**
     * Static, unlike the other cached devices, so it is shared across the class. reload() and
     * setAndLoadIndexer() both clear it.
     */
    private static Indexer theIndexer = null;
    protected UnitSetup theUnitSetup = null;
    private Department theDepartment = null;
    private Barcode theBarcode = null;
    private UPCBarcode theUPCBarcode = null;
    private EANBarcode theEANBarcode = null;
    private RSSBarcode theRSSBarcode = null;
    private ITFBarcode theITFBarcode = null;
    private PresetPageSet thePresetPageSet = null;
    private UserManager theUserManager = null;

    private static String localID = null;
    /**
     * Filled by getDeviceSerialPorts(). saveAndUpdateSerialDeviceSettings() writes into it and
     * requires that it was loaded first.
     */
    private Map serialDeviceSettings = null;    ///< a map of String device name to String serial port
    private Map allLabelFormats = null;

    private String applicationType = null;
    private ArrayList customerDisplayGraphics = null;
    private ArrayList theCategories = null;

    private HashMap theVersion = null;
    private HashMap AppSupportedMajorMinorMap = new HashMap();
    private HashMap AppMajorMinorMap = new HashMap();
    private HashMap dbMajorMinorMap = new HashMap();
    private HashMap tmpHashMap = new HashMap();

    private boolean memoryAccumulationIndicator = false;

    private Thread beepThread=null;
    private Clip keyBeep=null;
    private boolean beepFlag=false;

    private TopSellersDefaults topSellersDefs = null;

    private Map barcodeTypes = null;
    private Map rssBarcodeTypes = null;
    private Map eanBarcodeFormats = null;
    private Map upcBarcodeFormats = null;
	private Map upcBarcodePrefixes = null;
	private Map barcodePCOverrides = null;
	private Map itfBarcodeFormats = null;
    
    // strings for DB indicator
    public static final String ONLINE = mainMessages.getString("string_SetupFactory_setupDBOnLine");
    /**
     * ONLINE and OFFLINE read mainMessages during static initialization. Static fields initialize
     * in text order, so the bundles above must stay declared before these constants or class
     * loading fails.
     */
    public static final String OFFLINE = mainMessages.getString("string_SetupFactory_setupDBNotAvail");

    public static final String	APPLICATION_TYPE_HIGHEND_SERVICE = "application.type.highend.service";
	public static final String	APPLICATION_TYPE_PREPACK = "application.type.prepack";
	public static final String	APPLICATION_TYPE_MIDRANGE_KEYBOARD = "application.type.midrange.keyboard";
    /**
     * Depends on OFFLINE being initialized first, so it must stay below it.
     */
    private static String DBIndicatorFlag = OFFLINE;
    
    /****************************************************************
     * PRIVATE FIELDS - Start
     ****************************************************************/
    private String myMacAddress = null;

    /**
     * The three merchandising arrays are indexed by feature number minus one; feature 1 is slot 0.
     */
    private String[] merchandisingKeys = new String[MAX_MERCHANDISING_KEY];
    private String[] merchandisingDesc = new String[MAX_MERCHANDISING_KEY];
    private Date[] merchandisingExpiry = new Date[MAX_MERCHANDISING_KEY];

    /****************************************************************
     * PRIVATE FIELDS - End
     ****************************************************************/

    public boolean isLoadCellSimulated = false;

    /**
     * Creates the object that handles the retrieval of Setup information
     * from one or more data sources.
     * 
     * @param pack the package name that contains the correct implementation of the SetupFactory
     * @param props the Properties list which specifies such things as the location of the bootstrap DB
     * @throws java.lang.InstantiationException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.ClassNotFoundException
     * @throws com.mt.genx.dmc.DataStoreException
     * @throws java.io.IOException
     */
    public static void create(String pack,
                   Properties props) throws InstantiationException,
                                            IllegalAccessException,
                                            ClassNotFoundException,
                                            DataStoreException,
                                            IOException{
        // Only the first call creates the instance. Later calls are ignored even with a different
        // pack or props.
        if (theSetupFactory == null){
            // The class name is pack + "SetupFactory", so pack must end with a dot. For example,
            // "com.mt.genx.pdc." gives com.mt.genx.pdc.SetupFactory. The class needs a public
            // no-argument constructor.
            theSetupFactory = (SetupFactory)Class.forName(pack + "SetupFactory").newInstance();
            theSetupFactory.init(props);
        }
    }
    
    /**
     * Return the hostname of this PC as reported by the Java run-time.
     * 
     * @return a String representing the hostname.
     */
public String getLocalID()
{
    // Cached in a static after the first lookup, so a hostname change during the run is not seen.
    if (localID == null)
    {
        try
        {
            localID = InetAddress.getLocalHost().getHostName();
        }
        catch(UnknownHostException oops)
        {
            Logger.getInstance().log(oops);
            // An unresolvable hostname ends the process instead of returning null.
            System.exit(-1);    // abort the app since it's pointless to continue
        }
    }

    return localID;
}

    /**
     * Creates the setup data store and initializes this factory.
     * 
     * @param props the Properties list which specifies such things as the location of the bootstrap DB
     * @throws java.lang.ClassNotFoundException
     * @throws java.lang.IllegalAccessException
     * @throws java.lang.InstantiationException
     */
	protected void 
init(Properties props) throws ClassNotFoundException,
                              IllegalAccessException,
                              InstantiationException,
                              DataStoreException,
                              IOException
{
// Must create the setup datastore first.
String PrimaryClassName = props.getProperty("SetupPrimaryDB", "com.mt.genx.dmc.Jdbc") + "SetupStore";
// The store class name is SetupPrimaryDB plus "SetupStore". With the default this gives
// com.mt.genx.dmc.JdbcSetupStore. This must run before anything calls queryDataStore.
theDataStore = (SetupDataStore)Class.forName(PrimaryClassName).newInstance();

// Listen for load cell connection problems so we can fire msg to user
PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.connect.exception");

// Initialize the merchandising arrays
for (int i = MAX_MERCHANDISING_KEY - 1; i >= 0; i--)
    merchandisingKeys[i] = merchandisingDesc[i] = null;
// Clearing the expiry slots makes getMerchandisingExpiry read from the store on first use.
for (int i = MAX_MERCHANDISING_KEY - 1; i >= 0; i--)
    merchandisingExpiry[i] = null;

}

/**
 * Reacts only to "loadcell.connect.exception", the one name registered in init().
 */
public void
propertyChange(PropertyChangeEvent evt)
{
	if(evt.getPropertyName().equals("loadcell.connect.exception"))
	{
	   Logger.getInstance().log(10,
				   40,
				   loggingMessages.getString("logger_SetupFactory_connectionException"));

	   // closeAllPorts() goes through the lazy getters. It may therefore create printers or the
	   // load cell from the store, and on failure it triggers the exit popup.
	   closeAllPorts();
	}

}

    /**
     * Returns a message indicating whether or not the setup DB is connected.
     * 
     * @return a message indicating whether or not the DB is connected
     */
    @Override
    public String getDBIndicatorMessage()
    {
        // Reports the live connection state on every call, not a cached flag.
        if(theDataStore.connected() == true)
        {
        	return ONLINE;
        }
               
        return OFFLINE;
    }
    
    /**
     * Return the object of this singleton class.
     * @return a SetupFactory class
     */
    public static SetupFactory 
getInstance()
{
	// create() must have run first. Until then this throws NullPointerException with a localized
	// message rather than returning null.
	if (theSetupFactory == null) throw new NullPointerException(exceptionMessages.getString("except_SetupFactory_notCreated"));

    return theSetupFactory;
}

    /**
     * Clears out any cached setup data so that it gets reloaded from the data store.
     */
public void
reload()
{
    // Only these caches are dropped. The bottom printer, ITF barcode, label formats, barcode maps,
    // serial port settings and unit setup objects held elsewhere keep their cached values across a
    // reload.
    theBarcode = null;
    theDaygloPrinter = null;
    theDepartment = null;
    theEANBarcode = null;
    theIndexer = null;
    theLabelPrinter = null;
    theLoadCell = null;
    thePresetPageSet = null;
    theRSSBarcode = null;
    theUnitSetup = null;
    theUPCBarcode = null;
    theUserManager = null;
    customerDisplayGraphics = null;

    // The store's own cache is reset too, so the next lazy getter reads fresh data rather than the
    // store's cached copy.
    this.theDataStore.resetCached();
    LabelFactory.reload();
}

public String
getPrimaryMAC()
{
    return myMacAddress;
}

public void
setPrimaryMAC(String MacID)
{
    myMacAddress = MacID;
}

/**
 * get the calibration log date that is stored in the unit setup dataset of the setup database.
 * 
 * @return a Vector of objects representing a line of calibration results
 */
public Vector
getCalibrationLogData()
{
    Vector calibrationLogData=null;
    try
    {
        // Returns null without an exception when the store is absent or disconnected, the same
        // result as a read failure.
        if (theDataStore == null || !theDataStore.connected()) return null;

		// parms: method name, parm object array
		calibrationLogData = (Vector)queryDataStore("getCalibrationLogData",(Object[]) null);
    }
    catch(DataStoreException exc)
    {
        Logger.getInstance().log(10,
            40,
            loggingMessages.getString("logger_SetupFactory_errorRetrievingCalibrationLogData")+exc);
        return null;
    }
    return calibrationLogData;
}

    /**
     * Currently, there is one department allowed by the application.  We
     * return it, after getting it from the setup PLUFactory.
     * 
     * @return the Department currently being used
     */
    public synchronized Department 
getCurrentDepartment()
{
	try
	{
		// Cached after the first lookup; getCurrentDepartmentFromDB() bypasses and overwrites this
		// cache.
		if (theDepartment == null)
		{
			Department dept = (Department)queryDataStore("getCurrentDepartment",(Object[]) null);
			int currentDept = dept.getNumber();

			// If the current department is not in the department list, fall back to the
			// first listed department, or to a placeholder department if there is none.
			Map all = PLUFactory.getInstance().getAllDepartments();
			// Departments are keyed by Integer. The stored current number is only a hint and is
			// resolved against PLUFactory's list.
			theDepartment = (Department)all.get(new Integer(currentDept));
			if (theDepartment == null)
			{
				Logger.getInstance().log(40,
					30,
					loggingMessages.getString("logger_SetupFactory_deptListed")+currentDept+loggingMessages.getString("logger_SetupFactory_didNotExistInList"));
				if (all.size() > 0)
				{
					// The fallback is the first value in the map's iteration order, which depends
					// on the map type PLUFactory returns.
					theDepartment = (Department)all.values().toArray()[0];
				}
				else
					theDepartment = new Department(
					mainMessages.getString("dept_SetupFactory_noneAvail1"),
					mainMessages.getString("dept_SetupFactory_noneAvail2"),
					mainMessages.getString("dept_SetupFactory_noneAvail3"),
						0);
			}
		}
	}
	catch(DataStoreException ex)
	{
		// A store failure yields a placeholder department numbered 0 from the exception bundle. It
		// is cached like a real one until reload().
		Logger.getInstance().log(40,
			30,
			loggingMessages.getString("logger_SetupFactory_noDeptConfig"));
		theDepartment = new Department(
		exceptionMessages.getString("except_SetupFactory_noneAvail1"),
		exceptionMessages.getString("except_SetupFactory_noneAvail2"),
		exceptionMessages.getString("except_SetupFactory_noneAvail3"),
			0);
	}

	return theDepartment;
}

/**
 * @return the Department currently being used by getting it from database instead of cache.
 */
public synchronized Department 
getCurrentDepartmentFromDB()
{
	try
	{

			// Always queries the store, and the result replaces the cached department used by
			// getCurrentDepartment().
			Department dept = (Department)queryDataStore("getCurrentDepartment",(Object[]) null);
			int currentDept = dept.getNumber();

			// If the current department is not in the department list, fall back to the
			// first listed department, or to a placeholder department if there is none.
			Map all = PLUFactory.getInstance().getAllDepartments();
			theDepartment = (Department)all.get(new Integer(currentDept));
			if (theDepartment == null)
			{
				Logger.getInstance().log(40,
					30,
					loggingMessages.getString("logger_SetupFactory_deptListed")+currentDept+loggingMessages.getString("logger_SetupFactory_didNotExistInList"));
				if (all.size() > 0)
				{
					theDepartment = (Department)all.values().toArray()[0];
				}
				else
					theDepartment = new Department(
					mainMessages.getString("dept_SetupFactory_noneAvail1"),
					mainMessages.getString("dept_SetupFactory_noneAvail2"),
					mainMessages.getString("dept_SetupFactory_noneAvail3"),
						0);
			}
		
	}
	catch(DataStoreException ex)
	{
		Logger.getInstance().log(40,
			30,
			loggingMessages.getString("logger_SetupFactory_noDeptConfig"));
		theDepartment = new Department(
		exceptionMessages.getString("except_SetupFactory_noneAvail1"),
		exceptionMessages.getString("except_SetupFactory_noneAvail2"),
		exceptionMessages.getString("except_SetupFactory_noneAvail3"),
			0);
	}

	return theDepartment;
}




    /**
     * Test if an indexer is configured for this scale.
     * @return true if an Indexer object exists
     */
    public boolean 
isIndexerConfigured()
{
	// True only when an indexer object is currently cached. It does not read the setup DB, so it
	// is false before the first getIndexer() call.
	if (theIndexer == null)
		return false;
	else
		return true;
}

    /**
     * Creates a LabelFactory for the Label package if necessary and returns it.
     * 
     * @return a LabelFactory
     */
    public LabelFactory 
createLabelFactory()
{
	try
	{
		// Not cached; each call asks the store again.
		return (LabelFactory)queryDataStore("createLabelFactory", (Object[]) null);
    }
    catch(DataStoreException ex)
    {
		// A store failure surfaces as NullPointerException with a message, not as
		// DataStoreException.
		throw new NullPointerException(exceptionMessages.getString("except_SetupFactory_noCreateLblFactory"));
    }
}

/**
 * Creates an Indexer if necessary and returns it.
 * 
 * @return an Indexer
 * @throws com.mt.genx.dmc.NotConfiguredException
 */
public synchronized Indexer
getIndexer() throws NotConfiguredException
{
	// With no store or no connection this returns the cached value, possibly null, without
	// reporting an error.
	if(theIndexer==null && theDataStore!=null && theDataStore.connected())
	{
		try{
			theIndexer = (Indexer) queryDataStore("getIndexer", (Object[]) null);
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
				40,
				loggingMessages.getString("logger_SetupFactory_errorCreatingIndexer")+ex);
			// Shows the exit popup. NotConfiguredException is not caught here and reaches the
			// caller.
			handleSetupFactoryDataStoreException("indexer");
			return null;
		}
	}    

	return theIndexer;
}

/**
 * Loads only when no indexer is cached. An already cached indexer is returned even if it is of a
 * different type than requested, which is why setAndLoadIndexer() clears the cache before calling
 * this.
 */
public synchronized Indexer
getIndexer(IndexerType requestedType)
{
    if(theIndexer==null && theDataStore!=null && theDataStore.connected()) {

                try {


                    Object[] 
		parms = new Object[1];
		parms[0] = requestedType;
		theIndexer = (Indexer) queryDataStore("getIndexer",parms);        

                } catch (NotConfiguredException ex) {
			// Not configured is an expected outcome here: it is logged and null is returned
			// without the exit popup.
			Logger.getInstance().log(10,
				40,
				loggingMessages.getString("logger_SetupFactory_errorCreatingIndexer2")+ex);
			return null;
                } catch(DataStoreException ex) {
                    Logger.getInstance().log(10,
                        40,
                        loggingMessages.getString("logger_SetupFactory_errorCreatingIndexer2")+ex);
		    handleSetupFactoryDataStoreException("indexer");
                    return null;
                }
    }
    return theIndexer;

}

/**
 * Creates (if necessary) and then returns the UserManager which is a collection of ScaleUsers.
 * 
 * @return a UserManager
 */
public synchronized UserManager
getUserManager()
{
if(theUserManager==null)
{
	try{

		theUserManager = (UserManager)queryDataStore("getUserManager", (Object[]) null);
		// The first editable user becomes the current user, so the store must supply at least one
		// editable user.
		Object[] allUsersInFlux = theUserManager.getEditableUsers();
		theUserManager.setCurrentUser((ScaleUser)allUsersInFlux[0]);
	}
	catch(DataStoreException ex)
	{
		Logger.getInstance().log(10,
			40,
			loggingMessages.getString("logger_SetupFactory_errorCreatingScaleUsers")+ex);
		handleSetupFactoryDataStoreException("users");
	}
}
return theUserManager;
}

/**
 * Create a new copy of the scale's users from the setup DB.
 */
public synchronized void
reloadUserManager()
{
	try{

		Object[] 
	parms = new Object[1];
	parms[0] = theUserManager;
	// Replaces the cached manager outright. The previous instance is not updated, so references
	// held elsewhere keep the old users.
	theUserManager = (UserManager)queryDataStore("getUserManager",(Object[]) null);		
	}
	catch(DataStoreException ex)
	{
		Logger.getInstance().log(10,
			40,
			loggingMessages.getString("logger_SetupFactory_errorReloadingScaleUsers"));
	}
}

    /**
     * Create a new LoadCell object from the setup DB.  This will 
	 * create a new LoadCell instance that will supercede the 
	 * currently active one.
     */


    public synchronized LoadCell 
    reloadLoadCell( )
    {
            try{
                // Always replaces the cached load cell. The previous instance is not shut down or
                // taken offline here.
                theLoadCell = (LoadCell)queryDataStore("getLoadCell",(Object[]) null);
            }
            catch(DataStoreException ex)
            {	
                    Logger.getInstance().log(10,
                            40,
                            "Error occured in creating the Loadcell "+ex);
                    handleSetupFactoryDataStoreException("load cell");
            }
            return theLoadCell;
} //:

/**
 * Creates the LoadCell object from the setup DB, one way or another.
 *
 * @return a LoadCell
 */
public synchronized LoadCell 
getLoadCell()
	{

	// getLoadCell, get8270LoadCell and getUCLoadCell share this one cache. Whichever runs first
	// decides the kind returned by all three.
	if (theLoadCell == null)
	{
		try{
			theLoadCell = (LoadCell)queryDataStore("getLoadCell",(Object[]) null);
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
				40,
				loggingMessages.getString("logger_SetupFactory_errorCreatingLoadcell")+ex);
			handleSetupFactoryDataStoreException("load cell");
		}
	}

	return theLoadCell;
}

   /**
	 * Creates (if necessary) and returns the 8270 load cell.
     */
	public synchronized LoadCell
	get8270LoadCell()
	{
        try {
        // Queries the store only when no load cell of any kind is cached.
        if (theLoadCell == null) {
            theLoadCell = (LoadCell) queryDataStore("get8270LoadCell", (Object[]) null);
        }
		} catch(DataStoreException ex) {
                    Logger.getInstance().log(10,
                            40,
                            loggingMessages.getString("logger_SetupFactory_errorCreatingLoadcell") + ex);
                    handleSetupFactoryDataStoreException("8270 load cell");
		}

       return theLoadCell;
	}

   /**
	 * Creates (if necessary) and returns the UC load cell.
     */
	public synchronized LoadCell
	getUCLoadCell()
	{
        try {
    	// Like get8270LoadCell, a load cell already cached is returned whatever its kind.
    	if (theLoadCell == null) {
            theLoadCell = (LoadCell) queryDataStore("getUCLoadCell", (Object[]) null);
	    }
		} catch(DataStoreException ex) {
                    Logger.getInstance().log(10,
                            40,
                            loggingMessages.getString("logger_SetupFactory_errorCreatingLoadcell") + ex);
                    handleSetupFactoryDataStoreException("UC load cell");
		}

       return theLoadCell;
	}

    /**
     * Changes the load cell to the given type via the data store and returns
     * the resulting load cell.
     */


    public synchronized LoadCell 
    changeLoadCell(String typeName)
    {
            try{
				Object[] 
					parms = new Object[1];
				parms[0] = typeName;
                // The new load cell replaces the cache unconditionally. On failure the old one
                // stays cached, and the exit popup is shown.
                theLoadCell = (LoadCell)queryDataStore("changeLoadCell",parms);
            }
            catch(DataStoreException ex)
            {	
                    Logger.getInstance().log(10,
                            40,
                            "Error occured in creating the Loadcell "+ex);
                    handleSetupFactoryDataStoreException("load cell");
            }
            return theLoadCell;
} //:

    /**
     * Attempt to reload the primary label printer from the data store.
     */
public synchronized void 
reloadLabelPrinter() 
{
    try
    {
        // Failure is only logged and the previous printer stays cached; no exit popup is shown.
        theLabelPrinter = (LabelPrinter)queryDataStore("createLabelPrinter", (Object[]) null);
    }
    catch(DataStoreException ex)
    {
        Logger.getInstance().log(10,
                                 40,
                                 loggingMessages.getString("logger_SetupFactory_errorReloadingLabelPrinter"));

     }
}

public synchronized void 
correctLabelFormatAssignments() throws DataStoreException
{
	queryDataStore("correctLabelFormatAssignments", (Object[]) null);
}

public synchronized void
reloadLabelFormats()
{
	allLabelFormats = null;
	LabelFactory.reload();
}

    /**
     * Attempt to reload the dayglo printer from the data store.
     */
public synchronized void 
reloadDaygloPrinter() 
{
	// Outside the prepack application type this throws UnsupportedOperationException instead of
	// reloading.
	if (isDaygloPrinterSupported())
	{
	    try
		{
	        theDaygloPrinter = (LabelPrinter)queryDataStore("createDaygloPrinter", (Object[]) null);
		}
	    catch(DataStoreException ex)
		{
	        Logger.getInstance().log(10,
                                 40,
                                 loggingMessages.getString("logger_SetupFactory_errorReloadingDaygloPrinter"));
		}
	}
	else
		throw new UnsupportedOperationException(exceptionMessages.getString("except_SetupFactory_daygloPrinterNotSupported1"));
}

    /**
     * Attempt to reload the bottom label printer from the data store.
     */
public synchronized void 
reloadBottomPrinter() 
{
	if (isBottomPrinterSupported())
	{
	    try
		{
	        theBottomPrinter = (LabelPrinter)queryDataStore("createBottomPrinter", (Object[]) null);
		}
	    catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
                                 40,
                                 loggingMessages.getString("logger_SetupFactory_errorReloadingBottomPrinter"));
		}
	}
	else
		throw new UnsupportedOperationException(exceptionMessages.getString("except_SetupFactory_bottomPrinterNotSupported1"));
}

/**
 * Creates the primary label printer if necessary and returns it.
 * 
 * @return a LabelPrinter
 */
public synchronized LabelPrinter 
getLabelPrinter()
{
if(theLabelPrinter==null)
{
    try
    {
        theLabelPrinter = (LabelPrinter)queryDataStore("createLabelPrinter", (Object[]) null);
    }
    catch(DataStoreException ex)
    {
        Logger.getInstance().log(10,
                                 40,
                                 loggingMessages.getString("logger_SetupFactory_errorCreatingLabelPrinter"));
    	handleSetupFactoryDataStoreException("label printer");

     }
}

	return theLabelPrinter;
}

    public boolean
    isDaygloPrinterSupported()
    {
    	// Requires setApplicationType() to have been called. Otherwise getApplicationType() is
    	// null and equals() throws NullPointerException.
    	if (getInstance().getApplicationType().equals(APPLICATION_TYPE_PREPACK))
    		return true;

    	return false;
    }

    public boolean
    isBottomPrinterSupported()
    {
		if (getInstance().getApplicationType().equals(APPLICATION_TYPE_PREPACK))
			return true;

		return false;
    }

/**
 * Creates the Dayglo label printer if necessary and returns it.
 * 
 * @return a LabelPrinter
 */
public synchronized LabelPrinter 
getDaygloPrinter()
{
	// Only the prepack application type has a dayglo printer. Other types get
	// UnsupportedOperationException, never null.
	if (isDaygloPrinterSupported())
	{
		if (theDaygloPrinter == null)
		{
			try
			{
				theDaygloPrinter = (LabelPrinter)queryDataStore("createDaygloPrinter", (Object[]) null);
			}
			catch(DataStoreException ex)
			{
				Logger.getInstance().log(10,
										 40,
										 loggingMessages.getString("logger_SetupFactory_errorCreatingDaygloPrinter"));
			    handleSetupFactoryDataStoreException("dayglo printer");
			}
		}
		return theDaygloPrinter;
	}
	
	throw new UnsupportedOperationException(exceptionMessages.getString("except_SetupFactory_daygloPrinterNotSupported2"));
}

/**
 * Creates the Bottom label printer if necessary and returns it.
 * 
 * @return a LabelPrinter
 */
public synchronized LabelPrinter 
getBottomPrinter()
{
	if (isBottomPrinterSupported())
	{
		if (theBottomPrinter == null)
		{
			try
			{
			    theBottomPrinter = (LabelPrinter)queryDataStore("createBottomPrinter", (Object[]) null);
			}
			catch(DataStoreException ex)
			{
			    Logger.getInstance().log(10,
										 40,
										 loggingMessages.getString("logger_SetupFactory_errorCreatingBottomPrinter"));
			    handleSetupFactoryDataStoreException("bottom printer");
			}
		}

		return theBottomPrinter;
	}
	
	throw new UnsupportedOperationException(exceptionMessages.getString("except_SetupFactory_bottomPrinterNotSupported2"));
}

public
Map 
getAllBarcodes()
{
	Map allBarcodesMap;

    // If any one of the four barcodes is missing, all four are reloaded from the store and replace
    // those already cached.
    if (theUPCBarcode == null || theEANBarcode == null || theRSSBarcode == null || theITFBarcode == null)
   {
		try
		{
		    // The store map uses the keys upc_barcode, ean_barcode, rss_barcode and itf_barcode. A
		    // missing key leaves that field null.
		    allBarcodesMap = (Map)queryDataStore("getAllBarcodes", (Object[]) null);

		    theUPCBarcode = (UPCBarcode)allBarcodesMap.get("upc_barcode");
		    theEANBarcode = (EANBarcode)allBarcodesMap.get("ean_barcode");
		    theRSSBarcode = (RSSBarcode)allBarcodesMap.get("rss_barcode");
		    theITFBarcode = (ITFBarcode)allBarcodesMap.get("itf_barcode");
		}
		catch(DataStoreException ex)
		{
		    Logger.getInstance().log(10,
									 40,
									 loggingMessages.getString("logger_SetupFactory_errorCreatingBarcodes")+ex);
			    handleSetupFactoryDataStoreException("barcodes");
				// After a failure the caller gets an empty map, not null, once the exit popup has
				// been raised.
				allBarcodesMap = new HashMap();
		}
	 }
	else
	{
		// Rebuilt from the cached objects on each call, so changes to the returned map do not
		// touch the cache.
		allBarcodesMap = new HashMap(3);
		allBarcodesMap.put("upc_barcode", theUPCBarcode);
		allBarcodesMap.put("ean_barcode", theEANBarcode);
		allBarcodesMap.put("rss_barcode", theRSSBarcode);
		allBarcodesMap.put("itf_barcode", theITFBarcode);
	}

	return allBarcodesMap;
}

/**
 * Creates (if necessary) and then returns the EANBarcode object that is
 * configured in the database.
 * 
 * @return an EANBarcode
 */
public synchronized EANBarcode 
getEANBarcode()
{
	Map allBarcodesMap;
    if (theEANBarcode == null)
    {
		try
		{
		    // Loads the full barcode map but keeps only this entry. The other cached barcodes are
		    // left as they were.
		    allBarcodesMap = (Map)queryDataStore("getAllBarcodes", (Object[]) null);
		    theEANBarcode = (EANBarcode)allBarcodesMap.get("ean_barcode");
		}
		catch(DataStoreException ex)
		{
	    	Logger.getInstance().log(10,
									 40,
									 loggingMessages.getString("logger_SetupFactory_errorCreatingEANBarcodes"));
			handleSetupFactoryDataStoreException("barcode");
	    	return null;
		}
	}

	return theEANBarcode;
}



/**
 * Creates (if necessary) and then returns the UPCBarcode object that is
 * configured in the database.
 * 
 * @return an UPCBarcode
 */
public synchronized UPCBarcode 
getUPCBarcode()
{
	Map allBarcodesMap;
    if (theUPCBarcode == null)
    {
		try
		{
		    allBarcodesMap = (Map)queryDataStore("getAllBarcodes", (Object[]) null);
		    theUPCBarcode = (UPCBarcode)allBarcodesMap.get("upc_barcode");
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
									 40,
									 loggingMessages.getString("logger_SetupFactory_errorCreatingUPCBarcode"));
			handleSetupFactoryDataStoreException("barcode");
			return null;
		}
     }

	return theUPCBarcode;
}

/**
 * Creates (if necessary) and then returns the RSSBarcode object that is
 * configured in the database.
 * 
 * @return an RSSBarcode
 */
public RSSBarcode 
getRSSBarcode()
{
	Map allBarcodesMap;
    if (theRSSBarcode == null)
    {
		try
		{
		    allBarcodesMap = (Map)queryDataStore("getAllBarcodes", (Object[]) null);
		    theRSSBarcode = (RSSBarcode)allBarcodesMap.get("rss_barcode");
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
									 40,
									 loggingMessages.getString("logger_SetupFactory_errorCreatingRSSBarcode"));
			handleSetupFactoryDataStoreException("barcode");
			return null;
		}
     }

	return theRSSBarcode;


}

	public synchronized ITFBarcode
	getITFBarcode()
	{
		Map allBarcodesMap;
		if (theITFBarcode == null)
		{
			try
			{
				allBarcodesMap = (Map)queryDataStore("getAllBarcodes", (Object[]) null);
				theITFBarcode = (ITFBarcode)allBarcodesMap.get("itf_barcode");
			}
			catch(DataStoreException ex)
			{
				Logger.getInstance().log(10,
						40,
						loggingMessages.getString("logger_SetupFactory_errorCreatingITFBarcodes"));
				handleSetupFactoryDataStoreException("barcode");
				return null;
			}
		}

		return theITFBarcode;
	}

/**
 * Creates (if necessary) and then returns the Barcode object that is
 * configured in the database.  Returns null if it cannot be read from the setup DB.
 * 
 * @return a Barcode
 */
public synchronized Barcode 
getBarcode()
{
    Map barcodeTypes = new TreeMap();

	// Primes the barcode and type caches before the current barcode is read.
	if (theUPCBarcode == null || theEANBarcode == null || theRSSBarcode == null || theITFBarcode == null)
    {
	// to eliminate duplication of calls to the DB
		getAllBarcodes();
		getBarcodeTypes();
   }

	// Returns null after a failure. The popup has then already been shown.
	if (theBarcode == null)
	{
		try
		{
			// Creates the Barcode object specified in the database.
		    theBarcode = (Barcode)queryDataStore("getCurrentBarcode", (Object[]) null);
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
									 40,
									 loggingMessages.getString("logger_SetupFactory_errorCreatingCurrentBarcode"));
			handleSetupFactoryDataStoreException("barcode");
			return null;
		}
	}

	return theBarcode;
}

/**
 * Validates if the application version is supported by this version of SetupDB
 * 
 * @param appVersion version of the Application (String), has to be similar, in format to DB version
 * @param applicationName primary key for the table in which the application version and it's supported DB version is stored
 * @return boolean true if the application version is valid otherwise false
 */
public synchronized boolean
validateSetupDBVersion(String appVersion, String applicationName)
{
	boolean valid = false;
	int i = 0;
	// A version map cached from an earlier successful read lets validation run even while
	// disconnected.
	if(theVersion!=null || (theDataStore!=null && theDataStore.connected())) {
		try{
			if(theVersion==null)
				theVersion = (java.util.HashMap)queryDataStore("getSetupDBVersion", (Object[]) null);
		}catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
				40,
				exceptionMessages.getString("except_PLUFactory_DataStore_getSetupDBVersion"));
			handleSetupFactoryDataStoreException("SetupDBVersion");
			return false;
		}
		// Both version strings must split on "_" into four or two parts. getMajorMinor returns
		// null otherwise, and the lookups below would fail.
		dbMajorMinorMap = getMajorMinor((String)theVersion.get("dbversion"));
		Logger.getInstance().log(40,
			40,
			loggingMessages.getString("logger_PLUFactory_SetupDBVersion")+(String)theVersion.get("dbversion"));

		AppMajorMinorMap = getMajorMinor(appVersion);
		Logger.getInstance().log(40,
			40,
			loggingMessages.getString("logger_ScaleAppVersion")+appVersion);
		// The lookup key is the application name, a space, and the application's major.minor. For
		// example, "ScaleApp" with version "v_5_1_3" gives the key "ScaleApp 5.1".
		if(theVersion.containsKey(applicationName + " " + 
					 AppMajorMinorMap.get("majorVer") + 
					"." + 
					AppMajorMinorMap.get("minorVer") ) ) {
			Object myObj = theVersion.get(
					applicationName + " " + 
					AppMajorMinorMap.get("majorVer") + 
					"." + 
					AppMajorMinorMap.get("minorVer") );
			// The supported-DB entry may hold one version string or a list. With a list, any
			// single match makes the application valid.
			if(myObj instanceof ArrayList)
			{
				ArrayList tmpList = (ArrayList)myObj;
				for (i = 0; i < tmpList.size(); i++)
				{
	 				AppSupportedMajorMinorMap = getMajorMinor(
						(String)tmpList.get(i));
					if(validateMajorMinor())
					{
						valid = true;
						break;
					}
    			}
				Logger.getInstance().log(40,
					40,
					loggingMessages.getString("logger_AppSupportVersion")+tmpList.toString());
			}
			else{
				AppSupportedMajorMinorMap = getMajorMinor(
					(String)theVersion.get(
						applicationName + " " + 
						AppMajorMinorMap.get("majorVer") + 
						"." + 
						AppMajorMinorMap.get("minorVer")
					)
				);

				Logger.getInstance().log(40,
					40,
					loggingMessages.getString("logger_AppSupportVersion")+(String)theVersion.get(
					applicationName + " " + 
					AppMajorMinorMap.get("majorVer") + 
					"." + 
					AppMajorMinorMap.get("minorVer")
					));

				// Only major and minor must match the DB. The fourth version part is ignored.
				valid = validateMajorMinor();
			}
		}
		else {
			Logger.getInstance().log(10,
				40,
				exceptionMessages.getString("except_NoEntry_In_AppSupport_Table") + 
				appVersion);
			valid = false;
		}	
	}
	return valid;
}

	private boolean 
	validateMajorMinor()
	{
		// Compares the version parts as strings, so "07" and "7" do not match.
		if(dbMajorMinorMap.get("majorVer").equals(AppSupportedMajorMinorMap.get("majorVer")))
		{
			if(dbMajorMinorMap.get("minorVer").equals(AppSupportedMajorMinorMap.get("minorVer")))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Loads the preset pages from the store into thePresetPageSet. Missing image names are
	 * tolerated: null is passed on, and the reflection dispatch accepts null for any parameter.
	 */
	private void 
	loadPresetPages() throws DataStoreException
	{
		List 
			imageNames = null;
		try
		{
			imageNames = getInstance().getAllPresetImageNames();
				}
		catch(DataStoreException ex)
		{
				  Logger.getInstance().log(20,
						30,
						loggingMessages.getString("logger_SetupFactory_errorRetrievingPresetImages"));
				imageNames = null;
		}
	
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = imageNames;
		thePresetPageSet = (PresetPageSet)queryDataStore("getPresetPageSet", parms);
	}

/**
 * Reload the PresetPageSet (e.g. PLU Preset buttons) from the setup DB.
 */
	public void
	reloadPresetPageSet()
	{
	// WARNING: If thePresetPageSet is reloaded, then any listeners to it will
	// no longer work.
		try
		{
			// Failures here are only logged and the old set stays cached, unlike
			// getPresetPageSet(), which shows the exit popup.
			loadPresetPages();
		}
		catch(DataStoreException ex)
		{
				  Logger.getInstance().log(10,
						40,
						loggingMessages.getString("logger_SetupFactory_errorCreatingPresetPages"));
		}
	}

		/**
		 * Returns the preset page whose order equals the given page ID,
		 * creating the PresetPageSet from the setup DB if necessary.
		 *
		 * @return the matching PresetPage, or null if there is none
		 */
public synchronized PresetPage
		getPresetPage(int pageID)
		{
			// Loads the set lazily. It stays null if loading failed.
			if (thePresetPageSet == null) getPresetPageSet();
			if (thePresetPageSet == null) return null;
			
			Iterator iter = thePresetPageSet.iterator();
			while (iter.hasNext())
			{
				PresetPage entry = (PresetPage)iter.next();
				// Returns the first page whose order equals pageID. Page IDs are matched against
				// order, not list position.
				if ((entry).getOrder() == pageID)
				{
					return entry;
				}
			}
			
			return null;

		}

		/**
		 * Obtains a reference to the PresetPageSet, by creating
		 * it from the setup DB, if necessary.
		 *
		 * @return the PresetPageSet to use to propagate preset changes throughout the app
		 */
public synchronized PresetPageSet
		getPresetPageSet()
		{
                    if(thePresetPageSet == null)
                    {
                        try
                        {
                            loadPresetPages();
                        }
                        catch(DataStoreException ex)
                        {
                            Logger.getInstance().log(10,
                                    40,
                                    loggingMessages.getString("logger_SetupFactory_errorCreatingPresetPages2"));
                            handleSetupFactoryDataStoreException("presets");
                        }
                    }

                    return thePresetPageSet;
		}
                
		/**
		 * Clears the cached PresetPageSet so it is recreated on the next request.
		 */
public synchronized void
		reSetPresetPageSetCache()
		{
           if(thePresetPageSet!=null){
			//Setting preset page set cache back to null
			thePresetPageSet=null;
		   }
		}
                
     
                    /**
                     * Retrieve the maximum PresetPage ID from the setup DB.
                     */

public synchronized int
                    getMaxPresetPageID() throws DataStoreException
               {
			// The initial value is always replaced by the store result.
			Integer 
				maxPageID = new Integer(1);

			// parms: method name, parm object array
			maxPageID = (Integer)queryDataStore("getMaxPresetPageID", (Object[]) null);

			return maxPageID;
		}


	
	

	/**
	 * Returns a list of all the preset image names that are stored in the
	 * PresetImages table.
	 * 
	 * The format of an entry in the list is a map with the following entries:
	 *    image_name / the text name of a preset graphic (a preset key name)
	 *    dept_no / the department number that the corresponding PLU is in
	 *    plu_no / the PLU's number
	 *
	 * @return a List of maps of preset graphic names, dept #s, and PLU #s
	 */
public List
	getAllPresetImageNames() throws DataStoreException
	{
			NameValue[][] 
				nvlist = (NameValue[][])queryDataStore("getAllPresetImageNames", (Object[]) null);

			ArrayList list = new ArrayList(nvlist.length);
		
			// Each row of name/value pairs becomes one Map, keeping the store's row order.
			for (int i = 0; i < nvlist.length; i++)
			{
				list.add(NameValueParser.nameValue2Map(nvlist[i]));
			}

			return list;
	}


	/**
	 * Takes a list of maps of PLU numbers and department numbers and retrieves
	 * the corresponding preset data from the setup DB.
	 *
	 * @param pluList a List of maps of PLU numbers and Department numbers
	 * @return a List of maps of PLUInformation, or null if none was returned
	 */
public List 
	getPresetData(List 
		pluList) throws DataStoreException
	{
		// Each input map is converted to a name/value array before the store call. The result rows
		// are converted back to maps below.
		ArrayList param = new ArrayList(pluList.size());
		
		for (Iterator i = pluList.iterator(); i.hasNext(); )
		{
			NameValue[] array = NameValueParser.map2nameValue((Map)i.next());
			param.add(array);
		}

		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = NameValueParser.createNameValueList(param);
	
		NameValue[][] 
			nvlist = (NameValue[][])queryDataStore("getPresetData", parms);

		// A null store result is passed on as null, not as an empty list.
		if (nvlist != null)
		{
			ArrayList list = new ArrayList(nvlist.length);
		
			for (int i = 0; i < nvlist.length; i++)
			{
    			list.add(NameValueParser.nameValue2Map(nvlist[i]));
			}

			return list;
		}
		else
		{
			return null;
		}
	}


	/***********************************************************************
	 * Saves all the preset image names to a table so that we
	 * can reload and later uniquely identify Preset PLUs.
	 *
	 * @param imageNames a List of Maps of image name Strings, department numbers, and PLU numbers
	 ***********************************************************************/
public void
    storePresetImageNames(List 
        imageNames) throws DataStoreException
    {
		ArrayList list = new ArrayList(imageNames.size());
		
        for (Iterator i = imageNames.iterator(); i.hasNext(); )
		{
			NameValue[] array = NameValueParser.map2nameValue((Map)i.next());
			list.add(array);
		}

		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = NameValueParser.createNameValueList(list);
	
		queryDataStore("storePresetImageNames", parms);
    }
    /***********************************************************************
	 * Saves all the preset image names to a table for Top Sellers so that we
	 * can later uniquely identify Preset PLUs.
	 *
	 * @param imageNames a List of Maps of image name Strings, department numbers, and PLU numbers
	 ***********************************************************************/
	public void storeTopSellersPresetImageNames(List imageNames)
			throws DataStoreException {
		ArrayList list = new ArrayList(imageNames.size());

		for (Iterator i = imageNames.iterator(); i.hasNext();) {
			NameValue[] array = NameValueParser.map2nameValue((Map) i.next());
			list.add(array);
		}

		// parms: method name, parm object array
		Object[] parms = new Object[1];
		parms[0] = NameValueParser.createNameValueList(list);

		queryDataStore("storeTopSellersPresetImageNames", parms);
	}

/**
 * Reload the unit setup data from the setup DB.
 */
public synchronized void 
reloadUnitSetup()
{
    try
    {
        loadUnitSetup();
    }
    catch(DataStoreException exc)
    {
        Logger.getInstance().log(10,
                40,
                loggingMessages.getString("logger_SetupFactory_errorReadingUnitSetupData2"));

     }
}

	/**
	 * Builds the UnitSetup from four required reads. If any of them fails, the exception
	 * propagates and the previous theUnitSetup is kept.
	 */
	protected synchronized void 
loadUnitSetup() throws DataStoreException
{
    HashMap 
		tempHash = new HashMap(5);

    tempHash.put("overrides", (Map)queryDataStore("getOverrides", (Object[]) null));
        
    tempHash.put("ScaleSettings", (Map)queryDataStore("getScaleSettings", (Object[]) null));

    tempHash.put("accumulators", (Object[])queryDataStore("getAccumulators", (Object[]) null));

    tempHash.put("safeHandling", (Graphic)queryDataStore("getSafehandlingGraphic", (Object[]) null));

    // macros and label commands are optional
    try{
	// Merged into the same map, so a key returned here with the same name as overrides,
	// ScaleSettings, accumulators or safeHandling would replace that entry.
	tempHash.putAll((Map)queryDataStore("getMacrosAndLabelCommands", (Object[]) null));
    }catch(DataStoreException oops){

    }

    // Only now, after all reads, is the cache replaced, so a partial read never becomes the cached
    // setup.
    theUnitSetup = new UnitSetup(tempHash);
}

/**
 * Obtain a reference to the UnitSetup, via the UnitSetup Datastore,
 * which is presumably backed by some database.
 * 
 * @return the UnitSetup to use to propagate scale and setup changes
 */

public synchronized UnitSetup
getUnitSetup()
{
	// After a failed load this returns null. The exit popup has then been raised.
	if(theUnitSetup==null)
		{
			try
			{
				loadUnitSetup();
	    }
			catch(DataStoreException exc)
			{
				Logger.getInstance().log(10,
							40,
							loggingMessages.getString("logger_SetupFactory_errorReadingUnitSetupData")
							);
				handleSetupFactoryDataStoreException("unit setup data.");
	    }
		  }

	return theUnitSetup;
}

/**
 * Update the calibration log in the setup DB from the given data.
 * 
 * @param updatedData a Map of calibration result data
 */
    public void
    updateCalibrationLog(Map updatedData) throws DataStoreException
    {
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = updatedData;

		queryDataStore("updateCalibrationLog", parms);
    }

	/**
	 * Stores the given User Manager's users in the setup DB.
	 */	
public void
    store(UserManager 
        userManager) throws DataStoreException
    {
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = userManager;

		// The modification log entry is written only after the store succeeds. If logging fails,
		// the data is already stored but the caller still gets the exception. The other store
		// methods follow the same order.
		queryDataStore("storeUserManager", parms);
	    Object[] LoggerArgs = {
                    new String("ScaleApp"),
        new String("Update"),
                    new String("Update User Manager")
	    };
    	queryDataStore("log_modification", LoggerArgs);
    }
    
    
    /**
     * Store the new primary printer label stock in the setup DB.
     */
    public void
       storePrinter1LabelStock(ItemLabelStock stock) throws DataStoreException
    {
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = stock;

		queryDataStore("storePrinter1LabelStock", parms);
		Object[] LoggerArgs = {
                    new String("ScaleApp"),
                    new String("delete/insert"),
                    new String("Store Printer1 Label Stock")
		};
	    	queryDataStore("log_modification", LoggerArgs);
    } //:

    /**
     * Store the new dayglo printer label stock in the setup DB.
     */
    public void
       storePrinter2LabelStock(DaygloLabelStock stock) throws DataStoreException
    {
            // parms: method name, parm object array
            Object[]
            parms = new Object[1];
            parms[0] = stock;

    	    queryDataStore("storePrinter2LabelStock", parms);
    		Object[] LoggerArgs = {
                        new String("ScaleApp"),
                        new String("delete/insert"),
                        new String("Store Printer2 Label Stock")
    		};
    	    queryDataStore("log_modification", LoggerArgs);
    } //:
    /**
     * Store the new printer3 label stock in the setup DB.
     */
    public void
       storePrinter3LabelStock(ItemLabelStock stock) throws DataStoreException
    {
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = stock;

		queryDataStore("storePrinter3LabelStock", parms);
		Object[] LoggerArgs = {
                        new String("ScaleApp"),
		new String("delete/insert"),
                        new String("Store Printer3 Label Stock")
		};
	    	queryDataStore("log_modification", LoggerArgs);
    } //:

    /**
     * Store the new label printer in the setup DB.
     */
public void
    storeLabelPrinter(LabelPrinter 
        printer, int currentStockID) throws DataStoreException
    {
		// parms: method name, parm object array
		Object[] 
			parms = new Object[2];
		parms[0] = printer;
		parms[1] = new Integer(currentStockID);

		queryDataStore("storeLabelPrinter", parms);
		Object[] LoggerArgs = {
                    new String("ScaleApp"),
                    new String("delete/insert"),
                    new String("Store Label Printer")
		};
	    	queryDataStore("log_modification", LoggerArgs);
    }

    /**
     * Store the new dayglo printer in the setup DB.
     */
public void
    storeDaygloPrinter(LabelPrinter 
        daygloPrinter, int currentStockID) throws DataStoreException
    {
		if (isDaygloPrinterSupported())
		{
			// parms: method name, parm object array
			Object[] 
				parms = new Object[2];
			parms[0] = daygloPrinter;
			parms[1] = new Integer(currentStockID);

			queryDataStore("storeDaygloPrinter", parms);
					Object[] LoggerArgs = {
							new String("ScaleApp"),
							new String("delete/insert"),
							new String("Store Dayglo Printer")
					};
				queryDataStore("log_modification", LoggerArgs);
		}
		else
		{
		throw new UnsupportedOperationException(exceptionMessages.getString("except_SetupFactory_daygloPrinterNotSupported3"));
		}
    }	

    /**
     * Store the new bottom printer in the setup DB.
     */
public void
    storeBottomPrinter(LabelPrinter 
        bottomPrinter, int currentStockID) throws DataStoreException
    {
		if (isBottomPrinterSupported())
		{
			// parms: method name, parm object array
			Object[] 
				parms = new Object[2];
			parms[0] = bottomPrinter;
			parms[1] = new Integer(currentStockID);

			queryDataStore("storeBottomPrinter", parms);
					Object[] LoggerArgs = {
							new String("ScaleApp"),
							new String("delete/insert"),
							new String("Store Bottom Printer")
					};
				queryDataStore("log_modification", LoggerArgs);
		}
		else
		{
			throw new UnsupportedOperationException(exceptionMessages.getString("except_SetupFactory_bottomPrinterNotSupported3"));
		}
    }	

    /**
     * Store the new current department in the setup DB.
     */
public void 
storeCurrentDepartment(Department 
setup2store) 
{

	try {
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = setup2store;
		queryDataStore("storeCurrentDepartment", parms);
		Object[] LoggerArgs = {
                    new String("ScaleApp"),
        new String("Update"),
					new String("Update Current Department")
		};
	    queryDataStore("log_modification", LoggerArgs);
                // The cache is updated only after both the store and the log entry succeed. On
                // failure the previous department stays cached.
                theDepartment = setup2store;
        }
        catch(DataStoreException ex)
        {
        Logger.getInstance().log(10,
		40,
				loggingMessages.getString("logger_SetupFactory_errorStoringCurrentDept")+ex);
        }
}

/**
 * Saves the macro and label command names and settings to the setup DB of the specific application.
 * The names & settings are passed in as a Map.
 */
public void 
storeMacrosAndLabelCommands(Map 
capturedData) throws DataStoreException
{
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = capturedData;

		queryDataStore("storeMacrosAndLabelCommands", parms);
		Object[] LoggerArgs = {
                    new String("ScaleApp"),
                    new String("delete/insert"),
                    new String("Store Macros and Label Commands")
		};
	    queryDataStore("log_modification", LoggerArgs);
}

    
    /**
     * Saves the array of Accumulator Objects Passed into the setup DB of the specific application.
     *
     */
public void 
storeAccumulators(Object[] capturedData) throws DataStoreException
{
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = capturedData;

		queryDataStore("storeAccumulators", parms);

}

    /**
     * Stores the clipart names used in the customer display
     * in the Setup DB.
     */

public void
    storeCustomerGraphics(Object[] graphicNames) throws DataStoreException
{
    // The cache is replaced before the store call, so it holds the new names even if storing
    // fails. The ArrayList is a copy of the array's contents.
    customerDisplayGraphics = new ArrayList(Arrays.asList( graphicNames ) );
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = graphicNames;

		queryDataStore("storeCustomerGraphics", parms);
		Object[] LoggerArgs = {
                    new String("ScaleApp"),
                    new String("delete/insert"),
                    new String("Store Customer Graphics")
		};
	    queryDataStore("log_modification", LoggerArgs);
}
    
    /**
     * Stores the customer display marquee in the Setup DB.
     */

public void
    storeCustomerMarquee(String marqueeName) throws DataStoreException
{
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = marqueeName;

		queryDataStore("storeCustomerMarquee", parms);
		Object[] LoggerArgs = {
                    new String("ScaleApp"),
                    new String("delete/insert"),
                    new String("Store Customer Marquee")
		};
	    queryDataStore("log_modification", LoggerArgs);
}
    
    
    /**
     * Stored the Scale Settings Map Passed into the setup DB of the specific application.
     *
     */
public void 
storeScaleSettings(Map    
capturedData) throws DataStoreException
{
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = capturedData;

		queryDataStore("storeScaleSettings", parms);
		Object[] LoggerArgs = {
                    new String("ScaleApp"),
                    new String("delete/insert"),
                    new String("Store Scale Settings")
		};
	    queryDataStore("log_modification", LoggerArgs);
}

    /**
     * Get the default settings from the Setup DB. 
     *
     */

public Map 
getDefaultScaleSettings() throws DataStoreException
{
    Map scaleSettings = null;

    try {
    	// parms: method name, parm object array
        scaleSettings = (Map)queryDataStore("getDefaultScaleSettings", (Object[]) null);
    }
    catch(DataStoreException ex)
    {
        // Failure raises the exit popup and then returns null. The declared DataStoreException is
        // never thrown from here.
        handleSetupFactoryDataStoreException("Ports for the Serial Devices");
        return null;
	}
    return scaleSettings;
}

    /**
     * Stored the Button Override Map Passed into the setup DB of the specific application.
     *
     */

public void 
storeOverrides(Map 
capturedData) throws DataStoreException
{
		// parms: method name, parm object array
		Object[] 
			parms = new Object[1];
		parms[0] = capturedData;

		queryDataStore("storeOverrides", parms);
		Object[] LoggerArgs = {
                    new String("ScaleApp"),
                    new String("delete/insert"),
                    new String("Store Overrides")
		};
	    queryDataStore("log_modification", LoggerArgs);
}
    
/**
 * Central failure path for required setup objects. It logs, then shows a popup whose Runnable
 * exits the JVM with -1 when dismissed. Callers keep running until then and usually return null or
 * a stale cache, so they must not assume the object exists after this call.
 */
protected void 
    handleSetupFactoryDataStoreException(String 
        setupObject)
{
    String message, 
        msg2 = loggingMessages.getString("logger_SetupFactory_errorInitalizing")+setupObject;
    Logger.getInstance().log(10,
            40,
            msg2);
    message = mainMessages.getString("string_SetupFactory_cannotRun")+
            setupObject+
            mainMessages.getString("string_SetupFactory_checkErrorLog");
    Logger.getInstance().log(10,
        40,
            "SetupFactory: Exit Application");
    // the popup exits the application once it is dismissed
    Object[] params = new Object[2];
    params[0] = message;
    // The exit is deferred to popup dismissal so the operator can read the message first.
    params[1] = new Runnable() {
            public void run() {
                    System.exit(-1);
            }
    };

    UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(this, "popup.message", params),
                    "window.uc.controller");
}

/**
 * Save the new preset pageset to the data store.
 */

public boolean
	store(PresetPageSet 
	pageSet)
	{
                    try
                    {
                        ArrayList imageNames = new ArrayList(24);	
                        PresetPage 
                            entry;
                        Iterator 
                            iter = pageSet.iterator();

                        while (iter.hasNext())
                        {
                                entry = (PresetPage)iter.next();
                                // Only pages of type "NextGenGraphics" contribute image names.
                                // Other pages are stored without entries in the image name table.
                                if (entry.getType().equals("NextGenGraphics"))
                                {
                                        Iterator keyEnum = entry.getKeys().iterator();
                                        while (keyEnum.hasNext())
                                        {
                                                Map map = new HashMap(3);
                                                PresetKey key = (PresetKey)keyEnum.next();
                                                try
                                                {
                                                        map.put("image_name", key.getGraphic());
                                                }
                                                catch(PresetKey.NoGraphicException ex)
                                                {
                                                        // Keys without a graphic are still recorded, with an
                                                        // empty image name, so their department and PLU pair
                                                        // is kept.
                                                        map.put("image_name", "");
                                                }
                                                map.put("dept_no", new Integer(key.getDepartment()));
                                                map.put("plu_no", new Integer(key.getNumber()));
                                                imageNames.add(map);
                                        }
                                }
                        }

                        // store the Preset graphic names along with their departments and plu numbers
                        // so that we may uniquely identify preset PLUs.
                        try
                        {
                                // A failure to save image names is logged and does not stop the
                                // page set from being stored.
                                getInstance().storePresetImageNames(imageNames);
                        }
                        catch(DataStoreException ex)
                        {
                                Logger.getInstance().log(20,
                                                                                        30,
                                                                                        loggingMessages.getString("logger_SetupFactory_errorSavingPresetImage"));
                        }

                        // parms: method name, parm object array
                        Object[]
                        parms = new Object[1];
                        parms[0] = pageSet;

                        // Any DataStoreException in this block yields false instead of an
                        // exception.
                        Boolean
                        returnValue = (Boolean)queryDataStore("storePresetPageSet", parms);
                                Object[] LoggerArgs = {
                            new String("ScaleApp"),
                                        new String("Update"),
                            new String("Store Preset Page Set")
                                };
                            queryDataStore("log_modification", LoggerArgs);
                        return returnValue.booleanValue();
                    }
                    catch (DataStoreException ex) {return false;}
	}
        
/** 
 * Save the new preset pageset to the data store for Top Sellers.
 */

public boolean
	storeTopSellersOnly(PresetPageSet 
	pageSet)
	{
                    try
                    {
                        ArrayList imageNames = new ArrayList(24);
                        PresetPage
                            entry;
                        Iterator
                            iter = pageSet.iterator();

                        while (iter.hasNext())
                        {
                                entry = (PresetPage)iter.next();
                                // Only "NextGenGraphics" pages are used, as in
                                // store(PresetPageSet), but the results go to the Top Sellers
                                // tables.
                                if (entry.getType().equals("NextGenGraphics"))
                                {
                                        Iterator keyEnum = entry.getKeys().iterator();
                                        while (keyEnum.hasNext())
                                        {
                                                Map map = new HashMap(3);
                                                PresetKey key = (PresetKey)keyEnum.next();
                                                try
                                                {
                                                        map.put("image_name", key.getGraphic());
                                                }
                                                catch(PresetKey.NoGraphicException ex)
                                                {
                                                        map.put("image_name", "");
                                                }
                                                map.put("dept_no", new Integer(key.getDepartment()));
                                                map.put("plu_no", new Integer(key.getNumber()));
                                                imageNames.add(map);
                                        }
                                }
                        }

                        try
                        {
                                getInstance().storeTopSellersPresetImageNames(imageNames);
                        }
                        catch(DataStoreException ex)
                        {
                                Logger.getInstance().log(20,
                                        30,
                                        loggingMessages.getString("logger_SetupFactory_errorSavingPresetImage"));
                        }

                        // parms: method name, parm object array
                        Object[]
                        parms = new Object[1];
                        parms[0] = pageSet;

                        Boolean
                        returnValue = (Boolean)queryDataStore("storePresetPageSetTopSellers", parms);
                                Object[] LoggerArgs = {
                            new String("ScaleApp"),
                                new String("Update"),
                            new String("Store Preset Page Set")
                                };
                            queryDataStore("log_modification", LoggerArgs);
                        return returnValue.booleanValue();
                    }
                catch (DataStoreException ex) {return false;}

	}

/**
 * Store the load cell setup in the setup DB.
 */
public void 
store(LoadCell 
theLoadCellSetup) throws DataStoreException
{
	// parms: method name, parm object array
	Object[] 
		parms = new Object[1];
	parms[0] = theLoadCellSetup;

		// The log entry is written only after the load cell is stored.
		queryDataStore("storeLoadCell", parms);
		Object[] LoggerArgs = {
                    new String("ScaleApp"),
                    new String("delete/update"),
                    new String("Store Load Cell")
		};
	    	queryDataStore("log_modification", LoggerArgs);	
}

/**
 * Return a Map of all label formats of a certain label size, plus those of size ID 10.
 *
 * @returns a Map of <Integer>, LabelFormat entries
 */
public Map
getAllLabelFormatsForStock(int size)
{
	Map allFormats = getInstance().getAllLabelFormats();
	Map allFormatsForLabelStock = new HashMap(40);

	for (Iterator i = allFormats.entrySet().iterator(); i.hasNext(); )
	{
		Map.Entry mapEntry = (Map.Entry)i.next();
		LabelFormat labelFormat = (LabelFormat)mapEntry.getValue();
		// Formats with size ID 10 are included for every stock size. Results are keyed by format
		// number, so a later format with the same number replaces an earlier one.
		if (labelFormat.getSizeID() == size || labelFormat.getSizeID() == 10)
			{
				allFormatsForLabelStock.put(new Integer(labelFormat.getNumber()), labelFormat);
			}
	}

	return allFormatsForLabelStock;
}

/**
 * Return a Map of all label formats of a certain label size and type.
 *
 * @returns a Map of <Integer>, LabelFormat entries
 */
public Map
getAllLabelFormatsForStocknType(int size, int type)
{
	Map allFormats = getInstance().getAllLabelFormats();
	Map allFormatsForLabelStock = new HashMap(40);

	for (Iterator i = allFormats.entrySet().iterator(); i.hasNext(); )
	{
		Map.Entry mapEntry = (Map.Entry)i.next();
		LabelFormat labelFormat = (LabelFormat)mapEntry.getValue();
		// Both tests accept 10 as a match: size must equal size or be 10, and type must equal type
		// or be 10.
		if ((labelFormat.getSizeID() == size || labelFormat.getSizeID() == 10)
                    && (labelFormat.getType() == type || labelFormat.getType() == 10))
			{
				allFormatsForLabelStock.put(new Integer(labelFormat.getNumber()), labelFormat);
			}
	}

	return allFormatsForLabelStock;
}

    /**
     * Returns a map of user-added label formats
     *
     * @returns a Map of <Integer>, LabelFormat entries
     */
public Map
getCustomLabelFormats()
{
	Map allFormats = getInstance().getAllLabelFormats();
	Map allCustomFormats = new HashMap(40);

	for (Iterator i = allFormats.entrySet().iterator(); i.hasNext(); )
	{
		Map.Entry mapEntry = (Map.Entry)i.next();
		LabelFormat labelFormat = (LabelFormat)mapEntry.getValue();
		// Custom means size ID 10 or higher except 99, or type 10. Any format named "Blank
		// Format", in any letter case, is excluded.
		if((labelFormat.getSizeID() >= 10 && labelFormat.getSizeID() != 99) || labelFormat.getType() == 10)
		{
			// skip the blank format
    		if(labelFormat.getName().compareToIgnoreCase("Blank Format") != 0)
    		{
    			allCustomFormats.put(new Integer(labelFormat.getNumber()), labelFormat);
    		}
		}
	}
	return allCustomFormats;
}

/**
 * Creates (if necessary) the LabelFormats by reading the labelCharacteristics
 * from the database.  Then returns the Map of Integer to LabelFormat objects.
 * 
 * @return the LabelFormats available in this app, in a Map of Integer to LabelFormat
 */
public Map
getAllLabelFormats()
{
// Cached until reloadLabelFormats(). After a failed load it stays null, so the next call tries
// again.
if(allLabelFormats==null){
	try{

			allLabelFormats = (Map)queryDataStore("getAllLabelFormats", (Object[]) null);

	}
	catch(DataStoreException ex)
	{
		Logger.getInstance().log(10,
							40,
							loggingMessages.getString("logger_SetupFactory_errorCreatingLabelFormats"));
		
		handleSetupFactoryDataStoreException("Label Formats");
	}
}
return allLabelFormats;
}

    /**
     * Shuts down the load cell and then the connection to the Setup DB.
     */
public void 
shutDown()
{
	try{
            // The load cell must already exist, or this throws NullPointerException. If its
            // shutdown throws, the DB connection is not shut down.
            theLoadCell.shutDown();
            // A failure to close the connection is ignored, so shutdown always completes quietly
            // on DataStoreException.
            queryDataStore("shutDownConnection", (Object[]) null);
        }
        catch(DataStoreException ex)
        {
        }
}

/**
 * This and the other barcode lookups below follow one pattern: a cached map, and on failure the
 * exit popup with the cache left null.
 */
public Map
getBarcodeTypes()
{
	if (barcodeTypes == null)
	{
		try
		{
			barcodeTypes = (Map)queryDataStore("getBarcodeTypes", (Object[]) null);
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
									 40,
									 loggingMessages.getString("logger_SetupFactory_errorCreatingBarcode") + ex);

			handleSetupFactoryDataStoreException("Barcode");
		}
	}

    return barcodeTypes;
}

public Map
getBarcodePCOverrides()
{
	if (barcodePCOverrides == null)
	{
		try
		{
			barcodePCOverrides = (Map)queryDataStore("getBarcodePCOverrides", (Object[]) null);
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
									 40,
									 loggingMessages.getString("logger_SetupFactory_errorCreatingBarcode2") + ex);

			handleSetupFactoryDataStoreException("Barcode");
		}
	}

    return barcodePCOverrides;
}

public Map
getEANBarcodeFormats()
{
	if (eanBarcodeFormats == null)
	{
		try
		{
			eanBarcodeFormats = (Map)queryDataStore("getEANBarcodeFormats", (Object[]) null);
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
									 40,
									 loggingMessages.getString("logger_SetupFactory_errorCreatingBarcode3") + ex);

			handleSetupFactoryDataStoreException("Barcode");
		}
	}

	return eanBarcodeFormats;
}

public Map
getITFBarcodeFormats()
{
	if (itfBarcodeFormats == null)
	{
		try
		{
			itfBarcodeFormats = (Map)queryDataStore("getITFBarcodeFormats", (Object[]) null);
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
					40,
					loggingMessages.getString("logger_SetupFactory_errorCreatingBarcode3") + ex);

			handleSetupFactoryDataStoreException("Barcode");
		}
	}

	return itfBarcodeFormats;
}

    public Map
    getRSSBarcodeTypes()
    {
        if (rssBarcodeTypes == null) {
            try {
                rssBarcodeTypes = (Map) queryDataStore("getRSSBarcodeTypes", (Object[]) null);
            } catch (DataStoreException ex) {
                Logger.getInstance().log(10,
                        40,
                        loggingMessages.getString("logger_SetupFactory_errorCreatingBarcode4") + ex);

                handleSetupFactoryDataStoreException("Barcode");
            }
        }

        return rssBarcodeTypes;
    }


public Map
getUPCBarcodeFormats()
{
	if (upcBarcodeFormats == null)
	{
		try
		{
			upcBarcodeFormats = (Map)queryDataStore("getUPCBarcodeFormats", (Object[]) null);
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
									 40,
									 loggingMessages.getString("logger_SetupFactory_errorCreatingBarcode5") + ex);

			handleSetupFactoryDataStoreException("Barcode");
		}
	}

    return upcBarcodeFormats;
}

public Map
getUPCBarcodePrefixes()
{
	if (upcBarcodePrefixes == null)
	{
		try
		{
			upcBarcodePrefixes = (Map)queryDataStore("getUPCBarcodePrefixes", (Object[]) null);
		}
		catch(DataStoreException ex)
		{
			Logger.getInstance().log(10,
									 40,
									 loggingMessages.getString("logger_SetupFactory_errorCreatingBarcode6") + ex);

			handleSetupFactoryDataStoreException("Barcode");
		}
	}

    return upcBarcodePrefixes;
}

/**
 * Does nothing.
 */
public void
setAndLoadBarcode()
{
}

/**
 * Set the Indexer to use on this application.  Also immediately load it.
 */
public void 
setAndLoadIndexer(IndexerType 
type) throws DataStoreException
{
	StringBuffer 
		msg2operator = new StringBuffer(200);
	boolean 
		displayMessage = false;
    // Type 0, or no cached indexer, first tears down any indexer and stores an empty indexer entry
    // before the new one is created.
    if (type.getType() == 0 || theIndexer == null)
	    {
		    if (theIndexer != null)
		    {
			    theIndexer.reset(true, "SetupFactory: setAndLoadIndexer(1)");
			    theIndexer.cleanup();
			    theIndexer = null;
		    }

		    Object[]
			    parms = new Object[1];
		    // theIndexer is always null at this point, so this stores "no indexer".
		    parms[0] = theIndexer;

		    queryDataStore("storeIndexer", parms);
			    Object[] LoggerArgs = {
					    new String("ScaleApp"),
		    new String("delete/update"),
					    new String("Store Indexer")
			    };
		    queryDataStore("log_modification", LoggerArgs);
	    }


	// Any indexer still cached is reset and cleaned up so that getIndexer(type) below creates a
	// fresh one of the requested type.
	if (theIndexer != null)
	{
		theIndexer.reset(true, "SetupFactory: setAndLoadIndexer(2)");
		theIndexer.cleanup();
		theIndexer = null;
	}

	try
	{
		// Creates the new Indexer.
		theIndexer = getIndexer(type);
	}
	catch(NotConfiguredException ex)
	{
		if (theIndexer != null)
		{
			theIndexer = null;
		}
	}


	// The new indexer is put online only while ScaleApp is active. Port errors are collected for
	// one popup instead of being thrown.
	if (theIndexer != null  && ScaleApp.getInstance().isActive())	
	{
		try
		{
			theIndexer.setOnline();
		}
		catch(PortInUseException ex)
		{
			msg2operator.append(
					exceptionMessages.getString("except_SetupFactory_indexer")  +theIndexer.getSerialPort()+
	    							exceptionMessages.getString("except_SetupFactory_useByAnotherDevice")
		);
			displayMessage = true;
		}
		catch (IllegalDeviceConfiguration ex)
			{
				Logger.getInstance().log(40,
						30,
						exceptionMessages.getString("except_SetupFactory_connection_Ind") + " (1) " + ex.getMessage());

				msg2operator.append(exceptionMessages.getString("except_SetupFactory_connection_Ind"));
				displayMessage = true;
			}
	}
	
	// Always update the Setup DB so that an indexer type of no indexer gets saved
	Object[]
		parms = new Object[1];
	// Stores the final state even when the indexer is null, so "no indexer" is saved too.
	parms[0] = theIndexer;

	queryDataStore("storeIndexer", parms);
		Object[] LoggerArgs = {
				new String("ScaleApp"),
	new String("delete/update"),
				new String("Store Indexer")
		};
	queryDataStore("log_modification", LoggerArgs);

	// The operator message is shown only after the setup DB has been updated.
	if (displayMessage)
	{
		showMessage(msg2operator.toString());
	}
}

/**
 * Returns a Map of code (the map key) and IndexerType (map value) mapping for all the IndexerType
 * objects that exist in the setup DB.
 *
 * @return a Map of all Indexer mappings
 */
public
Map
getIndexerTypes()
{
	try
	{
		return (Map)queryDataStore("getIndexerTypes", (Object[]) null);
	}
	catch(DataStoreException ex)
	{
			handleSetupFactoryDataStoreException("Types of Indexers");
		return null;
	}
}
    
/**
 * Get a reference to the Type that represents the currently chosen-by-the-operator
 * Indexer type, via the setup DB.
 * 
 * @return a reference to the IndexerType currently in use by this app
 */
public
IndexerType
getCurrentIndexerType()
{
	try
	{
	    // Any failure, including a null indexer or an unknown code, falls back to the entry for
	    // type code 0.
	    return (IndexerType)getIndexerTypes().get(new Integer(getIndexer().getType()));
	}
	catch (Exception e)
	{
	    return (IndexerType)getIndexerTypes().get(new Integer(0));
	}
}

/**
 * Returns the value of the label print offset Leading adjustment parameter,
 * read from the OffsetAdjustLeadingMM system property (default 25).
 */
public int 
getPrinterOffsetAdjustLeading()
{
	// Read from the OffsetAdjustLeadingMM system property on every call. A missing or non-integer
	// value gives 25; for example "abc" gives 25.
	String 
		offsetAdjust = System.getProperties().getProperty("OffsetAdjustLeadingMM", "25");
	Integer
		adjInt;
	try
	{
    	 adjInt = Integer.valueOf(offsetAdjust);
	}
	catch (NumberFormatException e)
	{
		adjInt = Integer.valueOf("25");
	}
	return adjInt.intValue();
}

/**
 * Returns the value of the label print offset Trailing adjustment parameter,
 * read from the OffsetAdjustTrailingMM system property (default 26).
 */
public int 
getPrinterOffsetAdjustTrailing()
{
	String 
		offsetAdjust = System.getProperties().getProperty("OffsetAdjustTrailingMM", "26");
	Integer
		adjustInt;
	try
	{
	 // A value such as "0x1A" is not accepted by valueOf and falls back to 26.
	 adjustInt = Integer.valueOf(offsetAdjust);
	}
	catch (NumberFormatException e)
	{
		adjustInt = Integer.decode("26");
	}
	return adjustInt.intValue();
}


/**
 * Returns the value of the calibration switch comm port.
 *
 */
public String
getCalibrationComPort()
{
		// Fixed at "COM2"; it is not read from the setup DB.
		return CAL_SWITCH_COMPORT;
}

/**
 * Returns the Map of String device names to String serial port assignments.
 * 
 * @return a Map of String device names to String serial port assignments
 */
public Map 
getDeviceSerialPorts()
{
    // Cached after the first read. A failed read raises the exit popup and returns null.
    if(serialDeviceSettings==null)
	{
		try{
			// parms: method name, parm object array
			serialDeviceSettings = (Map)queryDataStore("getDeviceSerialPorts", (Object[]) null);

		}
		catch(DataStoreException ex)
		{
			handleSetupFactoryDataStoreException("Ports for the Serial Devices");
			return null;
	}
}
return serialDeviceSettings;
}


/**
 * Updates the existing barcode
 * 
 * @param map the Map of data to use to update existing barcode data
 * @throws com.mt.genx.dmc.DataStoreException
 */

public 
void 
saveAndUpdateBarcode(Map 
    map) throws DataStoreException
{
	boolean 
		dataChange = false,
		typeChange = false;
	String
		futureBarcode = null;

	// Loads all barcode objects first, because the loop below changes the cached UPC, EAN and ITF
	// instances directly.
	getBarcode();

	Map.Entry 
		entry;
	Iterator 
		i = map.entrySet().iterator();

	while (i.hasNext()) {
		entry = (Map.Entry) i.next();
		// Values are compared as strings against the current settings, so "05" counts as a change
		// from 5.
		String currentValue = entry.getValue().toString();
		// The type codes are "0" for UPC, "1" for EAN, "2" for RSS and "3" for ITF. The map must
		// contain ".barcode.type" whenever any other entry changes, since it selects what gets
		// stored below.
		if (entry.getKey().equals(".barcode.type")) {
			futureBarcode = currentValue;

			if (theBarcode instanceof UPCBarcode) {
				if(!futureBarcode.equals("0"))
				{
				  typeChange = true;
				  dataChange = true;
				}
			} else if (theBarcode instanceof EANBarcode) {
				if(!futureBarcode.equals("1"))
				{
				  typeChange = true;
				  dataChange = true;
				}
			}
            else if (theBarcode instanceof RSSBarcode) {
                if(!futureBarcode.equals("2"))
                {
                  typeChange = true;
                  dataChange = true;
                }
            } else if (theBarcode instanceof ITFBarcode) {
				if(!futureBarcode.equals("3"))
				{
				  typeChange = true;
				  dataChange = true;
				}
			}
			continue;
        }

		if (entry.getKey().equals(".upc.bwprefix")) {
			if (!currentValue.equals(String.valueOf(theUPCBarcode
					.getBWPrefix()))) {
				dataChange = true;
				// A non-numeric value throws NumberFormatException from new Integer. Entries
				// already applied stay applied in memory.
				theUPCBarcode.setBWPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".upc.bcprefix")) {
			if (!currentValue.equals(String.valueOf(theUPCBarcode
					.getBCPrefix()))) {
				dataChange = true;
				theUPCBarcode.setBCPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".upc.spprefix")) {
			if (!currentValue.equals(String.valueOf(theUPCBarcode
					.getSPPrefix()))) {
				dataChange = true;
				theUPCBarcode.setSPPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".upc.rtprefix")) {
			if (!currentValue.equals(String.valueOf(theUPCBarcode
					.getRTPrefix()))) {
				dataChange = true;
				theUPCBarcode.setRTPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".upc.bwformat")) {
			if (!currentValue.equals(String.valueOf(theUPCBarcode
					.getBWFormat()))) {
				dataChange = true;
				theUPCBarcode.setBWFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".upc.bcformat")) {
			if (!currentValue.equals(String.valueOf(theUPCBarcode
					.getBCFormat()))) {
				dataChange = true;
				theUPCBarcode.setBCFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".upc.spformat")) {
			if (!currentValue.equals(String.valueOf(theUPCBarcode
					.getSPFormat()))) {
				dataChange = true;
				theUPCBarcode.setSPFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".upc.rtformat")) {
			if (!currentValue.equals(String.valueOf(theUPCBarcode
					.getRTFormat()))) {
				dataChange = true;
				theUPCBarcode.setRTFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".upc.manfnum")) {
			if (!currentValue.equals(String.valueOf(theUPCBarcode
					.getManfNum()))) {
				dataChange = true;
				theUPCBarcode.setManfNum(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".upc.pcoverride")) {
			if (!currentValue.equals(String.valueOf(theUPCBarcode
					.getPCOverride()))) {
				dataChange = true;
				theUPCBarcode.setPCOverride(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".ean.bwprefix")) {
			if (!currentValue.equals(String.valueOf(theEANBarcode
					.getBWPrefix()))) {
				dataChange = true;
				theEANBarcode.setBWPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".ean.bcprefix")) {
			if (!currentValue.equals(String.valueOf(theEANBarcode
					.getBCPrefix()))) {
				dataChange = true;
				theEANBarcode.setBCPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".ean.spprefix")) {
			if (!currentValue.equals(String.valueOf(theEANBarcode
					.getSPPrefix()))) {
				dataChange = true;
				theEANBarcode.setSPPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".ean.rtprefix")) {
			if (!currentValue.equals(String.valueOf(theEANBarcode
					.getRTPrefix()))) {
				dataChange = true;
				theEANBarcode.setRTPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".ean.bwformat")) {
			if (!currentValue.equals(String.valueOf(theEANBarcode
					.getBWFormat()))) {
				dataChange = true;
				theEANBarcode.setBWFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".ean.bcformat")) {
			if (!currentValue.equals(String.valueOf(theEANBarcode
					.getBCFormat()))) {
				dataChange = true;
				theEANBarcode.setBCFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".ean.spformat")) {
			if (!currentValue.equals(String.valueOf(theEANBarcode
					.getSPFormat()))) {
				dataChange = true;
				theEANBarcode.setSPFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".ean.rtformat")) {
			if (!currentValue.equals(String.valueOf(theEANBarcode
					.getRTFormat()))) {
				dataChange = true;
				theEANBarcode.setRTFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".itf.bwprefix")) {
			if (!currentValue.equals(String.valueOf(theITFBarcode
					.getBWPrefix()))) {
				dataChange = true;
				theITFBarcode.setBWPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".itf.bcprefix")) {
			if (!currentValue.equals(String.valueOf(theITFBarcode
					.getBCPrefix()))) {
				dataChange = true;
				theITFBarcode.setBCPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".itf.spprefix")) {
			if (!currentValue.equals(String.valueOf(theITFBarcode
					.getSPPrefix()))) {
				dataChange = true;
				theITFBarcode.setSPPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".itf.rtprefix")) {
			if (!currentValue.equals(String.valueOf(theITFBarcode
					.getRTPrefix()))) {
				dataChange = true;
				theITFBarcode.setRTPrefix(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".itf.bwformat")) {
			if (!currentValue.equals(String.valueOf(theITFBarcode
					.getBWFormat()))) {
				dataChange = true;
				theITFBarcode.setBWFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".itf.bcformat")) {
			if (!currentValue.equals(String.valueOf(theITFBarcode
					.getBCFormat()))) {
				dataChange = true;
				theITFBarcode.setBCFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".itf.spformat")) {
			if (!currentValue.equals(String.valueOf(theITFBarcode
					.getSPFormat()))) {
				dataChange = true;
				theITFBarcode.setSPFormat(new Integer(currentValue));
			}
		} else if (entry.getKey().equals(".itf.rtformat")) {
			if (!currentValue.equals(String.valueOf(theITFBarcode
					.getRTFormat()))) {
				dataChange = true;
				theITFBarcode.setRTFormat(new Integer(currentValue));
			}
		} 
	}

	if (dataChange) {
		// Only the barcode chosen by ".barcode.type" is written. Edits made above to the other
		// barcode objects stay in memory only.
		if(futureBarcode.equals("0"))
		{
		    Object[] bcParms = new Object[1];
		    bcParms[0] = theUPCBarcode;
		    queryDataStore("storeBarcode", bcParms);
				Object[] LoggerArgs = {
						new String("ScaleApp"),
                new String("delete/insert"),
						new String("Store Barcode")
				};
			    queryDataStore("log_modification", LoggerArgs);
		}

		else if(futureBarcode.equals("1"))
		{
		    Object[] bcParms = new Object[1];
		    bcParms[0] = theEANBarcode;
		    queryDataStore("storeBarcode", bcParms);
				Object[] LoggerArgs = {
						new String("ScaleApp"),
                                                    new String("delete/insert"),
						new String("Store Barcode")
				};
			    queryDataStore("log_modification", LoggerArgs);
		}

    else if(futureBarcode.equals("2"))
    {
        Object[] bcParms = new Object[1];
        bcParms[0] = theRSSBarcode;
        queryDataStore("storeBarcode", bcParms);
    }

		else if(futureBarcode.equals("3"))
		{
			Object[] bcParms = new Object[1];
			bcParms[0] = theITFBarcode;
			queryDataStore("storeBarcode", bcParms);
					Object[] LoggerArgs = {
							new String("ScaleApp"),
                new String("delete/insert"),
							new String("Store Barcode")
					};
				    queryDataStore("log_modification", LoggerArgs);
		}

		// Clearing the cache and calling getBarcode() rebuilds the current barcode from the DB, so
		// the stored changes take effect.
		theBarcode = null;  // causes barcode to get reloaded with setup changes

		// Need to re-create it in order to apply the Setup DB modifications.
		getBarcode();
	}
}

/**
 * Stores the given device serial port settings in the setup DB.
 * 
 * @param map the Map of data to use to update device serial port settings
 * @throws com.mt.genx.dmc.DataStoreException
 */
public void 
savePortSettings(Map 
    map) throws DataStoreException
{
    // parms: method name, parm object array
    Object[] 
            parms = new Object[1];
    parms[0] = map;

    queryDataStore("storeSerialDeviceSettings", parms);
}

    /**
     * 
     * @param prtSetting
     * @throws com.mt.genx.dmc.DataStoreException
     */
public void 
updatePrinterDeviceDefaultSettings(String    
prtSetting) throws DataStoreException
{
    // parms: method name, parm object array
    Object[] 
            parms = new Object[1];
    parms[0] = prtSetting;

    queryDataStore("updatePrinterDeviceDefaultSettings", parms);
}
    
/**
 * Updates the existing device serial port settings, stores them in the setup DB
 * and brings the affected devices back online on their new ports.
 * 
 * @param map the Map of data to use to update device serial port settings
 * @throws com.mt.genx.dmc.DataStoreException
 */


public 
void 
saveAndUpdateSerialDeviceSettings(Map 
    map) throws DataStoreException
{
    StringBuffer 
        msg2operator = new StringBuffer(200);
    boolean 
        displayMessage = false;
    Iterator 
        iterator;
    Map.Entry 
        anEntry;

    // close all ports to possible change of setting ports.
    closeAllPorts();

    //update the current setting in the SetupFactory
    iterator = map.entrySet().iterator();
    while(iterator.hasNext())
    {
        anEntry = (Map.Entry) iterator.next();
        // Requires getDeviceSerialPorts() to have loaded the cache; a null map fails here.
        // Incoming entries overwrite existing device names.
        serialDeviceSettings.put(anEntry.getKey(), anEntry.getValue());
    }

    // parms: method name, parm object array
    Object[] 
            parms = new Object[1];
    parms[0] = map;
    
    // The DB is updated before any device is reopened, so the new port assignment is saved even if
    // a device then fails to come online.
    queryDataStore("storeSerialDeviceSettings", parms);
		Object[] LoggerArgs = {
                            new String("ScaleApp"),
                            new String("delete/insert"),
                            new String("Store Serial Device Settings")
		};
		    queryDataStore("log_modification", LoggerArgs);

			Map.Entry 
                entry;
			String 
                newSerialPort;
			Iterator 
                i = map.entrySet().iterator();

			// Only the devices named in map are brought back online. The others stay offline after
			// closeAllPorts().
			while(i.hasNext())
			{								
			    entry = (Map.Entry)i.next();
			    newSerialPort = entry.getValue().toString();
			    // The device names "Indexer", "LoadCell", "LabelPrinter", "DaygloPrinter" and
			    // "BottomPrinter" are the recognized keys. Other keys are stored but do not reopen
			    // anything.
			    if(entry.getKey().equals("Indexer"))
			    {
					try
					{
						// getIndexer() is called again for each step. It returns the cached
						// instance, so all three calls act on the same indexer.
						if (getIndexer()!=null)
						{
							getIndexer().setSerialPort(newSerialPort);
							getIndexer().setOnline();
						}
					}
					catch (NotConfiguredException ex)
					{
						// do nothing
					}
			        catch(PortInUseException ex)
			        {               
			            msg2operator.append(
			                                exceptionMessages.getString("except_SetupFactory_indexer2")  +newSerialPort+
			                              exceptionMessages.getString("except_SetupFactory_useByAnotherDevice2")
			            );

			            displayMessage = true;
			        }
                    catch (IllegalDeviceConfiguration ex)
                    {
                        Logger.getInstance().log(40,
                                30,
                                exceptionMessages.getString("except_SetupFactory_connection_Ind")+" (2) "+ ex.getMessage());

                        msg2operator.append(exceptionMessages.getString("except_SetupFactory_connection_Ind"));

                        displayMessage = true;
                    }

			    }

			    else if(entry.getKey().equals("LoadCell"))
			    {
				try{
		 			    
					getLoadCell().setSerialPort(newSerialPort);
					getLoadCell().setOnline();
			        }catch(PortInUseException ex)
			        {               
		                    msg2operator.append(
			            exceptionMessages.getString("except_SetupFactory_loadcell")  +newSerialPort+
		            					      exceptionMessages.getString("except_SetupFactory_useByAnotherDevice3") 

			            );
					
		                    displayMessage = true;
			        }
                            catch (IllegalDeviceConfiguration ex)
                            {
                                Logger.getInstance().log(40,
                                                         30,
                    	exceptionMessages.getString("except_SetupFactory_LcNotOnline") +ex.getMessage());

        	           msg2operator.append(exceptionMessages.getString("except_SetupFactory_LcNotOnline") +ex.getMessage());

                                displayMessage = true;
                            }

			    }
			    else if(entry.getKey().equals("LabelPrinter"))
			    {
		                // The label printer is recreated from the DB rather than reused, so its
		                // listener and stock must be set again below.
		                theLabelPrinter = null;

		                try{
		                    getLabelPrinter();
				    theLabelPrinter.setSerialPort(newSerialPort);
				    // Need to add a listener to the newly created label printer
				    theLabelPrinter.addPropertyChangeListener(
					PropertyChangeEventSuite.getInstance());
				    // Stock comes from LabelFactory's current printer 1 stock, so the new printer
				    // starts with the same labels.
				    theLabelPrinter.setStock(
					LabelFactory.getInstance().getPrinter1LabelStock());
				    
				    // In order to keep printer model in two place to sync.
				    if(theLabelPrinter instanceof UnicornPrinter)
				    {
					// get the printer model first
					UnitSetup uSetup = getUnitSetup();
					// A UnicornPrinter gets the model from UnitSetup, so the printer and setup
					// agree on one model.
					int printerModel = uSetup.getPrinterModel();

					UnicornPrinter ulp = (UnicornPrinter)theLabelPrinter;
					ulp.setPrinterModel(printerModel);
				    }
		                    // The printer goes online only after port, listener, stock and model
		                    // are set.
		                    theLabelPrinter.setOnline();

		                }catch(PortInUseException ex)
		                {               
		                    msg2operator.append(
		                            exceptionMessages.getString("except_SetupFactory_labelPrinter")  +newSerialPort+
		                          exceptionMessages.getString("except_SetupFactory_useByAnotherDevice4")
		                    );

		                    displayMessage = true;
		                }
                        catch (IllegalDeviceConfiguration ex)
                        {
                            Logger.getInstance().log(40,
                                    30,
                                    exceptionMessages.getString("except_SetupFactory_connection_LP") + ex.getMessage());
                            
                            msg2operator.append(exceptionMessages.getString("except_SetupFactory_connection_LP"));

                            displayMessage = true;
                        }

			    }
			    else if(entry.getKey().equals("DaygloPrinter") && isDaygloPrinterSupported())
			    {
		                try
						{
		                    getDaygloPrinter().setSerialPort(newSerialPort);
		                    getDaygloPrinter().setOnline();
		                }catch(PortInUseException ex)
		                {               
		                    msg2operator.append(
		                            exceptionMessages.getString("except_SetupFactory_daygloPrinter")  +newSerialPort+
		                      exceptionMessages.getString("except_SetupFactory_useByAnotherDevice5")
		                    );

		                    displayMessage = true;
                }
                catch (IllegalDeviceConfiguration ex)
                {
                    Logger.getInstance().log(40,
                            30,
                            exceptionMessages.getString("except_SetupFactory_connection_DP") + ex.getMessage());
            
                    msg2operator.append(exceptionMessages.getString("except_SetupFactory_connection_DP"));

                    displayMessage = true;
                }
			    }
			    else if(entry.getKey().equals("BottomPrinter") && isBottomPrinterSupported())
			    {
		                try
						{
		                    getBottomPrinter().setSerialPort(newSerialPort);
		                    getBottomPrinter().setOnline();
		                }catch(PortInUseException ex)
		                {               
		                    msg2operator.append(
		                              exceptionMessages.getString("except_SetupFactory_bottomPrinter")  +newSerialPort+
		                              exceptionMessages.getString("except_SetupFactory_useByAnotherDevice6")
		                    );

		                    displayMessage = true;
                }
                catch (IllegalDeviceConfiguration ex)
                {
                    Logger.getInstance().log(40,
                            30,
                            exceptionMessages.getString("except_SetupFactory_connection_BP") + ex.getMessage());
            
                    msg2operator.append(exceptionMessages.getString("except_SetupFactory_connection_BP"));

                    displayMessage = true;

                }

			    }

			}

			// All port and configuration errors from the loop go into one popup at the end.
			if(displayMessage)
			{
				showMessage(msg2operator.toString());
			}
}


/**
 * Invokes the named method on the setup data store via reflection and returns its result.
 * The first public method with that name whose parameters fit the arguments is used.
 * 
 * @return an Object representing the result of the query to the setup DB
 * @param args an array of Objects to pass as input parameters to the function
 * @param methodname the String name of the method to invoke on the setup DB
 */
private Object 
queryDataStore(String 
methodname , final Object[] args) 
	throws DataStoreException, 
	NotConfiguredException
{
    // Reflection dispatch takes the first public method of the store's class that has this name
    // and a fitting parameter count. With null or empty args only a zero-parameter method fits.
    // Renaming a store method breaks its callers here silently, at run time only.
    Logger.getInstance().captureTimingMsg("SetupFactory:queryDataStore:"+methodname);

	if(theDataStore!=null && theDataStore.connected())
	{
		try
		{
			Method method2invoke = null;
			Method[] all = theDataStore.getClass().getMethods();
			for (int i = 0; i < all.length; i++)
			{
				if (all[i].getName().equals(methodname))
				{
					boolean typesMatch = false;
					Class[] params = all[i].getParameterTypes();
					if (args == null || args.length == 0)
					{
						if (params.length == 0)
							typesMatch = true;
						else
							typesMatch = false;
					}
					else
					{
						if (args.length != params.length)
							typesMatch = false;
						else
						for (int j = 0; j < args.length; j++)
						{
							// A null argument is taken to fit any parameter type, so calls that
							// pass null still find their method.
							if (args[j] == null)
							{
								typesMatch = true;
							}
							else if (params[j].isInstance(args[j]))
							{
								typesMatch = true;
							}
							else
							{
								typesMatch = false;
							}
						}

					}

					if (typesMatch)
					{
						method2invoke = all[i];
						break;
					}

				}
			}

			// No method of that name and arity fits. This is reported as
			// UnsupportedOperationException, not DataStoreException, so callers'
			// DataStoreException handlers do not catch it.
			if (method2invoke == null)
			{
				throw new UnsupportedOperationException(exceptionMessages.getString("except_SetupFactory_noFindMethod")+methodname);
			}

			// Method.invoke accepts null args for a zero-parameter method, which is why callers
			// pass (Object[]) null.
			Object result = method2invoke.invoke(theDataStore, args);
		    Logger.getInstance().captureTimingMsg("SetupFactory:queryDataStore:done");
			return result;
		}
		catch(IllegalAccessException ex)
		{
			throw new UnsupportedOperationException(ex.getMessage());
		}
		catch(IllegalArgumentException ex) { throw new UnsupportedOperationException(ex.getMessage()); }
		catch(InvocationTargetException ex)
		{

            if (ex.getTargetException() instanceof DataStoreException)
			{
				DataStoreException dsException = (DataStoreException)ex.getTargetException();
				// a lost connection is retried once the data store is back
				if (dsException.type == 1)
				{
					// Type 1 marks a lost connection. The call is repeated by recursion only when
					// the store reports itself connected again; otherwise the original exception
					// is rethrown.
					if (isDataStoreAvailable())
						return queryDataStore(methodname, args);
					else
						throw dsException;
				}
				else
				{
					throw dsException;
				}
			}

			if (ex.getTargetException() instanceof NotConfiguredException)
			{
				throw (NotConfiguredException)ex.getTargetException();
			}

		    // Index errors inside the store reach callers as DataStoreException type 0, so they
		    // take the normal failure path.
		    if (ex.getTargetException() instanceof IndexOutOfBoundsException)
		    {
		    	throw new DataStoreException(0, "IndexOutOfBoundsException");
		    }

		    // Any other exception thrown by the store method is only logged, and the caller gets
		    // null. Callers that cast or dereference the result must allow for that.
		    Logger.getInstance().log(ex.getTargetException());
			return null;
		}
	}
	else
	{
		// Not connected is raised as type 1, the same type the retry path above treats as a lost
		// connection.
		throw((
			new DataStoreException(1, 
								   exceptionMessages.getString("except_SetupFactory_noSetupDB")
	                               )
			)
		);
	}
}

    /**
     * Returns whether the setup data store exists and is connected.
     * 
     * @return a boolean indicating whether the DataStore is connected
     */
private boolean 
isDataStoreAvailable()
{
    boolean dsAlive = false;
	
        if(theDataStore!=null)
                dsAlive = theDataStore.connected();

	return dsAlive;
}

/***********************************************************************
*
* Checks whether the given merchandising feature has an unexpired key.
* The feature number is a 1-based number.
*
* @param ndx the product feature number to check
*
* @return boolean whether or not the unit is authorized for the feature
***********************************************************************/
public boolean
isMerchandisingEnabled(int ndx)
{
    // Enabled means the expiry lookup returns a date. A feature with no key or an expired cached
    // date is disabled.
    if (getMerchandisingExpiry(ndx) == null)
        return false;
	else
		return true;
}

/***********************************************************************
*
* Gets the merchandising key required to enable the given feature.
*
* @param ndx the product feature number to check
*
* @return the String representation of the key
***********************************************************************/
public String
getMerchandisingKey(int ndx)
{
	String value;

	// Accepts feature numbers 1 through MAX_MERCHANDISING_KEY - 1, that is 1 to 15. Anything else
	// returns null.
	if (ndx > 0 && ndx < MAX_MERCHANDISING_KEY)
	{
		if (merchandisingKeys[ndx - 1] == null)
		{
			Vector dummyFeatures = new Vector();
			FeatureKeyManager fkm = new FeatureKeyManager();
			FeatureKey featureKey = new FeatureKey();
			// The key is derived from the primary MAC; the loop reads its first six entries.
			int[] testMAC = fkm.getPrimaryMacArray();

			// no key is generated for an all-zero MAC address
			int sumMAC = 0;
			for (int i = 0; i < 6; i++)
				sumMAC += testMAC[i];
			// An all-zero MAC gives a null key. Null is also the "not cached" mark, so the key is
			// generated again on the next call.
			if (sumMAC > 0)
				value = FeatureKey.generateSpecificKey(dummyFeatures, testMAC, ndx);
			else
				value = null;

			merchandisingKeys[ndx - 1] = value;
		}
		else
			value = merchandisingKeys[ndx - 1];
	}
	else
		value = null;

    return value;
}

/***********************************************************************
*
* Gets the description for the given product feature.
*
* @param ndx the product feature number to check
*
* @return the description of the product feature
***********************************************************************/
public String
getMerchandisingDescription(int ndx)
{
	String value;

	// ndx is 1-based and must be 1 to 16, because it is used as ndx - 1 without a range check. The
	// store's description is not cached here; only setMerchandisingEnabled() fills this slot.
	if(merchandisingDesc[ndx - 1] != null)
		value = merchandisingDesc[ndx - 1];
	else {

		// The description is looked up by the generated key, not by feature number.
		String key = getMerchandisingKey(ndx);
	
		if (theDataStore != null && theDataStore.connected())
		{
			try
			{
				Object[] parms = new Object[1];
					parms[0] = key;

				value = (String)queryDataStore("getMerchandisingDescription", parms);
			}
			catch(DataStoreException ex)
			{
				value = null;
			}
		}
		else
			value = null;
	}

	return value;
}

/***********************************************************************
*
* Gets the expiry date for the given product feature.
*
* @param ndx the product feature number to check
*
* @return the Date for the key expiration
***********************************************************************/
public Date
getMerchandisingExpiry(int ndx)
{
	Date value = null;
	
	if(merchandisingExpiry[ndx - 1] != null) {
		Date today = new Date();
        // A cached expiry is returned only while it lies in the future. Once passed, null is
        // returned and the feature counts as disabled.
        if(today.before(merchandisingExpiry[ndx-1]) == true) {
		           Logger.getInstance().log(50,
							40,
					"Merchandising license found in SF and expires on = "
					+ merchandisingExpiry[ndx-1].toString() );

		    return merchandisingExpiry[ndx - 1];
        }
        else
            return(null);
    }
	
    else {

    	String key = getMerchandisingKey(ndx);

		if (theDataStore != null && theDataStore.connected()) {
			try {
				Object[] parms = new Object[1];
					parms[0] = key;

				// The store's result is cached, so later calls skip the store and apply the date
				// check above.
				value = (Date)queryDataStore("getMerchandisingExpiry", parms);
				merchandisingExpiry[ndx - 1] = value;
			} catch (DataStoreException ex) {
				value = null;
			}

		} else
			value = null;

	}

    return value;
}

/***********************************************************************
*
* Saves the key for the given product feature to the database.
* The feature number is 1-based.
*
* @param feature the feature number to enable (1-based)
* @param key the product key from the customer
* @param expiry the number of days the product key is valid for
* @param desc a description based on the product that this key enables
***********************************************************************/
public void
setMerchandisingEnabled(int feature, String key, int expiry, String desc)
{
	// feature is 1-based, so feature 1 uses slot 0.
	int ndx = feature - 1;

    // With no connection nothing is stored and the caches are left unchanged.
    if (theDataStore != null && theDataStore.connected()) {
		try {
			// parms: method name, parm object array
					Object[] 
						parms = new Object[3];
					parms[0] = key;
					parms[1] = new Integer(expiry);
					parms[2] = desc;

			Boolean returnValue = (Boolean)queryDataStore("setMerchandisingKey", parms);

			merchandisingDesc[ndx] = desc;
			// Clearing the cached expiry makes the next getMerchandisingExpiry() read the new
			// key's date from the store.
			merchandisingExpiry[ndx] = null;	// to override keys
        }
        catch(DataStoreException ex) {
			// On failure both caches are cleared, so the next reads go to the store.
			merchandisingDesc[ndx] = null;
			merchandisingExpiry[ndx] = null;


        }
    }

}

/****************************************************************
 * Returns the flag to indicate whether accumulation to memory is required or not
 * 
 ****************************************************************/
public boolean getMemoryAccumulationIndicator() {
        return memoryAccumulationIndicator;
    }

/****************************************************************
 * Sets the flag to indicate whether or not the Accumulation is Required in this Application
 *
 ****************************************************************/
public void setMemoryAccumulationIndicator(boolean state) {
        memoryAccumulationIndicator=state;
    }

    /**
     * Returns the type of application that will be using this setup DB data on this scale,
     * via the SetupFactory.
     * 
     * @return a String representing the application type
     */
public String getApplicationType() {
        return applicationType;
    }

/****************************************************************
 * Sets the Application Type this scale will be used for.
 * 
 ****************************************************************/
public void setApplicationType(String app) {
        applicationType=app;
    }

    /**
     * Takes all serial devices offline.
     */
private void 
closeAllPorts()
{
	// Each device is reached through its lazy getter, so a device not created yet is created here
	// first.
	getLabelPrinter().setOffline();
	getLoadCell().setOffline();
	if (isDaygloPrinterSupported())
		getDaygloPrinter().setOffline();
	if (isBottomPrinterSupported())
		getBottomPrinter().setOffline();
	try
	{
	    // An indexer that is not configured is skipped; getIndexer() may also return null when the
	    // store is disconnected.
	    if (getIndexer()!=null)
			getIndexer().setOffline();
	}
	catch (NotConfiguredException ex)
	{
		// do nothing
	}
}

/**
 * Give a warning message to the user using a popup
 * @param message the String message to broadcast
 */
private void
showMessage(String message)
{
	UiEventSuite.getInstance().fireSwitchScreen(
			new ScreenControlEvent(this, "popup.message", message),
			"window.uc.controller");
}

    /**
     * Returns an array of top sellers defaults, read via TopSellersDefaults.
     * 
     * @return an array of NameValues
     */
public NameValue[][]
getTopSellersDefaults()
{
	// The defaults object is created on first use and shared by the Top Sellers getters below.
	if (topSellersDefs == null)
		topSellersDefs = new TopSellersDefaults();

	return topSellersDefs.getTopSellers(true);
}

/**
 * Returns the start hour for the top sellers report.
 *
 * @return an int representing the hour as specified by the top seller defaults
 * @see TopSellersDefaults
 */
public int
getTopSellersStartHour()
{
	if (topSellersDefs == null)
		topSellersDefs = new TopSellersDefaults();
	
	return topSellersDefs.getStartHour();
}

/**
 * Returns the refresh rate of the top sellers report.
 *
 * @return an int representing the refresh rate as specified by the top seller defaults
 * @see TopSellersDefaults
 */
public int
getTopSellersRefreshRate()
{
	if (topSellersDefs == null)
		topSellersDefs = new TopSellersDefaults();

	return topSellersDefs.getRefreshRate();
}

/**
 * Returns the refresh window of the top sellers report.
 */
public int
getTopSellersRefreshWindow()
{
	if (topSellersDefs == null)
		topSellersDefs = new TopSellersDefaults();
	
	return topSellersDefs.getRefreshWindow();
}
	
	/**
	 * Splits on "_" and skips empty tokens, so "a__b" counts as two parts. Four parts give
	 * identifier, major and minor, with the fourth ignored; two parts give major and minor. Any
	 * other count returns null. For example, "db_2_7_15" gives major "2" and minor "7".
	 */
	private HashMap 
	    getMajorMinor(String 
	        verStr
	    )
	{
		HashMap 
			VerMap = new HashMap();
		StringTokenizer 
			verStrTok = new StringTokenizer(verStr, "_", false);

		if(verStrTok.countTokens() == 4) {
			try {
				String 
					identifierToken = verStrTok.nextToken();
				VerMap.put("identifierToken", identifierToken);
				String 
					majorVer = verStrTok.nextToken();
				VerMap.put("majorVer", majorVer);
				String 
					minorVer = verStrTok.nextToken();
				VerMap.put("minorVer", minorVer);
			}
			catch(NoSuchElementException 
	            nsee) { VerMap = null; }
		}
		else if(verStrTok.countTokens() == 2) {
			// A two-part string has no identifier, so a fixed one is stored in its place.
			VerMap.put("identifierToken", "appsupporteddb");
			String 
				majorVer = verStrTok.nextToken();
			VerMap.put("majorVer", majorVer);
			String 
				minorVer = verStrTok.nextToken();
			VerMap.put("minorVer", minorVer);
		}
		else
			VerMap = null;

		return VerMap;
	}

    /**
     * Sets the simulated loadcell  flag.
     * 
     * @param  flag   true = simulated otherwise the real loadcell       
     */
    public void setLoadCellSimulated(boolean flag)
    {
        isLoadCellSimulated = flag;
    }

    /**
     * Returns the simulated load cell indicator flag. 
     * 
     * @return  boolean flag for simulated loadcell
     */
    public boolean isLoadCellSimulated()
    {
        return isLoadCellSimulated;
    }

    public void deleteFormat(int number) {
       try
        {
            // Nothing is deleted when the store is absent or disconnected, and no error is
            // reported. Store errors are logged, not thrown.
            if (theDataStore != null && theDataStore.connected())
            {
                Object[] args = new Object[1];
                args[0] = new Integer(number);
                queryDataStore("deleteFormat", args);
        }
        }
        catch(DataStoreException exc)
        {
            Logger.getInstance().log(10,
                    40,
                    loggingMessages.getString("logger_SetupFactory_errorRetrievingCalibrationLogData")+exc);
            return ;
        }

    }
        public void deleteStock(int number) {
       try
        {
            // Stock deletion is only attempted while connected. The modification log entry follows
            // a successful delete.
            if (theDataStore != null && theDataStore.connected())
            {
                Object[] args = new Object[1];
                args[0] = new Integer(number);
                queryDataStore("deleteStock", args);
        Object[] LoggerArgs = {
                new String("ScaleApp"),
                new String("delete"),
                new String("Delete Stock")
        };
        queryDataStore("log_modification", LoggerArgs);
        }
        }
        catch(DataStoreException exc)
        {
            Logger.getInstance().log(10,
                    40,
                    loggingMessages.getString("logger_SetupFactory_errorRetrievingCalibrationLogData")+exc);
            return ;
        }

    }


}
