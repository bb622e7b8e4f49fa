/*
 * Drives the preset setup screens as a group of cooperating states that all edit one working copy
 * of the preset pages and their display settings. The outer state loads that copy from
 * SetupFactory when entered from SetupMenuState. Its inner states handle swapping keys, managing,
 * linking and reordering pages, and two popups, and they share the outer fields lastPresetTouched,
 * currentPresetPage and the in-flux flags. Any of them can finish with save, which writes the copy
 * back and starts or stops the refresh thread, or with cancel, which reloads the stored set. A
 * background runnable rebuilds the Top Sellers page on a schedule of hours, and it skips its work
 * whenever somePresetSetupState shows that one of these states is active.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.uistates.setup.presets.addpage.PresetPageFactory;
import com.mt.genx.adc.uistates.setup.presets.addpage.PresetPageLayout;
import com.mt.genx.adc.uistates.setup.presets.addpage.WizardPage2BState;
import com.mt.genx.adc.uistates.setup.presets.addpage.WizardPage3AState;
import com.mt.genx.adc.uistates.setup.presets.addpage.WizardPageEditState;
import com.mt.genx.adc.uistates.setup.presets.addpreset.WizardPage2State;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.pdc.ScaleApp;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.presets.PresetCategoryKey;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetNavigateKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.pdc.presets.PresetPageSet;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * Main state named "top.setup.presets", which shows the grid of preset keys for the current page.
 * Each inner state is created once, in an instance initializer, because it needs this outer
 * instance for the shared fields, and it is handed out through a getter.
 */
public class PresetsSetupState implements State, ScreenNames 
{

  /**
   * The locale and the bundles below are resolved once, when the object is built, so a later
   * language toggle does not change the texts these fields already hold.
   */
  private Locale currentLocale = CurrentLocale.getInstance().getLocale();
  private ResourceBundle exceptionMessages = ResourceBundle.getBundle( "rbExceptionPCScale", currentLocale );
  private ResourceBundle loggingMessages = ResourceBundle.getBundle( "rbLoggingPCScale", currentLocale );
  private ResourceBundle presetMessages = ResourceBundle.getBundle( "rbPresetPCScale", currentLocale );
  
  /**
   * Working set edited by every state here. It is replaced on entry from SetupMenuState and when a
   * Top Sellers page is created in the popup, and save passes it to SetupFactory.store.
   */
  private PresetPageSet inFluxPresetPages;
  
  /**
   * Key picked by the last "ui.btn.preset". It is cleared when a page change event arrives, when a
   * navigate key is pressed, or when a non-key parameter comes with the trigger. Add, remove and
   * swap need it, and so does the page menu's goto.
   */
  private PresetKey lastPresetTouched = null;
  /**
   * Page whose grid is shown. Entry from the setup menu resets it to null until a page parameter
   * or a page button selects one.
   */
  private PresetPage currentPresetPage = null;
 
  boolean inFluxAutoConfiguration = false;
  /**
   * Both flags are copied from the unit setup on entry from the setup menu and are written back
   * only by save.
   */
  boolean inFluxDisplayLastPage = false;
  
  final String CHOOSE_A_PRESET_MESSAGE = presetMessages.getString( "string_PresetsSetupState_choosePresetFirst" );
  final String CANNOT_MOVE_NAVIGATE_KEY = presetMessages.getString( "string_PresetsSetupState_cannotMoveNavigateKey" );
  
  /**
   * Set when the auto configuration popup builds a Top Sellers page. save stores it as the
   * auto-configured time only when it is not null, and entry from the setup menu resets it.
   */
  Date inFluxDateAutoConfiguration = null;
  /**
   * Number of items requested from PresetPageFactory whenever a Top Sellers page is built.
   */
  final int NUMBER_OF_TOP_SELLERS = 16;

  /**
   * Fired with null values at the start of save.
   */
  public final static String PROPERTY_SOME_PRESET_DATA_CHANGED = 
    "property.some.presets.data.changed";

  /**
   * Fired with the newly shown page as the new value whenever the grid page changes.
   */
  public final static String PROPERTY_NEW_GRID = 
    "property.new.preset.grid";

  /**
   * Fired with the whole working set after a page is added through lookup or as a linked page.
   */
  public final static String PROPERTY_NEW_CATEGORY = 
    "property.new.preset.category";

  /**
   * Every state here sets this to true in entry and to false in exit. AutoPresetConfigurator reads
   * it and skips its refresh while it is true.
   */
  boolean somePresetSetupState = false;

  /**
   * Keeps startAutoConfigurationThread from starting a second thread while one runs; clearing it
   * makes the running loop end.
   */
  boolean autoPresetsThreadRunning = false;

  /**
   * These two flags are set by the page menu's remove triggers before the confirmation popup
   * opens, and they are read when "ui.btn.popup.ok" arrives to choose what gets deleted.
   */
  private boolean removingAll = false;
  private boolean removingPageOnly = false;
  /**
   * Filled by collectPageAndKeys2Remove. keys2Remove gets one whole key Collection per page rather
   * than single keys, and only pages2Remove is read back.
   */
  private Vector keys2Remove = new Vector();
  private Vector pages2Remove = new Vector();

  public PresetsSetupState()
  {
    // The stored setup is checked at construction, so a unit already set for auto configuration
    // starts refreshing without anyone opening setup.
    if ( SetupFactory.getInstance().getUnitSetup().isPresetAutoConfigured()  )
    {
      startAutoConfigurationThread();
    }
  }

  /**
   * Starts a Thread that periodically refreshes the auto-configured Top Sellers page.
   */  
  private void startAutoConfigurationThread()
  {
    // When the application is not active, or a thread already runs, the call does nothing. The
    // thread takes its name from the preset bundle.
    if (  ScaleApp.getInstance().isActive() && ! autoPresetsThreadRunning )
    {
      autoPresetsThreadRunning = true;
      Thread autoConfigureThread  
          = new Thread( new AutoPresetConfigurator(),  presetMessages.getString( "string_PresetsSetupState_presetAutoConfig" ) );
      Logger.getInstance().log( 50, 40, "[" + new Date() + presetMessages.getString( "string_PresetsSetupState_startAutoConfig" ) );      
      autoConfigureThread.start();
    }
  }

  /**
   * Signals the Top Sellers auto configuration Thread to stop.
   */
  private void stopAutoConfigurationThread()
  {
    // Only the flag changes. The run loop tests it after each one-minute sleep, so the thread ends
    // after its current sleep, or after a refresh that is already under way.
    autoPresetsThreadRunning = false;
  }

