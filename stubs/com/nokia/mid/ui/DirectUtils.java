// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only what this
// project calls, written on top of MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

	private DirectUtils() {
	}

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics(g);
	}

}
