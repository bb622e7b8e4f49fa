/*
 * Holds the print settings of one product label: four description lines, optional extra text,
 * grade, linked, satellite, dayglo and logo graphics, barcode settings, top and bottom label
 * formats, and a set of print-inhibit flags. Legend texts are loaded once at class load from
 * resource bundles for the current locale. For English or French Canada, a second bundle in the
 * other language also supplies bilingual text. Each instance is filled from a PLU data map by
 * initialize, through the map constructor or init(). After register(true) it changes as named
 * property-change events arrive through the shared PropertyChangeEventSuite, until register(false)
 * detaches it.
 */
package com.mt.genx.pdc.plupkg;

import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;

import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * A label that is built but never registered keeps the values from its constructor, because every
 * later change to formats, graphics, grade, extra text and inhibits comes through propertyChange.
 */
public class Label implements PropertyChangeListener, Cloneable
{
  
   /**
    * Read once when the class loads, so a later change of the application locale does not reload
    * any of the bundles below.
    */
   private static java.util.Locale currentLocale = com.mt.genx.util.CurrentLocale.getInstance().getLocale(); 
   /**
    * Primary legend bundle; getString throws MissingResourceException for an absent key, so every
    * key used in the static block must exist here.
    */
   private static java.util.ResourceBundle labelMessages = java.util.ResourceBundle.getBundle("rbLabelPCScale", currentLocale);
   /**
    * Supplies the log text written by initialize when an extra text number has no text.
    */
   private static java.util.ResourceBundle loggingMessages = java.util.ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
   private static java.util.ResourceBundle exceptionMessages = java.util.ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
   /**
    * This null initializer runs before the static block, because static initializers run in source
    * order; declared after the block, it would wipe out the alternate bundle that the block loads.
    */
   private static java.util.ResourceBundle labelMessages2 = null;
   /**
    * primary and alternate select the bundle in getLabel(key, boolean); they must be declared
    * above the static block, which reads them.
    */
   private static boolean primary = true;
   private static boolean alternate = false;

  /**
   * Shorthand for the combined form, joining both languages with " / " when an alternate bundle
   * exists.
   */
  private static String getLabel(String key)
  {
		 return getLabel(key, " / ");
  }

  /**
   * Returns primary-bundle text when first is true; when first is false, returns alternate-bundle
   * text, or null when no alternate bundle was loaded, which is the case for every locale except
   * the two Canadian ones.
   */
  private static String getLabel(String key, boolean first)
  {
	  if (first == primary)
	  {
        return labelMessages.getString(key);
	  }
	  else
	  {
	    if (labelMessages2 != null)
	    	return labelMessages2.getString(key);
	    else	
	    	return null;
	  } 
  }

  /**
   * Example: in a Canadian locale a key yields "<primary text> / <alternate text>"; in any other
   * locale it yields the primary text alone, and the delimiter is unused.
   */
  private static String getLabel(String key, String delimiter)
  {
	  String label = null;
	  
	  if (labelMessages2 == null)
		  label = labelMessages.getString(key);
	  else
		  label = labelMessages.getString(key) + delimiter + labelMessages2.getString(key);
	  
      return label;
  }

