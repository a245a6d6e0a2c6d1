import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The start on a 360 px wide screen, which has more columns than there are rain symbols. */
public class WideScreenTest {

	@Test
	public void theStartReachesThePrompt() throws Exception {
		// 360 / 11 px gives 32 columns and 640 / 16 px gives 40 rows, so the label row is 39.
		OracleTest.canvas = OracleTest.startOracle("--resizableDevice", "360", "640");
		OracleTest.canvas.updateFrame(2000L);
		OracleTest.canvas.updateFrame(2000L);
		OracleTest.canvas.updateFrame(801L);
		// the EXIT label's first cell, at column 32 - 5
		assertEquals(OracleTest.FONT_HI, OracleTest.pixel(27 * 11 + 1, 39 * 16 + 1));
	}

}
