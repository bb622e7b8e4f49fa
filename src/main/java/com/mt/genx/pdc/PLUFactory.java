/*
 * Serves PLU, department, graphic, COOL, cutting-test, net-weight, transaction and version lookups
 * from one of two item datastores, and builds the PLU objects the scale works with, through a
 * single shared instance. The constructor loads both datastore classes by name, makes the first
 * one that reports connected current, and starts DataConnectionObserver, which checks once a
 * minute and moves back to the primary store when it is connected again. Data calls go through
 * queryDataStore, which finds a datastore method by name and argument count, and invokeQuery,
 * which calls it and on a type 1 DataStoreException switches to the other store and retries.
 * currentDatastore is shared between those calls and the observer thread, and changes made after
 * construction are published through propogateDatabaseStatus. The current PLU is set by createPLU
 * or createPreliminaryPLU, re-initialised by initializePLU, bound to the indexer by setupIndexer
 * and cleared by cleanupPLU.
 */
package com.mt.genx.pdc;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.dmc.DepartmentData;
import com.mt.genx.dmc.GradeData;
import com.mt.genx.dmc.GraphicData;
import com.mt.genx.dmc.NameValue;
import com.mt.genx.dmc.NameValueParser;
import com.mt.genx.dmc.NotConfiguredException;
import com.mt.genx.dmc.PLUDataMap;
import com.mt.genx.dmc.item.ItemDataStoreOperations;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.plupkg.ByCountPLU;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.ForcedDataEntryException;
import com.mt.genx.pdc.plupkg.GotoManualModeException;
import com.mt.genx.pdc.plupkg.Grade;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.PLUCreationException;
import com.mt.genx.pdc.plupkg.PrePackPLU;
import com.mt.genx.pdc.plupkg.ProcessPLU;
import com.mt.genx.pdc.plupkg.StdPackPLU;
import com.mt.genx.pdc.setuppkg.Macro;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.NamedMap;
import com.mt.genx.util.OrderedTreeMap;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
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

/**
 * Extends DataFactory and overrides its getDBIndicatorMessage; create stores the one instance in
 * thePLUFactory and getInstance hands it out.
 */
public class PLUFactory extends DataFactory
{
    /**
     * The locale is read once, when the class is loaded, so these bundles and the status strings
     * built from them keep that locale for the life of the process even if the current locale
     * changes later.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle PLUMessages = ResourceBundle.getBundle("rbPLUPCScale", currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
    private static ResourceBundle netwgtMessages = ResourceBundle.getBundle("rbNetwgtVariance", currentLocale);
    
    
    /**
     * These three strings are what getDBIndicatorMessage returns and what DataConnectionObserver
     * compares with equals, so the bundle must give them distinct texts for the observer to tell
     * the states apart.
     */
    public static final String PRIMARY_ONLINE = PLUMessages.getString("string_PLUFactory_primaryDBOnline");
    public static final String SECONDARY_ONLINE = PLUMessages.getString("string_PLUFactory_secondaryDBOnline");
    public static final String OFFLINE = PLUMessages.getString("string_PLUFactory_noDBAvail");
    /**
     * Internal marker, not a display text: testForValidPluData throws InvalidDataException with
     * exactly this message, and createPreliminaryPLU compares the message with it to choose the
     * localized tare-exceeds-capacity text.
     */
    private static final String TARE_TOO_BIG = "PLU Tare Value";
    
    /**
     * Keys under which createPreliminaryPLU adds the constructed PLU, and for process PLUs the
     * list of process steps, to the record map it returns.
     */
    public static final String PLU_THEPLU_KEY = "thePLU";
    public static final String PROCESS_STEP_KEY = "thePROCESS";
    
    /**
     * Sleep between observer checks in milliseconds; 60000 ms gives one check a minute.
     */
    public final int DELTA_BETWEEN_DATASTORE_CHECKUPS = 60000;
    /**
     * DataConnectionObserver loops while this is true; shutDown clears it, and the thread then
     * ends after its current sleep and one last check.
     */
    boolean datastoreCheckupThreadRunning = false;
    
    /**
     * The PLU being worked on; replaced by createPLU and createPreliminaryPLU, re-initialised in
     * place by initializePLU(PLUDataMap) and set to null by cleanupPLU. createVerifyPLU never
     * touches it.
     */
    private PLU theCurrentPLU;
    
    /**
     * Both stores are created in the constructor and never replaced; currentDatastore points at
     * one of them, or is null when none is in use, and queryDataStore sends every call to it.
     */
    private ItemDataStoreOperations thePrimaryPLUDataStore = null;
    private ItemDataStoreOperations theSecondaryPLUDataStore = null;
    private ItemDataStoreOperations currentDatastore = null;
    /**
     * Set once by create; getInstance throws until then.
     */
    private static PLUFactory thePLUFactory = null;
    
    /**
     * Version table from getItemDBVersion, fetched on the first validateItemDBVersion that reaches
     * the datastore and reused on later calls without asking again.
     */
    private HashMap theVersion = null;
    /**
     * Each of these maps holds the identifierToken, majorVer and minorVer parsed by
     * getItemMajorMinor; validateItemDBVersion fills them and validateMajorMinor compares
     * dbMajorMinorMap with AppSupportedMajorMinorMap, so both must be set before that comparison
     * runs.
     */
    private HashMap AppSupportedMajorMinorMap = new  HashMap();
    private HashMap AppMajorMinorMap = new  HashMap();
    private HashMap dbMajorMinorMap = new HashMap();
    private HashMap tmpHashMap = new HashMap();
    
    /**
     * Both datastore classes must be loadable, have a public no-argument constructor and implement
     * ItemDataStoreOperations; a failure to load or instantiate propagates out and create then
     * leaves no instance.
     */
    public PLUFactory(java.util.Properties properties) throws java.lang.ClassNotFoundException, java.lang.IllegalAccessException, java.lang.InstantiationException
    {
        // The property gives a class-name prefix to which ItemDataStore is appended; with the
        // property absent the default prefix ending in Primary yields a class named
        // PrimaryItemDataStore in the same package.
        String primaryClassName = properties.getProperty("PLUPrimaryDB", "com.mt.genx.dmc.item.Primary") + "ItemDataStore";
        String secondaryClassName = properties.getProperty("PLUSecondaryDB", "com.mt.genx.dmc.item.Secondary") + "ItemDataStore";
        
        // The primary store becomes current only if it reports connected right after creation;
        // otherwise currentDatastore stays null for the secondary check.
        thePrimaryPLUDataStore = (ItemDataStoreOperations)Class.forName(primaryClassName).newInstance();
        if (thePrimaryPLUDataStore.connected())
            currentDatastore = thePrimaryPLUDataStore;
        
        // The secondary store is created even when the primary is connected, so nextDataStore and
        // the observer have a store to switch to later.
        theSecondaryPLUDataStore = (ItemDataStoreOperations)Class.forName(secondaryClassName).newInstance();
        if ((currentDatastore == null) && theSecondaryPLUDataStore.connected())
            currentDatastore = theSecondaryPLUDataStore;
        
        // The flag is set before the thread starts so its loop condition already holds on the
        // first test; the thread is started on every construction whether or not a store is
        // connected.
        datastoreCheckupThreadRunning = true;
        Thread observerThread = new Thread(new DataConnectionObserver(DELTA_BETWEEN_DATASTORE_CHECKUPS));
        observerThread.setName("DataConnectionObserver");
        observerThread.start();
    }
    
    /**
     * Throws an unchecked NullPointerException with a localized message if create has not yet run.
     */
    public static PLUFactory getInstance()
    {
        if (thePLUFactory == null)
            throw new NullPointerException(exceptionMessages.getString("except_PLUFactory_factoryNotCreated"));
        return thePLUFactory;
    }
    
    /**
     * Resolves methodname on the current store's class and passes the call to invokeQuery.
     * Matching is by name and parameter count only: a null args array counts as zero parameters,
     * and when several public methods share the name and count, the first one that getMethods
     * lists is taken, so the argument types must fit that one.
     */
    private Object queryDataStore(String methodname, Object[] args) throws DataStoreException
    {
        // Find the method that corresponds to methodname.
        
        if (currentDatastore == null)
            nextDataStore();
        
        // nextDataStore cannot pick a store when the current one is null: it only logs, publishes
        // the offline status and returns false. Recovery from a null store therefore comes from
        // DataConnectionObserver, and until then every query fails here with a type 1
        // DataStoreException.
        if (currentDatastore == null)
            throw new DataStoreException(1,
            exceptionMessages.getString("except_PLUFactory_noDBAvail"));
        
        Method method2invoke = null;
        Object result = null;
        // getMethods returns public methods only, inherited ones included, so a datastore method
        // must be public to be found.
        Method[] all = currentDatastore.getClass().getMethods();
        for (int i = 0; i < all.length; i++)
        {
            if (all[i].getName().equals(methodname) && all[i].getParameterCount() == (args == null ? 0 : args.length))
            {
                method2invoke = all[i];
                break;
            }
        }
        
        // An unknown method name or argument count fails with an unchecked
        // UnsupportedOperationException rather than a DataStoreException, so callers that catch
        // only DataStoreException let it pass.
        if (method2invoke == null)
        {
            // there was no method corresponding to method name - throw back an exception
            throw new UnsupportedOperationException(
                    exceptionMessages.getString("except_PLUFactory_noFindMethod") + methodname);
        }
        result = invokeQuery(method2invoke, args);
        method2invoke = null;
        all = null;
        args = null;
        return result;
    }
    
    /***
     * invokeQuery - invokes the method on the current datastore. On a critical
     * datastore error it switches to the other datastore and retries, up to 10 times.
     */
    
