package com.mt.genx.hic;

import com.mt.genx.adc.keypad.CalendarKeypadModel;
import com.mt.genx.adc.keypad.CurrencyKeypadModel;
import com.mt.genx.adc.keypad.KeypadInitializable;
import com.mt.genx.adc.uistates.WizardPane;
import com.mt.genx.adc.uistates.setup.presets.addpage.PresetPageLayout;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.properties.SystemProperties;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenControlListener;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.UiInitializer;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.util.Day;
import com.mt.genx.util.Validator;
import com.mt.genx.util.states.StateTransition;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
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
 *   keys K K ...          presses keys on the last keypad shown (digits, ., enter, clear, backspace);
 *                         on a calendar, the digits are days from today and enter picks that date
 * </pre>
 * A VALUE is an Integer, a Double, true/false or text ('10' in quotes is the text 10); $key or $key.N takes the object under key
 * (element N of a list or array; $key.N,M,... an array, $key.N+M+... a list of such elements) from the last parameter a screen showed.
 * $N is element N of a list shown by itself; ROWSxCOLUMNS (e.g. 3x3) is a preset page layout. A preset grid
 * shown ([property.new.preset.grid]) lists its keys row by row under "keys" (an empty place is a blank key).
 */
public class ConsoleView implements UiInitializer, ScreenControlListener, PropertyChangeListener
{
    /** every controller name the states show their screens on */
    public static final String[] CONTROLLERS = {"window.uc.controller", "top", "top.setup", "top.operations",
        "top.pluedit", "popup.calibration", "top.setup.presets.swap.panel.controller", "presets.controller.setup"};
    /** the properties whose changes a screen displays */
    public static final String[] DISPLAYED = {SystemProperties.PROPERTY_PLUDATA,
        SystemProperties.PROPERTY_DISPLAY_SYSTEM_STATUS, SystemProperties.PROPERTY_PRINTEREXCEPTION,
        "property.new.preset.grid",
        // the SFW wrapper's status screens (WrapperControl): program list, temperatures, program, errors, version
        "property.wrapper.program.list", "property.wrapper.set.temp.response", "property.wrapper.belt.temp",
        "property.wrapper.amb.temp", "property.wrapper.program.response", "property.wrapper.error.count",
        "property.wrapper.last.errors", "property.wrapper.package.moredata"};

    private Object lastParam;
    private KeypadInitializable keypad;
    private CalendarKeypadModel calendar;
    private Object keypadValue;
    /** the task of the popup shown last, run once when it is dismissed */
    private Runnable popupTask;

