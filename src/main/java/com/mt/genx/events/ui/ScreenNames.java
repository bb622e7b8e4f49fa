/*
 * Defines string constants that name screens, popups, controllers, wizard pages and application
 * actions as dotted lowercase keys. Many are built by appending a suffix to another constant, so a
 * value's prefix shows its parent. For example, every name derived from CONTROLLER_MAIN starts
 * with "top.", and the setup and operations groups extend that prefix further. The rest are
 * standalone literals with no shared root. Every value is a compile-time constant, so it is
 * inlined into each class that reads it, and those classes must be recompiled after any change.
 */
package com.mt.genx.events.ui;

/**
 * Interface fields are implicitly public static final, so the repeated modifiers change nothing;
 * implementing the interface brings the names into scope unqualified.
 */
public interface ScreenNames {
	/**
	 * Root of the "top" hierarchy; changing it renames every derived value at once, e.g.
	 * SCREEN_MAIN becomes this value plus ".main", currently "top.main".
	 */
	public static final String CONTROLLER_MAIN = "top";
	public static final String SCREEN_MAIN = CONTROLLER_MAIN + ".main";
	public static final String SCREEN_PLUEDIT = CONTROLLER_MAIN + ".pluedit";
	public static final String SCREEN_SAVER = CONTROLLER_MAIN + ".screensaver";

	/**
	 * A plain literal, not built from CONTROLLER_MAIN, so it does not start with "top." like its
	 * neighbours.
	 */
	public static final String POPUP_TARE_OVERRIDE = "popup.tare.override";
	
	/**
	 * Evaluates to "top.pluedit.type", whose text extends SCREEN_PLUEDIT, but it is built from
	 * CONTROLLER_MAIN directly; editing SCREEN_PLUEDIT would not carry over here.
	 */
	public static final String CONTROLLER_PLU_TYPE = CONTROLLER_MAIN + ".pluedit.type";

    public final static String POPUP_WIZARD = CONTROLLER_MAIN + ".wizard.popup";
    /**
     * Each PLU type screen appends to CONTROLLER_PLU_TYPE, giving e.g.
     * "top.pluedit.type.byweight".
     */
    public final static String SCREEN_PLU_BYWEIGHT = CONTROLLER_PLU_TYPE + ".byweight";
    public final static String SCREEN_PLU_BYCOUNT = CONTROLLER_PLU_TYPE + ".bycount";
    /**
     * The suffix keeps its mixed case, giving "top.pluedit.type.processPLU"; string equality is
     * case-sensitive, so lookups must match this exactly.
     */
    public final static String SCREEN_PLU_PPCI = CONTROLLER_PLU_TYPE + ".processPLU";
    public final static String SCREEN_PLU_STDPACK = CONTROLLER_PLU_TYPE + ".stdpack";

	public static final String SCREEN_OPTIONS = CONTROLLER_MAIN + ".options";
	/**
	 * Nested under SCREEN_OPTIONS: "top.options" + ".countdown.setup" gives
	 * "top.options.countdown.setup".
	 */
	public static final String SCREEN_COUNTDOWN_SETUP = SCREEN_OPTIONS +".countdown.setup";
	public static final String SCREEN_COUNTDOWN_RESULTS = SCREEN_OPTIONS +".countdown.results";
	public static final String CONTROLLER_SETUP = CONTROLLER_MAIN + ".setup";
	public static final String CONTROLLER_OPERATIONS = CONTROLLER_MAIN + ".operations";
	/**
	 * Evaluates to "top.service.enter.count", which sits directly under "top" and not under the
	 * setup group, unlike SCREEN_SETUP_SERVICE_SCALE ("top.setup.service.counter").
	 */
	public static final String SCREEN_ENTER_COUNT = CONTROLLER_MAIN + ".service.enter.count";
	

    public static final String SCREEN_SETUP_MENU = CONTROLLER_SETUP + ".menu";
    public static final String SCREEN_OPERATIONS_MENU = CONTROLLER_OPERATIONS + ".menu";
    
