/*
 * The game's shell draws one frame per paint call. It picks the drawing by the number in screen,
 * then lays messages, the yes/no question, a rising floating text and the platform popup over it.
 * The constructor builds the platform menu, the purchase profile, the font, the saved ChessBoard
 * and sound, starts an update check on its own thread and opens the first screen. setState records
 * the screen left behind and prepares the text that screens 3, 23, 24 and 25 show. The board, the
 * profile, the sheets and the mode are static and shared with the board's own painting.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import com.tencent.mbox.cp.ResponseInfo;

import st.STA;

/**
 * The game: its screens by number (2 main menu, 3 help and about, 6 a match, 8 settings, 9
 * free-play setup, 10 rank map, 12 daily endgame, 22/23/24 trick list, hint and detail, 25
 * records, 26 start of a match, 28 first-run intro), the sheets they draw, and the messages and
 * dialogs over them. GameCanvas2 runs its frames.
 */
public abstract class GameCanvas extends Canvas implements ResponseListener {
	/**
	 * The screen number that paintScreen switches on each frame; startMatch sets it to 6 directly,
	 * leaving previousState as setState left it.
	 */
	public static int screen;
	/**
	 * Changed only when setState enters a different number, so re-entering the same screen keeps
	 * the earlier one; screens 3, 25 and 8 go back to 6 when it is 6, else to the main menu.
	 */
	public static int previousState;
	/**
	 * Set to 0 by the trick entry and 3 by free play in runMenu; startMatch loads a solution line
	 * only for modes 0 and 2.
	 */
	public static int gameMode;
	/** Counts up to -2 (see pickTrickAfter), then picks trick 2 on the trick list. */
	public static int trickPickCountdown = -1;
	/** A yes/no question of the match is showing. */
	public static boolean dialogOpen;
	/** A purchase or platform dialog has the keys. */
	public static boolean inputLocked;
	public static String trace = "";
	public static int[] waveTable = { 0, 1, 2, 1 };
	public static int[] pulseTable = { 0, 1, 2, 3, 4, 5, 4, 3, 2, 1 };
	public static int ticks;
	public static Object overlay;

	/** The computer's search of the running match. */
	public static TouchInput aiTask;
	/** The purchases. */
	public static GameContext profile;
	/** The one game. */
	static ChessBoard board;

	/**
	 * Each is filled by loadSheets on the first frame it is null, so a sheet set to null is loaded
	 * again on the next frame.
	 */
	public static SpriteSheet backgroundSheet, boardSheet, buttonSprites, cursorSheet, effectSheet, headerSheet, iconSheet,
			iconSprites, logoSprites, numberSheet, pianjuSprites, pieceSheet, titleSprites, tutorialSprites, arrowSheet,
			buttonSheet, moveSheet, starSheet, titleSheet, rankSheet, cursorSprites, resultImage, menuImage;
	/** The rank map's star groups. */
	public static GroupStore starGroups;

	/** The image sheets FrameGroup draws from, loaded by kind on first use. */
	public static SpriteSheet[] imageLoaders = new SpriteSheet[1];
	/**
	 * One name per slot of imageLoaders.
	 */
	public static String[] imageNames = { "rank" };

	/** Frames the current message stays; input waits meanwhile. */
	public int busyTimer;
	public int stateTimer;
	public int delay;
	/** A message or question is showing. */
	public boolean popupShown;
	public int dialogSelection;
	/** The sound setting, kept: 0 on, 1 off. */
	public int soundSetting;
	/**
	 * Setup choices: the level runs 0 to 5 and the opening 0 to 2, both wrapping; the side is 0 or
	 * 1.
	 */
	public int selectedLevel;
	public int selectedVariant;
	public int selectedSide;
	/**
	 * Rook, horse and cannon choices, 0 to 2 each, shown as items[14 - choice], so choice 2 shows
	 * items[12].
	 */
	public int[] selectedOptions = new int[3];
	/** The cursor of the menu screens. */
	public int menuCursor;
	public boolean[] tutorialFlags = new boolean[4];
	/**
	 * Holds the text of screens 3, 23, 24 and 25, set when setState enters them.
	 */
	public TextPager textPager = new TextPager();
	public ListPainter textView = new ListPainter();

