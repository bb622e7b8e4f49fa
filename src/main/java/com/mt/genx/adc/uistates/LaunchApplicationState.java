/*
 * Builds the setup screen that lists external programs named in a properties file and starts one
 * on request. On entry it reads numbered entries 1 to 10 into externalAPPMap, keyed by field name
 * plus index, and sends that map with the screen switch. launch later reads the same map back, so
 * a launch index can only succeed after an entry that found and loaded the file. onTrigger turns
 * button triggers into state transitions and starts a process when the launch trigger carries an
 * Integer index.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.events.ui.LaunchParam;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Defines the actions that will be performed when there are ui events
 * occurring during the Launch Application screen in Setup mode
 */

public class LaunchApplicationState implements State, ScreenNames, PropertyChangeListener, LaunchParam
{
    /**
     * The locale and bundle are resolved once, when the class is loaded, so the two static strings
     * below keep the locale in effect at that moment.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle mainMessages = ResourceBundle.getBundle("rbMainPCScale", currentLocale);

    public static final String application2Launch = mainMessages.getString("string_Setup_Launch_Application");
    public static final String applicationWorkingDir = mainMessages.getString("string_Setup_Launch_Application_work_dir");
    
    /**
     * Holds five keys per configured index; index 3 gives ExternalApp3, ExternalAppPath3,
     * ExternalAppName3, ExternalAppParam3 and ExternalAppWorkDir3. Only the first value is known
     * to be non-null.
     */
    protected HashMap externalAPPMap = new HashMap(8);
    protected String myApp;
    protected String myController;
    protected String myPropFile;
    
    /**
     * Target of the return button.
     */
    protected String prevApp = "top.setup.menu";
    protected String propertyFilePathName;

    /** Creates a new instance of LaunchApplicationState */
    public LaunchApplicationState()
    {
        myApp = "top.setup.launch";
        myController = "top.setup";
        // The file is looked up in the JVM's working directory; with user.dir "base" and separator
        // "/", the result is "base/launchExternalApplication.properties".
        propertyFilePathName = System.getProperty("user.dir") + System.getProperty("file.separator") + "launchExternalApplication.properties";
    }
    
    public void entry(Object trigger, Object param, State previousState) throws IllegalStateException
    {
        Properties appProperties = new Properties();
        
        // try-with-resources closes the stream whether or not the load succeeds.
        try (FileInputStream propertyStream = new FileInputStream(propertyFilePathName))
        {
            appProperties.load(propertyStream);
        }
        catch (FileNotFoundException fnfe)
        {
            // On a missing or unreadable file, entry returns before clearing the map and without
            // switching screen, so entries from an earlier successful entry stay in place.
            return;
        }
        catch (IOException ioe)
        {
            return;
        }
        
        // Clearing only after a successful load drops entries that were removed from the file
        // since the last entry.
        externalAPPMap.clear();

        int i = 0;

        // Read up to 10 numbered external application entries
        for (i = 1; i <= 10; i++)
        {
            String nextAppexe = appProperties.getProperty("ExternalApp." + i);

            String nextAppPath = appProperties.getProperty("ExternalApp.Path." + i);

            String nextAppName = appProperties.getProperty("ExternalApp.Name." + i);

            String nextAppParams = appProperties.getProperty("ExternalApp.Param." + i);

            String nextAppWorkDir = appProperties.getProperty("ExternalApp.Work.Dir." + i);

            // An index is stored only when its ExternalApp.N key exists, so gaps are allowed:
            // entries 1 and 4 store just those two. Keys above 10 are never read.
            if (nextAppexe != null)
            {
                externalAPPMap.put("ExternalApp" + i, nextAppexe);
                externalAPPMap.put("ExternalAppPath" + i, nextAppPath);
                externalAPPMap.put("ExternalAppName" + i, nextAppName);
                externalAPPMap.put("ExternalAppParam" + i, nextAppParams);
                externalAPPMap.put("ExternalAppWorkDir" + i, nextAppWorkDir);
            }
        }
        
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, myApp, externalAPPMap), myController);
    }
    
    public void exit()
    {
    }
        
    public String getName()
    {
        return "top.setup.launch";
    }
        
    public StateTransition onTrigger(Object trigger, Object param)
    {
        // trigger must not be null. The Integer case is tested first. A started process leads to
        // minimizing, and a failed launch returns null, which keeps this state. A launch trigger
        // without an index re-enters this state.
        if(trigger.equals("ui.btn.launch") && param instanceof Integer)
            return launch(((Integer) param).intValue()) ? new StateTransition("application.minimize") : null;

        else if(trigger.equals("ui.btn.launch"))
            return new StateTransition(myApp);


        else if(trigger.equals("ui.btn.return"))
            return new StateTransition(prevApp);

        else if(trigger.equals("ui.btn.minimize"))    
            return new StateTransition("application.minimize"); 

        else if(trigger.equals("ui.btn.minimize.restored"))
        {
            // After a restore from minimize, the screen is switched again without the map.
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.setup.launch"),"top.setup");
            return null;
        }
        else
            return null;
    }
        
    public void propertyChange(PropertyChangeEvent evt)
    {
    }

    /** Starts the external application N of launchExternalApplication.properties, as the launch screen's button N does. */
    protected boolean launch(int n)
    {
        // An index with no stored entry returns false without any message.
        String exe = (String) externalAPPMap.get("ExternalApp" + n);
        if (exe == null)
            return false;
        String path = (String) externalAPPMap.get("ExternalAppPath" + n);
        String params = (String) externalAPPMap.get("ExternalAppParam" + n);
        String workDir = (String) externalAPPMap.get("ExternalAppWorkDir" + n);
        ArrayList command = new ArrayList();
        // An empty or missing path uses exe as is. Otherwise the two are joined by File, so path
        // "tools" and exe "run" give "tools/run" where the separator is "/".
        command.add(path == null || path.length() == 0 ? exe : new File(path, exe).getPath());
        if (params != null && params.trim().length() > 0)
            command.addAll(Arrays.asList(params.trim().split("\\s+")));
        ProcessBuilder builder = new ProcessBuilder(command);
        if (workDir != null && workDir.length() > 0)
            builder.directory(new File(workDir));
        // Discarding both streams means the child never blocks on an unread output pipe.
        builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
        try
        {
            // start does not wait for the program to finish, so true only means the process was
            // created.
            builder.start();
            return true;
        }
        catch (IOException ex)
        {
            // A start failure is shown as a popup with the exception text. Returning false keeps
            // the screen from minimizing.
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", ex.getMessage()), "window.uc.controller");
            return false;
        }
    }
    
}
