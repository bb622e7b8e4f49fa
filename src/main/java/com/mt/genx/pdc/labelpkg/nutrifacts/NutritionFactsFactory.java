/*
 * Builds printable nutrition-panel layouts by turning one of several hard-coded template
 * LabelFormats into a new output LabelFormat positioned at a given panel field. A single, lazily
 * created instance builds either the US or the Canadian templates, chosen from the locale read
 * when the class loads. The create methods walk their template in order, shift each field by the
 * panel's top and left, and pass it to addField. addField keeps a running vertical position, draws
 * separator rules through addLine and gathers omitted nutrients into a sentence. The vertical and
 * Canadian builds also read a shared StatusList by template position to decide whether and how
 * each field is placed, and the working state they use lives in instance fields that addField's
 * box cases reset through clearNutrifactSettings.
 */
package com.mt.genx.pdc.labelpkg.nutrifacts;

import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.labels.Field;
import com.mt.genx.pdc.labelpkg.labels.Graphics;
import com.mt.genx.pdc.labelpkg.labels.LabelField;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.labels.Legend;
import com.mt.genx.pdc.labelpkg.labels.NutrifactPanel;
import com.mt.genx.pdc.plupkg.Label;
import com.mt.genx.pdc.plupkg.Nutrifact;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Layout state is carried from one addField call to the next in instance fields. Each create
 * method overwrites theNFFormat and the panel origin before placing fields, so two builds
 * interleaved on the one instance would mix their rows, lines and dropped-name lists.
 */
public class NutritionFactsFactory
{ // Singleton utility class that is hard configured with nutrition facts label definitions
    
  /**
   * Set by createNFFactory, which getInstance calls only while this is still null, so later calls
   * reuse the same object.
   */
  private static NutritionFactsFactory factory = null;
    
  /**
   * Entry i supplies the status, placement type, insignificant amount and Nutrifact key used for
   * template field i. It is created together with the singleton, so it is null until getInstance
   * has run.
   */
  private static StatusList theFieldStatusList = null; // the list of possible fields as contained in theNFPanel
    
  /**
   * Filled by the constructor. A non-Canadian locale builds the five US templates and Canada
   * builds the two Canadian ones, leaving the other set null. So
   * createVerticalNutritionPanelFormat, createTabularNutritionPanelFormat and the linear methods
   * need the US set, and createCanadianFormat needs the Canadian set.
   */
  private static LabelFormat VerticalTemplate;
  private static LabelFormat TabularTemplate;
  private static LabelFormat TabularTemplate_Horizontal;
  private static LabelFormat LinearPortraitTemplate;
  private static LabelFormat LinearLandscapeTemplate;
  private static LabelFormat CanadianTemplate;
  private static LabelFormat CaCondensedTemplate;

  /**
   * Read once when the class is loaded; the constructor compares it with Locale.CANADA and
   * Locale.CANADA_FRENCH to choose which template set to build.
   */
  private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
  /**
   * Per-region geometry for the rules addLine draws. The leading offset moves a rule up from
   * linePosition, the left offset indents it from panelLeft, and the length sets its span. The US
   * length 398 and left offset 4 match the rules drawn in the vertical template.
   */
  public static final int USLeadingOffset = -5;
  public static final int  CALeadingOffset = -7;
  public static final int   CACondensedLeadingOffset = -7;
  public static final int USLeftOffset = 4;
  public static final int CALeftOffset = 12;
  public static final int  CACondensedLeftOffset = 12;
  public static final int USLineLength = 398;
  /**
   * Canadian length 495 with left offset 12 matches the rules in the extended Canadian template.
   */
  public static final int CALineLength = 495;

  public static final int CACondensedLineLength = 336;
    
  /**
   * Thickness of each rule addLine draws; in the rotated case it becomes the rule's width instead.
   */
  public static final int lineHeight = 5;

  /**
   * Current addLine geometry. It starts at the US values, createCanadianFormat switches it to the
   * extended or condensed Canadian values, and clearNutrifactSettings restores the US values.
   */
  private int leadingOffset = USLeadingOffset;
  private int leftOffset = USLeftOffset;
  private int lineLength = USLineLength;
    
  /**
   * Output format of the build in progress; addField and addLine append to whatever this holds.
   */
  private LabelFormat theNFFormat;
  /**
   * Sentence text produced by addField type 7 from insignificantArrayList, and read back through
   * getInsignificantList when measuring its wrapped height.
   */
  private String strInsignificantList = "";
  /**
   * Names of nutrients dropped as insignificant during a vertical build, in template order.
   * addField type 7 turns it into strInsignificantList, and clearNutrifactSettings empties it.
   */
  private ArrayList insignificantArrayList = new ArrayList();
  /**
   * Panel origin copied from the LabelField passed to a create method; addField shifts every field
   * it places by panelLeft, and the box cases use panelTop.
   */
  private int panelTop;
  private int panelLeft;
  /**
   * Field number of the panel LabelField, set by the vertical and Canadian builds; addField type 8
   * treats 1 and 3 as panels that take the small footer.
   */
  private int theNFPanelType;
  /**
   * While true, addField types 1 and 3 place their fields. Type 8 may clear it, after which a type
   * 4 box is shortened by 225. clearNutrifactSettings sets it back to true.
   */
  private boolean usingTheLargeFooter = true;
  /**
   * Copied from the Nutrifact. In the vertical build, 0 places significance-tested fields as given
   * and 1 drops insignificant ones. In the Canadian build, 1 selects the condensed template.
   * addField type 8 also forces the small footer when it is 1.
   */
  private int infoControl;
  /**
   * True when the next item starts on the left of a new row. It is false after addField type 5 has
   * placed a left item whose right partner has not yet come, so that partner shares the row.
   */
  private boolean leftFlag = true;
  /**
   * The first separator heading gets an 8-unit gap instead of a rule; later ones get a rule from
   * addLine.
   */
  private boolean thisIsTheFirstVitaminFlag = true; //needed to walk over left right parameters for vitamins
  /**
   * The vertical and Canadian builds set it to panelTop and then add each field's top offset, so
   * it holds the y of the row being filled.
   */
  private int linePosition = 0; // Total y offset thus far
  /**
   * Direction read from a NutrifactPanel in createCanadianFormat. At 0, addLine draws horizontal
   * rules; any other value draws rotated ones.
   */
  private int rotate = 0;
  /**
   * Extent of the rotated panel; it equals the width of the outer box in the chosen Canadian
   * template (520 or 360). addLine measures rotated rule positions back from it.
   */
  private int maxRotatedHeight = 0;
    
    
  /**
   * Lazy singleton. The first call runs the constructor, which builds the locale's templates, and
   * creates the status list; later calls return the same object.
   */
  public static NutritionFactsFactory getInstance()
  {
    if (factory == null)
      {
	factory = createNFFactory();
      }
    return factory;
  }

  /**
   * Assigns the static factory field directly as well as returning it. The constructor runs first,
   * so the templates exist before theFieldStatusList is created.
   */
  private static NutritionFactsFactory createNFFactory()
  {
    factory = new NutritionFactsFactory();
    theFieldStatusList = new StatusList();
    return factory;
  }
    
