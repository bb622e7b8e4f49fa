/*
 * Carries one user-interface action from the component where it happened to the code that handles
 * it. Each event holds a source, an action object and an optional parameter. The many string
 * constants are key values a sender can pass as the action so that sender and handler agree on one
 * shared key. The class only stores the three values when it is built, and only the constructors
 * assign its private fields.
 */
package com.mt.genx.events.ui;

import java.util.EventObject;

/**
 * Extending EventObject keeps the source and returns it from getSource(). EventObject's
 * constructor throws IllegalArgumentException on a null source, so every instance needs a non-null
 * source.
 */
public class UserInputEvent extends EventObject
{
    /**
     * Raised by touching an item rather than pressing a button, so its key sits under "ui.touched"
     * instead of "ui.btn".
     */
    public final static String EDIT_REQUESTED = "ui.touched.editrequested";
    
    /**
     * Each key is a dotted string. A new key that repeats an existing value would make two actions
     * impossible for a handler to tell apart, so new values must stay distinct.
     */
    public final static String BTN_RETURN = "ui.btn.return";
    public final static String BTN_OPTIONS = "ui.btn.options";
    public final static String BTN_HELP = "ui.btn.help";
    public final static String BTN_PRINT = "ui.btn.print";
    public final static String BTN_CANCEL_PRINT = "ui.btn.cancel.print";
    public final static String BTN_SAVE = "ui.btn.save";
    public final static String BTN_CANCEL = "ui.btn.cancel";
    public final static String BTN_UNDO = "ui.btn.undo";
    public final static String BTN_CLEAR = "ui.btn.clear";
    public final static String BTN_QUIT = "ui.btn.quit";
    public final static String BTN_SHUTDOWN = "ui.btn.shutdown";
    public final static String BTN_SETUP = "ui.btn.setup";
    public final static String BTN_MINIMIZE = "ui.btn.minimize";
    /**
     * This value begins with the whole value of BTN_MINIMIZE. A handler that matched by prefix
     * would catch both actions, so exact string comparison is what keeps them apart.
     */
    public final static String BTN_MINIMIZE_RESTORED = "ui.btn.minimize.restored";
    public final static String BTN_OPERATIONS = "ui.btn.operations";
    public final static String BTN_KEYPAD_ENTER = "ui.btn.keypad.enter";
    public final static String BTN_KEYPAD_CANCEL = "ui.btn.keypad.cancel";
    public final static String BTN_LOADCELL = "ui.btn.loadcell";
    public final static String BTN_ABOUT = "ui.btn.about";
    public final static String BTN_PRESET = "ui.btn.preset";
    public final static String BTN_SETUP_PRESET = "ui.btn.setup.preset";
    public static final String BTN_PRESETPAGE = "ui.btn.presetpage";
    /**
     * Uses the "ui.evt" namespace rather than "ui.btn", marking a change notification rather than
     * a press, though it travels in the same event type as BTN_PRESETPAGE.
     */
    public static final String EVT_PRESETPAGE_CHANGE = "ui.evt.presetpage.change";

