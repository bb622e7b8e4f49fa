// Stand-in for the device driver of the parallel-port Unicorn label printer, which is not here.
// It prints like the simulated printers (see AbstractLabelPrinter): each label goes to a text file.
package com.mt.genx.labelprinter;

public class UnicornPrinter extends AbstractLabelPrinter {

	public UnicornPrinter(String comport, boolean configured, int speed, int darkness, int tolerance) {
		super("UnicornPrinter", comport, configured, speed, darkness, tolerance);
	}

	public void setPrinterModel(int model) {
	}
}