  /**
   * Walks VerticalTemplate in order, pairing field i with status-list entry i. Each field's top is
   * read as an offset from the previous row and accumulated into linePosition, and a dropped field
   * takes its offset back out so later rows close up. Status 1 always places the field. Status 2
   * places it when the Nutrifact value parses to 0 or more. Status 3 depends on infoControl. Other
   * statuses skip the field, and the actual placement, rules and box are left to addField by the
   * entry's type.
   */
  public LabelFormat createVerticalNutritionPanelFormat(Nutrifact theNutrifact, LabelField theNFLabelField)
  {
    // The same start value feeds the log line here and the timing message at the end.
    long start = System.currentTimeMillis();
    Logger.getInstance().log(50, 40, "VNP Format - The start time: " + start);

    LabelFormat theNFTemplate = VerticalTemplate.copy();
    // A new output for each call; addField appends into it through the theNFFormat field, not
    // through a parameter.
    theNFFormat = new LabelFormat("THE_NF_LABEL_FORMAT", 0, 4, 1, 1);
    panelTop = theNFLabelField.getTopPosition();
    panelLeft = theNFLabelField.getLeftPosition();
    // The running y starts at the panel top. For example, panel top 100 followed by offsets 2 and
    // 40 puts the first row at 102 and the next at 142.
    linePosition = panelTop;
    // Kept for addField type 8, which gives panel field numbers 1 and 3 the small footer.
    theNFPanelType = theNFLabelField.getFieldNumber();
    // Chooses how status 3 fields are tested below and whether type 8 forces the small footer.
    infoControl = theNutrifact.getInfoControlValue();
        
    // Template order is also drawing order and the order in which the running y grows, so moving a
    // template entry moves it on the printed panel.
    for (int i = 0; i < theNFTemplate.getFields().size(); i++) {
      LabelField theField = (LabelField) theNFTemplate.getFields().get(i);
      // Entry i of the shared list must describe template field i; inserting or removing a
      // template entry shifts the status of every later field.
      FieldStatusItem fsi = (FieldStatusItem) theFieldStatusList.get(i);
      int status = fsi.getFieldStatus();
      int type = fsi.getFieldType();
        
      // The Nutrifact value for this entry's key, as text; only statuses 2 and 3 parse it.
      String NFFieldValue = (String) theNutrifact.getNFData(fsi.getNutrifactField());
      int thisTop = theField.getTopPosition();
      // The offset is added before the status check, so a dropped field's offset must be
      // subtracted again, which the drop branches do.
      linePosition += thisTop;
      theField.setTopPosition(linePosition);
            
      switch(status)
	{

	case 1: // unconditional
	  addField(theField, type);
	  break;

	case 2: // only if specified
	  // Any parse failure, including null or blank text, leaves -1 and the field counts as
	  // unspecified; "0" parses to 0 and is kept.
	  double NFValue = -1;
	  try {
	    NFValue = Double.parseDouble(NFFieldValue);
	  } catch (Exception e) { 
	    NFValue = -1;
	  }
	  if (NFValue >= 0){  // value was specified, so use the field
	    addField(theField, type);
	    break;
	  }
	  // Takes this field's offset back out so the next field lands where this one would have been.
	  linePosition -= thisTop;// value not specified so drop this field
	  break;
                    
                    
                
	case 3: // only if significant
	  // A value at or below this amount is treated as insignificant in condensed mode, apart from
	  // the equal-value exception below.
	  double dblInsignificantValue = fsi.getInsignificantAmount();
	  switch(infoControl)
	    {
	    case 0: // Info Control ON, use unlabeled fields as specified.
	      addField(theField, type);
	      break;
	    case 1: // Info Control Condensed, use all fields except insignificants.
	      // Unparsable or missing text counts as 0, so such a field is dropped unless the
	      // threshold is below 0.
	      double NFValue2 = 0;
	      try{
		NFValue2 = Double.parseDouble(NFFieldValue);
	      } catch (Exception e) { 
		NFValue2 = 0;
	      }
                            
	      // Example: with a threshold of 0.5, a value of 1 is placed here, while 0.5 and below
	      // fall through to the exception check.
	      if (NFValue2 > dblInsignificantValue)// value above the insignificant amount - so keep
		{
		  addField(theField, type);
		  break;
		}
	      // below is an unusual override
	      if (theField.getFieldNumber() == 119 // Trans Fat
		  || theField.getFieldNumber() == 133 // Fiber
		  || theField.getFieldNumber() == 132 // Fiber label
		  || theField.getFieldNumber() == 146 // Calcium
		  || theField.getFieldNumber() == 147 // Iron
		  || theField.getFieldNumber() == 142 // Vit A
		  || theField.getFieldNumber() == 145 // Vit C
		  )
		{
		  // For the listed field numbers, a value exactly equal to the threshold is still placed.
		  // With threshold 0.5 and value 0.5, Trans Fat (119) is kept, while any other field
		  // reaching this point is dropped.
		  if (NFValue2>= dblInsignificantValue) {// value equal to the insignificant amount - so keep
		    addField(theField, type);
		    break;
		  }
		}
	      // Dropped field: its offset is removed so rows close up. Only Legend entries then add a
	      // nutrient name, so a label and its value entry produce one name between them.
	      linePosition -= thisTop;
	      String strNutrientName = "";
	      if (theField instanceof Legend){
		// add new insignificant name to list
		switch(theField.getFieldNumber())
		  {
		  // Maps the dropped label's field number to the text used in the insignificant-nutrient
		  // sentence; a number without a case adds the default text.
		  case 108: // cal fat
		    strNutrientName = Label.LEGEND_NF_CALFAT;
		    break;
		  case 116: // sat fat label
		    strNutrientName = Label.LEGEND_NF_LSATFAT;
		    break;
		  case 117: // sat fat
		    strNutrientName = Label.LEGEND_NF_SATFAT;
		    break;
		  case 119: //trans fat
		    strNutrientName = Label.LEGEND_NF_TRANSFAT;
		    break;
		  case 122: // choles
		    strNutrientName = Label.LEGEND_NF_LCHOL;//choles label
		    break;
		  case 123: // choles
		    strNutrientName = Label.LEGEND_NF_CHOL;//Cholesterol
		    break;
		  case 132: //fiber
		    strNutrientName = Label.LEGEND_NF_LFIBER;
		    break;
		  case 133: //fiber
		    strNutrientName = Label.LEGEND_NF_FIBER;
		    break;
		  case 137: // sugars
		    strNutrientName = Label.LEGEND_NF_SUGARS;
		    break;
		  case 142: // vit a
		    strNutrientName = Label.LEGEND_NF_VIT_A;
		    break;
		  case 145: // vit c
		    strNutrientName = Label.LEGEND_NF_VIT_C;
		    break;
		  case 146: // calcium
		    strNutrientName = Label.LEGEND_NF_CA;
		    break;
		  case 147: // iron
		    strNutrientName = Label.LEGEND_NF_FE;
		    break;
		  default:
		    strNutrientName = "Error"; 
		    break;
		  }
		// Type 7 reads this list when its entry is reached, so only names dropped by entries
		// earlier in the template appear in the sentence, in template order.
		insignificantArrayList.add(strNutrientName);
	      }
	      break;
	    default:
	      break;// unknown info control - field not used
	    }
	  break;
        
                
	default:  //status field undefined
	  break;
	}
            
    }

     
    // Elapsed time is measured from the same start value that was logged at the top.
    Logger.getInstance().captureTimingMsg("Time taken to create the Vertical Template: " + (System.currentTimeMillis()  - start) + "ms.");
    // The returned format also stays in theNFFormat until the next create call replaces it.
    return theNFFormat;
        
        
  } // end create
    
  /**
   * Places every tabular template field with no status or value checks. Each field's top and left
   * are added to the panel origin, then the field goes to addField as type 1, which places it only
   * while usingTheLargeFooter is true; that is its starting value and the value
   * clearNutrifactSettings restores.
   */
  public LabelFormat createTabularNutritionPanelFormat(LabelField theNFLabelField)
  {
    LabelFormat theNFTemplate=null;
    // The unit setup's horizontal tabular flag selects between the two tabular layouts.
    if (SetupFactory.getInstance().getUnitSetup().isHorizontalTabularNF()){
      theNFTemplate = TabularTemplate_Horizontal.copy();  
    }
    else{
      theNFTemplate = TabularTemplate.copy();
    }
    
    theNFFormat = new LabelFormat("THE_NF_LABEL_FORMAT", 0, 4, 1, 1);
    panelTop = theNFLabelField.getTopPosition();
    panelLeft = theNFLabelField.getLeftPosition();

    for (int i = 0; i < theNFTemplate.getFields().size(); i++) {
      LabelField theField = (LabelField) theNFTemplate.getFields().get(i);
      int thisTop = theField.getTopPosition();
      int thisLeft = theField.getLeftPosition();
      // Tabular tops are absolute within the panel, unlike the relative tops of the vertical
      // template, so linePosition is not used to stack them.
      theField.setTopPosition(panelTop + thisTop);
      theField.setLeftPosition(panelLeft + thisLeft);
      addField(theField, 1);
    }
    return theNFFormat;
    
  } // end create tabular
    
    
  /**
   * Both linear entry points share createLinearFormat and differ only in which template they pass.
   */
  public LabelFormat createLinearLandscapeFormat(Nutrifact theNutrifact, LabelField theNFLabelField)
  {
    LabelFormat theNFTemplate = LinearLandscapeTemplate.copy();
    return createLinearFormat(theNutrifact, theNFLabelField, theNFTemplate);
  }

  public LabelFormat createLinearPortraitFormat(Nutrifact theNutrifact, LabelField theNFLabelField)
  {
    LabelFormat theNFTemplate = LinearPortraitTemplate.copy();
    return createLinearFormat(theNutrifact, theNFLabelField, theNFTemplate);
  }
    
  /**
   * Same placement as the tabular build: each template field is shifted by the panel origin and
   * handed to addField as type 1, in list order.
   */
  private LabelFormat createLinearFormat(Nutrifact theNutrifact, LabelField theNFLabelField, LabelFormat theNFTemplate)
  {
    theNFFormat = new LabelFormat("THE_NF_LABEL_FORMAT", 0, 4, 1, 1);
    panelTop = theNFLabelField.getTopPosition();
    panelLeft = theNFLabelField.getLeftPosition();
        
    for (int i = 0; i < theNFTemplate.getFields().size(); i++) {
      LabelField theField = (LabelField) theNFTemplate.getFields().get(i);
      int thisTop = theField.getTopPosition();
      int thisLeft = theField.getLeftPosition();
      theField.setTopPosition(panelTop + thisTop);
      theField.setLeftPosition(panelLeft + thisLeft);
      addField(theField, 1);
    }
    return theNFFormat;
        
        
  } // end create linear
    
  /**
   * Picks the condensed or the extended Canadian template by infoControl, sets addLine's offsets
   * and rotated extent to match, and requests the template in the panel's direction. Fields are
   * then paired with the shared StatusList by index. Only status 1 entries are placed, each by its
   * type through addField; every other status skips the field.
   */
  public LabelFormat createCanadianFormat(Nutrifact theNutrifact, LabelField theNFLabelField){
    // Process Canadian nutrition format from the template
    long start = System.currentTimeMillis();
    Logger.getInstance().log(50, 40, "CA Format - The start time: " + start);

    LabelFormat theNFTemplate = null;

        
    // Read first because it decides the template and the rule geometry below.
    infoControl = theNutrifact.getInfoControlValue();
    // Reset on each call, so a plain LabelField gives an unrotated panel even after a rotated one.
    rotate = 0;
    if (theNFLabelField instanceof NutrifactPanel){
      rotate = ((NutrifactPanel)theNFLabelField).getDirection();
    }
    // Rotated example: condensed geometry gives addLine a rule top of panelTop + 360 - (12 + 336)
    // = panelTop + 12, while the extended geometry gives panelTop + 520 - (12 + 495) = panelTop +
    // 13.
    if (infoControl == 1){ // use condensed template
      leadingOffset = CACondensedLeadingOffset;
      leftOffset = CACondensedLeftOffset;
      lineLength = CACondensedLineLength;
      maxRotatedHeight = 360; 
      theNFTemplate = CaCondensedTemplate.copy(rotate, maxRotatedHeight);
            
    }
    else { // use extended template
      leadingOffset = CALeadingOffset;
      leftOffset = CALeftOffset;
      lineLength = CALineLength;
      maxRotatedHeight = 520; 
      theNFTemplate = CanadianTemplate.copy(rotate, maxRotatedHeight);
    }
        
    theNFFormat = new LabelFormat("THE_NF_LABEL_FORMAT", 0, 4, 1, 1);
    panelTop = theNFLabelField.getTopPosition();
    panelLeft = theNFLabelField.getLeftPosition();
    linePosition = panelTop;
    theNFPanelType = theNFLabelField.getFieldNumber(); //checks for deactivated standard
        
    // Same index pairing as the vertical build. Both Canadian templates have 48 entries in
    // matching row order, so one set of status entries serves either template.
    for (int i = 0; i < theNFTemplate.getFields().size(); i++) {
      LabelField theField = (LabelField) theNFTemplate.getFields().get(i);
      FieldStatusItem fsi = (FieldStatusItem) theFieldStatusList.get(i);
      int status = fsi.getFieldStatus();
      int type = fsi.getFieldType();
      String NFFieldValue = (String) theNutrifact.getNFData(fsi.getNutrifactField());
      int thisTop = theField.getTopPosition();
      // Unrotated: tops accumulate as offsets, as in the vertical build. Rotated: linePosition
      // follows the field's left coordinate, which addLine adds to panelLeft, and only panelTop is
      // added to the stored top.
      if (rotate == 0){
	linePosition += thisTop;
	theField.setTopPosition(linePosition);
      }
      else {
	linePosition = theField.getLeftPosition();
	theField.setTopPosition(thisTop + panelTop);
      }
            
      // There is no value test here, unlike the vertical build; status 1 places the field with its
      // type and any other status leaves it out.
      switch(status)
	{

	case 1: // unconditional
	  addField(theField, type);
	  break;
                
	default:
	  break;
	}
            
    }

     
    // The message text is the same as the vertical build's, so timings from both builds appear
    // under one label.
    Logger.getInstance().captureTimingMsg("Time taken to create the Vertical Template: " + (System.currentTimeMillis()  - start) + "ms.");
    return theNFFormat;
        
        
  } // end create
    
    
    
    
    