    /**
     * These two keys share the segment "ui.btn.lookup.a.", while the lookup keys further down use
     * "ui.btn.lookup.plu.". All are distinct strings and so distinct actions.
     */
    public final static String BTN_LOOKUP_PLU = "ui.btn.lookup.a.plu";
    public final static String BTN_LOOKUP_CATEGORY = "ui.btn.lookup.a.category";
    public static final String BTN_PLU_SETUP = "ui.btn.plusetup";
    /**
     * The first printer's keys carry no digit while later printers add 2, 3 or 4. A handler cannot
     * parse a printer number from the suffix of the first printer's key.
     */
    public final static String BTN_REFLASH = "ui.btn.reflash";
    public final static String BTN_REFLASH2 = "ui.btn.reflash.printer2";
    public final static String BTN_REFLASH3 = "ui.btn.reflash.printer3";
    public final static String BTN_PRINTER_RESET = "ui.btn.printer.reset";
    public final static String BTN_PRINTER_SETUP = "ui.btn.printersetup";
    public final static String BTN_PRINTER2_SETUP = "ui.btn.printersetup2";
    public final static String BTN_PRINTER3_SETUP = "ui.btn.printersetup3";
    public final static String BTN_PRINTER4_SETUP = "ui.btn.printersetup4";
    public final static String BTN_DELETE_LABEL = "ui.btn.deletelabel";
    /**
     * These two values use "ui.delete." without the "btn" segment their neighbours have, so any
     * code that filters on the "ui.btn." prefix would not see them.
     */
    public final static String BTN_DELETE_FORMAT = "ui.delete.format";
    public final static String BTN_DELETE_STOCK = "ui.delete.stock";
    public final static String BTN_CALIBRATE = "ui.btn.calibrate";
    public final static String BTN_CONTINUE = "ui.btn.continue";
    public final static String BTN_GOTO = "ui.btn.goto";
    public final static String BTN_NEXT = "ui.btn.next";
    public static final String BTN_BACK = "ui.btn.back";
    public final static String BTN_DONE = "ui.btn.done";
    public final static String BTN_OK = "ui.btn.ok";
    public final static String BTN_YES = "ui.btn.yes";
    public final static String BTN_NO = "ui.btn.no";
    public final static String BTN_HB44 = "ui.btn.hb44";
    public final static String BTN_OIML = "ui.btn.oiml";
    public final static String BTN_CLEAR_TARE = "ui.btn.clear.tare";
    public final static String BTN_PLATTER_TARE = "ui.btn.platter.tare";
    public final static String BTN_CHANGE_TARE = "ui.btn.change.tare";
    public static final String BTN_DEPT = "ui.btn.dept";
    public static final String BTN_INDEXER = "ui.btn.indexer";
    public static final String BTN_SERVICE_SETUP = "ui.btn.setup.self.serve";
    public static final String BTN_COMPORT = "ui.btn.comport";
    public static final String BTN_BARCODE = "ui.btn.barcode";
    public static final String BTN_VERIFY = "ui.btn.verify";
    public static final String BTN_ADD = "ui.btn.add";
    public static final String BTN_HTMLBYPLU = "ui.btn.htmlbyplu";

    public final static String BTN_ADD_LINKEDPAGE = "ui.btn.addLinked";
    public final static String BTN_REMOVE_LINKEDPAGE = "ui.btn.removeLinked";

    /**
     * From BATCHQUEUE_OK2_PRINT on, the values drop the "btn" segment. PRINT_COMPLETE and
     * OUT_OF_LABEL sit under "ui.promotionlabel" rather than "ui.batchqueue".
     */
    public final static String BTN_BATCH = "ui.btn.batch";
    public final static String BATCHQUEUE_OK2_PRINT = "ui.batchqueue.ok.print";
    public final static String BATCHQUEUE_PRINT_COMPLETE = "ui.batchqueue.print.complete"; 
    public final static String PRINT_COMPLETE = "ui.promotionlabel.print.complete";
    public final static String OUT_OF_LABEL = "ui.promotionlabel.print.outoflabel";
    
    
    /**
     * Named as a button, but its value lies under "ui.batchqueue". Refer to it through the
     * constant, not by a string pattern.
     */
    public final static String BTN_CHG_QTY = "ui.batchqueue.change.qty";
    public static final String BTN_TAB = "ui.btn.tab";
    public static final String BTN_REMOVE = "ui.btn.remove";
    public static final String BTN_REMOVE_ALL = "ui.btn.remove.all";
    public static final String BTN_RENAME = "ui.btn.rename";
    public static final String BTN_SET_ALT_NAME = "ui.btn.setAltName";
    public static final String BTN_SWAP = "ui.btn.swap";
    public static final String BTN_POPUP_CANCEL = "ui.btn.popup.cancel";
    public static final String BTN_POPUP_OK = "ui.btn.popup.ok";
    public static final String BTN_POPUP_NEXT = "ui.btn.popup.next";
    public static final String BTN_CONFIG_SPECIAL_PRICE = "ui.btn.configure.specialPrice";
    public static final String BTN_START_VERIFY = "ui.btn.start.verify";
    /**
     * BTN_COUNTDOWN is a prefix of the five countdown keys below it, for example
     * "ui.btn.countdown" and "ui.btn.countdown.item". Matching must be exact so that pressing the
     * main countdown button is not read as a sub-action.
     */
    public static final String BTN_COUNTDOWN = "ui.btn.countdown";
    public static final String BTN_SUBTOTAL = "ui.btn.subtotal";
    public static final String BTN_GRANDTOTAL = "ui.btn.grandtotal";
    public static final String BTN_COUNTDOWN_BY_ITEM = "ui.btn.countdown.item";
    public static final String BTN_COUNTDOWN_BY_WEIGHT = "ui.btn.countdown.weight";
    public static final String BTN_COUNTDOWN_BY_PRICE = "ui.btn.countdown.price";
    public static final String BTN_COUNTDOWN_RESET = "ui.btn.countdown.reset";
    public static final String BTN_COUNTDOWN_FINISH = "ui.btn.countdown.finish";
    /**
     * Voiding a transaction has its own key, apart from BTN_CANCEL and BTN_CLEAR.
     */
    public static final String BTN_VOID_TRANSACTION = "ui.btn.void.transaction";