    private Object invokeQuery(Method method2invoke, Object[] args) throws DataStoreException
    {
        // Each pass invokes on whatever currentDatastore is at that moment. Only a type 1
        // DataStoreException followed by a successful nextDataStore leads to another pass, so the
        // stores alternate: a type 1 failure on the primary with the secondary connected retries
        // on the secondary, and a type 1 failure there goes back to the primary if it is
        // connected. After the tenth such switch the loop ends and the last exception is thrown.
        int retryCount = 0;
        // Holds the last caught DataStoreException; the loop only ends after ten caught type 1
        // failures, so this default is always replaced before the final throw uses it.
        DataStoreException dsException = new DataStoreException();
        while (retryCount < 10)
        {
            try
            {
                // this is what can throw InvocationTargetException
                Object result = method2invoke.invoke(currentDatastore, args);
                method2invoke = null;
                args = null;
                return result;
            }
            catch (IllegalAccessException ex)
            {
                // Reflection failures, such as an inaccessible method or arguments that do not
                // match its parameter types, are reported as unchecked
                // UnsupportedOperationException without a retry.
                throw new UnsupportedOperationException(ex.getMessage());
            }
            catch (IllegalArgumentException ex)
            {
                throw new UnsupportedOperationException(ex.getMessage());
            }
            catch (java.lang.reflect.InvocationTargetException ex)
            {
                // InvocationTargetException
                if (ex.getTargetException() instanceof DataStoreException)
                {
                    // DataStoreException
                    dsException = (DataStoreException)ex.getTargetException();
                    // Type 1 is the only DataStoreException type that causes a switch; any other
                    // type goes straight to the caller, and a type 1 with no connected alternative
                    // is rethrown after nextDataStore has set the current store to null.
                    if (dsException.type == 1)
                    {
                        if (!nextDataStore())
                            throw dsException;
                        else
                            retryCount++;
                    }
                    else
                        throw dsException;
                }
                else
                {
                    // InvocationTargetException
                    ex.getTargetException().printStackTrace();
                    // Any other exception from the datastore has its stack trace printed and comes
                    // back as IllegalStateException carrying only its message, without a retry.
                    throw new IllegalStateException(ex.getTargetException().getMessage());
                }
            }
        }
        // the only way to get here is if we tried 10 times
        throw dsException;
    }
    
    /***
     * propogateDatabaseStatus - fires a property change event with the current database status.
     */
    
