/*
 * Runs the security setup screen as a state: entry() loads the editable users into a working
 * array, selects the manager's current user, subscribes to property events and draws the screen.
 * Popups opened from onTrigger() report their values back through propertyChange(), which edits
 * the working array and currentUserInFlux and often selects that user in the UserManager. The
 * helpers userExist, verifyAddNewUserID and verifyRemoveUserID both test and mutate that shared
 * state. Saving writes the unit setup flags and the user list; cancel, save and exit() each
 * restore the original current user. entry() must run first, because it sets umgr and
 * allUsersInFlux.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.security.ScaleUser;
import com.mt.genx.pdc.security.UserManager;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * user level security top menu class
 */
public class SecuritySetupState implements State, ScreenNames, PropertyChangeListener
{
   /**
    * user selected User - Named in flux so to emphasize the temporary state of this
    * value. At entry, this is initialized with the current user.
    */
   private ScaleUser currentUserInFlux;

   /**
    * userManager reference
    */
   private UserManager umgr;
   /**
    * Current locale and resource bundle object
    */
   private Locale currentLocale = CurrentLocale.getInstance().getLocale();
   /**
    * Both bundles are looked up once, when the instance is built, using the locale current at that
    * moment; ResourceBundle.getBundle throws MissingResourceException if a bundle is absent.
    */
   private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
   private ResourceBundle securityMessages = ResourceBundle.getBundle("rbSecurityHIC", currentLocale);

   /**
    * password security enabled? - Named in flux so to emphasize the temporary state of this value.
    */
   private Boolean enabledInFlux;
   /**
    * Operator Mode enable flag
    */
   Boolean operatorMode = new Boolean(SetupFactory.getInstance().getUnitSetup().isOperatorModeEnable());
   /**
    * Operator password required flag
    */
   Boolean operatorPwdReq = new Boolean(SetupFactory.getInstance().getUnitSetup().isOperatorPwdReq());
   /**
    * User ID entered and verified
    */
   boolean  validUIDEntered = false;

   /**
    * complete set of all users.
    */
   private Object[] allUsersInFlux;
   /**
    * Original user - restored on exit
    */
   private ScaleUser originalUserInFlux;

   /**
    * New User Name
    */