  /**
   * Called to start the State defined by this class.
   * @param trigger the cause of the transition
   * @param param any parameters associated with the transition
   * @param previousState the State object that initiated this transition
   */
  public void entry( Object trigger, Object param, State previousState ) 
  {
    // Marks editing as active, which holds the background refresh off until exit.
    somePresetSetupState = true;
    
    // Only entry from the setup menu reloads the working copy and resets the in-flux values.
    // Entries from wizards and inner states keep the edits in progress.
    if( previousState instanceof SetupMenuState ) 
    {
      inFluxPresetPages = SetupFactory.getInstance().getPresetPageSet();
      inFluxDateAutoConfiguration = null;
      inFluxAutoConfiguration = SetupFactory.getInstance().getUnitSetup().isPresetAutoConfigured();
      inFluxDisplayLastPage = SetupFactory.getInstance().getUnitSetup().isPresetsDisplayLastPage();
      currentPresetPage = null;
    }
    else if( previousState instanceof WizardPage2State && param instanceof PresetKey  ) 
    {
      // A key coming back from the preset configuration wizard replaces the matching key on the
      // page shown, if there is one.
      if ( currentPresetPage != null )
      {
        currentPresetPage.replaceKey( (PresetKey)param );
      }
    }
    
    // A page parameter selects the grid page. It also applies after the reset above.
    if ( param instanceof PresetPage )
    {
      currentPresetPage = (PresetPage)param;
    }

    // Puts the menu panel back in the swap panel controller, which the swap states replace with
    // their instructions.
    UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent(this, "top.setup.presets.menu"), "top.setup.presets.swap.panel.controller" );

    // A full redraw is skipped when the page menu hands a trigger over, because that path replays
    // the trigger below.
    if ( ! ( previousState instanceof PresetPageMenuState ) )
    {
      updatePresetSetupScreen( currentPresetPage );
    }

