/*
 * Callback contract: implementers receive each UserInputEvent through inputFromUser.
 */
package com.mt.genx.events.ui;

import java.util.EventListener;

public interface UserInputListener extends EventListener
{
    public void inputFromUser(UserInputEvent e);
}