   private String newUserName;
   /**
    * method to initialize the data objects within this state
    */
   public void entry(Object trigger, Object param, State previousState)
   {  
      // Cleared on every entry, so selecting the operator entry prompts for an ID again.
      validUIDEntered = false;

      // Edits are made on this working array. Most of them reach the manager only on save, but a
      // display name entered by the user is pushed straight away.
      umgr = SetupFactory.getInstance().getUserManager();
      allUsersInFlux = umgr.getEditableUsers();
      currentUserInFlux = null;       //Get current user from allUsers
      // There is no break, so if several entries equal the manager's current user, the last one is
      // selected. The same object is remembered as the user to restore on exit.
      for(int i = 0; i < allUsersInFlux.length; i++)
      {
         if( allUsersInFlux[i].equals(umgr.getCurrentUser()) )
         {
            currentUserInFlux = (ScaleUser)allUsersInFlux[i];
            originalUserInFlux = currentUserInFlux;
         }
      }
      // With no match, the first editable user is used. An empty array would throw
      // ArrayIndexOutOfBoundsException here.
      if (currentUserInFlux == null)
      {
         currentUserInFlux = (ScaleUser)allUsersInFlux[0]; //Fall back to the first user
         originalUserInFlux = currentUserInFlux;
      }
      // Held locally until save, where it is written back through setPassword.
      enabledInFlux = new Boolean(SetupFactory.getInstance().getUnitSetup().isPasswordEnabled());

      // Each name subscribed here is removed again in exit(), so the state only listens while it
      // is active.
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.keys");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.password");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.user");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.change.user");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.user.security.enabled");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "OperatorMode");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "OperatorPwdReq");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.add");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.add.name");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.operator");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "System.op.id.enter.complete");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.add.id");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.delete");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "property.scaleuser.delete.id");
                    
      // Drawn last, so the screen sees the fully initialized fields.
      show();
   }

   /**
    * shows the UI screen.
    */
   private void show()
   {
      // displayableUsers hides repeated operator entries. Everything else is passed as held in the
      // fields.
      HashMap args = new HashMap(2);
      args.put("currentUser", currentUserInFlux);
      args.put("allUsers", displayableUsers(allUsersInFlux));
      args.put("enabled?", enabledInFlux);
      args.put("allKeys", umgr.getAllKeys().values().toArray());   // the keys a user can be given (property.scaleuser.keys)

      // Switches to the screen named like this state, under the top setup controller.
      UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent(this, "top.setup.security", args), "top.setup" );
   }

   /**
    * handle property value changes
    * @param evt
    */
   public void propertyChange(PropertyChangeEvent evt)
   {
      // Dispatches on the property name. Each popup opened by onTrigger reports back under the
      // name given to its validator.
      if( evt.getPropertyName().equals("property.scaleuser.user") )
      {
         // Values that are not ScaleUser are ignored, leaving the selection unchanged.
         if(evt.getNewValue() instanceof ScaleUser)
         {
            currentUserInFlux = (ScaleUser)evt.getNewValue();
            umgr.setCurrentUser(currentUserInFlux);
            show();
         }
      }
      else if( evt.getPropertyName().equals("property.scaleuser.change.user") )
      {
         // The keypad returns a numeric ID. userExist also selects the matching user, so show()
         // then draws that user; an unknown ID shows a message and keeps the old selection.
         if(evt.getNewValue() instanceof Integer)
         {
            if(userExist(((Integer)evt.getNewValue()).intValue()))
               show();
            else
            {
               showMessage(securityMessages.getString("txtMsg_UserDoesNotExist") + "\n" +
                           securityMessages.getString("txtMsg_ReEnterID"));
            }
         }
      }
      else if( evt.getPropertyName().equals("property.scaleuser.password") )
      {
         // The edited object is written back into the working array by ID match, and the manager
         // is told about it as well.
         currentUserInFlux.setPassword(evt.getNewValue().toString());
         updateCurrentUser(currentUserInFlux);
	      umgr.setCurrentUser(currentUserInFlux);
      }
      else if( evt.getPropertyName().equals("property.scaleuser.keys") )
      {
         // The cast expects an Object[]; any other value type throws ClassCastException.
         currentUserInFlux.replaceKeys((Object[])evt.getNewValue());
         updateCurrentUser(currentUserInFlux);
         umgr.setCurrentUser(currentUserInFlux);
      }
      else if( evt.getPropertyName().equals("property.user.security.enabled") )
      {
         // Kept only until save; cancel discards it.
         enabledInFlux = (Boolean)evt.getNewValue();
      }
      else if( evt.getPropertyName().equals("OperatorMode") )
      {
         if(evt.getNewValue() instanceof Boolean)
         {
            // Only Boolean values are accepted; the flag is stored on save.
            operatorMode = (Boolean)evt.getNewValue();
         }
      }
      else if( evt.getPropertyName().equals("OperatorPwdReq") )
      {
         if(evt.getNewValue() instanceof Boolean)
         {
            operatorPwdReq = (Boolean)evt.getNewValue();
         }
      }
      else if( evt.getPropertyName().equals("property.scaleuser.add") )
      {
         if(evt.getNewValue() instanceof String)
            newUserName = (String)evt.getNewValue();
      }
      else if( evt.getPropertyName().equals("property.scaleuser.operator") )
      {
         if(evt.getNewValue() instanceof ScaleUser)
         {
            currentUserInFlux = (ScaleUser)evt.getNewValue();
            umgr.setCurrentUser(currentUserInFlux);
            String userName = currentUserInFlux.getUserName();
            // The operator entry needs an ID first. Unless one was verified since entry or the
            // last operator edit, a numeric keypad for 0 to 9999 opens, reporting under
            // "System.close.op.popup.keypad".
            if( userName.equalsIgnoreCase(UserManager.OPERATOR) && !validUIDEntered)
            {
               UiEventSuite.getInstance().fireSwitchScreen(
                     new ScreenControlEvent ( this, "operator.popup.numeric.keypad",  KeypadModelFactory.getInstance().getIntegerValidator("System.close.op.popup.keypad", 0, 0, 9999,securityMessages.getString("title_EnterOperatorID"))),
                     "window.uc.controller" );
            }
         }
      }
      else if( evt.getPropertyName().equals("System.op.id.enter.complete") || evt.getPropertyName().equals("System.op.pwd.enter.complete"))
      {
         // Marks the ID as verified. The user is then re-read from the manager, because the ID
         // handlers select users there, and a text popup opens, prefilled with the display name,
         // whose result comes back as "property.scaleuser.add.name".
         validUIDEntered = true;
         currentUserInFlux = umgr.getCurrentUser();
         HashMap args = new HashMap(3);
         args.put("property", "property.scaleuser.add.name");
         args.put("text",currentUserInFlux.getUserDisplayName());
         args.put("params", KeypadModelFactory.getInstance().getIntegerValidator("property.scaleuser.add.name", 0, 0, 9999,securityMessages.getString("title_EnterOperatorID")));
         args.put("allUsers", allUsersInFlux);

         UiEventSuite.getInstance().fireSwitchScreen(
               new ScreenControlEvent ( this, "popup.qwerty", args ),
               "window.uc.controller" );
         show();
      }
      else if( evt.getPropertyName().equals("property.scaleuser.add.id") )
      {
         // The value is parsed from its string form, so non-numeric text throws
         // NumberFormatException. IDs 0 and 1 are refused. verifyAddNewUserID returns true only
         // when the ID already exists. Example: with ID 5 absent, it appends a new user 5, selects
         // it, and no message is shown.
         if ((new Integer(evt.getNewValue().toString())).intValue()<=1)
            showMessage(securityMessages.getString("txtMsg_UserIDGreaterThanOne") + "\n" +
                        securityMessages.getString("txtMsg_ReEnterNewUserID"));
         else if (verifyAddNewUserID((new Integer(evt.getNewValue().toString())).intValue()))
            showMessage(securityMessages.getString("txt_msg UserExists") + "\n" +
                        securityMessages.getString("txtMsg_ReEnterNewUserID"));
      }
      else if( evt.getPropertyName().equals("property.scaleuser.delete.id") )
      {
         // IDs 0 and 1 are never removable. Any other ID rebuilds the working array; true means
         // the ID was found and left out, and the message then includes that ID.
         if ((new Integer(evt.getNewValue().toString())).intValue()==0 || (new Integer(evt.getNewValue().toString())).intValue()==1)
            showMessage(securityMessages.getString("txtMsg_SystemUserNotRemovable") + "\n" +
                        securityMessages.getString("txtMsg_ReEnterNewUserID"));
         else if (verifyRemoveUserID((new Integer(evt.getNewValue().toString())).intValue()))
            showMessage(securityMessages.getString("txtMsg_UserID") + evt.getNewValue().toString() +
                        securityMessages.getString("txtMsg_Deleted"));
         else  
            showMessage(securityMessages.getString("txtMsg_UserDoesNotExist") + "\n" +
                        securityMessages.getString("txtMsg_ReEnterID"));
      }
      else if( evt.getPropertyName().equals("property.scaleuser.add.name") )
      {
         // A String is the new display name. It is applied, written into the array, and pushed to
         // the manager immediately, unlike the other edits, which wait for save.
         if(evt.getNewValue() instanceof String)
         {
            currentUserInFlux.setUserDisplayName((String)(evt.getNewValue()));
            updateCurrentUser(currentUserInFlux);
            umgr.updateAllScaleUsers(allUsersInFlux);
            show();
         }
         else if(evt.getNewValue() instanceof Integer)
         {
            // An Integer is an ID from the keypad. userExist selects that user, and then the text
            // popup asks for the name.
            if(userExist(((Integer)evt.getNewValue()).intValue()))
            {
               HashMap args = new HashMap(3);
               args.put("property", "property.scaleuser.add.name");
               args.put("text",currentUserInFlux.getUserDisplayName());
               args.put("params", KeypadModelFactory.getInstance().getIntegerValidator("property.scaleuser.add.name", 0, 0, 9999,securityMessages.getString("title_EnterOperatorID")));
               args.put("allUsers", allUsersInFlux);

               UiEventSuite.getInstance().fireSwitchScreen(
                     new ScreenControlEvent ( this, "popup.qwerty", args ),
                     "window.uc.controller" );
            }
            else
            {
               showMessage(securityMessages.getString("txtMsg_UserDoesNotExist") + "\n" +
                           securityMessages.getString("txtMsg_ReEnterID"));
            }
         }
      }
   }

   /**
    * Method to handle state transitions in response to  UI events.
    */
   public StateTransition onTrigger(Object trigger, Object param)
   {
      // Returns a transition to leave the state. Every other path returns null and stays here.
      if( trigger.equals("ui.btn.cancel" ) )
      {
         // The selection made while editing is dropped, and nothing in the working copy is stored.
         umgr.setCurrentUser(originalUserInFlux);   // the menu is checked against the logged-in user, not the one edited
         return new StateTransition( "top.setup.menu" );
      }
      else if( trigger.equals("ui.btn.save") )
      {
         try
         {
            // Unit flags are stored first, then the users. If the user store fails after the
            // settings were stored, those settings stay stored while the catch reloads the unit
            // setup.
            UnitSetup setup = SetupFactory.getInstance().getUnitSetup();
            setup.setPassword(enabledInFlux);
            setup.setOperatorModeEnabled(operatorMode);
            setup.setOperatorPwdReq(operatorPwdReq);
            SetupFactory.getInstance().storeScaleSettings(setup.getScaleSettings());

            umgr.updateAllScaleUsers(allUsersInFlux);
            SetupFactory.getInstance().store(umgr);

            umgr.setCurrentUser(originalUserInFlux);
            return new StateTransition( "top.setup.menu" );
         }
         catch (DataStoreException ex)
         {
            // Any DataStoreException reloads the unit setup, reports the failure, and returns null
            // so the user can retry or cancel.
            SetupFactory.getInstance().reloadUnitSetup();
            showMessage(exceptionMessages.getString("except_SecuritySetupState_noSaveDB"));
            return null;
         }
      }
      else if( trigger.equals("ui.touched.editrequested") )
      {
         // Each edit request opens a popup whose validator names the property that propertyChange
         // will receive. For example, "property.scaleuser.user" opens a keypad that reports
         // "property.scaleuser.change.user".
         if( param.equals("property.scaleuser.password") )
         {
            // The password validator is built from the selected user's current password.
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent ( this, "popup.keypad",  KeypadModelFactory.getInstance().getPasswordValidator(currentUserInFlux.getUserPassword())),
                    "window.uc.controller" );
         }
         else if( param.equals("property.scaleuser.add") )
         {
            // The new ID comes back as "property.scaleuser.add.id", where IDs at or below 1 and
            // existing IDs are refused.
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent ( this, "popup.keypad",  KeypadModelFactory.getInstance().getIntegerValidator("property.scaleuser.add.id", 0, 0, 9999, securityMessages.getString("title_EnterNewOperatorID"))),
                    "window.uc.controller" );
         }
         else if( param.equals("property.scaleuser.modify") )
         {
            // The text popup is prefilled with the user name and reports under the same property
            // name it was opened with.
            HashMap args = new HashMap(3);
            args.put("property", param);
            args.put("text",currentUserInFlux.getUserName());

            UiEventSuite.getInstance().fireSwitchScreen(
                  new ScreenControlEvent ( this, "popup.qwerty", args ),
                  "window.uc.controller" );
         }
         else if( param.equals("property.scaleuser.delete"))
         {
            // The result arrives as "property.scaleuser.delete.id" and is checked there.
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent ( this, "popup.keypad",  KeypadModelFactory.getInstance().getIntegerValidator("property.scaleuser.delete.id", 0, 0, 9999, securityMessages.getString("title_EnterDeleteID"))),
                    "window.uc.controller" );
         }
         else if( param.equals("property.scaleuser.user") )
         {
            UiEventSuite.getInstance().fireSwitchScreen(
                  new ScreenControlEvent ( this, "popup.keypad",  KeypadModelFactory.getInstance().getIntegerValidator("property.scaleuser.change.user", 0, 0, 9999, securityMessages.getString("title_EnterUserID"))),
                  "window.uc.controller" );
         }
         else if( param.equals("property.scaleuser.add.name") )
         {
            UiEventSuite.getInstance().fireSwitchScreen(
                  new ScreenControlEvent ( this, "popup.keypad",  KeypadModelFactory.getInstance().getIntegerValidator("property.scaleuser.add.name", 0, 0, 9999, securityMessages.getString("title_EnterOperatorID"))),
                  "window.uc.controller" );
         }
      }
      else if( trigger.equals("ui.btn.keypad.cancel") )
      {
         // Closes the keypad popup without producing a property change.
         UiEventSuite.getInstance().fireSwitchScreen(
               new ClosePopupEvent( this, "popup.keypad"),
               "window.uc.controller" );
      }
      else if( trigger.equals("ui.btn.operator.edit") )
      {
         // Resets verification, so choosing the operator in this popup asks for an ID again. The
         // popup gets the filtered user list but not the flag or the keys.
         validUIDEntered = false;
         HashMap args = new HashMap(2);
         args.put("currentUser", currentUserInFlux);
         args.put("allUsers", displayableUsers(allUsersInFlux));
         UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent(this, "popup.edit.operator", args), "window.uc.controller" );
      }
      else if( trigger.equals("ui.btn.remove.operator") )
      {
         if ( param instanceof ScaleUser )
         {
            ScaleUser currentUser = (ScaleUser)param;
         }
      }
      else if( trigger.equals("ui.btn.mod.operator.done") )
      {
         // Closes the operator popup and redraws the main screen with the current selection.
         if ( param instanceof ScaleUser )
         {
            UiEventSuite.getInstance().fireSwitchScreen(
               new ClosePopupEvent( this, "popup.edit.operator"),
               "window.uc.controller" );
            show();
         }
      }

      return null;
   }

   /**
    * Shows notice popup dialogs
    */
   private void showMessage(String message)
   {
      // Opens a message popup over the setup screen; the state and its selection are unchanged.
      UiEventSuite.getInstance().fireSwitchScreen(
            new ScreenControlEvent ( this, "popup.message",message),
            "window.uc.controller" );
   }

   /**
    * Standard State exit method.
    */
   public void exit()
   {
      // Leaves the manager's current user set to the one found on entry, whatever was selected
      // during editing.
      umgr.setCurrentUser(originalUserInFlux);
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.keys");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.password");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.user");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.user.security.enabled");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "OperatorMode");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "OperatorPwdReq");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.add");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.add.name");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.operator");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "System.op.id.enter.complete");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.add.id");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.delete");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.delete.id");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "property.scaleuser.change.user");

   }

   /**
    * standard get name method.
    */
   public String getName()
   {
      // Same name as the screen that show() switches to.
      return "top.setup.security";
   }
   
   /**
    * Update the current user in allUsersInFlux from the userInFlux entered by operator
    * @param user - user entered from keyboard
    */
   public void updateCurrentUser(ScaleUser user)
   {
      // Every element whose ID equals the user's ID is replaced by that object. If no ID matches,
      // the array stays unchanged, so this never adds a user.
      for( int i = 0; i < allUsersInFlux.length; i++ )
      {
         if( allUsersInFlux[i] instanceof ScaleUser )
         {
            ScaleUser tmpUser = (ScaleUser)allUsersInFlux[i];
            if( tmpUser.getID() == user.getID() )
               allUsersInFlux[i] = user;
         }
      }
   }
   /**
    * Verifies if a new user ID added was valid or not
    * @param newID - newID to be added
    * @return  - true if exist  false otherwise
    */
   public boolean verifyAddNewUserID(int newID)
   {
      // Scans the whole array. The return value is true when the ID is already taken, in which
      // case nothing changes.
      boolean userExist = false;
      for( int i = 0; i < allUsersInFlux.length; i++ )
      {
         if( allUsersInFlux[i] instanceof ScaleUser )
         {
            ScaleUser tmpUser = (ScaleUser)allUsersInFlux[i];
            if( tmpUser.getID() == newID )
               userExist = true;
         }
      }
      if(!userExist)
      {
         // A new user gets the name "Operator" and the password "0", which displayableUsers then
         // treats as an operator entry.
         ScaleUser tmpUser = new ScaleUser(newID,"Operator", "0");

         // The array grows by one element with the new user last. Example: four users plus ID 7
         // gives five elements, with user 7 at index 4.
         Object[] newUserInflux = new Object[allUsersInFlux.length+1];
         for (int i=0;i<(allUsersInFlux.length);i++)
         {
            newUserInflux[i] = allUsersInFlux[i];
         }
         newUserInflux[newUserInflux.length-1] = tmpUser;
         // The extended array is copied again into a fresh array of the same length, so
         // allUsersInFlux ends up with the same contents as newUserInflux.
         allUsersInFlux = new Object[newUserInflux.length];
         for(int j=0; j<newUserInflux.length; j++)
            allUsersInFlux[j] = newUserInflux[j];
         // Set current user to new added ID
         SetupFactory.getInstance().getUserManager().setCurrentUser(tmpUser);
         currentUserInFlux = tmpUser;
      }
      return userExist;
   }

   /**
    * Filters out the non displayable user.
    * @param allUsers   Complete users list
    * @return           Filtered user list
    */
   public Object[] displayableUsers(Object[] allUsers)
   {
      // Only the first user whose name equals UserManager.OPERATOR, ignoring case, is kept. Later
      // ones leave null at their index, so the result is as long as the input. Example: [sys, sup,
      // Operator, operator] gives [sys, sup, Operator, null].
      boolean containsSingleOperator = false;
      Object[] displayableUser = new Object[allUsers.length];
      for( int i=0; i<allUsers.length; i++)
      {
         // Every element is cast to ScaleUser, so any other element type throws
         // ClassCastException.
         if( ((ScaleUser)allUsers[i]).getUserName().equalsIgnoreCase(SetupFactory.getInstance().getUserManager().OPERATOR) )
         {
            if(!containsSingleOperator)
            {
               displayableUser[i] = allUsers[i];
               containsSingleOperator = true;
            }
         }
         else
            displayableUser[i] = allUsers[i];
      }
      return displayableUser;
   }

   /**
    * verify if a user exist.
    * @param UID User ID
    * @return  True if exist otherwise false.
    */
   public boolean userExist(int UID)
   {
      // There is no break, so with duplicate IDs the last match is selected. The side effect is
      // that a found user becomes the current user both here and in the manager; if none is found,
      // the selection stays as it was.
      boolean userFound = false;
      for( int i=0; i<allUsersInFlux.length; i++)
      {
         if( allUsersInFlux[i] instanceof ScaleUser )
         {
            ScaleUser tmpUser = (ScaleUser)allUsersInFlux[i];
            if( tmpUser.getID() == UID )
            {
               userFound = true;
               currentUserInFlux = tmpUser;
               SetupFactory.getInstance().getUserManager().setCurrentUser(tmpUser);
            }
         }
      }
      return userFound;
   }

   /**
    * remove a user id from allUsersInFlux object
    * @param UID   ID to be removed
    * @return     True if removed or false
    */
   public boolean verifyRemoveUserID(int UID)
   {
      boolean userDeleted = false;
      ArrayList al = new ArrayList(allUsersInFlux.length-1);
      // The first two elements are always kept, so the array needs at least two entries.
      al.add(allUsersInFlux[0]);
      al.add(allUsersInFlux[1]);

      // From index 2 on, entries with ID 1 or less and the entry matching UID are left out.
      // Example: IDs [0,1,2,5,7] with UID 5 give [0,1,2,7] and return true.
      for (int i=2; i<allUsersInFlux.length;i++)
      {
         ScaleUser tmpUser = (ScaleUser)allUsersInFlux[i];
         if (tmpUser.getID()>1) //Skip System user and Supervisor
         {
            if(tmpUser.getID() ==UID)
               userDeleted = true;
            else
               al.add(allUsersInFlux[i]);
         }
      }
      // The array is rebuilt even when nothing matched, and the selection always resets to the
      // first element, both here and in the manager.
      allUsersInFlux = new Object[al.size()];
      for (int j=0;j<al.size();j++)
         allUsersInFlux[j]=al.get(j);

      SetupFactory.getInstance().getUserManager().setCurrentUser((ScaleUser)allUsersInFlux[0]);
      currentUserInFlux = (ScaleUser)allUsersInFlux[0];

      return userDeleted;
   }
}
