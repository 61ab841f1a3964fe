package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Text, the popup, sprite sheets, saved values and sounds. Plain Java 17 finds no
 * resource through ("").getClass(), as SpriteSheet.load looks them up, so the loaders are fed here.
 */
public class ToolkitTest {
	/**
	 * JUnit runs this once, before the first test of the class.
	 */
	@BeforeClass
	public static void host() {
		MidpHost.init();
	}

	/**
	 * A leading slash looks the name up from the root of the class path. A missing resource is not
	 * caught here; it fails at the first read.
	 */
	private DataInputStream resource(String name) {
		return new DataInputStream(getClass().getResourceAsStream(name));
	}

	/** A white image whose Graphics is KeyState.graphics. */
	private static Image screen(int width, int height) {
		Image img = Image.createImage(width, height);
		KeyState.graphics = img.getGraphics();
		// White background, so drawn pixels can be told apart from untouched ones.
		KeyState.graphics.setColor(0xFFFFFF);
		KeyState.graphics.fillRect(0, 0, width, height);
		return img;
	}

	/**
	 * Returns ARGB: ">>> 24" is the alpha and "& 0xFFFFFF" the colour.
	 */
	private static int pixel(Image img, int x, int y) {
		int[] argb = new int[1];
		img.getRGB(argb, 0, 1, x, y, 1, 1);
		return argb[0];
	}

