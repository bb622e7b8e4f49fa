package com.mt.genx.labelprinter;

/**
 * Thrown when a hand-held (peeled off) label still waits on the label-taken sensor.
 */
public class LabelNotTakenException extends Exception {

	private boolean printed;

	/**
	 * @param message  the text for the operator
	 * @param printed  true if the label asked for was printed all the same
	 */
	public LabelNotTakenException(String message, boolean printed) {
		super(message);
		this.printed = printed;
	}

	/**
	 * @return true if the label asked for was printed all the same
	 */
	public boolean labelWasPrinted() {
		return printed;
	}
}
