/*
 * Holds one nutrition-facts record as a map from column-name keys to the raw values of a caller's
 * row map. The Map constructor copies each listed key's value into a private HashMap. It then
 * parses the label format, template, info control and compute-servings entries into ints, turns
 * the three serving-size entries into Strings, and caches all of these in fields. Getters read
 * either the map, optionally swapping the decimal point in a String value, or those cached fields.
 * Nothing changes the state after construction, so an instance is read-only once built.
 */
package com.mt.genx.pdc.plupkg;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents nutrifact data records for a PLU.
 */
public class Nutrifact {

/*  Data Descriptions     rsNutrifact
====================================================
Nutrifact Number             nutrifact_no
Template                     nf_template
Label Format                 label_format
Compute Servings/Container   compute_serving_si
Information Control          info_control
Serving Size                 serving_size
Serving Size Type            serving_size_type
Serving Size (g)             serving_size_g
Servings Per Container       servings_per_conta
Serving Size Text            serving_size_text
Serving Size Text 2          serving_size_text2
Calories                     calories
Calories From Fat            calories_fat
Calories From Sat Fat        calories_sat_fat
Total Fat (g)                total_fat_g
Total Fat (%DV)              total_fat_p
Saturated Fat (g)            saturated_fat_g
Saturated Fat (%DV)          saturated_fat_p
Trans Fat Acid (g)           trans_fat_acid_g
Trans Fat Acid (%DV)         trans_fat_acid_p
Polyunsat Fat                polyunsat_fat
Monounsat Fat                monounsat_fat
Cholesterol (mg)             cholesterol_mg
Cholesterol (%DV)            cholesterol_p
Sodium (mg)                  sodium_mg
Sodium (%DV)                 sodium_p
Potassium (mg)               potassium_mg
Potassium (%DV)              potassium_p
Carbohydrate (g)             carbohydrate_g
Carbohydrate (%DV)           carbohydrate_p
Dietary Fiber (g)            dietary_fiber_g
Dietary Fiber (%DV)          dietary_fiber_p
Soluble Fiber                soluble_fiber
Insoluble Fiber              insoluble_fiber
Sugar                        sugar
Sugar Alcohol                sugar_alcohol
Other Carbohydrate           other_carbohydrate
Protein (g)                  protein_g
Protein (%DV)                protein_p
Vitamin A                    vitamin_a
Beta Carotene                beta_carotene
Vitamin C                    vitamin_c
Calcium                      calcium
Iron                         iron
Vitamin D                    vitamin_d
Vitamin E                    vitamin_e
Thiamin                      thiamin
Riboflavin                   riboflavin
Niacin                       niacin
Vitamin B6                   vitamin_b6
Folate                       folate
Vitamin B12                  vitamin_b12
Biotin                       biotin
Pantothenic acid             pantothenic_acid
Phosphorous                  phosphorous
Iodine                       iodine
Magnesium                    magnesium
Zinc                         zinc
Copper                       copper
Federal Flag                 federalflag

*/