  /**
   * Resets the working state for a new panel: running position, panel origin, large-footer flag,
   * first-separator flag, dropped-name list and the US rule geometry. addField types 4 and 9 call
   * it after placing their box, so a Canadian build returns to US geometry until its next call
   * sets the Canadian values again.
   */
  public void clearNutrifactSettings() // Remove cruft from previous case
  {
    linePosition = 0; // Keep this as 0 for easy debugging
    usingTheLargeFooter = true;
    panelLeft = 0;
    panelTop = 0;
    //clear array string
    insignificantArrayList.clear();
    thisIsTheFirstVitaminFlag = true;
    leadingOffset = USLeadingOffset;
    leftOffset = USLeftOffset;
    lineLength = USLineLength;
  }
  
  /**
   * Appends a rule at the current row. Unrotated, it is a horizontal bar at y = linePosition +
   * leadingOffset and x = panelLeft + leftOffset, lineLength long and lineHeight thick. For
   * example, with US geometry, linePosition 300 and panelLeft 0 give a 398 by 5 bar with its top
   * at 295 and its left at 4.
   */
  private void addLine()
  {
    if (rotate == 0){
      theNFFormat.addField(
			   new Graphics(
					0,
					linePosition + leadingOffset,
					panelLeft + leftOffset,
					lineLength,
					lineHeight
					)
			   );
    }
    else{//rotate 90
      // Rotated: the bar runs down the panel, so length and thickness swap. Its top is measured
      // back from the far edge of the rotated box and its left follows linePosition. With extended
      // geometry, top = panelTop + 13 and left = panelLeft - 7 + linePosition.
      int top = panelTop + maxRotatedHeight - (leftOffset + lineLength);
      int left = panelLeft + leadingOffset + linePosition;
      theNFFormat.addField(
			   new Graphics(
					1,
					top,
					left,
					lineHeight,
					lineLength
					)
			   );
    }
  }
  
    
  /**
   * Places one field according to its layout type and updates the shared row state. Type 0 starts
   * a left-column row under a rule, 1 is a plain field kept only with the large footer, 2 is
   * inline and then advances a row, and 3 is a right-column entry with a rule. Type 5 alternates
   * left and right on one row, 6 is a separated left/right pair, 7 is the insignificant-nutrient
   * sentence, 8 is the footer separator, and 4 and 9 are boxes that end a panel. Other types add
   * nothing.
   */
  private void addField(LabelField theField, int type)
  {
    switch(type)
      {
      case 0: // unconditional, left column
	// A left item from type 5 is still waiting for its partner, so move down a row first and place
	// this field on the new row.
	if (leftFlag == false)
	  {
	    linePosition += 30;
	    theField.setTopPosition(linePosition);
	  }
	// The rule is drawn from the current linePosition, so it sits just above this field's row.
	addLine();
	theField.setLeftPosition(theField.getLeftPosition() + panelLeft); // add pos from panel
	theNFFormat.addField(theField);
	leftFlag = true;
	break;
            
      case 1: // only with the large footer
	if (usingTheLargeFooter) {
	  if (theField.getFieldNumber() == 166) { // for Sodium, bump forward linePosition to compensate for no leading value.
	    linePosition += 30;
	    theField.setTopPosition(linePosition);
	  }
                    
	  // Only the left position changes here; the top stays as the caller set it, except for the
	  // Sodium bump above.
	  theField.setLeftPosition(theField.getLeftPosition() + panelLeft);
	  theNFFormat.addField(theField);
	  leftFlag = true;
	}
	break;
            
      case 2: // unconditional, inline
	theField.setLeftPosition(theField.getLeftPosition() + panelLeft);
	theNFFormat.addField(theField);
	// Inline items move the running row down after they are placed, so the next entry with offset
	// 0 still lands below.
	linePosition += 30;
	leftFlag = true;
	break;
            
      case 3: // right column, only with the large footer
	if (usingTheLargeFooter) 
	  {
	    // A right-column entry shares the row of the field just placed: step back 30, draw, place,
	    // then advance again. For example, linePosition 400 becomes 370 for this field and returns
	    // to 400 afterwards.
	    if (leftFlag == true){
	      linePosition -= 30;
	      theField.setTopPosition(linePosition);
	    }
	    addLine();
	    theField.setLeftPosition(theField.getLeftPosition() + panelLeft);
	    theNFFormat.addField(theField);
	    leftFlag = true;
	    linePosition += 30;
                    
	  }
		
	break;
            
      // leftFlag decides which half this call fills. The first call places the field at its
      // template left and keeps the row; the second places it at panelLeft + 336 and advances 30.
      case 5: // left then right on one line
	if (leftFlag == true){
	  leftFlag = false;
	  theField.setLeftPosition(theField.getLeftPosition() + panelLeft);
	  theNFFormat.addField(theField);
	}
	else{
	  leftFlag = true;
	  theField.setLeftPosition(336 + panelLeft);//Align right, using preset amount 
	  theNFFormat.addField(theField);
	  // The row advances only after the right half, so the left and right fields share one y.
	  linePosition += 30;
	}
		
	break;
            
      case 6: // left/right with separator line
	   
	// Only the left item gets a rule, or the 8-unit gap for the first heading. leftFlag is not
	// changed in this case, so which branch runs follows the value left by earlier types.
	if (leftFlag == true){// Requires separator line
	  if (thisIsTheFirstVitaminFlag) {
	    linePosition +=8;// To leave space for the line on this first category heading
	    theField.setTopPosition(linePosition);
	    thisIsTheFirstVitaminFlag = false;
	  }
	  else{
	    addLine();
	  }
	  theField.setLeftPosition(theField.getLeftPosition() + panelLeft);
	}
	else {
	  theField.setLeftPosition(panelLeft + 202); // just move on, less y space. 
	}
	// Both halves are added here; neither advances linePosition.
	theNFFormat.addField(theField);
	break;
            
            
            
      case 7: // full width insignificant declaration
		
	// Builds the sentence from the dropped names. No names gives empty text, one gives " A.", two
	// give " A and B.", and three or more give " A, B, and C.". The leading space separates it
	// from the fixed legend text.
	int arraySize = insignificantArrayList.size();
	switch(arraySize)
	  {
	  case 0 :
	    strInsignificantList = "";
	    break;
	  case 1 :
	    strInsignificantList = " " + insignificantArrayList.get(0).toString() + ".";
	    break;
	  case 2 :
	    strInsignificantList =  " " + insignificantArrayList.get(0).toString() + " and "
	      + insignificantArrayList.get(1).toString() + ".";
	    break;
	  default: // For more than 2
	    strInsignificantList = " ";
	    for (int i = 0; i < arraySize; i++)
	      {
		if (i == arraySize -1)
		  {
		    strInsignificantList = strInsignificantList + "and " + insignificantArrayList.get(i).toString() + ".";
		  }
		else
		  {
		    strInsignificantList = strInsignificantList + insignificantArrayList.get(i).toString() + ", ";
		  }
	      }
	    break;
	  }
                
	// With no dropped names, nothing is placed and linePosition is unchanged.
	if (strInsignificantList.length() > 0)
	  {
	    if (leftFlag == false){ // last item was on left, need to advance into full space
	      linePosition += 30;
	      theField.setTopPosition(linePosition);
	    }
            // Same rule-or-gap choice as type 6, but the first-heading flag is left as it is here.
            if (thisIsTheFirstVitaminFlag) {
              linePosition += 8;// To leave space for the line on this first category heading
              theField.setTopPosition(linePosition);
              
            }
            else{
              addLine();
            }
            theField.setLeftPosition(theField.getLeftPosition() + panelLeft); // add panel position if being used
            
            theNFFormat.addField(theField);
            
            leftFlag = true; 
            // Wrapping is measured on the full printed text, legend plus list, using the field's
            // width as characters per line and its height as the maximum number of breaks.
            String measureText = Label.LEGEND_NF_INSIGNIFICANT_LIST + getInsignificantList();
            int numberOfLines = measureExtraText(theField.getWidth(), theField.getHeight(), measureText);
            // Moves past the wrapped text: 6 plus 28 per line, so 3 lines move the row down 90.
            linePosition += 6 + (28 * numberOfLines);
	  }
                
	break;
            
      case 8: // footer separator
	// Small footer for panel field numbers 1 or 3, or when infoControl is 1. Otherwise the
	// separator is not placed and the row steps back 30.
	if ((theNFPanelType == 1)||(theNFPanelType == 3)||(infoControl == 1)) {
		    
	  // From here on, types 1 and 3 skip their fields, and a later type 4 box is cut by 225.
	  usingTheLargeFooter = false;
	  if (leftFlag == true){
	    linePosition -= 30; // left col left offset back to far left (ie from indent)
	    theField.setTopPosition(linePosition);
	  }
	  addLine();
	  theField.setLeftPosition(theField.getLeftPosition() + panelLeft);
	  theNFFormat.addField(theField);
	  leftFlag = true;
                    
	}
	else
	  linePosition -= 30; //push back the footer
	  
	break;
	  
            
      case 4: // surrounding box, then reset
	// The box spans from panelTop to 28 below the running position. For example, panelTop 100 and
	// linePosition 900 give a height of 828, or 603 after the small-footer cut of 225.
	theField.setTopPosition(panelTop);
	if (usingTheLargeFooter == false)
	  {
	    linePosition -= 225; // For small footer, adjust height of box
	  }
	theField.setHeight(linePosition - panelTop + 28);
	theField.setLeftPosition(theField.getLeftPosition() + panelLeft);
	theNFFormat.addField(theField);
	clearNutrifactSettings(); // Clear for new next box etc
	break;
            
      case 9: // fixed box, then reset
	// The fixed box keeps its template height; only its position follows the panel origin.
	theField.setTopPosition(panelTop);
	theField.setLeftPosition(theField.getLeftPosition() + panelLeft);
	theNFFormat.addField(theField);
	clearNutrifactSettings(); // Clear for new next box etc
	break;
      default:
	break;
      }

      
  }

  // Singleton constructor   
  private NutritionFactsFactory()
  {
    // Canadian English or French builds the two Canadian templates, and any other locale builds
    // the five US ones. Each run of the constructor rewrites the static templates.
    if (currentLocale.equals(Locale.CANADA) || currentLocale.equals(Locale.CANADA_FRENCH)){
      initNutritionFactsCanada();
    }
    else{
      initNutritionFactsUS();
    }
        
  }


