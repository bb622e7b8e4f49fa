/*
 * Callback that receives ScreenControlEvents naming a screen and optional parameter.
 */
package com.mt.genx.events.ui;

import java.util.EventListener;

public interface ScreenControlListener extends EventListener {
    public void switchScreen(ScreenControlEvent e);
}
