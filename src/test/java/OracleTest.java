import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.nokia.mid.ui.FullCanvas;

/**
 * The jobs, in the order a user meets them, on the one Oracle that MicroEmulator starts: the
 * MIDlet keeps static state, so each test goes on from the screen the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OracleTest {

	// the colours of the placeholder images
	static final int BLACK = 0x000000, LOGO = 0xC03030, TITLE = 0x203080, FONT = 0xF0F0F0, FONT_HI = 0xFFD800,
			NEWFONT = 0x60FF60, BG01 = 0x602060, BG02 = 0x208040;
	// a label's first cell: BACK on the left, EXIT on the right; x = 9 lies between the cells
	static final int BACK_X = 12, EXIT_X = 122, LABEL_Y = 195, GAP_X = 9;

	/**
	 * WideScreenTest replaces this, so pixel() paints the canvas started last.
	 */
	static PredictorCanvas canvas;

	/** Starts Oracle as MicroEmulator runs it, and keeps its thread from racing the tests. */
	static PredictorCanvas startOracle(String... device) throws Exception {
		String[] arguments = Arrays.copyOf(device, device.length + 3);
		// Device options go first and the three fixed ones after, e.g. "--resizableDevice", "128",
		// "220", "--usesystemclassloader", "--quiet", "Oracle".
		System.arraycopy(new String[] { "--usesystemclassloader", "--quiet", "Oracle" }, 0, arguments, device.length, 3);
		Headless.main(arguments);
		// the host starts the MIDlet and shows its canvas on threads of its own
		PredictorCanvas current = null;
		// This waits up to 100 x 50 ms = 5 s; a canvas that never shows leaves null, and the next
		// line throws.
		for (int wait = 0; current == null && wait < 100; wait++) {
			Thread.sleep(50);
			current = (PredictorCanvas) Display.getDisplay(Oracle.midlet).getCurrent();
		}
		// Tests drive frames with updateFrame themselves.
		current.paused = true;
		Thread.sleep(100);
		return current;
	}

	@BeforeClass
	public static void start() throws Exception {
		canvas = startOracle();
	}

	/** A Random whose nextInt() always answers the value, to choose the answer. */
	static Random fixedRandom(final int value) {
		// Only nextInt() is fixed; nextInt(int) and the rest stay random.
		return new Random() {
			public int nextInt() {
				return value;
			}
		};
	}

	/** Paints the canvas as the screen shows it and returns the pixel at x, y. */
	static int pixel(int x, int y) {
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(screen.getGraphics());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops alpha so results compare with the 24-bit constants.
		return rgb[0] & 0xFFFFFF;
	}

	/** JPEG placeholders and blending are a few steps off the exact colour. */
	static boolean near(int expected, int actual) {
		// Each of the three channels may differ by at most 6, e.g. 0xC03030 and 0xC5302A are near.
		for (int shift = 0; shift <= 16; shift += 8) {
			if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 6) {
				return false;
			}
		}
		return true;
	}

	static void assertColour(int expected, int actual) {
		if (!near(expected, actual)) {
			// Comparing hex strings gives a readable message; it runs only when the colours are
			// not near.
			assertEquals(Integer.toHexString(expected), Integer.toHexString(actual));
		}
	}

	/** The colour painted over with black at the given alpha. */
	static int darkened(int rgb, int alpha) {
		int result = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			// Integer division per channel: darkened(0x203080, 0xAF) gives 32*80/255=10,
			// 48*80/255=15, 128*80/255=40, so 0x0A0F28.
			result |= ((rgb >> shift & 0xFF) * (255 - alpha) / 255) << shift;
		}
		return result;
	}

	@Test
	public void a_keysAreIgnoredDuringTheSplash() {
		canvas.updateFrame(100L);
		canvas.keyPressed(Canvas.KEY_NUM5);
		canvas.keyPressed(FullCanvas.KEY_SOFTKEY2);
		canvas.keyPressed(FullCanvas.KEY_SOFTKEY1);
		// The logo still shows and the canvas is still current, so neither soft key acted.
		assertColour(LOGO, pixel(88, 110));
		assertSame(canvas, Display.getDisplay(Oracle.midlet).getCurrent());
	}

	@Test
	public void b_startShowsTheLogoThenTheTitleThenThePrompt() {
		assertColour(LOGO, pixel(88, 110));
		assertColour(BLACK, pixel(0, 0));
		// the title slide opens from the centre over 1 s
		canvas.updateFrame(2000L);
		assertColour(BLACK, pixel(88, 110));
		canvas.updateFrame(500L);
		assertColour(TITLE, pixel(88, 110));
		assertColour(BLACK, pixel(40, 110));
		canvas.updateFrame(500L);
		assertColour(TITLE, pixel(0, 0));
		// 2 s a slide, then the prompt with its EXIT label
		canvas.updateFrame(999L);
		// At 999 ms the label is still off; it must appear on exactly the next millisecond.
		assertColour(TITLE, pixel(EXIT_X, LABEL_Y));
		canvas.updateFrame(1L);
		assertColour(FONT_HI, pixel(EXIT_X, LABEL_Y));
		// past the prompt's fade and rain
		canvas.updateFrame(801L);
		assertColour(TITLE, pixel(BACK_X, LABEL_Y));
		// a resume after a pause keeps the one canvas
		((Oracle) Oracle.midlet).startApp();
		assertSame(canvas, Display.getDisplay(Oracle.midlet).getCurrent());
	}

	@Test
	public void c_aKeyOnThePromptOpensTheInfoScreen() {
		canvas.keyPressed(Canvas.KEY_NUM5);
		// Info dims at alpha 0xAF, where the answer's fade ends: 0x0F + 10 x 0x10.
		assertColour(darkened(TITLE, 0xAF), pixel(0, 0));
		// the 'L' of the first info line, drawn by BitmapFont
		assertColour(NEWFONT, pixel(3, 32));
		assertColour(FONT_HI, pixel(BACK_X, LABEL_Y));
		// The info screen has BACK but no EXIT label.
		assertColour(darkened(TITLE, 0xAF), pixel(EXIT_X, LABEL_Y));
	}

	@Test
	public void d_aKeyOnTheInfoScreenRevealsAnAnswer() {
		// nextInt() answers 1: answer 1, "Yes.", one line of 4 cells centred from column 6 on
		// the middle row
		canvas.random = fixedRandom(1);
		canvas.keyPressed(Canvas.KEY_NUM5);
		// No frame has passed yet, so the title is still undimmed.
		assertColour(TITLE, pixel(GAP_X, 50));
		// it fades in: alpha 0x0F and 0x10 for every 100 ms
		canvas.updateFrame(500L);
		// 5 x 100 ms gives 0x0F + 5 x 0x10 = 0x5F.
		assertColour(darkened(TITLE, 0x5F), pixel(GAP_X, 50));
		// after 1 s the backgrounds cycle, two paints each
		canvas.updateFrame(501L);
		assertColour(BG01, pixel(GAP_X, 50));
		// Each pixel() call paints once, so the cycle follows paints, not time.
		assertColour(BG01, pixel(GAP_X, 50));
		assertColour(BG02, pixel(GAP_X, 50));
		// every drop has passed the middle of the screen after 11 s. A drop's glyphs cover a
		// cell in at most 4 frames running, so in 5 frames each cell shows the answer once:
		// no background shows through
		for (int frame = 0; frame < 115; frame++) {
			canvas.updateFrame(100L);
			for (int column = 6; column < 10 && frame >= 110; column++) {
				int cell = pixel(column * 11 + 1, 6 * 16 + 1);
				assertTrue(Integer.toHexString(cell), near(FONT_HI, cell) || near(FONT, cell));
			}
		}
		assertColour(FONT_HI, pixel(BACK_X, LABEL_Y));
		assertColour(FONT_HI, pixel(EXIT_X, LABEL_Y));
	}

	@Test
	public void e_theLeftSoftKeyGoesBackToThePrompt() {
		// from the answer screen
		canvas.keyPressed(FullCanvas.KEY_SOFTKEY1);
		canvas.updateFrame(801L);
		assertColour(TITLE, pixel(BACK_X, LABEL_Y));
		assertColour(FONT_HI, pixel(EXIT_X, LABEL_Y));
		// from the info screen
		canvas.keyPressed(Canvas.KEY_NUM5);
		canvas.keyPressed(FullCanvas.KEY_SOFTKEY1);
		canvas.updateFrame(801L);
		assertColour(TITLE, pixel(BACK_X, LABEL_Y));
		assertColour(FONT_HI, pixel(EXIT_X, LABEL_Y));
	}

	@Test
	public void f_theRightSoftKeyEndsTheMIDlet() {
		canvas.keyPressed(FullCanvas.KEY_SOFTKEY2);
		assertTrue(canvas.stopped);
		// the host has destroyed the MIDlet's context
		assertNull(MIDletBridge.getMIDletContext(Oracle.midlet));
	}

}
