/*
 * Declares the storage contract for unit setup data. Scale settings, overrides, accumulators and
 * macro and label commands are saved and read back as maps or object arrays, while the
 * safe-handling and customer display graphics are only read. Every operation can fail with
 * DataStoreException.
 */
package com.mt.genx.dmc;

import com.mt.genx.pdc.plupkg.Graphic;

import java.util.Map;

public interface UnitSetupDBI {
	
	public void storeScaleSettings(Map scaleSettings) throws DataStoreException;
	public void storeOverrides(Map overrides) throws DataStoreException;
	public void storeAccumulators(Object[] accums) throws DataStoreException;
	public void storeMacrosAndLabelCommands(Map storeMacrosAndLabels) throws DataStoreException;
	public Object[] getAccumulators()throws DataStoreException;
	public Map getOverrides()throws DataStoreException;
	public Graphic getSafehandlingGraphic()throws DataStoreException;
	public Map getMacrosAndLabelCommands()throws DataStoreException;
	public Map getScaleSettings()throws DataStoreException;
	public Object[] getCustomerDisplayGraphics()throws DataStoreException;

}
