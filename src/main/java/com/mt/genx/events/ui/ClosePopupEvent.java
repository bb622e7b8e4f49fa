/*
 * A ScreenControlEvent carrying a screen name and no parameter.
 */
package com.mt.genx.events.ui;

public class ClosePopupEvent
	extends ScreenControlEvent {

	public ClosePopupEvent(java.lang.Object source, String screen) {
		super(source, screen);
	}
}
