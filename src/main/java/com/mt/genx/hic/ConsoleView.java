package com.mt.genx.hic;

import com.mt.genx.adc.keypad.KeypadInitializable;
import com.mt.genx.adc.uistates.WizardPane;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.properties.SystemProperties;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenControlListener;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.pdc.UiInitializer;
import com.mt.genx.util.Validator;
import com.mt.genx.util.states.StateTransition;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The screens' stand-in: prints every screen event on one line and reads typed commands.
 * <pre>
 *   ACTION [VALUE]        fires a UserInputEvent, e.g. ui.btn.setup, ui.btn.keypad.enter 1001
 *   go STATE [VALUE]      jumps to a state
 *   set PROPERTY VALUE    fires a PropertyChangeEvent
 *   keys K K ...          presses keys on the last keypad shown (digits, ., enter, clear, backspace)
 * </pre>
 * A VALUE is an Integer, a Double, true/false or text; $key or $key.N takes the object under key
 * (element N of a list or array) from the last parameter a screen showed.
 */
public class ConsoleView implements UiInitializer, ScreenControlListener, PropertyChangeListener
{
    /** every controller name the states show their screens on */
    public static final String[] CONTROLLERS = {"window.uc.controller", "top", "top.setup", "top.operations",
        "top.pluedit", "popup.calibration", "top.setup.presets.swap.panel.controller", "presets.controller.setup"};
    /** the properties whose changes a screen displays */
    public static final String[] DISPLAYED = {SystemProperties.PROPERTY_PLUDATA,
        SystemProperties.PROPERTY_DISPLAY_SYSTEM_STATUS, SystemProperties.PROPERTY_PRINTEREXCEPTION};

    private Object lastParam;
    private KeypadInitializable keypad;
    private Object keypadValue;