    public static final String BTN_PROMOTIONAL_LABEL = "ui.btn.promotionallabel";

    /**
     * BTN_CUTTING_TEST is a prefix of the start, stop and edit keys that follow, so the same
     * exact-match rule as for the countdown keys applies.
     */
    public static final String BTN_CUTTING_TEST = "ui.btn.cutting.test";
    public static final String BTN_CUTTING_TEST_START = "ui.btn.cutting.test.start";
    public static final String BTN_CUTTING_TEST_STOP = "ui.btn.cutting.test.stop";
    public static final String BTN_CUTTING_TEST_EDIT = "ui.btn.cutting.test.edit";
    public static final String BTN_VIEW_CALIBRATION_LOG = "ui.btn.view.calibration.log";
    public static final String BTN_TOGGLE_PLACEMENT = "ui.btn.toggle.placement";
    public static final String BTN_ENTER_TARE = "ui.btn.enter.tare";
    public static final String BTN_ENABLE_PREPACK = "ui.btn.enable.prepack";
    public static final String BTN_POPUP_EULA = "ui.btn.popup.eula";
    public static final String BTN_COOL = "ui.btn.cool";
    public static final String BTN_CUSTOM_COOL = "ui.btn.custom.cool";
    /**
     * The rename and symbol keys extend the "ui.btn.setup.accumulators" value, which keeps the
     * accumulator setup actions grouped under one prefix.
     */
    public static final String BTN_SETUP_ACCUMULATORS = "ui.btn.setup.accumulators";
    public static final String BTN_SETUP_ACCUMULATOR_RENAME = "ui.btn.setup.accumulators.rename";
    public static final String BTN_SETUP_ACCUMULATOR_SET_SYMBOL = "ui.btn.setup.accumulators.symbol";
    public static final String BTN_SETUP_PLU_DISP = "ui.btn.setup.plu";
    public static final String BTN_MENU_PRESETS = "ui.btn.preset.setup.menu";
    public static final String BTN_MENU_PAGES = "ui.btn.presetpages.setup.menu";
    public static final String BTN_MENU_CATEGORY = "ui.btn.category.setup.menu";
    public static final String BTN_CHOOSE_PRESET_GRAPHIC = "ui.btn.preset.setup.choose.graphic";
    public static final String BTN_PRESETS_DISPLAY_OPTIONS = "ui.btn.presets.setup.display.options";
    public static final String BTN_LOOKUP_PLU_BY_NUMBER = "ui.btn.lookup.plu.by.no";
    public static final String BTN_LOOKUP_PLU_BY_DESC = "ui.btn.lookup.plu.by.desc";
    /**
     * Macro setup keys. The edit-screen add, edit and delete keys share
     * "ui.btn.macro.edit.screen." so they can be grouped by prefix.
     */
    public static final String BTN_MACROS_ON_SCREEN_SETUP = "ui.btn.macro.on.screen.setup";
    public static final String BTN_MACROS_DEFINE_SETUP = "ui.btn.macro.define.setup";
    public static final String BTN_MACRO_SETUP_ADD_MACRO = "ui.btn.macro.edit.screen.add.macro";
    public static final String BTN_MACRO_SETUP_EDIT_MACRO = "ui.btn.macro.edit.screen.edit.macro";
    public static final String BTN_MACRO_SETUP_DELETE_MACRO = "ui.btn.macro.edit.screen.delete.macro";
    public static final String BTN_MACROS_CONFIGURE = "ui.btn.macro.configure.setup";
    public static final String BTN_INDEXER_ERRORS = "ui.btn.indexer.errors.setup";
    public static final String BTN_SECURITY = "ui.btn.security";
    public static final String BTN_LAUNCH = "ui.btn.launch";
    public static final String BTN_USER_LAUNCH = "ui.btn.user.launch";