    // The Map comes from PresetPageMenuState.onTrigger's fallback branch, with the keys "trigger",
    // "param" and "page". The page is restored first, then the trigger is fired again as user
    // input, so a button pressed in the page menu, such as "ui.btn.preset", is handled by this
    // state.
    if ( previousState instanceof PresetPageMenuState && param instanceof Map )
    {
      Map theKeys = (Map)param;
      String theBtnToInvoke = (String)theKeys.get( "trigger" );
      PresetPage cPage = (PresetPage)theKeys.get( "page" );
      if ( cPage != null  )
      {
        currentPresetPage = cPage;
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
            new PropertyChangeEvent(this, PROPERTY_NEW_GRID, null, currentPresetPage ) );
      }
      UiEventSuite.getInstance().fireUserInput( new UserInputEvent(this,theBtnToInvoke, theKeys.get( "param" ) ) );      
    }
  }

  /**
   * Builds the parameters for the "top.setup.presets" screen: the working set, the page to show
   * (only when it is non-null and in the set), and a label for the first auto-configured page
   * found, or the bundle's "none" text when no page is auto-configured.
   */
  private void updatePresetSetupScreen( PresetPage page2show )
  {
    HashMap params = new HashMap( 2 );
    params.put( "presets", inFluxPresetPages );
    if ( page2show != null && inFluxPresetPages.contains( page2show ) )
    {
      params.put( "page2show", page2show );
    }
    String autoConfiguredPage = presetMessages.getString( "string_PresetsSetupState_none" );
    if ( inFluxPresetPages != null )
    {
      for ( Iterator pagesIterator = inFluxPresetPages.iterator(); pagesIterator.hasNext(); )
      {
        PresetPage aPage = (PresetPage)pagesIterator.next();
        if ( aPage.isAutoConfigured()  )
        {
          // The first match wins. Its label is description 1 and description 2 joined by one
          // space.
          autoConfiguredPage = aPage.getDescription1() + " " + aPage.getDescription2();
          break;
        }
      }
    }
    params.put( "autoConfiguredPage", autoConfiguredPage );
    UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent(this, "top.setup.presets", params ), "top.setup" );    
  }
  
  /**
   * Used to handle State specific actions.
   * @param trigger the name of the local event that triggered this transition.
   * @param param any parameters associated with the local transition.
   */
  public StateTransition onTrigger( Object trigger, Object param ) 
  {
    // A null result keeps the current state. Each trigger string matches at most one branch; add,
    // remove and swap fall through to the final null when they only show a popup.
    if( trigger.equals( "ui.btn.save" )) 
    {
      // save gives "top.setup.menu" on success and null after a failed store.
      return new StateTransition( save() );
    }

    if( trigger.equals( "ui.btn.cancel" )) 
    {
      return new StateTransition( cancel() );
    }

    if( trigger.equals( "ui.btn.lang" )) 
    {
      // Toggles the locale and broadcasts the new language code, and the state stays put.
      CurrentLocale.getInstance().toggleLanguage();
      String language = CurrentLocale.getInstance().getLocale().getLanguage();
      PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
        new PropertyChangeEvent(this, "System.language.change", null, language ) );
      return null;
    }

    if( trigger.equals( "ui.btn.presetpages.setup.menu" ) ) 
    {
      return new StateTransition( "top.setup.presets.menu.pages" );
    }

    if( trigger.equals( "ui.btn.category.setup.menu" ) ) 
    {
      return new StateTransition( "top.setup.presets.menu.categories" );
    }
    
    if( trigger.equals( "ui.touched.editrequested" ) ) 
    {
      // Only this parameter opens the auto configuration popup. Any other edit request falls
      // through to null.
      if ( param != null && param.equals( "property.auto.configure.settings" ) )
      {
        return new StateTransition( "popup.presets.auto.configuration" );        
      }
    }
     
    if( trigger.equals( "ui.btn.presets.setup.display.options" ) ) 
    {
      return new StateTransition( "popup.presets.display.options" );
    }

    if( trigger.equals( "ui.btn.presetpage" ) ) 
    {
      // A page button selects the grid page, and listeners redraw from the new-grid event.
      if ( param instanceof PresetPage )
      {
        currentPresetPage = (PresetPage)param;
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
            new PropertyChangeEvent(this, PROPERTY_NEW_GRID, null, currentPresetPage ) );
      }
    }

    if( trigger.equals( "ui.btn.preset" )) 
    {
      if ( param instanceof PresetKey  )
      {
        // Navigate keys cannot be selected. Pressing one jumps to its category page through the
        // page menu's jumpToPage, which always returns null, so this state stays active.
        if ( param instanceof PresetNavigateKey  )
        {
          PresetNavigateKey cpk = (PresetNavigateKey)param;
          lastPresetTouched = null;
          return presetPageMenuState.jumpToPage( cpk.getCategoryPage() );
        }
        lastPresetTouched = (PresetKey)param;
      }
      else
      {
        lastPresetTouched = null;
      }
    }

    if( trigger.equals( "ui.evt.presetpage.change" )) 
    {
      lastPresetTouched = null;
    }

    if( trigger.equals( "ui.btn.add" )) 
    {
      // The configuration wizard gets the selected key, the type of the current page and the
      // working set. Its key comes back through entry's WizardPage2State branch.
      if ( lastPresetTouched != null )
      {
        return new StateTransition( "preset.wizard.configpreset.1", new Object[] { lastPresetTouched, 
            currentPresetPage.getType(), inFluxPresetPages } );        
      }
      else
      {
        showMessage( CHOOSE_A_PRESET_MESSAGE );
      }
    }

    if( trigger.equals( "ui.btn.remove" )) 
    {
      // Remove only opens an OK/Cancel popup. The key is deleted when "ui.btn.popup.ok" arrives.
      if( lastPresetTouched == null ) 
      {
        showMessage( CHOOSE_A_PRESET_MESSAGE );
      }
      else 
      {
        Map args = new HashMap( 2 );
        args.put( "title", presetMessages.getString( "txt_PresetsSetupState_areYouSure" ) );
        args.put( "message", presetMessages.getString( "txt_PresetsSetupState_presetWillBeDeleted" ) );
        UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.ok.cancel", 
            args ), "window.uc.controller" );
      }
    }

    if( trigger.equals( "ui.btn.popup.ok" )) 
    {
      // Removes the selected key from the page shown and redraws. lastPresetTouched still refers
      // to that key afterwards.
      currentPresetPage.removeKey( lastPresetTouched );
      updatePresetSetupScreen( currentPresetPage );
    }

    if( trigger.equals( "ui.btn.swap" )) 
    {
      if( lastPresetTouched != null ) 
      {
        // Enters SwapPresetButtonState, whose name is this string. The next key pressed there
        // becomes the swap partner.
        return new StateTransition( "top.setup.presets.swap.panel.controller" );
      }
      else 
      {
        showMessage( CHOOSE_A_PRESET_MESSAGE );
      }
    }

    return null;
  }

  /**
   * Shows text in the generic message popup on the window controller.
   */
  private void showMessage( String message )
  {
    UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.message",
        message ), "window.uc.controller" );
  }

  /**
   * Called to save the changes in the local data store.  Also adjusts the GlobalDataCentral 
   * to have the new settings.
   * 
   * @return a String containing the next State name to be transitioned to.
   */
  private String save() 
  {
    // The event fires before anything is stored, so listeners see it even when storing later
    // fails.
    PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this,
        PresetsSetupState.PROPERTY_SOME_PRESET_DATA_CHANGED, null, null ) );
    
    SetupFactory theSetupFactory = SetupFactory.getInstance();

    // These values go into the unit setup before the store below, and they are not undone when it
    // fails.
    theSetupFactory.getUnitSetup().setPresetAutoConfiguration( inFluxAutoConfiguration );
    theSetupFactory.getUnitSetup().setPresetsDisplayLastPage(  inFluxDisplayLastPage );

    if ( inFluxDateAutoConfiguration != null )
    {  
      theSetupFactory.getUnitSetup().setPresetsAutoConfiguredTime( inFluxDateAutoConfiguration );
    }
    
    try  
    {
      // Scale settings are stored only after the pages store reports success. The refresh thread
      // is then started or stopped to match the saved flag. A false result and a
      // DataStoreException show different messages and return null.
      if( SetupFactory.getInstance().store( inFluxPresetPages ) ) 
      {
        theSetupFactory.storeScaleSettings( SetupFactory.getInstance().getUnitSetup().getScaleSettings() );
        if ( inFluxAutoConfiguration )
        {
          startAutoConfigurationThread();
        }
        else
        {
          stopAutoConfigurationThread(); 
        }
        return "top.setup.menu";
      }
      else 
      {
        showMessage( presetMessages.getString( "msg_PresetsSetupState_noSaveSetupDB" ) );
        return null;
      }
    }
    catch ( DataStoreException error ) 
    {
      showMessage( presetMessages.getString( "msg_PresetsSetupState_noSaveSetupDB2" ) );
      return null;
    }
  }

  /**
   * Called to abort local changes and revert to old settings and layout. Really just 
   * reloads the settings from a previous save.
   * 
   * @return a String containing the next State name to be transitioned to.
   */
  private String cancel() 
  {
    // The working fields of this object are not reset here. They are reloaded the next time entry
    // runs with SetupMenuState as the previous state.
    SetupFactory.getInstance().reloadPresetPageSet();
    return "top.setup.menu";
  }

  /**
   * Called to exit the this State machine.
   */
  public void exit() 
  {
    // Clearing the flag lets the background refresh run again.
    somePresetSetupState = false;
  }

  /**
   * Getter for this State machine's name.
   * @return a String containing this State's name.
   */
  public String getName() 
  {
    return "top.setup.presets";
  }

  private State swapPresetButtonState;
  {
    // Built once per outer instance, because the inner class works on the outer lastPresetTouched
    // and currentPresetPage.
    swapPresetButtonState = new SwapPresetButtonState();    
  }
  
  public State getSwapPresetButtonState()
  {
    return swapPresetButtonState;
    
  }
  
  /**
   * Class used to swap the locations of two preset keys.  The user presses the SWAP button 
   * and on the next button press the swap is executed between the first button selected and 
   * the second button selected.
   */
  public class SwapPresetButtonState implements State 
  {
    /**
     * Page that will receive the selected key. It starts as the current page and follows any page
     * button pressed during the swap, so keys can move between pages.
     */
    private PresetPage page2swapPreset2 = null;
    
    public void entry( Object trigger, Object param, State previousState ) 
    {
      somePresetSetupState = true;
      // Marks editing active and shows the swap instructions in place of the menu panel.
      page2swapPreset2 = currentPresetPage;
      
      UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, 
          "top.setup.presets.swap.instructions"  ), 
          "top.setup.presets.swap.panel.controller" );
    }

    public StateTransition onTrigger( Object trigger, Object param ) 
    {
      if( trigger.equals( "ui.btn.save" )) 
      {
        return new StateTransition( save() );
      }

      if( trigger.equals( "ui.btn.cancel" )) 
      {
        return new StateTransition( cancel() );
      }

      if( trigger.equals( "ui.btn.presetpage" ) ) 
      {
        if ( param instanceof PresetPage )
        {
          page2swapPreset2 = (PresetPage)param;
        }
      }
      else if( trigger.equals( "ui.btn.preset" )) 
      {
        if ( param instanceof PresetNavigateKey )
        {
          // Navigate keys cannot be moved; after the message the state returns to the main grid
          // state.
          showMessage( CANNOT_MOVE_NAVIGATE_KEY );
          return new StateTransition( "top.setup.presets" );
        }
        
        if ( param instanceof PresetKey )
        {
          // The two keys trade positions. Both are removed, their column and row are exchanged,
          // and each is re-added to the other key's page. Example: the selected key at col 1, row
          // 2 on page A and the tapped key at col 3, row 0 on page B end up with the tapped key at
          // (1,2) on A and the selected key at (3,0) on B. This needs lastPresetTouched set, which
          // the main state checks before entering.
          PresetKey key2switch2 = (PresetKey)param;
          int moveFromCol = lastPresetTouched.getCol();
          int moveFromRow = lastPresetTouched.getRow();
          int moveToCol = key2switch2.getCol();
          int moveToRow = key2switch2.getRow();
          currentPresetPage.removeKey( lastPresetTouched );
          page2swapPreset2.removeKey( key2switch2 );
          key2switch2.setCol( moveFromCol );
          key2switch2.setRow( moveFromRow );
          lastPresetTouched.setCol( moveToCol );
          lastPresetTouched.setRow( moveToRow );
          // A key with a negative number is left out after the move, and the contains checks keep
          // a key from being added twice to one page.
          if ( key2switch2.getNumber() >= 0 && ! currentPresetPage.contains( key2switch2 ) )
          {
            currentPresetPage.addKey( key2switch2 );
          }
          if ( lastPresetTouched.getNumber() >= 0 && ! page2swapPreset2.contains( lastPresetTouched ) )
          {
            page2swapPreset2.addKey( lastPresetTouched );
          }
          
          // Going back by name makes the main state's entry redraw the grid, because the previous
          // state is not the page menu.
          return new StateTransition( "top.setup.presets" );
        }
      }
      return null;
    }
    
    public void exit() 
    {
      somePresetSetupState = false;
    }
    
    public String getName() 
    {
      return "top.setup.presets.swap.panel.controller";
    }
  }

  /**
   * The page menu state is created once, like the other inner states, and works on the shared
   * working set.
   */
  private PresetPageMenuState presetPageMenuState;
  {
    presetPageMenuState = new PresetPageMenuState();    
  }
  
  public PresetPageMenuState getPresetPageMenuState()
  {
    return presetPageMenuState;
    
  }
  
  /**
   * State used to manage the preset pages: adding, renaming, removing, linking, 
   * reordering and jumping to pages.
   */
  public class PresetPageMenuState implements State, PropertyChangeListener
  {

    /**
     * Page that the menu's rename, remove, link and swap actions act on.
     */
    PresetPage selectedPage;
    
    final String PROPERTY_NEW_PAGE_NAME = "preset.setup.page.rename";
    
    public void entry( Object trigger, Object param, State previousState ) 
    {
      somePresetSetupState = true;
      // Entry branches on which state came before, since wizards and popups return their results
      // here as the param.
      if( previousState instanceof PresetsSetupState ) 
      {
        selectedPage = currentPresetPage;
      }
      else if ( previousState instanceof SwapPagePositionState )
      {
        updatePresetSetupScreen( selectedPage );
      }
      else if ( previousState instanceof WizardPage2BState )
      {
        
        // The add-page wizard returns one new page, which is added and selected.
        // "ui.btn.preset.setup.menu" is then fired whatever the param was, and onTrigger turns it
        // into a transition back to the main state with the selected page.
        if ( param instanceof PresetPage && inFluxPresetPages != null )
        {
          inFluxPresetPages.add( param );
          selectedPage = (PresetPage)param;
          updatePresetSetupScreen( selectedPage );
        }
        UiEventSuite.getInstance().fireUserInput( new UserInputEvent( this, "ui.btn.preset.setup.menu" ) );
      }
      else if ( previousState instanceof WizardPage3AState )
      {
        // This wizard step returns a collection of pages; each is added to the working set before
        // the redraw.
        if ( param instanceof Collection )
        {
          Collection c = (Collection)param;
          for ( Iterator i = c.iterator(); i.hasNext(); )
          {
            inFluxPresetPages.add( i.next() );
          }
          updatePresetSetupScreen( null );
        }
        UiEventSuite.getInstance().fireUserInput( new UserInputEvent( this, "ui.btn.preset.setup.menu" ) );
      }
      else if ( previousState instanceof LookupCategoryState )
      {
        // A page chosen in the lookup popup is added, the new-category event is fired, and the
        // grid jumps to that page.
        if ( param instanceof PresetPage )
        {
          PresetPage catData = (PresetPage)param;
          if ( catData != null )
          {
            inFluxPresetPages.add( catData );
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                new PropertyChangeEvent(this, PresetsSetupState.PROPERTY_NEW_CATEGORY, null, inFluxPresetPages ) );            
            jumpToPage( catData );
          }
        }
      }
      else if ( previousState instanceof WizardPageEditState )
      {
        if ( param instanceof Map )
        {
          // The edit wizard's Map carries the descriptions, an optional "isVisible" key and the
          // layout. The descriptions are copied to the front page and to each shadow page along
          // the chain, so every linked page keeps the same name.
          Map map = (Map)param;
          PresetPage frontPage = selectedPage.getFrontPage();
          String d1  = (String)map.get( "desc1" );
          String d2  = (String)map.get( "desc2" );
          String ad1 = (String)map.get( "altDesc1" );
          String ad2 = (String)map.get( "altDesc2" );
          
          PresetPage shadow = frontPage;
          while ( shadow != null )
          {
            shadow.setDescription1( d1 );
            shadow.setDescription2( d2 );
            shadow.setAltDescription1( ad1 );
            shadow.setAltDescription2( ad2 );
            shadow = shadow.getShadowPage();
          }
          
          
          // Only the presence of the key counts, whatever its value, and visibility is set on the
          // front page alone.
          if ( map.containsKey( "isVisible" ) )
          {
            frontPage.setVisible( true );
          }
          else
          {
            frontPage.setVisible( false );            
          }
          
          PresetPageLayout newLayout = (PresetPageLayout)map.get( "layout" );
          // A rebuild happens only when the size changes. Example: a page of 4 rows and 6 columns
          // edited to 5 rows is rebuilt, while the same 4 by 6 layout keeps the existing pages.
          if ( selectedPage.getRows() != newLayout.getRows() || selectedPage.getColumns() != newLayout.getCols() )
          {
            selectedPage = rebuildPages( selectedPage, newLayout );
          }
        }
        updatePresetSetupScreen( selectedPage );
      }
    }

    public void propertyChange(PropertyChangeEvent evt) 
    {
    }
    

    /**
     * The first group of checks returns directly. From "ui.btn.presetpage" on, an else-if chain
     * ends in a fallback that hands every unmatched trigger to the main state.
     */
    public StateTransition onTrigger( Object trigger, Object param ) 
    {
      if( trigger.equals( "ui.btn.save" )) 
      {
        return new StateTransition( save() );
      }

      if( trigger.equals( "ui.btn.cancel" )) 
      {
        return new StateTransition( cancel() );
      }

      if( trigger.equals( "ui.btn.lang" )) 
      {
        CurrentLocale.getInstance().toggleLanguage();
        String language = CurrentLocale.getInstance().getLocale().getLanguage();
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
          new PropertyChangeEvent(this, "System.language.change", null, language ) );
        return null;
      }
      
      if ( trigger.equals( "ui.btn.rename" ) )
      {
        // The edit wizard gets the selected page, and its Map comes back through entry's
        // WizardPageEditState branch.
        return new StateTransition( "wizard.presets.editpage", selectedPage );
      }
      
      if( trigger.equals( "ui.btn.add" ) )
      {
        return new StateTransition( "wizard.presets.addpage.0" );
      }

      if( trigger.equals( "ui.btn.swap" ) )
      {
        return new StateTransition( "swap.page.buttons" );
      }
      
      // The popup's OK works in one of three modes. Remove-all empties the working set.
      // Remove-page-only first moves the keys of a front page onto its next shadow page and
      // unlinks the selected page. A plain remove drops the whole linked chain, from the front
      // page on, through removeLinkedPages.
      if( trigger.equals( "ui.btn.popup.ok" ) ) 
      {
        if ( removingAll )
        {
          removingAll = false;
          inFluxPresetPages.clear();
          updatePresetSetupScreen( null );
          selectedPage =  null;
          return new StateTransition( "top.setup.presets", selectedPage );          
        }
        else if ( removingPageOnly )
        {
          
          if ( ! selectedPage.isShadow() )
          {
            PresetPage next = selectedPage.getShadowPage();
            selectedPage.relinkKeys( inFluxPresetPages, next );
          }
          selectedPage.unlinkPage();
        }
        
        removeLinkedPages( selectedPage );
        
        updatePresetSetupScreen( null );
        selectedPage =  null;
        removingPageOnly = false;
        return new StateTransition( "top.setup.presets", selectedPage );
      }

      // Only the page-only flag is reset here. removingAll keeps its value until the next
      // "ui.btn.remove" or "ui.btn.removeLinked" clears it.
      if( trigger.equals( "ui.btn.popup.cancel" ) ) 
      {
        removingPageOnly = false;
        return new StateTransition( "top.setup.presets", selectedPage );
      }

      if( trigger.equals( "ui.btn.presetpage" ) ) 
      {
        if ( param instanceof PresetPage )
        {
          selectedPage = (PresetPage)param;
        }
      }

      else if( trigger.equals( "ui.btn.preset.setup.menu" ) ) 
      {
        return new StateTransition( "top.setup.presets", selectedPage );          
      }

      else if( trigger.equals( "ui.btn.remove" )) 
      {
        // The confirmation text differs for removing a link and removing a page. Nothing opens
        // when no page is selected.
        removingAll = false;
        if ( selectedPage != null )
        {
          Map args = new HashMap( 2 );
          if ( removingPageOnly )
          {
            args.put( "title", presetMessages.getString( "msg_PresetsSetupState_sure" ) );
            args.put( "message", presetMessages.getString( "msg_PresetsSetupState_the" ) + selectedPage.getDescription1() + ", "  + selectedPage.getDescription2() + presetMessages.getString( "msg_PresetsSetupState_linkWillBeDeleted" ) );
          }
          else
          {
            args.put( "title", presetMessages.getString( "msg_PresetsSetupState_sure" ) );
            args.put( "message", presetMessages.getString( "msg_PresetsSetupState_the" ) + selectedPage.getDescription1() + ", "  + selectedPage.getDescription2() + presetMessages.getString( "msg_PresetsSetupState_pageWillBeDeleted" ) );
          }
          
          UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.ok.cancel", 
              args ), "window.uc.controller" );
        }
      }
      else if( trigger.equals( "ui.btn.remove.all" ) ) 
      {
        // The flag is set before the popup, so the OK handler above clears the whole set.
        removingAll = true;
        Map args = new HashMap( 2 );
        args.put( "title", "Are you sure?" );
        args.put( "message", "All preset pages will be deleted.  Are you sure you want to proceed?" );
        UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, "popup.ok.cancel", 
            args ), "window.uc.controller" );
      }

      else if( trigger.equals( "ui.btn.goto" )) 
      {
        // A selected category key jumps straight to its page. Otherwise the lookup popup opens,
        // and its choice returns through entry's LookupCategoryState branch.
        if ( lastPresetTouched != null && lastPresetTouched instanceof PresetCategoryKey )
        {
          PresetCategoryKey cpk = (PresetCategoryKey)lastPresetTouched;
          return jumpToPage( cpk.getCategoryPage() );
        }
        else
        {
          return jumpToPage();
        }
      }
      
      else if ( trigger.equals( "ui.btn.removeLinked" ) )
      {
        removingAll = false;
        // Sets page-only mode and reuses the remove branch to open the matching confirmation
        // popup.
        removingPageOnly = true;
        return onTrigger( "ui.btn.remove", param );
      }
      
      else if ( trigger.equals( "ui.btn.addLinked" ) )
      {
        // A blank page of the same type is appended as a shadow page of the selected page, added
        // to the working set, announced, and shown.
        PresetPage pg = PresetPageFactory.createBlankPage( selectedPage.getType() );
        selectedPage.addShadowPage( pg );
        inFluxPresetPages.add( pg );
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
            new PropertyChangeEvent(this, PresetsSetupState.PROPERTY_NEW_CATEGORY, null, inFluxPresetPages ) );
        return jumpToPage( pg );
      }
      
      else if( trigger.equals( "ui.btn.presetpages.setup.menu" ) ) 
      {
        
      }

      else 
      {
        // hand any other trigger over to the preset setup state
        Map theKey = new HashMap( 2 );
        theKey.put( "trigger", trigger );
        theKey.put( "param", param );
        theKey.put( "page", this.selectedPage );
        // The main state's entry unpacks this Map and fires the trigger again there.
        return new StateTransition( "top.setup.presets", theKey );        
      }
      
      return null;
    }

    /**
     * Walks the chain from the front page and takes out each page from the working set. The next
     * shadow page is read before relinkKeys is called with a null target on the page being
     * dropped.
     */
    private void removeLinkedPages( PresetPage pageToRemove )
    {
      PresetPage workPage = pageToRemove.getFrontPage();
      while ( workPage != null )
      {
        inFluxPresetPages.remove( workPage );
        PresetPage pp = workPage.getShadowPage();
        workPage.relinkKeys( inFluxPresetPages, null );
        workPage = pp;
      }
    }
    
    
    /**
     * Debug dump of a page chain: header lines go through Logger, and each key's detail is printed
     * to standard output.
     */
    public void logPageLink( PresetPage pp, String msg )
    {
      PresetPage workPage = pp.getFrontPage();
      Logger.getInstance().log(  30, 30, "GNIK PAGE START " + msg );
      while ( workPage != null )
      {
        Logger.getInstance().log(  30, 30, "GNIK PAGE (rows," +
        		"columns) = (" + workPage.getRows() + "," + workPage.getColumns() + ") " 
        		+ workPage.getPageID() + "::" +  workPage.getDescription1() );
        
        Collection keys = workPage.getKeys();
        
        for ( Iterator keysIt = keys.iterator(); keysIt.hasNext(); )
        {
          PresetKey pk = (PresetKey)keysIt.next();
          if ( pk instanceof PresetNavigateKey )
          {
            System.out.println( "                PresetNavigateKey" +  pk.toStringDetail() );
          }
          else
          {
            System.out.println( "                PreseKey" +  pk.toStringDetail() );
          }
         }
        workPage = workPage.getShadowPage();
      }
    }
    
    /**
     * Resets both vectors, then records every page from the given one along its shadow chain,
     * together with each page's key collection. The results stay in the outer fields for
     * removeCollectedPagesAndKeys.
     */
    public void collectPageAndKeys2Remove( PresetPage workPage )
    {
      keys2Remove.clear();
      pages2Remove.clear();
        while ( workPage != null )
        {
          Collection keys = workPage.getKeys();
          keys2Remove.add( keys );
          pages2Remove.add( workPage );
          workPage = workPage.getShadowPage();
        }
    }
    
    /**
     * Removes the collected pages from the in-flux preset pages.
     */
    public void removeCollectedPagesAndKeys()
    {
      // Only the recorded pages are removed; the key collections are not used.
      for ( Iterator i = pages2Remove.iterator(); i.hasNext(); )
      {
        PresetPage p = (PresetPage)i.next();
        inFluxPresetPages.remove( p );
      }
    }
    
    /**
     * private method to handle rebuilding of the pages grid layout and make adjustments to the inFluxPresetPages collection.
     * 
     * @param p is the PresetPage to rebuild.
     * @param layout is the new PresetPageLayout object containing the new information.
     * @return the new PresetPage object representing the front page of the modified set of pages.
     */
    private PresetPage rebuildPages( PresetPage p, PresetPageLayout layout )
    {
      // The old chain is recorded before the factory builds the new one, and its keys are relinked
      // onto the new front page before the old pages are dropped from the set. Every page of the
      // new chain is then added. Example: a front page with one shadow page, resized, loses both
      // old pages from the set and gains the rebuilt chain, whose front page becomes selectedPage.
      PresetPage frontPage = p.getFrontPage();
      collectPageAndKeys2Remove( frontPage );
      PresetPage newFrontPage = PresetPageFactory.rebuildLinkset( frontPage, layout ); 
      frontPage.relinkKeys( inFluxPresetPages, newFrontPage );  // reuse old keys
      removeCollectedPagesAndKeys();
      // add the new linked-list pages to inFluxPresetPages
      frontPage = newFrontPage;
      while ( frontPage!= null )
      {
        inFluxPresetPages.add( frontPage );
        frontPage = frontPage.getShadowPage();
      }
      return newFrontPage; // return the new front page;
    }
    
    private StateTransition jumpToPage()
    {
      // Opens the category lookup popup over the working set.
      return new StateTransition( "popup.lookup.category", inFluxPresetPages );
    }

    private StateTransition jumpToPage( PresetPage page )
    {
      // Always returns null, so the caller stays in its state. A null page only shows a message.
      if ( page == null )
      {
        showMessage( presetMessages.getString( "txt_PresetSetupState_noCategory" ) );
      }
      else
      {
        // The screen name joins description 1 and the order with no separator. Example:
        // description "Fruit" with order 3 gives "presets.grid.Fruit3.setup". The page button
        // input that follows makes the active state select the page.
        String screen = "presets.grid." + page.getDescription1() + page.getOrder() + ".setup";
        UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, screen ), 
            "presets.controller.setup" );
        UiEventSuite.getInstance().fireUserInput( new UserInputEvent( this, "ui.btn.presetpage", page ) );
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
            new PropertyChangeEvent(this, PROPERTY_NEW_GRID, null, page ) );
      }
      
      return null;
    }
    
    
    public void exit() 
    {
      somePresetSetupState = false;
    }
    
    public String getName() 
    {
      return "top.setup.presets.menu.pages";
    }
    
    private State swapPagePositionState;
    {
      // Nested inside the page menu so it can reach selectedPage, the page whose order is swapped.
      swapPagePositionState = new SwapPagePositionState();
    }
    
    public State getSwapPagePositionState()
    {
      return swapPagePositionState;
    }
    
    /**
     * Class used to swap the positions of two preset pages.  The user presses the SWAP button 
     * and on the next page press the selected page and the pressed page exchange their order.
     */
    public class SwapPagePositionState implements State 
    {
      public void entry( Object trigger, Object param, State previousState ) 
      {
        somePresetSetupState = true;

        // Shows the swap instructions, as key swapping does.
        UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, 
            "top.setup.presets.swap.instructions"  ), 
            "top.setup.presets.swap.panel.controller" );
      }

      public StateTransition onTrigger( Object trigger, Object param ) 
      {
        if( trigger.equals( "ui.btn.save" )) 
        {
          return new StateTransition( save() );
        }

        if( trigger.equals( "ui.btn.cancel" )) 
        {
          return new StateTransition( cancel() );
        }

        if( trigger.equals( "ui.btn.presetpage" ) ) 
        {
          if ( param instanceof PresetPage )
          {
            PresetPage page2swap2 = (PresetPage)param;
            // Tapping the selected page again does nothing and keeps waiting. Otherwise both pages
            // leave the set before their order values change and are added back afterwards.
            // Example: orders 2 and 5 become 5 and 2.
            if ( ! page2swap2.equals( selectedPage ) )
            {
              inFluxPresetPages.remove( selectedPage );
              inFluxPresetPages.remove( page2swap2 );
              int pos1 = selectedPage.getOrder(); 
              int pos2 = page2swap2.getOrder();
              selectedPage.setOrder( pos2 );
              page2swap2.setOrder( pos1 );
              inFluxPresetPages.add( selectedPage );
              inFluxPresetPages.add( page2swap2 );
              return new StateTransition( "top.setup.presets" );
            }
          }
        }
        return null;
      }

      public void exit() 
      {
        somePresetSetupState = false;
      }

      public String getName() 
      {
        return "swap.page.buttons";
      }
    }
    
  }
  
  /**
   * The auto configuration popup state is created once per outer instance.
   */
  private AutoPresetsSetupState autoPresetsSetupState;
  {
    autoPresetsSetupState = new AutoPresetsSetupState();    
  }
  
  public AutoPresetsSetupState getAutoPresetsSetupState()
  {
    return autoPresetsSetupState;
    
  }
  
  /**
   * Popup state used to switch the Top Sellers auto configuration on or off and to 
   * create the auto-configured Top Sellers page right away.
   */
  public class AutoPresetsSetupState implements State, PropertyChangeListener
  {
    /**
     * The popup can be opened from the main state or from the display options popup, and the
     * stored name sends "ui.btn.return" back to whichever it was.
     */
    String prevState;
    
    public void entry( Object trigger, Object param, State previousState ) 
    {
      prevState = previousState.getName();
      // Registered on entry and removed on exit, so the popup's toggle reaches this state only
      // while the popup is open.
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
          this, "property.presets.auto.configure"  );
      somePresetSetupState = true;

      Map args = new HashMap( 1 );
      // The popup starts from the unsaved flag, not from the stored setup.
      args.put( "AutoConfiguration", new Boolean( inFluxAutoConfiguration ) );

      UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, 
          "popup.presets.auto.configuration", args  ), 
          "window.uc.controller" );
    }

    public void propertyChange( PropertyChangeEvent evt ) 
    { 
      // Values that are not Boolean are ignored. The change is kept only in the in-flux flag until
      // save.
      if ( evt.getPropertyName().equals( "property.presets.auto.configure" )
          && evt.getNewValue() instanceof Boolean )
      {
        inFluxAutoConfiguration = ((Boolean)evt.getNewValue()).booleanValue();
      }
    } 
    public StateTransition onTrigger( Object trigger, Object param ) 
    {
      if( trigger.equals( "ui.btn.return" )) 
      {
        UiEventSuite.getInstance().fireSwitchScreen( new ClosePopupEvent( this, 
            "popup.presets.auto.configuration" ), "window.uc.controller" );
        return new StateTransition( prevState );
      }

      if( trigger.equals( "btn.create.auto.configure.page" )) 
      {
        long endTime = System.currentTimeMillis(); 
        // The window for a page built by hand is the last 24 hours: 1000*60*60*24 = 86,400,000 ms,
        // which fits in an int before the cast.
        long startTime = endTime - (long)(1000*60*60*24);
        
        String instructions = presetMessages.getString( "string_PresetsSetupState_createTopSellers" );

        // The wait text says the existing page is being refreshed when an auto-configured page
        // exists, and creation otherwise.
        if ( inFluxPresetPages != null )
        {
          for ( Iterator pagesIterator = inFluxPresetPages.iterator(); pagesIterator.hasNext(); )
          {
            PresetPage aPage = (PresetPage)pagesIterator.next();
            if ( aPage.isAutoConfigured()  )
            {
              instructions = presetMessages.getString( "string_PresetsSetupState_refreshing" ) + aPage.getDescription1() + " " + aPage.getDescription2() + presetMessages.getString( "string_PresetsSetupState_presetPage" );
              break;
            }
          }
        }

        Map message = new HashMap( 2 );
        message.put( "cancelBtnVisible", new Boolean( false ) );
        message.put( "instructions", instructions );

        UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this,
            "popup.message", message ), "window.uc.controller" );
        
        // The time is set before the build, so it stays set even when the factory throws.
        inFluxDateAutoConfiguration = new Date( endTime );

        try
        {
          // The factory returns the set that replaces the working set. On success or on a
          // DataStoreException the wait popup is closed, and on failure an error popup follows.
          inFluxPresetPages = PresetPageFactory.createTopSellersPage(
              new Date( startTime ), new Date( endTime ), 
            NUMBER_OF_TOP_SELLERS, inFluxPresetPages );

          UiEventSuite.getInstance().fireSwitchScreen( new ClosePopupEvent( this,
              "popup.message" ), "window.uc.controller" );

          updatePresetSetupScreen( null );
          
        }
        catch ( DataStoreException ex )
        {
          UiEventSuite.getInstance().fireSwitchScreen( new ClosePopupEvent( this, "popup.message" ),
              "window.uc.controller" );
          UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this,
              "popup.message", exceptionMessages.getString( "except_PresetsSetupState_accessingItemData" ) ),
              "window.uc.controller" );
        }
      }        
      return null;
    }
    
    /**
     * Clears the editing flag and removes the listener added in entry.
     */
    public void exit() {
      PresetsSetupState.this.somePresetSetupState = false;
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener( 
          this, "property.presets.auto.configure" );
    }
    
    public String getName() 
    {
      return "popup.presets.auto.configuration";
    }
  }
  
  private DisplayOptionsSetupState displayOptionsSetupState;
  {
    displayOptionsSetupState = new DisplayOptionsSetupState();
 
  }
  
  public DisplayOptionsSetupState getDisplayOptionsSetupState()
  {
    return displayOptionsSetupState;
    
  }
  
  /**
   * Popup state used to choose the top preset page and whether the last used page 
   * or the top page is displayed.
   */
  public class DisplayOptionsSetupState implements State, PropertyChangeListener
  {
    /**
     * The two labels fill the option list. Only an exact match with LAST_PAGE sets the display
     * flag; any other text clears it.
     */
    final String LAST_PAGE = presetMessages.getString( "string_PresetsSetupState_lastUsed" );
    final String TOP_PAGE = presetMessages.getString( "string_PresetsSetupState_topPage" );
    private Set theOptions = new HashSet( 2 );
    public DisplayOptionsSetupState()
    {
      theOptions.add( LAST_PAGE );
      theOptions.add( TOP_PAGE );
    }
    
    public void entry( Object trigger, Object param, State previousState ) 
    {
      // Both listeners live between entry and exit. The selection shown defaults to the top page
      // label and switches to the last page label when the flag is set.
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
          this, "property.top.page"  );
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
          this, "property.display.page"  );
      
      PresetsSetupState.this.somePresetSetupState = true;

      Map args = new HashMap( 3 );
      args.put( "presets", inFluxPresetPages );
      args.put( "displayPageOptions", theOptions );
      args.put( "pageSelection", TOP_PAGE );
      if ( inFluxDisplayLastPage  )
      {
        args.put( "pageSelection", LAST_PAGE );
      }

      // Same label lookup as updatePresetSetupScreen: the first auto-configured page, or the
      // bundle's "none" text.
      String autoConfiguredPage = presetMessages.getString( "string_PresetsSetupState_none" );
      if ( inFluxPresetPages != null )
      {
        for ( Iterator pagesIterator = inFluxPresetPages.iterator(); pagesIterator.hasNext(); )
        {
          PresetPage aPage = (PresetPage)pagesIterator.next();
          if ( aPage.isAutoConfigured()  )
          {
            autoConfiguredPage = aPage.getDescription1() + " " + aPage.getDescription2();
            break;
          }
        }
      }
      args.put( "autoConfiguredPage", autoConfiguredPage );
      
      UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this, 
          "popup.presets.display.options", args  ), 
          "window.uc.controller" );
    }

    public void propertyChange( PropertyChangeEvent evt ) 
    { 
      if ( evt.getPropertyName().equals( "property.top.page" ) )
      {
        // The chosen page gets order 0 and the others are renumbered from 1 in the set's iteration
        // order. Example: pages A, B, C with C chosen end as C 0, A 1, B 2 when A comes before B.
        if ( evt.getNewValue() instanceof PresetPage )
        {
          PresetPage theTopPage = (PresetPage)evt.getNewValue();
          inFluxPresetPages.remove( theTopPage );
          PresetPageSet theNewPresetSet = new PresetPageSet();
          theTopPage.setOrder( 0 );
          theNewPresetSet.add( theTopPage );
          Iterator pageIterator = inFluxPresetPages.iterator();
          int i = 1;
          while ( pageIterator.hasNext() )
          {
            PresetPage page = (PresetPage)pageIterator.next();
            page.setOrder( i++ );
            theNewPresetSet.add( page );
          }
          // The existing set object is emptied and refilled rather than replaced, so the reference
          // already given to the screens stays current.
          inFluxPresetPages.removeAll( inFluxPresetPages);
          inFluxPresetPages.addAll( theNewPresetSet );
        }       
        
      }
      else if ( evt.getPropertyName().equals( "property.display.page" ) && evt.getNewValue() instanceof String )
      {
        if ( ((String)evt.getNewValue()).equals( LAST_PAGE ) )
        {
          inFluxDisplayLastPage = true;
        }
        else
        {
          inFluxDisplayLastPage = false;
        }
      }
    } 
    
    public StateTransition onTrigger( Object trigger, Object param ) 
    {
      if( trigger.equals( "ui.btn.return" )) 
      {
        
        // Closes the popup and always returns to the main state.
        UiEventSuite.getInstance().fireSwitchScreen( new ClosePopupEvent( this, 
            "popup.presets.display.options" ), "window.uc.controller" );
        return new StateTransition( "top.setup.presets" );
      }

      if( trigger.equals( "ui.touched.editrequested" ) ) 
      {
        // Opens the auto configuration popup, whose return comes back here through its stored
        // previous state name.
        if ( param != null && param.equals( "property.auto.configure.settings" ) )
        {
          return new StateTransition( "popup.presets.auto.configuration" );        
        }
      }
      
      return null;

    }

    public void exit() 
    {
      PresetsSetupState.this.somePresetSetupState = false;
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener( 
          this, "property.top.page" );
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener( 
          this, "property.display.page" );
    }

    public String getName() 
    {
      return "popup.presets.display.options";
    }

  }

  /**
   * Checks once a minute whether the hour has changed and, on the configured refresh hours, 
   * rebuilds and stores the auto-configured Top Sellers page.
   */
  public class AutoPresetConfigurator implements Runnable
  {
    /**
     * Starts at -1, which matches no hour from 0 to 23, so the first check always goes on to the
     * schedule test.
     */
    private int prevHour = -1;
    private final int SLEEP_TIME = 1000 * 60; // 60 seconds
    public void run()
    {
      
      // Each pass sleeps one minute, then skips while a setup state is active or while the hour is
      // the same as last time; only the first check in a new hour can refresh. An interrupt just
      // ends the sleep early.
      while ( autoPresetsThreadRunning )
      {
        synchronized( this )
        {
          try
          {
            Thread.sleep( SLEEP_TIME );
          }
          catch ( InterruptedException ex )
          {
          }
        }
        if ( somePresetSetupState )
        {
          // prevHour is not updated while skipping, so the first check after setup closes still
          // tests the current hour.
          continue; // go to sleep again!!
        }
        
        int startHour = SetupFactory.getInstance().getTopSellersStartHour();
        int refreshRate = SetupFactory.getInstance().getTopSellersRefreshRate();
        int refreshWindow = SetupFactory.getInstance().getTopSellersRefreshWindow();
    	
        int currentHour;
        currentHour = ( Calendar.getInstance( Locale.getDefault() )).get( Calendar.HOUR_OF_DAY );
        if ( currentHour == prevHour )
        {
          continue;
        }

        prevHour = currentHour;
        // Refreshes on hours at or after the start hour that are a whole multiple of the rate past
        // it. Example: start 6 and rate 4 refresh at 6, 10, 14, 18 and 22, but not at 8 or before
        // 6.
        if ( currentHour >= startHour && ( ( (currentHour - startHour) % refreshRate ) == 0 )  )
        {
          long endTime = System.currentTimeMillis(); 
          // The window in hours becomes milliseconds in a long, so large hour counts do not
          // overflow int. Example: 24 hours gives 86,400,000 ms.
          long window = refreshWindow;
          window *= 60;
          window *= 60;
          window *= 1000;
          long startTime = endTime - window;
          Map message = new HashMap( 2 );
          String instructions = presetMessages.getString( "string_PresetsSetupState_refreshingAutoConfigPresetPage" );
          message.put( "cancelBtnVisible", new Boolean( false ) ); 
          message.put( "instructions", instructions );
          UiEventSuite.getInstance().fireSwitchScreen( new ScreenControlEvent( this,
              "popup.message", message ), "window.uc.controller" );
          
          // ask the UI to restore itself from the minimized state
          UiEventSuite.getInstance().fireUserInput( new UserInputEvent( this, "ui.btn.minimize.restored" ) );

          try
          {
            // Only the Top Sellers page is built and stored here, from stored data rather than the
            // working set. The time and scale settings are then saved, the page set is reloaded
            // and the reloaded set is broadcast. A DataStoreException is only logged, and the wait
            // popup is closed either way.
            PresetPageSet presetPages = PresetPageFactory.createTopSellersPageOnly( 
                new Date( startTime ),  new Date( endTime ), NUMBER_OF_TOP_SELLERS, null );
            SetupFactory.getInstance().storeTopSellersOnly( presetPages );
            
            SetupFactory.getInstance().getUnitSetup().setPresetsAutoConfiguredTime(  new Date( endTime ) );
            SetupFactory.getInstance().storeScaleSettings( SetupFactory.getInstance().getUnitSetup().getScaleSettings() );
            SetupFactory.getInstance().reloadPresetPageSet();
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                new PropertyChangeEvent(this, "property.top.sellers.page.configured", null, SetupFactory.getInstance().getPresetPageSet() ) );
          }
          catch ( DataStoreException dse )
          {
            Logger.getInstance().log( 30, 30, loggingMessages.getString( "logger_PresetsSetupState_errorCreatingTopSellers" ) );            
          }
          
          UiEventSuite.getInstance().fireSwitchScreen( new ClosePopupEvent( this, "popup.message" ),
              "window.uc.controller" );          
        }
      }
    }
  }

}