	/**
	 * Drawn only when question is null, which drawMessages checks first.
	 */
	private String message;
	private String floatingText;
	/**
	 * floatingTicks both counts the frames left and lifts the text that many pixels above
	 * floatingY.
	 */
	private int floatingTicks, floatingX, floatingY;
	private String question;
	/**
	 * When true, screen 3 shows ABOUT instead of HELP.
	 */
	private boolean about;
	/**
	 * Written by onResult on the platform's thread; paint hands it to PopupDialog on the drawing
	 * thread and clears it.
	 */
	private String platformText;

	/**
	 * Indexed by drawSoftKeys' left and right arguments; the menus use 0 on the left and 1 on the
	 * right.
	 */
	private static final String[] SOFT_KEYS = { "\u786e\u5b9a", "\u8fd4\u56de", "\u7ee7\u7eed", "", "", "\u518d\u6765", "\u89e3\u9501" };
	/**
	 * Indexed by showPrompt's type; the "|" in the last one starts a new line, as drawTextBox
	 * splits on it.
	 */
	private static final String[] PROMPTS = { "\u4e0d\u80fd\u9001\u5c06\uff01", "\u8d70\u6cd5\u4e0d\u5408\u89c4\u5219\uff01",
			"\u6309\u4efb\u610f\u952e\u7ee7\u7eed", "\u957f\u5c06\u5224\u8d1f|\u6309\u4efb\u610f\u952e\u7ee7\u7eed" };
	/**
	 * Each "\n" starts a line, the separator showText passes to setBounds.
	 */
	private static final String HELP = "\u3010\u9a97\u5c40\u63ed\u79d8\u3011\u8ddf\u7740\u63d0\u793a\u7834\u89e3\u8857\u5934\u6b8b\u5c40\u3002\n"
			+ "\u3010\u6bb5\u4f4d\u4e89\u9738\u3011\u4e0e\u7535\u8111\u5bf9\u5f08\uff0c\u79ef\u7d2f\u7ecf\u9a8c\u3001\u4ee4\u724c\u4e0e\u8fde\u80dc\u5347\u6bb5\u3002\n"
			+ "\u3010\u6bcf\u65e5\u6b8b\u5c40\u3011\u6bcf\u5929\u4e00\u9053\u65b0\u6b8b\u5c40\u3002\n"
			+ "\u3010\u81ea\u7531\u5bf9\u5f08\u3011\u81ea\u9009\u6267\u5b50\u3001\u96be\u5ea6\u4e0e\u8ba9\u5b50\u3002\n"
			+ "\u65b9\u5411\u952e\u79fb\u52a8\u5149\u6807\uff0c5\u952e\u9009\u5b50\u8d70\u5b50\uff0c\u53f3\u8f6f\u952e\u6682\u505c\u3002"
			+ "\u5de6\u8f6f\u952e\u548c1\u30013\u30017\u30019\u952e\u4f7f\u7528\u9053\u5177\uff1a\u70b8\u5b50\u3001\u6094\u68cb\u3001\u89e3\u6cd5\u3001\u6362\u5148\u3001\u63d0\u793a\u3002";
	private static final String ABOUT = "\u7248\u672c 1.0\n\u9002\u7528\u4e8e 240x320 \u5c4f\u5e55\u7684 MIDP 2.0 \u624b\u673a\u3002";

	public GameCanvas() {
		setFullScreenMode(true);
		STA midlet = STA.instance;
		// The ForumController is made first because GameContext takes it as an argument.
		midlet.extraMenu = new ForumController(midlet, Display.getDisplay(midlet), this, 0, 0, 0, 0, this, 0, 0, "");
		profile = new GameContext(midlet, midlet.extraMenu);
		// Any exception while loading the font is printed and the game goes on without setting
		// TextRenderer's fonts.
		try {
			BitmapFont font = new BitmapFont();
			InputStream in = "".getClass().getResourceAsStream("/font");
			font.load(in);
			in.close();
			TextRenderer.font = font;
			TextRenderer.fonts = new BitmapFont[] { font, font };
		} catch (Exception e) {
			e.printStackTrace();
		}
		board = new ChessBoard(this);
		board.loadState();
		SoundManager.startSoundThread();
		applySound();
		// The update check runs on its own thread, so the constructor does not wait for it.
		new Thread(new Runnable() {
			public void run() {
				UpdateChecker.checkUpdate();
			}
		}).start();
		// firstLaunch is read after loadState, so a saved game goes straight to the main menu.
		setState(board.firstLaunch ? 28 : 2);
	}