  static
  {
	// Locale.equals needs an exact match of language, country and variant, so only en_CA and fr_CA
	// get a second bundle. Each one loads the other language as the alternate.
	if (currentLocale.equals(java.util.Locale.CANADA))
	{
	    labelMessages2 = java.util.ResourceBundle.getBundle("rbLabelPCScale", java.util.Locale.CANADA_FRENCH);
	    System.out.println("Enlish Canada");
	}
	else if (currentLocale.equals(java.util.Locale.CANADA_FRENCH))
	{
	    labelMessages2 = java.util.ResourceBundle.getBundle("rbLabelPCScale", java.util.Locale.CANADA);
	    System.out.println("French Canada");
	}
	
	// Date, price, weight and portion legends use only the primary language, even in the Canadian
	// locales.
	LEGEND_SELLBYDATE = getLabel("string_Label_sellByDate", primary);
	LEGEND_USEBYDATE = getLabel("string_Label_useByDate", primary);
	LEGEND_SELLBYDAYS = getLabel("string_Label_sellByDays",primary);
	LEGEND_USEBYDAYS = getLabel("string_Label_useByDays",primary);
	LEGEND_DATE = getLabel("string_Label_date",primary);
	LEGEND_TIME = getLabel("string_Label_time",primary);
	LEGEND_PLUNO = getLabel("string_Label_pluNo", primary);
	LEGEND_ITEMNO = getLabel("string_Label_itemNo",primary);
	LEGEND_PACKDATE = getLabel("string_Label_packDate",primary);
	LEGEND_NETWT = getLabel("string_Label_netWt",primary);
	LEGEND_UNITPRICE = getLabel("string_Label_unitPrice",primary);
	LEGEND_TOTALPRICE = getLabel("string_Label_totalPrice",primary);
	LEGEND_COUNT = getLabel("string_Label_count",primary);
	LEGEND_GROSSWT = getLabel("string_Label_grossWt",primary);
	LEGEND_TAREWT = getLabel("string_Label_tareWt",primary);
	LEGEND_UNITPRICE_WT = getLabel("string_Label_unitPriceWt",primary);
	LEGEND_FS_MEMBER_UNITPRICE  = getLabel("string_Label_memberUnitPrice",primary);
	LEGEND_FS_MEMBER_TOTALPRICE = getLabel("string_Label_memberTotalPrice",primary);
	LEGEND_FS_SAVING            = getLabel("string_Label_savings",primary);
	LEGEND_FS_MEMBER_UNITPRICE_WT = getLabel("string_Label_unitPriceWt",primary);
	LEGEND_PORTIONS               = getLabel("string_Label_portions",primary);
	LEGEND_AVEPORTIONPRICE        = getLabel("string_Label_ave_portion_price",primary);
	LEGEND_AVEPORTIONWGT          = getLabel("string_Label_ave_portion_wgt",primary);
	LEGEND_FSSAVEPORTIONPRICE     = getLabel("string_fs_save_portion_price",primary);

	// Nutrition panel headings that are printed as separate lines get a primary field and a "2"
	// field; the other nutrition legends use the joined " / " form.
	LEGEND_NF_TITLE = getLabel("string_Label_title",primary);
	// Null in any locale without an alternate bundle, so callers must handle a null second title.
	LEGEND_NF_TITLE2 = getLabel("string_Label_title",alternate);
	// Joined form, for example "<primary> / <alternate>" in a Canadian locale, or just the primary
	// text elsewhere.
	LEGEND_NF_LSERVSZ = getLabel("string_Label_servingSize");
	LEGEND_NF_SERVSZ = getLabel("string_Label_serving",primary);
	LEGEND_NF_SERVSZ2 = getLabel("string_Label_serving",alternate);
	LEGEND_NF_LSERVPC = getLabel("string_Label_servingsPerContainer");
	LEGEND_NF_SERVPC = getLabel("string_Label_servings");
	LEGEND_NF_LAMTPS = getLabel("string_Label_amtPerServing",primary);
	LEGEND_NF_LAMTPS2 = getLabel("string_Label_amtPerServing",alternate);
	LEGEND_NF_AMTPS = getLabel("string_Label_amtServing");
	LEGEND_NF_CAL = getLabel("string_Label_calories");
	LEGEND_NF_CALFAT = getLabel("string_Label_caloriesFromFat");
	LEGEND_NF_SCALFAT = getLabel("string_Label_fatCalories");
	LEGEND_NF_CALSAT = getLabel("string_Label_calFromSatFat");
	LEGEND_NF_SCALSAT = getLabel("string_Label_satFatCalories");
	LEGEND_NF_LDV = getLabel("string_Label_dailyValue",primary);
	LEGEND_NF_LDV2 = getLabel("string_Label_dailyValue",alternate);
	LEGEND_NF_DV = getLabel("string_Label_dv");
	LEGEND_NF_TOTFAT = getLabel("string_Label_totalFat");
	LEGEND_NF_LSATFAT = getLabel("string_Label_saturatedFat");
	LEGEND_NF_SATFAT = getLabel("string_Label_satFat");
	LEGEND_NF_TRANSFAT = getLabel("string_Label_transFat");
	LEGEND_NF_PUNFAT = getLabel("string_Label_polyunSatFat");
	LEGEND_NF_MUNFAT = getLabel("string_Label_monounSatFat");
	LEGEND_NF_LCHOL = getLabel("string_Label_cholesterol");
	LEGEND_NF_CHOL = getLabel("string_Label_cholest");
	LEGEND_NF_NA = getLabel("string_Label_sodium");
	LEGEND_NF_K = getLabel("string_Label_potassium");
	LEGEND_NF_KPCT = getLabel("string_Label_percentDailyVal");
	LEGEND_NF_LTOTCARB = getLabel("string_Label_ttlCarbohydrates");
	LEGEND_NF_TOTCARB = getLabel("string_Label_ttlCarbs");
	LEGEND_NF_LFIBER = getLabel("string_Label_dietFiber");
	LEGEND_NF_FIBER = getLabel("string_Label_fiber");
	LEGEND_NF_SOLFIB = getLabel("string_Label_soluFiber");
	LEGEND_NF_INSOLF = getLabel("string_Label_insoluFiber");
	LEGEND_NF_SUGARS = getLabel("string_Label_sugars");
	LEGEND_NF_SUGALK = getLabel("string_Label_sugarAlc");
	LEGEND_NF_OTHCARB = getLabel("string_Label_otherCarb");
	LEGEND_NF_PROTEIN = getLabel("string_Label_protein");
	LEGEND_NF_VIT_A = getLabel("string_Label_vitA");
	LEGEND_NF_BETACAR = getLabel("string_Label_betaCar");
	LEGEND_NF_VIT_C = getLabel("string_Label_vitC");
	LEGEND_NF_CA = getLabel("string_Label_calcium");
	LEGEND_NF_FE = getLabel("string_Label_iron");
	LEGEND_NF_VIT_D = getLabel("string_Label_vitD");
	LEGEND_NF_VIT_E = getLabel("string_Label_vitE");
	LEGEND_NF_THIAMIN = getLabel("string_Label_thiamin");
	LEGEND_NF_RIBO = getLabel("string_Label_riboflavin");
	LEGEND_NF_NIAC = getLabel("string_Label_niacin");
	LEGEND_NF_VIT_B6 = getLabel("string_Label_vitB6");
	LEGEND_NF_FOLATE = getLabel("string_Label_folate");
	LEGEND_NF_VIT_B12 = getLabel("string_Label_vitB12");
	LEGEND_NF_BIOTIN = getLabel("string_Label_biotin");
	LEGEND_NF_PANACID = getLabel("string_Label_panAcid");
	LEGEND_NF_P = getLabel("string_Label_phosphorus");
	LEGEND_NF_I = getLabel("string_Label_iodine");
	LEGEND_NF_MG = getLabel("string_Label_magnesium");
	LEGEND_NF_ZN = getLabel("string_Label_zinc");
	LEGEND_NF_CU = getLabel("string_Label_copper");
	LEGEND_NF_INSIGNIFICANT_LIST = getLabel("string_Label_notSigSrc");
	LEGEND_NF_LFOOT1 = getLabel("string_Label_lfoot1");
	LEGEND_NF_LFOOT2 = getLabel("string_Label_lfoot2");
	LEGEND_NF_LFOOT3 = getLabel("string_Label_lfoot3");
	LEGEND_NF_LFOOT4 = getLabel("string_Label_lfoot4");
	LEGEND_NF_LFOOT5 = getLabel("string_Label_lfoot5");
	LEGEND_NF_LFOOT6 = getLabel("string_Label_lfoot6");
	LEGEND_NF_LFOOT7 = getLabel("string_Label_lfoot7");
	LEGEND_NF_LFOOT8 = getLabel("string_Label_lfoot8");
	LEGEND_NF_LINEAR_FOOT = getLabel("string_Label_linearFoot");
	LEGEND_NF_FOOT = getLabel("string_Label_foot");
 }

//Property change type used to indicate a label format change
public static final String FORMAT_CHANGED = "label format changed";

//Description lines; lines that are not set are empty, never null
public static final String DESCRIPTION_LINE1 = "description_1";
/**
 * The description key names match the map keys that initialize reads for the same lines.
 */
public static final String DESCRIPTION_LINE2 = "description_2";
public static final String DESCRIPTION_LINE3 = "description_3";
public static final String DESCRIPTION_LINE4 = "description_4";

//A Label has an Optional References ExtraText
public static final String PROPERTY_EXTRATEXT_NUMBER = "text_no";
/**
 * Property name that setTextNumber fires, with the old and new extra text as values, after an
 * extra text number change.
 */
public static final String EXTRATEXT_TEXT = "extratext.text";
public static final String EXTRATEXT_CATEGORY = "extratext.category";
public static final String EXTRATEXT_CHARS_ON_LINE = "extratext.chars_per_line";

//label format of the top and bottom label
public static final String LABEL_FORMAT = "label_style_8360";
/**
 * Listened to separately from LABEL_FORMAT; an event under this name replaces only btmLabelFormat
 * and leaves the quantity alone.
 */
public static final String BOTTOM_LABEL_FORMAT = "label_style_8360_710";

//used to determine which Random Weight Barcode to use
public static final String RANDOMWEIGHTTYPE_VALUE ="random_wght_type";

//there is an optional linked graphic associated with the PLU
public static final String LINKEDGRAPHIC_NUMBER = "graphic_no";
//there is an optional Satellite Graphic number too
public static final String SATELLITEGRAPHIC_NUMBER = "sat_graphic_8360";
//there is an optional daygloGraphic too
public static final String DAYGLO_NUMBER ="dayglo_no";

//each PLU has a grade associated with it
public static final String GRADE = "label.grade";

//optional inhibits
public static final String INHIBIT_BARCODE = "inhibit.BARCODE";
public static final String INHIBIT_COUNT = "inhibit.COUNT";
public static final String INHIBIT_DESCRIPTION = "inhibit.DESCRIPTION";
public static final String INHIBIT_EXTRATEXT = "inhibit.EXTRA TEXT";
public static final String INHIBIT_GRADE = "inhibit.GRADE";
public static final String INHIBIT_GROSSWEIGHT = "inhibit.GROSS WEIGHT";
public static final String INHIBIT_LINKGRAPHIC = "inhibit.LINKED GRAPHIC";
public static final String INHIBIT_NETWEIGHT = "inhibit.NET WEIGHT";
public static final String INHIBIT_NUTRIFACT = "inhibit.NUTRI FACT";
public static final String INHIBIT_PACKDATE = "inhibit.PACK DATE";
public static final String INHIBIT_PACKTIME = "inhibit.PACK TIME";
public static final String INHIBIT_SATELLITEGRAPHIC = "inhibit.SATELLITE GRAPHIC";
public static final String INHIBIT_SELLBY = "inhibit.SELL BY";
public static final String INHIBIT_STOREADDRESS = "inhibit.STORE ADDRESS";
public static final String INHIBIT_STORELOGO = "inhibit.STORE LOGO";
public static final String INHIBIT_TAREWEIGHT = "inhibit.TARE WEIGHT";
public static final String INHIBIT_TOTALPRICE = "inhibit.TOTAL PRICE";
public static final String INHIBIT_UNITPRICE = "inhibit.UNIT PRICE";
public static final String INHIBIT_USEBY = "inhibit.USE BY";
public static final String ALL_PRINT_INHIBITS = "all.print.inhibits";

//quantity of labels, applied to the current label format
public static final String NUMBER_OF_LABELS = "number.of.labels";

//Legend Constants
    
