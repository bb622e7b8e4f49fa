package com.mt.genx.pdc.labelpkg;

import com.mt.genx.labelprinter.InvalidLabelFormatException;
import com.mt.genx.labelprinter.LabelFormatNotFoundException;
import com.mt.genx.labelprinter.Stock;
import com.mt.genx.labelprinter.label.LabelBitmap;
import com.mt.genx.labelprinter.label.PrintableLabel;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.barcodepkg.Barcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.EANBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.ITFBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.UPCBarcode;
import com.mt.genx.pdc.labelpkg.labels.BarcodeField;
import com.mt.genx.pdc.labelpkg.labels.Field;
import com.mt.genx.pdc.labelpkg.labels.Graphics;
import com.mt.genx.pdc.labelpkg.labels.GraphicsImage;
import com.mt.genx.pdc.labelpkg.labels.LabelField;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.labels.LabelText;
import com.mt.genx.pdc.labelpkg.labels.Legend;
import com.mt.genx.pdc.labelpkg.labels.NutrifactPanel;
import com.mt.genx.pdc.labelpkg.labels.ProgrammableText;
import com.mt.genx.pdc.labelpkg.nutrifacts.FieldStatusItem;
import com.mt.genx.pdc.labelpkg.nutrifacts.NutritionFactsFactory;
import com.mt.genx.pdc.labelpkg.nutrifacts.StatusList;
import com.mt.genx.pdc.labelpkg.stock.DaygloLabelStock;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.labelpkg.stock.LabelStock;
import com.mt.genx.pdc.plupkg.ByCountPLU;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.pdc.plupkg.Label;
import com.mt.genx.pdc.plupkg.Nutrifact;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.StdPackPLU;
import com.mt.genx.pdc.security.UserManager;
import com.mt.genx.util.ComputationException;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.ScaleAppMath;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.math.BigInteger;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.BreakIterator;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This factory assists in creating printable labels for PLUs.  Internally PLUs
 * contain no format information.  This factory puts together PLU data with
 * the format information in a selected stock to create a printable label.
 * Once the label has been created it must be passed to printer objects in
 * order for printing to occur.
 */
