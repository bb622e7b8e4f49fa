/*
 * Runs the barcode setup screen as a state that keeps every edited value in one map, keyed by the
 * property names in properties. Entry fills the map from the selected barcode and from the UPC,
 * EAN and ITF barcodes held by the setup factory. It then subscribes to all the listed names and
 * shows the screen with the map. Edits come back as property change events, which propertyChange
 * converts and writes into the map, and edit requests for numeric values open an integer keypad
 * seeded from the map. Save hands the whole map to the setup factory, cancel leaves without
 * saving, and exit unsubscribes.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.BarcodePropertySet;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.barcodepkg.Barcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.EANBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.ITFBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.RSSBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.UPCBarcode;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class BarcodeSetupState
        implements State, ScreenNames, PropertyChangeListener, BarcodePropertySet {

    /**
     * Working values keyed by property name, holding two kinds of value: Integer for .upc.manfnum
     * and the EAN and ITF prefixes, and String for everything else. The map is created once in the
     * constructor and reused on later entries, so entry overwrites every key. The one exception is
     * .barcode.type when the selected barcode is none of the four checked types.
     */
    protected HashMap inFluxSettings;
    private HashMap initialSettings;
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    protected ResourceBundle barcodeMessages =
            ResourceBundle.getBundle("rbBarcodePCScale", currentLocale);
    protected ResourceBundle exceptionMessages =
            ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    /**
     * The 27 names this state listens to between entry and exit: the barcode type plus ten UPC,
     * eight EAN and eight ITF keys, with no RSS keys.
     */
    protected final String[] properties = {
        ".barcode.type",
        ".upc.bwprefix",
        ".upc.bwformat",
        ".upc.bcprefix",
        ".upc.bcformat",
        ".upc.spprefix",
        ".upc.spformat",
        ".upc.rtprefix",
        ".upc.rtformat",
        ".upc.manfnum",
        ".upc.pcoverride",
        ".ean.bwprefix",
        ".ean.bwformat",
        ".ean.bcprefix",
        ".ean.bcformat",
        ".ean.spprefix",
        ".ean.spformat",
        ".ean.rtprefix",
        ".ean.rtformat",
        ".itf.bwprefix",
        ".itf.bwformat",
        ".itf.bcprefix",
        ".itf.bcformat",
        ".itf.spprefix",
        ".itf.spformat",
        ".itf.rtprefix",
        ".itf.rtformat"
    };

    public BarcodeSetupState() {
        this.inFluxSettings = new HashMap();
    }

    public void entry(Object trigger,
                      Object param,
                      State previousState) {
        // The selected barcode only decides the type code, and the per-type values come from the
        // map of all barcodes. That map must hold upc_barcode, ean_barcode and itf_barcode, since
        // each is dereferenced below.
        Barcode theBarcode = SetupFactory.getInstance().getBarcode();
        Map allBarcodes = SetupFactory.getInstance().getAllBarcodes();
        UPCBarcode theUPCBarcode = (UPCBarcode) allBarcodes.get("upc_barcode");
        EANBarcode theEANBarcode = (EANBarcode) allBarcodes.get("ean_barcode");
        RSSBarcode theRSSBarcode = (RSSBarcode) allBarcodes.get("rss_barcode");
        ITFBarcode theITFBarcode = (ITFBarcode) allBarcodes.get("itf_barcode");

        // save the type of the currently selected barcode
        if (theBarcode instanceof UPCBarcode) {
            this.inFluxSettings.put(".barcode.type", "0");
        } else if (theBarcode instanceof EANBarcode) {
            this.inFluxSettings.put(".barcode.type", "1");
        } else if (theBarcode instanceof RSSBarcode) {
            this.inFluxSettings.put(".barcode.type", "2");
        } else if (theBarcode instanceof ITFBarcode) {
            this.inFluxSettings.put(".barcode.type", "3");
        }

        // save all the settings for the UPC Barcode
        this.inFluxSettings.put(".upc.manfnum", new Integer(
                theUPCBarcode.getManfNum()));
        this.inFluxSettings.put(".upc.pcoverride", String.valueOf(
                theUPCBarcode.getPCOverride()));
        this.inFluxSettings.put(".upc.bwprefix", String.valueOf(
                theUPCBarcode.getBWPrefix()));
        this.inFluxSettings.put(".upc.bwformat", String.valueOf(
                theUPCBarcode.getBWFormat()));
        this.inFluxSettings.put(".upc.bcprefix", String.valueOf(
                theUPCBarcode.getBCPrefix()));
        this.inFluxSettings.put(".upc.bcformat", String.valueOf(
                theUPCBarcode.getBCFormat()));
        this.inFluxSettings.put(".upc.spprefix", String.valueOf(
                theUPCBarcode.getSPPrefix()));
        this.inFluxSettings.put(".upc.spformat", String.valueOf(
                theUPCBarcode.getSPFormat()));
        this.inFluxSettings.put(".upc.rtprefix", String.valueOf(
                theUPCBarcode.getRTPrefix()));
        this.inFluxSettings.put(".upc.rtformat", String.valueOf(
                theUPCBarcode.getRTFormat()));

        // EAN prefixes are stored as Integers so showKeypad can cast them, while EAN formats are
        // stored as decimal strings.
        this.inFluxSettings.put(".ean.bwprefix", new Integer(
                theEANBarcode.getBWPrefix()));
        this.inFluxSettings.put(".ean.bwformat", String.valueOf(
                theEANBarcode.getBWFormat()));
        this.inFluxSettings.put(".ean.bcprefix", new Integer(
                theEANBarcode.getBCPrefix()));
        this.inFluxSettings.put(".ean.bcformat", String.valueOf(
                theEANBarcode.getBCFormat()));
        this.inFluxSettings.put(".ean.spprefix", new Integer(
                theEANBarcode.getSPPrefix()));
        this.inFluxSettings.put(".ean.spformat", String.valueOf(
                theEANBarcode.getSPFormat()));
        this.inFluxSettings.put(".ean.rtprefix", new Integer(
                theEANBarcode.getRTPrefix()));
        this.inFluxSettings.put(".ean.rtformat", String.valueOf(
                theEANBarcode.getRTFormat()));

        // save all the settings for the ITF Barcode

        this.inFluxSettings.put(".itf.bwprefix", new Integer(
                theITFBarcode.getBWPrefix()));
        this.inFluxSettings.put(".itf.bwformat", String.valueOf(
                theITFBarcode.getBWFormat()));
        this.inFluxSettings.put(".itf.bcprefix", new Integer(
                theITFBarcode.getBCPrefix()));
        this.inFluxSettings.put(".itf.bcformat", String.valueOf(
                theITFBarcode.getBCFormat()));
        this.inFluxSettings.put(".itf.spprefix", new Integer(
                theITFBarcode.getSPPrefix()));
        this.inFluxSettings.put(".itf.spformat", String.valueOf(
                theITFBarcode.getSPFormat()));
        this.inFluxSettings.put(".itf.rtprefix", new Integer(
                theITFBarcode.getRTPrefix()));
        this.inFluxSettings.put(".itf.rtformat", String.valueOf(
                theITFBarcode.getRTFormat()));


        this.initialSettings = new HashMap(this.inFluxSettings);//save initial settings

        // Subscribing before the screen is shown means edits made on it reach propertyChange; exit
        // removes the same array of names.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, this.properties);


        // The screen receives the working map object itself.
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "top.setup.barcode", this.inFluxSettings), "top.setup");

    }

    /**
     * On a property change check the name and then save to inFlux values
     *
     * @param evt the property changed info
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(".barcode.type")) {

            String temp = null;

            // Screen names map to the codes used at entry: UPC gives 0, EAN-13 gives 1, RSS gives
            // 2 and ITF gives 3. Any other name stores null under the key.
            if (((String) evt.getNewValue()).equals("UPC"))
                temp = "0";
            else if (((String) evt.getNewValue()).equals("EAN-13"))
                temp = "1";
            else if (((String) evt.getNewValue()).equals("RSS"))
                temp = "2";
            else if (((String) evt.getNewValue()).equals("ITF"))
                temp = "3";
            this.inFluxSettings.put(".barcode.type", temp);

            //***************************************************************APPLY SETUP TO UPC
        } else if (evt.getPropertyName().equals(".upc.manfnum")) {
            // Keypad results for manfnum and for the EAN and ITF prefixes arrive as Integers and
            // are stored unchanged, which keeps them valid for the Integer casts in onTrigger and
            // showKeypad.
            this.inFluxSettings.put(".upc.manfnum", (Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals(".upc.pcoverride")) {
            // UPC choices arrive as display strings, and the UPC barcode converts each one to an
            // int. That int is stored as a decimal string, the same form String.valueOf wrote at
            // entry.
            int temp = SetupFactory.getInstance().getUPCBarcode().getSelectedUPCPCOverride((String) evt.getNewValue());
            this.inFluxSettings.put(".upc.pcoverride", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".upc.bwprefix")) {
            int temp = SetupFactory.getInstance().getUPCBarcode().getSelectedUPCPrefix((String) evt.getNewValue());
            this.inFluxSettings.put(".upc.bwprefix", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".upc.bcprefix")) {
            int temp = SetupFactory.getInstance().getUPCBarcode().getSelectedUPCPrefix((String) evt.getNewValue());
            this.inFluxSettings.put(".upc.bcprefix", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".upc.spprefix")) {
            int temp = SetupFactory.getInstance().getUPCBarcode().getSelectedUPCPrefix((String) evt.getNewValue());
            this.inFluxSettings.put(".upc.spprefix", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".upc.rtprefix")) {
            int temp = SetupFactory.getInstance().getUPCBarcode().getSelectedUPCPrefix((String) evt.getNewValue());
            this.inFluxSettings.put(".upc.rtprefix", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".upc.bwformat")) {
            UPCBarcode myBarcode = SetupFactory.getInstance().getUPCBarcode();
            String myString = (String) evt.getNewValue();
            int temp = (myBarcode.getSelectedUPCFormat(myString));
            this.inFluxSettings.put(".upc.bwformat", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".upc.bcformat")) {
            int temp = SetupFactory.getInstance().getUPCBarcode().getSelectedUPCFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".upc.bcformat", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".upc.spformat")) {
            int temp = SetupFactory.getInstance().getUPCBarcode().getSelectedUPCFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".upc.spformat", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".upc.rtformat")) {
            int temp = SetupFactory.getInstance().getUPCBarcode().getSelectedUPCFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".upc.rtformat", String.valueOf(temp));

            //********************************************************************APPLY SETTING TO EAN
        } else if (evt.getPropertyName().equals(".ean.bwprefix")) {
            this.inFluxSettings.put(".ean.bwprefix", (Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals(".ean.bcprefix")) {
            this.inFluxSettings.put(".ean.bcprefix", (Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals(".ean.spprefix")) {
            this.inFluxSettings.put(".ean.spprefix", (Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals(".ean.rtprefix")) {
            this.inFluxSettings.put(".ean.rtprefix", (Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals(".ean.bwformat")) {
            // EAN formats go through the EAN barcode's converter, and the ITF formats further down
            // through the ITF one; each result is stored as a decimal string.
            int temp = SetupFactory.getInstance().getEANBarcode().getSelectedEANFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".ean.bwformat", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".ean.bcformat")) {
            int temp = SetupFactory.getInstance().getEANBarcode().getSelectedEANFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".ean.bcformat", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".ean.spformat")) {
            int temp = SetupFactory.getInstance().getEANBarcode().getSelectedEANFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".ean.spformat", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".ean.rtformat")) {
            int temp = SetupFactory.getInstance().getEANBarcode().getSelectedEANFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".ean.rtformat", String.valueOf(temp));

            //	*********************************************************************** APPLY SETTING TO ITF
        } else if (evt.getPropertyName().equals(".itf.bwprefix")) {
            this.inFluxSettings.put(".itf.bwprefix", (Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals(".itf.bcprefix")) {
            this.inFluxSettings.put(".itf.bcprefix", (Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals(".itf.spprefix")) {
            this.inFluxSettings.put(".itf.spprefix", (Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals(".itf.rtprefix")) {
            this.inFluxSettings.put(".itf.rtprefix", (Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals(".itf.bwformat")) {
            int temp = SetupFactory.getInstance().getITFBarcode().getSelectedITFFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".itf.bwformat", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".itf.bcformat")) {
            int temp = SetupFactory.getInstance().getITFBarcode().getSelectedITFFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".itf.bcformat", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".itf.spformat")) {
            int temp = SetupFactory.getInstance().getITFBarcode().getSelectedITFFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".itf.spformat", String.valueOf(temp));
        } else if (evt.getPropertyName().equals(".itf.rtformat")) {
            int temp = SetupFactory.getInstance().getITFBarcode().getSelectedITFFormat((String) evt.getNewValue());
            this.inFluxSettings.put(".itf.rtformat", String.valueOf(temp));
        }
    }

    public StateTransition onTrigger(Object trigger,
                                     Object param) {

        // Two independent checks follow: the first covers the EAN prefixes and manfnum, the second
        // the ITF prefixes. A param matching neither opens nothing, so UPC prefixes and formats
        // never open a keypad from here.
        if (trigger.equals("ui.touched.editrequested")) {
            if (param.equals(".ean.bwprefix")) {
                showKeypad(param.toString());
            } else if (param.equals(".ean.bcprefix")) {
                showKeypad(param.toString());
            } else if (param.equals(".ean.spprefix")) {
                showKeypad(param.toString());
            } else if (param.equals(".ean.rtprefix")) {
                showKeypad(param.toString());
            } else if (param.equals(".upc.manfnum")) {
                // The manfnum keypad allows 0 to 99999, wider than the 1 to 99 that showKeypad
                // uses for prefixes, so it is built inline with its own message.
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.keypad",
                        KeypadModelFactory.getInstance().getIntegerValidator(param.toString(),
                        ((Integer) this.inFluxSettings.get(param.toString())).intValue(), 0, 99999,
                        this.barcodeMessages.getString("msg_BarcodeSetupState_values"))), "window.uc.controller");
            }
            if (param.equals(".itf.bwprefix")) {
                showKeypad(param.toString());
            } else if (param.equals(".itf.bcprefix")) {
                showKeypad(param.toString());
            } else if (param.equals(".itf.spprefix")) {
                showKeypad(param.toString());
            } else if (param.equals(".itf.rtprefix")) {
                showKeypad(param.toString());
            }
        } else if (trigger.equals("ui.btn.cancel")) {
            // Cancel always goes to the setup menu without saving. The edits stay in the map only
            // until the next entry overwrites them.
            return new StateTransition("top.setup.menu");
        } else if (trigger.equals("ui.btn.save")) {
            try {
                // The whole map, with its mixed Integer and String values, goes to the setup
                // factory to be stored and applied.
                SetupFactory.getInstance().saveAndUpdateBarcode(this.inFluxSettings);
                return new StateTransition("top.setup.menu");
            } catch (DataStoreException ex) {
                // A store failure shows a message and returns null rather than a transition, so
                // the edits remain in the map and a later save can try again.
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(this, "popup.message",
                        this.exceptionMessages.getString(
                        "except_BarcodeSetupState_couldNotSaveDatabase")), "window.uc.controller");
                return null;
            }
        }

        return null;
    }

    /**
     * Opens the integer keypad for a prefix key with bounds 1 to 99, seeded with the map's current
     * value. The key must hold an Integer or the cast fails, which is why only EAN and ITF prefix
     * keys are passed here.
     */
    private void showKeypad(String prop) {
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.keypad",
                KeypadModelFactory.getInstance().getIntegerValidator(prop,
                ((Integer) this.inFluxSettings.get(prop)).intValue(), 1, 99,
                this.barcodeMessages.getString("msg_BarcodeSetupState_prefixValues"))), "window.uc.controller");
    }

    public void exit() {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, this.properties);
    }

    public String getName() {
        // The same string entry uses as the screen name.
        return "top.setup.barcode";
    }
}
