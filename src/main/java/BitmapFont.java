/*
 * Draws strings from one bitmap sheet of glyphs. For each glyph it clips the Graphics to that
 * glyph's cell and draws the whole sheet shifted so the glyph lands at the cursor. The constructor
 * loads the sheet once, and drawAligned walks the string, maps each character to a sheet row and a
 * column, and advances a cursor kept in fields. Left and right alignment use per-glyph widths and
 * pixel offsets from two tables, while centred alignment reads the sheet as a uniform grid of 8 px
 * cells. Each call ends by resetting the clip to 176 by 208.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

	private Image fontImage = null;
	private int cellWidth, cellHeight, cursorX, cursorY;
	private char currentChar;
	private int[][] cellWidths = {
		{ 8, 8, 7, 8, 8, 8, 8, 8, 4, 7, 8, 7, 10 },
		{ 8, 8, 8, 8, 8, 8, 8, 8, 8, 10, 8, 8, 8 },
		{ 8, 5, 8, 8, 8, 8, 8, 7, 8, 8 },
		{ 4, 7, 9, 8, 8, 9, 4, 5, 5, 8, 8, 5, 7, 4, 8 },
		{ 5, 5, 6, 7, 6, 7, 5, 8, 5, 7, 4, 7, 8, 7, 9, 9 }
	};
	/**
	 * Left edge of each glyph within its sheet row. Each entry is the previous entry plus the
	 * previous width, so row 0 runs 0, 8, 16, then 16 + 7 = 23.
	 */
	private int[][] cellOffsets = {
		{ 0, 8, 16, 23, 31, 39, 47, 55, 63, 67, 74, 82, 89 },
		{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 72, 82, 90, 98 },
		{ 0, 8, 13, 21, 29, 37, 45, 53, 60, 68 },
		{ 0, 4, 11, 20, 28, 36, 45, 49, 54, 59, 67, 75, 80, 87, 91 },
		{ 0, 5, 10, 16, 23, 29, 36, 41, 49, 54, 61, 65, 72, 80, 87, 96 }
	};
	
	public BitmapFont() {
		cellWidth = 8;
		cellHeight = 9;
		currentChar = ' ';
		cursorX = 0;
		cursorY = 0;

		try {
			// If loading fails, the error is printed and fontImage stays null.
			fontImage = Image.createImage("/newfont.png");
			
		} catch (Exception e) {
			System.out.println("loading Font Image error: "+e);
	    }
	}
	
	/**
	 * Alignment 0 starts the text at x, 1 starts it 8 px per character left of x, and 2 centres it
	 * on x using fixed 9 px cells. y is the top of the glyph row, and any other alignment value
	 * draws nothing.
	 */
	public final void drawAligned(String text, int x, int y, int alignment, Graphics graph) {
		cursorY = y;
		switch (alignment) {
		case 0: // left-aligned
			cursorX = x;
			// A character that matches no branch, including any lowercase letter, draws nothing
			// and does not move the cursor.
			for (int i = 0; i < text.length(); i++) {
				currentChar = text.charAt(i);
				if ((currentChar > 'A' - 1) && (currentChar < 'N')) {
					// Example: 'C' is row 0, index 2, width 7, offset 16. The sheet is drawn at
					// cursorX - 16, so sheet pixels 16 to 22 show through the 7 px clip, and the
					// cursor then moves 7 px.
					graph.setClip(cursorX, cursorY, cellWidths[0][currentChar - 'A'], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[0][currentChar - 'A'], cursorY, 0);
					cursorX += cellWidths[0][currentChar - 'A'];
				} else if ((currentChar > 'M') && (currentChar < 'N' + 13)) {
					graph.setClip(cursorX, cursorY, cellWidths[1][currentChar - 'N'], cellHeight);
					// Sheet row r lies r * cellHeight px down, so the sheet is drawn that far up
					// to bring the row under the clip, which is 9 px for 'N'.
					graph.drawImage(fontImage, cursorX - cellOffsets[1][currentChar - 'N'], cursorY - cellHeight, 0);
					cursorX += cellWidths[1][currentChar - 'N'];
				} else if ((currentChar > '0' - 1) && (currentChar < '0' + 10)) {
					graph.setClip(cursorX, cursorY, cellWidths[2][currentChar - '0'], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[2][currentChar - '0'], cursorY - 2 * cellHeight, 0);
					cursorX += cellWidths[2][currentChar - '0'];
				} else if ((currentChar > ' ') && (currentChar < '0')) {
					graph.setClip(cursorX, cursorY, cellWidths[3][currentChar - '!'], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[3][currentChar - '!'], cursorY - 3 * cellHeight, 0);
					cursorX += cellWidths[3][currentChar - '!'];
				} else if ((currentChar > '9') && (currentChar < '9' + 7)) {
					graph.setClip(cursorX, cursorY, cellWidths[4][currentChar - ':'], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[4][currentChar - ':'], cursorY - 4 * cellHeight, 0);
					cursorX += cellWidths[4][currentChar - ':'];
				} else if ((currentChar > 'Z') && (currentChar < 'Z' + 7)) {
					graph.setClip(cursorX, cursorY, cellWidths[4][currentChar - '[' + 6], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[4][currentChar - '[' + 6], cursorY - 4 * cellHeight, 0);
					cursorX += cellWidths[4][currentChar - '[' + 6];
				} else if ((currentChar > 'z') && (currentChar < 'z' + 5)) {
					graph.setClip(cursorX, cursorY, cellWidths[4][currentChar - '{' + 9], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[4][currentChar - '{' + 9], cursorY - 4 * cellHeight, 0);
					cursorX += cellWidths[4][currentChar - '{' + 9];
				} else if (currentChar == ' ') {
					cursorX += cellWidths[4][14] / 2;
				} else if (currentChar == '©') {
					graph.setClip(cursorX, cursorY, cellWidths[4][14], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[4][14], cursorY - 4 * cellHeight, 0);
					cursorX += cellWidths[4][14];
				}
			}
			break;
		case 1: // right-aligned
			// The start assumes 8 px per character, so the text ends exactly at x only when the
			// widths average 8. For example, "YES" starts at x - 24, and its three 8 px glyphs end
			// at x.
			cursorX = x - cellWidth * text.length();
			for (int i = 0; i < text.length(); i++) {
				currentChar = text.charAt(i);
				if ((currentChar > 'A' - 1) && (currentChar < 'N')) {
					graph.setClip(cursorX, cursorY, cellWidths[0][currentChar - 'A'], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[0][currentChar - 'A'], cursorY, 0);
					cursorX += cellWidths[0][currentChar - 'A'];
				} else if ((currentChar > 'M') && (currentChar < 'N' + 13)) {
					graph.setClip(cursorX, cursorY, cellWidths[1][currentChar - 'N'], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[1][currentChar - 'N'], cursorY - cellHeight, 0);
					cursorX += cellWidths[1][currentChar - 'N'];
				} else if ((currentChar > '0' - 1) && (currentChar < '0' + 10)) {
					graph.setClip(cursorX, cursorY, cellWidths[2][currentChar - '0'], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[2][currentChar - '0'], cursorY - 2 * cellHeight, 0);
					cursorX += cellWidths[2][currentChar - '0'];
				} else if ((currentChar > ' ') && (currentChar < '0')) {
					graph.setClip(cursorX, cursorY, cellWidths[3][currentChar - '!'], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[3][currentChar - '!'], cursorY - 3 * cellHeight, 0);
					cursorX += cellWidths[3][currentChar - '!'];
				} else if ((currentChar > '9') && (currentChar < '9' + 7)) {
					graph.setClip(cursorX, cursorY, cellWidths[4][currentChar - ':'], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[4][currentChar - ':'], cursorY - 4 * cellHeight, 0);
					cursorX += cellWidths[4][currentChar - ':'];
				} else if ((currentChar > 'Z') && (currentChar < 'Z' + 7)) {
					graph.setClip(cursorX, cursorY, cellWidths[4][currentChar - '[' + 6], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[4][currentChar - '[' + 6], cursorY - 4 * cellHeight, 0);
					cursorX += cellWidths[4][currentChar - '[' + 6];
				} else if ((currentChar > 'z') && (currentChar < 'z' + 5)) {
					graph.setClip(cursorX, cursorY, cellWidths[4][currentChar - '{' + 9], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[4][currentChar - '{' + 9], cursorY - 4 * cellHeight, 0);
					cursorX += cellWidths[4][currentChar - '{' + 9];
				} else if (currentChar == ' ') {
					cursorX += cellWidths[4][14] / 2;
				} else if (currentChar == '©') {
					graph.setClip(cursorX, cursorY, cellWidths[4][14], cellHeight);
					graph.drawImage(fontImage, cursorX - cellOffsets[4][14], cursorY - 4 * cellHeight, 0);
					cursorX += cellWidths[4][14];
				}
			}
			break;
		case 2: // centred, fixed-width cells
			// Each cell takes cellWidth + 1 = 9 px, so "OK" starts at x - 18 / 2 = x - 9 and spans
			// x - 9 to x + 9.
			cursorX = x - (cellWidth + 1) * text.length() / 2;
			for (int i = 0; i < text.length(); i++) {
				currentChar = text.charAt(i);
				if ((currentChar > 'A' - 1) && (currentChar < 'N')) {
					graph.setClip(cursorX, cursorY, cellWidth, cellHeight);
					graph.drawImage(fontImage, cursorX - (currentChar - 'A') * cellWidth, cursorY, 0);
				} else if ((currentChar > 'M') && (currentChar < 'N' + 13)) {
					graph.setClip(cursorX, cursorY, cellWidth, cellHeight);
					graph.drawImage(fontImage, cursorX - (currentChar - 'N') * cellWidth, cursorY - cellHeight, 0);
				} else if ((currentChar > '`') && (currentChar < '`' + 14)) {
					graph.setClip(cursorX, cursorY, cellWidth, cellHeight);
					graph.drawImage(fontImage, cursorX - (currentChar - 'a') * cellWidth, cursorY - 2 * cellHeight, 0);
				} else if ((currentChar > 'm') && (currentChar < 'm' + 14)) {
					graph.setClip(cursorX, cursorY, cellWidth, cellHeight);
					graph.drawImage(fontImage, cursorX - (currentChar - 'n') * cellWidth, cursorY - 3 * cellHeight, 0);
				} else if ((currentChar > '0' - 1) && (currentChar < '0' + 10)) {
					graph.setClip(cursorX, cursorY, cellWidth, cellHeight);
					graph.drawImage(fontImage, cursorX - (currentChar - '0') * cellWidth, cursorY - 4 * cellHeight, 0);
				} else if ((currentChar > ' ') && (currentChar < '0')) {
					graph.setClip(cursorX, cursorY, cellWidth, cellHeight);
					graph.drawImage(fontImage, cursorX - (currentChar - '!') * cellWidth, cursorY - 5 * cellHeight, 0);
				} else if ((currentChar > '9') && (currentChar < '9' + 8)) {
					graph.setClip(cursorX, cursorY, cellWidth, cellHeight);
					graph.drawImage(fontImage, cursorX - (currentChar - ':') * cellWidth, cursorY - 6 * cellHeight, 0);
				} else if ((currentChar > 'Z') && (currentChar < 'Z' + 7)) {
					graph.setClip(cursorX, cursorY, cellWidth, cellHeight);
					graph.drawImage(fontImage, cursorX - 35 - (currentChar - '[') * cellWidth, cursorY - 6 * cellHeight, 0);
				} else if ((currentChar > 'z') && (currentChar < 'z' + 5)) {
					graph.setClip(cursorX, cursorY, cellWidth, cellHeight);
					graph.drawImage(fontImage, cursorX - 65 - (currentChar - '{') * cellWidth, cursorY - 6 * cellHeight, 0);
				} else if (currentChar == ' ') {
					// Together with the shared advance below, a space moves 9 - 2 = 7 px.
					cursorX -= cellWidth / 4;
				} else if (currentChar == '©') {
					graph.setClip(cursorX, cursorY, cellWidth + 1, cellHeight);
					graph.drawImage(fontImage, cursorX - 85, cursorY - 6 * cellHeight, 0);
				}
				// Every character advances one 9 px cell, including one that matched no branch.
				cursorX += cellWidth + 1;
			}
			break;
		}
		// The clip is reset to a fixed 176 by 208 area, whatever the real target size, and this
		// runs for every alignment value.
		graph.setClip(0, 0, 176, 208);
	}

}