	/** One frame: the screen, the tutorial box, messages, then the purchase or platform popup. */
	public void paint(Graphics g) {
		// Static helpers such as drawTextBox draw through this Graphics, so it is set before
		// anything is painted.
		KeyState.graphics = g;
		// While a popup is showing, the screens see no key; the real key is put back at the end so
		// PopupDialog.paint can read it.
		int key = KeyState.keyCode;
		inputLocked = PopupDialog.isShowing();
		if (inputLocked) {
			KeyState.keyCode = KeyState.NO_KEY;
		}
		popupShown = message != null || dialogOpen;
		loadSheets();
		paintScreen(g);
		board.paintTutorial(g);
		drawMessages(g);
		KeyState.keyCode = key;
		if (platformText != null) {
			PopupDialog.show(platformText, "\u786e\u8ba4", "");
			platformText = null;
		}
		PopupDialog.paint(g);
		// applied holds one item per purchase; it is reset to -1 so the next frame does not grant
		// it again.
		profile.update();
		if (profile.applied >= 0) {
			applyPurchase(profile.applied);
			profile.applied = -1;
		}
		if (STA.instance != null) {
			STA.instance.extraMenu.checkTimeout();
		}
		// Counts up one per frame and stops at -2: pickTrickAfter(3) sets -3, and one frame later
		// it holds at -2.
		if (trickPickCountdown < -2) {
			trickPickCountdown++;
		}
	}

	private void paintScreen(Graphics g) {
		switch (screen) {
		case 2:
			paintMenu(g);
			break;
		case 3:
		case 25:
			drawBackground(g);
			g.setColor(0);
			ListPainter.drawListCore(textPager, 10, 10, Graphics.TOP | Graphics.LEFT, false, 1, true, false, 2, null);
			drawSoftKeys(g, (byte) -1, (byte) 1);
			// -7 is the right soft key here, the one labelled by SOFT_KEYS[1].
			if (KeyState.keyCode == -7) {
				setState(previousState == 6 ? 6 : 2);
			}
			break;
		case 6:
			// The search task is created on the first match frame and kept for later matches.
			if (aiTask == null) {
				aiTask = new TouchInput();
			}
			// The board takes pending changes and this frame's key before it animates and draws,
			// so the frame shows the move just made.
			board.applyPendingState();
			board.handleInput();
			board.updateAnimation();
			board.paint(g);
			break;
		case 8:
			paintSettings(g);
			break;
		case 9:
			paintSetup(g);
			break;
		case 10:
			board.paintRankMap(g);
			break;
		case 12:
			board.paintStatus(g);
			break;
		case 22:
			board.paintLevelSelect(g);
			break;
		case 23:
			board.paintHint(g);
			break;
		case 24:
			board.paintTrickDetail(g);
			break;
		case 28:
			board.drawIntro(g);
			break;
		}
	}

	/** Enters screen n; 26 starts a match of the current mode and goes on to 6. */
	public void setState(int n) {
		if (n != screen) {
			previousState = screen;
		}
		screen = n;
		// Every screen, including a re-entered one, starts with its cursor on the first row.
		menuCursor = 0;
		switch (n) {
		case 3:
			showText(about ? ABOUT : HELP);
			break;
		case 23:
		case 24:
			// The current trick's text is laid out 200 pixels wide, with "|" breaking lines.
			textPager.setText(GameConstants2.stageTexts[board.bobOffset]);
			textPager.layoutText(200, board.barHeight, "|", null, false);
			break;
		case 25:
			showText(records());
			break;
		case 26:
			// Screen 26 is never left showing: startMatch switches to 6.
			startMatch();
			break;
		}
	}

	private void startMatch() {
		// Mode 0 reads the solution of the chosen trick; mode 2 reads entry progress % 80, so
		// progress 85 reads entry 5.
		if (gameMode == 0 || gameMode == 2) {
			board.setPage(gameMode == 0 ? 3 : 0);
			board.solutionLine = board.readSolutionData(gameMode == 0 ? board.bobOffset : board.progress % 80);
		}
		// Sheets are loaded before startGame so the first match frame finds them present.
		loadSheets();
		board.startGame(false);
		screen = 6;
	}

	private void showText(String text) {
		textPager.setText(text);
		textPager.setTextColors(0, 0);
		// Wrapped by the device font, which draws it.
		textPager.setBounds(220, 270, false, "\n", null, false, true);
	}

	private String records() {
		return "\u6bb5\u4f4d\uff1a" + SegmentData.rankNames[ChessBoard.currentStage] + "\n\u5143\u5b9d\uff1a" + ChessBoard.bestScore
				+ "\n\u80dc\uff1a" + board.gamesWon + "  \u8d1f\uff1a" + board.gamesLost + "  \u548c\uff1a" + board.gamesDrawn
				+ "\n\u6b8b\u5c40\u7834\u89e3\uff1a" + board.endgamesSolved + "\n\u9a97\u5c40\u6536\u96c6\uff1a" + board.countCollected() + "/9";
	}

