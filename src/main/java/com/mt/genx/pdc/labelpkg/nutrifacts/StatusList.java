/*
 * Builds an ordered table of FieldStatusItem entries describing a nutrition facts panel. At
 * construction it picks either a US set or a Canadian set, based on the current locale. Each entry
 * has a status and a layout type, plus an optional field, a threshold, a linear type and a
 * reference. The reference is a Label legend constant, a data key such as "sodium_mg", or a
 * literal such as "/". The list is filled by consecutive add calls, so position matters: a
 * nutrient is usually a legend entry followed by its value and percent entries.
 */
package com.mt.genx.pdc.labelpkg.nutrifacts;

import com.mt.genx.pdc.plupkg.Label;
import com.mt.genx.util.CurrentLocale;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The list is composed of: field Status and type, insignificant amount, field name
 * and the linear type and reference.
 * Status defines whether the field is required, voluntary or insignificant.
 * 
 * Insignificant amount defines the minimum amount below which one might so state
 * for example 2 for those items which can be so expressed as less than two
 * 
 * The lookup will give you status and type and insignificant amount
 * 
 * */
public class StatusList extends ArrayList<FieldStatusItem> {
	/**
	 * These are status codes. In initUS, every voluntary and insignificant entry names a data
	 * field, and only insignificant entries are given a threshold. initCanadian uses FS_REQUIRED
	 * alone.
	 */
	public static final int FS_REQUIRED = 1;
	public static final int FS_VOLUNTARY = 2;
	public static final int FS_INSIGNIFICANT = 3;
	
	/**
	 * These are layout type codes. initUS uses all of them except TYPE_FIXED_BORDER, which only
	 * initCanadian uses.
	 */
	public static final int TYPE_FIRST_OF_LINE  = 0;
	public static final int TYPE_ADD_FIELD  = 1;
	public static final int TYPE_LAST_OF_LINE = 2;
	public static final int TYPE_ONLY_ONE_ON_LINE = 3;
	public static final int TYPE_THE_BORDER = 4;
	public static final int TYPE_LAST_VIT = 5;
	public static final int TYPE_FIRST_VIT = 6;
	public static final int TYPE_INSIGNIFICANT_LIST = 7;
	public static final int TYPE_FOOTER = 8;
	public static final int TYPE_FIXED_BORDER = 9;

	/**
	 * These are linear type codes. No entry names LINEAR_NOT_USED directly; its value 0 reaches
	 * entries through the two-argument FieldStatusItem constructor.
	 */
	public static final int LINEAR_NOT_USED = 0;
	public static final int LINEAR_TITLE = 1;
	public static final int LINEAR_FIRST_ITEM = 2;
	public static final int LINEAR_SERVING_LEGEND = 3;
	public static final int LINEAR_LEGEND = 4;
	public static final int LINEAR_VALUE_G = 5;
	public static final int LINEAR_VALUE_MG = 6;
	public static final int LINEAR_VALUE_ONLY = 7;
	public static final int LINEAR_PCT = 8;
	public static final int LINEAR_FIRST_NO_COLON = 9;
	public static final int LINEAR_BETACAR = 10;
	public static final int LINEAR_VIT_C = 11;
	public static final int LINEAR_VIT_A = 12;
	public static final int LINEAR_SERVING_SIZE = 13;
	public static final int LINEAR_SERVINGS_PER_CONTAINER = 14;
	
	/**
	 * Locale.equals is exact, so only en_CA and fr_CA select the Canadian table. Any other locale,
	 * including a Canadian one with a variant or script, falls through to initUS. The choice is
	 * made once, so a later change of locale does not rebuild the list.
	 */
	public StatusList() {
	    Locale locale = CurrentLocale.getInstance().getLocale();
	    if(locale.equals(Locale.CANADA) || locale.equals(Locale.CANADA_FRENCH)) {
	       initCanadian();
	    } else {
	       initUS();
	    }
	}
	