    /**
     * These three values use underscores and no dots, a format unlike every other key here, which
     * all contain dots.
     */
    public static final String DB_FORCED_DATA_ENTRY = "database_forced_data_entry";
    public static final String DB_PLU_CREATION_ERROR = "database_plu_creation_error";
    public static final String DB_PLU_DATA_ERROR = "database_plu_data_error";

    /**
     * These values start with "btn." and lack the "ui." namespace most other keys use.
     */
    public static final String BTN_MEMORY = "btn.memory";
    public static final String BTN_QUEUE = "btn.queue";
    
    public static final String BTN_CREATE_AUTO_CONFIGURE_PAGE = "btn.create.auto.configure.page";
    public static final String BTN_SETUP_CUSTOMER_DISPLAY = "btn.setup.customer.display";
    
    /**
     * MENU_ keys use a "menu." namespace. BTN_CLOSE, BTN_LOAD and the new-profile OK and cancel
     * keys mixed in here keep the "ui.btn" form.
     */
    public final static String MENU_APPLY_PROFILE = "menu.apply.profile";
    public final static String MENU_RETRIEVE_PROFILE = "menu.retrieve.profile";
    public final static String BTN_CLOSE = "ui.btn.close";
    public final static String MENU_STARTUP_SCREEN = "menu.startup.screen";
    public final static String MENU_NEW_PROFILE = "menu.new.profile";
    public final static String MENU_LOAD_PROFILE = "menu.load.profile";
    public final static String MENU_SAVE_PROFILE = "menu.save.profile";
    public final static String MENU_REMOVE_PROFILE = "menu.remove.profile";
    public final static String BTN_LOAD = "ui.btn.load";
    public final static String BTN_NEW_OK = "ui.btn.new.ok";
    public final static String BTN_NEW_CANCEL = "ui.btn.new.cancel";
    public final static String BTN_SCREEN_SAVER = "ui.btn.screen.saver";
    
    /**
     * Starts with "btn.setup." without the leading "ui." segment.
     */
    public final static String BTN_QUICK_EDITS = "btn.setup.quick.edits";

    public static final String BTN_SEARCH = "ui.btn.search";
    public static final String BTN_SEARCH_CANCEL = "ui.btn.search.cancel";
    public static final String BTN_SEARCH_SELECT = "ui.btn.search.select";
    public static final String BTN_LANG = "ui.btn.lang";	// View Language Button

    /**
     * Uses a "ui.txt" namespace, set apart from button presses on the same search screen.
     */
    public static final String TEXT_ENTERED_SEARCH_SCREEN = "ui.txt.entered.search.screen";
    public static final String BTN_SSMAIN_POPUP_KEYPAD = "ui.btn.ss.main.popup.keypad";
    
    public static final String BTN_MAIN_MEMORY_PRINT = "ui.btn.main.memory.print";
    public static final String BTN_MAIN_MEMORY_SHOW = "ui.btn.main.memory.show";
    public static final String BTN_PLU_MEMORY_ADD_PLU = "ui.btn.plu.add.plu.memory";
    
    
    /**
     * Unit setup keys. The last segment is camel case, as in "ssHelp", unlike the lower-case
     * dotted segments elsewhere.
     */
    public static final String BTN_SS_HELP = "ui.btn.unitsetup.ssHelp";
    public static final String BTN_SS_SCREEN_SAVER = "ui.btn.unitsetup.ssScreenSaver";
    public static final String BTN_SS_FS = "ui.btn.unitsetup.ssFS";
    public static final String BTN_SS_SLIDE_SHOW = "ui.btn.unitsetup.ssSlideShow";
    public static final String BTN_SS_PRODUCT_DETAIL = "ui.btn.unitsetup.ssProductDetail";
    public static final String BTN_SS_HOST_ALIVE = "ui.btn.unitsetup.ssHostAlive";
    public static final String BTN_EMBEDDED_IE_CONFIG = "ui.btn.unitsetup.EmbeddedIEConfig";
    
