import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. It keeps one canvas and one drawing thread for the whole lifetime of the
 * application.
 */
public class Oracle extends MIDlet {

	// Application unique reference
	public static MIDlet midlet = null;

	// The display of our application.
	private static Display display = null;
	private static PredictorCanvas canvas = null;
	private static Thread thread = null;
	
	public Oracle() {
		midlet = this;
	}
		
	/**
	 * startApp is called again when the application resumes after a pause. The display == null
	 * guard makes sure only the first call creates the canvas and starts its thread.
	 */
	protected final void startApp() {
		
		if (display == null) {
			// creating the display object
			display = Display.getDisplay(this);
		
			// creating and installing the Canvas object
			canvas = new PredictorCanvas("/titlescreen.jpg", "/aimlogo.png");
			display.setCurrent(canvas);
		
			// creating the thread that drives the canvas updates
			thread = new Thread(canvas);
			thread.start();
		}
	}
	
	protected final void pauseApp() {
	}
	
	protected final void destroyApp(final boolean unconditional) {
		display = null;
		Display.getDisplay(this).setCurrent(null);
	}

	/**
	 * Ends the application by calling notifyDestroyed directly, so destroyApp is not run on this
	 * path.
	 */
	public final void exitApp() {			
		display = null;
		this.notifyDestroyed();
	}
	
}
