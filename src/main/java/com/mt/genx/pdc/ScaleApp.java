/*
 * Boots a scale application. start merges the given properties into the system properties and
 * loads localized message bundles. It then brings up factories, databases and remote services
 * through initializeDomain. After that it sets up label printers, the load cell and the user
 * interface, reporting progress on a splash screen. Subclasses supply the UI initializer, UI
 * controller and setup prefix that these steps call, and later steps read state that earlier ones
 * set, such as fieldTrace and the factories, so the call order inside start matters.
 */
package com.mt.genx.pdc;

import com.mt.genx.adc.uistates.UiController;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.remote.setup.rmi.RMIScale;
import com.mt.genx.remote.setup.rmi.RMISetupServer;
import com.mt.genx.remote.setup.rmi.RemoteSetup;
import com.mt.genx.remote.setup.rmi.ScaleInfo;
import com.mt.genx.remote.util.SelectionItem;
import com.mt.genx.snmp.RMISnmp;
import com.mt.genx.snmp.SnmpInfo;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;
import com.mt.genx.util.OrderedTreeMap;
import com.mt.genx.util.ScaleAppProperties;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;
import com.mt.genx.util.comm.MTCommDriver;
import com.mt.genx.util.states.StateTransition;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.comm.PortInUseException;
import javax.swing.SwingUtilities;

/**
 * Abstract base that drives the common startup sequence while concrete subclasses decide the setup
 * prefix and the user interface pieces.
 */
public abstract class ScaleApp implements ScreenNames {

  public static final int CURRENT_STORE = 1;
  /**
   * Set to the wall-clock time in milliseconds at the moment start begins.
   */
  public static long startTime = 0L;
  public static long startPLUTime = 0L;
  public static long elapsedTrxTime = 0L;

  /**
   * Holds the exact Properties passed to start; initializeDomain hands this object, not the merged
   * system properties, to SetupFactory.create and PLUFactory.create.
   */
  protected Properties appProps = null;
  /**
   * Shared instance returned by getInstance; nothing in this class assigns it, so it stays null
   * until it is set elsewhere.
   */
  protected static ScaleApp scaleApp = null;
  /**
   * RMI objects bound by initializeDomain only when the scale is active; they stay null otherwise.
   */
  protected RemoteSetup remoteSetup;
  protected ScaleInfo scaleInfo;
  protected SnmpInfo snmpInfo;

  /**
   * After start runs this refers to the live system properties object, so it also sees every entry
   * merged from the start argument.
   */
  public Properties properties;
  private Locale currentLocale;

  // resource bundles use the default locale
  // Locale.getDefault() per their interface
  // so when we use the getBundle calls below
  // we pass the currentLocale attribute...
  //
  // we'll initialize them in the start method
  private ResourceBundle mainMessages;
  private ResourceBundle serviceMainMessages;
  private ResourceBundle prepackMainMessages;
  private ResourceBundle mainPCScaleMessages;
  private ResourceBundle exceptionMessages;
  private ResourceBundle loggingMessages;
  private ResourceBundle serviceexceptionMessages;
  private ResourceBundle exceptionPCScalenMessages;
  private ResourceBundle prepackexceptionMessages;
  /**
   * Shared between initializeDomain and the truncation thread: initializeDomain sets it before
   * deciding whether to launch the thread, and the thread's loop runs only while it stays true.
   */
  private boolean truncateTransactionsThreadContinue = true;

  /**
   * Static so the trace settings are created and printed once per JVM; start reads fieldTrace.Init
   * in the prepack branch and relies on initializeDomain having created it first.
   */
  private static FieldTrace fieldTrace = null;

  /**
   * Load cell obtained in start, either a real device or a simulated one when a demo value is
   * configured; stays null if getLoadCell itself throws on a first start.
   */
  public LoadCell lc = null;

