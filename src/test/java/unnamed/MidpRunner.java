package unnamed;

import org.junit.runners.BlockJUnit4ClassRunner;

import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class inside the emulator's MIDlet class loader, where the game's
 * getResourceAsStream calls find its resources (statics there are the loader's own). JUnit's
 * annotations stay shared so the runner still sees the tests.
 */
public class MidpRunner extends BlockJUnit4ClassRunner {
	private static final String[] SHARED = { "org.junit.Test", "org.junit.Test$None", "org.junit.Before",
			"org.junit.BeforeClass", "org.junit.After", "org.junit.runner.RunWith" };

	public MidpRunner(Class c) throws Exception {
		super(load(c));
	}

	private static Class load(Class c) throws Exception {
		MidpHost.init();
		// Set up by MidpHost.init(), which therefore has to run first.
		MIDletClassLoader loader = (MIDletClassLoader) MIDletResourceLoader.classLoader;
		for (int i = 0; i < SHARED.length; i++) {
			// These classes skip the loader's preprocessing, so the annotations on the reloaded
			// test class are the ones JUnit looks for.
			loader.disableClassPreporcessing(SHARED[i]);
		}
		// Loaded through the MIDlet loader, so the test's statics and resource lookups are the
		// emulator's.
		return loader.loadClass(c.getName());
	}
}
