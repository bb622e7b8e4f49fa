// Stand-in for the device driver of the serial (COM port) 317 label printer, which is not here.
// It prints like the simulated printers (see AbstractLabelPrinter): each label goes to a text file.
package com.mt.genx.labelprinter;

public class Native317LabelPrinter extends AbstractLabelPrinter {

	public Native317LabelPrinter(String comport, boolean configured) {
		super("LabelPrinter", comport, configured, 1, 8, 8);
	}
}