  public static final String LEGEND_SELLBYDATE;
  /**
   * These LEGEND fields are blank finals, and Java requires each one to be assigned exactly once
   * in the static block above. Adding a legend therefore needs both a field here and an assignment
   * there, or the class will not compile.
   */
  public static final String LEGEND_USEBYDATE;		
  public static final String LEGEND_SELLBYDAYS;
  public static final String LEGEND_USEBYDAYS;
  public static final String LEGEND_DATE;
  public static final String LEGEND_TIME;
  public static final String LEGEND_PLUNO;
  public static final String LEGEND_ITEMNO;
  public static final String LEGEND_PACKDATE;
  public static final String LEGEND_NETWT;
  public static final String LEGEND_UNITPRICE;
  public static final String LEGEND_TOTALPRICE;
  public static final String LEGEND_COUNT;
  public static final String LEGEND_GROSSWT;
  public static final String LEGEND_TAREWT;
  public static final String LEGEND_UNITPRICE_WT;
  public static final String LEGEND_FS_MEMBER_UNITPRICE;
  public static final String LEGEND_FS_MEMBER_TOTALPRICE;
  public static final String LEGEND_FS_SAVING;
  public static final String LEGEND_FS_MEMBER_UNITPRICE_WT;
  public static final String LEGEND_PORTIONS;
  public static final String LEGEND_AVEPORTIONPRICE;
  public static final String LEGEND_AVEPORTIONWGT;
  public static final String LEGEND_FSSAVEPORTIONPRICE;

