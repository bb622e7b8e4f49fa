/*
 * Runs the printer and label setup menu: it routes buttons to the screens for each printer, label
 * deletion and barcodes, starts printer reflashes, and edits the store logo. The logo is held in
 * inFluxStoreLogo across entry, store_logo property events and save, so returning from a
 * sub-screen keeps an unsaved choice. Saving writes the logo into the unit setup and stores the
 * scale settings; cancel leaves without writing, and the next entry from SetupMenuState reloads
 * the stored logo.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.ScaleApp;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class PrinterAndLabelSetupState implements State, ScreenNames, PropertyChangeListener {

    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle exceptionMessages = ResourceBundle.getBundle(
            "rbExceptionPCScale",
            currentLocale);
    private ResourceBundle printMessages = ResourceBundle.getBundle("rbPrinterPCScale", currentLocale);
   /**
    * Pending store logo; null before the first load or when none is stored, in which case editing
    * falls back to the unit setup's logo.
    */
   Graphic inFluxStoreLogo;

    public void entry(Object trigger, Object param, State previousState) {
        // Only an entry from SetupMenuState reloads the stored logo; any other previous state,
        // such as a printer or barcode screen, keeps the pending one.
        if (previousState instanceof SetupMenuState) {
            
            inFluxStoreLogo = SetupFactory.getInstance().getUnitSetup().getStoreLogo();
        }
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.setup.printer", inFluxStoreLogo), "top.setup");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                                                                         "store_logo");

    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("store_logo")){
            inFluxStoreLogo = (Graphic) evt.getNewValue();
        }

    }


    public StateTransition onTrigger(Object trigger, Object param) {
        // Checked on every trigger though only the reflash branches use it; it selects calibration
        // texts for prepack systems and resend-graphics texts otherwise.
        boolean prepackSystem  = false;

        if(SetupFactory.getInstance().getApplicationType().equals("application.type.prepack")){
           prepackSystem = true;
        }




        // Cancel leaves without writing inFluxStoreLogo to the unit setup.
        if (trigger.equals("ui.btn.cancel")) {
            return new StateTransition("top.setup.menu");
        } else if (trigger.equals("ui.btn.printersetup")) {
            return new StateTransition("top.setup.printer1");
        }
        else if (trigger.equals("ui.btn.printersetup2")) {
            return new StateTransition("top.setup.printer2");
        }
        else if (trigger.equals("ui.btn.printersetup3")) {
            return new StateTransition("top.setup.printer3");
        }
        else if (trigger.equals("ui.btn.printersetup4")) {
            return new StateTransition("top.setup.printer4");
        }
        else if (trigger.equals("ui.btn.deletelabel")) {
            return new StateTransition("screen.delete.label");
        }
        else if (trigger.equals("ui.btn.barcode")) {
            return new StateTransition("top.setup.barcode");
        }
        else if (trigger.equals("ui.btn.reflash")) {
            // Each reflash fires two popups in turn: a progress message with a Runnable that
            // builds the images, resets the printer and then reflashes it with them, followed by a
            // yes/no prompt whose texts depend on prepackSystem.
            Object[]params = new Object[2];
            params[0]= printMessages.getString("msg_PrinterAndLabelSetupState_printerReflashing");


           params[1]= new Runnable() {

               public void run() {
                   Map graphics = ScaleApp.getInstance().createImages();
                   SetupFactory.getInstance().getLabelPrinter().reset();
                   SetupFactory.getInstance().getLabelPrinter().reflashPrinter(graphics);
               }

           };
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", params), "window.uc.controller");

            HashMap messageMap = new HashMap(8);

            if (prepackSystem){
               messageMap.put("title", printMessages.getString("msg_PrinterAndLabelSetupState_calibrateLabelPrinter"));

               messageMap.put("instructions", printMessages.getString("msg_PrinterAndLabelSetupState_catchLabels"));
            }
            else{
               messageMap.put("title", printMessages.getString("msg_PrinterAndLabelSetupState_resendPrinter1Graphics"));

                messageMap.put("instructions", printMessages.getString("msg_PrinterAndLabelSetupState_resendGraphics"));
            }
           // The prompt hides its cancel button and shows yes and no.
           messageMap.put("cancelBtnVisible", Boolean.FALSE);
           messageMap.put("yesBtn", Boolean.TRUE);
           messageMap.put("noBtn", Boolean.TRUE);

           UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", messageMap), "window.uc.controller");
        } else if (trigger.equals("ui.btn.reflash.printer2")) {
            Object[]params = new Object[2];
            params[0]= printMessages.getString("msg_PrinterAndLabelSetupState_printerReflashing");
           params[1]= new Runnable() {

               public void run() {
                   Map graphics = ScaleApp.getInstance().createImages();
                   SetupFactory.getInstance().getDaygloPrinter().reset();
                   SetupFactory.getInstance().getDaygloPrinter().reflashPrinter(graphics);
               }

           };
                                    UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", params), "window.uc.controller");

             HashMap messageMap = new HashMap(8);

               if (prepackSystem){
                  messageMap.put("title", printMessages.getString("msg_PrinterAndLabelSetupState_calibrateDaygloPrinter"));

                  messageMap.put("instructions", printMessages.getString("msg_PrinterAndLabelSetupState_catchLabels"));
               }
               else{
                  messageMap.put("title", printMessages.getString("msg_PrinterAndLabelSetupState_resendPrinter2Graphics"));

                  messageMap.put("instructions", printMessages.getString("msg_PrinterAndLabelSetupState_resendGraphics"));
               }
              messageMap.put("cancelBtnVisible", Boolean.FALSE);
              messageMap.put("yesBtn", Boolean.TRUE);
              messageMap.put("noBtn", Boolean.TRUE);

           UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", messageMap), "window.uc.controller");
        }else if (trigger.equals("ui.btn.reflash.printer3")) {
           Object[]params = new Object[2];
           params[0]= printMessages.getString("msg_PrinterAndLabelSetupState_printerReflashing");
          params[1]= new Runnable() {

              public void run() {
                  Map graphics = ScaleApp.getInstance().createImages();
                  SetupFactory.getInstance().getBottomPrinter(). reset();
                  SetupFactory.getInstance().getBottomPrinter().reflashPrinter(graphics);
              }

          };
                     UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", params), "window.uc.controller");

          HashMap messageMap = new HashMap(8);

              if (prepackSystem){
                 messageMap.put("title", printMessages.getString("msg_PrinterAndLabelSetupState_calibrateBottomPrinter"));

                 messageMap.put("instructions", printMessages.getString("msg_PrinterAndLabelSetupState_catchLabels"));
              }
              else{
                 messageMap.put("title", printMessages.getString("msg_PrinterAndLabelSetupState_resendPrinter3Graphics"));

                 messageMap.put("instructions", printMessages.getString("msg_PrinterAndLabelSetupState_resendGraphics"));
              }
             messageMap.put("cancelBtnVisible", Boolean.FALSE);
             messageMap.put("yesBtn", Boolean.TRUE);
             messageMap.put("noBtn", Boolean.TRUE);

          UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", messageMap), "window.uc.controller");
       }
        
        else if (trigger.equals("ui.touched.editrequested")) {
            // Only the store_logo field is handled; the chooser gets the pending logo (or the
            // stored one when nothing is pending), every graphic from PLUFactory, and the field
            // name.
            if(param.equals("store_logo")){
                Graphic storeLogo = null;
                if(inFluxStoreLogo != null){
                    storeLogo = inFluxStoreLogo;
                }
                else{
                    storeLogo = SetupFactory.getInstance().getUnitSetup().getStoreLogo();
                }
                 Object[] args = new Object[3];
                args[0] = storeLogo;
                args[1] = PLUFactory.getInstance().getAllGraphics().values().toArray();
                args[2] = param;
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.bmp.chooser", args), "window.uc.controller");

            }
        } else if (trigger.equals("ui.btn.save")) {
            // The logo is set in memory before storing; if the store fails, the state stays on
            // this screen with a popup.
            SetupFactory.getInstance().getUnitSetup().setStoreLogo(inFluxStoreLogo);
            try{
                SetupFactory.getInstance().storeScaleSettings(SetupFactory.getInstance().getUnitSetup().getScaleSettings());

                return new StateTransition("top.setup.menu");
            }
            catch(DataStoreException ex){
                // This is called so that any values that weren't saved to the DB don't show up on the UI.
                SetupFactory.getInstance().reloadUnitSetup();
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                this,
                "popup.message",
                exceptionMessages.getString("except_PrinterAndLableSetupState_noSaveDB")),
                "window.uc.controller");

                return null;

            }


        }
        return null;
    }

    /**
     * Removes the single store_logo registration made in entry.
     */
    public void exit() {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "store_logo");
    }

    public String getName() {
        return "top.setup.printer";
    }
}