    public static final String SCREEN_SETUP_LOADCELL = CONTROLLER_SETUP + ".loadcell";
	/**
	 * Evaluates to "top.setup.8270.loadcell", a sibling of SCREEN_SETUP_LOADCELL; the selection
	 * screen below extends the other one.
	 */
	public static final String SCREEN_SETUP_8270_LOADCELL = CONTROLLER_SETUP + ".8270.loadcell";
    /**
     * "top.setup.loadcell" + ".selection" gives "top.setup.loadcell.selection".
     */
    public static final String SCREEN_SETUP_LOADCELL_SELECTION = SCREEN_SETUP_LOADCELL + ".selection";
    public static final String SCREEN_SETUP_PLU = CONTROLLER_SETUP + ".plu";
    public static final String SCREEN_SETUP_CUSTOMER_DISPLAY = CONTROLLER_SETUP + ".customer.display";
    /**
     * Built on SCREEN_SETUP_PLU: "top.setup.plu.toggles.placement".
     */
    public static final String SCREEN_SETUP_TOGGLES_FOR_PLUEDIT =SCREEN_SETUP_PLU + ".toggles.placement";
    public static final String SCREEN_SETUP_PLU_OPTIONS =SCREEN_SETUP_PLU + ".options";
    public static final String SCREEN_SETUP_PRINTER = CONTROLLER_SETUP + ".printer";
    /**
     * The digit is appended without a dot, giving "top.setup.printer1" through
     * "top.setup.printer4"; a startsWith test on SCREEN_SETUP_PRINTER matches all five names.
     */
    public static final String SCREEN_SETUP_PRINTER1 = SCREEN_SETUP_PRINTER + "1";
	public static final String SCREEN_SETUP_PRINTER2 = SCREEN_SETUP_PRINTER + "2";
	public static final String SCREEN_SETUP_PRINTER3 = SCREEN_SETUP_PRINTER + "3";
	public static final String SCREEN_SETUP_PRINTER4 = SCREEN_SETUP_PRINTER + "4";
	public static final String SCREEN_SETUP_UNIT = CONTROLLER_SETUP + ".unit";
	public static final String SCREEN_SETUP_INDEXER = CONTROLLER_SETUP +".indexer";
	public static final String SCREEN_SETUP_SERVICE_SCALE =CONTROLLER_SETUP + ".service.counter";
	public static final String SCREEN_SETUP_MACRO =CONTROLLER_SETUP + ".macro";
	/**
	 * Built from CONTROLLER_MAIN, so it is "top.macro.edit", not under "top.setup" like
	 * SCREEN_SETUP_MACRO ("top.setup.macro").
	 */
	public static final String SCREEN_MACRO_EDIT =CONTROLLER_MAIN + ".macro.edit";

  
    
    public static final String SCREEN_SETUP_COMPORT = CONTROLLER_SETUP + ".comport";   

    /**
     * Standalone literal; no value in this interface is derived from it.
     */
    public static final String CONTROLLER_WINDOW = "window.uc.controller";
 
    public final static String POPUP_KEYPAD = "popup.keypad";
    public final static String POPUP_NUMERIC_KEYPAD = "popup.numeric.keypad";
    public final static String OP_POPUP_NUMERIC_KEYPAD = "operator.popup.numeric.keypad";
    public final static String POPUP_EXTRATEXT_KEYPAD = "popup.extratext.keypad";
    public final static String POPUP_EDIT_OPERATOR = "popup.edit.operator";
    public final static String POPUP_GRAPHIC_KEYPAD = "popup.graphic.keypad";
    public final static String POPUP_TARE_OPTION_KEYPAD = "popup.tare.option.keypad";
    /**
     * Shares the "popup.keypad" prefix with POPUP_KEYPAD, so a prefix match on that value catches
     * both names.
     */
    public final static String POPUP_CALENDAR_KEYPAD = "popup.keypad.calendar";
    public final static String POPUP_MESSAGE = "popup.message";
    public final static String POPUP_MESSAGE_FULLSCREEN = "popup.message.fullscreen";
    public final static String POPUP_HELP = "popup.help";
    public final static String POPUP_DROPDOWN = "popup.dropdown";
    public final static String POPUP_VERSION = "popup.version";
    public final static String POPUP_VERIFY = "popup.verify";
    
    /**
     * The constant names begin with SCREEN_, but the values begin with "popup." and keep camel
     * case.
     */
    public final static String SCREEN_NETWGTTESTSETUPSCREEN = "popup.netwgtTestSetupScreen";
    public final static String SCREEN_NETWGTTESTSCREEN = "popup.netwgtTestScreen";
       	
