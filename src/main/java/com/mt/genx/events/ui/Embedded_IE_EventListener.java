package com.mt.genx.events.ui;

import java.util.EventListener;

/**
 * Every method is abstract, so an implementer must supply all of them even if it ignores most
 * events.
 */
public  interface Embedded_IE_EventListener extends EventListener {

	public abstract void onStatusTextChange(String text);

	public abstract void onTitleChange(String text);

	// Called when the document has finished loading
	public abstract void onDocumentComplete(String text);

	// Called before navigating to a link in the web browser
	public abstract void onBeforeNavigate2(String url);
	/**
	 * Called after navigation to url has completed. It follows onBeforeNavigate2.
	 */
	public abstract void onNavigateComplete2(String url);

	// Called when a download has completed
	public abstract void onDownloadComplete();

	// Called on a progress bar change event
	public abstract void onProgressChange(int progress, int maxProgress);

	// Enable/disable Forward/Back event from browser
	public abstract void onCommandStateChange(int command, boolean enable);

	// This is an abstract method that you implement you have a quit event
	// from your web page, like a button on the webpage that quits something
	public abstract void onQuit();

	// Whether the browser's context menu is shown
	public abstract boolean showContextMenu();

	// callBack with One parameters
	public abstract void oneParamCallBack(String message);

	// callBack with Two parameters
	public abstract void twoParamCallBack(String message1, String message2);
}
