package com.mt.genx.events.properties;

/**
 * Keys are case-sensitive strings. "system." and "System." prefixes are both in use and never
 * match each other, so copy an existing value exactly.
 */
public interface SystemProperties {

	/**
	 * The value holds no "status" segment between "system" and "msg"; match it literally.
	 */
	public static final String PROPERTY_DISPLAY_SYSTEM_STATUS =
		"system.status.msg";

	/**
	 * Public Key used as a Property to test if a Cutting Test is in progress.
	 */
	public static final String PROPERTY_CUTTING_TEST_IN_PROGRESS =
		"system.cut.test.on.?";
	public static final String PROPERTY_SPECIAL_ORDERS_ALLOWED =
		"system.soAllowed";

	/**
	 * Public Key used as a Property to test if a Special Order is in Progress.
	 */
	public static final String PROPERTY_SPECIAL_ORDER_IN_PROGRESS =
		"system.specialOrder";
	public static final String PROPERTY_OVERRIDE_MODE_STARTED =
		"system.override.mode.started";
	public static final String PROPERTY_OVERRIDE_MODE_FINISHED =
		"system.override.mode.finished";
	/**
	 * Disable uses "disabled.component" and enable uses "enable.component". They are separate
	 * keys, not one toggled property.
	 */
	public static final String PROPERTY_DISABLED_COMPONENT =
		"System.disabled.component";
	public static final String PROPERTY_ENABLE_COMPONENTS =
		"System.enable.component";
	public static final String PROPERTY_KEY_PRESSED_ON_NUMERIC_KEYPAD =
		"System.key.pressed.on.numeric.keypad";
	public static final String PROPERTY_KEY_PRESSED_ON_PRESET_PAGE =
		"System.key.pressed.on.preset.page";
	public static final String PROPERTY_DISPLAY_SCREEN_SAVER_PAGE =
		"System.display.screen.saver.page";

	/**
	 * Batch, lookup, plu, weight and labelprinter keys have no "System." prefix.
	 */
	public static final String PROPERTY_BATCH_COMPLETED = "batch.completed";

	public static final String PROPERTY_BATCHQUEUE_OK2_PRINT =
		"batch.ok2.print";

	public static final String PROPERTY_PLUDATA = "lookup.pludata";

	public static final String PROPERTY_SEARCHDATA_SEARCHSCREEN =
		"lookup.plu.desc.search.screen";
	public static final String PROPERTY_PLU_INIT_COMPLETE = "plu.init.complete";

	/**
	 * Public Key used as a Property to indicate that a zero weight value
	 * can be sent to the front end.
	 */
	public static final String PROPERTY_ALLOW_WEIGHT_ZERO =
		"weight.allow.zero";

	public static final String PROPERTY_ALLOW_ZERO_TEXT =
		"weight.allow.zText";
	public static final String PROPERTY_CASE_LABELING_CHANGE =
		"weight.case.labeling.change";

	/**
	 * Direct Language changes.
	 */
	public static final String PROPERTY_LANGUAGE_CHANGE =
		"System.language.change";

	public static final String PROPERTY_CLOSE_POPUP_KEYPAD =
		"System.close.popup.keypad";

	/**
	 * UI Commands for the Operator ID and PWD popup keypads.
	 */
	public static final String PROPERTY_CLOSE_OP_POPUP_KEYPAD =
		"System.close.op.popup.keypad";
	public static final String PROPERTY_OP_POPUP_KEYPAD_ENTER =
		"System.op.popup.keypad.enter";
	public static final String PROPERTY_OP_ID_ENTER_COMPLETE =
		"System.op.id.enter.complete";
	public static final String PROPERTY_OP_PWD_ENTER_COMPLETE =
		"System.op.pwd.enter.complete";
	public static final String PROPERTY_POPUP_KEYPAD_ENTER =
		"System.popup.keypad.enter";

	/**
	 * UI Command to stop printing.
	 */
	public static final String PROPERTY_STOP_PRINTING =
		"System.stop.printing";

	/**
	 * Label gap calibration start Command and event.
	 */
	public static final String PROPERTY_CALIBRATE_GAP_START =
		"labelprinter.calibrate.gap.start";

	/**
	 * Label gap calibration end Command and event.
	 */
	public static final String PROPERTY_CALIBRATE_GAP_END =
		"labelprinter.calibrate.gap.end";
	/**
	 * These constants lack the PROPERTY_ name prefix but are used the same way as property keys.
	 */
	public static final String ENABLE_PREPACK = "enable.prepack";
	public static final String UPDATE_ALERT = "System.update.alert";
	public static final String PROPERTY_SELFSERV_DISPLAY_CHANGE_MODE =
		"System.ss.displaymode";
	/**
	 * This value is unrelated to PROPERTY_KEY_PRESSED_ON_PRESET_PAGE. A listener on one never gets
	 * events for the other.
	 */
	public static final String PROPERTY_PRESETPAGEPRESSED =
		"presetPagePressed";
	public static final String SYSTEM_MAINSCREEN_DISPLAYED =
			"System.mainscreen.displayed";

	/**
	 * These properties are used by the transparent Drag and Drop mechanism.
	 */
	public static final String PROPERTY_DROP = "GNIKDROP";
	/**
	 * KEY_LIST and KEY_DESC share the GNIK prefix with PROPERTY_DROP. All three values must stay
	 * distinct.
	 */
	public static final String KEY_LIST = "GNIKLIST";
	public static final String KEY_DESC = "GNIKDESC";

	    public static final String PROPERTY_APP_CONTROLLER = "System.app.controller";
	    public static final String PROPERTY_APP_SELECTOR = "System.app.selector";
	    public static final String PROPERTY_APP_CUSTOMERDISPLAY = "System.app.customerdisplay";
	    
	    public static final String PROPERTY_MAINSCREEN_USR_BTN = "System.mainscreen.usr.btn";
	    
	    public static final String PROPERTY_FOCUS_REQUEST_START = "System.focus.start";
	    public static final String PROPERTY_FOCUS_REQUEST_END = "System.focus.end";
	    
	    public static final String PROPERTY_PRINTEREXCEPTION = "System.printerException";
	
}