    /**
     * Three separate add/remove pairs: "ss" files, slide-show files and alternate slide-show
     * files. Each pair needs its own handling, because the values do not overlap.
     */
    public static final String BTN_SS_REMOVE_FILE = "ui.btn.ss.removeFile";
    public static final String BTN_SS_ADD_FILE = "ui.btn.ss.addFile";
    
    public static final String BTN_SLIDE_SHOW_REMOVE_FILE = "ui.btn.slideShow.removeFile";
    public static final String BTN_SLIDE_SHOW_ADD_FILE = "ui.btn.slideShow.addFile";
    
    public static final String BTN_SLIDE_SHOW_REMOVE_ALT_FILE = "ui.btn.slideShow.removeAltFile";
    public static final String BTN_SLIDE_SHOW_ADD_ALT_FILE = "ui.btn.slideShow.addAltFile";
    
    public static final String BTN_EDIT_OPERATOR = "ui.btn.operator.edit";
    /**
     * The constants are named for a user, but their values say "operator", matching the edit and
     * done keys beside them.
     */
    public static final String BTN_REMOVE_USER = "ui.btn.remove.operator";
    public static final String BTN_ADD_USER = "ui.btn.add.operator";
    public static final String BTN_MOD_OP_DONE = "ui.btn.mod.operator.done";
    
    public static final String BTN_PROD_PROC_LIST = "ui.btn.prod.proc.list";
    
    public static final String BTN_WRAPPER = "ui.btn.pluedit.wrapper";
    
    public static final String BTN_LABEL = "ui.btn.pluedit.placelabel";
    
    /**
     * Net weight test keys. The values join words in camel case within one segment, such as
     * "netwgtTestStoreNumber".
     */
    public static final String BTN_NETWGTTESTSETUPSCREEN = "ui.btn.netwgtTestSetupScreen";
    public static final String BTN_NETWGTTEST_STORE_NUMBER = "ui.btn.netwgtTestStoreNumber";
    public static final String BTN_NETWGTTEST_NUMBER_SAMPLES = "ui.btn.netwgtTestnumberSamples";
    public static final String BTN_NETWGTTEST_EXPORT_DATA = "ui.btn.netwgtTestexportData";
    public static final String BTN_NETWGTTESTSCREEN = "ui.btn.netwgtTestScreen";
    public static final String BTN_TAKESAMPLE = "ui.btn.netwgtTestTakeSample";
    public static final String BTN_UPDATESAMPLENUM = "ui.btn.netwgtTestUpdateSampleNum";
    public static final String BTN_NETWGT_TEST_PLU = "ui.btn.netwgtTestPLU";
    public static final String BTN_NETWGT_TEST_DEPT = "ui.btn.netwgtTestDept";
    /**
     * Aborts operator entry. It is distinct from BTN_KEYPAD_CANCEL and BTN_POPUP_CANCEL.
     */
    public static final String BTN_OPERATOR_ENTRY_ABORT = "ui.btn.operator.entry.abort";
    
    /**
     * Typed as Object, so nothing forces it to be one of the constants above. The constructors
     * accept null here without checking.
     */
    private Object action;
    /**
     * Stays null when the two-argument constructor is used, since Java leaves an unassigned
     * reference field null.
     */
    private Object parameter;

    /**
     * Builds an event with no parameter, so getParameter() returns null for it.
     */
    public UserInputEvent(Object source, Object action)
    {
        super(source);
        this.action = action;
    }
    
    /**
     * Builds an event that also carries a parameter, such as data a handler needs along with the
     * action. The parameter is stored as given, and null is allowed.
     */
    public UserInputEvent(Object source, Object action, Object param)
    {
        super(source);
        this.action = action;
        this.parameter = param;
    }

    /**
     * Returns null if the event was built without a parameter or with a null one. Handlers must
     * check for null before they use it.
     */
    public Object getParameter()
    {
        return parameter;
    }

    /**
     * Returns the action exactly as the constructor received it. A handler compares it against the
     * key constants to decide what to do.
     */
    public Object getAction()
    {
        return this.action;
    }

}