	/**
	 * Each entry is made on a specific item to see what needs to appear on the label.
	 * Total fat, Sat fat and calories have to appear together.
	 */
	protected void initUS() {
		// NOTE: 
		// Entries take the status, the type of line, optionally the field and its
		// insignificant amount, then the linear type and the linear reference.
		// Without an explicit reference the field name is used as the reference.
		//
		// This is very dense reading so be careful in making modifications to this part
		
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));

		// defines the serving size statement
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_FIRST_ITEM,Label.LEGEND_NF_SERVSZ));
		// Serving size is a pair: the entry above gives the legend and this one gives the value
		// keyed by "serving_size_text". Because it uses the status-type-linear-reference
		// constructor, the field stays "" and the threshold stays 0.0.
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_SERVING_SIZE, "serving_size_text"));
		
		// defines the serving size statement per container
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_SERVING_LEGEND,Label.LEGEND_NF_SERVPC));
		// Servings per container follows the same legend-then-value pattern, and its key is stored
		// exactly as written.
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_SERVINGS_PER_CONTAINER, "servings_per_conta"));
		
		// This bare entry has no field, linear type 0 and a null reference. It still takes a list
		// position, so removing it shifts the index of every later entry.
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_SERVING_LEGEND,Label.LEGEND_NF_LAMTPS));
		// Calories opens its line with LINEAR_FIRST_NO_COLON, while the other nutrient legends use
		// LINEAR_LEGEND. Its value follows as LINEAR_VALUE_ONLY, with no unit or percent entry.
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_FIRST_NO_COLON,Label.LEGEND_NF_CAL));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_ONLY, "calories"));
		
		// Calories from fat carries threshold 5.0 on both of its entries. The value entry passes
		// no reference, so its reference becomes "calories_fat".
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_FIRST_OF_LINE,"calories_fat",5.0, LINEAR_LEGEND,Label.LEGEND_NF_SCALFAT));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_ADD_FIELD,"calories_fat",5.0, LINEAR_VALUE_ONLY));
		// Voluntary entries use the constructors that take no amount, so their threshold is 0.0.
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_OF_LINE,"calories_sat_fat",LINEAR_LEGEND,Label.LEGEND_NF_SCALSAT));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ADD_FIELD,"calories_sat_fat", LINEAR_VALUE_ONLY));

		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));

		// Required nutrients are built without a field name, so getNutrifactField returns "".
		// Their data key appears only as the reference, for example "total_fat_g" and then
		// "total_fat_p" for the percent entry.
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_TOTFAT));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_G, "total_fat_g"));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_PCT, "total_fat_p"));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_FIRST_OF_LINE,"saturated_fat_g",0.5, LINEAR_LEGEND, Label.LEGEND_NF_SATFAT));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_ADD_FIELD,"saturated_fat_g",0.5, LINEAR_VALUE_G));
		// This percent entry keeps the field "saturated_fat_g" and threshold 0.5, but its
		// reference is "saturated_fat_p". So here the field names the gram amount while the
		// reference names the percentage.
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_ADD_FIELD,"saturated_fat_g",0.5, LINEAR_PCT, "saturated_fat_p"));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_FIRST_OF_LINE,"trans_fat_acid_g",0.5, LINEAR_LEGEND,Label.LEGEND_NF_TRANSFAT));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_ADD_FIELD,"trans_fat_acid_g",0.5, LINEAR_VALUE_G));
		
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_OF_LINE,"polyunsat_fat",LINEAR_LEGEND,Label.LEGEND_NF_PUNFAT));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ADD_FIELD,"polyunsat_fat", LINEAR_VALUE_G));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_OF_LINE,"monounsat_fat",LINEAR_LEGEND,Label.LEGEND_NF_MUNFAT));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ADD_FIELD,"monounsat_fat", LINEAR_VALUE_G));
		// Cholesterol uses threshold 2.0 with a milligram value and a percent entry. Sodium, which
		// follows, is required and has no threshold.
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_FIRST_OF_LINE,"cholesterol_mg",2.0, LINEAR_LEGEND, Label.LEGEND_NF_CHOL));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_ADD_FIELD,"cholesterol_mg",2.0, LINEAR_VALUE_MG));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_ADD_FIELD,"cholesterol_mg",2.0, LINEAR_PCT, "cholesterol_p"));

		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_NA));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_MG, "sodium_mg"));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_PCT, "sodium_p"));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_OF_LINE,"potassium_mg",LINEAR_LEGEND,Label.LEGEND_NF_K));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ADD_FIELD,"potassium_mg", LINEAR_VALUE_MG));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ADD_FIELD,"potassium_mg", LINEAR_PCT, "potassium_p"));
		
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_TOTCARB));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_G, "carbohydrate_g"));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_PCT, "carbohydrate_p"));
		
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_FIRST_OF_LINE,"dietary_fiber_g",0.5, LINEAR_LEGEND, Label.LEGEND_NF_FIBER));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_ADD_FIELD,"dietary_fiber_g",0.5, LINEAR_VALUE_G));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_ADD_FIELD,"dietary_fiber_g",0.5, LINEAR_PCT, "dietary_fiber_p"));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_OF_LINE,"soluble_fiber",LINEAR_LEGEND,Label.LEGEND_NF_SOLFIB));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ADD_FIELD,"soluble_fiber", LINEAR_VALUE_G));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_OF_LINE,"insoluble_fiber",LINEAR_LEGEND,Label.LEGEND_NF_INSOLF));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ADD_FIELD,"insoluble_fiber", LINEAR_VALUE_G));

		// Sugar is marked insignificant but has threshold 0.0, the same amount every voluntary
		// entry gets. It has a gram value and no percent entry.
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_FIRST_OF_LINE,"sugar",0.0, LINEAR_LEGEND, Label.LEGEND_NF_SUGARS));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_ADD_FIELD,"sugar",0.0, LINEAR_VALUE_G));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_OF_LINE,"sugar_alcohol",LINEAR_LEGEND,Label.LEGEND_NF_SUGALK));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ADD_FIELD,"sugar_alcohol", LINEAR_VALUE_G));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_OF_LINE,"other_carbohydrate",LINEAR_LEGEND,Label.LEGEND_NF_OTHCARB));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ADD_FIELD,"other_carbohydrate", LINEAR_VALUE_G));

		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_PROTEIN));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_G, "protein_g"));
		// Protein percent is voluntary and has no legend of its own; it is added after the
		// required protein legend and value. Its reference defaults to "protein_p".
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ADD_FIELD,"protein_p", LINEAR_PCT));
		this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
		// From here on, most nutrients are a TYPE_FIRST_VIT legend followed by a TYPE_LAST_VIT
		// value. Vitamin A, vitamin C, calcium and iron are insignificant with threshold 2.0; the
		// rest are voluntary.
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_FIRST_VIT,"vitamin_a",2.0, LINEAR_LEGEND, Label.LEGEND_NF_VIT_A));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_LAST_VIT,"vitamin_a",2.0, LINEAR_VIT_A));
		// Beta carotene is a single entry on a line of its own. It has no reference argument, so
		// its reference is "beta_carotene".
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_ONLY_ONE_ON_LINE,"beta_carotene",LINEAR_BETACAR));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_FIRST_VIT,"vitamin_c",2.0, LINEAR_VIT_C, Label.LEGEND_NF_VIT_C));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_LAST_VIT,"vitamin_c",2.0, LINEAR_PCT));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_FIRST_VIT,"calcium",2.0, LINEAR_LEGEND, Label.LEGEND_NF_CA));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_LAST_VIT,"calcium",2.0, LINEAR_PCT));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_FIRST_VIT,"iron",2.0, LINEAR_LEGEND, Label.LEGEND_NF_FE));
		this.add(new FieldStatusItem(FS_INSIGNIFICANT,TYPE_LAST_VIT,"iron",2.0, LINEAR_PCT));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"vitamin_d",LINEAR_LEGEND,Label.LEGEND_NF_VIT_D));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"vitamin_d", LINEAR_PCT));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"vitamin_e",LINEAR_LEGEND,Label.LEGEND_NF_VIT_E));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"vitamin_e", LINEAR_PCT));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"thiamin",LINEAR_LEGEND,Label.LEGEND_NF_THIAMIN));
		this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"thiamin", LINEAR_PCT));
	    this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"riboflavin",LINEAR_LEGEND,Label.LEGEND_NF_RIBO));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"riboflavin", LINEAR_PCT));
	   this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"niacin",LINEAR_LEGEND,Label.LEGEND_NF_NIAC));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"niacin", LINEAR_PCT));
      this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"vitamin_b6",LINEAR_LEGEND,Label.LEGEND_NF_VIT_B6));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"vitamin_b6", LINEAR_PCT));
      this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"folate",LINEAR_LEGEND,Label.LEGEND_NF_FOLATE));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"folate", LINEAR_PCT));
      this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"vitamin_b12",LINEAR_LEGEND,Label.LEGEND_NF_VIT_B12));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"vitamin_b12", LINEAR_PCT));
      this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"biotin",LINEAR_LEGEND,Label.LEGEND_NF_BIOTIN));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"biotin", LINEAR_PCT));
      this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_OF_LINE,"pantothenic_acid",LINEAR_LEGEND,Label.LEGEND_NF_PANACID));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_OF_LINE,"pantothenic_acid", LINEAR_PCT));
      this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"phosphorous",LINEAR_LEGEND,Label.LEGEND_NF_P));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"phosphorous", LINEAR_PCT));
      this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"iodine",LINEAR_LEGEND,Label.LEGEND_NF_I));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"iodine", LINEAR_PCT));
      this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"magnesium",LINEAR_LEGEND,Label.LEGEND_NF_MG));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"magnesium", LINEAR_PCT));
      this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"zinc",LINEAR_LEGEND,Label.LEGEND_NF_ZN));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"zinc", LINEAR_PCT));
      this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_FIRST_VIT,"copper",LINEAR_LEGEND,Label.LEGEND_NF_CU));
        this.add(new FieldStatusItem(FS_VOLUNTARY,TYPE_LAST_VIT,"copper", LINEAR_PCT));
      // This is a single marker entry with no field for the insignificant list. It is followed by
      // the footer entry, whose LINEAR_TITLE reference is the footer legend.
      this.add(new FieldStatusItem(FS_REQUIRED,TYPE_INSIGNIFICANT_LIST));
        this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FOOTER,LINEAR_TITLE,Label.LEGEND_NF_LINEAR_FOOT));
 
        // Eight bare entries follow, with no field or linear data: two on lines of their own and
        // six added fields. After them, the border entry ends the US table.
        this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ONLY_ONE_ON_LINE));
        this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
        this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ONLY_ONE_ON_LINE));
        this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
        this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
        this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
        this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
        this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
	    this.add(new FieldStatusItem(FS_REQUIRED,TYPE_THE_BORDER));
	}

	/**
	 * Every Canadian entry is FS_REQUIRED and none sets a threshold, so getInsignificantAmount
	 * returns 0.0 throughout. Nutrient values carry their data key in the reference, except the
	 * four vitamin and mineral percents, which name a field.
	 */
	protected void initCanadian() {
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
       // defines the serving size statement
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_FIRST_ITEM,Label.LEGEND_NF_SERVSZ));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_ONLY, "serving_size_text"));
       // Literal references such as "/" here and "+" below are stored exactly as given. This one
       // sits between the first serving size value and a second legend and value keyed by
       // "serving_size_text2".
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_FIRST_ITEM,"/"));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_FIRST_ITEM,Label.LEGEND_NF_SERVSZ2));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_ONLY, "serving_size_text2"));
   
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_LEGEND,Label.LEGEND_NF_LAMTPS));
       // Here LINEAR_VALUE_ONLY refers to a Label constant rather than a data key. The legend and
       // value pair appears twice, once with each suffixed constant.
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_ONLY,Label.LEGEND_NF_LDV));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_LEGEND,Label.LEGEND_NF_LAMTPS2));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_ONLY,Label.LEGEND_NF_LDV2));
      
       // Calories uses LINEAR_LEGEND here, not the no-colon form used in initUS.
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_CAL));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_ONLY, "calories"));
       
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_TOTFAT));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_G, "total_fat_g"));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_PCT, "total_fat_p"));
   
       // Saturated fat opens a line. The "+", the trans fat legend and the trans fat value that
       // follow are all TYPE_ADD_FIELD, so the next TYPE_FIRST_OF_LINE is cholesterol.
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_LSATFAT));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_G, "saturated_fat_g"));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_PCT, "saturated_fat_p"));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_FIRST_ITEM, "+"));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_LEGEND,Label.LEGEND_NF_TRANSFAT));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_G, "trans_fat_acid_g"));
       
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_LCHOL));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_MG, "cholesterol_mg"));
     
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_NA));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_MG, "sodium_mg"));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_PCT, "sodium_p"));
       
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_TOTCARB));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_G, "carbohydrate_g"));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_PCT, "carbohydrate_p"));

       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_FIBER));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_G, "dietary_fiber_g"));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_PCT, "dietary_fiber_p"));
       
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_SUGARS));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_G, "sugar"));

       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_PROTEIN));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_VALUE_G, "protein_g"));

       // A bare entry comes before the vitamins. Vitamin A is added as TYPE_ADD_FIELD, while
       // vitamin C, calcium and iron each open a line. Their percent entries pass a field and no
       // reference, so the reference equals the field, for example "iron".
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,LINEAR_LEGEND,Label.LEGEND_NF_VIT_A));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,"vitamin_a",LINEAR_PCT));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_VIT_C));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,"vitamin_c",LINEAR_PCT));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_CA));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,"calcium",LINEAR_PCT));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIRST_OF_LINE,LINEAR_LEGEND,Label.LEGEND_NF_FE));
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_ADD_FIELD,"iron",LINEAR_PCT));
       // The Canadian table ends with TYPE_FIXED_BORDER, where initUS ends with TYPE_THE_BORDER.
       this.add(new FieldStatusItem(FS_REQUIRED,TYPE_FIXED_BORDER));
	}
	
}
