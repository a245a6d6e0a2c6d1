import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.ui.FullCanvas;

/** The rules that pickAnswer rests on, through the info screen of a started Oracle. */
public class AnswerLayoutTest {

	/**
	 * NarrowScreenTest puts its own Oracle here, so field() and answerLinesFor() read whichever
	 * canvas was set last.
	 */
	static PredictorCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		canvas = OracleTest.startOracle();
		// past both slides to the prompt
		canvas.updateFrame(2000L);
		canvas.updateFrame(2000L);
	}

	static Object field(String name) throws Exception {
		Field field = PredictorCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(canvas);
	}

	/**
	 * Picks the answer for the random value on the info screen, paints it after a frame that comes
	 * a second late, when its lines show, and goes back to the prompt.
	 */
	static String[] answerLinesFor(int randomValue) throws Exception {
		canvas.random = OracleTest.fixedRandom(randomValue);
		// The first key opens the info screen from the prompt and the second reveals the answer.
		canvas.keyPressed(Canvas.KEY_NUM5);
		canvas.keyPressed(Canvas.KEY_NUM5);
		canvas.updateFrame(1001L);
		canvas.paint(Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
		// Cloned so the returned lines keep their values whatever the canvas later does with its
		// array.
		String[] lines = ((String[]) field("answerLines")).clone();
		// This goes back to the prompt, so every call starts from the same screen.
		canvas.keyPressed(FullCanvas.KEY_SOFTKEY1);
		return lines;
	}

	@Test
	public void everyAnswerWrapsIntoTheLinesInCharactersOfTheFont() throws Exception {
		String[] answers = (String[]) field("answers");
		int charsPerLine = ((Integer) field("charsPerLine")).intValue();
		for (int i = 0; i < answers.length; i++) {
			String[] lines = answerLinesFor(i);
			String text = "";
			for (int line = 0; line < lines.length; line++) {
				assertTrue(lines[line], lines[line].length() <= charsPerLine);
				text += lines[line];
			}
			// Rejoined, the lines must give the whole answer, so a break may drop no character,
			// spaces included.
			assertEquals(answers[i].toUpperCase(), text);
			for (int c = 0; c < text.length(); c++) {
				char ch = text.charAt(c);
				assertTrue(text, ch == ' ' || (ch >= 'A' && ch <= 'Z')
						|| ((String) field("symbols")).indexOf(ch) >= 0);
			}
		}
	}

	@Test
	public void aNegativeRandomValueStillPicksAnAnswer() throws Exception {
		// -1 must give the same answer that 1 gives in OracleTest.
		assertEquals("YES.", answerLinesFor(-1)[0]);
	}

}
