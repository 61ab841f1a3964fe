package unnamed;

import org.junit.runners.BlockJUnit4ClassRunner;

public class MidpRunner extends BlockJUnit4ClassRunner {
	public MidpRunner(Class c) throws Exception {
		super(load(c));
	}

	static Class load(Class c) throws Exception {
		MidpHost.init();
		org.microemu.app.classloader.MIDletClassLoader l = (org.microemu.app.classloader.MIDletClassLoader) org.microemu.app.util.MIDletResourceLoader.classLoader;
		String[] shared = { "org.junit.Test", "org.junit.Test$None", "org.junit.Before", "org.junit.BeforeClass", "org.junit.After", "org.junit.runner.RunWith" };
		for (int i = 0; i < shared.length; i++) l.disableClassPreporcessing(shared[i]);
		System.out.println("loader " + l);
		return l.loadClass(c.getName());
	}
}
