/*
 * Guards entry to the setup menu with a login popup. entry() picks a default user, reads the
 * timeout, and either arms the timeout, subscribes to three scale-user properties and shows the
 * prompt, or redirects straight to the setup menu when passwords are off. propertyChange() checks
 * typed passwords and operator IDs and posts the PASSWORD_GOOD or UID_GOOD triggers, which
 * onTrigger() turns into a move to the setup menu or a fresh password prompt. The timeout task and
 * the third failed password both fire this state's own name as a trigger, which onTrigger() maps
 * to the main screen; exit() unsubscribes and cancels any pending timeout.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.security.ScaleUser;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.states.RedirectStateException;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SecurityLoginState.java
 * 
 * Prompts for a user and password before entering the setup menu.
 */
public class SecurityLoginState implements State, PropertyChangeListener
{

    /**
     * The default selection set in entry(); user picks and a matching password replace it. Its
     * name is put into the error messages.
     */
    ScaleUser currentSelectedUser;

    /**
     * Target of the keypad-cancel transition; set to null on success or redirect.
     */
    State lastState;

    /**
     * Trigger values that propertyChange() posts and onTrigger() matches.
     */
    final String PASSWORD_GOOD = "good";
    final String UID_GOOD = "uid.good";

    /**
     * At most one exit task is pending at a time, held in exitTask.
     */
    Timer timer = new Timer();
    TimerTask exitTask = null;
    int sleepTime = 20;// seconds
    /**
     * Counts consecutive wrong passwords; a match resets it to 0.
     */
    int passwordEntryAttempt = 0;
    static final int MAXPASSWORDENTRYATTEMPT = 3;

    /** Locale */
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    private ResourceBundle securityMessages = ResourceBundle.getBundle("rbSecurityPCScale", currentLocale);

    /*
     * @see State#entry(Object, Object, State)
     */
    public void entry(Object trigger, Object param, State previousState)
    {
        // Saved before anything can throw so cancel can return here.
        lastState = previousState;

        // Size counts by 1 and it is an Array
        int numOfUsers = SetupFactory.getInstance().getUserManager().getAllScaleUsers().size() - 1;

        // Takes the last element of the values array: with three users, index 3 - 1 = 2. Which
        // user that is follows the map's iteration order.
        currentSelectedUser = (ScaleUser) SetupFactory.getInstance().getUserManager().getAllScaleUsers().values()
                .toArray()[numOfUsers];

        // Timeout in seconds, such as "30", which scheduleExit() turns into 30000 ms. A
        // non-numeric value makes new Integer throw out of entry().
        String time = System.getProperties().getProperty("PasswordScreen.Timeout");

        if (time != null)
        {
            sleepTime = new Integer(time).intValue();
        }

        // With passwords off, no listener is added and no timer is armed.
        if (SetupFactory.getInstance().getUnitSetup().isPasswordEnabled())
        {
            scheduleExit();

            PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.password");
            PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.user");
            PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.operator");

            // true passes currentSelectedUser to the popup as "displayUsers".
            promptForPassword(true);
        }
        else
        {
            // The redirect exception carries the transition to the setup menu, so entry ends
            // without showing any prompt.
            lastState = null;
            throw new RedirectStateException(exceptionMessages.getString("except_SecurityLoginState_pswdNotEnabled"),
                    new StateTransition("top.setup.menu"));
        }

    }

