/*
 * Describes a label stock that holds six LabelFormatSet style lists (prepack, by weight, by count,
 * PPCI, standard pack and bottom label) plus single memory, verify, run total and nutritional
 * panel formats. A stock built from dimensions starts with empty lists; one built from a map fills
 * each list with eight formats taken from its "labelstyles" entry. getLabelFormatSet picks a list
 * by its property key, and getLabelFormat picks one by PLU type and then indexes a style within
 * it. createNew appends formats read from a selection tree to the list named by a property key.
 */
package com.mt.genx.pdc.labelpkg.stock;

import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.remote.util.SelectionItem;
import com.mt.genx.remote.util.StatusListener;
import com.mt.genx.util.CurrentLocale;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

@SuppressWarnings({ "serial" })
public class ItemLabelStock extends LabelStock
{
	
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	private static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);
	
    public static final String PROPERTY_PREPACK_LABELFORMATS = 
    	"labelfactory.prepk.labelformats";
    
    public static final String PROPERTY_BYWEIGHT_LABELFORMATS = 
    	"labelfactory.bywt.labelformats";
    
    public static final String PROPERTY_BYCOUNT_LABELFORMATS = 
    	"labelfactory.byct.labelformats";
    
    public static final String PROPERTY_STDPACK_LABELFORMATS = 
    	"labelfactory.stpk.labelformats";
    
    public static final String PROPERTY_BOTTOM_LABELFORMATS = 
    	"labelfactory.bottom.labelformats";
    
    public static final String PROPERTY_RUN_TOTAL_LABEL_FORMAT = 
    	"labelfactory.runtotal.labelformat";
    
    public static final String PROPERTY_NUTRIFACT_LABEL_FORMAT = 
    	"labelfactory.nutrifact.labelformat";
    
    public static final String PROPERTY_PPCI_LABELFORMATS = 
    	"labelfactory.ppci.labelformats";
    
    // Used as the loop bound in the map constructor and as the initial capacity of each
    // LabelFormatSet, so a map-built stock has style indexes 0 to 7.
    public static final int NUMBER_OF_STYLES = 8;
    // LabelStock treats the size id equal to this value minus one, 8, as the continuous stock.
    public static final int MAX_NUMBER_OF_ITEM_LABELSTOCKS = 9;
    
    public static final String PRINTER = 
    	labelMessages.getString("string_ItemLabelStock_printer");
    
    public static final String PLACEHOLDER = 
    	labelMessages.getString("string_ItemLabelStock_placeholder");
    
    public static final String BY_WEIGHT = 
    	labelMessages.getString("string_ItemLabelStock_byWeight");
    
    public static final String BY_COUNT = 
    	labelMessages.getString("string_ItemLabelStock_byCount");
    
    public static final String STD_PACK = 
    	labelMessages.getString("string_ItemLabelStock_stdPack");
    
    public static final String PRE_PACK = 
    	labelMessages.getString("string_ItemLabelStock_prePack");
    
    private static final String RUN_TOTAL_LABEL_FORMAT = 
    	labelMessages.getString("string_ItemLabelStock_runTtlLblFmt");
    
    private static final String NUTRIFACT_LABEL_FORMAT = 
    	labelMessages.getString("string_ItemLabelStock_nutrifactLblFmt");
    
    // The sets are created as field initialisers, which run before the constructor body, so the
    // map constructor can add to them at once; the property string is what getLabelFormatSet
    // matches on.
    private LabelFormatSet prepackStyle = 
        new LabelFormatSet("PrePack", PROPERTY_PREPACK_LABELFORMATS);// label Formats for prepackages
    private LabelFormatSet byWeightStyle = 
        new LabelFormatSet("By Weight", PROPERTY_BYWEIGHT_LABELFORMATS);// label formats for by-weight packages
    private LabelFormatSet byCountStyle = 
        new LabelFormatSet("By Count", PROPERTY_BYCOUNT_LABELFORMATS);// label formats for by-count packages
    private LabelFormatSet PPCIStyle = 
        new LabelFormatSet("PPCI ", PROPERTY_PPCI_LABELFORMATS);// label formats for process PLUs
    private LabelFormatSet stdPackStyle = 
        new LabelFormatSet("Std Pack", PROPERTY_STDPACK_LABELFORMATS);// labels formats for Standard Packages
    private LabelFormatSet btmLabelStyle = 
        new LabelFormatSet("Btm Lbl", PROPERTY_BOTTOM_LABELFORMATS);// labels formats for bottom labels
    private LabelFormat memoryLabelFormat;
    private LabelFormat verifyLabelFormat;
    private LabelFormat runTotalsLabelFormat;
    private LabelFormat nutritionalPanelFormat;// the format for the nutritional panel label
    
	public ItemLabelStock(String labelStockName, int labelLength,
			int gapLength, int labelWidth, int imageOffset,
			int peelOffLength, int labelType, int sizeID, boolean isStripped,
			boolean graphicFormat)
	{
		super(labelStockName, labelLength, gapLength, labelWidth, imageOffset,
				peelOffLength, labelType, sizeID, isStripped, graphicFormat);
	}
	
	// LabelStock reads the dimensions from the same map; this constructor then builds the style
	// lists and single formats.
	public ItemLabelStock(Map mapItemLabelStock)
	{
		super(mapItemLabelStock);
	    // The map must hold a HashMap under "labelstyles"; if the entry is missing the first
	    // lookup below throws NullPointerException, and another Map type throws ClassCastException
	    // here.
	    HashMap labelStyles = (HashMap) mapItemLabelStock.get("labelstyles");
        // Lists start empty and add appends, so the format under key prefix plus i lands at index
        // i; for example i = 3 reads "BW3" into byWeightStyle element 3.
        for (int i = 0; i < ItemLabelStock.NUMBER_OF_STYLES; i++)
        {
		    prepackStyle.add(new LabelFormat((Map)labelStyles.get("PP"+i)));
		    byWeightStyle.add(new LabelFormat((Map)labelStyles.get("BW"+i)));
		    byCountStyle.add(new LabelFormat((Map)labelStyles.get("BC"+i)));
		    stdPackStyle.add(new LabelFormat((Map)labelStyles.get("SP"+i)));
		    btmLabelStyle.add(new LabelFormat((Map)labelStyles.get("BL"+i)));
		    PPCIStyle.add(new LabelFormat((Map)labelStyles.get("ProcessPLU"+i)));
        }
	    
	    // These four formats use fixed keys that contain spaces, unlike the numbered style keys.
	    memoryLabelFormat = new LabelFormat((Map)labelStyles.get("Memory Label"));
	    verifyLabelFormat = new LabelFormat((Map)labelStyles.get("Verify Label"));
	    runTotalsLabelFormat = new LabelFormat((Map)labelStyles.get("Run Total Label"));
	    nutritionalPanelFormat = new LabelFormat((Map)labelStyles.get("Nutrifact Label"));
	}
	
	// Replaces the whole list without a null check; passing null makes later add or getLabelFormat
	// calls for by-weight types throw NullPointerException.
	public void setByWeightStyle(LabelFormatSet newFormatSet)
    {
        byWeightStyle = newFormatSet;
    }        
    
    // Appends, so the new format takes the next style index after those already present.
    public void addByWeightStyle(LabelFormat newFormat)
    {
        byWeightStyle.add(newFormat);
    }
    
    public void setByCountStyle(LabelFormatSet newFormatSet)
    {
        byCountStyle = newFormatSet;
    }
    
    public void addByCountStyle(LabelFormat newFormat)
    {
        byCountStyle.add(newFormat);
    }
    
    public void setPPCIStyle(LabelFormatSet newFormatSet)
    {
        PPCIStyle = newFormatSet;
    }
    
    public void addPPCIStyle(LabelFormat newFormat)
    {
        PPCIStyle.add(newFormat);
    }
    
    public void setStdPackStyle(LabelFormatSet newFormatSet)
    {
        stdPackStyle = newFormatSet;
    }

    public void addStdPackStyle(LabelFormat newFormat)
    {
        stdPackStyle.add(newFormat);
    }
    
    public void setPrePacktStyle(LabelFormatSet newFormatSet)
    {
        prepackStyle = newFormatSet;
    }
    
    public void addPrePackStyle(LabelFormat newFormat)
    {
        prepackStyle.add(newFormat);
    }
    
    public void setBtmLabelStyle(LabelFormatSet newFormatSet)
    {
        btmLabelStyle = newFormatSet;
    }
    
    public void addBtmLabelStyle(LabelFormat newFormat)
    {
        btmLabelStyle.add(newFormat);
    }        

    // Null is ignored here and in the verify and run total setters, so these formats can be
    // replaced but not removed.
    public void setMemoryFormat(LabelFormat newFormat)
    {
        if (newFormat != null)
        {
            memoryLabelFormat = newFormat;
        }
    }
    
    public void setVerifyFormat(LabelFormat newFormat)
    {
        if (newFormat != null)
        {
            verifyLabelFormat = newFormat;
        }        
    }
    
    public void setRunTotalFormat(LabelFormat newFormat)
    {
    	if (newFormat != null)
        {
    		runTotalsLabelFormat = newFormat;
        }        
    }
    // Only the nutritional panel format can be removed; afterwards getNutrifactLabelFormat returns
    // null until a new format is set.
    public void clearNutrifactFormat()
    {
        nutritionalPanelFormat = null;
    }
    
    public void setNutrifactFormat(LabelFormat newFormat)
    {
        if (newFormat != null)
        {
            nutritionalPanelFormat = newFormat;
        }        
    }

    // Calling equals on the constant means a null property falls through to null instead of
    // throwing. The live set is returned, so changes made by the caller change this stock.
    public LabelFormatSet getLabelFormatSet(String property)
    {
        if (ItemLabelStock.PROPERTY_BYWEIGHT_LABELFORMATS.equals(property))
        {
            return byWeightStyle;
        }
        else if (ItemLabelStock.PROPERTY_BYCOUNT_LABELFORMATS.equals(property))
        {
            return byCountStyle;
        }
        else if (ItemLabelStock.PROPERTY_STDPACK_LABELFORMATS.equals(property))
        {
            return stdPackStyle;
        }
        else if (ItemLabelStock.PROPERTY_PREPACK_LABELFORMATS.equals(property))
        {
            return prepackStyle;
        }
        else if (ItemLabelStock.PROPERTY_BOTTOM_LABELFORMATS.equals(property))
        {
            return btmLabelStyle;
        }
        else if (ItemLabelStock.PROPERTY_PPCI_LABELFORMATS.equals(property))
        {
            return PPCIStyle;
        }
        else
        {
            return null;
        }
    }
    
    // Both by-weight and fractional by-weight types share one list, and PLU_TYPE_ALL selects the
    // bottom label list. For example a by-count type with style 2 returns element 2 of
    // byCountStyle. An unmatched type returns null, a null pluType throws NullPointerException,
    // and a style outside the list size throws IndexOutOfBoundsException from ArrayList.get.
    public LabelFormat getLabelFormat(Integer pluType, int styleNumber)
    {
		LabelFormat theLabelFormat = null;

		if ((pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT)) ||
			(pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL)))
		{
			theLabelFormat = byWeightStyle.getFormat(styleNumber);
		}
		else if ((pluType.equals(UnitSetup.PLU_TYPE_BY_COUNT)))
		{
			theLabelFormat = byCountStyle.getFormat(styleNumber);
		}
		else if ((pluType.equals(UnitSetup.PLU_TYPE_STD_PACK)))
		{
			theLabelFormat = stdPackStyle.getFormat(styleNumber);
		}
		else if ((pluType.equals(UnitSetup.PLU_TYPE_PRE_PACK)))
		{
			theLabelFormat = prepackStyle.getFormat(styleNumber);
		}
		else if ((pluType.equals(UnitSetup.PLU_TYPE_PRODUCT_PROCESS)))
		{
			theLabelFormat = PPCIStyle.getFormat(styleNumber);
		}
		else if (pluType.equals(UnitSetup.PLU_TYPE_ALL))
		{
			theLabelFormat = btmLabelStyle.getFormat(styleNumber);
		}
    	return theLabelFormat;
    }

	public LabelFormat getMemoryLabelFormat()
	{
	    return memoryLabelFormat;
	}
	
	public LabelFormat getVerifyLabelFormat()
	{
	    return verifyLabelFormat;
	}

	public LabelFormat getRunTotalsLabelFormat()
	{
	    return runTotalsLabelFormat;
	}

	public LabelFormat getNutrifactLabelFormat()
	{
	    return nutritionalPanelFormat;
	}
	
	// Looks up the child whose key is the localised LABEL_FORMAT_SET string, builds one
	// LabelFormat per grandchild using the status listener and size id, and appends each to the
	// list chosen by type. The bottom label key and any other type still build each format but add
	// nothing. Any exception, including a missing child or null type, is printed and swallowed, so
	// formats appended before the failure stay in their list.
	public void createNew(SelectionItem selection, StatusListener status,String type, int size_Id)
	{
		try
		{
			int i = 0;
			SelectionItem labelFormatSetSI = 
				selection.getChild(LabelFormatSet.LABEL_FORMAT_SET);
			Enumeration setItems = labelFormatSetSI.getChildren();
			while ((setItems != null) && (setItems.hasMoreElements()))
			{
				
				SelectionItem labelForamtSI = (SelectionItem) setItems.nextElement();
				LabelFormat labelFormat = new LabelFormat(labelForamtSI,status,size_Id);

				
				if(type.equals(ItemLabelStock.PROPERTY_BYWEIGHT_LABELFORMATS))
					addByWeightStyle(labelFormat);
				else if(type.equals(ItemLabelStock.PROPERTY_BYCOUNT_LABELFORMATS))
					addByCountStyle(labelFormat);
				else if(type.equals(ItemLabelStock.PROPERTY_STDPACK_LABELFORMATS))
					addStdPackStyle(labelFormat);
				else if(type.equals(ItemLabelStock.PROPERTY_PREPACK_LABELFORMATS))
					addPrePackStyle(labelFormat);
				else if(type.equals(ItemLabelStock.PROPERTY_PPCI_LABELFORMATS))
					addPPCIStyle(labelFormat);
				
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