  //Nutrifact Constants
  public static final String LEGEND_NF_TITLE;
  /**
   * Fields ending in 2 hold the alternate-language text alone and stay null when no alternate
   * bundle was loaded.
   */
  public static final String LEGEND_NF_TITLE2;
  public static final String LEGEND_NF_LSERVSZ;
  public static final String LEGEND_NF_SERVSZ;
  public static final String LEGEND_NF_SERVSZ2;
  public static final String LEGEND_NF_LSERVPC;
  public static final String LEGEND_NF_SERVPC;
  public static final String LEGEND_NF_LAMTPS;
  public static final String LEGEND_NF_LAMTPS2;
  public static final String LEGEND_NF_AMTPS;
  public static final String LEGEND_NF_CAL;
  public static final String LEGEND_NF_CALFAT;
  public static final String LEGEND_NF_SCALFAT;
  public static final String LEGEND_NF_CALSAT;
  public static final String LEGEND_NF_SCALSAT;
  public static final String LEGEND_NF_LDV;
  public static final String LEGEND_NF_LDV2;
  public static final String LEGEND_NF_DV;
  public static final String LEGEND_NF_TOTFAT;
  public static final String LEGEND_NF_LSATFAT;
  public static final String LEGEND_NF_SATFAT;
  public static final String LEGEND_NF_TRANSFAT;
  public static final String LEGEND_NF_PUNFAT;
  public static final String LEGEND_NF_MUNFAT;
  public static final String LEGEND_NF_LCHOL;
  public static final String LEGEND_NF_CHOL;
  public static final String LEGEND_NF_NA;
  public static final String LEGEND_NF_K;
  public static final String LEGEND_NF_KPCT;
  public static final String LEGEND_NF_LTOTCARB;
  public static final String LEGEND_NF_TOTCARB;
  public static final String LEGEND_NF_LFIBER;
  public static final String LEGEND_NF_FIBER;
  public static final String LEGEND_NF_SOLFIB;
  public static final String LEGEND_NF_INSOLF;
  public static final String LEGEND_NF_SUGARS;
  public static final String LEGEND_NF_SUGALK;
  public static final String LEGEND_NF_OTHCARB;
  public static final String LEGEND_NF_PROTEIN;
  public static final String LEGEND_NF_VIT_A;
  public static final String LEGEND_NF_BETACAR;
  /**
   * These three are fixed literals, not bundle text, so they are the same in every locale.
   */
  public static final String LEGEND_NF_BULLIT = ".";
  public static final String LEGEND_NF_SLASH = "/";
  public static final String LEGEND_NF_PLUS = "+";
  public static final String LEGEND_NF_VIT_C;
  public static final String LEGEND_NF_CA;
  public static final String LEGEND_NF_FE;
  public static final String LEGEND_NF_VIT_D;
  public static final String LEGEND_NF_VIT_E;
  public static final String LEGEND_NF_THIAMIN;
  public static final String LEGEND_NF_RIBO;
  public static final String LEGEND_NF_NIAC;
  public static final String LEGEND_NF_VIT_B6;
  public static final String LEGEND_NF_FOLATE;
  public static final String LEGEND_NF_VIT_B12;
  public static final String LEGEND_NF_BIOTIN;
  public static final String LEGEND_NF_PANACID;
  public static final String LEGEND_NF_P;
  public static final String LEGEND_NF_I;
  public static final String LEGEND_NF_MG;
  public static final String LEGEND_NF_ZN;
  public static final String LEGEND_NF_CU;
  public static final String LEGEND_NF_INSIGNIFICANT_LIST;
  public static final String LEGEND_NF_LFOOT1;
  public static final String LEGEND_NF_LFOOT2;
  public static final String LEGEND_NF_LFOOT3;
  public static final String LEGEND_NF_LFOOT4;
  public static final String LEGEND_NF_LFOOT5;
  public static final String LEGEND_NF_LFOOT6;
  public static final String LEGEND_NF_LFOOT7;
  public static final String LEGEND_NF_LFOOT8;
  public static final String LEGEND_NF_LINEAR_FOOT;
  public static final String LEGEND_NF_FOOT;
  
