package com.mt.genx.pdc.security;

import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.OrderedTreeMap;
import com.mt.genx.util.security.InvalidPasswordException;
import com.mt.genx.util.security.PermissionNotGrantedException;
import com.mt.genx.util.security.StateSecurityManager;
import com.mt.genx.util.states.State;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 *  This class is responsible for maintaining and verifying application security.  The first Map passed in to the
 *  UserManager constructor is an OrderedTreeMap keyed by Integer (ID's) and contains all Users.
 *  The second Map passed in to the constructor of this class is an OrderedTreeMap containing the defined Key's.
 *  This class uses these collections to validate the current user and state keys defined for that User.  The method
 *  checkStatePermission() throws exceptions if security is enabled for the attempted state operation and the current
 *  user does not have access to that state.
 */
public class UserManager implements StateSecurityManager {

    /**
     * The locale is read once, when the class loads, so the security texts and constants below
     * stay in that language even if the current locale changes later.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle securityMessages = ResourceBundle.getBundle("rbSecurityPCScale", currentLocale);
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

    /**
     * These names are read from the bundle while the class initializes, so a missing key throws
     * MissingResourceException and the class cannot load.
     */
    public static final String SECURITY = securityMessages.getString("string_UserManager_security");
    public static final String SUPERVISOR = securityMessages.getString("string_UserManager_supervisor");
    public static final String OPERATOR = securityMessages.getString("string_UserManager_operator");
    public static final String PASSWORD = securityMessages.getString("string_UserManager_password");
    public static final String PERMISSIONS = securityMessages.getString("string_UserManager_permissions");
    public static final String PW_ENABLED = securityMessages.getString("string_UserManager_pswdEnabled");

    public static final int APPKEYBASE = 20;

    private OrderedTreeMap allScaleUsers = null;
    private OrderedTreeMap allScaleKeys = null;

    private ScaleUser theCurrentUser = null;

    /**
     * The technician is never stored in allScaleUsers. It appears only in the map built by
     * getAllScaleUsers, under its own ID of -1.
     */
    private final ScaleUser technician = new ScaleUser(-1, "Technician", "TECHNICIAN_PASSWORD");

    public static final String PROPERTY_SECURITY_ENABLED = "property.user.security.enabled";

    /**
     * UserManager constructor and initialization.  Passed a map keyed by Integer (ID) that holds all Users, and a
     * map containing all defined Key's.  The technician user is given every defined key.
     * @param allScaleUsers
     * @param allScaleKeys
     */
    public UserManager(Map allScaleUsers, Map allScaleKeys) {
        // Both maps must really be OrderedTreeMap instances, or these casts throw
        // ClassCastException. The maps are kept by reference, not copied.
        this.allScaleUsers = (OrderedTreeMap) allScaleUsers;
        this.allScaleKeys = (OrderedTreeMap) allScaleKeys;

        // The technician gets an array of the keys that exist at construction. Keys added to the
        // map later are not passed to it.
        technician.replaceKeys(allScaleKeys.values().toArray());
    }

    /**
     * Checks the current user access for the passed in state and throws exceptions if the user is not valid or does
     * not have permission.
     *
     * @param theRequestedState The state to see if permission granted.
     * @throws InvalidPasswordException
     * @throws PermissionNotGrantedException
     */
    public void checkStatePermission(State theRequestedState) throws InvalidPasswordException, PermissionNotGrantedException {
        // A null state is always refused, even when passwords are disabled.
        if (theRequestedState == null) {
            throw new PermissionNotGrantedException(exceptionMessages.getString("except_UserManager_stateNoExist"));
        }

        // With passwords disabled, every non-null state is allowed.
        if (SetupFactory.getInstance().getUnitSetup().isPasswordEnabled()) {
            // if the user is Supervisor or Technician we don't check the permission
            if (theCurrentUser == null || !(theCurrentUser.isTechnician() || theCurrentUser.isSupervisor())) {
                // A state that no defined key names is not protected and is allowed. The first key
                // that matches ends the check, because each branch below returns or throws.
                Iterator keyIterator = allScaleKeys.entrySet().iterator();
                // look for the requested state in the keys tree map
                while (keyIterator.hasNext()) {
                    Map.Entry entryInKeysMap = (Map.Entry) keyIterator.next();
                    Key key = (Key) entryInKeysMap.getValue();
                    if (key.getValue().equals(theRequestedState.getName())) {
                        // we found the state in the key list
                        // look up the current user
                        if (theCurrentUser != null) {
                            Iterator entriesIterator = allScaleUsers.entrySet().iterator();
                            while (entriesIterator.hasNext()) {
                                Map.Entry entryInHashMap = (Map.Entry) entriesIterator.next();
                                ScaleUser theUser = (ScaleUser) entryInHashMap.getValue();
                                // The current user must match a stored user by both ID and
                                // password. If updateAllScaleUsers or updateScaleUser has changed
                                // that user's password, the check fails at the throw after this
                                // loop.
                                if (theUser.getID() == theCurrentUser.getID() && theUser.getUserPassword().equals(theCurrentUser.getUserPassword())) {
                                    // go through the keys to match the requested state to the user's states
                                    Iterator theUserKeysIterator = theUser.getKeys().entrySet().iterator();
                                    while (theUserKeysIterator.hasNext()) {
                                        Map.Entry entryInKeyMap = (Map.Entry) theUserKeysIterator.next();
                                        Key theKey = (Key) entryInKeyMap.getValue();
                                        // The user's keys are compared ignoring case. The
                                        // protection lookup above compares names exactly.
                                        if (theKey.getValue().equalsIgnoreCase(theRequestedState.getName())) {
                                            return;
                                        }
                                    }
                                    // The user is valid but holds no key for this state.
                                    throw new PermissionNotGrantedException(exceptionMessages.getString("except_UserManager_permissionNotGranted"));
                                }
                            }
                            // No stored user has this ID together with this password.
                            throw new InvalidPasswordException(exceptionMessages.getString("except_UserManager_invalidUserPswd"));
                        } else {
                            // The state is protected but nobody is logged in.
                            throw new PermissionNotGrantedException(exceptionMessages.getString("except_UserManager_userNotDefined"));
                        }
                    }
                }
            }

        }

    }

    public ScaleUser getCurrentUser() {
        return theCurrentUser;
    }

    public void setCurrentUser(ScaleUser theUser) {
        theCurrentUser = theUser;
    }

    public void updateAllScaleUsers(Object[] users) {
        // This replaces the whole user set. Elements that are not ScaleUser are skipped, and for a
        // repeated ID the last one wins.
        allScaleUsers.clear();
        for (int i = 0; i < users.length; i++) {
            if (users[i] instanceof ScaleUser) {
                allScaleUsers.put(new Integer(((ScaleUser) users[i]).getID()), users[i]);
            }
        }
    }

    /**
     * This merges into the existing users. A matching ID overwrites the old entry, and all other
     * users stay.
     */
    public void updateScaleUser(Object[] users) {
        for (int i = 0; i < users.length; i++) {
            if (users[i] instanceof ScaleUser) {
                allScaleUsers.put(new Integer(((ScaleUser) users[i]).getID()), users[i]);
            }
        }
    }

    public Object[] getEditableUsers() {
        ArrayList l = new ArrayList();
        Iterator i = allScaleUsers.values().iterator();
        int n = 0;
        while (i.hasNext()) {
            ScaleUser u = (ScaleUser) i.next();
            // Callers get what each user's copy() returns, not the stored entries. Edits take
            // effect only when passed back through the update methods.
            l.add(u.copy());
        }
        return l.toArray();
    }

    public Map getAllScaleUsers() {
        // A new map is built on every call. The technician goes in last, so it replaces any stored
        // user with the same ID.
        OrderedTreeMap all = new OrderedTreeMap();
        all.putAll(allScaleUsers);
        all.put(new Integer(technician.getID()), technician);
        return all;
    }

    public Map getAllKeys() {
        // This returns the live key map, so changes made through it change which states
        // checkStatePermission protects.
        return allScaleKeys;
    }

}
