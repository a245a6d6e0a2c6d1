// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: only what this
// project calls, written on top of MIDP 2.0.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that covers the whole screen, soft-key rows included.
 */
public abstract class FullCanvas extends Canvas {

	// key codes of the left and right soft keys, as the host sends them
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;

	protected FullCanvas() {
		setFullScreenMode(true);
	}

}
