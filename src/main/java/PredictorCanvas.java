import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas class of the midlet. It handles:
 *
 * <ul>
 * <li>the splash screen animation</li>
 * <li>user input</li>
 * <li>picking and laying out a random answer</li>
 * <li>producing the graphics</li>
 * </ul>
 */
public final class PredictorCanvas extends FullCanvas implements Runnable  {

	// screen size in pixels
	protected int screenWidth;
	protected int screenHeight;
	protected int centerX;

	// game status
	protected boolean paused = false;
	protected boolean stopped = true;

	// time counters for states that change over time.
	private long transitionTimer = 2000L;
	private long slidesLeft = 0L;
	
	// preloaded images of the game
	private Image titleImage = null;
	private Image logoImage = null;
	private Image currentImage = null;
	private Image fontImage = null;
	private Image fontHighlightImage = null;
	
	// supplementary variables
	private int charsPerLine = 0;
	private int linesPerScreen = 0;
	private int clipX = 0;
	private int clipY = 0;
	private int clipWidth = 0;
	private int clipHeight = 0;

	// tracking positions and timings
	private long flickerTimer = 0L;
	private long blinkTimer = 0L;
	private long elapsed = 0L;
	private long scrollTimer = 0L;
	private int blinkState = 0;
	private int screenState = 0;
	
	// supplementary variable for updating text highlighting
	Random random = null;
	// the rain's glyphs, after the letters in the font sheets
	private static final String symbols = "0123456789,.?!%'\")(<=>/:;abcd";
	private int[] dropY = null;
	private char[] glyphs = null;
	private boolean[] revealed = null;
	private int highlightIndex = -1;
	private char highlightChar = 'a';
	/**
	 * Answers are upper-cased before use, so every character must be a letter, a space or one of
	 * the symbols in the font table. On a 176 px wide screen each answer should also wrap into
	 * at most five lines.
	 */
	private static String answers[] = {
		"The signs point to yes.", "Yes.", "Reply hazy, try again.", "Without a doubt.", "My sources say no."
		, "As I see it, yes.", "You may rely on it.", "Concentrate and ask again.", "Outlook not so good.", "It is decidedly so."
		, "Better not tell you now.", "Very doubtful.", "It is certain.", "Cannot predict now.", "Most likely."
		, "Ask again later.", "My reply is no.", "Outlook good.", "Don't count on it.", "Yes, in due time."
		, "No.", "Definitely not.", "Yes.", "You will have to wait.", "I have my doubts."
		, "Outlook so so.", "Looks good to me!", "Who knows?", "Looking good!", "Probably."
		, "Are you kidding?", "Go for it!", "Don't bet on it.", "Forget about it.", "You already know that answer."
		, "In your heart you know.", "There are no simple answers.", "This is not the right time for asking this.", "Don't count on it!", "It's worth going for!"
		, "It's not worth going for!", "Why not?", "It's not worth it!", "Why should you have doubts about that?", "Once, but never again."
		, "Patience is a virtue.", "100% sure.", "Most likely.", "Don't be so silly.", "Take the opportunity."
		, "Trust your instincts.", "Absolutely.", "Definitely.", "You would regret it.", "Ask a friend."
		, "Don't force it.", "Have confidence!", "Be patient.", "What you want is not always what you get.", "It doesn't look good."
		, "A glitch has occured. Ask again.", "If it feels right, do it.", "The timing is not good.", "Have faith in it.", "That is totally unpredictably, even by me."
		, "Count to ten and ask again.", "Everybody makes mistakes.", "Every problem can be solved.", "Don't reject it.", "It isn't worth it."
		, "Listen what the others say about it.", "Better now than never.", "I advise caution.", "You decide.", "Hmmm... very fishy."
		, "Just do it.", "Having doubts means you don't believe it yourself.", "Don't wait until you're old and gray.", "Wait a few more days.", "Once and then never again."
		, "When the time is right.", "Patience is a virtue.", "It could have consequences.", "Trust your instincts.", "Absolutely not."
		, "A waste of time...Dream on.", "Maybe your problem has already solved itself.", "Don't force it.", "Could be.", "Cease the opportunity."
	};
	private String answerLines[] = { "", "", "", "", "" };
	