   public final static String POPUP_LOOKUP_PLU = "popup.lookup.plu";
   public final static String POPUP_HTML_PLU = "popup.html.plu";
   public final static String EMBEDDED_IE = "embedded.ie";
  public final static String POPUP_LOOKUP_CATEGORY = "popup.lookup.category";
   
   public final static String POPUP_PRESETS_AUTO_CONFIGURATION = "popup.presets.auto.configuration";
   public final static String POPUP_PRESETS_DISPLAY_OPTIONS = "popup.presets.display.options";
  
    /**
     * The calibration controllers are literals under "popup.", not under "top.".
     */
    public static final String CONTROLLER_CALIBRATION = "popup.calibration";   
    public static final String CONTROLLER_8270_CALIBRATION = "popup.8270.calibration";   
	/**
	 * The calibration step names share the "calibration." prefix as literal text, not through a
	 * constant; renaming the prefix means editing each one.
	 */
	public static final String SCREEN_CALIBRATION_OPTION = "calibration.option";
	public static final String SCREEN_CALIBRATION_PRESSCALSWITCH =	"calibration.presscalswitch";
    public static final String SCREEN_CALIBRATION_RETURN = "calibration.return";
	
	public static final String SCREEN_CALIBRATION_SETNATION = "calibration.setnation"; 
    public static final String SCREEN_CALIBRATION_SETCONFIG = "calibration.setconfig"; 
    public static final String SCREEN_CALIBRATION_SETWEIGHT = "calibration.setcalibrateweight"; 

	public static final String SCREEN_CALIBRATION_EMPTYSCALE = "calibration.emptyscale";
	public static final String SCREEN_CALIBRATION_ACQUIREZERO = "calibration.acquirezero";
	public static final String SCREEN_CALIBRATION_PLACEWEIGHT = "calibration.placeweight";
	public static final String SCREEN_CALIBRATION_CAPTURESPAN = "calibration.capturespan";
	public static final String SCREEN_CALIBRATION_DONE = "calibration.done";
	
	public static final String SCREEN_RECAPTURE_ZERO = "calibration.recapture.zero";
	/**
	 * Concatenating two literals is still a compile-time constant; the value is
	 * "presets.controller".
	 */
	public static final String CONTROLLER_PRESETS = "presets" + ".controller";   
    /**
     * Ends with a dot, so appending any suffix gives a full name, e.g. adding "2" yields
     * "presets.grid.2".
     */
    public static final String SCREEN_PRESET_GRID_PREFIX = "presets" + ".grid.";

	
    public static final String MINIMIZED_ICON = "icon.minimized";    
    
    /**
     * Literal "setup.printer..." with no "top." root, so it does not share a prefix with
     * SCREEN_SETUP_PRINTER ("top.setup.printer").
     */
    public static final String SCREEN_ASSIGN_LABEL_FORMATS = "setup.printer.assign.formats";  
    public static final String SCREEN_ASSIGN_LABEL_FORMATS3 = "setup.printer3.assign.formats";  
    
    public static final String CONTROLLER_HELP= "help.controller";
    
    public static final String CONTROLLER_CUSTOMERDISPLAY= "controller.customer.display";
    public static final String SCREEN_CUSTOMER= "screen.main.customer.display";
    public static final String SCREEN_CUSTOMER_PLU= "screen.plu.customer";
    
    public final static String POPUP_OK_CANCEL = "popup.ok.cancel";
    
    public final static String POPUP_BMP_CHOOSER = "popup.bmp.chooser";
    
    /**
     * The value repeats the "popup" segment: "popup.unitsetup.popup.help".
     */
    public final static String POPUP_UNITSETUP_HELP = "popup.unitsetup.popup.help";
    
    public final static String POPUP_UNITSETUP_SCREEN_SAVER = "popup.unitsetup.popup.screensaver";

    public final static String POPUP_UNITSETUP_FS = "popup.unitsetup.popup.fs";

    public final static String POPUP_UNITSETUP_PRODUCTDETAILTXT = "popup.unitsetup.popup.productdetailtxt";
    
    public final static String POPUP_UNITSETUP_HOSTALIVE = "popup.unitsetup.popup.hostalive";
    
