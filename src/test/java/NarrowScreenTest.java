/*
 * Starts Oracle on a 128 by 220 px screen and hands its canvas to AnswerLayoutTest's helpers,
 * which read it through that class's static field. The test then checks that each answer's lines,
 * joined, give the whole upper-cased answer.
 */
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The answer screen on a 128 px wide screen, which has 11 columns. */
public class NarrowScreenTest {

	@BeforeClass
	public static void start() throws Exception {
		AnswerLayoutTest.canvas = OracleTest.startOracle("--resizableDevice", "128", "220");
		AnswerLayoutTest.canvas.updateFrame(2000L);
		// Each 2000 ms frame passes one slide, so these two reach the prompt.
		AnswerLayoutTest.canvas.updateFrame(2000L);
	}

	@Test
	public void everyAnswerIsLaidOutInFullAndDrawn() throws Exception {
		assertEquals(11, ((Integer) AnswerLayoutTest.field("charsPerLine")).intValue());
		String[] answers = (String[]) AnswerLayoutTest.field("answers");
		for (int i = 0; i < answers.length; i++) {
			String text = "";
			for (String line : AnswerLayoutTest.answerLinesFor(i)) {
				text += line;
			}
			// Lines are joined with no separator, so spaces must stay inside the lines for this to
			// match.
			assertEquals(answers[i].toUpperCase(), text);
		}
	}

}