	// sequence of background images
	private Image[] backgrounds = null;
	/**
	 * Indexes into backgrounds. Image 0 up to 4 and back, each shown for two frames, makes a
	 * 16-frame loop.
	 */
	private int[] backgroundSequence = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 3, 3, 2, 2, 1, 1 };
	private int backgroundFrame = 0;
	
	private BitmapFont font = null;
	/**
	 * The constructor creates the Random object and the bitmap font, and loads
	 * the splash, font and background images.
	 */
	public PredictorCanvas(final String titleImageFile, final String logoImageFile) {

		screenWidth = getWidth();
		centerX = screenWidth / 2;
		screenHeight = getHeight();

		// init the random number generator
		random = new Random();

		font = new BitmapFont();

		try {
			// load all images
			if (titleImageFile != null) {
				// The logo is loaded after the title, so it becomes currentImage and is shown
				// first. slidesLeft is 2 when both images load, and the title follows as the
				// second slide.
				titleImage = Image.createImage(titleImageFile);
				currentImage = titleImage;
				slidesLeft = 1L;
			}
			if (logoImageFile != null) {
				logoImage = Image.createImage(logoImageFile);
				currentImage = logoImage;
				slidesLeft = 2L;				
			}
			fontImage = Image.createImage("/font.png");
			fontHighlightImage = Image.createImage("/font_hi.png");
			
			backgrounds = new Image[5];
			for (int i=0;i<backgrounds.length;i++) {
				backgrounds[i] = Image.createImage("/BG0"+(i+1)+".jpg");
			}
			
			// A text cell is 8 px of glyph plus a 3 px gap, which is 11 px. For example, a 176 px
			// wide screen gives 16 columns. linesPerScreen is the number of 16 px rows, for example
			// 208 / 16 = 13.
			charsPerLine = screenWidth / 11;
			linesPerScreen = screenHeight / 16;
			dropY = new int[charsPerLine];
			glyphs = new char[charsPerLine];
			revealed = new boolean[charsPerLine];

			// nextInt() % 100 lies in -99..99, so a drop starts between -1584 and 1584 px. Most
			// drops therefore begin off screen and enter at staggered times. On a screen with more
			// columns than the 29 symbols, the symbols repeat.
			for (int j = 0; j < dropY.length; j++) {
				dropY[j] = (random.nextInt() % 100) * 16;
				glyphs[j] = symbols.charAt(symbols.length() - j % symbols.length() - 1);
				revealed[j] = false;
			}
			
		} catch (IOException ex) {
			System.out.println(ex.toString());
		}
	}
	
	/**
	 * The Canvas thread method. It clears the stopped flag and, until the canvas
	 * is stopped, updates and repaints the screen roughly every 50 ms.
	 */
	public final void run() {

		// reset the stopped flag
		stopped = false;

		// some variables
		long delay = 0;
		// delay is measured wall-clock time, so animations keep their speed even when frames
		// arrive later than every 50 ms.
		long currentTime = System.currentTimeMillis();
		
		while (!stopped) {

			// compute the elapsed time since the last frame
			long now = System.currentTimeMillis();
			delay = now - currentTime;
			currentTime = now;

			try {
				// force a repaint
				if (!paused) {
					updateFrame(delay);
					
					// draw images
					repaint();
				}

				// wait before the next frame
				synchronized (this) {
					// wait() must hold the monitor. The same lock serialises keyPressed with the
					// frame loop.
					this.wait(50);
				}
			}
			catch (final InterruptedException ex) {}
		}
	}

	/**
	 * Keyboard listener method. The right soft key exits the application, the left
	 * soft key returns to the prompt screen and any other key advances the screens.
	 *
	 * @param keyCode the key that has been pressed
	 */
	protected final void keyPressed(final int keyCode) {		

		// ignore keypresses while the splash screen is shown
		if (screenState <= 0) return;
		
		// the right soft key exits the application
		if (keyCode == FullCanvas.KEY_SOFTKEY2) {
			synchronized(this) {
				stopped = true;
				((Oracle) Oracle.midlet).exitApp();
				return;
			}
		}
		
		synchronized(this) {

			// State transitions: prompt (1) goes to info (3). Info goes to a new answer (2). In
			// the answer state, only the left soft key returns to the prompt.
			if (screenState == 1) {
				// show info screen
				showInfoScreen();
			} else if ( screenState == 3 ) {
				// pick a new answer
				pickAnswer();
				// pickAnswer has already set state 2, so the left soft key on the info screen
				// overrides it and goes back to the prompt.
				if (keyCode == FullCanvas.KEY_SOFTKEY1) {
					// get out of the screen if told to
					showPrompt();
					return;
				}
			} else if ( screenState == 2 ) {
				// get out of the screen if told to
				if (keyCode == FullCanvas.KEY_SOFTKEY1) {
					showPrompt();
				}
			}
		}
	}
	//------------------------------------------------------------------------------------------------------------
	// Update Methods
	//------------------------------------------------------------------------------------------------------------
	
	/**
	 * Updates the splash screen animation.
	 * @param delay time since last update
	 */
	protected final void updateSplash(final long delay) {
	
		// Each slide lasts 2000 ms. transitionTimer counts down, and when it expires the next
		// slide starts or the prompt opens.
		transitionTimer -= delay;
		if (transitionTimer <= 0L) {
			
			transitionTimer = 2000L;
			slidesLeft--;
			if ( slidesLeft <= 0L ) {
				showPrompt();
				return;
			}
			
			// The second slide is always the title image.
			currentImage = titleImage;
		}
		
		final long TOTAL = 1000L;
		long remaining = 2000L - transitionTimer;
		// During the first 1000 ms of a slide, the clip grows from the centre to the full screen.
		// For example, at 500 ms on a 176 px wide screen, clipWidth = 176 - 500*176/1000 = 88 and
		// clipX = 44.
		if (remaining >= TOTAL) {
			clipX = clipY = 0;
			clipWidth = screenWidth;
			clipHeight = screenHeight;
			return;
		}
		
		clipWidth = (int) (screenWidth - ((TOTAL - remaining) * screenWidth) / TOTAL);
		clipHeight = (int) (screenHeight - ((TOTAL - remaining) * screenHeight) / TOTAL);			
		clipX = (screenWidth - clipWidth) / 2;
		clipY = (screenHeight - clipHeight) / 2;			
	}
	
	/**
	 * Updates the active screen elements.
	 * @param delay The time elapsed since the last time this method was called.
	 */
	protected final synchronized void updateFrame(final long delay) {
		
		switch (screenState) {
			
			case 0:
				updateSplash(delay);
				break;
			case 1:
				updatePrompt(delay);
				break;
			case 2:
				updateAnswer(delay);
				break;
		}

		// update the flicker counter
		flickerTimer += delay;
		// Every 200 ms one text column, 0..charsPerLine-1, gets a flickering glyph. highlightChar
		// is 'a'..'d', the last four entries of the symbol table.
		if (flickerTimer > 200L) {
			flickerTimer = 0L;
			highlightIndex = random.nextInt() % charsPerLine;
			// Java's % keeps the sign of the dividend, so a negative random value is turned
			// positive.
			if (highlightIndex < 0) {
				highlightIndex = -highlightIndex;
			}
			highlightChar = (char) ('a' + highlightIndex % 4);
		}
	}

	//------------------------------------------------------------------------------------------------------------
	// Drawing Methods
	//------------------------------------------------------------------------------------------------------------
	
	/**
	 * Redraws the GUI components.
	 *
	 * @param g the Graphics object to be used for rendering the canvas
	 */
	protected final void paint(final Graphics g) {

		// don't bother drawing if the game is not running anymore
		if (stopped) return;
		
		switch (screenState) {
			
			case 0:
				drawSplash(g);
				break;
			case 1:
				drawPrompt(g);
				drawText(g, "EXIT", charsPerLine - 5, linesPerScreen - 1, true, false);
				return;
			case 2:
				drawAnswer(g);
				drawText(g, " BACK", 0, linesPerScreen - 1, true, false);
				drawText(g, "EXIT", charsPerLine - 5, linesPerScreen - 1, true, false);
				return;
			case 3:
				drawInfo(g);
				drawText(g, " BACK", 0, linesPerScreen - 1, true, false);
				return;
			
		}
		
	}
	
	protected final void drawSplash(Graphics graph) {
		
		graph.setColor(0);
		graph.fillRect(0,0,screenWidth,screenHeight);
		graph.setClip(clipX, clipY, clipWidth, clipHeight);
		graph.drawImage(currentImage
				, (screenWidth - currentImage.getWidth()) / 2
				, (screenHeight - currentImage.getHeight()) / 2
				, Graphics.TOP | Graphics.LEFT);
		graph.setClip(0,0,screenWidth,screenHeight);
		
	}
	
	private void showPrompt() {
		
		screenState = 1;
		blinkTimer = 0L;
		blinkState = 0;
		// The rain is drawn on the prompt screen while elapsed counts down from 800 to 0.
		elapsed = 800L;
	}
	
	protected final void updatePrompt(long delay) {
		
		blinkTimer += delay;
		// The blink is off for 300 ms, then on for 600 ms.
		if (blinkState <= 0) {
			if (blinkTimer > 300L) {
				blinkTimer = 0L;
				blinkState = 1;
			}
		} else if (blinkTimer > 600L) {
			blinkTimer = 0L;
			blinkState = 0;
		}
		
		if (elapsed >= 0L) {
			elapsed -= delay;
		}
		
	}

	protected final void drawPrompt(Graphics graph) {
		
		drawBackground(graph);

		graph.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		
		if (elapsed > 0L) {
			drawRain(graph);			
		}
		
	}
	
	private void showInfoScreen() {
		screenState = 3;
	}
	
	private void pickAnswer() {
		
		// initialize drawing variables
		screenState = 2;
		
		// get random answer
		int pick = 0;
		// The sign correction keeps pick in 0..answers.length-1.
		if ((pick = random.nextInt() % answers.length) < 0) {
			pick = -pick;
		}
		
		String ansString = answers[pick].toUpperCase();
		// A new line starts at most at each space and at the end, so length + 1 lines always
		// hold the answer, also on a narrow screen that needs more than five.
		answerLines = new String[ansString.length() + 1];
		for (int i = 0; i < answerLines.length; i++)
		{
			answerLines[i] = "";
		}
		
		int lastIndex = 0;
		int lineIndex = 0;

		// Words are appended up to each space, and a new line starts when the next word would pass
		// charsPerLine. lastIndex stays on the space, so every word after the first carries its
		// leading space into its line.
		for (int i=0;i<ansString.length();i++) {
		
			if (ansString.charAt(i) == ' ') {
				if (answerLines[lineIndex].length() + i - lastIndex > charsPerLine) {
					lineIndex++;
				}
				answerLines[lineIndex] += ansString.substring(lastIndex, i);
				lastIndex = i;
			}
		}
		
		// add remaining part of answer
		if (ansString.length() - lastIndex > 0) {
			if (answerLines[lineIndex].length() + ansString.length() - lastIndex > charsPerLine) {
				lineIndex++;
			}
			answerLines[lineIndex] += ansString.substring(lastIndex);
		}

		// Restarting elapsed replays the fade-in. Clearing revealed hides every column until a
		// drop passes it again.
		elapsed = 0L;
		for (int i=0;i<charsPerLine;i++) {
			revealed[i] = false;
		}
		
	}

	protected final void updateAnswer(long delay) {
		
		if (elapsed < 3000L) {
			elapsed += delay;
		}
		
		scrollTimer += delay;
		// Drops step 16 px every 100 ms. The remainder is kept so the speed does not drift.
		if (scrollTimer > 100L) {
			scrollTimer -= 100L;
			for (int i=0;i<dropY.length;i++) {
				dropY[i] += 16;
				// A column is revealed once its drop passes centerX. This is half the screen
				// width, and it is compared with the vertical position.
				if ( dropY[i] > centerX ) {
					revealed[i] = true;
				}
				if ( dropY[i] > screenHeight ) {
					// The drop is moved 512 px back up, and a new glyph is chosen from the
					// remaining scrollTimer, which a frame a second late takes past 1000.
					dropY[i] -= 512;
					glyphs[i] = symbols.charAt((int) (Math.abs(1000L - scrollTimer) % symbols.length()));
				}
			}
		}

	}
	
	protected final void drawBackground(Graphics graph) {
		
		// After 1000 ms the backgrounds cycle. Each paint advances backgroundFrame, so the
		// animation speed follows the repaint rate.
		if (elapsed > 1000L) {

			if ( backgroundFrame < backgroundSequence.length ) {
				graph.drawImage(backgrounds[ backgroundSequence[backgroundFrame] ], 0, 0, Graphics.TOP | Graphics.LEFT);
				backgroundFrame++;				
			} else {
				backgroundFrame = 0;
				graph.drawImage(backgrounds[ backgroundSequence[backgroundFrame] ], 0, 0, Graphics.TOP | Graphics.LEFT);
			}

		} else {

			graph.drawImage(currentImage, 0, 0, Graphics.TOP | Graphics.LEFT);

			if ( elapsed > 0L ) {
				int[] xVal = { 0, screenWidth, screenWidth, 0 };
				int[] yVal = { 0, 0, screenHeight, screenHeight };
				DirectGraphics directgraph = DirectUtils.getDirectGraphics(graph);
				
				// The alpha rises with elapsed. For example, at 800 ms it is 0x0F + 0x10*8 = 0x8F,
				// and at 1000 ms it is 0xAF, the same shade used on the info screen.
				int appear = (int) (0x0F000000L + ( 0x10000000L * (elapsed / 100L))); 
				directgraph.fillPolygon(xVal, 0, yVal, 0, 4, appear);				
			}
		}
		
	}

	protected final void drawInfo(Graphics graph) {
				
		DirectGraphics directgraph = DirectUtils.getDirectGraphics(graph);
		
		int[] xVal = { 0, screenWidth, screenWidth, 0 };
		int[] yVal = { 0, 0, screenHeight, screenHeight };
		int disappear = 0xAF000000;		
		graph.drawImage(currentImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		directgraph.fillPolygon(xVal, 0, yVal, 0, 4, disappear);		// darken the background

		final int LEFT = 2;		
		
		// alignment 0 draws the text left-aligned
		font.drawAligned("LOVE PREDICTOR ALREADY", LEFT, 30, 0, graph);
		font.drawAligned("KNOWS THE QUESTION YOU", LEFT, 40, 0, graph);
		font.drawAligned("ARE ABOUT TO ASK.", LEFT, 50, 0, graph);
		font.drawAligned("PRESS A KEY TO GET AN", LEFT, 70, 0, graph);
		font.drawAligned("ANSWER TO THIS QUESTION.", LEFT, 80, 0, graph);
		font.drawAligned("LOVE PREDICTOR WILL ONLY", LEFT, 100, 0, graph);
		font.drawAligned("CONSIDER QUESTIONS WITH", LEFT, 110, 0, graph);
		font.drawAligned("A YES/NO ANSWER.", LEFT, 120, 0, graph);
		
	}
	
	protected final void drawAnswer(Graphics graph) {
		
		drawBackground(graph);
		
		if (elapsed > 1000L) {
			for (int i=0;i<answerLines.length && answerLines[i].length() > 0;i++) {
				// Lines are centred by halving the spare columns. For example, a 10-character line
				// on 16 columns starts at column 3. Rows start at the middle row.
				drawText(graph, answerLines[i], (charsPerLine - answerLines[i].length()) >> 1, (linesPerScreen >> 1) + i, true, true);
			}
		}
		
		drawRain(graph);
		
	}
	
	// draws a falling column of four glyphs, alternating normal and highlighted, for every drop
	protected final void drawRain(Graphics graph) {
	
		int x = 0;
		int y = 0;
		
		for (int i=0;i<dropY.length;i++) {

			// Only drops overlapping the screen height are drawn. The 11 px glyph height lets a
			// partly visible top row through.
			if (((y = dropY[i]) > -11) && (y < screenHeight)) {
				graph.setClip(x, y, 8, 11);

				// Every drop draws its own glyph. Four copies stack upward 16 px
				// apart, alternating between the normal and highlighted sheet.
				char ch = glyphs[i];
				int crop = 0;
				if (ch != ' ') {
					if (ch >= 'A' && ch <= 'Z') {
						crop = ch - 'A';
					} else {
						crop = 26 + symbols.indexOf(ch);
					}
					// The sheets hold 8 glyphs per row in 8x11 cells. Letters take indexes 0..25
					// and symbols follow from 26. For example, 'a' is symbol 25, so index 51,
					// which is column 3, row 6.
					graph.drawImage(fontImage, x - 8 * (crop % 8), y - 11 * (crop / 8), Graphics.TOP | Graphics.LEFT);
									
					y -= 16;

					graph.setClip(x, y, 8, 11);
					graph.drawImage(fontHighlightImage, x - 8 * (crop % 8), y - 11 * (crop / 8), Graphics.TOP | Graphics.LEFT);
					y -= 16;
					graph.setClip(x, y, 8, 11);
					graph.drawImage(fontImage, x - 8 * (crop % 8), y - 11 * (crop / 8), Graphics.TOP | Graphics.LEFT);
					y -= 16;
					graph.setClip(x, y, 8, 11);
					graph.drawImage(fontHighlightImage, x - 8 * (crop % 8), y - 11 * (crop / 8), Graphics.TOP | Graphics.LEFT);
				}
			}

			x += 11;
		}
		graph.setClip(0, 0, screenWidth, screenHeight);	
	}
	
	protected final void drawText(Graphics graph, String text, int left, int top, boolean highlighted, boolean waitForReveal) {
		
		// Grid coordinates become pixels using an 11 px column and a 16 px row.
		int x = left * 11;
		int y = top * 16;

		drawTextAt(graph, text, x, y, highlighted, waitForReveal);
	}
	
	protected final void drawTextAt(Graphics graph, String text, int x, int y, boolean highlighted, boolean waitForReveal) {
		
		int wd = 8;
		int ht = 11;
		int cx = x;
		int cy = y;

		// highlighted selects the highlighted sheet. waitForReveal makes each character wait until
		// the drop in its screen column, cx / 11, sets revealed. A word wider than a narrow screen
		// reaches past the drops' columns, and those characters stay hidden.
		Image currentImg = highlighted ? fontHighlightImage : fontImage;
		
		for (int i=0;i<text.length();i++) {
	
			graph.setClip(cx, cy, wd, ht);
			int screenColumn = cx / 11;
			// The flickering column shows highlightChar instead of its own character.
			char ch = screenColumn != highlightIndex ? text.charAt(i) : highlightChar;

			int crop = 0;
			if (ch != ' ') {
				if (!waitForReveal || (cx >= 0 && screenColumn < revealed.length && revealed[screenColumn])) {
					if (ch >= 'A' && ch <= 'Z') {
						crop = ch - 'A';
					} else {
						crop = 26 + symbols.indexOf(ch);
					}
					graph.drawImage(currentImg, cx - wd * (crop % 8), cy - ht * (crop / 8), Graphics.TOP | Graphics.LEFT);				
				}
			}
			
			cx+=wd + 3;
		}
		
		graph.setClip(0, 0, screenWidth, screenHeight);
		
	}

}
