package com.mt.genx.pdc.setuppkg;

import com.mt.UC.LicenseValidation.FeatureKey;
import com.mt.UC.LicenseValidation.FeatureKeyManager;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.pdc.plupkg.Accumulator;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.util.Currency;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The settings of the scale, as SetupFactory.loadUnitSetup reads them from the setup
 * database: the row of the ScaleSettings table (with the scale properties and the
 * licence key merged in), the button overrides, the accumulators, the safe handling
 * graphic and the macros and label commands of the PLU edit screen.
 * <p>
 * getScaleSettings() gives back the map that SetupFactory.storeScaleSettings writes
 * to the ScaleSettings table (and the scale_properties and license_key tables).
 */
public class UnitSetup {

    //////////////////////////
    // PLU types, as stored in the plu_type column of the item database
    //////////////////////////

    public static final Integer PLU_TYPE_BY_WEIGHT = new Integer(0);
    public static final Integer PLU_TYPE_BY_COUNT = new Integer(1);
    public static final Integer PLU_TYPE_BY_WEIGHT_FRACTIONAL = new Integer(2);
    public static final Integer PLU_TYPE_STD_PACK = new Integer(3);
    public static final Integer PLU_TYPE_PRE_PACK = new Integer(4);
    public static final Integer PLU_TYPE_PRODUCT_PROCESS = new Integer(5);
    public static final Integer PLU_TYPE_MEMORY_MODE = new Integer(6);
    /** every PLU type (the bottom label formats, overrides that apply to all types) */
    public static final Integer PLU_TYPE_ALL = new Integer(9);

    //////////////////////////
    // scale modes: when a label is printed
    //////////////////////////

    /** a label on each new stable weight */
    public static final int SCALE_MODE_PREPACK = 0;
    /** a label on each new stable weight, and on the print key */
    public static final int SCALE_MODE_PREPACK_AND_PRINT_KEY = 1;
    /** a label on the print key, also without a weight change */
    public static final int SCALE_MODE_SERVICE_NO_WEIGHT_CHANGE_REQUIRED = 2;
    /** a label on the print key after the weight has changed */
    public static final int SCALE_MODE_SERVICE_WEIGHT_CHANGE_REQUIRED = 3;

    /** property-change name of the scale mode (value: the mode as Integer) */
    public static final String PROPERTY_MODE = "unitsetup.scale.mode";

    /**
     * The PLU properties an operator may be allowed to override (edit) on the PLU edit
     * screen. An override setting is named by one of these followed by the PLU type
     * (the setup screen fires it as "edit.override." + name + type).
     */
    public static final String[] PROPERTIES_THAT_ARE_OVERRIDEABLE = {
        "retail_sell_prc", "price.total", "pack_date", "shelf_life", "product_life",
        "label_style", "loadcell.tare" };

    // keys the setup store adds to the ScaleSettings row that are not its columns
    private static final String[] READ_ONLY_SETTINGS = {
        "store_logo", "unitsetup.license_date", "unitsetup.feature_names",
        "plusetup.roundingChoices", "plusetup.bw_pricing_methods", "presets.auto.config.choices" };

    // the special price settings (rounding modes and by weight pricing method)
    private static final String[] SPECIAL_PRICE_SETTINGS = {
        "ByWeightTotalPrice", "ByWeightCalculatedWt", "ByWeightPricingMethod",
        "ByCountTotalPrice", "PercentageDiscount" };

    private Map scaleSettings;
    private Map overrides;
    private Object[] accumulators;
    private Graphic safeHandling;
    private Graphic storeLogo;
    private Map macrosAndLabelCommands;
    private FeatureKeyManager featureKeyManager = null;