    public final static String NUTRIFACT_NUMBER =            "nutrifact_no";
    /**
     * Each of these constants is both the key looked up in the input Map and the key stored in
     * theNFData, so a caller's row map must use these exact strings. A key absent from that map is
     * still stored, with a null value.
     */
    public final static String TEMPLATE =                    "nf_template";
    public final static String LABEL_FORMAT =                "label_format";
    public final static String COMPUTE_SERVING_SIZE =        "compute_serving_si";
    public final static String INFO_CONTROL =                "info_control";
    public final static String SERVING_SIZE =                "serving_size";
    public final static String SERVING_SIZE_TYPE =           "serving_size_type";
    public final static String SERVING_SIZE_G =              "serving_size_g";
    public final static String SERVINGS_PER_CONTAINER =      "servings_per_conta";
    public final static String SERVING_SIZE_TEXT =           "serving_size_text";
    public final static String SERVING_SIZE_TEXT2 =          "serving_size_text2";
    public final static String CALORIES =                    "calories";
    public final static String CALORIES_FROM_FAT =           "calories_fat";
    public final static String CALORIES_FROM_SAT_FAT =       "calories_sat_fat";
    public final static String TOTAL_FAT_G =                 "total_fat_g";
    public final static String TOTAL_FAT_P =                 "total_fat_p";
    public final static String SATURATED_FAT_G =             "saturated_fat_g";
    public final static String SATURATED_FAT_P =             "saturated_fat_p";
    public final static String TRANS_FAT_G =                 "trans_fat_acid_g";
    public final static String TRANS_FAT_P =                 "trans_fat_acid_p";
    public final static String POLYUNSAT_FAT =               "polyunsat_fat";
    public final static String MONOUNSAT_FAT =               "monounsat_fat";
    public final static String CHOLESTEROL_MG =              "cholesterol_mg";
    public final static String CHOLESTEROL_P =               "cholesterol_p";
    public final static String SODIUM_MG =                   "sodium_mg";
    public final static String SODIUM_P =                    "sodium_p";
    public final static String POTASSIUM_MG =                "potassium_mg";
    public final static String POTASSIUM_P =                 "potassium_p";
    public final static String CARBOHYDRATE_G =              "carbohydrate_g";
    public final static String CARBOHYDRATE_P =              "carbohydrate_p";
    public final static String DIETARY_FIBER_G =             "dietary_fiber_g";
    public final static String DIETARY_FIBER_P =             "dietary_fiber_p";
    public final static String SOLUBLE_FIBER =               "soluble_fiber";
    public final static String INSOLUBLE_FIBER =             "insoluble_fiber";
    public final static String SUGAR =                       "sugar";
    public final static String SUGAR_ALCOHOL =               "sugar_alcohol";
    public final static String OTHER_CARBOHYDRATE =          "other_carbohydrate";
    public final static String PROTEIN_G =                   "protein_g";
    public final static String PROTEIN_P =                   "protein_p";
    public final static String VITAMIN_A =                   "vitamin_a";
    public final static String BETA_CAROTENE =               "beta_carotene";
    public final static String VITAMIN_C =                   "vitamin_c";
    public final static String CALCIUM =                     "calcium";
    public final static String IRON =                        "iron";
    public final static String VITAMIN_D =                   "vitamin_d";
    public final static String VITAMIN_E =                   "vitamin_e";
    public final static String THIAMIN =                     "thiamin";
    public final static String RIBOFLAVIN =                  "riboflavin";
    public final static String NIACIN =                      "niacin";
    public final static String VITAMIN_B6 =                  "vitamin_b6";
    public final static String FOLATE =                      "folate";
    public final static String VITAMIN_B12 =                 "vitamin_b12";
    public final static String BIOTIN =                      "biotin";
    public final static String PANTOTHENIC_ACID =           "pantothenic_acid";
    public final static String PHOSPHOROUS =                 "phosphorous";
    public final static String IODINE =                      "iodine";
    public final static String MAGNESIUM =                   "magnesium";
    public final static String ZINC =                        "zinc";
    public final static String COPPER =                      "copper";
    public final static String FEDERAL_FLAG =                "federalflag";

    /**
     * Within this class it serves only as the initial capacity of theNFData, matching the 59 keys
     * the Map constructor copies, NUTRIFACT_NUMBER through COPPER. It does not limit the map's
     * size; changing it only changes how soon the HashMap grows.
     */
    public final static int TOTAL_NF_FIELDS = 59;


    /**
     * Each group of int codes below counts up from 0. This class does not read any of them; it
     * only stores the integers it parses.
     */
    public final static int VERTICAL_FORMAT           = 0;
    public final static int TABULAR_FORMAT            = 1;
    public final static int LINEAR_PORTRAIT_FORMAT    = 2;
    public final static int LINEAR_LANDSCAPE_FORMAT   = 3;
    public final static int CANADIAN_FORMAT           = 4;


    public final static int STANDARD_DATA = 0;
    public final static int SIMPLIFIED_DATA = 1;


    public final static int COMPUTE_SERVINGS_PER_CONTAINER = 0;
    public final static int DO_NOT_COMPUTE_SERVINGS_PER_CONTAINER = 1;

    public final static int SINGLE_LABEL_FORMAT = 0;
    public final static int ALTERNATE_NF_FIRST_FORMAT = 1;
    public final static int ALTERNATE_PLU_FIRST_FORMAT = 2;
    public final static int GROUP_NF_FIRST_FORMAT = 3;
    public final static int GROUP_PLU_FIRST_FORMAT = 4;

    public final static int SERVING_SIZE_TYPE_OUNCES = 0;
    public final static int SERVING_SIZE_TYPE_PIECES = 1;
    public final static int SERVING_SIZE_TYPE_TEXT = 2;



    /**
     * Raw values keyed by the column-name constants, each in whatever type the input Map held.
     * That is why getNFData returns Object and getNFDataCNV must cast to String. HashMap accepts
     * null values, so a missing input key and a stored null look the same to getNFData.
     */
    private HashMap theNFData = new HashMap(TOTAL_NF_FIELDS);

    /**
     * Parsed once in the Map constructor and left at 0 by the no-argument one. Since 0 is also a
     * valid parsed value, a 0 here does not show whether data was loaded.
     */
    private int labelFormatValue, templateValue, infoControlValue, servingsValue;
    /**
     * Text forms of the serving-size entries, built with toString in the Map constructor; they
     * stay null after the no-argument constructor.
     */
    private String servingSize, servingSizeType,servingSizeGrams;

