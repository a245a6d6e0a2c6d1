// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only what this
// project calls, written on top of MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing with an alpha channel on top of a MIDP Graphics.
 */
public final class DirectGraphics {

	/**
	 * In this stub DirectGraphics is a final class on a Graphics; in the Nokia UI API it is an
	 * interface.
	 */
	private final Graphics graphics;

	DirectGraphics(final Graphics graphics) {
		this.graphics = graphics;
	}

	/**
	 * Fills the polygon given by nPoints points with the ARGB colour, blended over what is
	 * already drawn. A pixel is inside when its centre is (even-odd rule).
	 */
	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		for (int i = 0; i < nPoints; i++) {
			left = Math.min(left, xPoints[xOffset + i]);
			right = Math.max(right, xPoints[xOffset + i]);
			top = Math.min(top, yPoints[yOffset + i]);
			bottom = Math.max(bottom, yPoints[yOffset + i]);
		}
		int width = right - left;
		int height = bottom - top;
		int[] rgb = new int[width * height];
		for (int row = 0; row < height; row++) {
			double centreY = top + row + 0.5;
			for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
				int xi = xPoints[xOffset + i], yi = yPoints[yOffset + i];
				int xj = xPoints[xOffset + j], yj = yPoints[yOffset + j];
				if ((yi > centreY) == (yj > centreY)) continue;
				// every pixel whose centre lies right of where the edge crosses the row's centre
				// line flips between inside and outside
				double cross = xi + (centreY - yi) * (xj - xi) / (yj - yi);
				int first = (int) Math.ceil(cross - 0.5) - left;
				for (int col = Math.max(first, 0); col < width; col++) {
					rgb[row * width + col] ^= argbColor;
				}
			}
		}
		// an image with alpha is blended when drawn; the host's drawRGB would overwrite instead
		graphics.drawImage(Image.createRGBImage(rgb, width, height, true), left, top, Graphics.TOP | Graphics.LEFT);
	}

}