  static final double MMPD = 0.35277777777777775; // millimetres per point
  /**
   * Factor used by pointsToDots.
   */
  static final double PTDRATIO = 2.822222222222222; // dots per point
  static final double FUDGE = 0.5; // rounding

  /**
   * Converts a point size to dots, rounding to the nearest whole dot by adding 0.5 before the int
   * cast truncates. For example, 13 pt gives 36.69 + 0.5, so 37; 8 pt gives 23; 6 pt gives 17. The
   * cast truncates toward zero, so negative input does not round the same way.
   */
  public int pointsToDots(double p)
  {
    return (int) (p*PTDRATIO + FUDGE);
  }

  enum fType { NARROW, STANDARD };

  /**
   * Builds both Canadian templates, with text sizes from pointsToDots. Order matters, because
   * createCanadianFormat reads status entry i for field i. Each list ends in an outer box whose
   * width equals the maxRotatedHeight chosen for it, 520 and 360.
   */
  private void initNutritionFactsCanada()
  {
    int indent = 12;// Overall indent in dots
    String FONT = "Helvetica";
    
    CanadianTemplate = new LabelFormat("CANADIAN", 0, 4, 1, 1);
    // Title, normal and small sizes come to 37, 23 and 17 dots.
    int HSZ = pointsToDots(13.0);
    int NSZ = pointsToDots(8.0);
    int SSZ = pointsToDots(6.0);
        
    //_________________

    CanadianTemplate.addField(new Legend(100, 18, 0, 14,  indent, 40, 1, 0, 0, FONT, HSZ, 1, 1, 350)); // title
    CanadianTemplate.addField(new Legend(179, 18, 0, 50,  indent, 40, 1, 0, 0, FONT, HSZ, 1, 1, 350)); // header

    CanadianTemplate.addField(new Legend(102, 8, 0, 49,  indent, 10, 1, 0, 0, FONT, NSZ, 0, 1, 60)); // "Per"
    CanadianTemplate.addField(new Field(102, 8, 0, 0,  60, 28, 1, 0, 0, FONT, NSZ, 0, 1, 130)); // serving size
    CanadianTemplate.addField(new Legend(177, 8, 0, 0,  250, 3, 1, 0, 0, FONT, NSZ, 0, 1, 30)); // left /
    CanadianTemplate.addField(new Legend(176, 8, 0, 0,  270, 10, 1, 0, 0, FONT, NSZ, 0, 1, 60)); // "4", and "4g" or "10g -fat"
    CanadianTemplate.addField(new Field(176, 8, 0, 0,  320, 28, 1, 0, 0, FONT, NSZ, 0, 1, 130)); // the number value
 
    // Same left 12 and length 495 that addLine uses with the extended Canadian geometry.
    CanadianTemplate.addField(new Graphics(4, 35,  12, 495, 4)); // Calories line
    //Calories + fat
    CanadianTemplate.addField(new Legend(105, 6, 0, 10,  12, 12, 1, 0, 0, FONT, SSZ, 1, 1, 100)); // calories "Calories"
    CanadianTemplate.addField(new Legend(112, 6, 0, 0,  290, 25, 1, 2, 0, FONT, SSZ, 1, 1, 220)); // custom calories
   
    CanadianTemplate.addField(new Legend(180, 6, 0, 25,  12, 12, 1, 0, 0, FONT, SSZ, 1, 1, 100)); // calories "Calories from Fat"
    CanadianTemplate.addField(new Legend(181, 6, 0, 0,  290, 25, 1, 2, 0, FONT, SSZ, 1, 1, 220)); // custom calories from fat
  
    CanadianTemplate.addField(new Legend(107, 8, 0, 38,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 260)); // fat  
    CanadianTemplate.addField(new Field(107, 8, 0, 0,  280, 4, 1, 0, 0, FONT, NSZ, 0, 1, 40)); 
    CanadianTemplate.addField(new Legend(114, 8, 0, 43,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 170));
    CanadianTemplate.addField(new Field(114, 8, 0, 0,  190, 4, 1, 0, 0, FONT, NSZ, 0, 1, 150));
    CanadianTemplate.addField(new Field(115, 8, 0, 0,  456, 4, 1, 2, 0, FONT, NSZ, 1, 1, 50));
    CanadianTemplate.addField(new Legend(116, 8, 0, 43,  33, 25, 1, 0, 0, FONT, NSZ, 0, 1, 170));
    CanadianTemplate.addField(new Field(117, 8, 0, 0,  285, 4, 1, 0, 0, FONT, NSZ, 0, 1, 150));
    CanadianTemplate.addField(new Field(118, 8, 0, 18,  456, 4, 1, 2, 0, FONT, NSZ, 1, 1, 50));
    CanadianTemplate.addField(new Legend(178, 8, 0, 18,  33, 3, 1, 0, 0, FONT, NSZ, 0, 1, 30)); // Trans fat - left /
    CanadianTemplate.addField(new Legend(119, 8, 0, 0,  56, 25, 1, 0, 0, FONT, NSZ, 0, 1, 260)); // Trans fat 
    CanadianTemplate.addField(new Field(119, 8, 0, 0,  230, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50)); // Trans fat value 
    
    CanadianTemplate.addField(new Legend(122, 8, 0, 43,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 320));
    CanadianTemplate.addField(new Field(123, 8, 0, 0,  370, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
    CanadianTemplate.addField(new Legend(125, 8, 0, 43,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 320));
    CanadianTemplate.addField(new Field(125, 8, 0, 0,  256, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
    CanadianTemplate.addField(new Field(126, 8, 0, 0,  456, 4, 1, 2, 0, FONT, NSZ, 1, 1, 50));
    CanadianTemplate.addField(new Legend(130, 8, 0, 43,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 320));
    CanadianTemplate.addField(new Field(130, 8, 0, 0,  352, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
    CanadianTemplate.addField(new Field(131, 8, 0, 0,  456, 4, 1, 2, 0, FONT, NSZ, 1, 1, 50));
    CanadianTemplate.addField(new Legend(133, 8, 0, 43,  35, 25, 1, 0, 0, FONT, NSZ, 0, 1, 320));
    CanadianTemplate.addField(new Field(133, 8, 0, 0,  210, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
    CanadianTemplate.addField(new Field(134, 8, 0, 0,  456, 4, 1, 2, 0, FONT, NSZ, 1, 1, 50));
    CanadianTemplate.addField(new Legend(137, 8, 0, 43,  35, 25, 1, 0, 0, FONT, NSZ, 0, 1, 320));
    CanadianTemplate.addField(new Field(137, 8, 0, 0,  247, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
    CanadianTemplate.addField(new Legend(140, 8, 0, 43,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 320));
    CanadianTemplate.addField(new Field(140, 8, 0, 0,  278, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
	
    //Vits
    CanadianTemplate.addField(new Graphics(4, 35,  12, 495, 4)); // Trace line
    CanadianTemplate.addField(new Legend(142, 8, 0, 15,  12, 25, 1, 0, 0, FONT, NSZ, 0, 1, 350)); // Vit A
    CanadianTemplate.addField(new Field(142, 8, 0, 0,  456, 4, 1, 2, 0, FONT, NSZ, 0, 1, 50));
    CanadianTemplate.addField(new Legend(145, 8, 0, 43,  12, 25, 1, 0, 0, FONT, NSZ, 0, 1, 350)); // Vit C
    CanadianTemplate.addField(new Field(145, 8, 0, 0,  456, 4, 1, 2, 0, FONT, NSZ, 0, 1, 50));
    CanadianTemplate.addField(new Legend(146, 8, 0, 43,  12, 25, 1, 0, 0, FONT, NSZ, 0, 1, 350)); // Calcium
    CanadianTemplate.addField(new Field(146, 8, 0, 0,  456, 4, 1, 2, 0, FONT, NSZ, 0, 1, 50));
    CanadianTemplate.addField(new Legend(147, 8, 0, 43,  12, 25, 1, 0, 0, FONT, NSZ, 0, 1, 350)); // Iron
    CanadianTemplate.addField(new Field(147, 8, 0, 0,  456, 4, 1, 2, 0, FONT, NSZ, 0, 1, 50));
    // Width 520 is the maxRotatedHeight that createCanadianFormat pairs with this template.
    CanadianTemplate.addField(new Graphics(3,  0, 0, 520, 825)); //Box whole thing (520,825)
	
	
	
    //_________________
    //  Condensed format

    FONT = "Arial Narrow";

    // Condensed sizes: 28 + 1 = 29 dots for the title and header, and 17 + 1 = 18 for the rest.
    HSZ = pointsToDots(10.0)+1;
    NSZ = pointsToDots(6.0)+1;
    SSZ = pointsToDots(6.0)+1;

    // Holds the same 48 entries in the same row order as the extended template, so one status list
    // indexes both; positions, widths, font and sizes differ.
    CaCondensedTemplate = new LabelFormat("CANADIAN_CONDENSED", 0, 4, 1, 1);
        
    //_________________
    CaCondensedTemplate.addField(new Legend(100, 18, 0, 12,  indent, 40, 1, 0, 0, FONT, HSZ, 1, 1, 350)); // title
    CaCondensedTemplate.addField(new Legend(179, 18, 0, 40,  indent, 40, 1, 0, 0, FONT, HSZ, 1, 1, 350)); // header

    
    CaCondensedTemplate.addField(new Legend(102, 8, 0, 42,  indent, 10, 1, 0, 0, FONT, NSZ, 0, 1, 60)); // "Per"
    CaCondensedTemplate.addField(new Field(102, 8, 0, 0,  45, 28, 1, 0, 0, FONT, NSZ, 0, 1, 130)); // serving size
    CaCondensedTemplate.addField(new Legend(177, 8, 0, 0,  165, 3, 1, 0, 0, FONT, NSZ, 0, 1, 30)); // Slash
    CaCondensedTemplate.addField(new Legend(176, 8, 0, 0,  185, 10, 1, 0, 0, FONT, NSZ, 0, 1, 60)); // All one line
    CaCondensedTemplate.addField(new Field(176, 8, 0, 0,  220, 28, 1, 0, 0, FONT, NSZ, 0, 1, 130));
        
    CaCondensedTemplate.addField(new Graphics(4, 28,  12, 330, 4)); // Calories line

    CaCondensedTemplate.addField(new Legend(105, 6, 0, 7,  12, 12, 1, 0, 0, FONT, SSZ, 1, 1, 100)); // calories
    CaCondensedTemplate.addField(new Legend(112, 6, 0, 0,  145, 25, 1, 2, 0, FONT, SSZ, 1, 1, 200)); // custom calories
   
    CaCondensedTemplate.addField(new Legend(180, 6, 0, 24,  12, 12, 1, 0, 0, FONT, SSZ, 1, 1, 100)); // fat amount
    CaCondensedTemplate.addField(new Legend(181, 6, 0, 0,  145, 25, 1, 2, 0, FONT, SSZ, 1, 1, 200)); // fat amount
  
    CaCondensedTemplate.addField(new Legend(107, 8, 0, 34,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 260)); // fat
    CaCondensedTemplate.addField(new Field(107, 8, 0, 0,  180, 4, 1, 0, 0, FONT, NSZ, 0, 1, 40));
    CaCondensedTemplate.addField(new Legend(114, 8, 0, 36,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 170)); // tot fat
    CaCondensedTemplate.addField(new Field(114, 8, 0, 0,  130, 4, 1, 0, 0, FONT, NSZ, 0, 1, 150)); // value
    CaCondensedTemplate.addField(new Field(115, 8, 0, 0,  300, 4, 1, 2, 0, FONT, NSZ, 1, 1, 50));
    CaCondensedTemplate.addField(new Legend(117, 8, 0, 36,  33, 25, 1, 0, 0, FONT, NSZ, 0, 1, 170)); // sat fat
    CaCondensedTemplate.addField(new Field(117, 8, 0, 0,  175, 4, 1, 0, 0, FONT, NSZ, 0, 1, 150));
    CaCondensedTemplate.addField(new Field(118, 8, 0, 15,  300, 4, 1, 2, 0, FONT, NSZ, 1, 1, 50));
    CaCondensedTemplate.addField(new Legend(178, 8, 0, 15,  33, 3, 1, 0, 0, FONT, NSZ, 0, 1, 30)); // Trans fat - left /
    CaCondensedTemplate.addField(new Legend(119, 8, 0, 0,  56, 25, 1, 0, 0, FONT, NSZ, 0, 1, 260)); // Trans fat
    CaCondensedTemplate.addField(new Field(119, 8, 0, 0,  165, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50)); // Trans fat value
    
    CaCondensedTemplate.addField(new Legend(122, 8, 0, 36,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 320)); // cholesterol
    CaCondensedTemplate.addField(new Field(123, 8, 0, 0,  235, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
    CaCondensedTemplate.addField(new Legend(125, 8, 0, 36,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 320)); // sodium
    CaCondensedTemplate.addField(new Field(125, 8, 0, 0,  165, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50)); // sodium
    CaCondensedTemplate.addField(new Field(126, 8, 0, 0,  300, 4, 1, 2, 0, FONT, NSZ, 1, 1, 50));
    CaCondensedTemplate.addField(new Legend(130, 8, 0, 36,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 320)); // nutr carb
    CaCondensedTemplate.addField(new Field(130, 8, 0, 0,  225, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
    CaCondensedTemplate.addField(new Field(131, 8, 0, 0,  300, 4, 1, 2, 0, FONT, NSZ, 1, 1, 50));
    CaCondensedTemplate.addField(new Legend(133, 8, 0, 36,  35, 25, 1, 0, 0, FONT, NSZ, 0, 1, 320)); // dietary fib
    CaCondensedTemplate.addField(new Field(133, 8, 0, 0,  150, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
    CaCondensedTemplate.addField(new Field(134, 8, 0, 0,  300, 4, 1, 2, 0, FONT, NSZ, 1, 1, 50));
    CaCondensedTemplate.addField(new Legend(137, 8, 0, 36,  35, 25, 1, 0, 0, FONT, NSZ, 0, 1, 320)); // sugars
    CaCondensedTemplate.addField(new Field(137, 8, 0, 0,  170, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
    CaCondensedTemplate.addField(new Legend(140, 8, 0, 36,  12, 25, 1, 0, 0, FONT, NSZ, 1, 1, 320)); // protein
    CaCondensedTemplate.addField(new Field(140, 8, 0, 0,  180, 4, 1, 0, 0, FONT, NSZ, 0, 1, 50));
	
    CaCondensedTemplate.addField(new Graphics(4, 30,  12, 330, 4)); // Trace line
    CaCondensedTemplate.addField(new Legend(142, 8, 0, 10,  12, 25, 1, 0, 0, FONT, NSZ, 0, 1,  350)); // Vit A
    CaCondensedTemplate.addField(new Field(142, 8, 0, 0,  300, 4, 1, 2, 0, FONT, NSZ, 0, 1, 50));
    CaCondensedTemplate.addField(new Legend(145, 8, 0, 36,  12, 25, 1, 0, 0, FONT, NSZ, 0, 1, 350)); // vit C
    CaCondensedTemplate.addField(new Field(145, 8, 0, 0,  300, 4, 1, 2, 0, FONT, NSZ, 0, 1, 50));
    CaCondensedTemplate.addField(new Legend(146, 8, 0, 36,  12, 25, 1, 0, 0, FONT, NSZ, 0, 1, 350)); // calcium
    CaCondensedTemplate.addField(new Field(146, 8, 0, 0,  300, 4, 1, 2, 0, FONT, NSZ, 0, 1, 50));
    CaCondensedTemplate.addField(new Legend(147, 8, 0, 36,  12, 25, 1, 0, 0, FONT, NSZ, 0, 1, 350)); // iron
    CaCondensedTemplate.addField(new Field(147, 8, 0, 0,  300, 4, 1, 2, 0, FONT, NSZ, 0, 1, 50));
	
    // Width 360 is the condensed maxRotatedHeight used by createCanadianFormat.
    CaCondensedTemplate.addField(new Graphics(3,  0, 0, 360, 690)); //Outside box

  }

  /**
   * Builds the vertical, two tabular and two linear US templates. Only the vertical list is read
   * against the StatusList by index. The others are placed whole at absolute offsets, so only the
   * vertical order is tied to status entries.
   */
  private void initNutritionFactsUS()
  {
    // US vertical format
    VerticalTemplate = new LabelFormat("VERTICAL", 0, 4, 1, 1);
            
    // Tops in this list are offsets from the previous row, accumulated by the vertical build. An
    // offset of 0 keeps an entry on the same row, and a dropped entry gives its offset back.
    VerticalTemplate.addField(new Legend(100, 14, 0,   2,  0, 42, 1, 1, 0, "Dialog", 24, 1, 1, 380)); // title
    VerticalTemplate.addField(new Legend(101, 11, 0,  40,  5, 12, 1, 0, 0, "Dialog", 18, 1, 1, 158)); // "Serving size"
    VerticalTemplate.addField(new Field(102, 11, 0,   0, 145, 28, 1, 0, 0, "Dialog", 18, 1, 1, 200)); // serving size 
    VerticalTemplate.addField(new Legend(103, 11, 0,  22,  5, 22, 1, 0, 0, "Dialog", 18, 1, 1, 260)); // "Servings per container"
    VerticalTemplate.addField(new Field(104, 11, 0,   0, 270, 10, 1, 0, 0, "Dialog", 18, 1, 1, 200)); // num servings per container
 
    // Same left 4 and length 398 that addLine uses with the US defaults.
    VerticalTemplate.addField(new Graphics(4, 21, 4,  398, 5)); // serving size line
    VerticalTemplate.addField(new Legend(105, 12, 0,   8,  5, 42, 1, 0, 0, "Dialog", 20, 1, 1, 380)); // amount per serving
    VerticalTemplate.addField(new Legend(107, 12, 0,  29,  5, 42, 1, 0, 0, "Dialog", 20, 1, 1, 100)); // calories 
    VerticalTemplate.addField(new Field(107, 11, 0,   0, 120, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // calories value 
    VerticalTemplate.addField(new Legend(108, 11, 0,  30, 20, 42, 1, 0, 0, "Dialog", 18, 1, 1, 170)); // Calories from fat 
    VerticalTemplate.addField(new Field(108, 11, 0,   0, 255, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // calories from fat value
    VerticalTemplate.addField(new Legend(110, 11, 0,  30, 20, 42, 1, 0, 0, "Dialog", 18, 1, 1, 260)); // Calories from fat
    VerticalTemplate.addField(new Field(110, 11, 0,   0, 325, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // calories fat value 
    
    VerticalTemplate.addField(new Graphics(4, 24, 4,  398, 5)); // calorie line
    VerticalTemplate.addField(new Legend(112, 12, 0,   7,  230, 42, 1, 2, 0, "Dialog", 20, 1, 1, 150)); // custom calories
  
    VerticalTemplate.addField(new Legend(114, 12, 0,  29,  5, 42, 1, 0, 0, "Dialog", 20, 1, 1, 130)); // tot fat
    VerticalTemplate.addField(new Field(114, 11, 0,  0,  135, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // tot fat value  
    VerticalTemplate.addField(new Field(115, 12, 0,  0,  340, 4, 1, 2, 0, "Dialog", 20, 1, 1, 50)); // % Daily Value
    VerticalTemplate.addField(new Legend(116, 11, 0,  30, 20, 42, 1, 0, 0, "Dialog", 18, 1, 1, 150)); // Saturated fat  
    VerticalTemplate.addField(new Field(117, 11, 0,   0, 175, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50));
    VerticalTemplate.addField(new Field(118, 12, 0,   0, 340, 4, 1, 2, 0, "Dialog", 20, 1, 1, 50)); // % Daily Value
    VerticalTemplate.addField(new Legend(119, 11, 0,  30, 20, 42, 1, 0, 0, "Dialog", 18, 1, 1, 150)); // Trans fat
    VerticalTemplate.addField(new Field(119, 11, 0,   0, 140, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // trans fat value
            
    VerticalTemplate.addField(new Legend(120, 11, 0,  30, 20, 42, 1, 0, 0, "Dialog", 18, 1, 1, 150)); // Poly fat
    VerticalTemplate.addField(new Field(120, 11, 0,   0, 205, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // poly fat value
    VerticalTemplate.addField(new Legend(121, 11, 0,  30, 20, 42, 1, 0, 0, "Dialog", 18, 1, 1, 170)); // Mono fat  
    VerticalTemplate.addField(new Field(121, 11, 0,   0, 215, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // Mono fat value                      

    VerticalTemplate.addField(new Legend(122, 12, 0,  30, 5, 42, 1, 0, 0, "Dialog", 20, 1, 1, 145)); // Cholesterol  
    VerticalTemplate.addField(new Field(123, 11, 0,   0, 150, 5, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // Chol value
    VerticalTemplate.addField(new Field(124, 12, 0,   0, 340, 4, 1, 2, 0, "Dialog", 20, 1, 1, 50)); // % Daily Value
    VerticalTemplate.addField(new Legend(125, 12, 0,  30, 5, 42, 1, 0, 0, "Dialog", 20, 1, 1, 100)); // Sodium
    VerticalTemplate.addField(new Field(125, 11, 0,   0, 110, 5, 1, 0, 0, "Dialog", 18, 1, 1, 100)); // Sodium value
    VerticalTemplate.addField(new Field(126, 12, 0,   0, 340, 4, 1, 2, 0, "Dialog", 20, 1, 1, 50)); // % Daily Value   
    VerticalTemplate.addField(new Legend(127, 12, 0,  30, 5, 42, 1, 0, 0, "Dialog", 20, 1, 1, 120)); // Potassium
    VerticalTemplate.addField(new Field(127, 11, 0,   0, 135, 5, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // Potassium value
    VerticalTemplate.addField(new Field(128, 12, 0,   0, 340, 4, 1, 2, 0, "Dialog", 20, 1, 1, 50)); // % Daily Value 
    VerticalTemplate.addField(new Legend(129, 12, 0,  30, 5, 42, 1, 0, 0, "Dialog", 20, 1, 1, 220)); // Total carbohydrate
    VerticalTemplate.addField(new Field(130, 11, 0,   0, 260, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // total carb value
    VerticalTemplate.addField(new Field(131, 12, 0,   0, 340, 4, 1, 2, 0, "Dialog", 20, 1, 1, 50)); // % Daily Value                    
    VerticalTemplate.addField(new Legend(132, 11, 0,  30, 20, 42, 1, 0, 0, "Dialog", 20, 1, 1, 135)); // fiber
    VerticalTemplate.addField(new Field(133, 11, 0,   0, 195, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // Fiber value  
    VerticalTemplate.addField(new Field(134, 12, 0,   0, 340, 4, 1, 2, 0, "Dialog", 20, 1, 1, 50)); // % Daily Value
    VerticalTemplate.addField(new Legend(135, 11, 0,  30, 40, 42, 1, 0, 0, "Dialog", 18, 1, 1, 100)); // Sugars
    VerticalTemplate.addField(new Field(135, 11, 0,   0, 175, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // sugars value
    VerticalTemplate.addField(new Legend(136, 11, 0,  30, 40, 42, 1, 0, 0, "Dialog", 18, 1, 1, 120)); // Sugar alc.
    VerticalTemplate.addField(new Field(136, 11, 0,   0, 185, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // sugar alc. value
    VerticalTemplate.addField(new Legend(137, 11, 0,  30, 20, 42, 1, 0, 0, "Dialog", 18, 1, 1, 80)); // Sugars
    VerticalTemplate.addField(new Field(137, 11, 0,   0, 140, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // sugars value
    VerticalTemplate.addField(new Legend(138, 11, 0,  30, 20, 42, 1, 0, 0, "Dialog", 18, 1, 1, 100)); // sugar alc. large
    VerticalTemplate.addField(new Field(138, 11, 0,   0, 160, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // sugar alc. value large
    VerticalTemplate.addField(new Legend(139, 11, 0,  30, 20, 42, 1, 0, 0, "Dialog", 18, 1, 1, 120)); // sugar alc large
    VerticalTemplate.addField(new Field(139, 11, 0,   0, 170, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // sugar alc. value large

    VerticalTemplate.addField(new Legend(140, 12, 0,  30, 5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 80)); // Protein
    VerticalTemplate.addField(new Field(140, 11, 0,   0, 100, 4, 1, 0, 0, "Dialog", 18, 1, 1, 50)); // protein value
    VerticalTemplate.addField(new Field(141, 12, 0,   0, 340, 4, 1, 2, 0, "Dialog", 20, 0, 0, 50)); //% Daily Value

    VerticalTemplate.addField(new Graphics(4, 24,  4,  398, 5)); // vit line
    VerticalTemplate.addField(new Legend(142, 11, 0,   7,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // vit a
    VerticalTemplate.addField(new Field(142, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // vit a
    VerticalTemplate.addField(new Field(143, 11, 0,   30,  40, 42, 1, 0, 0, "Dialog", 18, 1, 1, 250)); // vitC etc daily amount
    VerticalTemplate.addField(new Legend(145, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // vit c
    VerticalTemplate.addField(new Field(145, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // vit c
    VerticalTemplate.addField(new Legend(146, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // calcium 
    VerticalTemplate.addField(new Field(146, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // calcium
    VerticalTemplate.addField(new Legend(147, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // iron 
    VerticalTemplate.addField(new Field(147, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // iron
    VerticalTemplate.addField(new Legend(148, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // Vitamin D 
    VerticalTemplate.addField(new Field(148, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // Vit.d
    VerticalTemplate.addField(new Legend(149, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // Thiam. 
    VerticalTemplate.addField(new Field(149, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // Thiamin
    VerticalTemplate.addField(new Legend(150, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 135)); // Ribof.
    VerticalTemplate.addField(new Field(150, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // Ribof
    VerticalTemplate.addField(new Legend(151, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // Theam.
    VerticalTemplate.addField(new Field(151, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // Theam
    VerticalTemplate.addField(new Legend(152, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // Vitamin B6 
    VerticalTemplate.addField(new Field(152, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // Vit. b6
    VerticalTemplate.addField(new Legend(153, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // folate 
    VerticalTemplate.addField(new Field(153, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // folate
    VerticalTemplate.addField(new Legend(154, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // Vit B12 
    VerticalTemplate.addField(new Field(154, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // Vitamin B12
    VerticalTemplate.addField(new Legend(155, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // Bioti.
    VerticalTemplate.addField(new Field(155, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // Biotin
    VerticalTemplate.addField(new Legend(156, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // Pant ac.
    VerticalTemplate.addField(new Field(156, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // Pant AC
    VerticalTemplate.addField(new Legend(157, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // phos 
    VerticalTemplate.addField(new Field(157, 11, 0,   0,  336, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // phos
    VerticalTemplate.addField(new Legend(158, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // iodine 
    VerticalTemplate.addField(new Field(158, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // iodine
    VerticalTemplate.addField(new Legend(159, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // magn. 
    VerticalTemplate.addField(new Field(159, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // magn.
    VerticalTemplate.addField(new Legend(160, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // zinc 
    VerticalTemplate.addField(new Field(160, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // zinc
    VerticalTemplate.addField(new Legend(161, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // selenium 
    VerticalTemplate.addField(new Field(161, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // selenium
    VerticalTemplate.addField(new Legend(162, 11, 0,   0,  5, 42, 1, 0, 0, "Dialog", 18, 1, 1, 125)); // copper 
    VerticalTemplate.addField(new Field(162, 11, 0,   0,  145, 4, 1, 2, 0, "Dialog", 18, 1, 1, 40)); // copper
    VerticalTemplate.addField(new Legend(173, 11, 0,   0,  10, 31, 13, 0, 0, "Dialog", 18, 1, 1, 380));
    VerticalTemplate.addField(new Legend(164, 11, 0,  30,  15, 33, 2, 0, 0, "Dialog", 18, 1, 1, 360)); // Percent daily
    VerticalTemplate.addField(new Legend(165, 11, 0,  30,  15, 33, 5, 0, 0, "Dialog", 18, 1, 1, 360)); // based on
    // When this entry goes through addField as type 1 with the large footer, addField adds a
    // further 30 before placing it.
    VerticalTemplate.addField(new Legend(166, 11, 0,  90,  15, 33, 1, 0, 0, "Dialog", 18, 1, 1, 360)); // sodium
    VerticalTemplate.addField(new Legend(167, 11, 0,  55,  15, 33, 1, 0, 0, "Dialog", 18, 1, 1, 360)); // Potassium
    VerticalTemplate.addField(new Legend(168, 11, 0,   -7,  15, 33, 1, 0, 0, "Dialog", 18, 1, 1, 360)); // Total Carbohydrate
    VerticalTemplate.addField(new Legend(169, 11, 0, 23,  15, 33, 1, 0, 0, "Dialog", 18, 1, 1, 360)); //Dietary Fiber
    VerticalTemplate.addField(new Legend(170, 11, 0, 23,  15, 33, 1, 0, 0, "Dialog", 18, 1, 1, 360)); // Sugars
    VerticalTemplate.addField(new Legend(171, 11, 0, 23,  15, 33, 1, 0, 0, "Dialog", 18, 1, 1, 360)); // Proteins
    VerticalTemplate.addField(new Legend(172, 11, 0, 23,  15, 33, 1, 0, 0, "Dialog", 18, 1, 1, 360)); // inc. 

    // The box has no height here; addField type 4 sets its height from the running position, while
    // type 9 would keep it as given.
    VerticalTemplate.addField(new Graphics(3, 0, 0, 405, 0 )); // box

    // Tabular template
    String FONT = "Dialog";
    // Tops and lefts here are absolute within the panel and are added to the panel origin without
    // accumulation; no status entry is read for this list.
    TabularTemplate = new LabelFormat("TABULAR", 0, 4, 1, 1);
    TabularTemplate.addField(new Legend(100, 14, 1, 893,  6, 17, 2, 0, 0, FONT, 24, 1, 1, 250)); // title
    TabularTemplate.addField(new Legend(102, 11, 1, 893, 45, 12, 2, 0, 0, FONT, 18, 1, 1, 158)); // "Serving size"
    TabularTemplate.addField(new Field(102, 11, 1,  883,  75, 28, 2, 0, 0, FONT, 18, 1, 1, 300)); // serving size
    TabularTemplate.addField(new Legend(104, 11, 1,  893, 138, 8, 2, 0, 0, FONT, 18, 1, 1, 260)); // "Servings per container"
    TabularTemplate.addField(new Field(104, 11, 1, 768, 138, 10, 2, 0, 0, FONT, 18, 1, 1, 100)); // num servings per container
 
    TabularTemplate.addField(new Legend(106, 11, 1, 600,  11, 30, 1, 0, 0, FONT, 20, 1, 1, 250)); // calories per serving
    TabularTemplate.addField(new Legend(106, 11, 1, 287,  11, 30, 1, 0, 0, FONT, 20, 1, 1, 250)); // calories per serving
    TabularTemplate.addField(new Legend(113, 11, 1, 360 , 11, 42, 1, 0, 0, FONT, 18, 1, 1, 300)); // custom calories
    TabularTemplate.addField(new Legend(113, 11, 1,  65 , 11, 42, 1, 0, 0, FONT, 18, 1, 1, 300)); // custom calories
      
    TabularTemplate.addField(new Graphics(4, 10 , 38,  7, 277)); // Line box
    TabularTemplate.addField(new Graphics(4, 306, 38,  7, 277)); // Line box
    TabularTemplate.addField(new Legend(107, 12, 1, 893, 165, 42, 1, 0, 0, FONT, 20, 1, 1, 250)); // fat
    TabularTemplate.addField(new Field(107, 11, 1, 753, 165, 4, 1, 0, 0, FONT, 20, 1, 1, 100)); // value 
    TabularTemplate.addField(new Legend(109, 12, 1, 873, 187, 42, 1, 0, 0, FONT, 18, 1, 1, 100));
    TabularTemplate.addField(new Field(108, 11, 1, 753, 187, 4, 1, 0, 0, FONT, 18, 1, 1, 50)); // calories from fat value
    TabularTemplate.addField(new Legend(164, 11, 1, 893, 212, 23, 3, 0, 0, FONT, 18, 1, 1, 300)); // DV footer
 
    TabularTemplate.addField(new Legend(114, 12, 1, 583, 50, 9, 1, 0, 0, FONT, 20, 1, 1, 130)); // tot fat
    TabularTemplate.addField(new Field(114, 11, 1, 443, 50, 4, 1, 0, 0, FONT, 18, 1, 1, 50)); // tot fat value  
    TabularTemplate.addField(new Field(115, 12, 1, 368, 50, 4, 1, 2, 0, FONT, 20, 1, 1, 50)); // % Daily Value
    TabularTemplate.addField(new Legend(117, 11, 1, 563, 81, 16, 1, 0, 0, FONT, 18, 1, 1, 260)); // Saturated fat
    TabularTemplate.addField(new Field(117, 11, 1, 443, 81, 4, 1, 0, 0, FONT, 18, 1, 1, 50));
    TabularTemplate.addField(new Field(118, 12, 1, 368, 81, 4, 1, 2, 0, FONT, 20, 1, 1, 50)); // % Daily Value
    TabularTemplate.addField(new Legend(119, 11, 1, 563, 112, 16, 1, 0, 0, FONT, 18, 1, 1, 260)); // Trans fat
    TabularTemplate.addField(new Field(119, 11, 1, 443, 112, 4, 1, 0, 0, FONT, 18, 1, 1, 50)); // trans fat value            
    TabularTemplate.addField(new Legend(123, 12, 1, 583, 143, 11, 1, 0, 0, FONT, 20, 1, 1, 145)); // Cholesterol  
    TabularTemplate.addField(new Field(123, 11, 1, 463, 143, 4, 1, 0, 0, FONT, 18, 1, 1, 50)); // Chol value
    TabularTemplate.addField(new Field(124, 12, 1, 368, 143, 4, 1, 2, 0, FONT, 20, 1, 1, 50)); // % Daily Value
    TabularTemplate.addField(new Legend(125, 12, 1, 583, 174, 8, 1, 0, 0, FONT, 20, 1, 1, 100)); // Sodium
    TabularTemplate.addField(new Field(125, 11, 1, 463, 174, 4, 1, 0, 0, FONT, 18, 1, 1, 50)); // Sodium value
    TabularTemplate.addField(new Field(126, 12, 1, 368, 174, 4, 1, 2, 0, FONT, 20, 1, 1, 50)); // % Daily Value              
    TabularTemplate.addField(new Legend(142, 11, 1, 600, 213, 10, 1, 0, 0, FONT, 18, 1, 1, 120)); // vit a
    TabularTemplate.addField(new Field(142, 11, 1, 495, 213, 4, 1, 2, 0, FONT, 18, 1, 1, 50)); // vit a
    TabularTemplate.addField(new Legend(144, 16, 1, 446, 168, 2, 1, 0, 0, FONT, 60, 1, 1, 20)); // vertical bar
    TabularTemplate.addField(new Legend(145, 11, 1, 430, 213, 10, 1, 0, 0, FONT, 18, 1, 1, 120)); // vit c
    TabularTemplate.addField(new Field(145, 11, 1, 320, 213, 4, 1, 2, 0, FONT, 18, 1, 1, 50)); // vit c
    TabularTemplate.addField(new Legend(144, 16, 1, 273, 168, 2, 1, 0, 0, FONT, 60, 1, 1, 20)); // vertical bar
    TabularTemplate.addField(new Legend(146, 11, 1, 255, 213, 9, 1, 0, 0, FONT, 18, 1, 1, 120)); // calcium 
    TabularTemplate.addField(new Field(146, 11, 1, 170, 213, 4, 1, 2, 0, FONT, 18, 1, 1, 50)); // calcium
    TabularTemplate.addField(new Legend(144, 16, 1, 119, 168, 2, 1, 0, 0, FONT, 60, 1, 1, 20)); // vertical bar
    TabularTemplate.addField(new Legend(147, 11, 1, 97, 213, 5, 1, 0, 0, FONT, 18, 1, 1, 120)); // iron 
    TabularTemplate.addField(new Field(147, 11, 1, 55, 213, 4, 1, 2, 0, FONT, 18, 1, 1, 50)); // iron


    TabularTemplate.addField(new Legend(130, 12, 1, 287, 49, 12, 1, 0, 0, FONT, 20, 1, 1, 130)); // total carb
    TabularTemplate.addField(new Field(130, 11, 1, 150, 49, 4, 1, 0, 0, FONT, 18, 1, 1, 50)); // tot carb value
    TabularTemplate.addField(new Field(131, 12, 1, 69, 49, 4, 1, 2, 0, FONT, 20, 1, 1, 50)); // % Daily Value
    TabularTemplate.addField(new Legend(133, 11, 1, 267, 81, 7, 1, 0, 0, FONT, 18, 1, 1, 100)); // fiber
    TabularTemplate.addField(new Field(133, 11, 1, 170, 81, 4, 1, 0, 0, FONT, 18, 1, 1, 50)); // Fiber value  
    TabularTemplate.addField(new Field(134, 12, 1, 69, 81, 4, 1, 2, 0, FONT, 20, 1, 1, 50)); // % Daily Value
    TabularTemplate.addField(new Legend(137, 11, 1, 267, 112, 7, 1, 0, 0, FONT, 18, 1, 1, 100)); // sugars
    TabularTemplate.addField(new Field(137, 11, 1, 170, 112, 4, 1, 0, 0, FONT, 18, 1, 1, 50)); // sugars value
    TabularTemplate.addField(new Legend(140, 12, 1, 287, 143, 8, 1, 0, 0, FONT, 18, 1, 1, 120)); // protein
    TabularTemplate.addField(new Field(140, 11, 1, 190, 143, 4, 1, 0, 0, FONT, 18, 1, 1, 50)); // protein value
 

 
    TabularTemplate.addField(new Graphics(1, 10, 75,  1, 277 )); // line
    TabularTemplate.addField(new Graphics(1, 306, 75,  1, 277 ));
    TabularTemplate.addField(new Graphics(1, 10, 106,  1, 277 ));
    TabularTemplate.addField(new Graphics(1, 306, 106,  1, 277 ));
    TabularTemplate.addField(new Graphics(1, 10, 137,  1, 277 ));
    TabularTemplate.addField(new Graphics(1, 306, 137,  1, 277 ));
    TabularTemplate.addField(new Graphics(1, 10, 168,  1, 277 ));
    TabularTemplate.addField(new Graphics(1, 306, 168,  1, 277 ));
    TabularTemplate.addField(new Graphics(4, 10, 200,  7, 277 )); // Line box
    TabularTemplate.addField(new Graphics(4, 306, 200,  7, 277 )); // Line box
    
    // Outer box; the tabular build passes it as type 1 like any other field, so its given size is
    // used.
    TabularTemplate.addField(new Graphics(3, 0, 0,  312, 910 )); // box
    // end tabular template


    String FONTH = "Dialog";
    // Alternative tabular layout, chosen when the unit setup's horizontal tabular flag is set; its
    // name string is the same as the standard tabular format's.
    TabularTemplate_Horizontal = new LabelFormat("TABULAR", 0, 4, 1, 1);
    TabularTemplate_Horizontal.addField(new Legend(100, 14, 0,  5,  8, 17, 2, 0, 0, FONTH, 24, 1, 1, 250)); // title
    TabularTemplate_Horizontal.addField(new Legend(102, 11, 0,  35, 8, 12, 1, 0, 0, FONTH, 16, 1, 1, 100)); // "Serving size"
    TabularTemplate_Horizontal.addField(new Field(102, 11, 0,  35, 105, 28, 3, 0, 0, FONTH, 16, 1, 1, 130)); // serving size
    TabularTemplate_Horizontal.addField(new Legend(104, 11, 0,  110,  8, 8, 1, 0, 0, FONTH, 16, 1, 1, 100)); // "Servings per container"
    TabularTemplate_Horizontal.addField(new Field(104, 11, 0,  110,  105, 10, 1, 0, 0, FONTH, 16, 1, 1, 100)); // num servings per container
         
    TabularTemplate_Horizontal.addField(new Legend(106, 11, 0,  10 , 235, 15, 1, 0, 0, FONTH, 16, 1, 1, 170)); // calories per serving
    TabularTemplate_Horizontal.addField(new Legend(106, 11, 0,  10 , 448, 15, 1, 0, 0, FONTH, 16, 1, 1, 170)); // calories per serving
    TabularTemplate_Horizontal.addField(new Legend(113, 11, 0,  10 , 390, 6, 1, 0, 0, FONTH, 16, 1, 1, 55)); // custom calories
    TabularTemplate_Horizontal.addField(new Legend(113, 11, 0,  10 , 600, 6, 1, 0, 0, FONTH, 16, 1, 1, 55)); // custom calories
        
    TabularTemplate_Horizontal.addField(new Graphics(4, 32, 235,  200, 4)); // Line box
    TabularTemplate_Horizontal.addField(new Graphics(4, 32, 450,  200, 4)); // Line box
    
    TabularTemplate_Horizontal.addField(new Legend(107, 12, 0,  135, 8, 42, 1, 0, 0, FONTH, 16, 1, 1, 250)); // fat
    TabularTemplate_Horizontal.addField(new Field(107, 11, 0,  135, 120, 4, 1, 0, 0, FONTH, 16, 1, 1, 100)); // value 
    
    TabularTemplate_Horizontal.addField(new Legend(109, 12, 0,  160, 15, 42, 1, 0, 0, FONTH, 16, 1, 1, 100));
    TabularTemplate_Horizontal.addField(new Field(108, 11, 0,  160, 120, 4, 1, 0, 0, FONTH, 16, 1, 1, 50)); // calories from fat value
    TabularTemplate_Horizontal.addField(new Legend(164, 11, 0,  185, 8, 23, 6, 0, 0, FONTH, 16, 1, 1, 200)); // DV footer
    
    TabularTemplate_Horizontal.addField(new Legend(114, 12, 0,  50, 235, 9, 1, 0, 0, FONTH, 16, 1, 1, 130)); // tot fat
    TabularTemplate_Horizontal.addField(new Field(114, 11, 0,  50, 338, 4, 1, 0, 0, FONTH, 16, 1, 1, 50)); // tot fat value  
    TabularTemplate_Horizontal.addField(new Field(115, 12, 0,  50, 390, 4, 1, 2, 0, FONTH, 16, 1, 1, 50)); // % Daily Value
    
    TabularTemplate_Horizontal.addField(new Legend(117, 11, 0,  80, 260, 16, 1, 0, 0, FONTH, 16, 1, 1, 260)); // Saturated fat
    TabularTemplate_Horizontal.addField(new Field(117, 11, 0,  80, 338, 4, 1, 0, 0, FONTH, 16, 1, 1, 50));
    TabularTemplate_Horizontal.addField(new Field(118, 12, 0,  80, 390, 4, 1, 2, 0, FONTH, 16, 1, 1, 50)); // % Daily Value
    
    TabularTemplate_Horizontal.addField(new Legend(119, 11, 0,  110, 260, 16, 1, 0, 0, FONTH, 16, 1, 1, 260)); // Trans fat
    TabularTemplate_Horizontal.addField(new Field(119, 11, 0,  110, 380, 4, 1, 0, 0, FONTH, 16, 1, 1, 50)); // trans fat value            
    
    TabularTemplate_Horizontal.addField(new Legend(123, 12, 0,  140, 235, 11, 1, 0, 0, FONTH, 16, 1, 1, 145)); // Cholesterol  
    TabularTemplate_Horizontal.addField(new Field(123, 11, 0,  140, 320, 4, 1, 0, 0, FONTH, 16, 1, 1, 50)); // Chol value
    TabularTemplate_Horizontal.addField(new Field(124, 12, 0,  140, 390, 4, 1, 2, 0, FONTH, 16, 1, 1, 50)); // % Daily Value
    
    TabularTemplate_Horizontal.addField(new Legend(125, 12, 0,  170, 235, 8, 1, 0, 0, FONTH, 16, 1, 1, 100)); // Sodium
    TabularTemplate_Horizontal.addField(new Field(125, 11, 0,  170, 320, 4, 1, 0, 0, FONTH, 16, 1, 1, 50)); // Sodium value
    TabularTemplate_Horizontal.addField(new Field(126, 12, 0,  170, 390, 4, 1, 2, 0, FONTH, 16, 1, 1, 50)); // % Daily Value              
    
    TabularTemplate_Horizontal.addField(new Legend(142, 11, 0,  200, 235, 10, 1, 0, 0, FONTH, 16, 1, 1, 100)); // vit a
    TabularTemplate_Horizontal.addField(new Field(142, 11, 0,  200, 380, 4, 1, 2, 0, FONTH, 16, 1, 1, 50)); // vit a
    
    TabularTemplate_Horizontal.addField(new Legend(144, 16, 0,  180, 440, 2, 1, 0, 0, FONTH, 30, 1, 1, 30)); //vertical bar
    TabularTemplate_Horizontal.addField(new Legend(145, 11, 0,  200, 450, 10, 1, 0, 0, FONTH, 16, 1, 1, 100)); // vit c
    TabularTemplate_Horizontal.addField(new Field(145, 11, 0,  200, 580, 4, 1, 2, 0, FONTH, 16, 1, 1, 50)); // vit c      
    
    TabularTemplate_Horizontal.addField(new Legend(146, 11, 0,  225, 235, 9, 1, 0, 0, FONTH, 16, 1, 1, 100)); // calcium 
    TabularTemplate_Horizontal.addField(new Field(146, 11, 0,  225, 380, 4, 1, 2, 0, FONTH, 16, 1, 1, 50)); // calcium
    
    TabularTemplate_Horizontal.addField(new Legend(144, 16, 0,  205, 440, 2, 1, 0, 0, FONTH, 30, 1, 1, 30)); //vertical bar
    TabularTemplate_Horizontal.addField(new Legend(147, 11, 0,  225, 450, 5, 1, 0, 0, FONTH, 16, 1, 1, 100)); // iron 
    TabularTemplate_Horizontal.addField(new Field(147, 11, 0,  225, 580, 4, 1, 2, 0, FONTH, 16, 1, 1, 50)); // iron      
    
    TabularTemplate_Horizontal.addField(new Legend(130, 12, 0,  50, 450, 12, 1, 0, 0, FONTH, 16, 1, 1, 130)); // total carb
    TabularTemplate_Horizontal.addField(new Field(130, 11, 0,  50, 555, 4, 1, 0, 0, FONTH, 16, 1, 1, 50)); // tot carb value
    TabularTemplate_Horizontal.addField(new Field(131, 12, 0,  50, 600, 4, 1, 2, 0, FONTH, 16, 1, 1, 50)); // % Daily Value

    TabularTemplate_Horizontal.addField(new Legend(133, 11, 0,  80, 460, 7, 1, 0, 0, FONTH, 16, 1, 1, 100)); // fiber
    TabularTemplate_Horizontal.addField(new Field(133, 11, 0,  80, 555, 4, 1, 0, 0, FONTH, 16, 1, 1, 50)); // Fiber value  
    TabularTemplate_Horizontal.addField(new Field(134, 12, 0,  80, 600, 4, 1, 2, 0, FONTH, 16, 1, 1, 50)); // % Daily Value

    TabularTemplate_Horizontal.addField(new Legend(137, 11, 0,  110, 460, 7, 1, 0, 0, FONTH, 16, 1, 1, 100)); // sugars
    TabularTemplate_Horizontal.addField(new Field(137, 11, 0,  110, 555, 4, 1, 0, 0, FONTH, 16, 1, 1, 50)); // sugars value
    
    TabularTemplate_Horizontal.addField(new Legend(140, 12, 0,  140, 450, 8, 1, 0, 0, FONTH, 16, 1, 1, 120)); // protein
    TabularTemplate_Horizontal.addField(new Field(140, 11, 0,  140, 555, 4, 1, 0, 0, FONTH, 16, 1, 1, 50)); // protein value
    
    TabularTemplate_Horizontal.addField(new Graphics(0, 75, 240,  200, 1 )); // line
    TabularTemplate_Horizontal.addField(new Graphics(0, 75, 450,  200, 1 )); // line
    TabularTemplate_Horizontal.addField(new Graphics(0, 105, 240,  200, 1 )); // line
    TabularTemplate_Horizontal.addField(new Graphics(0, 105, 450,  200, 1 )); // line
    TabularTemplate_Horizontal.addField(new Graphics(0, 135, 240,  200, 1 )); // line
    TabularTemplate_Horizontal.addField(new Graphics(0, 135, 450,  200, 1 )); // line
    TabularTemplate_Horizontal.addField(new Graphics(0, 165, 240,  200, 1 )); // line
    TabularTemplate_Horizontal.addField(new Graphics(0, 165, 450,  200, 1 )); // line
    TabularTemplate_Horizontal.addField(new Graphics(4, 190, 240,  200, 4 )); // Line box
    TabularTemplate_Horizontal.addField(new Graphics(4, 190, 450,  200, 4 )); // Line box
    
    TabularTemplate_Horizontal.addField(new Graphics(3, 2, 5,  650, 260 )); // box
    

    //----------------------------------------------------------------------------------------
    // Linear portrait format
    LinearPortraitTemplate = new LabelFormat("LINEAR_PORTRAIT", 0, 4, 1, 1);
    // Linear formats hold a title, one text field and a box, placed by createLinearFormat at the
    // panel origin.
    LinearPortraitTemplate.addField(new Legend(100, 14, 0, 7,  2, 42, 1, 0, 0, "Dialog", 24, 1, 1, 600));
    LinearPortraitTemplate.addField(new Field(174, 11, 0, 35,  2, 51, 18, 0, 0, "Dialog", 18, 1, 1, 620));
    
    LinearPortraitTemplate.addField(new Graphics(3, 0, 0,  630, 0));

    // Linear landscape format
    LinearLandscapeTemplate = new LabelFormat("LINEAR_LANDSCAPE", 0, 4, 1, 1);
    LinearLandscapeTemplate.addField(new Legend(100, 14, 1, 620,  7, 42, 1, 0, 0, "Dialog", 24, 1, 1, 600));
    LinearLandscapeTemplate.addField(new Field(174, 11, 1, 620 , 35, 51, 18, 0, 0, "Dialog", 18, 1, 1, 610));
    
    LinearLandscapeTemplate.addField(new Graphics(3, 0, 0, 0, 630));

  }
  
  /**
   * Text built by the most recent type 7 step, or set through setInsignificantList.
   */
  public String getInsignificantList() {
    return strInsignificantList;
  }
  
  /**
   * Replaced at the next type 7 step, which rebuilds the text from the dropped-name list.
   */
  public void setInsignificantList(String text) {
    this.strInsignificantList = text;
  }
  
  /**
   * Breaks at word boundaries from java.text.BreakIterator, placing a newline at or before each
   * multiple of width. A space at the break is replaced; otherwise the newline is inserted and the
   * text grows by one. height caps the number of breaks, so the result runs from 1 to height + 1.
   */
  public int measureExtraText(int width, int height, String theString)
  { // Returns the number of lines needed to wrap the text at the given width
    // Will break fine for western fonts.
    
    StringBuffer test = new StringBuffer(theString);

    // Word boundaries follow the default locale's rules.
    BreakIterator i = BreakIterator.getWordInstance();
    
    int line;
    int count = 1;
    int n_offset, offset;
    
    n_offset = 0; // position of the previous break
    
    for ( line = 1; line <= height; line++) {
      if (  width * line < test.length()) { // if string short size check last word won't be called
	i.setText(test.toString());
	// Example: "aaaa bbbb cccc dddd eeee" with width 10. preceding(10) returns 9, the space before
	// "cccc", which becomes a newline. The pass at 20 breaks at 19 the same way. At 30 the end is
	// passed, so with height 3 the result is 3.
	offset = i.preceding(width * line); // find place to break
	while(offset - n_offset > width)  offset = i.previous(); // in case preceding didn't step back enough
	// The next line's length is measured from this break.
	n_offset = offset;
	// Replacing a space keeps the text length, while an inserted newline shifts later break
	// positions by one.
	if ((test.charAt(offset)) == ' ')
	  test.deleteCharAt(offset);
	test.insert(offset,'\n');
	count++;
      }
    }
    return count;
    
  }




} // end
