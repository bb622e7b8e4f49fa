package com.mt.genx.loadcell;

import java.util.ArrayList;

/**
 * Receives the steps of a load cell calibration. The load cell calls
 * these methods from its own calibration thread; the blocking ones return
 * when the operator has done what was asked.
 */
public interface CalibrationListener
{
    void enterServiceMode() throws CancelCalibrationException;

    void emptyTheScale() throws CancelCalibrationException;

    void putWeightOnScale();

    void recaptureZero();

    void lowerInfeed(boolean dropInfeed);

    boolean returnCommand();

    String setNation();

    void setConfig(ArrayList list);

    String getSelectedConfig();

    void setCalWeight(ArrayList list);

    String getCalibratedWeight();

    void finished();

    void error(NotCalibratedException ex);
}