    /**
     * Leaves theNFData empty, so getNFData returns null for every key. getNFDataCNV throws
     * NullPointerException when it calls replace on that null. The int getters return 0 and the
     * String getters return null.
     */
    public Nutrifact() {
    }


    /**
     * inputData must not be null. It must hold label format, template, info control and
     * compute-serving entries whose toString is a decimal integer, plus non-null serving size,
     * type and grams entries; other keys may be absent. The copying runs first and the parsing
     * after it, so a parse failure throws out of the constructor and no instance is returned.
     */
    public Nutrifact(Map inputData) {
        // Copies one key at a time instead of using putAll, so only the listed keys enter
        // theNFData and any extra entries in inputData are ignored. The map stores the same value
        // objects the caller passed, not copies of them.
        theNFData.put(NUTRIFACT_NUMBER,     inputData.get(NUTRIFACT_NUMBER));
        theNFData.put(TEMPLATE,     inputData.get(TEMPLATE));
        theNFData.put(LABEL_FORMAT,     inputData.get(LABEL_FORMAT));
        theNFData.put(COMPUTE_SERVING_SIZE,     inputData.get(COMPUTE_SERVING_SIZE));
        theNFData.put(INFO_CONTROL,     inputData.get(INFO_CONTROL));
        theNFData.put(SERVING_SIZE,     inputData.get(SERVING_SIZE));
        theNFData.put(SERVING_SIZE_TYPE,     inputData.get(SERVING_SIZE_TYPE));
        theNFData.put(SERVING_SIZE_G,     inputData.get(SERVING_SIZE_G));
        theNFData.put(SERVINGS_PER_CONTAINER,     inputData.get(SERVINGS_PER_CONTAINER));
        theNFData.put(SERVING_SIZE_TEXT,     inputData.get(SERVING_SIZE_TEXT));
        theNFData.put(SERVING_SIZE_TEXT2,     inputData.get(SERVING_SIZE_TEXT2));
        theNFData.put(CALORIES,     inputData.get(CALORIES));
        theNFData.put(CALORIES_FROM_FAT,     inputData.get(CALORIES_FROM_FAT));
        theNFData.put(CALORIES_FROM_SAT_FAT,     inputData.get(CALORIES_FROM_SAT_FAT));
        theNFData.put(TOTAL_FAT_G,     inputData.get(TOTAL_FAT_G));
        theNFData.put(TOTAL_FAT_P,     inputData.get(TOTAL_FAT_P));
        theNFData.put(SATURATED_FAT_G,     inputData.get(SATURATED_FAT_G));
        theNFData.put(SATURATED_FAT_P,     inputData.get(SATURATED_FAT_P));
        theNFData.put(TRANS_FAT_G,     inputData.get(TRANS_FAT_G));
        theNFData.put(TRANS_FAT_P,     inputData.get(TRANS_FAT_P));
        theNFData.put(POLYUNSAT_FAT,     inputData.get(POLYUNSAT_FAT));
        theNFData.put(MONOUNSAT_FAT,     inputData.get(MONOUNSAT_FAT));
        theNFData.put(CHOLESTEROL_MG,     inputData.get(CHOLESTEROL_MG));
        theNFData.put(CHOLESTEROL_P,     inputData.get(CHOLESTEROL_P));
        theNFData.put(SODIUM_MG,     inputData.get(SODIUM_MG));
        theNFData.put(SODIUM_P,     inputData.get(SODIUM_P));
        theNFData.put(POTASSIUM_MG,     inputData.get(POTASSIUM_MG));
        theNFData.put(POTASSIUM_P,     inputData.get(POTASSIUM_P));
        theNFData.put(CARBOHYDRATE_G,     inputData.get(CARBOHYDRATE_G));
        theNFData.put(CARBOHYDRATE_P,     inputData.get(CARBOHYDRATE_P));
        theNFData.put(DIETARY_FIBER_G,     inputData.get(DIETARY_FIBER_G));
        theNFData.put(DIETARY_FIBER_P,     inputData.get(DIETARY_FIBER_P));
        theNFData.put(SOLUBLE_FIBER,     inputData.get(SOLUBLE_FIBER));
        theNFData.put(INSOLUBLE_FIBER,     inputData.get(INSOLUBLE_FIBER));
        theNFData.put(SUGAR,     inputData.get(SUGAR));
        theNFData.put(SUGAR_ALCOHOL,     inputData.get(SUGAR_ALCOHOL));
        theNFData.put(OTHER_CARBOHYDRATE,     inputData.get(OTHER_CARBOHYDRATE));
        theNFData.put(PROTEIN_G,     inputData.get(PROTEIN_G));
        theNFData.put(PROTEIN_P,     inputData.get(PROTEIN_P));
        theNFData.put(VITAMIN_A,     inputData.get(VITAMIN_A));
        theNFData.put(BETA_CAROTENE,     inputData.get(BETA_CAROTENE));
        theNFData.put(VITAMIN_C,     inputData.get(VITAMIN_C));
        theNFData.put(CALCIUM,     inputData.get(CALCIUM));
        theNFData.put(IRON,     inputData.get(IRON));
        theNFData.put(VITAMIN_D,     inputData.get(VITAMIN_D));
        theNFData.put(VITAMIN_E,     inputData.get(VITAMIN_E));
        theNFData.put(THIAMIN,     inputData.get(THIAMIN));
        theNFData.put(RIBOFLAVIN,     inputData.get(RIBOFLAVIN));
        theNFData.put(NIACIN,     inputData.get(NIACIN));
        theNFData.put(VITAMIN_B6,     inputData.get(VITAMIN_B6));
        theNFData.put(FOLATE,     inputData.get(FOLATE));
        theNFData.put(VITAMIN_B12,     inputData.get(VITAMIN_B12));
        theNFData.put(BIOTIN,     inputData.get(BIOTIN));
        theNFData.put(PANTOTHENIC_ACID,     inputData.get(PANTOTHENIC_ACID));
        theNFData.put(PHOSPHOROUS,     inputData.get(PHOSPHOROUS));
        theNFData.put(IODINE,     inputData.get(IODINE));
        theNFData.put(MAGNESIUM,     inputData.get(MAGNESIUM));
        theNFData.put(ZINC,     inputData.get(ZINC));
        theNFData.put(COPPER,     inputData.get(COPPER));


        // Integer.parseInt needs the value's toString to be a plain decimal integer. An Integer 3
        // or a String "3" gives 3, while "3.0" or " 3" throws NumberFormatException. A missing key
        // throws NullPointerException on toString. These values are read again from inputData
        // rather than theNFData, though both hold the same objects.
        labelFormatValue = Integer.parseInt(inputData.get(LABEL_FORMAT).toString());
        templateValue = Integer.parseInt(inputData.get(TEMPLATE).toString());
        infoControlValue = Integer.parseInt(inputData.get(INFO_CONTROL).toString());
        servingsValue = Integer.parseInt(inputData.get(COMPUTE_SERVING_SIZE).toString());
        // toString of a non-String value gives its text form, so a Double 2.5 becomes "2.5". A
        // missing or null entry throws NullPointerException here.
        servingSize = inputData.get(SERVING_SIZE).toString();
        servingSizeType = inputData.get(SERVING_SIZE_TYPE).toString();
        servingSizeGrams = inputData.get(SERVING_SIZE_G).toString();


    }