  private boolean bottomLabel;
	
/**
 * Each inhibit starts false. initialize sets only the pack date, sell-by, total price, unit price,
 * use-by and net weight flags; the others change only through INHIBIT_* events.
 */
private boolean inhibitBarcode=false;
private boolean inhibitCount=false;
private boolean inhibitDescription=false;
private boolean inhibitExtraText=false;
private boolean inhibitGrade=false;
private boolean inhibitGrossWeight=false;
private boolean inhibitLinkedGraphic=false;
private boolean inhibitNetWeight=false;
private boolean inhibitNutrifact=false;
private boolean inhibitPackDate=false;
private boolean inhibitPackTime=false;
private boolean inhibitSatelliteGraphic=false;
private boolean inhibitSellBy=false;
private boolean inhibitStoreAddress=false;
private boolean inhibitStoreLogo=false;
private boolean inhibitTareWeight=false;
private boolean inhibitTotalPrice=false;
private boolean inhibitUseBy=false;
private boolean inhibitUnitPrice=false;
/**
 * Read from the required barcode_type key. A value of 0 enables the prefix rule in initialize that
 * can force the random weight format to 8.
 */
private int PLUBarcodeType;
private int descriptionLine2Size;
/**
 * Public and shared, not copied: a LABEL_FORMAT event or a quantity change updates this object in
 * place, and a clone holds the same reference.
 */
public LabelFormat labelFormat;
public LabelFormat btmLabelFormat;
private Graphic linkedGraphic;
private Graphic satelliteGraphic;
private Graphic labelFormatGraphic;
private Graphic dayGloGraphic;
/**
 * Holds -1 when the PLU map has no random_wght_type entry, unless the prefix rule in initialize
 * overrides it with 8.
 */
private int randomWeightBarcodeFormat;
/**
 * Holds -1 when the PLU map has no upc_ean_prefix entry.
 */
private int barcode_prefix;
private int textCharsPerLine;
/**
 * Zero means no extra text; getExtraText returns "" for zero whatever text holds.
 */
private int textNumber;
private String descriptionLine1;
private String descriptionLine2;
private String descriptionLine3;
private String descriptionLine4;
private String text;
private Grade grade;
private Map printInhibits;
private Nutrifact theNutrifact;

/**
 * The tracked and non-tracked number, name and graphic are filled only when the map holds the
 * number key with a non-zero value.
 */
private int lgTrackedNumber;
private String lgTrackedName;
private Graphic lgTrackedGraphic;
private int lgNonTrackedNumber;
private String lgNonTrackedName;
private Graphic lgNonTrackedGraphic;

/**
 * Creates a label from four description lines; null lines
 * are replaced by empty strings.
 */
public Label(String[] descriptionLines)
{
	descriptionLine1 = descriptionLines[0];
	if (descriptionLine1 == null)
	{
		descriptionLine1 = "";
	}
	
	descriptionLine2 = descriptionLines[1];
	if (descriptionLine2 == null)
	{
		descriptionLine2 = "";
	}
	
	descriptionLine3 = descriptionLines[2];
	if (descriptionLine3 == null)
	{
		descriptionLine3 = "";
	}
	
	descriptionLine4 = descriptionLines[3];
	if (descriptionLine4 == null)
	{
		descriptionLine4 = "";
	}
	
	// With number 0 and empty text, getExtraText returns "". Grade, formats and barcode fields
	// keep their Java defaults (null or 0) until events set them.
	textNumber = 0;
	text = "";
}

/**
 * The same format object becomes both the top and the bottom format; a BOTTOM_LABEL_FORMAT event
 * can later give the bottom its own.
 */
public Label(java.util.Map rsPLU, LabelFormat format)
{
  initialize(rsPLU, format);
}

/**
 * Re-initializes this label from the given PLU data and label format.
 */
public void init(java.util.Map rsPLU, LabelFormat format)
{
    // Reuses this object for another PLU. Inhibit flags that initialize does not read keep the
    // values earlier events gave them, as do the tracked and non-tracked fields when the new map
    // gives them no non-zero number.
    initialize(rsPLU, format);
}

/**
 * Required keys are desc_line_2_size, barcode_type and chars_per_line: a missing one makes
 * toString throw NullPointerException, and a non-integer value makes new Integer throw
 * NumberFormatException. Other keys are optional and fall back to "", 0, -1, null or a default
 * Grade, as each step shows.
 */
private void initialize(java.util.Map rsPLU, LabelFormat format)
{
    // Both fields receive the same reference, so until a bottom-format event arrives a quantity
    // change on one shows on the other.
    labelFormat = format;
    btmLabelFormat = format;
    inhibitPackDate = com.mt.genx.dmc.AbstractDataMap.isHashMapBooleanTrue("blank_pack_date", rsPLU);
    inhibitSellBy = com.mt.genx.dmc.AbstractDataMap.isHashMapBooleanTrue("blank_shelf_life", rsPLU);
    inhibitTotalPrice = com.mt.genx.dmc.AbstractDataMap.isHashMapBooleanTrue("blank_total_prc", rsPLU);
    inhibitUnitPrice = com.mt.genx.dmc.AbstractDataMap.isHashMapBooleanTrue("blank_unit_price", rsPLU);
    inhibitUseBy = com.mt.genx.dmc.AbstractDataMap.isHashMapBooleanTrue("blank_use_by", rsPLU);
    inhibitNetWeight = com.mt.genx.dmc.AbstractDataMap.isHashMapBooleanTrue("blank_weight", rsPLU);

    // Parsed from the value's string form, so an Integer or a numeric String both work, for
    // example "2" gives 2.
    Object tempObj = rsPLU.get("desc_line_2_size");
    descriptionLine2Size = (new Integer(tempObj.toString())).intValue();
    java.lang.Object testForNull = rsPLU.get("grade_text");
    // grade_text decides whether a grade exists. When it is present, grade_no becomes required and
    // must parse as an integer; when it is absent, a default Grade is used, so grade is never null
    // after this method.
    if (testForNull != null)
    {

        tempObj = rsPLU.get("grade_no");
        int number = (new Integer(tempObj.toString())).intValue();
        String text = testForNull.toString();
        grade = new Grade(number, text);
    }
    else
        grade = new Grade();

    // Graphic entries are cast directly: an absent key gives null, and a value of another type
    // throws ClassCastException.
    tempObj = rsPLU.get("linked_graphic");
    linkedGraphic = (Graphic) tempObj;

    tempObj = rsPLU.get("satellite_graphic");
    satelliteGraphic = (Graphic) tempObj;

    tempObj = rsPLU.get("dayglo_graphic");
    dayGloGraphic = (Graphic) tempObj;

    tempObj = rsPLU.get("nutrifact_panel_data");
    theNutrifact = (Nutrifact) tempObj;

    tempObj = rsPLU.get("barcode_type");
    PLUBarcodeType = (new Integer(tempObj.toString())).intValue();

    // -1 records an absent entry; the prefix rule below may still overwrite it.
    tempObj = rsPLU.get("random_wght_type");
    if (tempObj != null)
        randomWeightBarcodeFormat = (new Integer(tempObj.toString())).intValue();
    else
        randomWeightBarcodeFormat = -1;
    tempObj = rsPLU.get("upc_ean_prefix");
    if (tempObj != null)
        barcode_prefix = (new Integer(tempObj.toString())).intValue();
    else
        barcode_prefix = -1;

    // prefixes other than 2 and 6 force random weight barcode format 8
    if (barcode_prefix != -1 && PLUBarcodeType == 0)
    {
        if (barcode_prefix != 2 && barcode_prefix != 6)
            randomWeightBarcodeFormat = 8;
    }

    tempObj = rsPLU.get("chars_per_line");
    textCharsPerLine = (new Integer(tempObj.toString())).intValue();

    // An absent text_no means no extra text, the same as an explicit 0.
    testForNull = rsPLU.get("text_no");
    if (testForNull != null)
        textNumber = (new Integer(testForNull.toString())).intValue();
    else
        textNumber = 0;

    // Absent description lines become "" so getters never return null and callers can test length
    // without a null check.
    testForNull = rsPLU.get("description_1");
    if (testForNull != null)
        descriptionLine1 = testForNull.toString();
    else
        descriptionLine1 = "";

    testForNull = rsPLU.get("description_2");
    if (testForNull != null)
        descriptionLine2 = testForNull.toString();
    else
        descriptionLine2 = "";

    testForNull = rsPLU.get("description_3");
    if (testForNull != null)
        descriptionLine3 = testForNull.toString();
    else
        descriptionLine3 = "";

    testForNull = rsPLU.get("description_4");
    if (testForNull != null)
        descriptionLine4 = testForNull.toString();
    else
        descriptionLine4 = "";


    // The extra_text entry is read only for a non-zero text number; with number 0 any extra_text
    // in the map is ignored.
    if (textNumber != 0)
    {
        tempObj = rsPLU.get("extra_text");
        // A byte array is decoded with the platform default charset, so the text shown depends on
        // the JVM's default encoding.
        if (tempObj instanceof byte[])
        {
            text = new String((byte[])tempObj);
        }
        else if (tempObj != null)
            text = tempObj.toString();
        else
        {
            // A non-zero number with no text is logged and treated as empty text rather than
            // failing the whole label.
            com.mt.genx.util.Logger.getInstance().log
                    (20, 30,
                            loggingMessages.getString("logger_Label_extraTextNumber"));
            text = "";
        }

    }
    else
        text = "";


    // containsKey is used rather than a null check, so a present key with a null value throws
    // NullPointerException at toString.
    if (rsPLU.containsKey("lg_tracked_no"))
    {
        tempObj = rsPLU.get("lg_tracked_no");
        lgTrackedNumber = (new Integer(tempObj.toString())).intValue();

        // For a non-zero number, lg_tracked_name must be present or toString throws; the graphic
        // may be absent and is then null.
        if (lgTrackedNumber != 0)
        {
            java.lang.Object name = rsPLU.get("lg_tracked_name");
            lgTrackedName = (String) name.toString();

            tempObj = rsPLU.get("lg_tracked");
            lgTrackedGraphic = (Graphic) tempObj;
        }
    }
    else
    {
        // Only the number is reset here; the name and graphic fields keep whatever they held
        // before.
        lgTrackedNumber = 0;
    }

    // Same rules as the tracked branch: containsKey gates the read, and a non-zero number requires
    // lg_nontracked_name.
    if (rsPLU.containsKey("lg_nontracked_no"))
    {
        tempObj = rsPLU.get("lg_nontracked_no");
        lgNonTrackedNumber = (new Integer(tempObj.toString())).intValue();

        if (lgNonTrackedNumber != 0)
        {
            java.lang.Object name = rsPLU.get("lg_nontracked_name");
            lgNonTrackedName = (String) name.toString();

            tempObj = rsPLU.get("lg_nontracked");
            lgNonTrackedGraphic = (Graphic) tempObj;
        }
    }
    else
    {
        // As in the tracked branch, the name and graphic are not cleared when the key is absent.
        lgNonTrackedNumber = 0;
    }
}

/**
 * @return The inhibitSellBy value
 */
public boolean getInhibitSellBy()
{
    // Set by initialize from blank_shelf_life and later by INHIBIT_SELLBY events.
    return inhibitSellBy;
}


/**
 * @return Current inhibitUseBy setting
 */
public boolean getInhibitUseBy()
{
    // Set by initialize from blank_use_by and later by INHIBIT_USEBY events.
    return inhibitUseBy;
}


/**
 * @return Current inhibitPackDate setting
 */
public boolean getInhibitPackDate()
{
    // Set by initialize from blank_pack_date and later by INHIBIT_PACKDATE events.
    return inhibitPackDate;
}


/**
 * @return Current inhibitNetWeight setting
 */
public boolean getInhibitNetWeight()
{
    // Set by initialize from blank_weight and later by INHIBIT_NETWEIGHT events.
    return inhibitNetWeight;
}


/**
 * @return Current inhibitUnitPrice setting
 */
public boolean getInhibitUnitPrice()
{
    return inhibitUnitPrice;
}


/**
 * @return Current inhibitTotalPrice setting
 */
public boolean getInhibitTotalPrice()
{
    return inhibitTotalPrice;
}


/**
 * @return Current inhibitCount setting
 */
public boolean getInhibitCount()
{
    // False until an INHIBIT_COUNT event carrying a Boolean arrives, since initialize never sets
    // it.
    return inhibitCount;
}


/**
 * @return Current inhibitGrossWeight setting
 */
public boolean getInhibitGrossWeight()
{
    return inhibitGrossWeight;
}


/**
 * @return Current inhibitTareWeight setting
 */
public boolean getInhibitTareWeight()
{
    return inhibitTareWeight;
}


/**
 * @return Current inhibitPackTime setting
 */
public boolean getInhibitPackTime()
{
    return inhibitPackTime;
}


/**
 * @return Current inhibitBarcode setting
 */
public boolean getInhibitBarcode()
{
    // Changed only by INHIBIT_BARCODE events; initialize does not read a barcode inhibit from the
    // PLU map.
    return inhibitBarcode;
}


/**
 * @return Current inhibitDescription setting
 */
public boolean getInhibitDescription()
{
    return inhibitDescription;
}


/**
 * @return Current inhibitGrade setting
 */
public boolean getInhibitGrade()
{
    return inhibitGrade;
}


/**
 * @return Current inhibitExtraText setting
 */
public boolean getInhibitExtraText()
{
    return inhibitExtraText;
}


/**
 * @return Current inhibitNutrifact setting
 */
public boolean getInhibitNutrifact()
{
    // Changed only by INHIBIT_NUTRIFACT events; the nutrifact panel itself is still loaded by
    // initialize when present.
    return inhibitNutrifact;
}


/**
 * @return Current inhibitStoreLogo setting
 */
public boolean getInhibitStoreLogo()
{
    return inhibitStoreLogo;
}


/**
 * @return Current inhibitSatelliteGraphic setting
 */
public boolean getInhibitSatelliteGraphic()
{
    return inhibitSatelliteGraphic;
}


/**
 * @return Current inhibitLinkedGraphic setting
 */
public boolean getInhibitLinkedGraphic()
{
    return inhibitLinkedGraphic;
}


/**
 * Changed only by INHIBIT_STOREADDRESS events.
 */
public boolean getInhibitStoreAddress()
{
    return inhibitStoreAddress;
}

/**
 * Zero for a label built from the String[] constructor, which never sets it.
 */
public int getDescriptionLine2Size()
{
    return descriptionLine2Size;
}


/**
 * Null after the String[] constructor until a GRADE event arrives; never null after initialize.
 */
public Grade getGrade()
{
    return grade;
}


public LabelFormat getLabelFormat()
{
    return labelFormat;
}


/**
 * The same object as getLabelFormat until a BOTTOM_LABEL_FORMAT event supplies a different one.
 */
public LabelFormat getBtmLabelFormat()
{
    return btmLabelFormat;
}

public Graphic getLinkedGraphic()
{
    return linkedGraphic;
}


public Graphic getSatelliteGraphic()
{
    return satelliteGraphic;
}


public Graphic getLabelFormatGraphic()
{
    return labelFormatGraphic;
}


/**
 * Null when the PLU map had no dayglo_graphic entry and no DAYGLO_NUMBER event has supplied a
 * Graphic.
 */
public Graphic getDaygloGraphic()
{
    return dayGloGraphic;
}


/**
 * Can still hold a graphic from an earlier PLU after init(), since initialize clears only the
 * number.
 */
public Graphic getTrackedGraphic()
{
    return lgTrackedGraphic;
}


public Graphic getNonTrackedGraphic()
{
    return lgNonTrackedGraphic;
}


public int getPLUBarcodeType()
{
    return PLUBarcodeType;
}

/**
 * Returns -1 for an absent random_wght_type entry, or 8 when the prefix rule forced it.
 */
public int getRandomWeightBarcodeFormat()
{
    return randomWeightBarcodeFormat;
}

/**
 * Returns -1 when the PLU map had no upc_ean_prefix entry.
 */
public int getBarCodePrefix()
{
    return barcode_prefix;
}


public int getTextCharsPerLine()
{
    return textCharsPerLine;
}


public int getExtraTextNumber()
{
    return textNumber;
}


public String getDescriptionLine1()
{
    return descriptionLine1;
}


public String getDescriptionLine2()
{
    return descriptionLine2;
}


public String getDescriptionLine3()
{
    return descriptionLine3;
}


public String getDescriptionLine4()
{
    return descriptionLine4;
}


/**
 * @return the extra text, or an empty string when no extra text number is set
 */
public String getExtraText()
{
    // The number, not the text, decides: with number 0 the result is "" even if text holds an
    // earlier value.
    if (textNumber != 0)
    {
        return text;
    }
    else
    {
        return "";
    }
}


/**
 * @param labelFormat
 */
public void setLabelFormat(LabelFormat labelFormat)
{
    // Replaces only the top format and does not carry over the quantity, unlike a LABEL_FORMAT
    // event; btmLabelFormat keeps its old reference.
    this.labelFormat = labelFormat;
}

public Nutrifact getNutrifact()
{
    // Null when the PLU map had no nutrifact_panel_data entry.
    return theNutrifact;
}

/**
 * @param newNumber
 */
private void setTextNumber(Number newNumber) throws PLUFactory.InvalidExtraTextNumberException
{
    // The old text must be saved before text is replaced so that the event can report both values.
    String oldText = text;
    // A null number throws NullPointerException here. The number is assigned before the lookup, so
    // if the lookup throws, textNumber holds the new number while text keeps the old one and no
    // event is fired.
    textNumber = newNumber.intValue();

    text = PLUFactory.getInstance().getExtraText(textNumber);
    com.mt.genx.events.properties.PropertyChangeEventSuite.
            getInstance().firePropertyChangeEvent(
            new java.beans.PropertyChangeEvent
                    (this, EXTRATEXT_TEXT, oldText, text)
    );
}

/**
 * Dispatches on the event's property name, which must not be null, since equals is called on it.
 * Each branch checks the value's type first, so a value of the wrong type is ignored and the field
 * keeps its value.
 */
public void propertyChange(java.beans.PropertyChangeEvent evt)
{
    if (evt.getPropertyName().equals(Label.PROPERTY_EXTRATEXT_NUMBER))
    {
        try
        {
            // The value must be a Number or the cast throws ClassCastException. An
            // InvalidExtraTextNumberException is swallowed, leaving the state described in
            // setTextNumber.
            setTextNumber((Number) evt.getNewValue());
        }
        catch (PLUFactory.InvalidExtraTextNumberException ex)
        {
            // an invalid extra text number is ignored
        }
    }
    else if (evt.getPropertyName().equals(Label.LABEL_FORMAT))
    {
        if (evt.getNewValue() instanceof LabelFormat)
        {
            // The quantity moves from the old format to the new one. Example: old quantity 3 means
            // the incoming format is set to 3, changing the object the sender passed. labelFormat
            // must be non-null here.
            int previousLblQuantity = labelFormat.getQuantity();
            labelFormat = (LabelFormat) evt.getNewValue();
            labelFormat.setQuantity(previousLblQuantity);
        }
    }
    else if (evt.getPropertyName().equals(Label.BOTTOM_LABEL_FORMAT))
    {
        if (evt.getNewValue() instanceof LabelFormat)
        {
            // The bottom format takes no quantity carry-over, unlike the top format.
            btmLabelFormat = (LabelFormat) evt.getNewValue();
        }
    }
    else if (evt.getPropertyName().equals(Label.NUMBER_OF_LABELS))
    {
        if (evt.getNewValue() instanceof Integer)
        {
            Integer number = (Integer) evt.getNewValue();
            // Sets the quantity on the current top format only; the bottom format's quantity is
            // not touched.
            labelFormat.setQuantity(number.intValue());
        }
    }
    else if (evt.getPropertyName().equals(SATELLITEGRAPHIC_NUMBER))
    {
        if (evt.getNewValue() instanceof Graphic)
        {
            satelliteGraphic = (Graphic) evt.getNewValue();
        }
    }

    else if (evt.getPropertyName().equals(DAYGLO_NUMBER))
    {
        if (evt.getNewValue() instanceof Graphic)
        {
            dayGloGraphic = (Graphic) evt.getNewValue();
        }
        // This call sits outside the instanceof check, so it runs for every DAYGLO_NUMBER event
        // when an indexer is configured, even if the value was not a Graphic.
        if (com.mt.genx.pdc.SetupFactory.getInstance().isIndexerConfigured())
        {
            com.mt.genx.pdc.SetupFactory.getInstance().getIndexer().setMode("Label:propertyChange:DAYGLO_NUMBER");
        }
    }

    else if (evt.getPropertyName().equals(LINKEDGRAPHIC_NUMBER))
    {
        if (evt.getNewValue() instanceof Graphic)
        {
            linkedGraphic = (Graphic) evt.getNewValue();
        }
    }

    else if (evt.getPropertyName().equals(GRADE))
    {
        if (evt.getNewValue() instanceof Grade)
        {
            grade = (Grade) evt.getNewValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_BARCODE))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            // Every inhibit branch below follows the same pattern: only a Boolean value is
            // applied, and any other value leaves the flag unchanged.
            inhibitBarcode = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_COUNT))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitCount = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_DESCRIPTION))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitDescription = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_EXTRATEXT))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitExtraText = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_GRADE))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitGrade = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_GROSSWEIGHT))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitGrossWeight = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_LINKGRAPHIC))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitLinkedGraphic = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_NETWEIGHT))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitNetWeight = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_NUTRIFACT))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitNutrifact = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_PACKDATE))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitPackDate = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_PACKTIME))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitPackTime = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_SATELLITEGRAPHIC))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitSatelliteGraphic = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_SELLBY))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitSellBy = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_STOREADDRESS))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitStoreAddress = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_STORELOGO))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitStoreLogo = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_TAREWEIGHT))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitTareWeight = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_TOTALPRICE))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitTotalPrice = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_UNITPRICE))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitUnitPrice = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
    else if (evt.getPropertyName().equals(INHIBIT_USEBY))
    {
        if (evt.getNewValue() instanceof Boolean)
        {
            inhibitUseBy = ((Boolean)(evt.getNewValue())).booleanValue();
        }
    }
}