  /**
   * Runs the full startup sequence; the steps are ordered because later ones read state that
   * earlier ones create.
   */
  public void start(Properties props) throws Exception {
    startTime = System.currentTimeMillis();
	  appProps = props;
    // Copying the arguments into the system properties lets later System.getProperty lookups, such
    // as Scale.isActive, Scale.profiles and AutoTruncateTransactions_interval, see the configured
    // values.
    System.getProperties().putAll(props);
	
    properties = System.getProperties();

    // The locale must be fixed before any bundle is loaded, since every getBundle call below
    // passes it explicitly.
    currentLocale = CurrentLocale.getInstance().getLocale();
    mainMessages = 
			ResourceBundle.getBundle("rbMainPCScale", currentLocale);
    serviceMainMessages = ResourceBundle.getBundle("rbMainService", currentLocale);
    mainPCScaleMessages = ResourceBundle.getBundle("rbMainPCScale", currentLocale);

    exceptionMessages =
      ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    serviceexceptionMessages =
			ResourceBundle.getBundle("rbExceptionService", currentLocale);
	  prepackexceptionMessages = 
      ResourceBundle.getBundle("rbExceptionPrepack", currentLocale);
    prepackMainMessages = 
			ResourceBundle.getBundle("rbMainPrepack", currentLocale);

    loggingMessages =
      ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
    exceptionPCScalenMessages =
      ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);


    ScaleAppProperties.initialize();
		
		
		//Initialize comm driver
		if (System.getProperty("os.name").indexOf("Windows") >= 0) {
			// The comm driver is initialized only when the os.name system property contains
			// "Windows"; on other systems this step is skipped.
			MTCommDriver mtcd = new MTCommDriver();
			mtcd.initialize();
		}		
    getUserInterfaceInit().displaySplash();
    // initializeDomain must run before the following lines because it creates the SetupFactory and
    // PLUFactory instances they use, and it exits the JVM if that creation fails.
    initializeDomain();

    CustomerDisplayFactory.getInstance().setCustomerDisplayColor();
    // A DataStoreException from initPLU is caught and ignored, so startup continues to the user
    // interface even when PLU data cannot be loaded.
    try {
      PLUFactory.getInstance().initPLU();
    } catch (DataStoreException dse) {
    }
    
    getUserInterfaceInit().updateProductName();
    getUserInterfaceInit().updateSplashMessage(mainMessages.
                                               getString("splash_ScaleApp_initalizingUserInterface"));
    getUserInterfaceInit().initUI();
    Logger.getInstance().log(50, 
                             40,
                             mainPCScaleMessages.
                             getString("splash_ScaleApp_initializingPrinter"));

    getUserInterfaceInit().
      updateSplashMessage(mainPCScaleMessages.
      getString("splash_ScaleApp_initializingPrinter"));

    LabelPrinter printer = SetupFactory.getInstance().getLabelPrinter();
    // A Scale.name containing "Demo", for example "Service Scale Demo", switches the label printer
    // to simulation and marks the load cell as simulated before either device is used.
    if (properties.containsKey("Scale.name") && ((String)properties.getProperty("Scale.name")).contains("Demo")) {
      printer.simulatePrinters();
      SetupFactory.getInstance().setLoadCellSimulated(true);
    }
    
    // The main printer gets its stock and listener first; a port conflict or bad configuration
    // shows a startup message and marks the printer uninitialized instead of stopping startup.
    try {
      printer.setStock(LabelFactory.getInstance().getPrinter1LabelStock());
      printer.addPropertyChangeListener(PropertyChangeEventSuite.getInstance());
      printer.setInitialized(true);
      if (isActive()) { // don't set to on line if not active
        printer.setOnline();
      }
    } catch (PortInUseException ex) {
      getUserInterfaceInit().displayStartupMessage(exceptionPCScalenMessages.getString("except_ScaleApp_portInUseError"));
      printer.setInitialized(false);
    } catch (IllegalDeviceConfiguration ex) {
      getUserInterfaceInit().
        displayStartupMessage(exceptionPCScalenMessages.
                              getString("except_LabelPrinter_illegalConfig"));
      printer.setInitialized(false);
    }

