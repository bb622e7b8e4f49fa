package com.mt.genx.adc.uistates;

/**
 * Defines the hooks to a state that might want to print.
 */
public interface PrintableState {

	/**
	 * These hooks take no arguments, so an implementer keeps any print context in its own fields.
	 */
	public void prePrintPrep();

	public void postPrint();

	public void cleanupAfterPrint();
	
	/**
	 * Sometimes a label must be printed but the state still remains active. So this method 
	 * prevents another print from taking place until this state/screen is completely finished transaction.
	 * 
	 * @param active TRUE to disallow another printing, FALSE to allow printing
	 */
	public void armClearKey(boolean active);

}