public class LabelFactory
{
    /**
     * Read once when the class loads; GRAM, MGRAM, PCT, DEC_POINT and the Canadian serving-size
     * test in computeServingSizeString all depend on it, and reload() clears only the singleton,
     * so a later locale change does not reach these values.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    /**
     * Both bundles are resolved for that same class-load locale; exceptionMessages supplies the
     * text of every exception thrown here, labelMessages the words such as per-unit labels, piece
     * or pieces, varied, and the Chinese fallback font name.
     */
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    private static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);
    
	/**
	 * Font name that addLabelText switches a text field to when containCHN reports true for its
	 * data.
	 */
	private final static String DEFAULT_CN_FORMAT_FONT = labelMessages.getString("default_CN_format_font");
 
    /**
     * Shared instance built on first use by getInstance and dropped by reload(); it stays null
     * until then.
     */
    private static LabelFactory factory = null;
    /**
     * Gram suffix for nutrient values: in Canadian English and Canadian French it carries a
     * leading space, so a value of 12 prints as "12 g" there and as "12g" in every other locale.
     */
    public static final String GRAM = ((!currentLocale.equals(Locale.CANADA))&&
    								   (!currentLocale.equals(Locale.CANADA_FRENCH)))?"g":" g";
    /**
     * Milligram suffix chosen by the same Canadian rule; the linear nutrition text also uses it
     * for milligram items.
     */
    public static final String MGRAM = ((!currentLocale.equals(Locale.CANADA))&&
    									(!currentLocale.equals(Locale.CANADA_FRENCH)))?"mg":" mg";
    /**
     * Percent suffix for daily-value fields, chosen by the same Canadian rule, so 15 becomes "15
     * %" in Canada and "15%" elsewhere.
     */
    public static final String PCT = ((!currentLocale.equals(Locale.CANADA))&&
    		(!currentLocale.equals(Locale.CANADA_FRENCH)))?"%":" %";
    /**
     * Decimal separator handed to getNFDataCNV for every numeric nutrient field; only Canadian
     * French gets a comma.
     */
    public static final char DEC_POINT = (currentLocale.equals(Locale.CANADA_FRENCH))?',':'.';

      private boolean debug = false;
      /**
       * The two values theLanguage can take; addField sets primary for field 102 and alternate for
       * field 176 just before building the serving size text.
       */
      private static final boolean primary = true;
      private static final boolean alternate = false;
      /**
       * Kept between calls, so a serving size computed later, for example inside the linear
       * nutrition text of field 174, uses whichever language the last 102 or 176 field set.
       */
      private boolean theLanguage = primary;
      /**
       * Attribute map handed to AttributedString in addVariableExtraText; its FONT entry is
       * overwritten on each call, so it only holds the latest field's font.
       */
      private Hashtable attributemap = new Hashtable();
      /**
       * Scratch bitmaps that addVariableExtraText recreates on every call at the stock's size;
       * textBitmap's Graphics2D supplies the font metrics used to convert the field width.
       */
      LabelBitmap textBitmap = null;
      LabelBitmap graphicsBitmap = null;
      /**
       * Pixels per millimetre unit for the mmToPix conversions: a position of 100 maps to 80
       * pixels before any offset is added.
       */
      private final float MM_TO_PIX = .8f;
      final int TOP_OFFSET = 0;
      final int LARGE_HEAD_OFFSET = 56;
      final int SMALL_HEAD_OFFSET = 24;
      /**
       * Horizontal margin added by mmToPixX only; mmToPixY adds TOP_OFFSET and mmToPixDim adds
       * nothing.
       */
      private int LEFT_OFFSET = 30;
      /**
       * Longest label length accepted when the printer reports the name tested in getInstance.
       */
      public static int PARRALLEL_MAX_LBL_LENGTH = 2636;
      /**
       * Longest label length accepted for any other printer name.
       */
      public static int USB_MAX_LBL_LENGTH= 3148;
      /**
       * Label printer stock as last read by addVariableExtraText; it supplies the bitmap size
       * there.
       */
      Stock stock2printOn = null;
      /**
       * Limit checked when a size 8 stock label is sized in addData2Label; it is 0 until
       * getInstance has run, and with 0 every such label would be rejected.
       */
      public static int MAX_LBL_LENGTH = 0;


      /**
       * Property for port name.
       */
      public static final String PROPERTY_PRINTER1_COMPORT = "labelprinter.comport";
      public static final String PROPERTY_PRINTER2_COMPORT = "second.labelprinter.comport";
      public static final String PROPERTY_PRINTER3_COMPORT = "third.labelprinter.comport";

      public static final String PROPERTY_LABEL_FORMATS = "labelfactory.labelformats";
      public static final String PROPERTY_ALL_LABELFORMATS = "labelfactory.all.labelformats";

      public static final String PROPERTY_PRINTER1 = "labelprinter.1";
      public static final String PROPERTY_PRTINER2 = "labelprinter.2";
      public static final String PROPERTY_PRTINER3 = "labelprinter.3";

      //
      //Factory to create setup objects.
      //
      static public LabelFactory getInstance()
      {
          // The instance is created once and reused; reload() sets it back to null so the next
          // call rebuilds it and recomputes the length limit.
          if ( factory == null )
          {
              // SetupFactory decides which stocks the factory is constructed with.
              factory = SetupFactory.getInstance().createLabelFactory();
              System.out.println("Printer: " + SetupFactory.getInstance().getLabelPrinter().getPrinterName());
              // The printer name picks the label length limit: the named printer gets
              // PARRALLEL_MAX_LBL_LENGTH (2636), every other name USB_MAX_LBL_LENGTH (3148).
              if("UnicornPrinter".equals(SetupFactory.getInstance().getLabelPrinter().getPrinterName()))
            	  MAX_LBL_LENGTH = PARRALLEL_MAX_LBL_LENGTH;
              else
            	  MAX_LBL_LENGTH = USB_MAX_LBL_LENGTH;
          }
          return factory;
      }

    private final int USE_PLU_BARCODE_SETTINGS   = 0;
    private final int USE_SCALE_BARCODE_SETTINGS = 1;

    /**
     * Stock for printer 1; createNFLabelFor copies its nutrifact format.
     */
    protected ItemLabelStock    printer1LabelStock;
    /**
     * Stock whose dayglo format createLabelFor uses for printer 2.
     */
    protected DaygloLabelStock  printer2LabelStock;
    /**
     * Returned by getPromotionalLabelStock; stays null when the three-argument constructor is
     * used.
     */
    protected DaygloLabelStock  promotionLabelStock;
    /**
     * Stock for printer 3; set only by the six-argument constructor or its setter.
     */
    protected ItemLabelStock    printer3LabelStock;
    
    
    /**
     * All stocks available to printer 1, indexed by position; getCustomPrinter1LabelStocks keys
     * its result by these positions.
     */
    protected ItemLabelStock[] allLabelStocks;
    /**
     * All stocks for printer 3; null unless the six-argument constructor supplied them.
     */
    protected ItemLabelStock[] allBottomStocks;
    /**
     * Border size computed by field 174 as 52 plus 28 per text line and consumed by the next
     * Graphics field of a label whose PLU has a nutrifact, which then resets it to 0; it lives on
     * the instance, so it carries over between fields and between builds.
     */
    private int    linearBorderGraphicHeight;
    /**
     * Label length plus margin from the most recent size 8 stock build; createNutritionPanel reads
     * it right after building the panel format, so at that moment it holds the panel's own bottom.
     */
    private int    nutrifactBottom = 0;


    /**
     * @param printer1Stock  Label stock of printer 1
     * @param all  Array of all label stocks for printer 1
     * @param printer2Stock  Dayglo label stock of printer 2
     */
    public LabelFactory(ItemLabelStock printer1Stock, ItemLabelStock[] all, DaygloLabelStock printer2Stock)
    {
        // Promotion and printer 3 stocks stay null with this constructor.
        printer1LabelStock = printer1Stock;
        printer2LabelStock = printer2Stock;
        allLabelStocks = all;
    }

    public LabelFactory(ItemLabelStock printer1Stock, ItemLabelStock[] all, DaygloLabelStock printer2Stock, DaygloLabelStock promotionStock)
    {
        // Delegates the shared stocks, then adds the promotion stock.
        this(printer1Stock, all, printer2Stock);
        promotionLabelStock = promotionStock;
    }

    public LabelFactory(ItemLabelStock printer1Stock,  ItemLabelStock[] all, DaygloLabelStock printer2Stock, DaygloLabelStock promotionStock, ItemLabelStock printer3Stock, ItemLabelStock[] all3)
    {
    	// Printer 3 stock and its list are only set here; the other constructors leave them null.
    	this(printer1Stock, all, printer2Stock);
    	promotionLabelStock = promotionStock;
    	printer3LabelStock = printer3Stock;
    	allBottomStocks = all3;
    }
    
    
    public ItemLabelStock getPrinter1LabelStock()
    {
        return printer1LabelStock;
    }

    public void setPrinter1LabelStock(ItemLabelStock theLabelStock)
    {
        printer1LabelStock = theLabelStock;
    }

    public DaygloLabelStock getPrinter2LabelStock()
    {
        return printer2LabelStock;
    }

    public void setPrinter2LabelStock(DaygloLabelStock theLabelStock)
    {
        printer2LabelStock = theLabelStock;
    }
    
    public ItemLabelStock getPrinter3LabelStock()
    {
    	return printer3LabelStock;
    }
    
    public void setPrinter3LabelStock(ItemLabelStock theLabelStock) 
    {
    	printer3LabelStock = theLabelStock;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes the stocks
     * this factory uses; getAllPrinter1ItemLabelStocks returns the same array typed as item
     * stocks.
     */
    public LabelStock[] getAllPrinter1LabelStocks()
    {
        return allLabelStocks;
    }

    public ItemLabelStock[] getAllPrinter1ItemLabelStocks() {
        return allLabelStocks;
    }
    
    public LabelStock[] getAllPrinter3LabelStocks()
    {
    	// Null unless the six-argument constructor was used.
    	return allBottomStocks;
    }
    
    /**
     * get custom label stocks
     * @return map of stock index to custom label stock
     */
    public Map getCustomPrinter1LabelStocks()
    {
        // Collects the stocks counted as custom, those with a size id above 10 other than 99,
        // keyed by their array position.
        LabelStock[] temp = allLabelStocks;
        Map result = new HashMap(100);
        // Example: size ids 4, 12, 99, 15 give a map with keys 1 and 3.
        for ( int i = 0; i < temp.length; ++i )
            if ( (temp[i].getSizeId() > 10) && (temp[i].getSizeId() != 99) ) 
                result.put(new Integer(i), temp[i]);
        // Keys are Integer positions; an empty map means no stock passed the size test.
        return result;
    }

    public DaygloLabelStock getPromotionalLabelStock() {
        return promotionLabelStock;
    }

    /**
     * Creates a printable label for this plu.  This method determines
     * the current label format for the destination printer.  Once the
     * label format is determined this method invokes the method to add data
     * into the label.
     * @param thePLU  The PLU for which the label must be created.
     * @param destinationPrinter  The printer the label is made for.
     * @return A printable label with data populated in label format
     * @exception LabelFormatNotFoundException  The label could not be found.
     * @exception InvalidLabelFormatException  Invalid format or could not match
     *  data with format.
     */
    public PrintableLabel createLabelFor(PLU thePLU, int destinationPrinter)
        throws LabelFormatNotFoundException, InvalidLabelFormatException
    {
        // Format is picked by printer number: 1 uses the PLU label's format, 3 the bottom label's
        // format, and 2 the dayglo stock's format only when that printer is supported and
        // configured.
        LabelFormat theCurrentLabelFormat = null;

        if(destinationPrinter == 1) {
            theCurrentLabelFormat = thePLU.getTheLabel().getLabelFormat();

            if(debug) {
            	Iterator LFIterator = null;

            	LFIterator = theCurrentLabelFormat.getFields().iterator();
            	while(LFIterator.hasNext()){
            	}

            }
        }
        else if(destinationPrinter == 3 ) {
          // Printer 3 reads its format from the PLU's bottom label, not from printer3LabelStock.
          theCurrentLabelFormat = thePLU.getTheBottomLabel().getBtmLabelFormat();

          if(debug) {
              Iterator LFIterator = null;

              LFIterator = theCurrentLabelFormat.getFields().iterator();
              while(LFIterator.hasNext()) {
              }
          }
        }
        else if(destinationPrinter == 2 && SetupFactory.getInstance().isDaygloPrinterSupported()&& SetupFactory.getInstance().getDaygloPrinter().isConfigured())
        {
            // Printer 2 takes its format from the factory's stock, so every PLU printed there
            // starts from the same format.
            theCurrentLabelFormat = this.getPrinter2LabelStock().getDaygloFormat();
        }
        else
        {
            // Any other number, or printer 2 when unsupported or unconfigured, ends here; with
            // dayglo support the message tells which printers are configured, otherwise a short
            // not-supported message is used.
            if(SetupFactory.getInstance().isDaygloPrinterSupported())
                throw new IllegalArgumentException( exceptionMessages.getString( "except_LabelFactory_youAskedFor")+destinationPrinter+
                                                exceptionMessages.getString( "except_LabelFactory_onlyPrinters")+
                                                exceptionMessages.getString( "except_LabelFactory_printerOne")+(SetupFactory.getInstance().getLabelPrinter().isConfigured()?
                                                                                                     "":" not ")+
                                                exceptionMessages.getString( "except_LabelFactory_printerTwo")+(SetupFactory.getInstance().getDaygloPrinter().isConfigured()?
                                                                                                     "":" not ")+
                                                exceptionMessages.getString( "except_LabelFactory_configured"));
            else throw new IllegalArgumentException( exceptionMessages.getString( "except_LabelFactory_labelFormatNotSupported"));

        }

        // The chosen format may still be null; the three-argument overload rechecks the printer
        // and turns a null format into LabelFormatNotFoundException.
        return createLabelFor(thePLU, theCurrentLabelFormat, destinationPrinter);
    }

    public PrintableLabel createLabelFor(PLU thePLU, LabelFormat theCurrentLabelFormat, int destinationPrinter)
        throws LabelFormatNotFoundException, InvalidLabelFormatException
    {
        // Same printer rule as the two-argument overload, checked again because callers may hand
        // in their own format: 1 and 3 always pass, 2 passes only when supported and configured.
        if((destinationPrinter != 1) && (destinationPrinter != 3) && ((destinationPrinter != 2)
                || !SetupFactory.getInstance().isDaygloPrinterSupported()
                || !SetupFactory.getInstance().getDaygloPrinter().isConfigured())) {

            //Throw an exception if someone wants to use a printer that isn't supported or configured on this system:
            if(SetupFactory.getInstance().isDaygloPrinterSupported())
                throw new IllegalArgumentException( exceptionMessages.getString( "except_LabelFactory_youAskedForPrinter")+destinationPrinter+
                                                exceptionMessages.getString( "except_LabelFactory_oneTwoSupported")+
                                                exceptionMessages.getString( "except_LabelFactory_printerOneIs")+(SetupFactory.getInstance().getLabelPrinter().isConfigured()?
                                                                                                      "":" not ")+
                                                exceptionMessages.getString( "except_LabelFactory_configuredPrinterTwo")+(SetupFactory.getInstance().getDaygloPrinter().isConfigured()?
                                                                                                      "":" not ")+
                                                exceptionMessages.getString( "except_LabelFactory_configured."));
            else  throw new IllegalArgumentException( exceptionMessages.getString( "except_LabelFactory_PrinterNotSupported"));
        }
        // The format is copied before filling so the stock's own format keeps its template values
        // for the next label; the filled copy is what gets returned.
        if (theCurrentLabelFormat != null)
        {
            //Create the label from thePLU data and theCurrentLabelFormat
            LabelFormat copiedFormat = theCurrentLabelFormat.copy();
            // Filling may also change the printer stock's label length and the PLU's merchandising
            // data.
            addData2Label(thePLU, copiedFormat, destinationPrinter);
            return copiedFormat;
        }
        else
        {
            throw new LabelFormatNotFoundException(exceptionMessages.getString( "except_LabelFactory_labelFormatNotFound"));
        }
    }

    public PrintableLabel createLabelFor(String promotionalText, LabelFormat theCurrentLabelFormat)
        throws LabelFormatNotFoundException
    {
        // No printer check here; promotional labels are built on whatever format the caller gives.
        if (theCurrentLabelFormat != null)
        {
            //Create the label from the promotional text and theCurrentLabelFormat
            LabelFormat copiedFormat = theCurrentLabelFormat.copy();
            // Filled with the promotional text instead of PLU data.
            addData2Label(promotionalText, copiedFormat);
            return copiedFormat;
        }
        else
        {
            throw new LabelFormatNotFoundException(exceptionMessages.getString( "except_LabelFactory_labelFormatNotFound"));
        }
    }

    public PrintableLabel createNFLabelFor(PLU thePLU, int destinationPrinter)
        throws LabelFormatNotFoundException, InvalidLabelFormatException
    {
        //Create the label from thePLU data and the nutrifact label format
        LabelFormat NFLabelFormat = printer1LabelStock.getNutrifactLabelFormat();
        if(NFLabelFormat!= null)
        {
            // Copied for the same reason as in createLabelFor: the stock's format must stay
            // unfilled.
            NFLabelFormat = NFLabelFormat.copy();
            addData2Label(thePLU, NFLabelFormat, destinationPrinter);
            return NFLabelFormat;
        }
        else
        {
            throw new LabelFormatNotFoundException(exceptionMessages.getString( "except_LabelFactory_labelFormatNotFound"));
        }
    }

    /**
     * Fills a promotional label. Unlike the PLU version, field types it does not handle are left
     * as they are instead of raising InvalidLabelFormatException.
     */
    private void addData2Label(String promotionText, LabelFormat theLabelFormat)
        throws LabelFormatNotFoundException
    {
        Iterator labelFieldsIterator = null;

        //Loop on field objects
        labelFieldsIterator = theLabelFormat.getFields().iterator();

        while ( labelFieldsIterator.hasNext() )
        {
            Object theLabelField = labelFieldsIterator.next();
            String data    = "";

            // Barcodes are hidden first, since there is no PLU to encode; the following branches
            // form a separate if chain and are still tested for the same object.
            if(theLabelField instanceof BarcodeField)
                ((LabelField)theLabelField).setVisible(false); //turn off barcode on promotional labels

            if ( theLabelField instanceof Field )
            {
                // addField(String, Field) fills only store address, date, time, units, currency,
                // department and promotional text fields and hides the rest.
                Field field = (Field)theLabelField;
                //Get the data and put it back into theLabelFormat
                this.addField(promotionText, field);

            }
            else if ( theLabelField instanceof Legend )
            {
                this.addLegend( (Legend)theLabelField );// Add the legend data

            }
            else if ( theLabelField instanceof ProgrammableText )
            {
                ProgrammableText theProgrammableText = (ProgrammableText)theLabelField;

                // Programmable text is shown exactly as stored in the format.
                this.addLabelText( theProgrammableText, theProgrammableText.getProgrammableText() );
            }
            else if ( theLabelField instanceof GraphicsImage )
            {
                // The overload without a PLU supports only the store logo, safe handling and
                // format-named graphics.
                addGraphicsImage((GraphicsImage)theLabelField); //Add the graphics data
            }
        }
    }

    /**
     * Fills every field of the copied format from the PLU in one pass, then applies the
     * adjustments that need the whole label: shifting fields below a variable-size extra text
     * field, inserting the nutrition panel, and on size 8 stock recomputing the label length.
     * createNutritionPanel calls this method again on the panel's own format, so the size 8 length
     * logic runs twice for nutrition labels, first for the panel and then for the full label.
     */
    private void addData2Label(PLU thePLU, LabelFormat theLabelFormat, int destinationPrinter)
        throws LabelFormatNotFoundException, InvalidLabelFormatException
    {
        boolean containsNutrifact = false;
        LabelField theNutrifactLabelField = null;
        boolean thisFormatHasAVariableSizeField = false;
        LabelText variableSizeField = null;
        boolean inhibitFlag = false;
        
        //Loop on field objects
        Iterator labelFieldsIterator = null;
        labelFieldsIterator = theLabelFormat.getFields().iterator();
        // The order of the instanceof tests decides which branch an object takes when it matches
        // more than one type; an object matching none of them aborts the build with
        // InvalidLabelFormatException naming its class.
        while ( labelFieldsIterator.hasNext() )
        {
            Object theLabelField = labelFieldsIterator.next();
            String data    = "";

            if ( theLabelField instanceof BarcodeField ) {             
                //Get the data and put it back into theLabelFormat
                this.addBarcode(thePLU, (BarcodeField)theLabelField);
            }
            else if (theLabelField instanceof NutrifactPanel ) {
                // The panel is only remembered here and built after the loop; with no nutrifact on
                // the PLU the panel field is left untouched, and with several panel fields the
                // last one wins.
                if (thePLU.getTheLabel().getNutrifact() != null) {
                    theNutrifactLabelField = (NutrifactPanel)theLabelField;
                    containsNutrifact = true;
                }
            }
            else if ( theLabelField instanceof Field )
            {
                Field field = (Field)theLabelField;
                addField(thePLU, field); //Add the field data
                // Field number 21 is the variable-size extra text field; addField has just set its
                // height to its line count, or to 0 when extra text is inhibited, which later
                // makes the shift zero.
                if(field.getFieldNumber()==21) {
                    thisFormatHasAVariableSizeField = true;
                    variableSizeField = field;

                }
            }
            else if ( theLabelField instanceof Legend )
            {
                this.addLegend( (Legend)theLabelField );// Add the legend data
            }
            else if ( theLabelField instanceof ProgrammableText )
            {
                ProgrammableText theProgrammableText = (ProgrammableText)theLabelField;

                this.addLabelText( theProgrammableText, theProgrammableText.getProgrammableText() );
            }
            else if ( theLabelField instanceof Graphics) {
                // Graphics fields are resized only for nutrifact PLUs and only after field 174 has
                // stored a border size; template 2 takes it as height, template 3 as width, and
                // other templates leave the field as it is.
                if(thePLU.getTheLabel().getNutrifact() != null) {
                    if(linearBorderGraphicHeight >0) {
                        if(thePLU.getTheLabel().getNutrifact().getTemplateValue() ==2) {
                            LabelField theLF = (LabelField)theLabelField;
                            theLF.setHeight(linearBorderGraphicHeight);
                        }
                        if(thePLU.getTheLabel().getNutrifact().getTemplateValue() ==3) {
                            if(linearBorderGraphicHeight >0) {
                                LabelField theLF = (LabelField)theLabelField;
                                theLF.setWidth(linearBorderGraphicHeight);
                            }
                        }
                       // Reset so that only the first Graphics field after field 174 takes the
                       // border size.
                       linearBorderGraphicHeight = 0;
                    }

                }
            }// add graphics field
            else if ( theLabelField instanceof GraphicsImage )
            {
                // The printer number lets field 0 choose between the linked and the dayglo
                // graphic.
                addGraphicsImage((GraphicsImage)theLabelField, thePLU, destinationPrinter);
            } else throw new InvalidLabelFormatException(exceptionMessages.getString( "except_LabelFactory_invalidField")+theLabelField.getClass().getName()+")");

        }

        //Done after the loop, because the variable size field is only filled in there.
        if(thisFormatHasAVariableSizeField) {
        	// The shift is computed after the loop because the field's wrapped text and line count
        	// are only known once addField has run.
        	int xtvTopPosition = 0;
        	float xtvTopPosition_ft=0;
        	float xtvBottomPosition_ft=0;
        	int xtvBottomPosition = 0;
            // Direction 0 is measured from the rendered text height; any other direction uses the
            // field's width as the span above its top.
            if(variableSizeField.getDirection()==0){
            	
                //Measure the variable-length section
                xtvTopPosition_ft  = (float)(variableSizeField.getTopPosition());

            	// The field's own text is used as the sample for measuring line height.
            	String variableSizeFieldString = new String(variableSizeField.getData());
            	String samplevariableSizeFieldString = null;
            	if(variableSizeFieldString!=null){
                    samplevariableSizeFieldString = variableSizeFieldString.substring(0,variableSizeFieldString.length());
            	}else{
            		samplevariableSizeFieldString = "WWWW";
            	} 
            	
                // Line height comes from a bold font of the field's name and size in an identity
                // render context, divided by 0.8 and plus 2. Example: a line height of 16 gives
                // 22; with 3 lines (the field height) and a top of 200 the insert bottom is 266,
                // so fields below 200 move down 66.
                Font ft = new Font(variableSizeField.getFontName(),Font.BOLD,variableSizeField.getFontSize());
                LineMetrics lm = ft.getLineMetrics(samplevariableSizeFieldString, new FontRenderContext(new AffineTransform(),false,false));
                Float textHeight = new Float(lm.getHeight()/.8f);
                float dansTextHeightAdjust = 2.0f;
                textHeight = textHeight+dansTextHeightAdjust;
                int newLineAdjustment = 0;
                Float variableSizeField_ft = new Float(variableSizeField.getHeight());
                float tmpbtmpos = textHeight.floatValue()*variableSizeField_ft.floatValue();
                float tmptoppos = (float)(variableSizeField.getTopPosition());
                // Top and bottom go to insertVariableSizedField, which moves only fields whose top
                // is strictly greater than the insert top; the variable field itself has exactly
                // that top and stays put.
                xtvBottomPosition_ft  = tmpbtmpos+tmptoppos;
                
                theLabelFormat = insertVariableSizedField(theLabelFormat,
                        xtvTopPosition_ft,
                        xtvBottomPosition_ft);
            	
            }else{
                // Example: top 300 and width 80 give an insert span from 220 to 300, so fields
                // with a top above 220 move down by 80.
                xtvTopPosition  =  (variableSizeField.getTopPosition()-variableSizeField.getWidth());
                xtvBottomPosition =  (variableSizeField.getTopPosition());
                 
                theLabelFormat = insertVariableSizedField(theLabelFormat,
                        xtvTopPosition,
                        xtvBottomPosition);
            }

        }

        // The panel is built after the variable-size shift, so its own shift on size 8 stock sees
        // the already moved fields; the NutritionFactsFactory settings are cleared afterwards so
        // the next label starts from fresh settings.
        if(containsNutrifact) {
            createNutritionPanel(theLabelFormat, theNutrifactLabelField, thePLU);
            NutritionFactsFactory.getInstance().clearNutrifactSettings();
            containsNutrifact = false;
        }

        // Length is taken from the label printer's current stock, not from the stock the format
        // came from, and the new length is written back into that stock object.
        Stock theStock = SetupFactory.getInstance().getLabelPrinter().getStock();

        //Once the label is built, find the bottom boundary of the label
        //and adjust the label length as necessary.
        //Need to check if we can print that specific label size.
        if(theStock.getSizeId()==8) {

            // Only size 8 stock gets a computed length: each field's lowest point is found and the
            // largest becomes the label length.
            Iterator bottomIterator = null;
            bottomIterator = theLabelFormat.getFields().iterator();
            int currentFormatLength = 0;

            while(bottomIterator.hasNext()) {
                Object theField = bottomIterator.next();
                int thisBottom = 0;

                // Barcodes printed in direction 0 end at top plus height; in any other direction
                // only the top counts.
                if( theField instanceof BarcodeField)
                {
                	LabelText theLabelText = (LabelText)theField;
                	if(theLabelText.getDirection()==0){
                		Float barcodeTop = new Float(theLabelText.getTopPosition());
                        Float barcodeHeight = new Float(theLabelText.getHeight());

                        Float tmp = barcodeTop.floatValue() + barcodeHeight.floatValue();
                        thisBottom = theLabelText.getTopPosition() + theLabelText.getHeight();
                	}else{
                		thisBottom = theLabelText.getTopPosition();
                	}

                }
                else if( theField instanceof LabelText) {
                    // Text in direction 0 ends at its top plus the font height the printer reports
                    // for the field's height and font; other directions count only the top.
                    LabelText theLabelText = (LabelText)theField;
                	if(theLabelText.getDirection()==0){
                		thisBottom = theLabelText.getTopPosition() +
                                     SetupFactory.getInstance().getLabelPrinter().getFontHeight(theLabelText.getHeight(), theLabelText.getFont());
                	}else{
                		thisBottom = theLabelText.getTopPosition();
                	}

                }else{
                    // Every other field is treated as a box ending at top plus height.
                    LabelField otherField = (LabelField)theField;
                    thisBottom = otherField.getTopPosition() + otherField.getHeight();

                }
                if ( thisBottom > currentFormatLength) {
                    currentFormatLength = thisBottom;
                }
            }


            // 60 units are added below the lowest field. Example: a lowest bottom of 2600 gives
            // 2660, which is rejected with the 2636 limit and accepted with 3148.
            if(currentFormatLength+60 > LabelFactory.MAX_LBL_LENGTH){
                throw new InvalidLabelFormatException(exceptionMessages.getString( "except_LabelFactory_labelFormatNotSupported")+" Label Length: "+ (currentFormatLength+60) + " Out of range."+")");
            }
            // The new length is stored on the printer's stock and remembered in nutrifactBottom
            // for createNutritionPanel.
            theStock.setLabelLength(currentFormatLength+60);
            this.nutrifactBottom = currentFormatLength+60;
            }//endif
    }     //end addData2Label




  /**
   * Builds the nutrition panel as its own format with NutritionFactsFactory, fills it through
   * addData2Label, makes room for it on size 8 stock, then appends its fields to the label. It
   * must run after the label's own fields are filled, since it shifts them.
   */
  private void createNutritionPanel(LabelFormat currentFormat, LabelField theNFLabelField, PLU thePLU)
      throws LabelFormatNotFoundException, InvalidLabelFormatException
   {
       LabelFormat theNutritionPanelFormat = null;
       // The template stored in the PLU's nutrifact selects the panel layout unless the Canadian
       // check below overrides it.
       int templateType = thePLU.getTheLabel().getNutrifact().getTemplateValue();
       Locale currentLocale = CurrentLocale.getInstance().getLocale();
       // The primary locale is tested, not the current one, so a Canadian primary locale forces
       // template 4 even while another language is active.
       Locale primaryLocale = CurrentLocale.getInstance().getPrimaryLocale();

       //set template type to Canadian default template (type 4) for Canadian locales regardless of what's in the portable
       if (primaryLocale.equals(Locale.CANADA) || primaryLocale.equals(Locale.CANADA_FRENCH))
       {
           templateType = 4;
       }
       // Template 1 is built from the panel field alone; the other templates also receive the
       // PLU's nutrifact.
       switch(templateType) {
           case 0:
               theNutritionPanelFormat = NutritionFactsFactory.getInstance().createVerticalNutritionPanelFormat(thePLU.getTheLabel().getNutrifact(),theNFLabelField);
               break;
           case 1:
               theNutritionPanelFormat = NutritionFactsFactory.getInstance().createTabularNutritionPanelFormat(theNFLabelField);
               break;
           case 2:
               theNutritionPanelFormat = NutritionFactsFactory.getInstance().createLinearPortraitFormat(thePLU.getTheLabel().getNutrifact(),theNFLabelField);
               break;
           case 3:
               theNutritionPanelFormat = NutritionFactsFactory.getInstance().createLinearLandscapeFormat(thePLU.getTheLabel().getNutrifact(),theNFLabelField);
               break;
           case 4:
               theNutritionPanelFormat = NutritionFactsFactory.getInstance().createCanadianFormat(thePLU.getTheLabel().getNutrifact(),theNFLabelField);
               break;
           default:
       }

       // Filled as for printer 1 whatever printer the label is for. On size 8 stock this recursive
       // call also sets nutrifactBottom to the panel's lowest point plus 60, which the shift below
       // relies on.
       addData2Label(thePLU, theNutritionPanelFormat, 1);

       //In order to fit a variable sized nutrition panel, we must push all of the fields to the
       //bottom of the current format down by the size of the NF panel
       int nutrifactTop = theNFLabelField.getTopPosition();
       Stock thisStock = SetupFactory.getInstance().getLabelPrinter().getStock();
       if(thisStock.getSizeId()==8)
           currentFormat = insertVariableSizedField(currentFormat, nutrifactTop, nutrifactBottom) ;


       //Insert the nutrition panel data at the position of NFLabelField
       Iterator i = theNutritionPanelFormat.getFields().iterator();
       Object theNFField;

       // Panel fields go to the end of the label's field list in the panel's order; afterwards the
       // format name gets the nutrifact number appended, as in "Name, NF number 12".
       while(i.hasNext()) {
           theNFField = i.next();
           currentFormat.getFields().add( theNFField);
       }

       //Nutrition panel stuff complete.  Append the nutrifact number to the
       //name of this label format
       currentFormat.setName(currentFormat.getName() + ", NF number " +
                             thePLU.getTheLabel().getNutrifact().getNFData("nutrifact_no"));

   }

  /**
   * Moves every field whose top is greater than insertTop down by insertBottom minus insertTop and
   * returns the same format object. Barcode fields land 40 units higher than the others. Example:
   * insertTop 100, insertBottom 160: a text field at 150 moves to 210, a barcode at 150 to 170,
   * and a field at exactly 100 stays. Each new top is rounded, so fractional spans from measured
   * text become whole units.
   */
  private LabelFormat insertVariableSizedField( LabelFormat theFormat, float insertTop, float insertBottom) {

    Iterator theIterator = null;
    theIterator = theFormat.getFields().iterator();
    float varEtLength = insertBottom - insertTop;

       while(theIterator.hasNext()) {
          LabelField theField = (LabelField)theIterator.next();
          float fieldTop = theField.getTopPosition();
          float fieldBottom = theField.getHeight();
          float fieldLength = fieldTop-fieldBottom;

          if(fieldTop > insertTop) {
             //If the top position of this field is below the insertion line,
             //add the extra text measure to this field
             fieldTop += varEtLength;
             if( theField instanceof BarcodeField) {
                  theField.setTopPosition(Math.round(fieldTop - 40.0f));
             }
             else {
                  theField.setTopPosition(Math.round(fieldTop));
             }
          }
       }
       return theFormat;
  }




  //
  // Process the Labelfield object and add the data to it before putting
  // it on the label.
  //
  private void addGraphicsImage(GraphicsImage theGraphicsImage)
  {
    byte[] theImage = null;
    String theImageName = null;
    try{
      switch ( theGraphicsImage.getFieldNumber() )
      {
        // Store logo
        case 1:
        {
            Graphic theStoreLogo = SetupFactory.getInstance().getUnitSetup().getStoreLogo();
            if ( theStoreLogo != null )
            {
              theImage = theStoreLogo.getImageData();
              theImageName = theStoreLogo.toString();
            }
            break;
        }
          case 3:   //safe handling graphic
          {
              Graphic theSafeHandlingGraphic = SetupFactory.getInstance().getUnitSetup().getSafeHandlingGraphic();
              if ( theSafeHandlingGraphic != null )
              {
                theImage = theSafeHandlingGraphic.getImageData();
                theImageName = theSafeHandlingGraphic.toString();
              }
              break;
          }
          case 4: //LF specified graphic
          {
            theImageName = theGraphicsImage.getLFGraphicName();
            break;
          }
      }
   // Format-named graphics only get their name set and are shown even when no name is configured;
   // no image bytes are attached here.
   if(theGraphicsImage.getFieldNumber()==4){
       theGraphicsImage.setName(theImageName);
       theGraphicsImage.setVisible(true);

   }else{
     // Other graphics need both image bytes and a name before the image is attached.
     if(  (theImage != null) && (theImageName != null) )
     {
        // Reset the image name and change to visible for all graphics
        theGraphicsImage.setData( theImage );
        theGraphicsImage.setName( theImageName );
        theGraphicsImage.setVisible(true);
     }
     else
     {
        //Turn the visible flag off in this graphic.  If there is no data we don't
        //want to print this container.
        theGraphicsImage.setVisible(false);
     }
    }
        //Note the caught exception is an ignored exception.  if this image field does not
    //contain any data, don't loose sleep over it....
  }catch(Graphic.NoGraphicAvailableException ex) {
    // A graphic whose data is unavailable only hides this field; the rest of the label is still
    // built.
    theGraphicsImage.setVisible(false);
  }
  }

  //
  // Process the Labelfield object and add the data to it before putting
  // it on the label.
  //
  private void addGraphicsImage(GraphicsImage theGraphicsImage, PLU thePLU, int destinationPrinter)
  {
    byte[] theImage = null;
    String theImageName = null;
    try{

      switch ( theGraphicsImage.getFieldNumber() )
      {
        case 0 :  // linked graphic
        {
          //Look for a linked graphic
          if (thePLU.getTheLabel().getInhibitLinkedGraphic() == false)
          {
            Graphic theLinkedGraphic=null;
            if(destinationPrinter == 1)
                theLinkedGraphic= thePLU.getTheLabel().getLinkedGraphic();
            else if (destinationPrinter == 2)
                theLinkedGraphic= thePLU.getTheLabel().getDaygloGraphic();
            if ( theLinkedGraphic != null ) {
              theImage = theLinkedGraphic.getImageData();
              theImageName = theLinkedGraphic.toString();
            }
          }
          break;
        }
        case 1:   //store logo
        {
          // The store logo honours the label's inhibit flag here, unlike in the promotional
          // variant.
          if (thePLU.getTheLabel().getInhibitStoreLogo() == false)
          {
            Graphic theStoreLogo = SetupFactory.getInstance().getUnitSetup().getStoreLogo();
            if ( theStoreLogo != null )
            {
              theImage = theStoreLogo.getImageData();
              theImageName = theStoreLogo.toString();
            }
          }
          break;
        }
        case 2:   //satellite graphic
        {
          if (thePLU.getTheLabel().getInhibitSatelliteGraphic() == false) {
            Graphic theSatelliteGraphic = thePLU.getTheLabel().getSatelliteGraphic();
            if ( theSatelliteGraphic != null )
                {
              theImage = theSatelliteGraphic.getImageData();
              theImageName = theSatelliteGraphic.toString();
            }
          }
          break;
        }
        // The safe handling graphic has no inhibit flag and is shown whenever the unit setup has
        // one.
        case 3:   //safe handling graphic
        {
            Graphic theSafeHandlingGraphic = SetupFactory.getInstance().getUnitSetup().getSafeHandlingGraphic();
            if ( theSafeHandlingGraphic != null )
            {
              theImage = theSafeHandlingGraphic.getImageData();
              theImageName = theSafeHandlingGraphic.toString();
            }
            break;
        }
        case 4: //LF specified graphic
        {
          theImageName = theGraphicsImage.getLFGraphicName();
          break;
        }
        case 5:  // Tracked Graphic
        {
            // With merchandising enabled, a tracked graphic stores its number and name on the PLU;
            // with no graphic, or merchandising off, the PLU gets 0 and an empty name, so its
            // merchandising data is overwritten on every label with this field.
            if(SetupFactory.getInstance().isMerchandisingEnabled(1))
          {
            Graphic theTrackedGraphic = thePLU.getTheLabel().getTrackedGraphic();
            if ( theTrackedGraphic != null )
                    {
              theImage = theTrackedGraphic.getImageData();
              theImageName = theTrackedGraphic.toString();
              thePLU.setMerchandisingData(theTrackedGraphic.getNumber(), theImageName);
            }
            else
            {
                 thePLU.setMerchandisingData(0, new String(""));
            }
          }
          else //not for us
          {
             thePLU.setMerchandisingData(0, new String(""));
          }
          break;
        }
        case 6:  // NonTracked Graphic
        {
            // The non-tracked graphic follows the same merchandising switch but records nothing on
            // the PLU.
            if(SetupFactory.getInstance().isMerchandisingEnabled(1)) {
                Graphic theNonTrackedGraphic = thePLU.getTheLabel().getNonTrackedGraphic();
                if ( theNonTrackedGraphic != null ) {
                  theImage = theNonTrackedGraphic.getImageData();
                  theImageName = theNonTrackedGraphic.toString();
                }
            }
          break;
        }
      }
   if(theGraphicsImage.getFieldNumber()==4){
       theGraphicsImage.setName(theImageName);
       theGraphicsImage.setVisible(true);

   }else{
     if(  (theImage != null) && (theImageName != null) )
     {
        // Reset the image name and change to visible for all graphics
        theGraphicsImage.setData( theImage );
        theGraphicsImage.setName( theImageName );
        theGraphicsImage.setVisible(true);
     }
     else
     {
        //Turn the visible flag off in this graphic.  If there is no data we don't
        //want to print this container.
        theGraphicsImage.setVisible(false);
     }
    }
        //Note the caught exception is an ignored exception.  if this image field does not
    //contain any data, don't loose sleep over it....
  }catch(Graphic.NoGraphicAvailableException ex) {
    theGraphicsImage.setVisible(false);
  }
  }


  //
  // Process the Legend object and add the data to it before putting
  // it on the label.
  //
   private void addLegend( Legend theLegend )
   {
      switch ( theLegend.getFieldNumber() )
      {
        case 0:
        case 1:
          {
              addLabelText( theLegend, Label.LEGEND_NETWT );
              break;
          }
        case 2:
        case 3:
          {
              addLabelText( theLegend, Label.LEGEND_GROSSWT );
              break;
          }
        case 4:
        case 5:
          {
              addLabelText( theLegend, Label.LEGEND_TAREWT );
              break;
          }
        case 6: { addLabelText( theLegend, Label.LEGEND_UNITPRICE );    break; }
        case 7: { addLabelText( theLegend, Label.LEGEND_TOTALPRICE );    break; }
        case 10: { addLabelText( theLegend, Label.LEGEND_PACKDATE );    break; }
        case 12: { addLabelText( theLegend, Label.LEGEND_SELLBYDATE );    break; }
        case 13: { addLabelText( theLegend, Label.LEGEND_SELLBYDAYS );    break; }
        case 14: { addLabelText( theLegend, Label.LEGEND_USEBYDATE );    break; }
        case 15: { addLabelText( theLegend, Label.LEGEND_USEBYDAYS );    break; }

        case 23: { addLabelText( theLegend, Label.LEGEND_DATE );    break; }
        case 24: { addLabelText( theLegend, Label.LEGEND_TIME );    break; }
          case 30: { addLabelText( theLegend, Label.LEGEND_FS_MEMBER_TOTALPRICE );    break; }
          case 31: { addLabelText( theLegend, Label.LEGEND_FS_SAVING );    break; }
          case 32: { addLabelText( theLegend, Label.LEGEND_FS_MEMBER_UNITPRICE );    break; }
          case 33: { addLabelText( theLegend, Label.LEGEND_FS_MEMBER_UNITPRICE_WT );    break; }
          case 34: { addLabelText( theLegend, Label.LEGEND_UNITPRICE_WT );    break; }
          case 35: { addLabelText( theLegend, Label.LEGEND_PLUNO );    break; }
          case 36: { addLabelText( theLegend, Label.LEGEND_ITEMNO );    break; }
          case 66: { addLabelText( theLegend, Label.LEGEND_PORTIONS );    break; }
          case 67: { addLabelText( theLegend, Label.LEGEND_AVEPORTIONPRICE );    break; }
          case 68: { addLabelText( theLegend, Label.LEGEND_AVEPORTIONWGT );    break; }
          case 69: { addLabelText( theLegend, Label.LEGEND_FSSAVEPORTIONPRICE );    break; }

        case 100: { addExtraText( theLegend, Label.LEGEND_NF_TITLE );    break; }
        case 101: { addLabelText( theLegend, Label.LEGEND_NF_LSERVSZ );    break; }
        case 102: { addLabelText( theLegend, Label.LEGEND_NF_SERVSZ );    break; }
        case 103: { addLabelText( theLegend, Label.LEGEND_NF_LSERVPC );    break; }
        case 104: { addLabelText( theLegend, Label.LEGEND_NF_SERVPC );   break; }
        case 105: { addLabelText( theLegend, Label.LEGEND_NF_LAMTPS );   break; }
        case 106: { addLabelText( theLegend, Label.LEGEND_NF_AMTPS );   break; }
        case 107: { addLabelText( theLegend, Label.LEGEND_NF_CAL );   break; }
        case 108: { addLabelText( theLegend, Label.LEGEND_NF_CALFAT );    break; }
        case 109: { addLabelText( theLegend, Label.LEGEND_NF_SCALFAT );    break; }
        case 110: { addLabelText( theLegend, Label.LEGEND_NF_CALSAT );    break; }
        case 112: { addLabelText( theLegend, Label.LEGEND_NF_LDV );   break; }
        case 113: { addLabelText( theLegend, Label.LEGEND_NF_DV );   break; }
        case 114: { addLabelText( theLegend, Label.LEGEND_NF_TOTFAT );   break; }
        case 116: { addLabelText( theLegend, Label.LEGEND_NF_LSATFAT );   break; }
        case 117: { addLabelText( theLegend, Label.LEGEND_NF_SATFAT );   break; }
        case 119: { addLabelText( theLegend, Label.LEGEND_NF_TRANSFAT );   break; }
        case 120: { addLabelText( theLegend, Label.LEGEND_NF_PUNFAT );   break; }
        case 121: { addLabelText( theLegend, Label.LEGEND_NF_MUNFAT );   break; }
        case 122: { addLabelText( theLegend, Label.LEGEND_NF_LCHOL );   break; }
        case 123: { addLabelText( theLegend, Label.LEGEND_NF_CHOL );   break; }
        case 125: { addLabelText( theLegend, Label.LEGEND_NF_NA );   break; }
        case 127: { addLabelText( theLegend, Label.LEGEND_NF_K );   break; }
        case 129: { addLabelText( theLegend, Label.LEGEND_NF_LTOTCARB );   break; }
        case 130: { addLabelText( theLegend, Label.LEGEND_NF_TOTCARB );   break; }
        case 132: { addLabelText( theLegend, Label.LEGEND_NF_LFIBER );   break; }
        case 133: { addLabelText( theLegend, Label.LEGEND_NF_FIBER );   break; }
        case 135: { addLabelText( theLegend, Label.LEGEND_NF_SOLFIB );   break; }
        case 136: { addLabelText( theLegend, Label.LEGEND_NF_INSOLF );   break; }
        case 137: { addLabelText( theLegend, Label.LEGEND_NF_SUGARS );   break; }
        case 138: { addLabelText( theLegend, Label.LEGEND_NF_SUGALK );   break; }
        case 139: { addLabelText( theLegend, Label.LEGEND_NF_OTHCARB );   break; }
        case 140: { addLabelText( theLegend, Label.LEGEND_NF_PROTEIN );   break; }

        case 142: { addLabelText( theLegend, Label.LEGEND_NF_VIT_A );   break; }
        // Some legends are bare punctuation rather than Label constants.
        case 144: { addLabelText( theLegend, "." );   break; }
        case 145: { addLabelText( theLegend, Label.LEGEND_NF_VIT_C );   break; }
        case 146: { addLabelText( theLegend, Label.LEGEND_NF_CA );   break; }
        case 147: { addLabelText( theLegend, Label.LEGEND_NF_FE );   break; }
        case 148: { addLabelText( theLegend, Label.LEGEND_NF_VIT_D );   break; }
        case 149: { addLabelText( theLegend, Label.LEGEND_NF_VIT_E );   break; }
        case 150: { addLabelText( theLegend, Label.LEGEND_NF_THIAMIN );   break; }
        case 151: { addLabelText( theLegend, Label.LEGEND_NF_RIBO );   break; }
        case 152: { addLabelText( theLegend, Label.LEGEND_NF_NIAC );   break; }
        case 153: { addLabelText( theLegend, Label.LEGEND_NF_VIT_B6);   break; }
        case 154: { addLabelText( theLegend, Label.LEGEND_NF_FOLATE );   break; }
        case 155: { addLabelText( theLegend, Label.LEGEND_NF_VIT_B12 );   break; }
        case 156: { addLabelText( theLegend, Label.LEGEND_NF_BIOTIN );   break; }
        case 157: { addLabelText( theLegend, Label.LEGEND_NF_PANACID );   break; }
        case 158: { addLabelText( theLegend, Label.LEGEND_NF_P );   break; }
        case 159: { addLabelText( theLegend, Label.LEGEND_NF_I );   break; }
        case 160: { addLabelText( theLegend, Label.LEGEND_NF_MG );   break; }
        case 161: { addLabelText( theLegend, Label.LEGEND_NF_ZN );   break; }
        case 162: { addLabelText( theLegend, Label.LEGEND_NF_CU );   break; }

        case 164: { addExtraText( theLegend, Label.LEGEND_NF_FOOT );   break; }

        case 165: { addExtraText( theLegend, Label.LEGEND_NF_LFOOT1 );   break; }
        case 166: { addExtraText( theLegend, Label.LEGEND_NF_LFOOT2 );   break; }
        case 167: { addExtraText( theLegend, Label.LEGEND_NF_LFOOT3 );   break; }
        case 168: { addExtraText( theLegend, Label.LEGEND_NF_LFOOT4 );   break; }
        case 169: { addExtraText( theLegend, Label.LEGEND_NF_LFOOT5 );   break; }
        case 170: { addExtraText( theLegend, Label.LEGEND_NF_LFOOT6 );   break; }
        case 171: { addExtraText( theLegend, Label.LEGEND_NF_LFOOT7 );   break; }
        case 172: { addExtraText( theLegend, Label.LEGEND_NF_LFOOT8 );   break; }
        // The insignificant-nutrient list held by NutritionFactsFactory is appended to its heading
        // and then cleared, so only the first legend 173 after the list was filled shows it.
        case 173: { addExtraText( theLegend, Label.LEGEND_NF_INSIGNIFICANT_LIST + NutritionFactsFactory.getInstance().getInsignificantList());
                    NutritionFactsFactory.getInstance().setInsignificantList("");   break; }

        case 176: { addLabelText( theLegend, Label.LEGEND_NF_SERVSZ2 );   break; }
        case 177: { addLabelText( theLegend, "/" );   break; }
        case 178: { addLabelText( theLegend, "+" );   break; }
        case 179: { addExtraText( theLegend, Label.LEGEND_NF_TITLE2 );   break; }
        case 180: { addLabelText( theLegend, Label.LEGEND_NF_LAMTPS2 );   break; }
        case 181: { addLabelText( theLegend, Label.LEGEND_NF_LDV2 );   break; }

        default:
        {
            //Turn this off if there is nothing to put on this label.
            //Note we never put on bar code data here.  That is a different object.
            theLegend.setVisible(false);
        }
      }
   }

   /**
    * Every text value ends up here: the font switches to the Chinese default when containCHN is
    * true, the data is stored, and the field is made visible, so a field that receives an empty
    * string is still shown.
    */
   private void addLabelText(LabelText theLabelText, String data)
   {
	   if(theLabelText.containCHN(data)) {	//If the data contains Chinese Characters, then use the default Chinese Font.
			theLabelText.setfontName(DEFAULT_CN_FORMAT_FONT);
		}
	  theLabelText.setData(data);
      if(debug) {
          String tmp = new String(theLabelText.getData());
      }
      theLabelText.setVisible(true);
   }

   /**
    * Joins the lines with newline characters; a null line becomes the text null through string
    * concatenation. Example: BEEF and STEAK give BEEF\nSTEAK.
    */
   private void addLabelText(LabelText theLabelText, String data1, String data2)
   {
      addLabelText( theLabelText, data1 + '\n' + data2 );
   }

   private void addLabelText(LabelText theLabelText, String data1, String data2, String data3)
   {
      addLabelText( theLabelText, data1 + '\n' + data2 + '\n' + data3 );
   }

   /**
    * Four-line form, used by description fields of height 4.
    */
   private void addLabelText(LabelText theLabelText, String data1, String data2, String data3, String data4)
   {
      addLabelText( theLabelText, data1 + '\n' + data2 + '\n' + data3 + '\n' + data4 );
   }


  /**
   * Passes the text unchanged through a StringBuffer copy; a null argument throws
   * NullPointerException there, before addLabelText is reached.
   */
  private void addExtraText(LabelText text, String data)
  {
    StringBuffer test = new StringBuffer(data);
    addLabelText(text, test.toString());
  }


        /**
         * Wraps extra text to the field width, one printed line per row, and stores the wrapped
         * text with the field's height set to the row count; addData2Label later turns that count
         * into a downward shift. Example: AB\nCD where each part fits gives two rows, AB\nCD\n as
         * text and height 2.
         */
        void addVariableExtraText(LabelText tn, String textdata) {
            Logger.getInstance().captureTimingMsg("LabelFactory:addVariableExtraText:");

            //Get the current total length of the label
            stock2printOn = SetupFactory.getInstance().getLabelPrinter().getStock();

            int labelWidth = (int)Math.round(stock2printOn.getLabelWidth());
            // A zero label length still yields a bitmap one pixel high.
            int labelHeight=  (int)Math.round(stock2printOn.getLabelLength()*MM_TO_PIX);

            if ( labelHeight == 0 ) {
                labelHeight = 1;
            }
            //create a blank graphics object to perform height measurements
            graphicsBitmap = new LabelBitmap(labelWidth, labelHeight);
            textBitmap = new LabelBitmap(labelWidth, labelHeight);

            int row=0;
            String data = "  ";
            int paragraphStart=0, paragraphEnd=0;
            LineBreakMeasurer lineMeasurer = null;
            StringBuffer tmpEt = new StringBuffer("");
            int top = mmToPixY(tn.getTopPosition()), left=mmToPixX(tn.getLeftPosition());

            int preservedTop =top;
            int preservedLeft = left;

            //Set up our text font using the same metrics the delegates use in TextObject.paint()
            Font font = new Font(tn.getFontName(),tn.getFontStyle(),tn.getFontSize());
            attributemap.put (TextAttribute.FONT, font);

            Graphics2D g2 = (Graphics2D)textBitmap.getGraphics2D();
            FontMetrics fm = g2.getFontMetrics(font);

            // Carriage returns are treated as line breaks.
            StringBuffer buffer = new StringBuffer(textdata.replace('\r','\n'));

            // Field width in pixels from the field's millimetre width under these font metrics; it
            // is the wrap width for every row.
            int fieldwidith = mmToPixDim(tn.getWidthMM(fm));
            //get line metric for each 'line' of text
            LineMetrics lm = font.getLineMetrics(buffer.toString(), new FontRenderContext(new AffineTransform(),false,false));

            Float h2 = new Float(lm.getHeight());

            // At most 99 rows are produced; text left after that is dropped.
            int maxHeight = 99;
            //break the text into lines, one line per pass; row ends as the number of lines
            for (row=0; row<maxHeight; row++) {
                data = " ";
                //get me line break info
                StringTokenizer tokenizer = new StringTokenizer(buffer.toString(), "\n", false);
                top = preservedTop;
                left = preservedLeft;
                // An empty remainder, or one holding only newlines, ends the loop, so row equals
                // the number of lines produced.
                if(tokenizer.hasMoreTokens())
                    data = tokenizer.nextToken();
                else
                    break;
                //AttributedString being passed to LineBreakMeasurer from the formatted data
                if(buffer.length() >0) {
                    AttributedString as = new AttributedString(buffer.toString(), attributemap);
                    AttributedCharacterIterator paragraph = as.getIterator();
                    paragraphStart = paragraph.getBeginIndex();
                    paragraphEnd = paragraph.getEndIndex();
                    lineMeasurer = new LineBreakMeasurer(paragraph, new FontRenderContext(null, false, false));
                }else {
                    lineMeasurer = null;
                }

                if((lineMeasurer!=null)&&(lineMeasurer.getPosition() < paragraphEnd)) {
                    TextLayout layout = (TextLayout)lineMeasurer.nextLayout(fieldwidith);
                    //cut the line where it no longer fits into the field width
                    if(data.length()>layout.getCharacterCount()) {
                        data = buffer.substring(0, layout.getCharacterCount());
                        buffer.delete(0, layout.getCharacterCount());
                    }else{
                    if(tokenizer.hasMoreTokens())
                        buffer.delete(0, data.length()+1);
                    else
                        buffer.delete(0, data.length());
                    }
                }

                // Every row, including the last, gets a trailing newline.
                tmpEt = tmpEt.append(data);
                tmpEt = tmpEt.append("\n");
            }
            // Height becomes a line count, not a distance; addData2Label multiplies it by the
            // measured line height.
            tn.setHeight(row);
            addLabelText( tn, tmpEt.toString());
            Logger.getInstance().captureTimingMsg("LabelFactory:addVariableExtraText:end");


        }

    /**
     * Convert mm coordinates to pixel
     */
    public int mmToPixX(int mm)
    {
        // Example: 100 gives 100 * 0.8 + 30 = 110.
        return Math.round(mm * MM_TO_PIX + LEFT_OFFSET);
    }

    /**
     * Convert mm coordinates to pixel
     */
    public int mmToPixY(int mm)
    {
        // TOP_OFFSET is 0, so 100 gives 80.
        return (Math.round(mm * MM_TO_PIX + TOP_OFFSET));
    }

    public int mmToPixDim(int mm)
    {
        // Size conversion with no offset: 50 gives 40.
        return Math.round( mm*MM_TO_PIX );
    }


  /**
   * Picks the barcode generator and field type, computes the barcode bytes from the PLU, and shows
   * the field only when data came back. The scale's default barcode sets the type first; any PLU
   * barcode type other than 99 then replaces both generator and type.
   */
  private void addBarcode(PLU thePLU, BarcodeField theField)
  {
    if (!(thePLU.getTheLabel().getInhibitBarcode()))
    {
      int barcodeType = thePLU.getTheLabel().getPLUBarcodeType();
      Barcode theBarcode = SetupFactory.getInstance().getBarcode(); //default, overridden by wt barcode
      //barcode types: 0 - UPC, 1 - EAN, 2 - RSS, 3 - EAN, 99 - scale default
      byte[] data = null;

      // Default field type from the scale barcode's class: UPC 0, EAN 1, ITF 3, anything else 2.
      if (theBarcode instanceof UPCBarcode)
      {
        theField.setType(0);
      }
      else if (theBarcode instanceof EANBarcode)
      {
        theField.setType(1);
      }
      else if (theBarcode instanceof ITFBarcode) //this code handles the ITF barcode
      {
        theField.setType(3);
      }
      else {
        theField.setType(2); //default (all others)
      }

      if (barcodeType != 99) {

        // Only this path passes the PLU's random weight format to the generator.
        int barcodeFormat = thePLU.getTheLabel().getRandomWeightBarcodeFormat();

        if(barcodeType == 0) {
          theBarcode = SetupFactory.getInstance().getUPCBarcode();  //always use the PLU setting
          theField.setType(0);
          data = theBarcode.calcBarcodeData(barcodeType, barcodeFormat, thePLU);
        }else if (barcodeType == 1) {
          theBarcode = SetupFactory.getInstance().getEANBarcode();
          theField.setType(1);
          data = theBarcode.calcBarcodeData(barcodeType, barcodeFormat, thePLU);
        }else if (barcodeType == 2) {
          theBarcode = SetupFactory.getInstance().getRSSBarcode();
          theField.setType(2);
          data = theBarcode.calcBarcodeData(barcodeType, barcodeFormat, thePLU);
        }else if (barcodeType == 3) {
          // Type 3 uses the EAN generator with field type 2.
          theBarcode = SetupFactory.getInstance().getEANBarcode();
          theField.setType(2);
          data = theBarcode.calcBarcodeData(barcodeType, barcodeFormat, thePLU);
        }
        else {
          // Any other PLU type falls back to the UPC generator and field type 0.
          theBarcode = SetupFactory.getInstance().getUPCBarcode();
          theField.setType(0);
            barcodeFormat = thePLU.getTheLabel().getRandomWeightBarcodeFormat();
          data = theBarcode.calcBarcodeData(barcodeType, barcodeFormat, thePLU);
        }
      }//endif barcode type given

      else {
        // Type 99 lets the scale's default generator build the data from the PLU alone.
        data = theBarcode.calcBarcodeData(thePLU);
      }

      // A generator returning null hides the field instead of printing an empty barcode.
      if ( data != null )
      {
        theField.setData( data );
        theField.setVisible( true );
        if(debug) {
        }
      }
      else
      {
        //Turn this off if there is no field data
        theField.setVisible(false);
      }
    }
    else
    {
      //Turn this off if there is an inhibit flag turned on
      theField.setVisible(false);
    }
  }

  /**
   * Promotional field filler: only fields that need no PLU are filled; everything else is hidden.
   */
  private void addField(String promotionText, Field theField)
  {
    switch ( theField.getFieldNumber() )
    {
      case 22: //store address
      {
        // A department with no address still shows the field, empty.
        if (SetupFactory.getInstance().getCurrentDepartment().getAddress() != null)
         {
           // Addresses over 32 characters are split after character 32 into two trimmed lines.
           // Example: a 40-character address prints its first 32 characters, a newline, then the
           // last 8.
           if ( (SetupFactory.getInstance().getCurrentDepartment().getAddress().length()) > 32 )
           {
            String storeAddress = SetupFactory.getInstance().getCurrentDepartment().getAddress().substring(0,32).trim() + '\n' +
                               SetupFactory.getInstance().getCurrentDepartment().getAddress().substring(32, SetupFactory.getInstance().getCurrentDepartment().getAddress().length()).trim();

            addLabelText(theField, storeAddress);
           }
         else addLabelText( theField, SetupFactory.getInstance().getCurrentDepartment().getAddress() );
        }
         else addLabelText(theField, new String (""));
         break;
      }
      case 23: //date
  {
    // Date and time use the JVM default locale, not the scale's current locale, with a short date
    // style and a medium time style.
    Calendar cal = Calendar.getInstance( Locale.getDefault() );
    addLabelText(theField, DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(cal.getTime()));
    break;
  }
      case 24: //time
      {
    Calendar cal = Calendar.getInstance( Locale.getDefault() );
        addLabelText(theField, DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault()).format(cal.getTime()));
        break;
      }
      case 25: //load cell units
      {
    LoadCell theLoadCell = null;
        theLoadCell = SetupFactory.getInstance().getLoadCell();
    // The units text comes from the load cell type.
    addLabelText(theField, theLoadCell.getLoadCellData().getLoadCellType().getWeightUnitsString());

        break;
      }
      case 26: //currency symbol
      {
        // Currency symbol of the JVM default locale.
        String tempValue = new DecimalFormatSymbols( Locale.getDefault() ).getCurrencySymbol();
        addLabelText( theField, tempValue ); //get currency sym
        break;
      }
      case 37: //department number
      {
        String deptNumber = "" + SetupFactory.getInstance().getCurrentDepartment().getNumber();
        addLabelText(theField, deptNumber);
        break;
      }
      case 45: //promotional text
      {
        // The promotional text goes in as given.
        addLabelText(theField, promotionText);
        break;
      }

    default: {
    	theField.setVisible(false);
    }
    }  //end switch ( theField.getFieldNumber() )
  }


  //
  // Process the Labelfield object and add the data to it before putting
  // it on the label.
  //
  private void addField(PLU thePLU, Field theField)
  {
    switch ( theField.getFieldNumber() )
    {
      case 0: //unformatted net weight
      {
        // Weights come from the last weighing of a by-weight PLU; a by-count PLU shows them only
        // when the unit setup weighs by-count items, and other PLU types hide the field. Cases 0
        // to 5 repeat this pattern, unformatted through toString and formatted through
        // getDisplayableString.
        if ((!(thePLU.getTheLabel().getInhibitNetWeight())) )
        {
               if(thePLU instanceof ByWeightPLU)
                  addLabelText(theField, ((ByWeightPLU)thePLU).getLastNetWeight().toString());
               else if((thePLU instanceof ByCountPLU) && (SetupFactory.getInstance().getUnitSetup().getWeightInByCount()))
               {
               ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
                  addLabelText( theField, theByCountPLU.getNetWeight().toString());
               }
               else
                  theField.setVisible(false);
            }
            else
               theField.setVisible(false);
        break;
      }
      case 1: //formatted net weight
      {
        if ( (!(thePLU.getTheLabel().getInhibitNetWeight())) )
        {
            if(thePLU instanceof ByWeightPLU)
               addLabelText( theField, ((ByWeightPLU)thePLU).getLastNetWeight().getDisplayableString());
            else if((thePLU instanceof ByCountPLU) && (SetupFactory.getInstance().getUnitSetup().getWeightInByCount()))
            {
               ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
               addLabelText( theField, theByCountPLU.getNetWeight().getDisplayableString());
            }
            else
               theField.setVisible(false);
        }
        else
           theField.setVisible(false);
        break;
      }
      case 2: //unformatted Gross weight
      {
        if ( (!(thePLU.getTheLabel().getInhibitGrossWeight())) )
        {
          if(thePLU instanceof ByWeightPLU)
              addLabelText( theField, ((ByWeightPLU)thePLU).getLastGrossWeight().toString());
          else if((thePLU instanceof ByCountPLU) && (SetupFactory.getInstance().getUnitSetup().getWeightInByCount()))
          {
             ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
             addLabelText( theField, theByCountPLU.getGrossWeight().toString());
          }
          else
             theField.setVisible(false);
        }
        else
           theField.setVisible(false);
        break;
      }

      case 3: //formatted Gross weight
      {
        if ( (!(thePLU.getTheLabel().getInhibitGrossWeight())) )
        {
          if(thePLU instanceof ByWeightPLU)
              addLabelText( theField, ((ByWeightPLU)thePLU).getLastGrossWeight().getDisplayableString() );
          else if((thePLU instanceof ByCountPLU) && (SetupFactory.getInstance().getUnitSetup().getWeightInByCount()))
          {
             ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
             addLabelText( theField, theByCountPLU.getGrossWeight().getDisplayableString());
          }
          else
             theField.setVisible(false);
        }
        else
           theField.setVisible(false);
        break;
      }
      case 4: //Unformatted Tare Weight
      {
        if ( (!(thePLU.getTheLabel().getInhibitTareWeight())))
        {
          if(thePLU instanceof ByWeightPLU)
              addLabelText( theField, ((ByWeightPLU)thePLU).getTare().toString() );
          else if((thePLU instanceof ByCountPLU) && (SetupFactory.getInstance().getUnitSetup().getWeightInByCount()))
          {
             ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
             addLabelText( theField, theByCountPLU.getTare().toString());
          }
          else
             theField.setVisible(false);
        }
        else
           theField.setVisible(false);
        break;
      }

      case 5: //Formatted Tare Weight
      {
        if ( (!(thePLU.getTheLabel().getInhibitTareWeight())))
        {
          if(thePLU instanceof ByWeightPLU)
              addLabelText( theField, ((ByWeightPLU)thePLU).getTare().getDisplayableString() );
          else if((thePLU instanceof ByCountPLU) && (SetupFactory.getInstance().getUnitSetup().getWeightInByCount()))
          {
             ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
             addLabelText( theField, theByCountPLU.getTare().getDisplayableString());
          }
          else
             theField.setVisible(false);
        }
        else
           theField.setVisible(false);
        break;
      }

      case 6: //Unit Price
      {
        // By-weight prices keep only the text after the localized per word and add a slash to the
        // price. Example: with per as that word and a label "price per lb", indexOf gives 6, the
        // cut starts at 6 + 3 + 1 = 10, and a price printing as 4.99 becomes 4.99/lb.
        if (!(thePLU.getTheLabel().getInhibitUnitPrice()))
        {
          String label = "";
          String unitPrice = "";

          if (thePLU instanceof ByWeightPLU) {
            int perStringPosition = ((ByWeightPLU)thePLU).getUnitPrice().getLabel().indexOf(labelMessages.getString( "string_Label_per"));
            label = ((ByWeightPLU)thePLU).getUnitPrice().getLabel().substring(perStringPosition +
                    (labelMessages.getString( "string_Label_per")).length()+1);
            unitPrice = ((ByWeightPLU)thePLU).getUnitPrice().toString() +"/" ;
          }
          else if(thePLU instanceof ByCountPLU) {
            label = ((ByCountPLU)thePLU).getUnitPrice().getLabel();
            unitPrice = ((ByCountPLU)thePLU).getUnitPrice().toString();
         } else if (thePLU instanceof StdPackPLU) {
              unitPrice = ((StdPackPLU)thePLU).getUnitPrice().toString();

              if(!(SetupFactory.getInstance().getUnitSetup().getUnitPriceFlag()))
                  label = labelMessages.getString( "txt_StdPak_perCount");
              else {
                  if( SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getUnits() == 1 )
                      label = labelMessages.getString( "txt_StdPak_perKg");
                  else label = labelMessages.getString( "txt_StdPak_perLb");
              }
         }
          // A PLU of any other type reaches here with both parts empty, so the field is shown
          // blank.
          addLabelText( theField, unitPrice + label);
        }
        else
           theField.setVisible(false);
        break;
      }

      case 7: //Total Price
      {
        if (!(thePLU.getTheLabel().getInhibitTotalPrice()))
           addLabelText( theField, thePLU.getTotalPrice().toString());
        else
           theField.setVisible(false);
        break;
      }

      case 8: //unformatted Count
      {
        // Counts exist only for by-count and standard pack PLUs.
        if (!(thePLU.getTheLabel().getInhibitCount()))
        {
           if(thePLU instanceof ByCountPLU)
           {
             ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
             addLabelText( theField, theByCountPLU.getCount().toString());
           }
           else if (thePLU instanceof StdPackPLU )
           {
             StdPackPLU theStdPackPLU = (StdPackPLU)thePLU;
             addLabelText( theField, theStdPackPLU.getCount().toString() );
         }
           else
              theField.setVisible(false);
        }
        else
           theField.setVisible(false);
        break;
      }

      case 9: // Count Statement
      {
        // The count statement is governed by the net weight inhibit flag and exists only for
        // standard packs.
        if (!(thePLU.getTheLabel().getInhibitNetWeight()))
        {
           if (thePLU instanceof StdPackPLU)
           {
              StdPackPLU theStdPackPLU = (StdPackPLU)thePLU;
              addLabelText( theField, theStdPackPLU.getNetWeightStatement() );
        }
           else theField.setVisible(false);
        }
        else
           theField.setVisible(false);
        break;
      }
      case 10: //pack date
      {
        // Dates print through their own toString; the day counts below print as plain numbers.
        if (!(thePLU.getTheLabel().getInhibitPackDate()))
            addLabelText(theField, thePLU.getPackDate().toString() );
        else
           theField.setVisible(false);
        break;
      }

      case 11: //pack date - julian day
      {
        if(!(thePLU.getTheLabel().getInhibitPackDate()))
           addLabelText(theField, thePLU.getPackDateJulianDay());
        else
           theField.setVisible(false);
        break;
      }

      case 12: //Sell By date
      {
        if (!(thePLU.getTheLabel().getInhibitSellBy()))
           addLabelText(theField, thePLU.getShelfLifeDate().toString() );
        else
           theField.setVisible(false);
        break;
      }

      case 13: //Sell By days
      {
        if (!(thePLU.getTheLabel().getInhibitSellBy()))
           addLabelText(theField, new Long(thePLU.getShelfLifeDays()).toString());
        else
           theField.setVisible(false);
        break;
      }

      case 14: //Use By date
      {
        if (!(thePLU.getTheLabel().getInhibitUseBy()))
            addLabelText(theField, thePLU.getUseByDate().toString() );
        else
           theField.setVisible(false);
        break;
      }

      case 15: //Use by Days
      {
        if(!(thePLU.getTheLabel().getInhibitUseBy()))
           addLabelText(theField, new Long(thePLU.getUseByDays()).toString() );
        else
           theField.setVisible(false);
        break;
      }

      case 16: //Pack Time
      {
        if (!(thePLU.getTheLabel().getInhibitPackTime()))
           addLabelText(theField,  thePLU.getPackTime() );
        else
           theField.setVisible(false);
        break;
      }

      case 18: //PLU Description
      {
        // The field height chooses how many description lines are joined: 1 to 4 lines for heights
        // 1 to 4, and two lines for any other height.
        if (!(thePLU.getTheLabel().getInhibitDescription()))
        {
           //the field height selects the number of description lines
           switch(theField.getHeight()){
               case(1):
                   addLabelText(theField, thePLU.getTheLabel().getDescriptionLine1());
                   break;
               case(2):
                   addLabelText(theField, thePLU.getTheLabel().getDescriptionLine1(),thePLU.getTheLabel().getDescriptionLine2());
                   break;
               case(3):
                   addLabelText(theField, thePLU.getTheLabel().getDescriptionLine1(),thePLU.getTheLabel().getDescriptionLine2(),thePLU.getTheLabel().getDescriptionLine3());
                   break;
               case(4):
                   addLabelText(theField, thePLU.getTheLabel().getDescriptionLine1(),thePLU.getTheLabel().getDescriptionLine2(),thePLU.getTheLabel().getDescriptionLine3(),thePLU.getTheLabel().getDescriptionLine4());
                   break;
               default:
                   addLabelText(theField, thePLU.getTheLabel().getDescriptionLine1(),thePLU.getTheLabel().getDescriptionLine2());
           }
        }
        else
           theField.setVisible(false);
        break;
      }

      case 19: //Grade
      {
        // A grade whose text form reads none in any letter case is hidden; the test uses toString
        // while the printed value is getText.
        if (!(thePLU.getTheLabel().getInhibitGrade()))
        {
            /*
              A grade named "none" means that there is no grade text available
              for this label, so don't print it.
            */

            String sGradeStr = thePLU.getTheLabel().getGrade().toString().toLowerCase();

            // check for No data Grade Text string
            if( !sGradeStr.equals("none") )
            {
               addLabelText(theField, thePLU.getTheLabel().getGrade().getText() );
            }
            else
            {
               // no text data for PLU, so don't print it
               theField.setVisible(false);
            }
        }
        else
        {
           theField.setVisible(false);
        }
        break;
      }
      case 20:
      {
        // Fixed-size extra text; field 21 is the form that grows with its text.
        if (!(thePLU.getTheLabel().getInhibitExtraText())) {
                addExtraText( theField, thePLU.getTheLabel().getExtraText() );
        }
        else
               theField.setVisible(false);

        break;
      }
    case 21: //measure the amount of space needed for extra text on expanded labels
    {
      // Field 21 is measured and wrapped; when inhibited its height is zeroed so the later shift
      // in addData2Label is zero.
      if (!(thePLU.getTheLabel().getInhibitExtraText())) {
          addVariableExtraText( theField, thePLU.getTheLabel().getExtraText() );
      }
      else {
             theField.setVisible(false);
             theField.setHeight(0);
          }

     break;
    }
	case 22: //store address
	{
		// Same 32-character split as the promotional variant, plus the label's store address
		// inhibit flag.
		if ((!(thePLU.getTheLabel().getInhibitStoreAddress()))) {
			if (SetupFactory.getInstance().getCurrentDepartment().getAddress() != null) {
				if ((SetupFactory.getInstance().getCurrentDepartment().getAddress().length()) > 32) {
					String storeAddress = (SetupFactory.getInstance().getCurrentDepartment().getAddress().substring(0, 32).trim())
							                + '\n' + (SetupFactory.getInstance().getCurrentDepartment().getAddress().substring(32, SetupFactory.getInstance().getCurrentDepartment().getAddress().length())).trim();

					addLabelText(theField, storeAddress);

				} else
					addLabelText(theField, SetupFactory.getInstance().getCurrentDepartment().getAddress());
			} else
				addLabelText(theField, new String(""));
		} else {
			theField.setVisible(false);
		}
		break;
	}

      case 23: //date
      {
    Calendar cal = Calendar.getInstance( Locale.getDefault() );
    addLabelText(theField, DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(cal.getTime()));
    break;
      }
      case 24: //time
      {
    Calendar cal = Calendar.getInstance( Locale.getDefault() );
        addLabelText(theField, DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault()).format(cal.getTime()));
        break;
      }
      case 25: //load cell units
      {
    LoadCell theLoadCell = null;
        theLoadCell = SetupFactory.getInstance().getLoadCell();
    addLabelText(theField, theLoadCell.getLoadCellData().getLoadCellType().getWeightUnitsString());

        break;
      }
      case 26: //currency symbol
      {
        String tempValue = new DecimalFormatSymbols( Locale.getDefault() ).getCurrencySymbol();
        addLabelText( theField, tempValue ); //get currency sym
        break;
      }

          case 27: //tap key
      {
        try
        {
           // A missing accumulator surfaces as NullPointerException and hides the field.
           addLabelText( theField, new String("" + thePLU.getAccumulatorSymbol() ) );
        }
        catch (NullPointerException noAccumulator)
           {
            //Turn this off if there is no accumulator.
            theField.setVisible(false);
        }
        break;
      }

          case 28: //operator ID
          {
              UserManager usMgr = SetupFactory.getInstance().getUserManager();
              // The current user's numeric ID as text.
              String id = new Integer( usMgr.getCurrentUser().getID()).toString();
              if ( id == null )
                 id = "0";
              addLabelText( theField, id );
              break;
          }

      case 29: //print username
      {
          UserManager usMgr = SetupFactory.getInstance().getUserManager();
          String opName = usMgr.getCurrentUser().getUserDisplayName();
          // A user without a display name gets an empty but visible field.
          if ( opName == null)
              opName = "";
          addLabelText( theField, opName );
          break;
      }
      case 30: //memberTotalPrice
      {
          // Member prices and savings have no inhibit flag.
          addLabelText( theField, thePLU.getMemberTotalPrice().toString());
          break;
      }
      case 31: //savings
      {
          addLabelText( theField, thePLU.getSavings().toString());
          break;
      }
      case 32: //memberUnitPrice
      {
          String label = "";
          String memberUnitPrice = "";

          // Member unit price follows the unit price rules of field 6, except that standard packs
          // get no per-unit text and there is no inhibit flag.
          if (thePLU instanceof ByWeightPLU) {
            int perStringPosition = ((ByWeightPLU)thePLU).getMemberUnitPrice().getLabel().indexOf(labelMessages.getString( "string_Label_per"));
            label = ((ByWeightPLU)thePLU).getMemberUnitPrice().getLabel().substring(perStringPosition +
                    (labelMessages.getString( "string_Label_per")).length()+1);
            memberUnitPrice = ((ByWeightPLU)thePLU).getMemberUnitPrice().toString() +"/" ;
          }
          else if(thePLU instanceof ByCountPLU) {
            label = ((ByCountPLU)thePLU).getMemberUnitPrice().getLabel();
            memberUnitPrice = ((ByCountPLU)thePLU).getMemberUnitPrice().toString();
         }else if (thePLU instanceof StdPackPLU) {
             memberUnitPrice = ((StdPackPLU)thePLU).getMemberUnitPrice().toString();
         }
          addLabelText( theField, memberUnitPrice + label);
          break;
      }
      case 33: //memberUnitPrice (perUnitofWt)
      {
          // Per-weight unit prices exist only for by-count PLUs.
          if(thePLU instanceof ByCountPLU)
          {
              ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
              addLabelText( theField, theByCountPLU.getMemberUnitPricePerWeight().toString());
          }
          else
              theField.setVisible(false);
          break;
      }
      case 34: //unitPrice (perUnitofWt)
      {
          if(thePLU instanceof ByCountPLU)
          {
              ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
              addLabelText( theField, theByCountPLU.getUnitPricePerWeight().toString());
          }
          else
              theField.setVisible(false);
          break;
      }
      case 35: //PLUNumber
      {
          // Numeric values become text through concatenation with an empty string.
          String pluNumber = "" + thePLU.getPluNumber();
          addLabelText(theField, pluNumber);
          break;
      }
      case 36: { // ItemNumber
          String itemNumber = thePLU.getItemNumber();
          addLabelText(theField, itemNumber );
          break;
      }
      case 37: //department number
      {
        String deptNumber = "" + SetupFactory.getInstance().getCurrentDepartment().getNumber();
        addLabelText(theField, deptNumber);
        break;
      }
      case 38: //grade number
      {
        String gradeNumber = "" + thePLU.getTheLabel().getGrade().getNumber();
        addLabelText(theField, gradeNumber);
        break;
      }
      case 39: //extra text number
      {
        String extraTextNumber = "" + thePLU.getTheLabel().getExtraTextNumber();
        addLabelText(theField, extraTextNumber);
        break;
      }
      case 40: // no data
      {
        theField.setVisible(false);
        break;
      }
      case 41: //  RunPkgs
      {
         String theNumberOfPackages = "" + thePLU.getRunTotalPkgs();
         addLabelText(theField, theNumberOfPackages);
              break;
          }
          case 42:
          {
              addLabelText(theField, thePLU.getRunTotalPrice().toString());
              break;
          }
          case 43:
          {
              // Run total weight is shown only for by-weight PLUs; by-count PLUs hide it whether
              // or not they are weighed.
              if(thePLU instanceof ByWeightPLU)
                  addLabelText(theField, ((ByWeightPLU)thePLU).getRunTotalWeight().getDisplayableString());
              else if((thePLU instanceof ByCountPLU) && (SetupFactory.getInstance().getUnitSetup().getWeightInByCount()))
              {
                    theField.setVisible(false);
              }
              else
                 theField.setVisible(false);
              break;
          }
          case 44: //  Run Items
          {
              // Run item totals exist only for by-count and standard pack PLUs.
              if(thePLU instanceof ByCountPLU)
          {
                ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
                String theRunTotalCount = ""+theByCountPLU.getRunTotalItems();
                addLabelText(theField, theRunTotalCount);
          }
              else if (thePLU instanceof StdPackPLU)
          {
                StdPackPLU theStdPackPLU = (StdPackPLU)thePLU;
                String theRunTotalCount = ""+theStdPackPLU.getRunTotalItems();
                addLabelText(theField, theRunTotalCount);
          }
              else  theField.setVisible(false);
              break;
          }

          case 46:
          {
              String preText = thePLU.getPreCoolText();
              String coolText = thePLU.getCoolText();
              // Cool text is printed only when present; pre-cool text, when present, is put before
              // it with a space, so X and Y print as X Y.
              if ((coolText != null) && (!coolText.equalsIgnoreCase("")))
              {
                  String fullText;
                  if ((preText != null) && (!preText.equals("")))
                      fullText = preText + " " + coolText;
                  else
                      fullText = coolText;
                  addLabelText(theField, fullText);
              }
              else
              {
                  theField.setVisible(false);
              }
              break;
          }
          case 47: //line of PLU text
          {
              // Fields 47 to 50 each print one description line under the description inhibit
              // flag.
              if (!(thePLU.getTheLabel().getInhibitDescription()))
              {
                  addLabelText(theField, thePLU.getTheLabel().getDescriptionLine1());
              }
              else
                  theField.setVisible(false);
              break;
          }
          case 48: //line of PLU text
          {
              if (!(thePLU.getTheLabel().getInhibitDescription()))
              {
                  addLabelText(theField, thePLU.getTheLabel().getDescriptionLine2());
              }
              else
                  theField.setVisible(false);
              break;
          }
          case 49: //line of PLU text
          {
              if (!(thePLU.getTheLabel().getInhibitDescription()))
              {
                  addLabelText(theField, thePLU.getTheLabel().getDescriptionLine3());
              }
              else
                  theField.setVisible(false);
              break;
          }
          case 50: //line of PLU text
          {
              if (!(thePLU.getTheLabel().getInhibitDescription()))
              {
                  addLabelText(theField, thePLU.getTheLabel().getDescriptionLine4());
              }
              else
                  theField.setVisible(false);
              break;
          }
          case 51:
          {
              // Fields 51 to 63 print PLU strings as given, with no inhibit flag or empty check.
              addLabelText(theField, thePLU.getstep_id());
              break;
          }
          case 52:
          {
              addLabelText(theField, thePLU.getstep_name());
              break;
          }
          case 53:
          {
              addLabelText(theField, thePLU.getstep_lgn());
              break;
          }
          case 54:
          {
              addLabelText(theField, thePLU.getdruation_lgn());
              break;
          }
          case 55:
          {
              addLabelText(theField, thePLU.getdruation());
              break;
          }
          case 56:
          {
              addLabelText(theField, thePLU.getstartuse_lgn());
              break;
          }
          case 57:
          {
              addLabelText(theField, thePLU.getstartuse_datetime());
              break;
          }
          case 58:
          {
              addLabelText(theField, thePLU.getstartuse_txt());
              break;
          }
          case 59:
          {
              addLabelText(theField, thePLU.getstartuse_delay());
              break;
          }
          case 60:
          {
              addLabelText(theField, thePLU.getenduse_lgn());
              break;
          }
          case 61:
          {
              addLabelText(theField, thePLU.getenduse_datetime());
              break;
          }
          case 62:
          {
              addLabelText(theField, thePLU.getenduse_txt());
              break;
          }
          case 63:
          {
              addLabelText(theField, thePLU.gettxt());
              break;
          }
          case 64:
          {
              String tracking = thePLU.getTracking1();
              // Tracking texts are hidden when null or empty.
              if ((tracking != null) && (!tracking.equalsIgnoreCase("")))
              {
                  addLabelText(theField, tracking);
              }
              else
              {
                  theField.setVisible(false);
              }
              break;
          }
          case 65:
          {
              String tracking = thePLU.getTracking2();
              if ((tracking != null) && (!tracking.equalsIgnoreCase("")))
              {
                  addLabelText(theField, tracking);
              }
              else
              {
                  theField.setVisible(false);
              }
              break;
          }
          case 66: //portions
          {
              // Portion values are hidden only when null; an empty string is still shown.
              if(thePLU.getPortions()!=null) {
                  addLabelText(theField, thePLU.getPortions());
              }else{
                  theField.setVisible(false);
              }
              break;
          }
          case 67: //average portion price
          {
              if(thePLU.getAvePortionPrice() != null) {
                  addLabelText(theField, thePLU.getAvePortionPrice());
              }else{
                  theField.setVisible(false);
              }
              break;
          }

          case 68: //average portion weight
          {
              if(thePLU.getAvePortionWgt()!= null) {
                  addLabelText(theField, thePLU.getAvePortionWgt());
              }else{
                  theField.setVisible(false);
              }
              break;
          }

          case 69:
          {
              theField.setVisible(false);
              break;
          }



      //This is where we process the nutrifact area of the label.
      case 102:    //Primary cup measure box
      {
        // The language is set before the text is built and stays set for later serving size texts,
        // such as the one inside field 174.
        theLanguage = primary;
        String theNFText = computeServingSizeString(thePLU);
        addLabelText(theField, theNFText);
        break;
      }

      case 104:  // Servings Per Container
      {
        // The text depends on the serving size type and the PLU type; see
        // computeServingsPerContainerString.
        String theNFText = computeServingsPerContainerString(thePLU);
        addLabelText(theField, theNFText);
                break;
      }
      case 107: // calories
      {
        // Calories print with no unit; the value arrives converted with DEC_POINT as decimal
        // separator.
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("calories", DEC_POINT);
        addLabelText(theField, theNFText);
        break;
      }
      case 108:  // calories from fat
      {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("calories_fat", DEC_POINT);
        addLabelText(theField, theNFText);
        break;
      }
      case 110:  // 'Calories from Saturated Fat'
      {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("calories_sat_fat", DEC_POINT);

        addLabelText(theField, theNFText);
        break;
      }

      case 114: // Total Fat -- g
      {
        // Nutrient values get a locale-dependent unit suffix. Example: total fat 12 prints 12g, or
        // 12 g in Canadian locales; a null value would print as null followed by the unit.
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("total_fat_g", DEC_POINT) + GRAM;
        addLabelText(theField, theNFText);
        break;
      }

      case 115:// Total Fat -- %
      {
          String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("total_fat_p", DEC_POINT) + PCT;
          addLabelText(theField, theNFText);
          break;
      }

      case 117: // Saturated Fat  -- g
      {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("saturated_fat_g", DEC_POINT)+ GRAM;
        addLabelText(theField, theNFText);
        break;
      }
      case 118: // Saturated Fat -- %
      {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("saturated_fat_p", DEC_POINT) + PCT;
        addLabelText(theField, theNFText);
        break;
      }
      case 119:  //Trans Fat -- g
      {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("trans_fat_acid_g", DEC_POINT);
            // Trans fat alone replaces a null, empty or whitespace-only value with 0, so it prints
            // 0g rather than the unit alone.
            if (theNFText == null || theNFText.length() == 0 || theNFText.matches("\\s*")) {
                theNFText = "0" + GRAM;
            }
            else {
                theNFText += GRAM;
            }
          addLabelText(theField, theNFText);
        break;
      }
      case 120: // Polyunsaturated Fat -- g
      {
            String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("polyunsat_fat", DEC_POINT) + GRAM;
          addLabelText(theField, theNFText);
        break;
      }
      case 121:   // Monounsaturated Fat -- g
      {
          String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("monounsat_fat", DEC_POINT) + GRAM;
        addLabelText(theField, theNFText);
        break;
      }
      case 123:   // Cholesterol in mg
      {
          // Milligram nutrients use MGRAM with the same Canadian spacing.
          String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("cholesterol_mg", DEC_POINT) + MGRAM;
        addLabelText(theField, theNFText);
        break;
      }
      case 124:   // Cholesterol %
      {
        // Daily-value percentages use PCT, so 30 prints 30% or 30 % in Canadian locales.
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("cholesterol_p", DEC_POINT) + PCT;
        addLabelText(theField, theNFText);
        break;
      }

      case 125: // Sodium in mg
      {
          String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("sodium_mg", DEC_POINT) +MGRAM;
        addLabelText(theField, theNFText);
        break;
      }
      case 126:  // Sodium %
      {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("sodium_p", DEC_POINT) + PCT;
        addLabelText(theField, theNFText);
        break;
      }
      case 127: // Potassium in mg
      {
          String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("potassium_mg", DEC_POINT) + MGRAM;
        addLabelText(theField, theNFText);
        break;
      }
      case 128: // Potassium %
      {
          String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("potassium_p", DEC_POINT) + PCT;
        addLabelText(theField, theNFText);
        break;
      }
     case 130: // Total Carbohydrate  -- g
      {
          String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("carbohydrate_g", DEC_POINT) + GRAM;
        addLabelText(theField, theNFText);
        break;
      }
      case 131: // Total Carbohydrate  -- %
      {
          String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("carbohydrate_p", DEC_POINT) + PCT;
        addLabelText(theField, theNFText);
        break;
      }

    case 133: // Dietary Fiber  -- g
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("dietary_fiber_g", DEC_POINT) + GRAM;
    addLabelText(theField, theNFText);
    break;
    }

    case 134: // Dietary Fiber  -- %
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("dietary_fiber_p", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }

    case 135: // Soluble Fiber  -- g
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("soluble_fiber", DEC_POINT) + GRAM;
        addLabelText(theField, theNFText);
        break;
    }

    case 136: // Insoluble Fiber  -- g
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("insoluble_fiber", DEC_POINT) + GRAM;
    addLabelText(theField, theNFText);
    break;
    }

    case 137: // Total sugars in grams
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("sugar", DEC_POINT) + GRAM;
        addLabelText(theField, theNFText);
    break;
    }

      case 138:  //'Sugars Alcohol' in grams
      {
          String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("sugar_alcohol", DEC_POINT) + GRAM;
        addLabelText(theField, theNFText);
        break;
      }
    case 139: // Other Carbohydrate in grams
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("other_carbohydrate", DEC_POINT) + GRAM;
        addLabelText(theField, theNFText);
        break;
    }

    case 140: // Protein  -- g
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("protein_g", DEC_POINT) + GRAM;
        addLabelText(theField, theNFText);
        break;
    }
    case 141: // Protein  -- %
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("protein_p", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }

    case 142: // Vitamin A %
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("vitamin_a", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 143: // Beta Carotene
    {
        // Beta carotene is wrapped in its own phrase: 20 gives (20% as Beta Carotene), with no
        // locale spacing.
        String theNFText = "("+(String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("beta_carotene", DEC_POINT)+"% as Beta Carotene)";
    addLabelText(theField, theNFText);
    break;
    }

    case 145: // Vitamin C %
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("vitamin_c", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }

    case 146: // Calcium %
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("calcium", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 147: // Iron %
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("iron", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 148: // Vitamin D
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("vitamin_d", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }

    case 149: // Vitamin E
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("vitamin_e", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 150: // Thiamin
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("thiamin", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 151: // Riboflavin
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("riboflavin", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }

    case 152: // Niacin %
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("niacin", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }

    case 153: // Vitamin B6
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("vitamin_b6", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 154: // Folate
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("folate", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 155: // Vitamin B12
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("vitamin_b12", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 156: // Biotin
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("biotin", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }

    case 157: // Pantothenic Acid
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("pantothenic_acid", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 158:  //phosphorous
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("phosphorous", DEC_POINT) + PCT;
        addLabelText(theField, theNFText);
        break;
    }

    case 159:  //iodine
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("iodine", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 160:  //magnesium
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("magnesium", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }
    case 161:  //zinc
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("zinc", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }

    case 162:  //copper
    {
        String theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFDataCNV("copper", DEC_POINT) + PCT;
    addLabelText(theField, theNFText);
    break;
    }

          case 174:  // Linear Portrait Format
          {
              // Field 174 packs the whole panel into one linear text. One leading space is
              // removed, NutritionFactsFactory counts the lines needed in this field's width and
              // height, the field height becomes that count, and the border size is set for the
              // next Graphics field: 3 lines give 52 + 28 * 3 = 136.
              String theLinearText = createLinearFormatString(thePLU);
              if (theLinearText.startsWith(" ")) {
                  theLinearText = theLinearText.substring(1,theLinearText.length());
              }
              int numberOfLines = NutritionFactsFactory.getInstance().measureExtraText(theField.getWidth(), theField.getHeight(),theLinearText);
              theField.setHeight(numberOfLines);
              linearBorderGraphicHeight = 52+(28*numberOfLines);
              addExtraText( theField, theLinearText);
              break;
          }
        case 175:
        {
            // Field 175 is left exactly as the format defines it, with no data and no visibility
            // change.
            break;
        }

    case 176: //Secondary cup measure box
    {
    // The secondary box uses the alternate language, which matters for the Canadian serving size
    // text.
    theLanguage = alternate;
    String theNFText = computeServingSizeString(thePLU);
    addLabelText(theField, theNFText);
    break;
    }

    // Any field number not handled above is hidden.
    default: theField.setVisible(false);

    }  //end   switch

  }//end addField

  /**
   * Builds the linear nutrition text by walking the StatusList and appending each item's piece
   * from addToLinearString. Items with status 2 are skipped unless their nutrifact value parses as
   * a number of 0 or more; a null, empty or non-numeric value counts as -1 and drops the item.
   * Example: 0 keeps the item, an empty string drops it.
   */
  private String createLinearFormatString(PLU thePLU) {
      String theLinearString = "";
      StatusList theFieldStatusList = new StatusList();
          for(int i = 0; i < theFieldStatusList.size();i++) {
              FieldStatusItem fsi = (FieldStatusItem)theFieldStatusList.get(i);
              int status = fsi.getFieldStatus();
              switch(status) {
                  case 2:  // only added when the nutrifact value is a non-negative number
                      String NFFieldValue = (String)thePLU.getTheLabel().getNutrifact().getNFData(fsi.getNutrifactField());
                      double NFValue;
                      try {
                          NFValue = Double.parseDouble(NFFieldValue);
                      } catch (Exception e) {
                          NFValue = -1;
                      }
                      if(NFValue >= 0) {
                          theLinearString+=addToLinearString(thePLU, fsi);
                      }
                      break;

                  default:
                      theLinearString+=addToLinearString(thePLU, fsi);
                      break;
              }
          }
      theFieldStatusList = null;
      return theLinearString;
  }

  /**
   * Turns one status item into a text piece by its linear type: types 1 to 4, 9 and 11 wrap the
   * reference text with separators, types 5 to 8, 10 and 12 look the reference up in the
   * nutrifact, and 13 and 14 insert the computed serving texts. An unknown type adds nothing.
   */
  private String addToLinearString(PLU thePLU, FieldStatusItem fsi) {
      int linearType = fsi.getLinearType();
      String linearReference = fsi.getLinearReference();
      Nutrifact theNutrifact = thePLU.getTheLabel().getNutrifact();
      String linearFieldValue = "";
      String NFFieldValue;
      switch(linearType) {

          case 1:    //linear_TEXT
              linearFieldValue = linearReference;
          break;

          case 2:     //linear_PERIOD_TEXT
              linearFieldValue =" "+linearReference+": ";
          break;

          case 3: //linear_COMMA_TEXT
              linearFieldValue =", "+linearReference+": ";
          break;

          case 4: //linear_VALUE_TEXT
              linearFieldValue =", "+linearReference;
          break;

          case 5:    //LINEAR_NF_GMS
              NFFieldValue = (String)theNutrifact.getNFData(linearReference);
              // Grams here use a plain g with no locale spacing, while milligrams below use MGRAM.
              linearFieldValue = " "+NFFieldValue+"g";
          break;

          case 6:     //LINEAR_NF_MGMS
              NFFieldValue = (String)theNutrifact.getNFData(linearReference);
              linearFieldValue = " "+NFFieldValue+MGRAM;
          break;

          case 7: //LINEAR_NF_NUMBER
              NFFieldValue = (String)theNutrifact.getNFData(linearReference);
              linearFieldValue = " "+NFFieldValue;
          break;

          case 8:
              NFFieldValue = (String)theNutrifact.getNFData(linearReference);
              linearFieldValue = " ("+NFFieldValue+"% DV)";
              break;

          case 9: //LINEAR_PERIOD_TEXT
              linearFieldValue = " "+linearReference;
          break;

          case 10: //LINEAR_PERCENTBC
              NFFieldValue = (String)theNutrifact.getNFData(linearReference);
              linearFieldValue = ", "+NFFieldValue+"% as Beta Carotene";
          break;

          case 11: //LINEAR_END_PARENTHESE_TEXT
              linearFieldValue = "), "+linearReference;
          break;

          case 12:    //LINEAR_NF_DV  ( 10% DV)
              NFFieldValue = (String)theNutrifact.getNFData(linearReference);
              // Type 12 leaves its parenthesis open for a following type 11 piece to close.
              // Example: 10, then reference X, give " (10% DV" followed by "), X".
              linearFieldValue = " ("+NFFieldValue+"% DV";
          break;

          case 13: //linear_SERVING_SIZE 8 slice(s) (564g)
              NFFieldValue = computeServingSizeString(thePLU);
              linearFieldValue = " "+NFFieldValue;
          break;

          case 14: //linear_SERVING_PER_EC
              NFFieldValue = computeServingsPerContainerString(thePLU);
              linearFieldValue = " "+NFFieldValue;
          break;

      }
    return linearFieldValue;
  }

  /**
   * Computes servings per container text from a container amount and a serving size. The raw ratio
   * picks a multiplier: below 2 gives 10, above 5 gives 1, otherwise 2. Container times multiplier
   * is divided by the size to a whole number, and a remainder in that division adds the prefix
   * about. Examples: 50 and 100 give 500/100 = 5, printed 0.5; 150 and 100 give 15, printed 1.5;
   * 300 and 100 give 6, printed as 3; 1000 and 100 print 10; 310 and 100 get about since 620 mod
   * 100 is 20.
   */
  private String servingsPerContainerCompute(double container, double size) throws ComputationException {

    String returnString = "";
    double unformattedServsPerCont = ScaleAppMath.divide(container, size,3,1);

     double multiplier;

     if (  unformattedServsPerCont < 2 )
     { multiplier = 10; }
     else if ( unformattedServsPerCont > 5 )
     { multiplier = 1; }
     else { multiplier = 2; }

    double multicont = ScaleAppMath.multiply(container, multiplier,3,1);
      double servsPerCont = ScaleAppMath.divide(multicont, size,0,1);

     BigInteger bigintMulticont = new BigInteger( ScaleAppMath.formatNumber(multicont, 0) );

    // Sizes of 0.5 or less are raised to 0.51 before being formatted as the whole-number divisor
    // for the remainder test.
    if ( size <= 0.5 ) { size = 0.51; }

    BigInteger bigintSize = new BigInteger( ScaleAppMath.formatNumber(size,0));

     BigInteger bigintMod = bigintMulticont.mod( bigintSize );
        if (bigintMod.compareTo(BigInteger.ZERO) !=0 ) { returnString =  "about "; } // if not zero
    if (multiplier != 1 )
    {

       // With multiplier 10 and fewer than 10 scaled servings, the single digit is printed after
       // "0." instead of being divided back.
       if ( (multiplier == 10) && (servsPerCont < 10) )
       {
         returnString += "0." + ScaleAppMath.formatNumber(servsPerCont,0);
       }
       else
       {
         servsPerCont = ScaleAppMath.divide(servsPerCont, multiplier,1,1);
         returnString += ScaleAppMath.formatNumber(servsPerCont, 1);
       }
     }
    else
    {
       returnString += ScaleAppMath.formatNumber(servsPerCont,0);
    }

    return returnString;

   }


 /**
  * Serving size text by the nutrifact's serving size type; a type that does not parse as an
  * integer falls back to type 2, the stored text. Type 0 prints size, the ounces word and grams in
  * parentheses, type 1 uses piece or pieces, and any other value returns an empty string.
  */
 private String computeServingSizeString(PLU thePLU) {
     int servingSizeType;
     try {
         servingSizeType = Integer.parseInt(thePLU.getTheLabel().getNutrifact().getServingSizeType());
     } catch(Exception e) {
         servingSizeType=2;
     }
     String theNFText = "";
     String strServingSizeType = "";
     String strServingSize = "";
     String strServingSizeGrams = "";
       switch (servingSizeType) {
           case 0:
              strServingSize = thePLU.getTheLabel().getNutrifact().getServingSize();
              strServingSizeGrams = thePLU.getTheLabel().getNutrifact().getServingSizeGrams();
              strServingSizeType = labelMessages.getString( "string_LabelFactory_ounces");
              theNFText = strServingSize+" "+strServingSizeType+" ("+strServingSizeGrams+labelMessages.getString( "string_LabelFactory_gramsShortform")+")";
           break;
           case 1:
              strServingSize = thePLU.getTheLabel().getNutrifact().getServingSize();
              strServingSizeGrams = thePLU.getTheLabel().getNutrifact().getServingSizeGrams();
              // Only the exact text 1 takes the singular word; 1.0 would get pieces.
              if(strServingSize.equals("1")) {
                strServingSizeType = labelMessages.getString( "string_LabelFactory_piece");
              }
              else {
                  strServingSizeType = labelMessages.getString( "string_LabelFactory_pieces");
              }
              theNFText = strServingSize+" "+strServingSizeType+" ("+strServingSizeGrams+labelMessages.getString( "string_LabelFactory_gramsShortform")+")";
           break;
           case 2:
               /*
                Canadian product may have a different value for the serving size text field.
                if CAD French is the locale and the primary language is used, or CAD English
                and the alternate language is used, then use the second serving size text,
                otherwise use the first serving size text.
                */
              String text2 = (String)thePLU.getTheLabel().getNutrifact().getNFData("serving_size_text2");
              // The test uses the locale read at class load, not the current one, together with
              // theLanguage from the last 102 or 176 field.
              if ((text2 != null) && (text2.length() != 0) && ((currentLocale.equals(Locale.CANADA) && theLanguage == alternate) || (currentLocale.equals(Locale.CANADA_FRENCH) && theLanguage == primary))) {
                  theNFText = text2;
              }
              else {
                  theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFData("serving_size_text");
              }
           break;
           default:
           }
     return theNFText;
  }

  /**
   * Servings per container text by serving size type and PLU type; a type that does not parse
   * falls back to 2, the stored value. Computed values come from servingsPerContainerCompute,
   * whose ComputationException is swallowed and leaves an empty string. Serving sizes that do not
   * parse as numbers throw NumberFormatException out of this method.
   */
  private String computeServingsPerContainerString(PLU thePLU) {
      int servingSizeType;

      try {
           servingSizeType = Integer.parseInt(thePLU.getTheLabel().getNutrifact().getServingSizeType());
       } catch(Exception e) {
           servingSizeType=2;
       }
       String theNFText = "";
       int scaleUnitsType =  SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getUnits();
       double dblContainerSize = 0;
       double dblServingSize = 0;
       double dblServingsPerContainer =0;

      switch(servingSizeType) {
           case 0:
           {
               //if PLU is by weight, use 'varied'
               if(thePLU instanceof ByWeightPLU) {
                   // By-weight PLUs get the localized varied word instead of a number.
                   theNFText = labelMessages.getString( "string_LabelFactory_varied");
               }
               else if((thePLU instanceof ByCountPLU) && (!(SetupFactory.getInstance().getUnitSetup().getWeightInByCount())))
                {
               } else if(thePLU instanceof StdPackPLU) {
                   //calculate based on the net weight of the standard pack
                   StdPackPLU theStdPackPLU = (StdPackPLU)thePLU;
                   // Type 0 standard packs divide net weight by serving size, taken in ounces when
                   // load cell units are 0 and in grams when 1. By-count PLUs without weighing
                   // print nothing, and weighed by-count PLUs match no branch and print nothing as
                   // well.
                   dblContainerSize = theStdPackPLU.getNetWeight().doubleValue();
                   switch(scaleUnitsType) {
                       case 0:  //english
                           dblServingSize = Double.parseDouble(theStdPackPLU.getTheLabel().getNutrifact().getServingSize());
                        break;
                       case 1: //metric

                           dblServingSize = Double.parseDouble(theStdPackPLU.getTheLabel().getNutrifact().getServingSizeGrams());
                  break;
                       default:
                   }
                   try {
                       theNFText = servingsPerContainerCompute(dblContainerSize, dblServingSize);
                   } catch( ComputationException e) {}
               }
           }
           break;
           case 1:
               if(thePLU instanceof ByWeightPLU) {
                   theNFText = labelMessages.getString( "string_LabelFactory_varied");
                   break;
               }
               //calculate based on the count of the package
               else if(thePLU instanceof StdPackPLU)
               {
                  StdPackPLU theStdPackPLU = (StdPackPLU)thePLU;
                  // Type 1 divides the piece count by the serving size; PLUs that are neither
                  // by-weight nor standard pack are cast to ByCountPLU.
                  dblContainerSize = theStdPackPLU.getCount().doubleValue();
                  dblServingSize = Double.parseDouble(theStdPackPLU.getTheLabel().getNutrifact().getServingSize());
              }else
              {
                  ByCountPLU theByCountPLU = (ByCountPLU)thePLU;
                  dblContainerSize = theByCountPLU.getCount().doubleValue();
                    dblServingSize = Double.parseDouble(theByCountPLU.getTheLabel().getNutrifact().getServingSize());
              }
              try {
                  theNFText = servingsPerContainerCompute(dblContainerSize, dblServingSize);
              } catch( ComputationException e) {}
           break;
           case 2:

                       // Type 2 prints the stored value unchanged.
                       theNFText = (String)thePLU.getTheLabel().getNutrifact().getNFData("servings_per_conta");
            break;
           default:
       }
      return theNFText;
  }

  /**
   * reload this class
   */
  public static void reload()
  {
      // Drops the singleton so the next getInstance rebuilds it from SetupFactory and re-reads the
      // printer name; the locale constants and resource bundles keep their class-load values.
      factory = null;
  }

    /**
     * measure the number of lines of the extra text so that the appropriate box will be drawn for it in linear type nutrifacts
     *
     * @param width the width of the bounding box for this text
     * @param height the height of the bounding box for this text
     * @param theString the extra text value
     * @return the number of lines contained in the text
     */
    public int measureExtraText(int width, int height, String theString) {
          // Inserts a newline near each multiple of width characters, at the preceding word
          // boundary and replacing a space there, for at most height lines, and counts the lines.
          // Example: width 10, height 3, text "aaaa bbbb cccc dddd eeeee" of 25 characters: breaks
          // go at 9 and 19 and the count is 3. Text no longer than width gives 1.
          StringBuffer test = new StringBuffer(theString);
          BreakIterator i = BreakIterator.getWordInstance();
          int count = 1; //because its an initial line
          int offset;
          for (int h=1; h<=height; h++) {
              // Each test runs on the edited buffer: an inserted newline either replaces a space
              // or adds a character, so later multiples are measured on the already broken text.
              if ((width*h)<test.length()) {
                  i.setText(test.toString());
                  offset = i.preceding(width*h);
                  if (test.charAt(offset)==' ')
                      test.deleteCharAt(offset);
                  test.insert(offset, '\n');
                  count++;
              }
          }
       return count;
    }

}   //end class LabelFactory
