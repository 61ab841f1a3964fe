/*
 * Drives the purchase flow of GameContext through PopupDialog one frame at a time and checks the
 * texts, saved flags and outgoing messages it leaves behind. The helpers read the popup's text by
 * reflection and feed keys through KeyState, so every test works on the same static popup and key
 * state. Other tests swap the emulator's app-property lookup through a proxy to feed the channel
 * readers chosen settings, and catch ForumController's callbacks in a listener that queues them
 * for the checks. The final test runs a loopback HTTP server to answer UpdateChecker's config
 * request.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.tencent.mbox.cp.ResponseInfo;

/** Purchases, the channels' settings, the forum requests and the charge-config check. */
public class PaymentTest {
	private final Graphics g = Image.createImage(240, 320).getGraphics();

	@BeforeClass
	public static void host() {
		MidpHost.init();
	}

	/** What the popup shows. */
	private static String shown() throws Exception {
		// textPainter is private and static, so it is read with a null instance; joining all its
		// lines lets the whole message be compared, even when it wraps.
		Field f = PopupDialog.class.getDeclaredField("textPainter");
		f.setAccessible(true);
		String[] lines = ((ScrollText) f.get(null)).lines;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			text.append(lines[i]);
		}
		return text.toString();
	}

	/** Frames as the canvas runs them: the popup opens, the key goes in, then profile.update(). */
	private void press(GameContext profile, int key) {
		KeyState.graphics = g;
		// Six frames let the popup open before any key reaches it; a key in an earlier frame would
		// not be seen.
		for (int i = 0; i < 6; i++) {
			PopupDialog.paint(g);
		}
		// The key holds for exactly one paint and is reset at once, so the next frame does not
		// take it as a second press.
		KeyState.keyCode = key;
		PopupDialog.paint(g);
		KeyState.keyCode = KeyState.NO_KEY;
		profile.update();
	}

	/** Frames until the popup shows text. */
	private static void await(GameContext profile, String text) throws Exception {
		// Polls for up to about 2 s (200 × 10 ms), calling update() each turn so that results
		// reported by the sender thread are taken in; the final assert reports the last text if it
		// never came.
		for (int i = 0; i < 200 && !shown().equals(text); i++) {
			Thread.sleep(10);
			profile.update();
		}
		assertEquals(text, shown());
	}

	@Test
	public void purchaseEndsUnpaidOnTheEmulatorAndOffersRetry() throws Exception {
		// Clears saved value 0 at slot 289 before each test; the paid test later finds 1 there, so
		// a flag left from an earlier run would mask the result.
		KeyState.set(0, 289, 0);
		// Built with nulls: nothing here needs a canvas or a forum.
		GameContext profile = new GameContext(null, null);
		profile.grant(1);
		assertEquals(GameConstants.tipTexts[1] + "\u662f\u5426\u8d2d\u4e70\uff1f", shown());
		press(profile, -6);
		assertEquals(GameConstants.sendingTexts[1], shown());
		// No sms protocol: the sender reports -1.
		await(profile, GameConstants.smsFailTexts[1]);
		assertFalse(profile.hasFlag(1));
		press(profile, -5);
		assertEquals(GameConstants.sendingTexts[1], shown());
		await(profile, GameConstants.smsFailTexts[1]);
		press(profile, -7);
		profile.update();
		assertFalse(PopupDialog.isCancelled());
		assertFalse(profile.hasFlag(1));
		assertEquals(-1, profile.applied);
	}

	@Test
	public void purchaseReportedPaidSetsTheSavedFlagAndShowsSuccess() throws Exception {
		KeyState.set(0, 289, 0);
		GameContext profile = new GameContext(null, null);
		// Holding the lock keeps the sender's own -1 out until this result is taken.
		synchronized (profile) {
			profile.grant(0);
			press(profile, -6);
			profile.reportResult(1);
			profile.update();
		}
		assertEquals(GameConstants.successMessages[0], shown());
		assertTrue(profile.hasFlag(0));
		assertFalse(profile.hasFlag(1));
		assertEquals(1, KeyState.get(289, 0));
		assertEquals(0, profile.applied);
		press(profile, -5);
		assertFalse(PopupDialog.isConfirmed());
	}

	@Test
	public void purchaseIsPaidOnlyAfterItsMessageIsSent() throws Exception {
		KeyState.set(0, 289, 0);
		GameContext profile = new GameContext(null, null);
		// A non-null outbox makes the emulator's sms connection keep each message it sends, as a
		// string of address and text, instead of having no sms protocol.
		org.microemu.cldc.sms.Connection.outbox = new Vector();
		try {
			profile.grant(1);
			press(profile, -6);
			await(profile, GameConstants.successMessages[1]);
			assertTrue(profile.hasFlag(1));
			assertEquals("sms://" + GameConstants.smsPorts[1] + " " + GameConstants.smsCodes[1],
					org.microemu.cldc.sms.Connection.outbox.elementAt(0));
			// With failing set, the send itself fails, so the second purchase stays unpaid and the
			// outbox still holds only the first message.
			org.microemu.cldc.sms.Connection.failing = true;
			profile.grant(2);
			press(profile, -6);
			await(profile, GameConstants.smsFailTexts[2]);
			assertFalse(profile.hasFlag(2));
			assertEquals(1, org.microemu.cldc.sms.Connection.outbox.size());
		} finally {
			// These are statics shared with the other tests, so they are reset even when an assert
			// fails.
			org.microemu.cldc.sms.Connection.outbox = null;
			org.microemu.cldc.sms.Connection.failing = false;
		}
	}

	/** Runs body with the MIDlet's properties answered from props; a key mapped to itself throws. */
	private static void withProperties(final Hashtable props, Runnable body) {
		final MicroEmulator real = MIDletBridge.getMicroEmulator();
		// The proxy stands in for the whole MicroEmulator: every call but getAppProperty goes to
		// the real one, so the rest of the emulator keeps working.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) throws Throwable {
						if (!m.getName().equals("getAppProperty")) {
							return m.invoke(real, a);
						}
						// A property whose value equals its own key makes the lookup throw, which
						// is how the -3 case below is reached.
						if (a[0].equals(props.get(a[0]))) {
							throw new IllegalStateException();
						}
						return props.get(a[0]);
					}
				}));
		try {
			body.run();
		} finally {
			// Restored in finally so a failing body does not leave later tests on the proxy.
			MIDletBridge.setMicroEmulator(real);
		}
	}

	@Test
	public void channelSettingsAreRefusedWithoutDecoding() throws Exception {
		// Check code matching the hash, so only the absent decoder refuses it.
		String hash = new Md5().hash("c2Vjcg==");
		// The last four hex digits of the digest, then the string, then "08", so the check code
		// agrees with the hash.
		String matching = hash.substring(28) + "c2Vjcg==08";
		final Hashtable props = new Hashtable();
		final AppPropertySmsSender reader = new AppPropertySmsSender(null);
		final AppConfig config = new AppConfig(null);
		final int[] got = new int[6];
		// Any MIDlet: its properties come from the emulator, swapped below.
		final MidpHost.Idle midlet = new MidpHost.Idle();
		withProperties(props, new Runnable() {
			public void run() {
				got[0] = reader.configure(midlet);
				props.put("DEST", "abc");
				got[1] = reader.configure(midlet);
				props.put("DEST", "0000c2Vjcg==08");
				got[2] = reader.configure(midlet);
				props.put("DEST", matching);
				got[3] = reader.configure(midlet);
				props.put("CONTROL", matching);
				got[4] = config.configure(midlet);
				props.put("CONTROL", "CONTROL");
				got[5] = config.configure(midlet);
			}
		});
		// The sender reader gives -11 for every DEST value, the missing one included; the config
		// reader gives 0 for a matching CONTROL and -3 when reading the property throws.
		assertArrayEquals(new int[] { -11, -11, -11, -11, 0, -3 }, got);
		Field control = AppConfig.class.getDeclaredField("control");
		control.setAccessible(true);
		// Read after both configure calls, so it is the value the throwing call left.
		assertEquals("-1", control.get(config));
		// With no MIDlet at all the reader returns -1.
		assertEquals(-1, reader.configure(null));
	}

	/** Keeps what the forum tells the game. */
	static class Listener implements ResponseListener {
		final Vector results = new Vector();

		public synchronized void onResult(int type, boolean failed, String message) {
			// Each result becomes "type: message", or "type failed: message" when failed is set,
			// so a check can compare one string.
			results.addElement(type + (failed ? " failed: " : ": ") + message);
			notifyAll();
		}

		public void onResponse(int type, ResponseInfo info) {
		}

		public void onDone(boolean success) {
		}

		synchronized String next() throws InterruptedException {
			// Waits at most 2 s, and only once; if nothing came, firstElement throws
			// NoSuchElementException and the test fails there.
			if (results.isEmpty()) {
				wait(2000);
			}
			String first = (String) results.firstElement();
			results.removeElementAt(0);
			return first;
		}
	}

	@Test
	public void forumRequestsAnswerTheirErrorTextsAndUploadsTimeOut() throws Exception {
		Listener seen = new Listener();
		// Types 1, 3 and 2 below are the forum entry, the ranking and the score upload, each
		// failing here with its own error text.
		ForumController forum = new ForumController(null, null, null, 0, 0, 0, 0, seen, 0, 0, "");
		forum.enterForum();
		assertEquals("1 failed: \u8bbf\u95ee\u8bba\u575b\u5f02\u5e38", seen.next());
		forum.fetchRanking();
		assertEquals("3 failed: \u83b7\u53d6\u6392\u884c\u699c\u6570\u636e\u5f02\u5e38", seen.next());
		new GameContext(null, forum).submitRecord(900, "", "");
		assertEquals("2 failed: \u4e0a\u4f20\u79ef\u5206\u5f02\u5e38", seen.next());
		// The answer ended the wait.
		forum.checkTimeout();
		assertTrue(seen.results.isEmpty());
		// So does a successful one, once its 10 s are past.
		forum.beginRequest(3);
		forum.notify(3, new ResponseInfo(0, "ok"));
		assertEquals("3: ok", seen.next());
		Field start = ForumController.class.getDeclaredField("requestStartTime");
		start.setAccessible(true);
		// The start time is a static long, so setting it to 0 makes the 10 s limit already past
		// for every controller.
		start.setLong(null, 0);
		forum.checkTimeout();
		assertTrue(seen.results.isEmpty());

		// Answers forwarded raw leave the upload waiting.
		ForumController.forwardMode = 1;
		try {
			forum.uploadScore(5, "", "", "");
			forum.checkTimeout();
			Thread.sleep(50);
			assertTrue(seen.results.isEmpty());
			// Another controller's failure zeroes the start time they share: 10 s have passed.
			Listener other = new Listener();
			ForumController failing = new ForumController(null, null, null, 0, 0, 0, 0, other, 0, 0, "");
			// Without a client, enterForum fails at once and, as the asserts show, zeroes the
			// start time that forum's pending upload is timed from.
			failing.client = null;
			failing.enterForum();
			assertEquals("1 failed: \u8bbf\u95ee\u8bba\u575b\u5f02\u5e38", other.next());
			forum.checkTimeout();
			// The timed-out upload is reported through the same type-1 failure text.
			assertEquals("1 failed: \u8bbf\u95ee\u8bba\u575b\u5f02\u5e38", seen.next());
			forum.checkTimeout();
			assertTrue(seen.results.isEmpty());
		} finally {
			ForumController.forwardMode = 0;
		}
	}

	@Test
	public void listEntriesParseAndCountWildcardMatches() {
		// Entries are split on '|' and fields on ','; the empty entry and the two-field "x,y" come
		// back null, and a third field must be a number.
		ListEntry[] entries = ListEntry.parseList("a.txt.txt,*.txt,2||bb.doc,?.doc,3|x,y|c.txt,c*,5");
		assertEquals(5, entries.length);
		assertNull(entries[1]);
		assertNull(entries[3]);
		ListEntry[] good = { entries[0], entries[2], entries[4] };
		// '*' backtracks over ".txt"; '?' is exactly one character.
		assertEquals(7, UpdateChecker.countMatches(good, null));
		assertEquals(7, UpdateChecker.countMatches(good, ""));
		assertEquals(5, UpdateChecker.countMatches(good, "t"));
		try {
			ListEntry.parseList("a,b,many");
			fail();
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void configCheckSavesOnlyANewerVersion() throws Exception {
		try {
			// Starts from no saved config, so the first check fails before any request.
			RecordStore.deleteRecordStore("/data.db");
		} catch (Exception none) {
		}
		assertFalse(UpdateChecker.checkUpdate());
		final String[] reply = new String[1];
		final Vector bodies = new Vector();
		// Port 0 asks the system for a free port, read back below to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/portal/m/kmchargecfg.aspx", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				StringBuffer got = new StringBuffer(x.getRequestMethod());
				// Records the request method followed by the raw body, so the form of the POST can
				// be asserted as one string.
				for (int b; (b = x.getRequestBody().read()) != -1;) {
					got.append((char) b);
				}
				bodies.addElement(got.toString());
				byte[] out = reply[0].getBytes("UTF-8");
				x.sendResponseHeaders(200, out.length);
				OutputStream o = x.getResponseBody();
				o.write(out);
				o.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			// The saved config: version 1, base URL, request id r7 and extra x, which the first
			// request sends as cv, r and ext.
			GroupStore.saveData("1|" + base + "|r7|x");
			reply[0] = "1|2|" + base + "|r8|y";
			assertTrue(UpdateChecker.checkUpdate());
			assertEquals("POST?r=r7&i=" + SysUtil.getDeviceId() + "&imei=" + SysUtil.getImei() + "&cv=1&ext=x", bodies.elementAt(0));
			// Only a reply with a newer version is saved, so the next request carries r8 and
			// version 2.
			assertEquals("r8", ConfigLoader.load().requestId);
			// Same version, a refusal and a malformed answer leave the saved config.
			assertFalse(UpdateChecker.checkUpdate());
			reply[0] = "0|3|" + base + "|r9|y";
			assertFalse(UpdateChecker.checkUpdate());
			reply[0] = "1|3|" + base;
			assertFalse(UpdateChecker.checkUpdate());
			assertEquals(2, ConfigLoader.load().version);
		} finally {
			server.stop(0);
		}
		// With the server stopped the check fails without being recorded, so four bodies mean the
		// four earlier checks each reached the server once.
		assertFalse(UpdateChecker.checkUpdate());
		assertEquals(4, bodies.size());
	}
}
