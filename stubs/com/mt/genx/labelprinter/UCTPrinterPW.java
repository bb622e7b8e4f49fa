// Stand-in for the device driver of the USB (UCT) label printer of the prepack line, which is not here.
// It prints like the simulated printers (see AbstractLabelPrinter): each label goes to a text file.
package com.mt.genx.labelprinter;

public class UCTPrinterPW extends AbstractLabelPrinter {

	public UCTPrinterPW(String comport, boolean configured) {
		this(comport, configured, 1, 8);
	}

	public UCTPrinterPW(String comport, boolean configured, int speed, int darkness) {
		super("LabelPrinter", comport, configured, speed, darkness, 8);
	}
}
