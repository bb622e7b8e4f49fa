package com.mt.genx.adc.uistates;

import com.mt.genx.adc.uistates.setup.presets.addpage.WizardPage2BState;
import com.mt.genx.adc.uistates.setup.presets.addpage.WizardPage3AState;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The category pages' menu: PresetsSetupState's page menu working on category pages only.
 * Pages added here become category pages; saving and cancelling go through PresetsSetupState.
 */
public class PresetCategoryMenuState extends PresetsSetupState.PresetPageMenuState
{
  private PresetsSetupState presets;

  public PresetCategoryMenuState( PresetsSetupState presets )
  {
    presets.super();
    this.presets = presets;
  }

  public void entry( Object trigger, Object param, State previousState )
  {
    if ( previousState instanceof WizardPage2BState && param instanceof PresetPage )
    {
      ((PresetPage)param).setIsCategory( true );
    }
    else if ( previousState instanceof WizardPage3AState && param instanceof Collection )
    {
      for ( Iterator i = ((Collection)param).iterator(); i.hasNext(); )
      {
        ((PresetPage)i.next()).setIsCategory( true );
      }
    }
    super.entry( trigger, param, previousState );
    if ( selectedPage != null && ! selectedPage.isCategory() )
    {
      selectedPage = null;
    }
  }

  public StateTransition onTrigger( Object trigger, Object param )
  {
    if ( trigger.equals( "ui.btn.presetpage" ) && param instanceof PresetPage && ! ((PresetPage)param).isCategory() )
    {
      return null;
    }
    if ( trigger.equals( "ui.btn.category.setup.menu" ) )
    {
      return null;
    }
    if ( trigger.equals( "ui.btn.presetpages.setup.menu" ) )
    {
      // through the preset setup state, as the page menu hands over the category menu button
      Map theKey = new HashMap( 2 );
      theKey.put( "trigger", trigger );
      theKey.put( "page", selectedPage );
      return new StateTransition( "top.setup.presets", theKey );
    }
    if ( ( trigger.equals( "ui.btn.swap" ) || trigger.equals( "ui.btn.rename" ) ) && selectedPage == null )
    {
      return null;
    }
    if ( trigger.equals( "ui.btn.swap" ) )
    {
      // the registered swap state swaps the page menu's selected page
      presets.getPresetPageMenuState().selectedPage = selectedPage;
    }
    return super.onTrigger( trigger, param );
  }

  public String getName()
  {
    return "top.setup.presets.menu.categories";
  }
}