    public void initUI()
    {
        for (int i = 0; i < CONTROLLERS.length; i++)
        {
            final String controller = CONTROLLERS[i];
            UiEventSuite.getInstance().addScreenControlListener(e -> show(controller, e), controller);
        }
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, DISPLAYED);
    }

    public void hideSplash()
    {
        print("ready");
    }

    public void displaySplash()
    {
        print("splash " + System.getProperty("Scale.name", ""));
    }

    public void updateSplashMessage(String newMessage)
    {
        print("splash: " + newMessage);
    }

    public void displayStartupMessage(final Object message)
    {
        print("startup message: " + format(message));
    }

    public void updateProductName()
    {
        print("product: " + System.getProperty("Scale.name", "") + " " + System.getProperty("Scale.version", ""));
    }

    public void switchScreen(ScreenControlEvent e)
    {
        show("?", e);
    }

    /** Prints a screen event shown on the named controller. */
    public void show(String controller, ScreenControlEvent e)
    {
        Object param = e.getParameter();
        if (e instanceof ClosePopupEvent)
        {
            print(controller + " close " + e.getScreen());
            return;
        }
        if (param != null)
            lastParam = param;
        KeypadInitializable model = findKeypad(param);
        if (model != null)
        {
            keypad = model;
            keypadValue = model.getInitialValue();
        }
        print(controller + " " + e.getScreen() + (param == null ? "" : " " + format(param)));
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        Map shown = new HashMap(2);
        shown.put(evt.getPropertyName(), evt.getNewValue());
        lastParam = shown;
        print("[" + evt.getPropertyName() + "] " + format(evt.getNewValue()));
    }

    /** Reads command lines until the end of the input. */
    public void readCommands(InputStream input) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(input));
        String line;
        while ((line = in.readLine()) != null)
        {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;
            print("> " + line);
            try
            {
                command(line);
            }
            catch (RuntimeException ex)
            {
                print("error: " + ex);
            }
        }
    }

    /** Carries out one typed command. */
    public void command(String line)
    {
        String[] words = line.split("\\s+", 3);
        if (words[0].equals("go"))
        {
            Object value = words.length > 2 ? value(words[2]) : null;
            UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this, new StateTransition(words[1], value)));
        }
        else if (words[0].equals("set") && words.length > 1)
        {
            Object value = words.length > 2 ? value(words[2]) : null;
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                new PropertyChangeEvent(this, words[1], null, value));
        }
        else if (words[0].equals("keys"))
        {
            String[] keys = line.substring(4).trim().split("\\s+");
            for (int i = 0; i < keys.length && keypad != null; i++)
            {
                String key = keys[i];
                if (key.equals("enter"))
                    key = Validator.KP_ENTER;
                else if (key.equals("clear"))
                    key = Validator.KP_CLEAR;
                else if (key.equals("backspace"))
                    key = Validator.KP_BACKSPACE;
                keypadValue = keypad.getValidator().validate(key, keypadValue);
            }
            print("keypad: " + keypadValue);
        }
        else
        {
            String[] parts = line.split("\\s+", 2);
            Object value = parts.length > 1 ? value(parts[1]) : null;
            UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this, parts[0], value));
        }
    }

    /** Turns typed text into a value: $key[.N], Integer, Double, Boolean or text. */
    public Object value(String text)
    {
        if (text.startsWith("$"))
            return lookup(text.substring(1));
        try
        {
            return Integer.valueOf(text);
        }
        catch (NumberFormatException notInt)
        {
        }
        try
        {
            return Double.valueOf(text);
        }
        catch (NumberFormatException notDouble)
        {
        }
        if (text.equals("true") || text.equals("false"))
            return Boolean.valueOf(text);
        return text;
    }

    private Object lookup(String key)
    {
        Map map = lastParam instanceof WizardPane ? ((WizardPane) lastParam).getScreenParameters()
            : lastParam instanceof Map ? (Map) lastParam : new HashMap();
        if (map.containsKey(key))
            return map.get(key);
        int dot = key.lastIndexOf('.');
        if (dot < 0)
            return null;
        Object list = map.get(key.substring(0, dot));
        int n = Integer.parseInt(key.substring(dot + 1));
        if (list instanceof List)
            return ((List) list).get(n);
        if (list != null && list.getClass().isArray())
            return Array.get(list, n);
        return null;
    }

    private KeypadInitializable findKeypad(Object param)
    {
        if (param instanceof KeypadInitializable)
            return (KeypadInitializable) param;
        if (param instanceof Map)
        {
            Iterator i = ((Map) param).values().iterator();
            while (i.hasNext())
            {
                Object value = i.next();
                if (value instanceof KeypadInitializable)
                    return (KeypadInitializable) value;
            }
        }
        return null;
    }

    /** One-line form of a screen parameter. */
    public static String format(Object param)
    {
        if (param instanceof WizardPane)
        {
            WizardPane pane = (WizardPane) param;
            return "wizard '" + pane.getTitle() + "': " + pane.getInstructions() + " [" + pane.getScreenName() + "] "
                + format(pane.getScreenParameters());
        }
        if (param instanceof KeypadInitializable)
        {
            KeypadInitializable model = (KeypadInitializable) param;
            return "keypad '" + model.getKeypadMessage() + "' = " + model.getInitialValue();
        }
        if (param instanceof Map)
        {
            StringBuffer text = new StringBuffer("{");
            Iterator i = ((Map) param).entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry entry = (Map.Entry) i.next();
                Object value = entry.getValue();
                text.append(entry.getKey()).append('=').append(value instanceof Map ? "{..}" : format(value));
                text.append(i.hasNext() ? ", " : "");
            }
            return text.append('}').toString();
        }
        if (param instanceof Collection || (param != null && param.getClass().isArray() && !(param instanceof byte[])))
        {
            Object[] items = param instanceof Collection ? ((Collection) param).toArray() : toArray(param);
            StringBuffer text = new StringBuffer("[");
            for (int i = 0; i < items.length; i++)
                text.append(i == 0 ? "" : ", ").append(i).append(") ")
                    .append(items[i] instanceof Map || items[i] instanceof Collection ? format(items[i]) : String.valueOf(items[i]));
            return text.append(']').toString();
        }
        return String.valueOf(param).replace('\n', ' ');
    }

    private static Object[] toArray(Object array)
    {
        Object[] items = new Object[Array.getLength(array)];
        for (int i = 0; i < items.length; i++)
            items[i] = Array.get(array, i);
        return items;
    }

    private static void print(String line)
    {
        synchronized (System.out)
        {
            System.out.println(line);
            System.out.flush();
        }
    }
}
