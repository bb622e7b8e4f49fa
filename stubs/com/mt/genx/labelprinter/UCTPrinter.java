// Stand-in for the device driver of the USB (UCT) label printer of the service scale, which is not here.
// It prints like the simulated printers (see AbstractLabelPrinter): each label goes to a text file.
package com.mt.genx.labelprinter;

public class UCTPrinter extends AbstractLabelPrinter {

	public UCTPrinter(String comport, boolean configured, int speed, int darkness) {
		super("LabelPrinter", comport, configured, speed, darkness, 8);
	}
}