    /**
     * @param settings the map built by SetupFactory.loadUnitSetup: "overrides", "ScaleSettings",
     *        "accumulators", "safeHandling" and, when there are any, "macros" and "labelcommands"
     *        (sets of rows of the PLU edit screen buttons)
     */
    public UnitSetup(HashMap settings) {
        overrides = (Map) settings.get("overrides");
        scaleSettings = (Map) settings.get("ScaleSettings");
        accumulators = (Object[]) settings.get("accumulators");
        safeHandling = (Graphic) settings.get("safeHandling");
        storeLogo = (Graphic) scaleSettings.get("store_logo");
        macrosAndLabelCommands = createMacrosAndLabelCommands((Set) settings.get("macros"),
                                                              (Set) settings.get("labelcommands"));
    }

    /**
     * Builds the macros and label commands of each PLU edit screen ("BYWEIGHT", "BYCOUNT",
     * "STDPACK"), each a map from the button's property name to the Macro or LabelCommand.
     */
    private Map createMacrosAndLabelCommands(Set macros, Set labelCommands) {
        Map all = new HashMap(3);
        all.put("BYWEIGHT", new HashMap());
        all.put("BYCOUNT", new HashMap());
        all.put("STDPACK", new HashMap());

        if (macros != null) {
            for (Iterator i = macros.iterator(); i.hasNext();) {
                Map row = (Map) i.next();
                Integer type = screenType(row);
                Number tare = (Number) row.get("newtarevalue");
                Macro macro = new Macro((String) row.get("name"),
                                        false,
                                        new Weight(tare == null ? 0.0 : tare.doubleValue(), "", 3),
                                        findAccumulator((String) row.get("newaccumulator")),
                                        ((Number) row.get("discounttype")).intValue(),
                                        ((Number) row.get("discountdollarvalue")).doubleValue(),
                                        ((Number) row.get("discountpercentvalue")).doubleValue(),
                                        ((Number) row.get("row_")).intValue(),
                                        ((Number) row.get("col_")).intValue(),
                                        isTrue(row.get("inUse")),
                                        type);
                ((Map) all.get(screenName(type))).put(macro.getProperty(), macro);
            }
        }
        if (labelCommands != null) {
            for (Iterator i = labelCommands.iterator(); i.hasNext();) {
                Map row = (Map) i.next();
                LabelCommand command = new LabelCommand((String) row.get("name"),
                                                        false,
                                                        ((Number) row.get("row_")).intValue(),
                                                        ((Number) row.get("col_")).intValue(),
                                                        isTrue(row.get("inUse")));
                ((Map) all.get(screenName(screenType(row)))).put(command.getProperty(), command);
            }
        }
        return all;
    }

    private static Integer screenType(Map row) {
        return new Integer(row.get("screentype").toString().trim());
    }

    // the PLU edit screen a PLU type uses
    private static String screenName(Integer pluType) {
        if (pluType.equals(PLU_TYPE_BY_COUNT) || pluType.equals(PLU_TYPE_PRODUCT_PROCESS)) {
            return "BYCOUNT";
        } else if (pluType.equals(PLU_TYPE_STD_PACK)) {
            return "STDPACK";
        } else if (pluType.equals(PLU_TYPE_BY_WEIGHT) || pluType.equals(PLU_TYPE_BY_WEIGHT_FRACTIONAL)) {
            return "BYWEIGHT";
        }
        return null;
    }

    private Accumulator findAccumulator(String name) {
        for (int i = 0; name != null && i < accumulators.length; i++) {
            if (((Accumulator) accumulators[i]).getName().equals(name)) {
                return (Accumulator) accumulators[i];
            }
        }
        return null;
    }

    //////////////////////////
    // reading and writing settings
    //////////////////////////

