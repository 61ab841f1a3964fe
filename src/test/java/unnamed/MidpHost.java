package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Sets up MicroEmulator's headless device once per test run, so that Image, Graphics, Font and
 * RecordStore (kept in memory) work in the tests.
 */
public final class MidpHost {
	/**
	 * Guarded and synchronized, so Headless.main runs only once however many test classes call
	 * init().
	 */
	private static boolean started;

	/** The MIDlet the headless host starts; it does nothing. */
	public static final class Idle extends MIDlet {
		protected void startApp() {
		}

		protected void pauseApp() {
		}

		protected void destroyApp(boolean unconditional) {
		}
	}

	public static synchronized void init() {
		if (!started) {
			org.microemu.app.Headless.main(new String[] { Idle.class.getName() });
			started = true;
		}
	}
}