    /** The displayed properties print from the start on (e.g. the item database status the start reports). */
    public ConsoleView()
    {
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, DISPLAYED);
    }

    public void initUI()
    {
        for (int i = 0; i < CONTROLLERS.length; i++)
        {
            final String controller = CONTROLLERS[i];
            UiEventSuite.getInstance().addScreenControlListener(e -> show(controller, e), controller);
        }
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
        if (param == null && e.getScreen().equals("screen.delete.label"))
            param = deleteChoices();
        if (param != null)
            lastParam = param;
        Object found = findKeypad(param);
        if (found instanceof CalendarKeypadModel)
        {
            calendar = (CalendarKeypadModel) found;
            keypadValue = "";
        }
        KeypadInitializable model = found instanceof KeypadInitializable ? (KeypadInitializable) found : null;
        if (model != null)
        {
            keypad = model;
            calendar = null;
            model.getFormat();   // as the keypad screen does: the models make their formatter here
            keypadValue = model.getInitialValue();
        }
        print(controller + " " + e.getScreen() + (param == null ? "" : " " + format(param)));
        if (controller.equals("top") && (e.getScreen().equals("top.main") || e.getScreen().equals("top.pluedit")))
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
                SystemProperties.SYSTEM_MAINSCREEN_DISPLAYED, null, Boolean.TRUE));   // the main screen is drawn, as its screen says
        if (e.getScreen().startsWith("popup") && param instanceof Object[] && ((Object[]) param).length == 2
                && ((Object[]) param)[1] instanceof Runnable)   // the message screen runs its task once it is dismissed;
            popupTask = (Runnable) ((Object[]) param)[1];       // a message shown on top of it does not discard it
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        Map shown = new HashMap(2);
        shown.put(evt.getPropertyName(), evt.getNewValue());
        if (evt.getNewValue() instanceof PresetPage)
            shown.put("keys", grid((PresetPage) evt.getNewValue()));
        lastParam = shown;
        print("[" + evt.getPropertyName() + "] " + format(evt.getNewValue())
            + (shown.containsKey("keys") ? " keys=" + format(shown.get("keys")) : ""));
    }

    /** The keys of a preset page's grid, row by row, as the grid screen shows them: an empty place is a blank key (number -1). */
    private static List grid(PresetPage page)
    {
        List keys = new ArrayList();
        for (int row = 0; row < page.getRows(); row++)
            for (int col = 0; col < page.getColumns(); col++)
                keys.add(page.getKey(row, col) != null ? page.getKey(row, col)
                    : new PresetKey(-1, new String[0], new String[0], -1, col, row));
        return keys;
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
            boolean onCalendar = calendar != null;
            for (int i = 0; i < keys.length && onCalendar && calendar != null; i++)
            {
                CalendarKeypadModel shown = calendar;
                if (keys[i].equals("enter"))
                {
                    shown.validate("ui.btn.return", new Day(Integer.parseInt("0" + keypadValue)));
                    if (calendar == shown)   // the calendar stays until its Enter has been handled
                        calendar = null;
                }
                else
                    keypadValue = keys[i].equals("clear") ? "" : keypadValue + keys[i];
            }
            for (int i = 0; i < keys.length && keypad != null && !onCalendar && calendar == null; i++)
            {
                String key = keys[i];
                if (key.equals("enter"))
                    key = Validator.KP_ENTER;
                else if (key.equals("clear"))
                    key = Validator.KP_CLEAR;
                else if (key.equals("backspace"))
                    key = Validator.KP_BACKSPACE;
                Object typed = keypad.getValidator().validate(key, keypadValue);
                if (calendar == null)   // a calendar that this key opened starts from an empty value
                    keypadValue = typed;
                if (keypad instanceof CurrencyKeypadModel && keypadValue instanceof Number)
                    keypadValue = keypad.getFormat().format(keypadValue);   // the screen shows the money, as typed back
            }
            print("keypad: " + keypadValue);
        }
        else if (line.equals("ui.btn.popup.ok") && popupTask != null)
        {
            Runnable task = popupTask;
            popupTask = null;
            task.run();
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
        if (text.length() > 1 && text.startsWith("'") && text.endsWith("'"))
            return text.substring(1, text.length() - 1);   // text as a screen's list sends it, e.g. '10'
        if (text.matches("\\d+x\\d+"))   // a preset page layout as the layout chooser sends it: ROWSxCOLUMNS
            return new PresetPageLayout(Integer.parseInt(text.split("x")[0]), Integer.parseInt(text.split("x")[1]));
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
        if (lastParam instanceof Collection || (lastParam != null && lastParam.getClass().isArray()))
        {   // $N, $N.M: element N of a list or array shown by itself (element M of that element)
            Object[] items = lastParam instanceof Collection ? ((Collection) lastParam).toArray() : toArray(lastParam);
            map = new HashMap();
            for (int i = 0; i < items.length; i++)
                map.put(String.valueOf(i), items[i]);
        }
        if (map.containsKey(key))
            return map.get(key);
        int dot = key.lastIndexOf('.');
        if (dot < 0)
            return null;
        Object list = map.get(key.substring(0, dot));
        if (key.indexOf('+', dot) > 0)   // $key.N+M+... : those elements as a list, as a multiple choice screen sends them
            return new ArrayList(Arrays.asList((Object[]) lookup(key.replace('+', ','))));
        if (key.indexOf(',', dot) > 0)   // $key.N,M,... : those elements as an array
        {
            String[] ns = key.substring(dot + 1).split(",");
            Object[] picked = new Object[ns.length];
            for (int i = 0; i < ns.length; i++)
                picked[i] = lookup(key.substring(0, dot + 1) + ns[i]);
            return picked;
        }
        int n = Integer.parseInt(key.substring(dot + 1));
        if (list instanceof List)
            return ((List) list).get(n);
        if (list instanceof Map)
            return ((Map) list).get(new Integer(n));   // a map by number, e.g. the departments
        if (list instanceof Collection)
            return ((Collection) list).toArray()[n];
        if (list != null && list.getClass().isArray())
            return Array.get(list, n);
        return null;
    }

    private Object findKeypad(Object param)
    {
        if (param instanceof WizardPane)
            param = ((WizardPane) param).getScreenParameters();
        if (param instanceof KeypadInitializable || param instanceof CalendarKeypadModel)
            return param;
        if (param instanceof Map)
        {
            Iterator i = ((Map) param).values().iterator();
            while (i.hasNext())
            {
                Object value = i.next();
                if (value instanceof KeypadInitializable || value instanceof CalendarKeypadModel)
                    return value;
            }
        }
        return null;
    }

    /** What the delete-label screen lists by itself: the label formats and the label stocks. */
    private static Map deleteChoices()
    {
        Map choices = new HashMap(2);
        List stocks = new ArrayList(Arrays.asList(LabelFactory.getInstance().getAllPrinter1LabelStocks()));
        stocks.addAll(Arrays.asList(LabelFactory.getInstance().getAllPrinter3LabelStocks()));
        choices.put("stocks", stocks);   // (the label factory first: making it reads the formats afresh)
        choices.put("formats", new ArrayList(SetupFactory.getInstance().getAllLabelFormats().values()));
        return choices;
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
                    .append(items[i] instanceof Map || items[i] instanceof Collection || items[i] instanceof Object[] ? format(items[i]) : String.valueOf(items[i]));
            return text.append(']').toString();
        }
        String text = String.valueOf(param);
        if (param != null && text.equals(param.getClass().getName() + "@" + Integer.toHexString(param.hashCode())))
            return param.getClass().getSimpleName();   // an object without a text of its own: its kind
        return text.replace('\n', ' ');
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