    /*
     * @see State#exit()
     */
    public void exit()
    {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.password");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.user");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                "property.scaleuser.operator");

        // Cleared so the next entry() starts from its own default.
        currentSelectedUser = null;
        // Leaving the state also stops the timeout, so ExitTask cannot fire afterwards.
        cancelScheduledExit();
    }

    /**
     * Method propertyChange handles password entry and user selection.
     * 
     * @param evt
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("property.scaleuser.password"))
        {
            // Checks against the user manager's current user, not currentSelectedUser; on a match
            // that user is copied into the field.
            ScaleUser tmpUser = SetupFactory.getInstance().getUserManager().getCurrentUser();
            if (passwordMatches(tmpUser.getUserPassword(), evt.getNewValue().toString()))
            {
                currentSelectedUser = tmpUser;
                UiEventSuite.getInstance().fireUserInputLater(
                        new UserInputEvent(this, SecurityLoginState.this.PASSWORD_GOOD));
                passwordEntryAttempt = 0;
            }
            else
            {
                // Example: after the third wrong entry the count is 3 and the check below closes
                // both popups. It then fires "popup.login.screen", which equals getName(), so
                // onTrigger() returns to "top.main".
                passwordEntryAttempt++;
                showMessage(securityMessages.getString("msg_SecurityLoginState_invalidPswd")
                        + this.currentSelectedUser.getUserName() + securityMessages.getString("msg_SecurityLoginState_user"));

                if (passwordEntryAttempt >= this.MAXPASSWORDENTRYATTEMPT)
                {
                    UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.message"),
                            "window.uc.controller");
                    UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.login.screen"),
                            "window.uc.controller");
                    UiEventSuite.getInstance().fireUserInput(
                            new UserInputEvent(SecurityLoginState.this.getName(), "popup.login.screen"));
                }
            }
        }
        else if (evt.getPropertyName().equals("property.scaleuser.user"))
        {
            // A ScaleUser value is a direct choice from the list. Otherwise an old value of
            // "Operator" means the new value is a typed user ID string.
            if (evt.getNewValue() instanceof ScaleUser)
            {
                currentSelectedUser = (ScaleUser) evt.getNewValue();
                SetupFactory.getInstance().getUserManager().setCurrentUser(currentSelectedUser);
            }
            else if (evt.getOldValue().equals("Operator"))
            {
                boolean foundUID = false;
                try
                {
                    // A non-numeric ID goes to the catch. A numeric one is compared with the IDs
                    // of the editable users; the first match becomes the current user and UID_GOOD
                    // is posted.
                    int id = new Integer((String) evt.getNewValue()).intValue();
                    Object allUsers[] = SetupFactory.getInstance().getUserManager().getEditableUsers();
                    for (int i = 0; i < allUsers.length; i++)
                    {
                        ScaleUser tmpUser = (ScaleUser) allUsers[i];
                        if (id == tmpUser.getID())
                        {
                            SetupFactory.getInstance().getUserManager().setCurrentUser(tmpUser);
                            UiEventSuite.getInstance().fireUserInputLater(
                                    new UserInputEvent(SecurityLoginState.this, SecurityLoginState.this.UID_GOOD));
                            foundUID = true;
                            break;
                        }

                    }
                }

                catch (NumberFormatException nfe)
                {
                    Logger.getInstance().log(30, 40, "NumberFormatException:" + nfe.getMessage()
                            + securityMessages.getString("msg_SecurityLoginState_invalidUID"));
                    foundUID = false;
                }

                // Reached both for a non-numeric ID and for an ID that matched no editable user.
                if (!foundUID)
                {
                    showMessage(securityMessages.getString("msg_SecurityLoginState_invalidUID")
                            + this.currentSelectedUser.getUserName()
                            + securityMessages.getString("msg_SecurityLoginState_user"));
                }
            }
        }

        else if (evt.getPropertyName().equals("property.scaleuser.operator"))
        {
            if (evt.getNewValue() instanceof ScaleUser)
            {
                currentSelectedUser = (ScaleUser) evt.getNewValue();
                SetupFactory.getInstance().getUserManager().setCurrentUser(currentSelectedUser);
                String userName = currentSelectedUser.getUserName();
                // Choosing the operator account opens ID entry instead of waiting for a password.
                if (userName.equals(SetupFactory.getInstance().getUserManager().OPERATOR))
                {
                    promptForUID();
                }
            }

        }
    }

    /**
     * Compares the stored password with the entered one in time independent of where they differ.
     */
    private static boolean passwordMatches(String stored, String entered)
    {
        // Both strings are turned into bytes with the platform default charset before comparing.
        return MessageDigest.isEqual(stored.getBytes(), entered.getBytes());
    }

    /**
     * Method promptForPassword. Provides a Login screen specific to the SecurityLoginState
     */
    private void promptForPassword(boolean displayUsers)
    {
        Map args = new HashMap(2);

        // Every scale user is passed so the popup can list them.
        args.put("users", SetupFactory.getInstance().getUserManager().getAllScaleUsers().values().toArray());

        // Pass the KeypadContentHandler (KML validator)
        args.put("validator", KeypadModelFactory.getInstance().getPasswordValidator(""));

        if (displayUsers)
        {
            // Without this key the popup is shown without the user list, as after a good ID.
            args.put("displayUsers", this.currentSelectedUser);
        }

        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.login.screen", args),
                "window.uc.controller");
    }

    /**
     * Method promptForUID. Provides a user ID entry screen for the operator
     */
    private void promptForUID()
    {
        Map args = new HashMap(2);
        // Same values array that promptForPassword passes to its popup.
        final Object users[] = SetupFactory.getInstance().getUserManager().getAllScaleUsers().values().toArray();
        args.put("users", users);

        for (int i = 0; i > users.length; i++)
        {
            String userName = ((ScaleUser) users[i]).getUserName();
            if (userName.equalsIgnoreCase(SetupFactory.getInstance().getUserManager().OPERATOR))
            {
                this.currentSelectedUser = (ScaleUser) users[i];
                SetupFactory.getInstance().getUserManager().setCurrentUser(currentSelectedUser);
                break;
            }
            this.currentSelectedUser = (ScaleUser) SetupFactory.getInstance().getUserManager().getAllScaleUsers()
                    .values().toArray()[users.length - 1];
        }

        // Pass the KeypadContentHandler (KML validator)
        args.put("uidvalidator", KeypadModelFactory.getInstance().getUIDValidator(
                SetupFactory.getInstance().getUserManager().OPERATOR));

        // Reuses the login popup name; only the argument map differs from the password prompt.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.login.screen", args),
                "window.uc.controller");
    }

    /**
     * Method hidePasswordPrompt.
     */
    private void hidePasswordPrompt()
    {
        // hidePasswordPrompt and hideUIDPrompt close the same popup name.
        UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.login.screen"),
                "window.uc.controller");

    }

    /**
     * Method hideUIDPrompt.
     */
    private void hideUIDPrompt()
    {
        UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.login.screen"),
                "window.uc.controller");

    }

    /**
     * Method showMessage.
     * 
     * @param message
     */
    private void showMessage(String message)
    {
        // The popup gets the raw message string as its parameter.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", message),
                "window.uc.controller");
    }

    /*
     * @see State#onTrigger(Object, Object)
     */
    public StateTransition onTrigger(Object trigger, Object param)
    {
        if (trigger.equals(SecurityLoginState.this.PASSWORD_GOOD))
        {
            lastState = null;
            // Confirms the user who passed the password check as the current user before leaving.
            SetupFactory.getInstance().getUserManager().setCurrentUser(currentSelectedUser);
            hidePasswordPrompt();
            return new StateTransition("top.setup.menu");   // exit() cancels the timeout; a refused user is returned by it
        }
        else if (trigger.equals(SecurityLoginState.this.UID_GOOD))
        {
            // The ID prompt is replaced by a password prompt. The timeout is cancelled first
            // because scheduleExit() does nothing while a task is pending, so the full timeout
            // starts again.
            hideUIDPrompt();
            cancelScheduledExit();
            promptForPassword(false);
            scheduleExit();   // the password prompt times out as the first one does

        }
        else if (trigger.equals("ui.btn.keypad.cancel"))
        {
            // Both hide calls target the same popup, and the timeout is stopped before going back
            // to the state saved in entry().
            hidePasswordPrompt();
            hideUIDPrompt();
            cancelScheduledExit();
            return new StateTransition(lastState.getName());
        }
        else if (trigger.equals(SecurityLoginState.this.getName()))
        {
            // This trigger comes from ExitTask or from the third failed password.
            return new StateTransition("top.main");
        }

        // Any other trigger leaves the state as it is.
        return null;
    }

    /*
     * @see State#getName()
     */
    public String getName()
    {
        return "popup.login.screen";
    }

    protected void scheduleExit()
    {
        // Seconds to milliseconds: 20 gives 20000. Zero or a negative value turns the timeout off.
        int ms = sleepTime * 1000;
        if (ms > 0 && exitTask == null)
        {
            exitTask = new ExitTask();
            timer.schedule(exitTask, ms);
        }

    }

    protected void cancelScheduledExit()
    {
        if (exitTask != null)
        {
            // Cancelling stops this task only; the Timer stays usable for later scheduleExit()
            // calls.
            exitTask.cancel();
            exitTask = null;
        }
    }

    /**
     * ExitTask class
     * 
     * Closes the login popups and returns to the main screen when the timeout expires.
     */
    class ExitTask extends TimerTask
    {
        /**
         * Runs on the Timer's thread when the timeout expires.
         */
        public void run()
        {
            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.message"),
                    "window.uc.controller");
            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.login.screen"),
                    "window.uc.controller");

            // Fires this state's own name as the trigger, which onTrigger() maps to "top.main".
            UiEventSuite.getInstance().fireUserInput(
                    new UserInputEvent(SecurityLoginState.this.getName(), SecurityLoginState.this.getName()));
        }
    }
}// end class
