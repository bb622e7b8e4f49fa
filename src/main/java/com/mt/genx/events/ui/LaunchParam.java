/*
 * Holds one shared constant, MAXBUTTON, fixed at 10.
 */
package com.mt.genx.events.ui;

public interface LaunchParam {
	public static final int MAXBUTTON = 10;
}
