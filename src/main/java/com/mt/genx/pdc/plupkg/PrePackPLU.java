package com.mt.genx.pdc.plupkg;

import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.setuppkg.UnitSetup;

import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * A PrePackPLU.  This class implements all the functionality of a
 * ByWeightPLU.  It sets the PLU's Type Code to be Pre-Pack.
 */
public class PrePackPLU extends ByWeightPLU
        implements PropertyChangeListener {

/**
 * Creates a new instance of PrePackPLU with the data from the specified
 * Map.
 * @param rsByWeightPLU the Data to construct this PLU with.
 * @param register a flag to determine if this PLU is registered or not.
 * @param format the default format of label which should be
 * used for this PLU.
 * @param runNumber the run number.
 */
    public PrePackPLU(Map rsByWeightPLU, boolean register, LabelFormat format,
            int runNumber) {
        // All reading and storing of the Map is done by ByWeightPLU. This class adds no fields and
        // does nothing before or after the call.
        super(rsByWeightPLU, register, format, runNumber);
    }


/**
 * Creates a new instance of PrePackPLU with the data from the specified
 * Map.
 * @param rsPrePackPLU the PrePackPLU data to construct this PrePackPLU from.
 * @param register a flag to determine if this PLU is registered or not.
 * @param format the format of label which should be
 * used for this PLU.
 * @param runNumber the run number.
 * @param verify_label flag passed on to the ByWeightPLU constructor.
 */
    public PrePackPLU(Map rsPrePackPLU, boolean register, LabelFormat format,
            int runNumber, boolean verify_label) {
        // Same as the four-argument form, but verify_label is forwarded to the matching
        // ByWeightPLU constructor.
        super(rsPrePackPLU, register, format, runNumber, verify_label);
    }


    /**
     * Simple constructor that creates a new PrePackPLU for the PLU and Department
     * numbers given, using the description lines defined in the array of Strings.
     *
     * @param aPLUNumber the number identifying which PLU.
     * @param deptNumber the number identifying the Department associated with this PLU.
     * @param descriptionLines array of strings with each element representing a
     * line of description.
     */
    public PrePackPLU(int aPLUNumber, int deptNumber, String[] descriptionLines) {
        // Built without a data Map, so only the numbers and description lines reach ByWeightPLU.
        super(aPLUNumber, deptNumber, descriptionLines);
    }


/**
 * Creates a new instance of PrePackPLU from the given data and run number.
 * @param rsByWeightPLU the ByWeightPLU data to construct this ByWeightPLU from.
 * @param register a flag to determine if this PLU is registered or not.
 * @param runNumber the run number.
 */
    public PrePackPLU(Map rsByWeightPLU, boolean register, int runNumber) {
        // No label format is passed here, so the choice is left to the ByWeightPLU constructor.
        super(rsByWeightPLU, register, runNumber);
    }


/**
 * Creates a new instance of PrePackPLU for the given PLU and Department
 * numbers, using the specified data.
 * @param aPLUNumber the PLU Number.
 * @param deptNumber the Department Number.
 * @param rsPLU the data to construct this PrePackPLU from.
 */
    public PrePackPLU(int aPLUNumber, int deptNumber, Map rsPLU){
        super(aPLUNumber, deptNumber, rsPLU);
    }


/**
 * This method is used to get the Type Code of the PLU.  The type code identifies
 * this as being a PrePackPLU.
 * @return the type code of the PLU.
 */
    @Override
    public Integer getTypeCode() {
        // This is the only override. It makes a PrePackPLU report the pre-pack type even though
        // every other behaviour comes from ByWeightPLU, so only code that checks getTypeCode can
        // tell the two apart.
        return UnitSetup.PLU_TYPE_PRE_PACK;
    }
}
