package com.mt.genx.labelprinter.label;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A black and white bitmap of a label, in printer dots.
 */
public class LabelBitmap {

	private BufferedImage image;
	private Graphics2D graphics;

	public LabelBitmap(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
		graphics = image.createGraphics();
	}

	public Graphics2D getGraphics2D() {
		return graphics;
	}
}