	/** Picks trick 2 on the trick list after n frames. */
	public static void pickTrickAfter(int n) {
		trickPickCountdown = -n;
	}

	public void setMenuMode(int mode) {
		gameMode = mode;
	}

	// ==================== menus ====================

	private void paintMenu(Graphics g) {
		// menuOrder maps each row to the entry number runMenu takes.
		int[] order = MenuData.menuOrder;
		drawBackground(g);
		for (int i = 0; i < order.length; i++) {
			g.setColor(i == menuCursor ? 0xff0000 : 0);
			g.drawString(MenuData.mainMenuTitles[order[i]], 120, 28 + i * 22, Graphics.TOP | Graphics.HCENTER);
		}
		drawSoftKeys(g, (byte) 0, (byte) -1);
		// 50, 56 and 53 are the number keys 2, 8 and 5; moving wraps past either end.
		switch (KeyState.keyCode) {
		case -1:
		case 50:
			menuCursor = KeyState.previous(menuCursor, order.length, true);
			break;
		case -2:
		case 56:
			menuCursor = KeyState.next(menuCursor, order.length, true);
			break;
		case -5:
		case -6:
		case 53:
			runMenu(order[menuCursor]);
			break;
		}
	}

	private void runMenu(int entry) {
		ForumController forum = STA.instance == null ? null : STA.instance.extraMenu;
		switch (entry) {
		case 0:
			gameMode = 0;
			setState(22);
			break;
		case 1:
			board.startBattle();
			setState(10);
			break;
		case 2:
			board.prepareDailyPuzzle(true);
			setState(12);
			break;
		case 3:
			gameMode = 3;
			setState(9);
			break;
		case 4:
			forum.enterForum();
			break;
		case 9:
			forum.queryPayment();
			break;
		case 10:
			forum.fetchRanking();
			break;
		case 5:
			setState(25);
			break;
		case 6:
			setState(8);
			break;
		case 7:
		case 8:
			// Entries 7 and 8 share screen 3; 8 selects the about text.
			about = entry == 8;
			setState(3);
			break;
		case 12:
			STA midlet = STA.instance;
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
			break;
		}
	}

	private void paintSettings(Graphics g) {
		drawBackground(g);
		g.setColor(0xff0000);
		g.drawString(MenuData.mainMenuTitles[6], 120, 40, Graphics.TOP | Graphics.HCENTER);
		g.drawString("\u58f0\u97f3\uff1a" + (soundSetting == 0 ? "\u5f00" : "\u5173"), 120, 120, Graphics.TOP | Graphics.HCENTER);
		drawSoftKeys(g, (byte) 0, (byte) 1);
		// Left, right, select or keys 4, 5 and 6 toggle the sound, stored in KeyState slot 305 and
		// saved at once.
		switch (KeyState.keyCode) {
		case -3:
		case -4:
		case -5:
		case -6:
		case 52:
		case 53:
		case 54:
			soundSetting = 1 - soundSetting;
			KeyState.set(soundSetting, 305, 0);
			KeyState.save();
			applySound();
			break;
		case -7:
			setState(previousState == 6 ? 6 : 2);
			break;
		}
	}

	private void applySound() {
		// The volume is 30 on both channels when the sound is on, 0 when off.
		int volume = soundSetting == 0 ? 30 : 0;
		SoundManager.setVolume(volume, volume);
	}