	@Test
	public void textIsMeasuredWrappedAndDrawnWithTheBitmapAndDeviceFonts() throws Exception {
		BitmapFont font = new BitmapFont();
		font.load(getClass().getResourceAsStream("/font"));
		TextRenderer.font = font;
		// Five digits at six pixels each: 5 × 6 = 30.
		assertEquals(30, TextRenderer.stringWidth("12345", true));
		// Six pixels a digit: four fit in 24.
		assertArrayEquals(new String[] { "1234", "5678", "90" }, TextRenderer.splitText("1234567890", null, 24, true));
		// The newline splits the text although all of it would fit in 200.
		assertArrayEquals(new String[] { "ab", "cd" }, ScrollText.splitText("ab\ncd", null, 200, false));
		// Lines read from a stream that hands its bytes over two at a time come whole.
		byte[] data = { 0, 2, 2, 3, 0, 0, 0, 5, 'a', 'b', 'c', 'd', 'e' };
		ScrollText read = new ScrollText(new DataInputStream(new java.io.ByteArrayInputStream(data) {
			// Caps every bulk read at two bytes, so a reader that takes one read as complete would
			// get cut lines.
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 2));
			}
		}));
		assertArrayEquals(new String[] { "ab", "cde" }, read.lines);
		Image img = screen(8, 8);
		TextRenderer.drawColoredText("1", 0, 0, Graphics.TOP | Graphics.LEFT, 0xFF0000, 0xFF0000);
		// The stem of the 1 is column 2.
		assertEquals(0xFF0000, pixel(img, 2, 3) & 0xFFFFFF);
		// Column 0 keeps the white background.
		assertTrue(pixel(img, 0, 3) != pixel(img, 2, 3));
	}

	@Test
	public void popupIgnoresKeysWhileOpeningThenConfirmsAndCloses() {
		Graphics g = Image.createImage(240, 320).getGraphics();
		KeyState.graphics = g;
		PopupDialog.resetResult();
		PopupDialog.show("Hello", "OK", "Back");
		KeyState.keyCode = -5;
		int frames = 0;
		// The frame cap makes a popup that never confirms fail instead of hanging.
		while (!PopupDialog.isConfirmed() && frames < 20) {
			PopupDialog.paint(g);
			frames++;
		}
		assertTrue(PopupDialog.isConfirmed());
		// The key waits out the five frames of the opening.
		assertTrue(frames > 5);
		// Releasing the key lets the closing frames run.
		KeyState.keyCode = KeyState.NO_KEY;
		for (int i = 0; i < 20 && PopupDialog.isShowing(); i++) {
			PopupDialog.paint(g);
		}
		assertFalse(PopupDialog.isShowing());

		PopupDialog.resetResult();
		PopupDialog.show("Hello", "OK", "Back");
		KeyState.keyCode = -7;
		for (int i = 0; i < 20 && !PopupDialog.isCancelled(); i++) {
			PopupDialog.paint(g);
		}
		assertTrue(PopupDialog.isCancelled());
		assertFalse(PopupDialog.isConfirmed());
		// Popup and key state are static and shared by the tests, so the popup is closed before
		// returning.
		KeyState.resetKeyState();
		for (int i = 0; i < 20 && PopupDialog.isShowing(); i++) {
			PopupDialog.paint(g);
		}
	}

	@Test
	public void columnSheetCutsScalesAndTurnsFrames() throws Exception {
		DataInputStream in = resource("/sheet0");
		// The type byte is read off here; load takes the stream after it.
		assertEquals(0, in.readByte());
		ColumnSpriteSheet sheet = new ColumnSpriteSheet();
		sheet.load(in, 0);
		sheet.getFrameImage(2);
		assertEquals(4, sheet.image.getWidth());
		assertEquals(0xFFFF0000, pixel(sheet.image, 0, 0));
		assertEquals(0, pixel(sheet.image, 2, 0) >>> 24);
		// Half size keeps the red corner; the mirror moves it right.
		Image half = sheet.getFrameScaled(2, (byte) Sprite.TRANS_MIRROR, 50);
		// The scaled frame replaces the cut one in sheet.image.
		assertSame(half, sheet.image);
		// 50 % of 4 pixels is 2.
		assertEquals(2, half.getWidth());
		assertEquals(0xFFFF0000, pixel(half, 1, 0));
		assertEquals(0, pixel(half, 0, 0) >>> 24);
		// -1 is no transform, and 0 % still gives a pixel.
		assertEquals(0xFFFF0000, pixel(sheet.getFrameScaled(2, (byte) -1, 0), 0, 0));
		// Pausing drops the cached frame.
		sheet.setPaused(true);
		assertNull(sheet.image);
	}

	@Test
	public void packedSheetCutsRectanglesAndKeepsItsData() throws Exception {
		DataInputStream in = resource("/sheet5");
		assertEquals(5, in.readByte());
		PackedSpriteSheet sheet = new PackedSpriteSheet();
		sheet.load(in);
		assertEquals(0xFFFF0000, pixel(sheet.getFrameImage(0), 1, 1));
		assertEquals(0, pixel(sheet.getFrameImage(1), 1, 1) >>> 24);
		assertEquals('c', sheet.getData()[sheet.getDataOffset(1)]);
	}

	@Test
	public void savedValuesSurviveARestartAndUnsavedOnesDoNot() throws Exception {
		try {
			// Clears values left by an earlier run; a store that does not exist yet throws, which
			// is ignored.
			RecordStore.deleteRecordStore("ChessII_data");
		} catch (Exception e) {
		}
		// Null makes the next get read from the store again.
		KeyState.values = null;
		// A first launch reads 0, which ChessBoard takes as "write the defaults".
		assertEquals(0, KeyState.get(1, 0));
		KeyState.set(1400, 16804, 0);
		KeyState.set(-3, 417, 5);
		KeyState.set(1, 30113, 10);
		KeyState.save();
		// Not saved, so it is lost when 151 forces a reread.
		KeyState.set(7, 16804, 0);
		KeyState.values = null;
		assertEquals(1400, KeyState.get(16804, 0));
		assertEquals(-3, KeyState.get(417, 5));
		assertEquals(1, KeyState.get(30113, 10));
		// Values one byte wide read back signed.
		KeyState.set(200, 1, 0);
		// 200 - 256 = -56.
		assertEquals(-56, KeyState.get(1, 0));
	}

	@Test
	public void pickIncludesBothEndsAndIndexesWrapOrStop() {
		boolean[] seen = new boolean[2];
		for (int i = 0; i < 200; i++) {
			// With both ends equally likely, missing one in 200 draws has odds of about 2^-199.
			seen[KeyState.pick(5, 6) - 5] = true;
		}
		assertTrue(seen[0] && seen[1]);
		// Last index 3 of 4 wraps to 0; without wrapping it stays at 3.
		assertEquals(0, KeyState.next(3, 4, true));
		assertEquals(3, KeyState.next(3, 4, false));
		assertEquals(2, KeyState.next(1, 4, false));
		assertEquals(3, KeyState.previous(0, 4, true));
		assertEquals(0, KeyState.previous(0, 4, false));
	}

	@Test
	public void fillAlphaRectBlendsByPercent() {
		Image img = screen(4, 4);
		// 50 % black over white gives about 0x7F, so a range absorbs rounding.
		ImageUtil.fillAlphaRect(1, 1, 2, 2, 0, 50);
		for (int y = 1; y < 3; y++) {
			int gray = pixel(img, 2, y) & 0xFF;
			assertTrue(gray > 0x70 && gray < 0x90);
		}
		// (3,3) lies outside the 2 × 2 square at (1,1).
		assertEquals(0xFFFFFF, pixel(img, 3, 3) & 0xFFFFFF);
	}

	@Test
	public void queuedSoundIsTakenAndTheThreadFreesItself() throws Exception {
		SoundThread thread = new SoundThread();
		// As SoundManager.queueSound does.
		thread.setSoundId(6);
		thread.active = true;
		thread.busy = true;
		thread.start();
		// Waits at most 300 × 10 ms = 3 s.
		for (int i = 0; i < 300 && thread.busy; i++) {
			Thread.sleep(10);
		}
		assertFalse(thread.active);
		assertFalse(thread.busy);

		DataInputStream in = resource("/tsnd");
		// The archive's type byte, read off before load as with the sheets.
		assertEquals(3, in.readByte());
		BinaryResource archive = new BinaryResource();
		archive.load(in);
		// Where archive.openFrameStream(10) starts.
		in.skip(archive.offsets[10]);
		SoundPlayer player = new SoundPlayer(in);
		// Without a player (not prepared) the volume is ignored, as SoundManager.setVolume needs.
		player.setVolume(50);
		assertTrue(player.prepare(30));
		player.close();
	}
}
