/*
 * Drives the setup menu as one state of the UI state machine. entry switches the display to the
 * menu, and onTrigger maps each button identifier to the name of the next state, or shows a popup
 * and stays put. The locale and message bundle are read once when the class loads and are shared
 * by every instance, so a later locale change is not seen here. getEULA supplies the text for the
 * license popup, read from a file chosen by that locale.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Displays the setup menu.
 *
 */
public abstract class SetupMenuState implements State, ScreenNames
{
    /**
     * Captured at class load and also used in the EULA file name: a locale that prints as en_US
     * selects "EULA.en_US.txt" under the EULA root.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle setupMessages = ResourceBundle.getBundle("rbSetupService",currentLocale);
    /**
     * The root ends with a dot, so appending the locale plus ".txt", or just "txt", completes the
     * file name. The directory depends on whether os.name contains "Windows".
     */
    private static final String eulaRoot = (System.getProperty("os.name").indexOf("Windows") >=0 ? "C:\\Progra~1\\Vendor~1\\Service\\EULA." : "/home/vendor/service/EULA.");

    /**
     * Two switches are fired in order: the menu is selected inside the setup container, then the
     * setup container inside the top-level container.
     */
    public void entry(Object trigger, Object param, State previousState)
    {
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.setup.menu"), "top.setup");
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.setup"), "top");
    }

    /**
     * Returns null for the about and EULA triggers and for any unrecognised trigger, which keeps
     * the machine in this state.
     */
    public StateTransition onTrigger(Object trigger, Object param)
    {
        if(trigger.equals("ui.btn.return"))
        {
            // Clears the printer's label and requests garbage collection before going back to the
            // main screen.
            SetupFactory.getInstance().getLabelPrinter().clearLabel();
            System.gc();
            return new StateTransition("top.main");
        }
        else if (trigger.equals("ui.btn.view.calibration.log"))
        {
        	return new StateTransition("operations.view.calibration.log");
        }
		else if (trigger.equals("ui.btn.shutdown"))
        {
            return new StateTransition("shutdown.exit");
        }
		else if (trigger.equals("ui.btn.about"))
		{
		  UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,"popup.version"),"window.uc.controller");
		}
		else if (trigger.equals("ui.btn.popup.eula"))
		{
            // Parameters for the generic message popup: the EULA body, a visible cancel button,
            // block-text mode and a localized title.
            HashMap paramMap = new HashMap();
            paramMap.put("instructions",getEULA());
            paramMap.put("cancelBtnVisible",new Boolean(true));
            paramMap.put("enableBlockText",new Boolean(true));
            paramMap.put("title", setupMessages.getString("string_EULA"));
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,"popup.message",paramMap),"window.uc.controller");
		}
        else if(trigger.equals("ui.btn.loadcell"))
        {
            return new StateTransition("top.setup.loadcell.selection");
        }
        else if(trigger.equals("ui.btn.setup.preset"))
        {
            return new StateTransition("top.setup.presets");
        }
        else if(trigger.equals("ui.btn.printersetup"))
        {
            return new StateTransition("top.setup.printer");
        }
        else if(trigger.equals("ui.btn.plusetup"))
        {
            return new StateTransition("top.setup.unit");
        }
        else if(trigger.equals("ui.btn.comport"))
        {
            return new StateTransition("top.setup.comport");
        }
        else if(trigger.equals("ui.btn.barcode"))
        {
            return new StateTransition("top.setup.barcode");
        }
        else if(trigger.equals("ui.btn.security"))
        {
            return new StateTransition("top.setup.security");
        }
        else if(trigger.equals("ui.btn.quit"))
        {
            return new StateTransition("application.exit");
        }
        else if(trigger.equals("ui.btn.launch"))
        {
            return new StateTransition("top.setup.launch");
        }
        else if(trigger.equals("btn.setup.quick.edits"))
        {
            return new StateTransition("top.setup.quick.edits");
        }
        else if(trigger.equals("ui.btn.minimize"))
        {
            return new StateTransition("application.minimize");
        }
		
        return null;
    }

    public void exit()
    {
    }

    public String getName()
    {
        return "top.setup.menu";
    }

    /**
     * Reads the EULA text for the current locale, falling back to the
     * default EULA file.
     *
     * @return EULA Details.
     */
    private String getEULA()
    {
    	StringBuffer eula = new StringBuffer();
    	BufferedReader in = null;
    	File eulaFile=null;

    	try
    	{
              eulaFile = new File(eulaRoot+currentLocale+".txt");
              // When no locale-specific file exists, a notice is printed and the generic
              // "EULA.txt" is used instead.
              if(!eulaFile.exists())
              {
                 System.out.print("Cannot find EULA file "+eulaFile.toString());
                 eulaFile = new File(eulaRoot+"txt");
              }
              in = new BufferedReader(new FileReader(eulaFile));
              String s;
              // Each line is re-terminated with '\n' because readLine strips line terminators.
              while ((s = in.readLine()) != null)
              {
                  eula.append(s);
                  eula.append('\n');
              }
    	}
        catch(Exception ex)
        {
             // Any failure, including a missing fallback file, places an error text in the popup;
             // lines read before the failure stay in front of it.
             eula.append("Cannot find EULA file "+eulaFile.toString());
        }
        finally
        {
             // Close errors are ignored so that whatever text was gathered is still returned.
             if(in!=null)
            	try  {in.close();} catch (Exception ioex) {}
    	}
        return eula.toString();
    }
}
