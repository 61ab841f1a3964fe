package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The running game driven through GameCanvas2's keys: the intro, the main menu and every mode. */
@RunWith(MidpRunner.class)
public class GameFlowTest {
	@Test
	public void firstLaunchPlaysTheIntroThenTheFirstTrick() throws Exception {
		GameDriver d = new GameDriver(true);
		// A first launch opens on screen 28; 120 frames let the intro play before FIRE goes on to
		// the first trick.
		assertEquals(28, GameCanvas.screen);
		d.frames(120);
		d.press(FIRE);
		assertEquals(6, GameCanvas.screen);
		assertTrue(d.untilState(50));
		// One FIRE per tutorial step; the board takes no taps while the tutorial is open.
		while (d.board.tutorialStep > 0) {
			d.press(FIRE);
		}
		d.press('0');
		// Winning the first trick with one move pays its 100 for a first clear.
		d.tap(7, 2);
		d.tap(3, 2);
		assertTrue(d.toResult());
		assertEquals(1, d.board.gamesWon);
		assertEquals(100, ChessBoard.bestScore);
		// The step-8 tutorial and the new-trick panel close first; then confirming the won trick
		// goes on to the trick list.
		d.frames(120);
		for (int i = 0; i < 3; i++) {
			d.press(FIRE);
			d.frames(30);
		}
		d.press(FIRE);
		assertEquals(22, GameCanvas.screen);
	}

	@Test
	public void trickListDetailHintSolutionAndPlay() throws Exception {
		GameDriver d = GameDriver.atMenu();
		assertEquals(2, GameCanvas.screen);
		d.menu(1);
		assertEquals(22, GameCanvas.screen);
		d.press(FIRE);
		assertEquals(24, GameCanvas.screen);
		d.press(DOWN, FIRE);
		assertEquals(23, GameCanvas.screen);
		d.press(RIGHT_SOFT);
		assertEquals(24, GameCanvas.screen);
		d.press(UP, FIRE);
		assertEquals(6, GameCanvas.screen);
		// State 76 is the solution replay, the same state key 7 opens in the daily endgame; FIRE
		// steps through it.
		assertEquals(76, d.board.state);
		d.press(FIRE);
		assertEquals(0, d.field("replayPosition"));
		// Stepping on past the last move stays there, and one step back leaves the board before it.
		d.press(FIRE, FIRE, FIRE, FIRE, FIRE, LEFT, FIRE);
		assertEquals(-1, d.field("replayPosition"));
		d.press(RIGHT, FIRE);
		assertEquals(0, d.field("replayPosition"));
		d.press(RIGHT_SOFT);
		assertEquals(24, GameCanvas.screen);
		d.press(LEFT, FIRE);
		assertEquals(6, GameCanvas.screen);
		assertTrue(d.untilState(50));
	}