    // a flag is stored as 0/1 (Integer), or as text in the scale properties
    private static boolean isTrue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        } else if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        } else if (value != null) {
            return value.toString().trim().equals("1") || value.toString().trim().equalsIgnoreCase("true");
        }
        return false;
    }

    private boolean getFlag(String key) {
        return isTrue(scaleSettings.get(key));
    }

    private void setFlag(String key, boolean value) {
        scaleSettings.put(key, new Integer(value ? 1 : 0));
    }

    private int getInt(String key) {
        Object value = scaleSettings.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value != null) {
            return Integer.parseInt(value.toString().trim());
        }
        return 0;
    }

    private double getDouble(String key) {
        Object value = scaleSettings.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value != null) {
            return Double.parseDouble(value.toString().trim());
        }
        return 0.0;
    }

    /**
     * The settings to store with SetupFactory.storeScaleSettings: the ScaleSettings
     * columns (store logo included), the scale properties and the licence key.
     * A new map each time, since the store takes it apart.
     */
    public Map getScaleSettings() {
        Map settings = new HashMap(scaleSettings);
        for (int i = 0; i < READ_ONLY_SETTINGS.length; i++) {
            settings.remove(READ_ONLY_SETTINGS[i]);
        }
        if (storeLogo != null) {
            settings.put("StoreLogoNumber", new Integer(storeLogo.getNumber()));
            settings.put("StoreLogoName", storeLogo.getDescription());
            try {
                settings.put("StoreLogoGraphic", storeLogo.getImageData());
            } catch (Graphic.NoGraphicAvailableException ex) {
                settings.put("StoreLogoGraphic", null);
            }
        }
        return settings;
    }

    //////////////////////////
    // overrides
    //////////////////////////

    /**
     * All override settings (Boolean), keyed by overrideable property name followed by
     * the PLU type, e.g. "retail_sell_prc0" (without the "edit.override." prefix).
     */
    public Map getAllOverrides() {
        return overrides;
    }

    public void updateOverride(String property, Boolean value) {
        overrides.put(property, value);
    }

    //////////////////////////
    // accumulators, graphics, macros
    //////////////////////////

    public Object[] getAccumulators() {
        return accumulators;
    }

    public void setAccumulators(Object[] accumulators) {
        this.accumulators = accumulators;
    }

    public Graphic getSafeHandlingGraphic() {
        return safeHandling;
    }

    public Graphic getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(Graphic logo) {
        storeLogo = logo;
    }

    /**
     * The macros and label commands of every PLU edit screen ("BYWEIGHT", "BYCOUNT", "STDPACK").
     */
    public Map getMacrosAndLabelCommands() {
        return macrosAndLabelCommands;
    }

    /**
     * The macros and label commands for the PLU's type, keyed by their property names.
     */
    public Map getMacrosAndLabelCommands(PLU plu) {
        String screen = screenName(plu.getTypeCode());
        if (screen == null) {
            return new HashMap();
        }
        return (Map) macrosAndLabelCommands.get(screen);
    }

    //////////////////////////
    // special price settings (rounding modes of ScaleAppMath)
    //////////////////////////

    /**
     * The special price settings as text, with the rounding and pricing method choices.
     */
    public Map getSpecialPriceSettings() {
        Map settings = new HashMap(8);
        for (int i = 0; i < SPECIAL_PRICE_SETTINGS.length; i++) {
            settings.put(SPECIAL_PRICE_SETTINGS[i], Integer.toString(getInt(SPECIAL_PRICE_SETTINGS[i])));
        }
        settings.put("plusetup.roundingChoices", scaleSettings.get("plusetup.roundingChoices"));
        settings.put("plusetup.bw_pricing_methods", scaleSettings.get("plusetup.bw_pricing_methods"));
        return settings;
    }

    /**
     * Takes the special price settings given as text.
     */
    public void setSpecialPriceSettings(HashMap settings) {
        for (int i = 0; i < SPECIAL_PRICE_SETTINGS.length; i++) {
            Object value = settings.get(SPECIAL_PRICE_SETTINGS[i]);
            if (value != null) {
                scaleSettings.put(SPECIAL_PRICE_SETTINGS[i], new Integer(value.toString().trim()));
            }
        }
    }

    public int getByCountTotalPrice() {
        return getInt("ByCountTotalPrice");
    }

    public int getByWeightCalculatedWeight() {
        return getInt("ByWeightCalculatedWt");
    }

    public int getByWeightTotalPrice() {
        return getInt("ByWeightTotalPrice");
    }

    public int getPercentageDiscount() {
        return getInt("PercentageDiscount");
    }

    /**
     * 0: the total price is computed from the unit price, 1: from the calculated weight.
     */
    public int getByWeightPricingMethod() {
        return getInt("ByWeightPricingMethod");
    }

    //////////////////////////
    // licence
    //////////////////////////

    private FeatureKeyManager getFeatureKeyManager() {
        if (featureKeyManager == null) {
            featureKeyManager = new FeatureKeyManager(getLicenseKeyString(),
                                                      (Date) scaleSettings.get("unitsetup.license_date"),
                                                      (Map) scaleSettings.get("unitsetup.feature_names"));
        }
        return featureKeyManager;
    }

    public String getLicenseKeyString() {
        return (String) scaleSettings.get("unitsetup.license_key");
    }

    public void setLicenseKeyString(String key) {
        scaleSettings.put("unitsetup.license_key", key);
        featureKeyManager = null;
    }

    /**
     * Checks a new licence key for this scale.
     */
    public FeatureKey validateLicense(String key) throws FeatureKey.FeatureKeyInvalid {
        return getFeatureKeyManager().validateKey(key);
    }

    /**
     * The aliases of the features the installed licence enables.
     */
    public Vector getEnabledFeature_Aliases() {
        return getFeatureKeyManager().getEnabledFeature_Aliases();
    }

    /**
     * The aliases of the features the given licence enables.
     */
    public Vector getEnabledFeature_Aliases(FeatureKey key) {
        return getFeatureKeyManager().getEnabledFeature_Aliases(key);
    }

    //////////////////////////
    // scale mode
    //////////////////////////

    public int getScaleMode() {
        if (isPrepackPrintAfterMotion()) {
            return isPrepackPrintKeyActive() ? SCALE_MODE_PREPACK_AND_PRINT_KEY : SCALE_MODE_PREPACK;
        }
        return isPrepackPrintKeyActive() ? SCALE_MODE_SERVICE_NO_WEIGHT_CHANGE_REQUIRED
                                         : SCALE_MODE_SERVICE_WEIGHT_CHANGE_REQUIRED;
    }

    /**
     * The scale mode as logged with each transaction.
     */
    public String getScaleModeSymbol() {
        switch (getScaleMode()) {
            case SCALE_MODE_PREPACK:
                return "P";
            case SCALE_MODE_PREPACK_AND_PRINT_KEY:
                return "K";
            case SCALE_MODE_SERVICE_NO_WEIGHT_CHANGE_REQUIRED:
                return "S";
            default:
                return "W";
        }
    }

    public boolean isPrepackPrintAfterMotion() {
        return getFlag("PrintAfterMotion");
    }

    public void setPrepackPrintAfterMotion(boolean value) {
        setFlag("PrintAfterMotion", value);
    }

    public boolean isPrepackPrintKeyActive() {
        return getFlag("PrintKeyActive");
    }

    public void setPrepackPrintKeyActive(boolean value) {
        setFlag("PrintKeyActive", value);
    }

    //////////////////////////
    // manual mode pricing choices
    //////////////////////////

    public boolean getManualModeBy100Grams() {
        return getFlag("ManualModeBy100Grams");
    }

    public void setManualModeBy100Grams(boolean value) {
        setFlag("ManualModeBy100Grams", value);
    }

    public boolean getManualModeByHalfPound() {
        return getFlag("ManualModeByHalfPound");
    }

    public void setManualModeByHalfPound(boolean value) {
        setFlag("ManualModeByHalfPound", value);
    }

    public boolean getManualModeByQtrPound() {
        return getFlag("ManualModeByQtrPound");
    }

    public void setManualModeByQtrPound(boolean value) {
        setFlag("ManualModeByQtrPound", value);
    }

    public boolean getManualModeWeightFor() {
        return getFlag("ManualModeWeightFor");
    }

    public void setManualModeWeightFor(boolean value) {
        setFlag("ManualModeWeightFor", value);
    }

    //////////////////////////
    // other settings
    //////////////////////////

    /**
     * Hour of the day from which PLUs with date forward get tomorrow's dates.
     */
    public int getDateForwardHour() {
        return getInt("DateForwardHour");
    }

    public int getDefaultLabelOffset() {
        return getInt("DefaultLabelOffset");
    }

    public int getDefaultLabelPlacement() {
        return getInt("DefaultLabelPlacement");
    }

    public int getEmbeddedIEColor() {
        return getInt("embeddedIEBackgroundColor");
    }

    public String getEmbeddedIEURL() {
        return (String) scaleSettings.get("embeddedIEURL");
    }

    public boolean getMixedNetWeight() {
        return getFlag("MixedNetWeight");
    }

    public Currency getPricePerUnitThreshold() {
        return new Currency(getDouble("PricePerUnitThreshold"));
    }

    public Currency getTotalPriceThreshold() {
        return new Currency(getDouble("TotalPriceThreshold"));
    }

    public int getPrinterModel() {
        return getInt("printerModel");
    }

    /**
     * Which tare applies to a PLU (tare 1 or tare 2).
     */
    public int getTareToUse() {
        return getInt("TareToUse");
    }

    public void setTareToUse(int tare) {
        scaleSettings.put("TareToUse", new Integer(tare));
    }

    /**
     * True when the unit price of a standard pack is per weight, false when per item.
     */
    public boolean getUnitPriceFlag() {
        return getFlag("unitPriceCalculation");
    }

    public boolean getWeightInByCount() {
        return getFlag("WeightInByCount");
    }

    public boolean isBatchModeEnabled() {
        return getFlag("BatchModeEnabled");
    }

    public void setBatchModeEnabled(boolean value) {
        setFlag("BatchModeEnabled", value);
    }

    public boolean isHorizontalTabularNF() {
        return getFlag("HorizontalTabularNF");
    }

    public boolean isMemoryModeEnabled() {
        return getFlag("MemoryModeEnabled");
    }

    public void setMemoryModeEnabled(boolean value) {
        setFlag("MemoryModeEnabled", value);
    }

    public boolean isOperatorModeEnable() {
        return getFlag("OperatorMode");
    }

    public void setOperatorModeEnabled(Boolean value) {
        setFlag("OperatorMode", value.booleanValue());
    }

    public boolean isOperatorPwdReq() {
        return getFlag("OperatorPwdReq");
    }

    public void setOperatorPwdReq(Boolean value) {
        setFlag("OperatorPwdReq", value.booleanValue());
    }

    /**
     * True when the setup is locked by user passwords (UserManager checks the state permissions).
     */
    public boolean isPasswordEnabled() {
        return getFlag("PasswordEnabled");
    }

    public void setPassword(Boolean value) {
        setFlag("PasswordEnabled", value.booleanValue());
    }

    public boolean isPresetAutoConfigured() {
        return getFlag("PresetsAutoConfigure");
    }

    public void setPresetAutoConfiguration(boolean value) {
        setFlag("PresetsAutoConfigure", value);
    }

    public void setPresetsAutoConfiguredTime(Date time) {
        scaleSettings.put("PresetsAutoConfiguredTime", time);
    }

    public boolean isPresetsDisplayLastPage() {
        return getFlag("PresetsDisplayLastPage");
    }

    public void setPresetsDisplayLastPage(boolean value) {
        setFlag("PresetsDisplayLastPage", value);
    }

    public boolean isVoidAvailable() {
        return getFlag("VoidAvailable");
    }

    public void setVoidAvailable(boolean value) {
        setFlag("VoidAvailable", value);
    }
}