    /**
     * Returns the raw object stored for elementName. The result is null when the key was never
     * copied, was held as null, or is not one of the constants. Callers must cast it to the type
     * the input Map used.
     */
    public Object getNFData(String elementName) {

        return theNFData.get(elementName);

    }

    /**
     * Casts the stored value to String and replaces every '.' with decimalPoint, so "12.5" with
     * ',' gives "12,5" and "1.250.0" gives "1,250,0". A value with no '.' comes back unchanged. A
     * non-String value throws ClassCastException, and a missing or null one throws
     * NullPointerException. The map itself is untouched, because String.replace returns a new
     * string.
     */
    public Object getNFDataCNV(String elementName, char decimalPoint) {

        return ((String)theNFData.get(elementName)).replace('.', decimalPoint);

    }

    /**
     * Label format code parsed in the Map constructor; it is 0 after the no-argument constructor.
     */
    public int getLabelFormatValue() {

        return labelFormatValue;

    }

    /**
     * Template code parsed from the TEMPLATE entry.
     */
    public int getTemplateValue() {

        return templateValue;

    }

    /**
     * Info control code parsed from the INFO_CONTROL entry.
     */
    public int getInfoControlValue() {

        return infoControlValue;

    }

    /**
     * Integer parsed from the COMPUTE_SERVING_SIZE entry, not from SERVINGS_PER_CONTAINER. The
     * servings-per-container value itself is only reachable through getNFData.
     */
    public int getServingsValue() {

        return servingsValue;

    }

    /**
     * Text form of the SERVING_SIZE entry; getNFData(SERVING_SIZE) returns the same value in its
     * original type.
     */
    public String getServingSize() {

        return servingSize;

    }

    /**
     * SERVING_SIZE_TYPE entry kept as text rather than parsed to an int, so a caller must parse it
     * before any numeric comparison.
     */
    public String getServingSizeType() {

        return servingSizeType;

    }

    /**
     * SERVING_SIZE_G entry as text. Unlike getNFDataCNV, it keeps '.' as the decimal point.
     */
    public String getServingSizeGrams() {

        return servingSizeGrams;

    }

}
