/*
 * Declares UI startup operations: building the UI, splash screen handling, startup messages,
 * product name refresh.
 */
package com.mt.genx.pdc;

public interface UiInitializer
{
	public void initUI();
	public void hideSplash();
	public void displaySplash();
	public void updateSplashMessage(String newMessage);
	public void displayStartupMessage(final Object message);
	public void updateProductName();
}