	@Test
	public void rankModeStaysLockedUntilThePackIsPaid() throws Exception {
		GameDriver d = GameDriver.atMenu();
		d.menu(0);
		assertEquals(10, GameCanvas.screen);
		while (d.board.tutorialStep > 0) {
			d.press(FIRE);
		}
		d.frames(100);
		// The map has stopped animating (animState 0) before FIRE is pressed.
		assertEquals(0, d.board.animState);
		// The map offers the gift pack; the text message cannot be sent here, so it ends unpaid.
		d.press(FIRE);
		assertTrue(PopupDialog.isShowing());
		d.frames(10);
		d.press(FIRE);
		d.frames(60);
		assertEquals(GameConstants.smsFailTexts[0], d.popupText());
		d.press(RIGHT_SOFT);
		d.frames(10);
		assertFalse(GameCanvas.profile.hasFlag(0));
		assertEquals(10, GameCanvas.screen);
		d.press(FIRE);
		d.frames(10);
		// The lock keeps the sender's own -1 out, so the reported 1 decides this purchase.
		synchronized (GameCanvas.profile) {
			d.press(FIRE);
			GameCanvas.profile.reportResult(1);
			d.frames(1);
		}
		d.frames(10);
		assertTrue(d.popupText().startsWith("\u606d\u559c"));
		d.press(FIRE);
		d.frames(10);
		assertTrue(GameCanvas.profile.hasFlag(0));
		// The paid pack brings 1000 gold; the win below adds 10, giving 1010.
		assertEquals(1000, ChessBoard.bestScore);
		d.press(FIRE);
		assertEquals(6, GameCanvas.screen);
		assertEquals(1, GameCanvas.gameMode);
		// The match is set to a position the player mates in one, before its board is shown.
		assertTrue(d.moveToResult(ChessBoardTest.MATE_IN_ONE, 7, 2, 3, 2));
		assertEquals(1010, ChessBoard.bestScore);
		// After a win, confirming returns to the map, which counts the win's 30 points in and
		// reaches the next rank, and keeps them for the next launch.
		d.frames(60);
		d.settle();
		d.press(FIRE);
		assertEquals(10, GameCanvas.screen);
		d.frames(120);
		assertEquals(120, d.field("experience"));
		assertEquals(1, ChessBoard.currentStage);
		// Zeroed so the next launch has to read the stage back from the save.
		ChessBoard.currentStage = 0;
		d = new GameDriver(false);
		assertEquals(120, d.field("experience"));
		assertEquals(1, ChessBoard.currentStage);
		// A win 30 points short of rank 9 reaches it, and the map slides over to the next zone.
		java.lang.reflect.Field points = ChessBoard.class.getDeclaredField("experience");
		points.setAccessible(true);
		// experience is static, so setInt takes null for the object; 1270 + 30 = 1300 reaches rank
		// 9.
		points.setInt(null, 1270);
		ChessBoard.currentStage = 8;
		d.menu(0);
		d.settle();
		d.press(FIRE);
		assertTrue(d.moveToResult(ChessBoardTest.MATE_IN_ONE, 7, 2, 3, 2));
		d.frames(60);
		d.settle();
		d.press(FIRE);
		d.frames(120);
		assertEquals(9, ChessBoard.currentStage);
		// animState back at 0: the slide to the next zone has finished.
		assertEquals(0, d.board.animState);
	}


	@Test
	public void dailyEndgameIsLockedThenItsSolutionBoughtThenSolved() throws Exception {
		GameDriver d = GameDriver.atMenu();
		d.menu(2);
		assertEquals(12, GameCanvas.screen);
		d.press(FIRE);
		assertEquals(12, GameCanvas.screen);
		// The locked page keeps screen 12 and starts busyTimer, as a refused move does.
		assertTrue(d.canvas.busyTimer > 0);
		d.frames(30);
		d.pay(0);
		// Three hints, then the puzzle; puzzle 2 is a mate in one.
		d.board.progress = 2;
		d.press(FIRE, FIRE, FIRE);
		d.press(FIRE);
		assertEquals(6, GameCanvas.screen);
		assertTrue(d.untilState(50));
		d.settle();
		// Its solution (key 7) costs 200; leaving the solution plays the puzzle again.
		int gold = ChessBoard.bestScore;
		d.press('0', '7');
		d.frames(5);
		assertEquals(76, d.board.state);
		assertEquals(gold - 200, ChessBoard.bestScore);
		d.press(RIGHT_SOFT);
		assertTrue(d.untilState(50));
		d.settle();
		// Column 1 to column 4 on row 8 is puzzle 2's mating move.
		d.tap(1, 8);
		d.tap(4, 8);
		assertTrue(d.toResult());
		assertEquals(1, d.board.endgamesSolved);
		d.frames(60);
		d.settle();
		// Confirming returns to the puzzle page, where the solved puzzle gives way to a new one.
		d.press(FIRE);
		assertEquals(12, GameCanvas.screen);
		d.frames(100);
		assertFalse(d.board.puzzleSolved);
		// A new day brings a new puzzle too.
		KeyState.set(0, 29972, 0);
		KeyState.save();
		d = new GameDriver(false);
		assertTrue(d.board.newDay);
		d.menu(2);
		assertFalse(d.board.newDay);
		// Opening the page clears newDay and stores the current puzzle at 30036.
		assertEquals(d.board.progress, KeyState.get(30036, 0));
	}