    // create images for the printer for this application
    getUserInterfaceInit().
      updateSplashMessage(serviceMainMessages.getString("splash_ServiceScaleAPP_printerGraphics")); 
    // Graphics go only to a printer that is both active and initialized, so a printer left
    // uninitialized by the catch blocks above receives nothing.
    if (isActive() && printer.isInitialized()) {
      printer.sendGraphicImages(createImages());
    }
    // Prepack applications add two more printers by reusing the printer variable; each has its own
    // try block, so a failure on the dayglo printer still lets the bottom printer be attempted.
    if (SetupFactory.getInstance().getApplicationType().equalsIgnoreCase("application.type.prepack")) {
      //Create Dayglo and Bottom Label printers
      getUserInterfaceInit().
        updateSplashMessage(prepackMainMessages.
                            getString("splash_Prepack_dayglo"));

      try {	
      	if (fieldTrace.Init) {
      		System.out.println("Prepack: initializeDomain(): create Dayglo printer");
      	}
        // Unlike the main printer, the dayglo printer is put online without checking isActive, and
        // its catch blocks report failures without changing its initialized state.
        printer = SetupFactory.getInstance().getDaygloPrinter();
        printer.setStock(LabelFactory.getInstance().getPrinter2LabelStock());
        printer.addPropertyChangeListener(PropertyChangeEventSuite.
                                          getInstance());
		printer.setOnline();
      	if (isActive() && printer.isInitialized()) {
      	    if (fieldTrace.Init) {
      	    	System.out.println("Prepack: initializeDomain(): Sending Dayglo images");
      	    }
           printer.sendGraphicImages(createImages());
      	}
        
        if (fieldTrace.Init) {
        	System.out.println("Prepack: initializeDomain(): Dayglo created successfully");
        }
      } catch (PortInUseException ex) {
      	System.out.println("Prepack: initializeDomain(): Dayglo creation FAILED: PortInUseException");
        getUserInterfaceInit().
          displayStartupMessage(prepackexceptionMessages.
                                getString("except_Prepack_DGportInUse"));
      } catch (IllegalDeviceConfiguration ex) {
      	System.out.println("Prepack: initializeDomain(): " + prepackexceptionMessages.
            getString("except_Prepack_illegalConfig_DG") + ", " + ex.getMessage());
        getUserInterfaceInit().
          displayStartupMessage(prepackexceptionMessages.
                                getString("except_Prepack_illegalConfig_DG"));
      }
      getUserInterfaceInit().
		  updateSplashMessage(prepackMainMessages.
							  getString("splash_Prepack_bottom"));

      try {	
      	if (fieldTrace.Init) {
      		System.out.println("Prepack: initializeDomain(): create Bottom printer");
      	}
        // Same steps as the dayglo printer, using the third label stock and the bottom-printer
        // messages.
        printer = SetupFactory.getInstance().getBottomPrinter();
        printer.setStock(LabelFactory.getInstance().getPrinter3LabelStock());
        printer.addPropertyChangeListener(PropertyChangeEventSuite.
                                          getInstance());
		printer.setOnline();
      	if (isActive() && printer.isInitialized()) {
           printer.sendGraphicImages(createImages());
      	}
        if (fieldTrace.Init) {
        	System.out.println("Prepack: initializeDomain(): Bottom printer created successfully");
        }
      } catch (PortInUseException ex) {
      	System.out.println("Prepack: initializeDomain(): Bottom printer creation FAILED: PortInUseException");
      	getUserInterfaceInit().
          displayStartupMessage(prepackexceptionMessages.
                                getString("except_Prepack_BLportInUse"));
      } catch (IllegalDeviceConfiguration ex) {
      	System.out.println("Prepack: initializeDomain(): " + prepackexceptionMessages.
                           getString("except_Prepack_illegalConfig_BL") + ", " + ex.getMessage());
        getUserInterfaceInit().
          displayStartupMessage(prepackexceptionMessages.
                                getString("except_Prepack_illegalConfig_BL"));
      }
    }
    getUserInterfaceInit().
      updateSplashMessage(serviceMainMessages.
                          getString("splash_ServiceScaleApp_loadCell"));
    // Properties.contains comes from Hashtable and matches values, not keys, so this tests whether
    // any property value equals one of the two demo names.
    if (!properties.contains("Service Scale Demo") && !properties.contains("Prepack Controller Demo")) {
      try {
        if (fieldTrace.Init) {
        	System.out.println("Prepack: initializeDomain(): create LoadCell");
        }
				// If getLoadCell, the listener registration or setOnline throws one of the caught
				// exceptions, a startup message is shown and startup carries on.
				lc = SetupFactory.getInstance().getLoadCell();
        
        lc.addPropertyChangeListener(PropertyChangeEventSuite.getInstance());
        if (isActive()) {
          lc.setOnline();
        }
				
      } catch (PortInUseException ex) {
        getUserInterfaceInit().
          displayStartupMessage(serviceexceptionMessages.
                                getString("except_ServiceScaleApp_portInUse"));
      } catch (IllegalDeviceConfiguration ex) {
        getUserInterfaceInit().
          displayStartupMessage(serviceexceptionMessages.
                        getString("except_ServiceScaleApp_illegalConfig")
                                + ex.getMessage());
		  }
    }else {
    	// The simulated flag is set before getLoadCell is called, so the factory already has it
    	// when the load cell is requested.
    	SetupFactory.getInstance().setLoadCellSimulated(true);
    	lc = SetupFactory.getInstance().getLoadCell();
    }
    getUserInterfaceController().showUI();
    if (isActive()) { // don't apply if not active
      getUserInterfaceInit().
        updateSplashMessage(mainMessages.getString("splash_ScaleApp_loadingCachedConfig"));
      // Saved profiles are applied only on an active scale and only after showUI, because applying
      // them drives screen changes through the UI event suite.
      applySavedProfiles();
    }
    getUserInterfaceInit().hideSplash();
  }

  /**
   * Prefix passed to SetupFactory.create in initializeDomain.
   */
  protected abstract String getPrefix();

  public abstract UiController getUserInterfaceController();

  /**
   * Supplies the splash screen, startup messages and UI setup used throughout start and
   * initializeDomain.
   */
  public abstract UiInitializer getUserInterfaceInit();

  public static ScaleApp getInstance() {
    return scaleApp;
  }

  /**
   * Creates the factories, validates databases, optionally starts the truncation thread, loads
   * barcode and user settings, and publishes RMI services; several failures here end the JVM with
   * exit code 1.
   */
  protected void initializeDomain() {
  	
    Logger.getInstance().log(5, 
                             40, 
                   "################################################################################################");
    Logger.getInstance().log(5, 
                             40, 
                             loggingMessages.
                             getString("logger_ScaleApp_starting") + getClass().
                             getName() +
                             loggingMessages.
                             getString("logger_ScaleApp_application")); 

    getUserInterfaceInit().
      updateSplashMessage(mainMessages.
                          getString("splash_ScaleApp_settingUpDBConnections"));

    Logger.getInstance().setLogDetailsHigh();
    
    // Instantiate FieldTrace once and print its trace settings
    if (fieldTrace == null) {
        fieldTrace = new FieldTrace();		
    	fieldTrace.printTraces();
    }
    
    try {
      // Any exception from creating either factory is printed, shown on the splash and ends the
      // process, since every later step depends on both factories.
      SetupFactory.create(getPrefix(), appProps);
      PLUFactory.create(appProps);
    } catch (Exception bigOops) {
      bigOops.printStackTrace();
      getUserInterfaceInit().
        displayStartupMessage(exceptionMessages.
                              getString("except_ScaleApp_errorBringingUpSystem")
                              + bigOops.getMessage());
      System.exit(1);
    }

    // run the db validation routines for the setup and item databases
    if (properties.contains("Service Scale") || properties.contains("Prepack Controller") ||
        properties.contains("Remote Setup") || properties.contains("Service Scale Demo")) {
      // Validation runs only when one of these application names appears as a property value;
      // other configurations go straight to the truncation check.
      try{
        getUserInterfaceInit().
          updateSplashMessage(mainMessages.
                                getString("splash_ScaleApp_SetupUpDBValidation"));
        // A setup database that fails the check against Scale.version and Scale.name always ends
        // the process.
        if (!SetupFactory.getInstance().
            validateSetupDBVersion(properties.
                                 getProperty("Scale.version"), 
                                 properties.
                                 getProperty("Scale.name"))) {
          getUserInterfaceInit().
            displayStartupMessage(exceptionMessages.
                                getString("except_ScaleApp_SetupDBValidation"));
          Logger.getInstance().log(20, 
                                   40,
                                   exceptionMessages.
                                   getString("except_ScaleApp_SetupDBValidation"));
          // quit because of invalid db
          System.exit(1);
        }
        getUserInterfaceInit().
          updateSplashMessage(mainMessages.
                                getString("splash_ScaleApp_ItemUpDBValidation"));
        if (!PLUFactory.getInstance().
            validateItemDBVersion(properties.
                                  getProperty("Scale.version"), 
                                  properties.
                                  getProperty("Scale.name"))) {
          // An invalid item database is tolerated only when the indicator message equals
          // PLUFactory.OFFLINE, ignoring case; then a message is shown and startup continues,
          // otherwise the process exits.
          if (PLUFactory.getInstance().
            getDBIndicatorMessage().compareToIgnoreCase(PLUFactory.OFFLINE) == 0) {
          	String error = exceptionMessages.getString("except_ScaleApp_ItemDBDoesNotExist");
            getUserInterfaceInit().displayStartupMessage(error);
          } else {
            getUserInterfaceInit().
              displayStartupMessage(exceptionMessages.
                                  getString("except_ScaleApp_ItemDBValidation"));
            Logger.getInstance().log(20, 
                                     40,
                                     exceptionMessages.
                                     getString("except_ScaleApp_ItemDBValidation"));
            // quit because of invalid db
            System.exit(1);
          }
        }          
      } catch (Exception ex) {                   
        // Any exception thrown during either validation also ends the process after the error is
        // shown and logged.
        getUserInterfaceInit().
          displayStartupMessage(exceptionMessages.
                                getString("except_ScaleApp_DBValidation"));
        Logger.getInstance().
          log(10, 
              40, 
              exceptionMessages.
              getString("except_DBValidation") + ex.toString());

        System.exit(1);
      }
    } 

		//if automatic transaction truncation has been enabled, launch a thread to start trashing records!
    if("true".equalsIgnoreCase(properties.getProperty("AutoTruncateTransactions"))){
    	    // The flag is reset to true before the thread starts, so an earlier false value cannot
    	    // end the new loop at once.
    	    truncateTransactionsThreadContinue=true;
		          truncateTransactionsThread tTT=new truncateTransactionsThread();
	    tTT.setName("truncateTransactionsThread");
    	    tTT.start();
		}else{
    	    // When truncation is not enabled the flag is cleared, so any running truncation loop
    	    // stops at its next check after sleeping.
    	    truncateTransactionsThreadContinue=false;
		}
		
    getUserInterfaceInit().
      updateSplashMessage(mainMessages.getString("splash_ScaleApp_initializingBarcodes"));
    // The returned barcode and user manager objects are discarded here.
    SetupFactory.getInstance().getBarcode();

    getUserInterfaceInit().
      updateSplashMessage(mainMessages.getString("splash_ScaleApp_initializingUsers"));
    SetupFactory.getInstance().getUserManager();

    SetupFactory.getInstance().getDeviceSerialPorts();
    // Remote services are published only on an active scale, each under an rmi URL built from the
    // local host address; rebind replaces any existing binding with the same name.
    if (isActive()) {
      getUserInterfaceInit().
        updateSplashMessage(mainMessages.
                                getString("splash_ScaleApp_initializingRemoteSetupServer"));

      try {                          
        String url = "rmi://" + InetAddress.getLocalHost().getHostAddress() + "/";   
        remoteSetup = new RMISetupServer();        
        Naming.rebind(url + "RemoteSetup", remoteSetup);
        scaleInfo =  new RMIScale();
        Naming.rebind(url + "ScaleInfo", scaleInfo);

        snmpInfo = new RMISnmp();
        Naming.rebind(url + "SnmpInfo", snmpInfo);

      } catch (RemoteException re) {
        String tmp =  exceptionMessages.
                      getString("except_ScaleApp_errorInitalizingRemoteSetupService");
        // The splash shows the message with its last character removed, while the log appends the
        // remote error text and a closing parenthesis.
        getUserInterfaceInit().updateSplashMessage(tmp.substring(0, tmp.length() -1));
        Logger.getInstance().
          log(20, 
              40, 
              exceptionMessages.
              getString("except_ScaleApp_errorInitalizingRemoteSetupService") + 
              re.getMessage() + ")");
      } catch (Exception e) {
        // Other failures only print a localized message to standard output and leave startup
        // running.
        System.out.println(exceptionMessages.
                           getString("except_ScaleApp_exception"));
      }
    }
  }

  /**
   * Builds the name-to-image-data map sent to printers: satellite graphics from the PLU factory,
   * then the graphic from getSafeHandlingGraphic, then the store logo unless it is named "None".
   */
  public Map createImages() {
    OrderedTreeMap theImageMap = new com.mt.genx.util.OrderedTreeMap();
    Map map = PLUFactory.getInstance().getAllSatelliteGraphics();
    TreeMap satelliteMap = new TreeMap(map);
    // Indices run from 1 to size minus 1, so with four entries in the satellite map graphics 1, 2
    // and 3 are requested; one that throws is logged and skipped.
    for (int i = 1; i < satelliteMap.size() ; i++) {
      try {

        Graphic theGraphic = PLUFactory.getInstance().getSatelliteGraphic(i);
        // Keys are each graphic's toString value, and values its raw image data.
        theImageMap.put(theGraphic.toString(), theGraphic.getImageData());
        
      } catch (Exception ex) {
        Logger.getInstance().log(20, 
                                 40, 
                                 loggingMessages.
                                 getString("logger_ScaleApp_noSatelliteGraphic") + ex);
      }
    }
    // safe handling graphic
    Graphic safeGraphic = SetupFactory.getInstance().
      getUnitSetup().getSafeHandlingGraphic();
    try {
      // A failure here is logged and the map is still returned without this entry.
      theImageMap.put(safeGraphic.toString(), safeGraphic.getImageData());
    } catch (Exception ex) {
      Logger.getInstance().log(20, 
                               40, 
                               loggingMessages.getString("logger_ScaleApp_noSafeHandling") + ex);
    }
    // store logo
    Graphic storeLogo = SetupFactory.getInstance().
      getUnitSetup().getStoreLogo();
    // A logo whose string form is "None" is left out entirely rather than attempted.
    if (!"None".equals(storeLogo.toString())) {
      try {
        theImageMap.put(storeLogo.toString(), storeLogo.getImageData());
      } catch (Exception ex) {
        Logger.getInstance().log(20, 
                                 40, 
                                 loggingMessages.getString("logger_ScaleApp_noStoreLogo") + ex);
      }   
    }
    return theImageMap;
  }

  /**
   * Reads Scale.isActive with a default of "true"; only a value equal to TRUE ignoring case counts
   * as active, so "yes" or "false" makes the scale inactive.
   */
  public boolean isActive()  {
    String active_flag = System.getProperty("Scale.isActive","true");
    return "TRUE".equalsIgnoreCase(active_flag);
  }


	public void reconfigureCustomerDisplay(){
		
	}
  // reads each saved selection item from the profiles directory in order, then deletes the file
  private void applySavedProfiles() {

    // The profiles directory comes from Scale.profiles, with different default paths for Windows
    // and for other systems.
    String profiles = "";
    if (System.getProperty("os.name").indexOf("Windows") >= 0) {
        profiles = System.getProperty("Scale.profiles", "c:\\profiles");
    }else {
        profiles = System.getProperty("Scale.profiles", "/home/mettlertoledo/service/");
    }
    File dir = new File(profiles);
    File[] files;
    // listFiles returns null when the path is missing or is not a directory, so in that case, as
    // with an empty directory, nothing is shown or applied.
    if ((files = dir.listFiles()) != null && files.length > 0) {
      // send the screen to the top-level setup menu, then post the message
      try {
        // invokeAndWait runs both UI events on the Swing event thread and blocks until they
        // finish, so the cancel and the move to the setup menu happen before the popup is raised;
        // a failure is only printed.
        SwingUtilities.invokeAndWait( new Runnable() {
              public void run() {
                UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this, "ui.btn.cancel"));
                UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this, new StateTransition("top.setup.menu")));
              }
            });
      } catch ( Exception e) {
        e.printStackTrace();
      }

      // set up the popup
      HashMap message = new HashMap(6);
      // The popup is built with its cancel button hidden, an instruction text and a title, and
      // stays up through the window controller while the files are processed.
      message.put("cancelBtnVisible", new Boolean(false));
      message.put("instructions", mainMessages.getString("msg_ScaleApp_applyConfigToActiveProfile"));
      message.put("title", mainMessages.getString("msg_ScaleApp_remoteSetup"));

      UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", message), 
                                                  "window.uc.controller");

      // process the files in sorted order
      for (int k = 0; k < files.length; k++) {
        // Each pass bubbles the smallest remaining file, by File.compareTo on path names, down to
        // index k before it is read; for example [c, a, b] becomes [a, c, b] at k 0 and [a, b, c]
        // at k 1.
        for (int i = files.length; --i > k; ) {
          if (files[i].compareTo(files[i-1]) < 0){
            File temp = files[i-1];
            files[i-1] = files[i];
            files[i] = temp;
          }
        }

        try {
          FileInputStream fis = 
            new FileInputStream(files[k]);
          ObjectInputStream ois = new ObjectInputStream(fis);
          // Each file must hold one serialized SelectionItem; a read or cast failure jumps to the
          // outer catch and is logged with the file name.
          SelectionItem si = (SelectionItem)ois.readObject();
          ois.close();
          fis.close();
          try {
            Logger.getInstance().log( 50, 
                                      40,
                                      loggingMessages
                                      .getString("logger_ScaleApp_startingImportSelection")
                                      + files[k]);
          } catch (Exception e) {
            Logger.getInstance().log( 20, 
                                      40,
                                      loggingMessages
                                      .getString("logger_ScaleApp_cannotImport")
                                      + e );
          }
        } catch  (Exception ex) {
          Logger.getInstance().log( 20, 
                                    40,
                                    loggingMessages
                                    .getString("logger_ScaleApp_cannotDeserialize") + 
                                    files[k] + "; " +
                                    ex);

        }
        // need to remove file once we've processed it
        if (!files[k].delete()) {
          // The delete runs whether or not reading succeeded, so a file that fails to deserialize
          // is gone before the next start; a failed delete is only logged.
          Logger.getInstance().log( 20, 
                                    40,
                                    loggingMessages.
                                    getString("logger_ScaleApp_cannotDelete")
                                    + files[k]);
        }
      }
      // Once every file is handled the popup closes, and the return button event is queued on the
      // Swing thread without waiting for it.
      UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.message"), 
                                                  "window.uc.controller");
      SwingUtilities.invokeLater( new Runnable() {
          public void run() {
            UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this, "ui.btn.return"));
          }
        });

    }
  }

  /**
   * Background loop that truncates stored transactions using the AutoTruncateTransactions_interval
   * value, then sleeps for a day before the next pass.
   */
  class truncateTransactionsThread extends Thread{
  	public void run() {
		String timeIntervalHrs=System.getProperties().getProperty("AutoTruncateTransactions_interval");
		// The interval must be a decimal integer string; a missing or non-numeric value throws
		// NumberFormatException here and the thread ends before its first truncation.
		Integer timeIntervalHrsInt=new Integer(timeIntervalHrs);
		File myFile=null;
		// The loop stops when the shared flag is false at the top, when the sleep is interrupted,
		// or after the first DataStoreException, which is logged.
		while(truncateTransactionsThreadContinue){
				try{
					PLUFactory.getInstance().truncate_transactions(timeIntervalHrsInt);		
					sleep(86400000);			//24hr in ms
				} catch (InterruptedException ie) {
					truncateTransactionsThreadContinue=false;
				} catch (com.mt.genx.dmc.DataStoreException dse) {
					truncateTransactionsThreadContinue=false;
					Logger.getInstance().log(20,40,"DataStoreException: Could Not Truncation Transactions: "+dse.getMessage());
                	}
			}
		}		//end run
	}
}