	/** Free play: side, level, opening, and the rooks, horses and cannons of a custom opening. */
	private void paintSetup(Graphics g) {
		String[] items = MenuData.levelItems;
		String[] values = { items[selectedSide], items[2 + selectedLevel],
				selectedVariant == 0 ? items[8] : selectedVariant == 1 ? "\u6807\u51c6" : items[10], items[14 - selectedOptions[0]],
				items[14 - selectedOptions[1]], items[14 - selectedOptions[2]], "" };
		String[] labels = { "\u6267\u5b50", "\u96be\u5ea6", "\u5f00\u5c40", "\u8f66", "\u9a6c", "\u70ae", "\u5f00\u59cb\u5bf9\u5f08" };
		// Only a custom opening shows the rook, horse and cannon rows; with four rows the fourth
		// is the start row.
		int rows = selectedVariant == 0 ? 7 : 4;
		drawBackground(g);
		for (int i = 0; i < rows; i++) {
			int row = rows == 4 && i == 3 ? 6 : i;
			g.setColor(i == menuCursor ? 0xff0000 : 0);
			g.drawString(labels[row] + "  " + values[row], 120, 40 + i * 30, Graphics.TOP | Graphics.HCENTER);
		}
		drawSoftKeys(g, (byte) 0, (byte) 1);
		// The cursor row is mapped the same way as drawing, so cursor 3 in the short list acts as
		// row 6.
		int row = rows == 4 && menuCursor == 3 ? 6 : menuCursor;
		int step = 0;
		switch (KeyState.keyCode) {
		case -1:
		case 50:
			menuCursor = KeyState.previous(menuCursor, rows, true);
			break;
		case -2:
		case 56:
			menuCursor = KeyState.next(menuCursor, rows, true);
			break;
		case -3:
		case 52:
			step = -1;
			break;
		case -4:
		case 54:
			step = 1;
			break;
		case -5:
		case -6:
		case 53:
			// Starting needs profile flag 0; without it, select calls grant(0) and stays on setup.
			if (row == 6) {
				if (profile.hasFlag(0)) {
					setState(26);
				} else {
					profile.grant(0);
				}
			} else {
				// Select on any other row steps the value forward, like the right key.
				step = 1;
			}
			break;
		case -7:
			setState(2);
			break;
		}
		if (step != 0) {
			if (row == 0) {
				// The side toggles whichever way the step points.
				selectedSide = 1 - selectedSide;
			} else if (row == 1) {
				// Adding 6 before the modulo keeps a step back from 0 in range: (0 - 1 + 6) % 6 =
				// 5.
				selectedLevel = (selectedLevel + step + 6) % 6;
			} else if (row == 2) {
				selectedVariant = (selectedVariant + step + 3) % 3;
			} else if (row < 6) {
				selectedOptions[row - 3] = (selectedOptions[row - 3] + step + 3) % 3;
			}
		}
	}

	// ==================== messages and dialogs ====================

	/** Shows text for ticks frames; input waits meanwhile, and a key closes it in a match. */
	public void showMessage(String text, int ticks) {
		message = text;
		// drawMessages clears the message when the count reaches zero; with ticks 0 the timer
		// never clears it.
		busyTimer = ticks;
	}

	/** The prompt of a type: 0 the king left in check, 1 an illegal move, 2 game over, 3 lost by perpetual check. */
	public void showPrompt(int ticks, int type) {
		showMessage(PROMPTS[type], ticks);
	}

	public void showFloatingText(String text, int ticks, int x, int y) {
		floatingText = text;
		floatingTicks = ticks;
		floatingX = x;
		floatingY = y;
	}

	/** A yes/no question; the match reads the answer while dialogOpen. */
	public void showConfirm(String text, boolean yesFirst) {
		// dialogSelection starts at 0 whichever way yesFirst points.
		question = text;
		dialogOpen = true;
		dialogSelection = 0;
	}

	public void showPrompt(String text, boolean yesFirst, int anchor) {
		showConfirm(text, yesFirst);
	}

	public void closeDialog() {
		dialogOpen = false;
		question = null;
		KeyState.resetKeyState();
	}

	public void clearPopups() {
		message = null;
		busyTimer = 0;
		floatingText = null;
	}

