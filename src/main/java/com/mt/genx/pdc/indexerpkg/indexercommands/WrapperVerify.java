package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.pdc.indexerpkg.WrapperControl;

/**
 * This class builds the binary command that reads the verify data (4 bytes at
 * the code type variable, through the new mapping table) and publishes them
 * as a property change event.
 */
public class WrapperVerify extends WrapperVariableRead {

    public WrapperVerify(String machineType, WrapperControl wc) {
        super(wc, 1, 4, WrapperControl.PROPERTY_WRAPPER_VERIFY,
            "WrapperVerify: Invalid response to Read verify data");
    }
}