	@Test
	public void platformEntriesShowTheStandInsErrors() throws Exception {
		GameDriver d = GameDriver.atMenu();
		d.menu(4);
		d.frames(10);
		// Menu entry 4 shows the same text as a failed forum.enterForum() in PaymentTest.
		assertEquals("\u8bbf\u95ee\u8bba\u575b\u5f02\u5e38", d.popupText());
		d.settle();
		d.press(DOWN, DOWN, FIRE);
		assertEquals("\u83b7\u53d6\u6392\u884c\u699c\u6570\u636e\u5f02\u5e38", d.popupText());
	}

	@Test
	public void freePlayStartsTheChosenGameOnceThePackIsPaid() throws Exception {
		GameDriver d = GameDriver.atMenu();
		d.menu(3);
		assertEquals(9, GameCanvas.screen);
		// Black, second level, nine pieces given.
		d.press(FIRE, DOWN, RIGHT, DOWN, LEFT, DOWN);
		d.press(FIRE);
		// Without the pack, starting asks first; settle() dismisses the question and the setup
		// stays open.
		assertTrue(PopupDialog.isShowing());
		d.settle();
		assertEquals(9, GameCanvas.screen);
		d.pay(0);
		d.press(FIRE);
		assertEquals(6, GameCanvas.screen);
		assertEquals(3, GameCanvas.gameMode);
		// The computer, red, has opened; nine pieces given count against the player's black.
		assertTrue(d.untilState(50));
		assertEquals(1, d.field("moveIndex"));
		assertEquals(1, d.field("aiLevel"));
		assertEquals(-9, d.field("piecesGiven"));
	}

	@Test
	public void pauseMenuResumesRestartsAndOpensTheOtherPages() throws Exception {
		GameDriver d = GameDriver.atMenu();
		d.menu(1);
		d.press(FIRE);
		d.press(RIGHT, RIGHT, FIRE);
		assertTrue(d.untilState(50));
		d.settle();
		d.press('0');
		// RIGHT_SOFT opens the pause menu, and FIRE on its first entry resumes, back to state 50.
		d.press(RIGHT_SOFT);
		d.frames(5);
		d.press(FIRE);
		d.frames(5);
		assertEquals(50, d.board.state);
		// Restart asks first.
		d.press(RIGHT_SOFT);
		d.frames(5);
		d.press(DOWN, FIRE);
		assertTrue(GameCanvas.dialogOpen);
		d.press(FIRE);
		// State 7 while the match restarts; it returns to 50 once set up again.
		assertEquals(7, d.board.state);
		assertTrue(d.untilState(50));
		// Records, help and settings open over the match and go back to its pause menu.
		d.press(RIGHT_SOFT);
		d.frames(5);
		int[] pages = { 25, 3, 8 };
		d.press(DOWN, DOWN);
		for (int i = 0; i < pages.length; i++) {
			d.press(FIRE);
			assertEquals(pages[i], GameCanvas.screen);
			d.press(RIGHT_SOFT);
			assertEquals(6, GameCanvas.screen);
			assertEquals(6, d.board.state);
			d.press(DOWN);
		}
		// The entry after settings shows the failed forum text.
		d.press(FIRE);
		assertEquals("\u8bbf\u95ee\u8bba\u575b\u5f02\u5e38", d.popupText());
	}

	@Test
	public void recordsSettingsHelpAboutAndExit() throws Exception {
		GameDriver d = GameDriver.atMenu();
		d.menu(7);
		assertEquals(25, GameCanvas.screen);
		// On a new save the records page starts with the first rank's name.
		assertTrue(d.canvas.textPager.getLine(0).endsWith(SegmentData.rankNames[0]));
		d.press(RIGHT_SOFT);
		d.menu(8);
		assertEquals(8, GameCanvas.screen);
		d.press(FIRE);
		assertEquals(1, d.canvas.soundSetting);
		d.press(RIGHT_SOFT);
		d.menu(9);
		assertEquals(3, GameCanvas.screen);
		assertTrue(d.canvas.textPager.getLineCount() > 3);
		d.press(RIGHT_SOFT);
		d.menu(10);
		assertTrue(d.canvas.textPager.getLine(0).startsWith("\u7248\u672c"));
		d.press(RIGHT_SOFT);
		// The sound setting is kept for the next launch.
		d = new GameDriver(false);
		assertEquals(1, d.canvas.soundSetting);
		d.menu(11);
		// Exit (entry 11) leaves st.STA.instance null.
		assertNull(st.STA.instance);
	}
}
