package com.mt.genx.pdc.indexerpkg.indexercommands;

import com.mt.genx.pdc.indexerpkg.WrapperControl;

/**
 * This class builds the binary command that reads the list of wrapper programs
 * (20 bytes at the program list variable) and publishes them as a property
 * change event.
 */
public class WrapperProgramList extends WrapperVariableRead {

    public WrapperProgramList(String machineType, WrapperControl wc) {
        super(wc, 139, 20, WrapperControl.PROPERTY_PROGRAM_LIST,
            "WrapperProgramList: Invalid response to Read program list");
    }
}