    private void propogateDatabaseStatus()
    {
        // Publishes the store in use as a system.status.msg property change with a null old value;
        // a current store that is neither of the two known stores is reported the same as none.
        String message;
        if (currentDatastore != null)
        {
            if (currentDatastore.equals(thePrimaryPLUDataStore))
                message = PRIMARY_ONLINE;
            else if (currentDatastore.equals(theSecondaryPLUDataStore))
                message = SECONDARY_ONLINE;
            else message = OFFLINE;
        }
        else
            message = OFFLINE;
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,"system.status.msg", null, message));
    }
    
    /**
     * Switches to the other store only if it reports connected, and then returns true; in every
     * other case, including a null current store or the other store being down, currentDatastore
     * becomes null, the offline status is published and false is returned. The store that just
     * failed is never retried here, and each outcome is logged with the time taken.
     */
    private boolean nextDataStore()
    {
        Logger.getInstance().log(50, 40,"entering PLUFactory: nextDataStore (db = " + currentDatastore + ")");
        long timestamp = System.currentTimeMillis();
        if (currentDatastore != null && currentDatastore.equals(thePrimaryPLUDataStore))
        {
            if (theSecondaryPLUDataStore != null && theSecondaryPLUDataStore.connected())
            {
                currentDatastore = theSecondaryPLUDataStore;
                propogateDatabaseStatus();
                Logger.getInstance().captureTimingMsg("returning Secondary from nextDataStore: " + (System.currentTimeMillis() - timestamp) + "ms.");
                return true;
            }
        }
        else if (currentDatastore != null && currentDatastore.equals(theSecondaryPLUDataStore))
        {
            if (thePrimaryPLUDataStore != null && thePrimaryPLUDataStore.connected())
            {
                currentDatastore = thePrimaryPLUDataStore;
                propogateDatabaseStatus();
                Logger.getInstance().captureTimingMsg("returning Primary from nextDataStore: " + (System.currentTimeMillis() - timestamp) + "ms.");
                return true;
            }
        }
        currentDatastore = null;
        propogateDatabaseStatus();
        Logger.getInstance().captureTimingMsg("returning currentDatastore is null from nextDataStore: " + (System.currentTimeMillis() - timestamp) + "ms.");
        return false;
    }
    
    /**
     * Only the first call builds the instance; later calls keep it and ignore their properties. If
     * the constructor throws, thePLUFactory stays null and a later call can try again.
     */
    public static void create(java.util.Properties properties) throws java.lang.InstantiationException, java.lang.IllegalAccessException, java.lang.ClassNotFoundException
    {
        if (thePLUFactory == null)
            synchronized (PLUFactory.class)
            {
                thePLUFactory = new PLUFactory(properties);
            }
    }
    
    /**
     * The indexer is reset and the PLU cleaned up only when the PLU was initialized; theCurrentPLU
     * is dropped either way, so getCurrentPLU returns null until a new PLU is created.
     */
    public void cleanupPLU()
    {
        Indexer tIndexer = null;
        
        if (theCurrentPLU != null)
        {
            if (theCurrentPLU.isInitialized())
            {
                try
                {
                    if (SetupFactory.getInstance().isIndexerConfigured())
                        SetupFactory.getInstance().getIndexer().reset();
                    
                }
                catch (NotConfiguredException notHere) // should not happen since isIndexerConfigured is checked first
                {}
                theCurrentPLU.cleanup();
            }
            theCurrentPLU = null;
        }
    }
    
    /**
     * Expects theCurrentPLU to be non-null, which every caller in this class ensures. With an
     * indexer configured the PLU is told to use it and the indexer is given the PLU; otherwise,
     * including when SetupFactory throws NotConfiguredException, the PLU is told to ignore the
     * indexer.
     */
    private void setupIndexer()
    {
        try
        {
            if (SetupFactory.getInstance().isIndexerConfigured())
            {
                theCurrentPLU.ignoreIndexer(false);
                SetupFactory.getInstance().getIndexer().setCurrentPLU(theCurrentPLU);
            }
            else
            {
                theCurrentPLU.ignoreIndexer(true);
            }
        }
        catch (NotConfiguredException ex)
        {
            // Thrown if indexer is not configured/connected
            // In this case we are good to go.  No need to throw any other exception
            
            theCurrentPLU.ignoreIndexer(true);
        }
    }
    
    /**
     * Converts each GradeData into a Grade with the same number and name, keeping the datastore's
     * order; an empty result gives an empty list.
     */
    public List getAllGrades() throws DataStoreException
    {
        GradeData[] all = (GradeData[])queryDataStore("getAllGrades", null);
        ArrayList list = new ArrayList(all.length);
        for (int i = 0; i < all.length; i++)
        {
            Grade grade = new Grade(all[i].number, all[i].name);
            list.add(grade);
        }
        return list;
    }
    
    /**
     * The range and department go to the datastore as boxed integers, and the int array comes back
     * unchanged.
     */
    public int[] getPLUsWithinRange(int start, int end, int dept) throws DataStoreException
    {
        Object[] params = new Object[]{new Integer(start), new Integer(end), new Integer(dept)};
        return (int[])queryDataStore("getPLUsWithinRange", params);
        
    }
    
    
    /**
     * Stores the test under this scale's local ID, then writes a modification log entry; the log
     * call runs only after the update succeeded, and if it fails the update stays stored while the
     * caller still gets the exception.
     */
    public void saveCuttingTest(Map cuttingTest) throws DataStoreException
    {
        NameValue[] array = NameValueParser.map2nameValue(cuttingTest);
        Object[] params = new Object[]{array, SetupFactory.getInstance().getLocalID()};
        queryDataStore("updateCuttingTest", params);
        
        Object[] LoggerArgs = new Object[]{ new String("ScaleApp"), new String("Update"), new String("Update Cutting Test")};
        queryDataStore("log_modification", LoggerArgs);
    }
    
    /**
     * Starting and stopping are keyed by this scale's local ID, and getCurrentCuttingTest reads
     * the active test back with the same ID.
     */
    public void startCuttingTest(int cuttingTest) throws DataStoreException
    {
        Object[] params = new Object[]{new Integer(cuttingTest), SetupFactory.getInstance().getLocalID()};
        queryDataStore("startCuttingTest", params);
    }
    
    public void stopCuttingTest() throws DataStoreException
    {
        Object[] params = new Object[]{SetupFactory.getInstance().getLocalID()};
        queryDataStore("stopCuttingTest", params);
    }
    
    /**
     * Keys each test map by its testnumber value, so two records with the same number leave only
     * the later one. A DataStoreException is turned into an unchecked NullPointerException with a
     * localized message.
     */
    public Map getAllCuttingTests()
    {
        try
        {
            Object[] params = new Object[]{SetupFactory.getInstance().getLocalID()};
            NameValue[][] tests = (NameValue[][])queryDataStore("getAllCuttingTests", params);
            
            // the testnumber is an int that the primary db automatically increments, and so should
            // be unique. Make it the key.
            
            Map alltests = new HashMap(tests.length);
            for (int i = 0; i < tests.length; i++)
            {
                Map map = (Map)NameValueParser.nameValue2Map(tests[i]);
                alltests.put(map.get("testnumber"), map);
            }
            return alltests;
        }
        catch (DataStoreException ex)
        {
            throw new NullPointerException(exceptionMessages.getString("except_PLUFactory_noCuttingTests"));
        }
    }
    
    
    /**
     * Writes this scale's net-weight samples as a CSV file in the backup folder under the working
     * directory: a title line, a column header, then one line per sample. Failures are not thrown
     * to the caller; they close the stream and at most end up in the log.
     */
    public void getAllNetWgtTests()
    {
        // get scale setup department info
        Department dept = SetupFactory.getInstance().getCurrentDepartment();
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // The store number is fixed at 1 and appears in both the file name and the title line.
        Integer storeNumber = 1;
        
        String timestr = "";
        String datestr = "";
        String filename = "";
        String newfilename = "";
        String header  = "";
        String header1 = "";
        FileOutputStream outStream = null;
        
        timestr  = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(cal.getTime());
        datestr  = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(cal.getTime());
        // The name is the store number, the medium date and the short time; colons, as in a time
        // such as 3:07, become underscores in newfilename, since a colon is not allowed in file
        // names on some platforms.
        filename = storeNumber.toString() + "-" + datestr + "_" + timestr + ".csv";
        newfilename = filename.replace(':','_');
        
        // The department is written through its toString.
        header  = "Date: " + datestr + "  Time: " + timestr + "  " + dept + "  Store # " + storeNumber.toString() + "\r\n";
        header1 = "StoreNumber,SampleTimeStamp,SampleDateTime,DeptNumber,PLUNumber,PLUDescription,PLUNetWgt,NumberSamples,SampleNumber,ContainerWgt,SampleWgt\r\n";
        
        try
        {
            try
            {
                // Output the net weight test file to the backup directory
                File outFileName = new File(System.getProperty("user.dir") + System.getProperty("file.separator")
                        + "backup" + System.getProperty("file.separator") + newfilename);
                // Creates the backup folder if needed. An existing file with the same name is
                // deleted first; a failed delete is only logged, and opening the stream below
                // still overwrites the file.
                outFileName.getParentFile().mkdirs();
                if ((outFileName.isFile()) && (!outFileName.delete()))
                    Logger.getInstance().log(50, 40,
                            netwgtMessages.getString("out_NetwgtTests_noDeleteImageFile")+outFileName);
                outStream = new FileOutputStream(outFileName);
                // getBytes uses the platform's default charset for every line written.
                byte[] outputData = header.getBytes();
                outStream.write(outputData);
                outputData = header1.getBytes();
                outStream.write(outputData);
                
                try
                {
                    Object[] params = new Object[]{SetupFactory.getInstance().getLocalID()};
                    NameValue[][] tests = (NameValue[][])queryDataStore("getAllNetWgtTests", params);
                    
                    for (int i = 0; i < tests.length; i++)
                    {
                        Map map = (Map)NameValueParser.nameValue2Map(tests[i]);
                        // Column order matches header1. A sample missing any of these keys throws
                        // NullPointerException at toString, which the catch below handles by
                        // closing the stream, so the file keeps the lines written before it.
                        String dataline = map.get("storeNumber").toString() + "," + map.get("sampleTimeStamp").toString() + "," + map.get("sampleDateTime").toString() + "," + map.get("deptNumber").toString() + "," + map.get("pluNumber").toString() + "," + map.get("pluDescription").toString() + "," + map.get("pluNetWgt").toString() + "," + map.get("numberSamples").toString() + "," + map.get("sampleNumber").toString() + "," + map.get("containerWgt").toString() + "," + map.get("sampleWgt").toString() + "\r\n";
                        outputData = dataline.getBytes();
                        outStream.write(outputData);
                    }
                }
                catch (DataStoreException ex)
                {
                    // This NullPointerException is caught by the catch just below, which closes
                    // the stream without logging, so a datastore failure leaves a file holding
                    // only the two header lines.
                    throw new NullPointerException(netwgtMessages.getString("except_PLUFactory_noNetWgtTests"));
                }
                
                outStream.close();
            }
            catch (Exception e)
            {
                if (outStream != null)
                    outStream.close();
            }
            finally
            {
                if (outStream != null)
                    outStream.close();
            }
        }
        catch (Exception e)
        {
            // Receives exceptions thrown while closing the stream in the handlers above and logs
            // them instead of passing them to the caller.
            Logger.getInstance().log(50, 40,netwgtMessages.getString("out_NetwgtTests_exception")+e);
        }
        
    }
    
    
    /**
     * Returns the active test for this scale as a map, or null after logging when the datastore
     * call fails.
     */
    public Map getCurrentCuttingTest()
    {
        try
        {
            Object[] params = new Object[]{SetupFactory.getInstance().getLocalID()};
            NameValue[] data = (NameValue[])queryDataStore("getActiveCuttingTest", params);
            return NameValueParser.nameValue2Map(data);
        }
        catch (DataStoreException ex)
        {
            Logger.getInstance().log(ex);
        }
        return null;
    }
    
    /**
     * Departments come back sorted by number in a TreeMap. When there are none, or the query
     * fails, the map holds one placeholder under key -1 whose department number is 0, so callers
     * get at least one entry.
     */
    public Map getAllDepartments()
    {
        try
        {
            // we never use a store number other than 1
            Object[] params = new Object[]{new Integer(1)};
            DepartmentData[] all = (
                    DepartmentData[])queryDataStore("getAllDepartments", params);
            Map departments = new TreeMap();
            for (int i = 0; i < all.length; i++)
            {
                DepartmentData current = all[i];
                departments.put(
                        new Integer(current.number),
                        new Department(current.name, current.address, current.upc, current.number));
            }
            if (departments.size() <= 0)
            {
                departments.put(new Integer(-1), new Department("None Available", "None Available", "None Available", 0));
            }
            return departments;
        }
        catch (DataStoreException ex)
        {
            Map departments = new HashMap(1);
            departments.put(new Integer(-1), new Department("None Available", "None Available", "None Available", 0));
            return departments;
        }
    }
    
    /**
     * Satellite graphics keyed by number, with a None entry under -1 added after the records, so a
     * record numbered -1 would be replaced by it; a datastore failure gives a map holding only
     * that entry.
     */
    public Map getAllSatelliteGraphics()
    {
        try
        {
            GraphicData[] all = (GraphicData[])queryDataStore("getAllSatelliteGraphics", null);
            OrderedTreeMap map = new OrderedTreeMap();
            for (int i = 0; i < all.length; i++)
            {
                GraphicData current = all[i];
                map.put(new Integer(current.number), new Graphic(current.number, current.name, current.data));
            }
            map.put(new Integer(-1), new Graphic(-1, "None", null, false));
            return map;
        }
        catch (DataStoreException ex)
        {
            Map map = new HashMap(1);
            map.put(new Integer(-1), new Graphic(-1, "None", null, false));
            return map;
        }
    }
    
    /**
     * getAllGraphics - the keys into this map are the image numbers.
     * Elements are Graphic objects.
     * @return a map filled with graphic information that is ready for use by any of the
     * label types used to support a Graphic Data element.
     */
    public Map getAllGraphics()
    {
        // Works like getAllSatelliteGraphics but reads linked graphics and puts the None entry
        // under 0 instead of -1, so a record numbered 0 from the datastore would be replaced by
        // it.
        try
        {
            GraphicData[] all = (GraphicData[])queryDataStore("getAllLinkedGraphics", null);
            OrderedTreeMap map = new OrderedTreeMap();
            for (int i = 0; i < all.length; i++)
            {
                GraphicData current = all[i];
                map.put(new Integer(current.number), new Graphic(current.number, current.name, current.data));
            }
            map.put(new Integer(0), new Graphic(0, "None", null, false));
            return map;
        }
        catch (DataStoreException ex)
        {
            Map map = new HashMap(1);
            map.put(new Integer(0), new Graphic(0, "None", null, false));
            return map;
        }
    }
    
    /**
     * On a DataStoreException the result is a Graphic built from the number alone, so callers get
     * an object rather than an exception.
     */
    public Graphic getGraphic(int number)
    {
        try
        {
            Integer[] args = new Integer[]{new Integer(number)};
            GraphicData data = (GraphicData)queryDataStore("getLinkedGraphic", args);
            return new Graphic(data.number, data.name, data.data);
        }
        catch (DataStoreException ex)
        {
            return new Graphic(number);
        }
    }
    
    /**
     * getExtraText -- gets the extra text, based upon the text number.
     * @throws an InvalidExtraTextNumberException when no extra text exists, or when
     * an error in retrieving the information occurs because the datastore is currently
     * unavailable.
     */
    
    public String getExtraText(int number) throws InvalidExtraTextNumberException
    {
        // Number 0 returns an empty string without any query. For a failed lookup the message gets
        // the no-datastore suffix when the error is type 1 and a plain period otherwise.
        if (number != 0)
        {
            try
            {
                Integer[] args = new Integer[] {new Integer(number)};
                return (String)queryDataStore("getExtraText", args);
            }
            catch (DataStoreException ex)
            {
                String message = exceptionMessages.getString("except_PLUFactory_noFindExtraText");
                if (ex.type == 1)
                    message = message + exceptionMessages.getString("except_PLUFactory_noDataStore");
                else
                    message = message + ".";
                throw new InvalidExtraTextNumberException(message);
            }
        }
        return new String("");
    }
    /**
     * The COOL lookups below cache their results, so the same information
     * is not looked up multiple times from the datastore.
     */
    
    // this cache is just for the pre-cool cached UI elements present on plu1.
    private CoolStringCache _preCoolCache = null;
    
    /**
     * Creates the cache on first use. Later calls with the same plu, dept and store return the
     * stored text without a query, and a failed lookup yields an empty string.
     */
    public String getPreCOOLText(int plu, int dept, int store)
    {
        if (_preCoolCache == null)
        {
            _preCoolCache = new CoolStringCache("getPreCOOLText");
        }
        return _preCoolCache.getString(plu, dept, store);
    }
    
    // this cache is just for most recently used cool elements present on plu1.
    private CoolStringCache _mruCache = null;
    
    /**
     * Setting cachePlu to -1 makes the stored key differ, so each call queries the datastore again
     * unless plu is itself -1 with the same dept and store.
     */
    public String getMRUCOOLText(int plu, int dept, int store)
    {
        if (_mruCache == null)
        {
            _mruCache = new CoolStringCache("getMRUCOOLText");
        }
        _mruCache.cachePlu = -1;
        return _mruCache.getString(plu, dept, store);
    }
    
    private CoolStringArrayCache _defCool = null;
    
    /**
     * Cached like the other COOL lookups: repeated calls with an unchanged plu, dept and store
     * reuse the array, and a failed lookup gives an empty array.
     */
    public String[] getPreconfiguredCool(int plu, int dept, int store)
    {
        if (_defCool == null)
        {
            _defCool = new CoolStringArrayCache("getPreconfiguredCool");
        }
        return _defCool.getStringArray(plu, dept, store);
    }
    
    // this cache is for COOL keywords present on plu1
    private CoolStringArrayCache _coolKeys = null;
    
    /**
     * Same caching as getPreconfiguredCool, with its own cache so the results of different lookups
     * never mix.
     */
    public String[] getCoolKeywords(int plu, int dept, int store)
    {
        if (_coolKeys == null)
        {
            _coolKeys = new CoolStringArrayCache("getCoolKeywords");
        }
        return _coolKeys.getStringArray(plu, dept, store);
    }
    
    // this cache is for COOL countries of orgin present on plu1
    private CoolStringArrayCache _coolCtry = null;
    
    /**
     * Same caching as getPreconfiguredCool, with a separate cache for the country lookup.
     */
    public String[] getCoolCountries(int plu, int dept, int store)
    {
        if (_coolCtry == null)
        {
            _coolCtry = new CoolStringArrayCache("getCoolCountries");
        }
        return _coolCtry.getStringArray(plu, dept, store);
    }
    
    // this cache is for mru_cool_traking numbers present on plu1
    private CoolStringArrayCache _coolTracking = null;
    
    /**
     * Like getMRUCOOLText, resetting cachePlu forces a fresh query on each call.
     */
    public String[] getMRUTracking(int plu, int dept, int store)
    {
        if (_coolTracking == null)
        {
            _coolTracking = new CoolStringArrayCache("getMRUTracking");
        }
        _coolTracking.cachePlu = -1;
        return _coolTracking.getStringArray(plu, dept, store);
    }
    
    
    // this is a base class for the cool element caches.
    private class CoolCache
    {
        /**
         * Key of the cached lookup. cacheStore starts at -1 while cachePlu and cacheDept start at
         * 0, so the first call queries unless it asks for plu 0, dept 0 and store -1.
         */
        int cachePlu;
        int cacheDept;
        int cacheStore;
        
        /**
         * A failed lookup caches null too, so later calls with the same key get null without
         * another query; the subclasses turn it into an empty value.
         */
        Object cacheObject = null;
        String cacheField;
        
        CoolCache(String field)
        {
            cacheStore = -1;
            cacheField = field;
        }
        
        /**
         * The key fields are updated before the query, so even a failed query counts as done for
         * that key.
         */
        public Object getCoolObject(int plu, int dept, int store)
        {
            if ((cachePlu != plu) || (cacheDept != dept) || (cacheStore != store))
            {
                cachePlu = plu;
                cacheDept = dept;
                cacheStore = store;
                cacheObject = (Object)getCoolObject(plu, dept, store, cacheField);
            }
            return cacheObject;
        }
        
        /**
         * Arguments go to the datastore as store, dept, plu, the reverse of this method's
         * parameter order. The call goes through getInstance, so the factory must have been
         * created, and a DataStoreException becomes null.
         */
        private Object getCoolObject(int plu, int dept, int store, String field)
        {
            try
            {
                Integer[] args = new Integer[] {new Integer(store), new Integer(dept), new Integer(plu)};
                return ((Object)(PLUFactory.getInstance().queryDataStore(field, args)));
            }
            catch (DataStoreException ex)
            {
                return null;
            }
        }
    }
    
    /**
     * Turns a missing or failed COOL text into an empty string.
     */
    class CoolStringCache extends CoolCache
    {
        CoolStringCache(String field)
        {
            super(field);
        }
        
        String getString(int plu, int dept, int store)
        {
            String str = (String)getCoolObject(plu, dept, store);
            if (str == null)
            {
                str = new String("");
            }
            return str;
        }
    }
    
    /**
     * Turns a missing or failed COOL array into a zero-length array.
     */
    class CoolStringArrayCache extends CoolCache
    {
        CoolStringArrayCache(String field)
        {
            super(field);
        }
        
        String[] getStringArray(int plu, int dept, int store)
        {
            String[] str = (String[])getCoolObject(plu, dept, store);
            if (str == null)
            {
                str = new String[0];
            }
            return str;
        }
    }
    
    
    /*****
     * findPLUSWithDescription - searches for PLUS in store number 1.
     * @param desc -- the PLU description.
     * @throws DataStoreException - typically when the primary DB is off line.
     * @returns a List (filled with NamedMap objects -- see PLUDataMap for a list of
     * the names as they are found within the PLU's Map into the list.
     */
    
    public List findPLUsWithDescription(String desc) throws DataStoreException
    {
        // The store number is fixed at 1, and each result is named by
        // createNamedMapPLUDataFromNameValue.
        Object[] args = new Object[] {new Integer(1), desc};
        NameValue[][] data = (NameValue[][])queryDataStore("findPLUsWithDescription", args);
        return createNamedMapPLUDataFromNameValue(data);
    }
    
    
    /**
     * Both overloads call the same datastore method; queryDataStore picks its two- or
     * three-parameter version from the argument count.
     */
    public List searchPLUsWithDescription(String desc) throws DataStoreException
    {
        Object[] args = new Object[] {new Integer(1), desc};
        NameValue[][] data = (NameValue[][])queryDataStore("searchPLUsWithDescription", args);
        return createSearchScreenNamedMapPLUDataFromNameValue(data);
    }
    
    
    public List searchPLUsWithDescription(Integer dept_no,String desc) throws DataStoreException
    {
        // Arguments go as store 1, description, then department, though the department comes first
        // in this method's parameters.
        Object[] args = new Object[] {new Integer(1), desc,dept_no};
        NameValue[][] data = (NameValue[][])queryDataStore("searchPLUsWithDescription", args);
        return createSearchScreenNamedMapPLUDataFromNameValue(data);
    }
    
    
    /**
     * Names each entry from description_1 and description_2 joined by a space. With description_2
     * missing the name keeps a trailing space, as in "Ham "; with description_1 missing, plu 42
     * becomes "PLU#42 ".
     */
    private List createSearchScreenNamedMapPLUDataFromNameValue(NameValue[][] data)
    {
        List all = new ArrayList(data.length);
        for (int i = 0; i < data.length; i++)
        {
            NamedMap pludata = new NamedMap(data[i].length);
            NameValueParser.nameValue2Map(data[i], (Map)pludata);
            Object name = pludata.get("description_1");
            Object name2 = pludata.get("description_2");
            if (name == null)
                name = "PLU#" + pludata.get("plu_no");
            if (name2 == null)
                name2 = "";
            pludata.setName(name.toString()+' '+name2.toString());
            
            all.add(pludata);
            pludata = null;
        }
        data = null;
        return all;
    }
    
    
    
    
    /*****
     * createNamedMapPLUDataFromNameValue - creates the list of PLU's
     */
    
    private List createNamedMapPLUDataFromNameValue(NameValue[][] data)
    {
        // Each entry's name is description_1, or, when that is null or at most one character long,
        // the localized PLU label followed by plu_no; a one-letter description such as "A" is
        // replaced that way.
        List all = new ArrayList(data.length);
        // we need to get the name that will be displayed for each element -- it is the description
        // if no description, then it is the word PLU followed by the PLU number.
        String tmpStr = null;
        for (int i = 0; i < data.length; i++)
        {
            NamedMap pludata = new NamedMap(data[i].length);
            NameValueParser.nameValue2Map(data[i], (Map)pludata);
            Object name = pludata.get("description_1");
            
            tmpStr = (String)name;
            if ((tmpStr == null) || (tmpStr.length() <= 1))
                name = PLUMessages.getString("txt_PLUFactory_PLUno")
                + pludata.get("plu_no");
            
            pludata.setName(name.toString());
            all.add(pludata);
            pludata = null;
        }
        data = null;
        return all;
    }
    
    /*****
     * findPLUsInDepartment - searches for PLUS contained in the given department number.
     * @param dept - the department number.
     * @throws DataStoreException - typically when the primary DB is off line.
     * @returns a List (filled with NamedMap objects -- see PLUDataMap for a list of
     * the names as they are found within the PLU's Map into the list.
     */
    public List findPLUsInDepartment(int dept) throws DataStoreException
    {
        // Searches store 1 only; results are named as in findPLUsWithDescription.
        Object[] args = new Object[] {new Integer(1), new Integer(dept)};
        NameValue[][] data = (NameValue[][])queryDataStore("findPLUsInDepartment", args);
        return createNamedMapPLUDataFromNameValue(data);
    }
    
    
    /**
     * Returns the datastore's map unchanged, which may be null.
     */
    public Map getAValidPLU() throws DataStoreException
    {
        Map data = (Map)queryDataStore("getAValidPLU", null);
        
        return data;
    }
    
    /**
     * Loads the full record of some valid PLU and discards it; only the datastore round trip and
     * any DataStoreException remain. Nothing happens when no PLU is returned or the map lacks
     * store_no; otherwise dept_no and plu_no must be present and parse as integers.
     */
    public void initPLU() throws DataStoreException
    {
        Map aPLU = getAValidPLU();
        if ((aPLU != null) && (aPLU.containsKey("store_no")))
        {
            int storeNumber = Integer.parseInt(aPLU.get("store_no").toString());
            int deptNumber = Integer.parseInt(aPLU.get("dept_no").toString());
            int pluNumber = Integer.parseInt(aPLU.get("plu_no").toString());
            
            getPLURecord(storeNumber, deptNumber, pluNumber);
        }
        
    }
    /*****
     * findPLUsWithNumber - searches for PLUS in store number 1.
     * @param no -- the plu number.
     * @throws DataStoreException - typically when the primary DB is off line.
     * @returns a List (filled with NamedMap objects -- see PLUDataMap for a list of
     * the names as they are found within the PLU's Map into the list.
     */
    public List findPLUsWithNumber(int no) throws DataStoreException
    {
        // Searches store 1 only, by PLU number.
        Object[] args = new Object[] {new Integer(1), new Integer(no)};
        NameValue[][] data = (NameValue[][])queryDataStore("findPLUsWithNumber", args);
        return createNamedMapPLUDataFromNameValue(data);
    }
    
    /*****
     * getAllPLUs - gets all the PLU's in store number 1.
     * @throws DataStoreException - typically when the primary DB is off line.
     * @returns an OrderedTreeMap keyed by department description, each holding an
     * OrderedTreeMap of the department's PLU data keyed by PLU name.
     */
    public Map getAllPLUs() throws DataStoreException
    {
        // Groups the PLUs of store 1 by the description field of each record and, within a group,
        // keys each PLU by the same display name the list methods use, so two PLUs of one group
        // with the same name leave only the later one.
        Object[] args = new Object[] {new Integer(1)};
        NameValue[][] data = (NameValue[][])queryDataStore("getPLUsInStore", args);
        
        // The root is named with the localized store label followed by 1.
        OrderedTreeMap root = new OrderedTreeMap(PLUMessages.getString("txt_PLUFactory_storeNo") + 1);
        String tmpStr = null;
        for (int i = 0; i < data.length; i++)
        {
            OrderedTreeMap pludata = new OrderedTreeMap();
            NameValueParser.nameValue2Map(data[i], (Map)pludata);
            Object name = pludata.get("description_1");
            
            tmpStr = (String)name;
            if ((tmpStr == null) || (tmpStr.length() <= 1))
                name = PLUMessages.getString("txt_PLUFactory_PLUno")
                + pludata.get("plu_no");
            
            pludata.setName(name.toString());
            String dept = pludata.get("description").toString();
            OrderedTreeMap deptMap;
            if (root.containsKey(dept))
                deptMap = (OrderedTreeMap)root.get(dept);
            else
            {
                deptMap = new OrderedTreeMap(dept);
                root.put(dept, deptMap);
            }
            deptMap.put(name, pludata);
        }
        return root;
    }
    
    
    /**
     * getPLURecord
     * @param store_no -- store id where the PLU is located.
     * @param dept_no - the department that the PLU is located in.
     * @param plu_no - the corresponding item number in the store and department.
     */
    
    public PLUDataMap getPLURecord(int store_no, int dept_no, int plu_no) throws DataStoreException
    {
        // Builds a PLUDataMap from the full record and adds satellite_graphic. sat_graphic_8360
        // must hold an Integer; a value such as 5 loads graphic 5 through getSatelliteGraphic,
        // while 0 or a negative value stores Graphic(0). The sat_graphic_8360 entry itself stays
        // in the map.
        Integer[] args = new Integer[] {new Integer(store_no), new Integer(dept_no), new Integer(plu_no)};
        NameValue[] data = (NameValue[])queryDataStore("getFullPLURecord", args);
        PLUDataMap map = new PLUDataMap(data);
        
        // this code replaces one single element in the PLU record -- replace the pointer
        // to the satellite graphic with the actual graphic .
        int graphic_no = ((Integer)map.get("sat_graphic_8360")).intValue();
        if (graphic_no > 0)
        {
            map.put("satellite_graphic", getSatelliteGraphic(graphic_no));
        }
        else
            map.put("satellite_graphic", new Graphic(0));
        return map;
    }
    
    /**
     * Stores the record, then writes a modification log entry; a failing log leaves the record
     * stored but still throws.
     */
    public void storePLURecord(Integer store_no, Map pluData) throws DataStoreException
    {
        Object[] params = new Object[] {store_no, pluData};
        queryDataStore("storePLURecord", params);
        
        Object[] LoggerArgs = new Object[]{ new String("ScaleApp"), new String("update"), new String("Update PLU Record")};
        queryDataStore("log_modification", LoggerArgs);
    }
    
    /**
     * Passes the week count to the datastore together with this scale's local ID.
     */
    public void truncate_transactions(Integer weeks) throws DataStoreException
    {
        String scaleID = SetupFactory.getInstance().getLocalID();
        Object[] params = new Object[] {weeks, scaleID};
        queryDataStore("truncate_transactions", params);
    }
    
    /**
     * Reads entries under keys 0, 1, 2 and so on and stops at the first missing key, so a map with
     * keys 0, 1 and 3 gives a list of two.
     */
    public ArrayList getSpecialPriceDescriptions() throws DataStoreException
    {
        Map data = (Map)queryDataStore("getSpecialPriceDescriptions", null);
        ArrayList list = new ArrayList();
        for (int i = 0; data.containsKey(new Integer(i)); i++)
        {
            list.add(data.get(new Integer(i)));
        }
        return list;
    }
    
    /**
     * getSatelliteGraphic - returns the satellite graphic, when passed in the number.
     */
    
    public Graphic getSatelliteGraphic(int number)
    {
        
        // A DataStoreException gives a Graphic built from the number alone, so getPLURecord still
        // gets a graphic to store.
        try
        {
            Integer[] args = new Integer[]{new Integer(number)};
            GraphicData data = (GraphicData)queryDataStore("getSatelliteGraphic", args);
            return new Graphic(data.number, data.name, data.data);
        }
        catch (DataStoreException ex)
        {
            return new Graphic(number);
        }
    }
    
    /**
     * testForForcedDataEntry -- This method performs a couple of functions:
     * 1.  If forced data entry is flagged, then a ForcedDataEntryException
     * will be thrown.
     * 2.  If required data is missing (based on the plu type), then
     * a ForcedDataEntryException will be thrown.
     */
    
    public void testForForcedDataEntry(Map pludata) throws ForcedDataEntryException
    {
        
        // Checks run in a fixed order and the first that matches throws with the map: the selected
        // tare, force_net_weight for standard pack, shelf life, unit price, product life, and last
        // a standard pack with zero net weight. The map is changed on the way: force_tare_1 and
        // then force_tare_2 are rewritten to 1 or 0 as the checks reach them, and force_net_weight
        // may be set to 1.
        UnitSetup unitSetup = SetupFactory.getInstance().getUnitSetup();
        int tare2use = unitSetup.getTareToUse();
        boolean weightInByCount = unitSetup.getWeightInByCount();
        Integer pluType = (Integer)pludata.get("plu_type");
        
        // If weight in by count is enabled, a by count PLU needs the forced tare
        // just like a by weight PLU
        
        if ((tare2use == 1)
                &&
                (PLUDataMap.isHashMapBooleanTrue("force_tare_1", pludata))
                &&
                (
                (pluType.equals(UnitSetup.PLU_TYPE_BY_COUNT)
                        && weightInByCount)
                        || pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT)
                        || pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL)
                )
                )
        {
            // Example: tare2use 1, force_tare_1 true and a by weight PLU set force_tare_1 to 1 and
            // throw; with tare2use 2 the same PLU gets force_tare_1 0 and goes on to the tare 2
            // check. A by count PLU takes part only when weight in by count is on.
            pludata.put("force_tare_1", new Integer(1));
            throw new ForcedDataEntryException(pludata);
        }
        else pludata.put("force_tare_1", new Integer(0));
        if ((tare2use == 2)
                &&
                (PLUDataMap.isHashMapBooleanTrue("force_tare_2", pludata))
                &&
                (
                (pluType.equals(UnitSetup.PLU_TYPE_BY_COUNT)
                        && weightInByCount)
                        || pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT)
                        || pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL)
                )
                )
        {
            pludata.put("force_tare_2", new Integer(1));
            throw new ForcedDataEntryException(pludata);
        }
        else pludata.put("force_tare_2", new Integer(0));
        
        // A set force_net_weight flag forces entry for standard pack PLUs only; for other types it
        // is passed over here.
        if ((PLUDataMap.isHashMapBooleanTrue("force_net_weight", pludata))
                && pluType.equals(UnitSetup.PLU_TYPE_STD_PACK))
        {
            throw new ForcedDataEntryException(pludata);
        }
        
        // Shelf life, unit price and product life flags force entry whatever the PLU type.
        if (PLUDataMap.isHashMapBooleanTrue("force_shelf_life", pludata))
        {
            throw new ForcedDataEntryException(pludata);
        }
        
        if (PLUDataMap.isHashMapBooleanTrue("force_unit_price", pludata))
        {
            throw new ForcedDataEntryException(pludata);
        }
        
        if (PLUDataMap.isHashMapBooleanTrue("force_product_life", pludata))
        {
            throw new ForcedDataEntryException(pludata);
        }
        
        // Standard Pack without a net weight is not allowed
        if (pluType.equals(UnitSetup.PLU_TYPE_STD_PACK))
        {
            // net_weight must be a Number; a zero value sets force_net_weight to 1 before
            // throwing, so the map carried by the exception marks the missing field.
            if (((Number)pludata.get("net_weight")).doubleValue() == 0)
            {
                pludata.put("force_net_weight", new Integer(1));
                throw new ForcedDataEntryException(pludata);
            }
        }
    }
    
    
    /**
     * testForValidPluData -- throws an InvalidDataException when a fractional by weight
     * PLU has an unsupported price modifier, or when the PLU tare reaches the load cell capacity.
     */
    public void testForValidPluData(Map pludata) throws InvalidDataException
    {
        // A fractional by weight PLU must use price modifier 2 or 4, and any other value is
        // rejected before the tare check; price_modifier must be a Number for this type.
        if ((pludata.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL)) &&
                (((Number)(pludata.get("price_modifier"))).intValue()
                != 2)
                &&
                (((Number)(pludata.get("price_modifier"))).intValue()
                != 4))
        {
            throw new InvalidDataException("PLU_TYPE/PRICE_MODIFER"); // error message will come from properties file instead
        }
        
        UnitSetup unitSetup = SetupFactory.getInstance().getUnitSetup();
        int tare2use = unitSetup.getTareToUse();
        boolean weightInByCount = unitSetup.getWeightInByCount();
        Integer pluType = (Integer)pludata.get("plu_type");
        LoadCell theLoadCell = null;
        // Only by weight PLUs are checked against the load cell. The tare chosen by tareToUse,
        // tare1 when it is 1 and tare2 otherwise, must be strictly below capacity: with a capacity
        // of 30 a tare of 30 fails and 29.99 passes.
        if (pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT)
                || pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL))
        {
            theLoadCell = SetupFactory.getInstance().getLoadCell();
            double maxCap = theLoadCell.getLoadCellData().getLoadCellType().getCapacity();
            double tareVal = 0;
            if (tare2use == 1)
            {
                if (((Number)pludata.get("tare1")).doubleValue() >= maxCap)
                {
                    throw new InvalidDataException(TARE_TOO_BIG);
                }
            }
            else
            {
                if (((Number)pludata.get("tare2")).doubleValue() >= maxCap)
                {
                    throw new InvalidDataException(TARE_TOO_BIG);
                }
            }
        }
        return;
    }
    
    /**
     * Returns -1 after logging when the datastore cannot supply a run number, and PLU creation
     * goes on with that value.
     */
    protected int getNextRunNumber()
    {
        int run;
        try
        {
            Object[] args = new Object[]{SetupFactory.getInstance().getLocalID()};
            Integer integer = (Integer)queryDataStore("getNextRunNumber", args);
            run = integer.intValue();
        }
        catch (DataStoreException ex)
        {
            run = -1;
            Logger.getInstance().log(40, 40, loggingMessages.getString("logger_PLUFactory_problemsRetrievingRunNo"));
        }
        return run;
    }
    
    /**
     * createPLU
     */
    public PLU createPLU(Map results) throws PLUCreationException,
    ForcedDataEntryException
    {
        // The forced-entry check runs first, so a PLU that needs data never reaches the run-number
        // query and theCurrentPLU keeps its previous value; an unsupported type from constructPLU
        // likewise leaves it unchanged.
        testForForcedDataEntry(results);
        int run = getNextRunNumber();
        theCurrentPLU = constructPLU(results, run);
        if (theCurrentPLU != null)
            setupIndexer();
        return theCurrentPLU;
    }
    
    public PLUDataMap createPreliminaryPLU(int storeNum, int deptNum, int pluNum) throws PLUCreationException, GotoManualModeException, InvalidDataException
    {
        try
        {
            // Steps in order: load the record, validate it, send manual-mode PLUs to manual mode,
            // build the PLU into theCurrentPLU, then for process PLUs load their steps. The
            // returned map carries the PLU under PLU_THEPLU_KEY and, for process PLUs, the steps
            // under PROCESS_STEP_KEY. The indexer is not bound here; initializePLU does that.
            PLUDataMap pluDataMap = getPLURecord(storeNum, deptNum, pluNum);
            List processStepMap = null;
            testForValidPluData(pluDataMap);
            
            // ***
            // If the "MANUAL PLU" flag is set in the central, we should go into manual mode
            // No other search is needed.  This is a good way to preserve as much throughput
            // as possible by detecting manual PLU's up front...
            // ***
            if (PLUDataMap.isHashMapBooleanTrue("manual_mode_plu", pluDataMap))
            {
                throw new GotoManualModeException(pluDataMap);
            }
            
            // Prepack PLUs are allowed here; constructPreliminaryPLU decides from the application
            // type and scale mode.
            theCurrentPLU = constructPreliminaryPLU(pluNum, deptNum, pluDataMap, true);
            if(pluDataMap.get("plu_type").equals(UnitSetup.PLU_TYPE_PRODUCT_PROCESS))
            {
                processStepMap = getProcessSteps(1, theCurrentPLU.getDeptNumber(), theCurrentPLU.getPluNumber());
                pluDataMap.put(PROCESS_STEP_KEY,processStepMap);
                pluDataMap.put(PLU_THEPLU_KEY,theCurrentPLU);
            }
            else
                pluDataMap.put(PLU_THEPLU_KEY,theCurrentPLU);
            return pluDataMap;
        }
        catch (DataStoreException ex)
        {
            // Type 0 becomes a PLUCreationException; any other datastore failure, including no
            // store being available, sends the caller to manual mode for this PLU and department.
            if (ex.type == 0)
                throw new PLUCreationException(exceptionMessages.getString("except_PLUFactory_PLUnotFound2"));
            // ***
            // If not found is not the problem, then we go into manual mode.
            // ***
            throw new GotoManualModeException(pluNum, deptNum);
        }
        catch (InvalidDataException ex)
        {
            // The tare marker maps to the localized capacity message and every other validation
            // failure to a generic invalid-data message, so the caller never sees the internal
            // text.
            if (ex.getMessage().equals(TARE_TOO_BIG))
            {
                throw new InvalidDataException(exceptionMessages.getString("except_PLUFactory_tareExceedsCapacity"));
            }
            throw new InvalidDataException(exceptionMessages.getString("except_PLUFactory_invalidPLUData"));
        }
    }
    
    /**
     * Resets macros, loads the record and hands it to initializePLU(PLUDataMap), which
     * re-initialises the existing current PLU; without one the record goes unused and null is
     * returned. DataStoreException types map as in createPreliminaryPLU.
     */
    public PLU initializePLU(int aStoreNo, int aDeptNo, int aPluNo) throws PLUCreationException, GotoManualModeException
    {
        try
        {
            Logger.getInstance().captureTimingMsg("initializePLU:start");
            
            // "reset" the macro pointer.
            Macro.resetMacros();
            
            PLUDataMap results = getPLURecord(aStoreNo, aDeptNo, aPluNo);
            return initializePLU(results);
        }
        catch (DataStoreException ex)
        {
            if (ex.type == 0)
                throw new PLUCreationException(exceptionMessages.getString("except_PLUFactory_PLUnotFound3"));
            // ***
            // If not found is not the problem, then we go into manual mode.
            // ***
            throw new GotoManualModeException(aPluNo, aDeptNo);
        }
    }
    
    /**
     * initializePLU -- initializes and returns the current plu.
     * @param pluMap - the map that contains all of the PLU data.
     */
    
    public PLU initializePLU(PLUDataMap pluMap)
    {
        // Works only on a PLU already set by createPLU or createPreliminaryPLU. The PLU is locked
        // while it is re-initialised with the record and a fresh run number and bound to the
        // indexer, so other code that synchronizes on it does not see it half done.
        if (theCurrentPLU != null)
        {
            synchronized (theCurrentPLU)
            {
                Logger.getInstance().captureTimingMsg("initializePLU:init");
                theCurrentPLU.init(pluMap, true, getNextRunNumber());
                Logger.getInstance().captureTimingMsg("init:done");
                setupIndexer();
            }
        }
        return theCurrentPLU;
    }
    
    /**
     * Builds a standalone PLU for the verify label without touching theCurrentPLU or the indexer.
     * By weight PLUs get fixed last and current net weights of 1.0 and a total price of 1.00;
     * process and any other types are rejected. Datastore type 0 and type 1 failures get their own
     * messages, any other type a generic one.
     */
    public PLU createVerifyPLU(int store_no, int dept_no, int plu_no, LabelFormat verifyFormat) throws PLUCreationException
    {
        try
        {
            // get the plu as if it were going to actually be printed
            Map results = getPLURecord(store_no, dept_no, plu_no);
            int run = getNextRunNumber();
            PLU plu = null;
            // now override the label format so that it uses the verify label
            
            if (results.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL) ||
                    results.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_WEIGHT))
            {
                plu = new ByWeightPLU(results, false, verifyFormat, run, true);
                ((ByWeightPLU)plu).setLastNetWeight(new Weight("1.0", true, 1));
                ((ByWeightPLU)plu).setCurrentNetWeight(new Weight("1.0", true, 1));
                plu.setTotalPrice(1.00);
            }
            else if (results.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_COUNT))
            {
                plu = new ByCountPLU(results, false, verifyFormat, run, true);
            }
            else if (results.get("plu_type").equals(UnitSetup.PLU_TYPE_STD_PACK))
            {
                plu = new StdPackPLU(results, false, verifyFormat, run);
            }
            else
                throw new PLUCreationException(exceptionMessages.getString("except_PLUFactory_illegalPLUType")
                        + results.get("plu_type"));
            plu.ignoreIndexer(true);
            return plu;
        }
        catch (DataStoreException ex)
        {
            if (ex.type == 0)
                throw new PLUCreationException(exceptionMessages.getString("except_PLUFactory_PLUnotFound4"));
            if (ex.type == 1)
                throw new PLUCreationException(
                        exceptionMessages.getString("except_PLUFactory_noDBAvail") + " "
                        + exceptionMessages.getString("except_PLUFactory_noDataStore"));
            throw new PLUCreationException(exceptionMessages.getString("except_PLUFactory_noDBAvail"));
        }
    }
    
    public PLU getCurrentPLU()
    {
        return theCurrentPLU;
    }
    
    @Override
    public String getDBIndicatorMessage()
    {
        // Checks connected on each call, so it reports OFFLINE when the current store has dropped
        // even though currentDatastore still points at it; DataConnectionObserver uses this to
        // notice a lost store.
        if (currentDatastore != null)
        {
            if (currentDatastore.equals(thePrimaryPLUDataStore)
                    && (thePrimaryPLUDataStore.connected()))
                return PRIMARY_ONLINE;
            if (currentDatastore.equals(theSecondaryPLUDataStore)
                    && (theSecondaryPLUDataStore.connected()))
                return SECONDARY_ONLINE;
            return OFFLINE;
        }
        return OFFLINE;
    }
    
    
    /**
     * A PrePackPLU is built only when allowPrePack is true, the application type is
     * application.type.highend.service, the PLU is by weight or fractional by weight, and the
     * scale mode is prepack or prepack and print. Otherwise the type picks ByWeightPLU,
     * ByCountPLU, StdPackPLU or ProcessPLU, and any other type throws; a by count PLU in prepack
     * mode, for example, still becomes a ByCountPLU.
     */
    private PLU constructPreliminaryPLU(int pluno, int deptno, Map PLUResults, boolean allowPrePack)
    throws PLUCreationException
    {
        
        PLU plu = null;
        boolean isPrepackPLU = false;
        
        // Prepack PLU's are only used in the high end service application
        if (SetupFactory.getInstance().getApplicationType()
                .equals("application.type.highend.service")
                
                &&
                (
                (PLUResults.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_WEIGHT)) || (PLUResults
                        .get("plu_type").equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL))
                ) // only allow fractional by weight PLUS and full by weight plus
                        &&
                        ((SetupFactory.getInstance().getUnitSetup().getScaleMode() == UnitSetup.SCALE_MODE_PREPACK_AND_PRINT_KEY) || (SetupFactory
                                .getInstance().getUnitSetup().getScaleMode() == UnitSetup.SCALE_MODE_PREPACK)))
        {
            isPrepackPLU = true;
        }
        
        if (isPrepackPLU && allowPrePack)
        {
            plu = new PrePackPLU(pluno, deptno, PLUResults);
        }
        else
        {
            if (PLUResults.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_WEIGHT)
                    || PLUResults.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL))
                plu = new ByWeightPLU(pluno, deptno, PLUResults);
            else if (PLUResults.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_COUNT))
                plu = new ByCountPLU(pluno, deptno, PLUResults);
            else if (PLUResults.get("plu_type").equals(UnitSetup.PLU_TYPE_STD_PACK))
                plu = new StdPackPLU(pluno, deptno, PLUResults);
            else if (PLUResults.get("plu_type").equals(UnitSetup.PLU_TYPE_PRODUCT_PROCESS))
                plu = new ProcessPLU(pluno, deptno, PLUResults);
            else
                throw new PLUCreationException(exceptionMessages.getString("except_PLUFactory_illegalPLUType2")
                        + PLUResults.get("plu_type"));
        }
        return plu;
    }
    
    /**
     * Handles by weight, fractional by weight, by count and standard pack only; a process PLU
     * throws here, unlike in constructPreliminaryPLU.
     */
    private PLU constructPLU(Map PLUResults, int run) throws PLUCreationException
    {
        PLU plu = null;
        
        if (PLUResults.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_WEIGHT)
                || PLUResults.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL))
            plu = new ByWeightPLU(PLUResults, true, run);
        else if (PLUResults.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_COUNT))
            plu = new ByCountPLU(PLUResults, true, run);
        else if (PLUResults.get("plu_type").equals(UnitSetup.PLU_TYPE_STD_PACK))
            plu = new StdPackPLU(PLUResults, true, run);
        else
            throw new PLUCreationException(exceptionMessages.getString("except_PLUFactory_illegalPLUType3")
                    + PLUResults.get("plu_type"));
        return plu;
    }
    
    /**
     * currentPluHasForcedDataEntry -- checks the current PLU for forced data entry.
     * 1. If there is no current PLU, false is returned.
     * 2. If the PLU record has forced data entry, the PLU has the forced COOL or
     * manual flag set, or the check fails with an exception, true is returned.
     * 3. Otherwise false is returned.
     */
    
    public boolean currentPluHasForcedDataEntry()
    {
        // The record is reloaded from store 1 with the current PLU's department and number, and
        // testForForcedDataEntry runs on that fresh map, so its flag changes do not reach the PLU.
        // When the check passes, the PLU's forced COOL and manual flags still count, and any
        // exception on the way is treated as forced data.
        boolean hasForcedData = false;
        
        PLU plu = getCurrentPLU();
        PLUDataMap pluDataMap = null;
        try
        {
            if (plu != null)
            {
                pluDataMap = getPLURecord(1, plu.getDeptNumber(),
                        plu.getPluNumber());
                testForForcedDataEntry(pluDataMap);
                
                if ((plu.getForcedCOOLFlag()) || (plu.getManualFlag()))
                    hasForcedData = true;
            }
        }
        catch (ForcedDataEntryException fde)
        {
            // this is where the forced data entry gets thrown
            hasForcedData = true;
        }
        catch (DataStoreException dse)
        {
            // communications may have been lost; return as if there is forced data.
            hasForcedData = true;
        }
        catch (Exception e)
        {
            hasForcedData = true;
        }
        
        return hasForcedData;
    }
    
    public void logPLUCreation() throws DataStoreException
    {
        // Does nothing when there is no current PLU; otherwise logs that PLU's preliminary
        // transaction data.
        if (theCurrentPLU != null)
        {
            
            Object[] args = new Object[]{NameValueParser.map2nameValue(theCurrentPLU.getPrelimTransactionData())};
            
            queryDataStore("logpluTransaction", args);
        }
    }
    
    public void logTransaction(Transaction theTransaction) throws DataStoreException
    {
        
        // logTransaction and voidTransaction send the same converted data and differ only in the
        // datastore method called.
        Object[] args = new Object[]{NameValueParser.map2nameValue(theTransaction.getTransactionData())};
        
        queryDataStore("logTransaction", args);
    }
    
    public void voidTransaction(Transaction theTransaction) throws DataStoreException
    {
        
        Object[] args = new Object[]{NameValueParser.map2nameValue(theTransaction.getTransactionData())};
        
        queryDataStore("voidTransaction", args);
    }
    
    
    public void logHardwareError(Map theError) throws DataStoreException
    {
        
        Object[] args = new Object[]{NameValueParser.map2nameValue(theError)};
        
        queryDataStore("logHardwareError", args);
    }
    public Vector getErrorLogData(String sortBy)
    {
        // The sort key is passed as given along with this scale's local ID; a DataStoreException
        // is logged and gives null rather than an empty Vector.
        Object[] args = new Object[]{SetupFactory.getInstance().getLocalID()
                ,new String(sortBy)};
        
        try
        {
            NameValue[][] data = (NameValue[][])queryDataStore("getErrorLogData", args);
            Vector v = new Vector(data.length);
            for (int i = 0; i < data.length; i++)
            {
                v.addElement(NameValueParser.nameValue2Map(data[i]));
            }
            return v;
        }
        catch (DataStoreException exc)
        {
            Logger.getInstance().log(
                    10, 40, loggingMessages.getString("logger_SetupFactory_errorRetrievingCalibrationLogData")+exc);
            return null;
        }
    }
    
    public void logNetWgtTest(Map sampleData) throws DataStoreException
    {
        Object[] args = new Object[]{NameValueParser.map2nameValue(sampleData)};
        
        queryDataStore("logNetWgtTest", args);
    }
    
    /**
     * getTransactions - gets the transactions of this scale between start and end.
     * @returns a Vector containing one Map per transaction.
     */
    
    public Vector getTransactions(Timestamp start, Timestamp end) throws DataStoreException
    {
        // Timestamps are sent as epoch milliseconds in Long objects, followed by this scale's
        // local ID.
        Object[] args = new Object[] {new Long(start.getTime()),
                new Long(end.getTime()),
                SetupFactory.getInstance().getLocalID()};
        
        NameValue[][] data = (NameValue[][])queryDataStore("getTransactions", args);
        Vector v = new Vector(data.length);
        for (int i = 0; i < data.length; i++)
        {
            v.addElement(NameValueParser.nameValue2Map(data[i]));
        }
        return v;
    }
    
    public List getPLUDesc(List pluList) throws DataStoreException
    {
        // Each PLU map is flattened to name-value pairs and the whole list wrapped by
        // createNameValueList into one argument; a null answer from the datastore gives null,
        // otherwise one map per returned record.
        ArrayList param = new ArrayList(pluList.size());
        
        for (Iterator i = pluList.iterator(); i.hasNext();)
        {
            NameValue[] array = NameValueParser.map2nameValue((Map)i.next());
            param.add(array);
        }
        Object[] params = new Object[] { NameValueParser.createNameValueList(param) };
        NameValue[][] nvlist = (NameValue[][])queryDataStore("getPLUDesc", params);
        if (nvlist != null)
        {
            ArrayList list = new ArrayList(nvlist.length);
            for (int j = 0; j < nvlist.length; j++)
                list.add(NameValueParser.nameValue2Map(nvlist[j]));
            
            return list;
        }
        
        return null;
    }
    
    
    public List getTopSellersForScale(Date start, Date end, int quantity) throws DataStoreException
    {
        // Fills up to quantity entries: first the datastore's top sellers in order, then
        // configured defaults for the remaining slots, skipping a default whose PLU and department
        // are already listed. Example: quantity 4, top sellers 10/2 and 11/2, defaults 10/2, 12/3,
        // 13/3 give 10/2, 11/2, 12/3, 13/3. When defaults run out the list is shorter than
        // quantity, and top sellers beyond quantity are dropped.
        Object[] args = new Object[] {
                new Long(start.getTime()),
                new Long(end.getTime()),
                SetupFactory.getInstance().getLocalID(),
                new Integer(quantity) };
        
        
        NameValue[][] data = (NameValue[][])queryDataStore("getTopSellersForScale", args);
        NameValue[][] defs = (NameValue[][])SetupFactory.getInstance().getTopSellersDefaults();
        
        ArrayList list = new ArrayList(data.length);
        int numTop = data.length;
        int numDefs = defs.length;
        int defIndex = 0;
        HashMap curTop;
        // Maps each listed PLU number to the department of its latest entry, so a default with the
        // same PLU number but a different department is still accepted.
        Hashtable pluInList = new Hashtable();
        
        for (int i = 0; i < quantity; i++)
        {
            curTop = null;
            if (i >= numTop)
            {
                // fill up with defaults that are not already in the list
                while (defIndex < numDefs)
                {
                    curTop = (HashMap)NameValueParser.nameValue2Map(defs[defIndex++]);
                    Integer plu = (Integer)curTop.get("plu_no");
                    Integer dept = (Integer)curTop.get("dept_no");
                    if (!pluInList.containsKey(plu) || !((Integer)pluInList.get(plu)).equals(dept))
                        break;
                    curTop = null;
                }
            }
            else
                curTop = (HashMap)NameValueParser.nameValue2Map(data[i]);
            
            if (curTop != null)
            {
                pluInList.put(curTop.get("plu_no"), curTop.get("dept_no"));
                list.add(curTop);
            }
        }
        
        return list;
    }
    
    public TreeMap<Integer,String> getMarquees() throws DataStoreException
    {
        return (TreeMap<Integer,String>)queryDataStore("getMarqueeRecords",null);
    }
    
    /**
     * getTransactions - gets the transactions of this scale for the given PLU number
     * between start and end.
     * @returns a Vector containing one Map per transaction.
     */
    
    public Vector getTransactions(int pluNumber, Timestamp start, Timestamp end) throws DataStoreException
    {
        // Arguments go as start, end, PLU number and this scale's local ID, with the PLU number
        // after the times rather than first as in this method's parameters.
        Object[] args = new Object[] {new Long(start.getTime()),
                new Long(end.getTime()), new Integer(pluNumber),
                SetupFactory.getInstance().getLocalID()};
        NameValue[][] data = (NameValue[][])queryDataStore("getTransactionsWithNumber", args);
        
        Vector v = new Vector(data.length);
        for (int i = 0; i < data.length; i++)
        {
            v.addElement(NameValueParser.nameValue2Map(data[i]));
        }
        return v;
    }
    
    /**
     * Returns false without a query when no version table is cached and the current store is
     * missing or disconnected. Otherwise the table is fetched once, the database version and
     * appVersion are parsed by getItemMajorMinor, and the table entry named by applicationName, a
     * space and major.minor lists the database versions this application accepts. The result is
     * true when a listed version has the database's major and minor parts. The method is
     * synchronized and writes the shared version maps that validateMajorMinor reads.
     */
    public synchronized boolean validateItemDBVersion(String appVersion, String applicationName)
    {
        boolean valid    = false;
        int i    = 0;
        
        // Validate Application version with Item Database version
        //------------------------------------------------
        {
            if(theVersion != null || (currentDatastore != null && currentDatastore.connected()))
            {
                
                try
                {
                    if(theVersion == null)
                        theVersion = (HashMap)queryDataStore("getItemDBVersion", null);
                }
                catch (DataStoreException ex)
                {
                    Logger.getInstance().log(10, 40,exceptionMessages.getString("except_PLUFactory_DataStore_getItemDBVersion"));
                    return false;
                }
                // Example: a dbversion of itemdb_5_1_0 parses to major 5 and minor 1, and an
                // appVersion of 3_2 to major 3 and minor 2, so the table key looked up is the
                // application name followed by " 3.2".
                dbMajorMinorMap= getItemMajorMinor((String)(theVersion.get("dbversion")));
                
                Logger.getInstance().log(40, 40, loggingMessages.getString("logger_PLUFactory_ItemDBVersion")
                        + (String)(theVersion.get("dbversion")));
                
                AppMajorMinorMap= getItemMajorMinor(appVersion);
                Logger.getInstance().log(40, 40, loggingMessages.getString("logger_ScaleAppVersion") + appVersion);
                
                if (theVersion.containsKey(applicationName + " " +
                        AppMajorMinorMap.get("majorVer") + "." + AppMajorMinorMap.get("minorVer")))
                {
                    Object myObj = theVersion.get(applicationName + " " +
                            AppMajorMinorMap.get("majorVer") + "." + AppMajorMinorMap.get("minorVer"));
                    // The table value is either a list of supported versions, searched until the
                    // first one matching the database version, or a single version string compared
                    // directly; the list case logs all its versions.
                    if ( myObj instanceof ArrayList )
                    {
                        ArrayList tmpList = (ArrayList)myObj;
                        for (i = 0; i < tmpList.size(); i++)
                        {
                            AppSupportedMajorMinorMap= getItemMajorMinor ((String)tmpList.get(i));
                            if (validateMajorMinor())
                            {
                                valid = true;
                                break;
                            }
                        }
                        Logger.getInstance().log(40, 40,
                                loggingMessages.getString("logger_AppSupportVersion") +
                                tmpList.toString());
                    }
                    else // not arrayList
                    {
                        AppSupportedMajorMinorMap= getItemMajorMinor((String)(theVersion.get(applicationName + " " +
                                AppMajorMinorMap.get("majorVer") + "." +  AppMajorMinorMap.get("minorVer"))));
                        Logger.getInstance().log(40, 40,
                                loggingMessages.getString("logger_AppSupportVersion") +
                                (String)(theVersion.get(applicationName + " " +
                                AppMajorMinorMap.get("majorVer") + "." + AppMajorMinorMap.get("minorVer"))));
                        valid = validateMajorMinor();
                    }
                }
                else
                {
                    // An application version with no table entry is logged and reported as not
                    // valid.
                    Logger.getInstance().log(10, 40, exceptionMessages.getString("except_NoEntry_In_AppSupport_Table")+appVersion);
                    valid = false;
                }
            }
        }
        
        return valid;
    } //end validateItemDBVersion
    
    
    private boolean validateMajorMinor()
    {
        // Compares the parts as strings, so 05 and 5 count as different versions; both maps must
        // have been filled by getItemMajorMinor first.
        if (((String)dbMajorMinorMap.get("majorVer")).equals(
                (String)AppSupportedMajorMinorMap.get("majorVer")) &&
                
                ((String)dbMajorMinorMap.get("minorVer")).equals(
                (String)AppSupportedMajorMinorMap.get("minorVer")))
        { return(true); }
        else
        { return(false); }
    }
    
    /**
     * shutDown
     */
    
    public void shutDown()
    {
        // Only clears the observer flag; the stores and currentDatastore are left as they are.
        datastoreCheckupThreadRunning = false;
    }
    
    private void showNameValue(NameValue[][] data)
    {
        if (data != null)
        {
            for (int i = 0; i < data.length; i++)
            {
                for (int j = 0; j < data[0].length; j++)
                {
                    NameValue value = data[i][j];
                }
            }
        }
    }
    
    /**
     * An inner class, so creating one needs a PLUFactory instance; getExtraText throws it with a
     * localized message.
     */
    public class InvalidExtraTextNumberException extends Exception
    {
        public InvalidExtraTextNumberException(String message)
        {
            super(message);
        }
    }
    
    public class InvalidGraphicNumberException extends Exception
    {
        public InvalidGraphicNumberException(String message)
        {
            super(message);
        }
    }
    
    /**
     * testForValidPluData throws this with an internal text that createPreliminaryPLU replaces
     * with a localized message.
     */
    public class InvalidDataException extends Exception
    {
        public InvalidDataException(String message)
        {
            super(message);
        }
    }
    
    /**
     * Checks the stores on its own thread and moves currentDatastore back to the primary whenever
     * the primary is connected and the factory is offline or on the secondary. Offline with the
     * primary down, it tries the secondary and otherwise sets null. On the primary, or on a
     * working secondary with the primary down, nothing changes.
     */
    class DataConnectionObserver implements Runnable
    {
        private int timeDelta;
        
        public DataConnectionObserver(int checkDelta)
        {
            this.timeDelta = checkDelta;
        }
        
        public void run()
        {
            String status;
            while (datastoreCheckupThreadRunning)
            {
                try
                {
                    // Sleeps before checking, so the first check comes one interval after start;
                    // an interrupt is logged and the check simply runs early.
                    Thread.sleep(timeDelta);
                }
                catch (InterruptedException ouch)
                {
                    Logger.getInstance().log(50, 30, loggingMessages.getString("logger_PLUFactory_observerThreadRanEarly"));
                }
                status = getDBIndicatorMessage();
                // Example: running on the secondary when the primary comes back, the next check
                // switches to the primary and publishes the new status; while fully offline the
                // offline status is published again after every check.
                if (status.equals(OFFLINE) || status.equals(SECONDARY_ONLINE))
                {
                    if (thePrimaryPLUDataStore.connected())
                    {
                        // This thread writes currentDatastore while the query methods read it from
                        // other threads.
                        currentDatastore = thePrimaryPLUDataStore;
                        propogateDatabaseStatus();
                    }
                    else if (status.equals(OFFLINE))
                    {
                        if (theSecondaryPLUDataStore != null && theSecondaryPLUDataStore.connected())
                        {
                            currentDatastore = theSecondaryPLUDataStore;
                            propogateDatabaseStatus();
                        }
                        else
                        {
                            currentDatastore = null;
                            propogateDatabaseStatus();
                        }
                    }
                }
            }
        }
    }
    /** Function Name : getItemMajorMinor
     * Description    : Function to determine the Major and Minor numbers
     *                  from the Version Text
     * Parameters :     String majorMinor Example: appsupporteddb_major_minor
     * Returns    :     Major number and Minor number
     **/
    
    private HashMap getItemMajorMinor(String verStr)
    {
        // Splits on underscores, skipping empty tokens. Four tokens give identifier, major and
        // minor with the fourth ignored, so appsupporteddb_5_1_0 gives major 5 and minor 1. Two
        // tokens are major and minor with the identifier set to appsupporteddb, as in 5_1. Any
        // other count, such as 5_1_0, gives null.
        HashMap VerMap = new  HashMap();
        StringTokenizer verStrTok = new StringTokenizer(verStr,"_",false);
        
        if (verStrTok.countTokens() == 4)
        {
            
            try
            {
                String identifierToken = verStrTok.nextToken();
                VerMap.put("identifierToken", identifierToken);
                
                String majorVer = verStrTok.nextToken();
                VerMap.put("majorVer", majorVer);
                
                String minorVer = verStrTok.nextToken();
                VerMap.put("minorVer", minorVer);
            }
            catch (NoSuchElementException nsee)
            { VerMap = null; }
        }
        else if (verStrTok.countTokens() == 2)
        {
            VerMap.put("identifierToken", "appsupporteddb");
            
            String majorVer = verStrTok.nextToken();
            VerMap.put("majorVer", majorVer);
            
            String minorVer = verStrTok.nextToken();
            VerMap.put("minorVer", minorVer);
        }
        else
        { VerMap = null; }
        
        return VerMap;
    } //end getItemMajorMinor
    
    /**
     * Queries store 1 for the given department and process ID. On a failure the result is an empty
     * list, logged unless the type is 0; each step is named by its step_id and step_name joined by
     * a space, so both must be present.
     */
    public List getProcessSteps(int store_no, int dept_no, int processID)
    {
        
        NameValue[][] data = null;
        OrderedTreeMap root = new OrderedTreeMap();
        List all = new ArrayList();
        Object[] args = new Object[] {new Integer(1), new Integer(dept_no),  new Integer(processID)};
        
        try
        {
            data = (NameValue[][])queryDataStore("getProcessSteps", args);
        }
        catch(DataStoreException ex)
        {
            if (ex.type == 0)
            {
                root = null;
                return all;
            }
            Logger.getInstance().log(ex);
            return all;
        }
        all = new ArrayList(data.length);
        for (int i = 0; i < data.length; i++)
        {
            NamedMap processStepData = new NamedMap(data[i].length);
            NameValueParser.nameValue2Map(data[i],(Map)processStepData);
            Object name = processStepData.get("step_id");
            Object name2 = processStepData.get("step_name");
            processStepData.setName(name.toString()+' '+name2.toString());
            
            all.add(processStepData);
            processStepData = null;
            
        }
        data = null;
        return all;
    }
    
    /**
     * Returns the datastore's Boolean result, or false after logging when the call fails.
     */
    public boolean storeProcess(HashMap processStep)
    {
        
        Boolean returnValue = new Boolean(false);
        
        Object[] params = new Object[]{processStep};
        
        try
        {
            returnValue = (Boolean)queryDataStore("storeProcessStep",params);
            
        }
        catch(DataStoreException ex)
        {
            Logger.getInstance().log(20, 30, "Error Storing Process Step Data");
            Logger.getInstance().log(20, 30, "Ex: "+ex.getMessage());
        }
        
        return returnValue;
        
    }
}
