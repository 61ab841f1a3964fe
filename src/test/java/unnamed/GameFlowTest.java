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
		assertEquals(28, GameCanvas.screen);
		d.frames(120);
		d.press(FIRE);
		assertEquals(6, GameCanvas.screen);
		assertTrue(d.untilState(50));
		while (d.board.cooldown > 0) {
			d.press(FIRE);
		}
		d.press('0');
		d.tap(7, 2);
		d.tap(3, 2);
		assertTrue(d.untilState(11));
		d.frames(40);
		d.press(FIRE);
		assertEquals(2, d.board.state);
		assertEquals(1, d.board.countOne);
		assertEquals(100, ChessBoard.bestScore);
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
		assertEquals(76, d.board.state);
		d.press(FIRE);
		assertEquals(0, d.field("historyIndex2"));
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
		while (d.board.cooldown > 0) {
			d.press(FIRE);
		}
		d.frames(100);
		assertEquals(0, d.board.animState);
		// The map offers the gift pack; the text message cannot be sent here, so it ends unpaid.
		d.press(FIRE);
		assertTrue(PopupDialog.isShowing());
		d.frames(10);
		d.press(FIRE);
		d.frames(60);
		assertEquals(GameConstants.smsFailTexts[0], popupText());
		d.press(RIGHT_SOFT);
		d.frames(10);
		assertFalse(GameCanvas.profile.hasFlag(0));
		assertEquals(10, GameCanvas.screen);
		d.press(FIRE);
		d.frames(10);
		synchronized (GameCanvas.profile) {
			d.press(FIRE);
			GameCanvas.profile.reportResult(1);
			d.frames(1);
		}
		d.frames(10);
		assertTrue(popupText().startsWith("\u606d\u559c"));
		d.press(FIRE);
		d.frames(10);
		assertTrue(GameCanvas.profile.hasFlag(0));
		assertEquals(1000, ChessBoard.bestScore);
		d.press(FIRE);
		assertEquals(6, GameCanvas.screen);
		assertEquals(1, GameCanvas.gameMode);
		// The match is set to a position the computer mates in one, before its board is shown.
		d.board.board2.load("4k4/9/9/9/9/8P/9/r8/1r7/3K5 w");
		assertTrue(d.untilState(50));
		d.press('0');
		d.tap(8, 5);
		d.tap(8, 4);
		assertTrue(d.untilState(11));
		d.frames(40);
		d.press(FIRE);
		assertEquals(2, d.board.state);
		assertEquals(1001, ChessBoard.bestScore);
		// After a loss, confirming returns to the map, which counts the game's 10 points in and
		// reaches the next rank.
		d.frames(60);
		d.settle();
		d.press(FIRE);
		assertEquals(10, GameCanvas.screen);
		d.frames(120);
		assertEquals(100, d.field("FRAME_LIMIT"));
		assertEquals(1, ChessBoard.currentStage);
	}

	static String popupText() throws Exception {
		java.lang.reflect.Field f = PopupDialog.class.getDeclaredField("textPainter");
		f.setAccessible(true);
		ScrollText t = (ScrollText) f.get(null);
		return t.lines[0];
	}
}