public void cleanup()
{
    // Brings the top format's quantity back to a single label. Example: 5 becomes 1, while 1, 0 or
    // a negative value is left as is.
    if (labelFormat.getQuantity() > 1)
    {
        labelFormat.setQuantity(1);
    }
}


public void register(boolean register)
{
    // Logs every call with the register flag, whichever branch runs next.
    com.mt.genx.util.Logger.getInstance().log(50,
            40,
            "Label:register :" + register);
    // True adds this label for all 27 property names that propertyChange handles, and false
    // removes it from the same 27. Keep the add list, the remove list and the propertyChange
    // branches in step when adding a property, or events will be missed or left registered.
    if (register)
    {
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, DAYGLO_NUMBER);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, SATELLITEGRAPHIC_NUMBER);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, LINKEDGRAPHIC_NUMBER);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_EXTRATEXT_NUMBER);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, GRADE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, LABEL_FORMAT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, BOTTOM_LABEL_FORMAT);

        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_BARCODE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_COUNT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_DESCRIPTION);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_EXTRATEXT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_GRADE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_GROSSWEIGHT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_LINKGRAPHIC);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_NETWEIGHT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_NUTRIFACT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_PACKDATE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_PACKTIME);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_SATELLITEGRAPHIC);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_SELLBY);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_STOREADDRESS);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_STORELOGO);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_TAREWEIGHT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_TOTALPRICE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_UNITPRICE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, INHIBIT_USEBY);

        // NUMBER_OF_LABELS only adjusts the current top format, so it is registered after the
        // format listeners, as a separate concern.
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, NUMBER_OF_LABELS);

    }
    else
    {
        // Removal uses the same names as registration; a name missing here would leave the suite
        // holding this label and delivering events to it.
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, DAYGLO_NUMBER);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, SATELLITEGRAPHIC_NUMBER);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, LINKEDGRAPHIC_NUMBER);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_EXTRATEXT_NUMBER);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, GRADE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, LABEL_FORMAT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, BOTTOM_LABEL_FORMAT);

        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_BARCODE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_COUNT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_DESCRIPTION);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_EXTRATEXT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_GRADE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_GROSSWEIGHT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_LINKGRAPHIC);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_NETWEIGHT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_NUTRIFACT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_PACKDATE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_PACKTIME);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_SATELLITEGRAPHIC);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_SELLBY);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_STOREADDRESS);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_STORELOGO);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_TAREWEIGHT);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_TOTALPRICE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_UNITPRICE);
        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, INHIBIT_USEBY);

        com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, NUMBER_OF_LABELS);
    }
}

@Override
public Object clone()
{
    // Stays null only if super.clone throws, which Object.clone does not do here because Label
    // implements Cloneable.
    Label ClonedLabelObject = null;

        com.mt.genx.util.Logger.getInstance().log(50, 40, "Label:clone");
        try {
            // Object.clone copies fields shallowly, so the clone shares labelFormat,
            // btmLabelFormat, the graphics, grade and nutrifact with this label. A quantity change
            // on one is seen by both, and the clone is not registered for events until
            // register(true) is called on it.
            ClonedLabelObject = (Label) super.clone();
        } catch (CloneNotSupportedException ex) {
            com.mt.genx.util.Logger.getInstance().log(30, 40, ex.getMessage());
        }
    // Callers cast the returned Object back to Label.
    return ClonedLabelObject;
}

}
