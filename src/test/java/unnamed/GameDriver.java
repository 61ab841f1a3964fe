package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** Runs the real GameCanvas2 frame by frame with key presses, on a fresh save, for the game tests. */
public class GameDriver {
	/**
	 * An offscreen 240x320 image gives paint() a Graphics without a display.
	 */
	final Graphics g = Image.createImage(240, 320).getGraphics();
	final GameCanvas2 canvas;
	final ChessBoard board;

	/** A first launch, or a later one when the save says the intro was seen. */
	GameDriver(boolean firstLaunch) throws Exception {
		// With the save deleted this is a first launch; a store that does not exist throws, and
		// that is ignored.
		if (firstLaunch) {
			try {
				RecordStore.deleteRecordStore("ChessII_data");
			} catch (Exception noStore) {
			}
		}
		// KeyState and st.STA are static, so they are cleared here to keep an earlier test's
		// values out of this launch.
		KeyState.values = null;
		st.STA.instance = new st.STA();
		KeyState.resetKeyState();
		// gameMode is static too; a mode set by an earlier test must not carry into this launch.
		GameCanvas.gameMode = 0;
		canvas = new GameCanvas2();
		board = GameCanvas.board;
		// A popup an earlier test left open is static: it goes first.
		settle();
	}

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	/** A launch after the first one, at the main menu. */
	static GameDriver atMenu() throws Exception {
		// The first launch finds an empty save and marks the intro as seen; the second then opens
		// at the menu.
		new GameDriver(true);
		return new GameDriver(false);
	}

	/** A private field of the game, read for the checks. */
	int field(String name) throws Exception {
		java.lang.reflect.Field f = ChessBoard.class.getDeclaredField(name);
		f.setAccessible(true);
		return ((Number) f.get(board)).intValue();
	}

	/** Picks entry n (counted from the top) of a main menu just opened. */
	void menu(int n) {
		for (int i = 0; i < n; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Confirms away the tutorial box and any popup (the platform's answers among them). */
	void settle() {
		frames(20);
		// Keeps confirming until both the tutorial and any popup are closed.
		while (board.tutorialStep > 0 || PopupDialog.isShowing()) {
			press(FIRE);
			frames(10);
		}
	}

	/** Buys item n through its purchase dialog, the test itself reporting the text message as paid. */
	void pay(int item) {
		GameCanvas.profile.grant(item);
		frames(10);
		// Holding the profile's lock keeps the sender thread's own -1 out until the reported 1 has
		// been taken.
		synchronized (GameCanvas.profile) {
			press(FIRE);
			GameCanvas.profile.reportResult(1);
			frames(1);
		}
		settle();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			canvas.paint(g);
		}
	}

	void press(int... keys) {
		for (int i = 0; i < keys.length; i++) {
			canvas.keyPressed(keys[i]);
			// One frame with the key down and five after its release, so the canvas sees the press
			// and finishes what it starts.
			frames(1);
			canvas.keyReleased(keys[i]);
			frames(5);
		}
	}

	/** Frames until the match reaches state, letting the computer's search run; false after 20 s. */
	boolean untilState(int state) throws InterruptedException {
		// 2000 frames with a 10 ms sleep each give the 20 s limit.
		for (int i = 0; i < 2000 && board.state != state; i++) {
			frames(1);
			Thread.sleep(10);
		}
		return board.state == state;
	}

	/** Over the game-over shake to the result screen: true when it is there. */
	boolean toResult() throws InterruptedException {
		if (!untilState(11)) {
			return false;
		}
		// 40 frames for the shake to end before FIRE is accepted.
		frames(40);
		press(FIRE);
		return board.state == 2;
	}

	/** Sets the match to fen before its board shows, makes the one move and goes on to the result screen. */
	boolean moveToResult(String fen, int fromCol, int fromRow, int toCol, int toRow) throws InterruptedException {
		// Loaded before state 50 is reached, so the first frame shows this position instead of the
		// start one.
		board.board2.load(fen);
		if (!untilState(50)) {
			return false;
		}
		settle();
		press('0');
		tap(fromCol, fromRow);
		tap(toCol, toRow);
		return toResult();
	}

	/** The text of the popup showing, after a moment for an answer from another thread. */
	String popupText() throws Exception {
		// The answer comes from another thread; 200 ms and two frames let it reach the popup.
		Thread.sleep(200);
		frames(2);
		java.lang.reflect.Field f = PopupDialog.class.getDeclaredField("textPainter");
		f.setAccessible(true);
		return ((ScrollText) f.get(null)).lines[0];
	}

	/** Taps the board of the match at column col, row row as the player sees them (row 0 at the top). */
	void tap(int col, int row) {
		canvas.pointerPressed(board.boardLeft + 15 + col * board.cellSpan, board.boardTopPx + 30 + row * board.cellSpan);
		frames(1);
		frames(5);
	}
}