    /**
     * Unlike the entries above, this value has no inner ".popup." segment:
     * "popup.unitsetup.slideShow".
     */
    public final static String POPUP_UNITSETUP_SLIDE_SHOW = "popup.unitsetup.slideShow";    
    
    public final static String POPUP_UNITSETUP_EMBEDDED_ID= "popup.unitsetup.embeddedIE";
    
    public static final String SCREEN_DELETE_LABEL = "screen.delete.label";
 
    public static final String SCREEN_SETUP_BARCODE = CONTROLLER_SETUP + ".barcode";
    public final static String POPUP_PRINT_INHIBITS = "popup.options.print.inhibit";
    public final static String POPUP_WRAPPER_STATUS = "popup.options.wrapper.status";
    public final static String POPUP_WRAPPER_MOREDATA = "popup.options.wrapper.moredata";
    public final static String POPUP_WRAPPER_LASTERRORS = "popup.options.wrapper.lasterrors";
    public final static String POPUP_WRAPPER_ERRORCOUNTS = "popup.options.wrapper.errcounts";

    public final static String POPUP_LABEL_PLACEMENT = "popup.options.label.placement";

	public static final String POPUP_ERROR = "popup.error.message";
	public static final String POPUP_ERROR2 = "popup.error2.message";

	public final static String POPUP_LIST_CHOOSER = "popup.list.chooser";
    public final static String POPUP_QWERTY = "popup.qwerty";
    public final static String POPUP_SEARCH_PLU = "popup.search.plu";
    public final static String POPUP_SEARCH_QWERTY = "popup.search.qwerty";
    
    public final static String FORCED_DATA_ENTRY_WIZARD = "popup.wizard.forced.data";
    
    public final static String PROD_PROC_WIZARD = "popup.wizard.process.product";
    public final static String WIZARD_MANUAL_MODE = "wizard.manual.mode";
    
    public static final String POPUP_TRACKING_QWERTY = "popup.tracking.qwerty";

    /**
     * Literal under "mainscreen.", shared only with SCREEN_SUBTOTAL_MANAGEMENT.
     */
    public static final String SCREEN_BATH_QUEUE= "mainscreen.batch.mode";
    
    public final static String POPUP_BATCH_PRINTING_STATUS = "popup.batch.printing.status";
    
    public static final String SCREEN_SETUP_ACCUMULATORS= CONTROLLER_SETUP + ".accumulators";

	public static final String SCREEN_SETUP_PLU_DISP = CONTROLLER_SETUP + ".plu.disp";
    
    public static final String SCREEN_SPECIAL_PRICE_SETTINGS =CONTROLLER_SETUP + ".special.price.settings";

    public static final String SCREEN_SETUP_PRESETS =CONTROLLER_SETUP + ".presets";

    public static final String SCREEN_PRESETWIZARD_CONFIGPRESET1 ="preset.wizard.configpreset.1";
    public static final String SCREEN_PRESETWIZARD_CONFIGPRESET2 ="preset.wizard.configpreset.2";
   
    /**
     * Evaluates to "top.setup.presets.swap.panel.controller", three levels down from
     * CONTROLLER_MAIN.
     */
    public static final String CONTROLLER_SETUP_PRESETS_SWAP_PANEL = SCREEN_SETUP_PRESETS + ".swap.panel.controller";
    public static final String SCREEN_SETUP_PRESETPAGES_MENU = SCREEN_SETUP_PRESETS + ".menu.pages";
    public static final String SCREEN_SETUP_PRESETCATEGORIES_MENU = SCREEN_SETUP_PRESETS + ".menu.categories";
    /**
     * Evaluates to "top.setup.presets.menu", which is also the prefix of the pages and categories
     * menu names above.
     */
    public static final String SCREEN_SETUP_PRESETS_MENU = SCREEN_SETUP_PRESETS + ".menu";
    public static final String SCREEN_SETUP_PRESETS_SWAP_INSTRUCTIONS = SCREEN_SETUP_PRESETS +".swap.instructions";

    public static final String PROMOTIONLABEL_WIZARD_0 = "wizard.promotionlabel.0";
    public static final String PROMOTIONLABEL_WIZARD_1 = "wizard.promotionlabel.1";   
    