	/** A translucent box with wrapped text, as many lines as fit. */
	public void drawTextBox(String text, int x, int y, int width, int height, int padding, int color) {
		// Text lines are 18 pixels apart and stop when the next would pass height: 60 pixels give
		// three lines, as the fourth would end at 72.
		ImageUtil.fillAlphaRect(x, y, width, height, 0, 50);
		// The wrapping width leaves padding on both sides.
		String[] lines = ScrollText.splitText(text, "|", width - (padding << 1), false);
		KeyState.graphics.setColor(color);
		for (int i = 0; i < lines.length && (i + 1) * 18 <= height; i++) {
			KeyState.graphics.drawString(lines[i], x + padding, y + i * 18, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void drawMessages(Graphics g) {
		if (floatingText != null) {
			g.setColor(0xff0000);
			g.drawString(floatingText, floatingX, floatingY - floatingTicks, Graphics.BOTTOM | Graphics.HCENTER);
			// The text is drawn once more on its last frame before it is dropped.
			if (--floatingTicks <= 0) {
				floatingText = null;
			}
		}
		// A question covers any message, and only a question adds soft key labels.
		String text = question != null ? question : message;
		if (text != null) {
			drawTextBox(text, 10, 120, 220, 60, 8, 0xffffff);
			if (question != null) {
				drawSoftKeys(g, (byte) 0, (byte) 1);
			}
		}
		if (busyTimer > 0 && --busyTimer == 0) {
			message = null;
		}
	}

	/** The soft key labels; -1 hides one. */
	public static void drawSoftKeys(Graphics g, byte left, byte right) {
		// The labels sit in the bottom corners of a 240 by 320 screen.
		if (left >= 0) {
			TextRenderer.drawOutlinedText(SOFT_KEYS[left], 2, 318, Graphics.BOTTOM | Graphics.LEFT, false, 0xffffff, 0);
		}
		if (right >= 0) {
			TextRenderer.drawOutlinedText(SOFT_KEYS[right], 238, 318, Graphics.BOTTOM | Graphics.RIGHT, false, 0xffffff, 0);
		}
	}

	public static void drawBackground(Graphics g) {
		g.setColor(0xfdf9d0);
		g.fillRect(0, 0, 240, 320);
	}

	/** Draws group n of a group store at x, y. */
	public static void drawSprite(GroupStore store, int x, int y, byte effect, int anchor, int group) {
		store.selectGroup(group);
		store.drawFrame(x, y, effect, anchor);
	}

	public static void drawSpriteBlend(GroupStore store, int x, int y, byte effect, int ratio, int anchor, int group) {
		store.selectGroup(group);
		store.drawFrameScaled(x, y, effect, ratio, anchor);
	}

	// ==================== sheets ====================

	private static SpriteSheet sheet(SpriteSheet sheet, String name, int frames) {
		// Loads a sheet only when the slot is empty, so loadSheets costs little on later frames.
		return sheet != null ? sheet : SpriteSheet.load(name, frames);
	}

	/** Loads every sheet not loaded yet, or released since. */
	private static void loadSheets() {
		backgroundSheet = sheet(backgroundSheet, "bg", 3);
		boardSheet = sheet(boardSheet, "board", 8);
		buttonSprites = sheet(buttonSprites, "btns", 22);
		cursorSheet = sheet(cursorSheet, "sml", 5);
		effectSheet = sheet(effectSheet, "ee", 31);
		headerSheet = sheet(headerSheet, "head", 5);
		iconSheet = sheet(iconSheet, "icon", 24);
		iconSprites = sheet(iconSprites, "icons", 4);
		logoSprites = sheet(logoSprites, "logo", 16);
		numberSheet = sheet(numberSheet, "num", 17);
		pieceSheet = sheet(pieceSheet, "rsr", 18);
		titleSprites = sheet(titleSprites, "titles", 24);
		tutorialSprites = sheet(tutorialSprites, "tutorial", 24);
		arrowSheet = sheet(arrowSheet, "arrow", 2);
		buttonSheet = sheet(buttonSheet, "btn", 21);
		moveSheet = sheet(moveSheet, "move", 21);
		starSheet = sheet(starSheet, "star", 8);
		titleSheet = sheet(titleSheet, "title", 11);
		rankSheet = sheet(rankSheet, "rank", 27);
		cursorSprites = sheet(cursorSprites, "cursor", 3);
		if (starGroups == null) {
			starGroups = new GroupStore("groups", 9);
		}
	}

	// ==================== purchases and the platform ====================

	/** What a paid item gives: 0 the gift pack, 1 a bomb, 2 the trick on show, 3 gold. */
	private void applyPurchase(int item) {
		// Item 0 adds 1000 to bestScore and item 3 adds 3000; items 0 and 1 also raise bestLevel
		// by one.
		if (item == 0 || item == 3) {
			ChessBoard.bestScore += item == 0 ? 1000 : 3000;
		}
		if (item < 2) {
			board.bestLevel++;
		}
		if (item == 2) {
			board.unlockedItems[board.bobOffset] = true;
		}
		// Every item is saved at once.
		board.saveState();
	}

	/** Arrives on the platform's thread; the next frame shows it. */
	public void onResult(int type, boolean failed, String text) {
		// Only the text is kept; the next paint shows it, off the platform's thread.
		platformText = text;
	}

	public void onResponse(int type, ResponseInfo info) {
	}

	public void onDone(boolean success) {
		// The same connecting message shows for 12 frames whether or not the call succeeded.
		showMessage("\u6b63\u5728\u8fde\u63a5\u2026", 12);
	}
}
