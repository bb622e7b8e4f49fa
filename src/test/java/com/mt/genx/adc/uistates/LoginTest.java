package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The setup menu's login (popup.login.screen): open at once without passwords; with passwords the right one
 * opens the menu, three wrong ones return to top.main; operator mode asks the
 * operator ID first, and a user without the menu's key is refused it and returned to top.main by the timeout.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest
{
    private static final String MAIN = "top top.main {";
    /**
     * This scale is shared by both tests. NAME_ASCENDING runs a_ before b_, and b_ relies on the
     * security settings and the screen that a_ leaves.
     */
    private static ScaleTestSupport scale;

    @BeforeClass
    public static void startWithPasswordsEnabled() throws Exception
    {
        scale = new ScaleTestSupport("Prepack Controller Demo");
        // The timeout is 2 seconds, so an unfinished or refused login returns to top.main within
        // waitFor's 5 seconds.
        scale.settings.setProperty("PasswordScreen.Timeout", "2");   // seconds until an unfinished login returns
        System.setProperty("PasswordScreen.Timeout", "2");
        scale.start();
        int mark = scale.screen().length();
        scale.type("ui.btn.setup");
        assertTrue(since(mark), since(mark).startsWith("top.setup top.setup.menu"));   // no passwords: at once
        // Passwords are switched on here, after the open-at-once check, for every test that
        // follows.
        scale.type("ui.btn.security", "set property.user.security.enabled true", "ui.btn.save", "ui.btn.return");
    }

    @Test
    public void a_rightPasswordOpensMenuThreeWrongReturnToMain() throws Exception
    {
        int mark = scale.screen().length();
        scale.type("ui.btn.setup");
        assertTrue(since(mark), since(mark).startsWith("window.uc.controller popup.login.screen"));
        // $users.1 picks position 1 of the users list.
        scale.type("set property.scaleuser.user $users.1", "keys 1 2 3 4 enter");   // Administrator, 1234
        waitFor(mark, "top.setup top.setup.menu");
        scale.type("ui.btn.return");

        mark = scale.screen().length();
        // Two wrong passwords show the error but stay in the login.
        scale.type("ui.btn.setup", "set property.scaleuser.user $users.1", "keys 1 1 enter", "keys 2 2 enter");
        assertTrue(since(mark), since(mark).contains("Invalid password for the user admin."));
        assertFalse(since(mark), since(mark).contains(MAIN));
        // The third wrong password returns to top.main.
        scale.type("keys 3 3 enter");
        assertTrue(since(mark), since(mark).contains(MAIN));
    }

    @Test
    public void b_operatorIdFirstAndUserWithoutMenuKeyIsRefused() throws Exception
    {
        int mark = scale.screen().length();
        scale.type("ui.btn.setup", "set property.scaleuser.operator $users.2");   // the Operator entry
        assertTrue(since(mark), since(mark).contains("popup.login.screen {users=[0) Technician, 1) Administrator, 2) Operator], uidvalidator="));
        scale.type("keys 2 enter");   // operator ID 2, then its password
        waitFor(mark, "2) Operator]}\n");   // the password prompt (without displayUsers)
        scale.type("keys 0 enter");
        waitFor(mark, "popup.message Permission not granted.");   // the operator holds no key for top.setup.menu
        assertFalse(since(mark), since(mark).contains("top.setup top.setup.menu"));
        waitFor(mark, MAIN);   // not left stuck in the login
    }

    /**
     * This is the console text after mark, so output from earlier steps and tests is ignored.
     */
    private static String since(int mark)
    {
        return scale.screen().substring(mark);
    }

    private static void waitFor(int mark, String text) throws InterruptedException
    {
        // This polls up to 50 × 100 ms, that is 5 seconds, for output shown from another thread.
        for (int i = 0; i < 50 && !since(mark).contains(text); i++)
            Thread.sleep(100);
        assertTrue(since(mark), since(mark).contains(text));
    }
}