    public static final String WIZARD_ADDPAGE_0 = "wizard.presets.addpage.0";
    public static final String WIZARD_ADDPAGE_1 = "wizard.presets.addpage.1";
    public static final String WIZARD_ADDPAGE_2A = "wizard.presets.addpage.2a";
    public static final String WIZARD_ADDPAGE_2B = "wizard.presets.addpage.2b";
    public static final String WIZARD_ADDPAGE_3A = "wizard.presets.addpage.3a";
    public static final String WIZARD_EDITPAGE = "wizard.presets.editpage";

    public static final String SCREEN_VOID_TRANSACTION = "operations.void.transaction";

    public static final String SCREEN_VIEW_CALIBRATION_LOG = "operations.view.calibration.log";
    public static final String SCREEN_VIEW_INDEXER_LOG = "operations.view.indexer.error.log";
    
    public static final String SCREEN_EDIT_CUTTING_TEST = "operations.edit.cutting.test";
    
    public static final String SCREEN_MAIN_CUTTING_TEST = "operations.main.cutting.test";
    
    
	public static final String SCREEN_SUBTOTAL_MANAGEMENT = "mainscreen.memory.mode";  
	
	public static final String SCREEN_DEFAULT_COOL = CONTROLLER_MAIN+".default.cool";
	
	public static final String SCREEN_CUSTOM_COOL = CONTROLLER_MAIN+".custom.cool";

	public static final String SCREEN_SETUP_QUICK_EDITS = CONTROLLER_SETUP + ".quick.edits";
    public static final String QUICK_EDITS_WIZARD="wizard.quick.edits";
	/**
	 * "wizard.quick.edits" + ".page1" gives "wizard.quick.edits.page1".
	 */
	public static final String QUICK_EDITS_WIZARD_PAGE_1 = QUICK_EDITS_WIZARD + ".page1";
	public static final String POPUP_LOGIN = "popup.login.screen";

	public static final String SCREEN_SECURITY = CONTROLLER_SETUP + ".security";
	
    /**
     * Action names, not screens; most are literals, but the two launch names below sit under the
     * setup and operations controllers.
     */
    public static final String QUIT_APPLICATION = "application.exit";
    public static final String MINIMIZE_APPLICATION = "application.minimize";
    public static final String KIOSK="application.kiosk";
    /**
     * Spelled as it stands; evaluates to "top.setup.launch", and the user variant to
     * "top.operations.launch".
     */
    public static final String LAUNCH_APPLICAION = CONTROLLER_SETUP + ".launch";
    public static final String LAUNCH_USER_APPLICAION = CONTROLLER_OPERATIONS + ".launch";
    public static final String SHUTDOWN_SYSTEM = "shutdown.exit";
    
    /**
     * Evaluates to "top.wizard.remotesetup"; the wizard's page names below are plain literals, not
     * derived from it.
     */
    public final static String POPUP_WIZARD_RS = CONTROLLER_MAIN + ".wizard.remotesetup";
    public static final String WIZARD_APPLY_PROFILE_PAGE_1 = "wizard.applyprofile.page1";
    public static final String WIZARD_APPLY_PROFILE_PAGE_2 = "wizard.applyprofile.page2";
    public static final String WIZARD_APPLY_PROFILE_PAGE_3= "wizard.applyprofile.page3";
    /**
     * Evaluates to "top.retrieve.wizard.remotesetup", a different prefix from POPUP_WIZARD_RS
     * despite the similar names.
     */
    public final static String POPUP_RETRIEVE_WIZARD_RS = CONTROLLER_MAIN + ".retrieve.wizard.remotesetup";
    public static final String WIZARD_RETRIEVE_PROFILE_PAGE_1 = "wizard.retrieveprofile.page1";
    public static final String WIZARD_RETRIEVE_PROFILE_PAGE_2 = "wizard.retrieveprofile.page2";
    public static final String WIZARD_RETRIEVE_PROFILE_PAGE_3= "wizard.retrieveprofile.page3";
    public static final String STARTUP_SCREEN = CONTROLLER_MAIN + ".startup.remotesetup";
    public static final String POPUP_PROFILE = CONTROLLER_MAIN + ".profile.wizard";

    /**
     * Flat literals with no parent constant.
     */
    public static final String PROFILE_NEW = "profile.new";
    public static final String PROFILE_LOAD = "profile.load";
}
