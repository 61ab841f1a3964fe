package st;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ForumController;
import unnamed.GameCanvas2;

/**
 * MIDlet entry point; keeps the single canvas in static fields so a restart after pause reuses it
 * instead of building a second one.
 */
public class STA extends MIDlet
{  
	public void startApp()
	{

		// A non-null canvas means this is a resume after pauseApp, so only showNotify runs and no
		// second game thread is started.
		if (canvas != null)
		{
			canvas.showNotify();
			return;// onstart called on restore
		}

		instance = this;

		canvas = new unnamed.GameCanvas2();

		Display.getDisplay(this).setCurrent(canvas);

		(new Thread(canvas)).start();
	

	}

	public void pauseApp()
	{
		if (canvas != null)
			canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional)
	{

		// Clearing the statics lets a later startApp in the same VM build a fresh canvas and
		// thread.
		STA.canvas = null;
		STA.instance = null;
	}

	/** Feature 0: the game platform's client (community, ranking) is there. */
	public boolean hasFeature(int feature)
	{
		return feature == 0 && extraMenu != null;
	}

	public static STA	instance;
	public static GameCanvas2	canvas;

	/** The game platform's community and ranking, opened from the menus. */
	public ForumController	extraMenu;

}
