package com.mt.genx.util;

/**
 * Validates the keys pressed on a keypad screen. The screen hands each key
 * (a digit, ".", or one of the KP_ keys) with the value shown so far, and
 * shows the value that validate returns.
 */
public interface Validator {

    String KP_ENTER = "ui.btn.keypad.enter";

    String KP_CLEAR = "ui.btn.keypad.clear";

    String KP_BACKSPACE = "ui.btn.keypad.backspace";

    Object validate(String action, Object currentValue);
}
