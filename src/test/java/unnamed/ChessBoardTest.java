package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** ChessBoard as the game drives it: moves, the computer's answer, tools, results and the save. */
@RunWith(MidpRunner.class)
public class ChessBoardTest {
	/**
	 * The tests play this position's move from column 7, row 2 to column 3, row 2; the trailing
	 * "w" gives red the move.
	 */
	static final String MATE_IN_ONE = "3k5/9/7R1/9/9/2p6/9/9/9/4K4 w";

	/** A free game from the start position, red to play, set up as the setup screen would. */
	static GameDriver freeGame(int level) throws Exception {
		GameDriver d = GameDriver.atMenu();
		GameCanvas.gameMode = 3;
		d.canvas.selectedVariant = 1;
		d.canvas.selectedLevel = level;
		d.canvas.setState(26);
		assertTrue(d.untilState(50));
		d.press('0');
		return d;
	}

	/**
	 * The array the canvas draws from; compared with the game's own board to check the computer's
	 * answer also reached the screen.
	 */
	byte[] shown(GameDriver d) throws Exception {
		java.lang.reflect.Field f = ChessBoard.class.getDeclaredField("boardCurrent");
		f.setAccessible(true);
		return (byte[]) f.get(d.board);
	}

	@Test
	public void thePlayersMoveAndTheComputersAnswerAreBothShown() throws Exception {
		GameDriver d = freeGame(0);
		d.tap(7, 7);
		d.tap(4, 7);
		assertTrue(d.untilState(50));
		BoardData b = d.board.board2;
		// BoardData.coord adds 3 to the column and to the row, so the tapped square (4, 7) is
		// coord(7, 10) and (7, 7) is coord(10, 10).
		assertEquals(13, b.squares[BoardData.coord(7, 10)]);
		assertEquals(0, b.squares[BoardData.coord(10, 10)]);
		assertEquals(1, d.field("moveIndex"));
		assertEquals(0, b.side);
		assertArrayEquals(b.squares, shown(d));
		BoardData start = new BoardData();
		start.load(BoardData.presets[0]);
		int blackMoved = 0;
		// Only squares holding 16 or more at the start are counted; exactly one of them changing
		// means the computer moved one piece.
		for (int i = 0; i < 256; i++) {
			if (start.squares[i] >= 16 && b.squares[i] != start.squares[i]) {
				blackMoved++;
			}
		}
		assertEquals(1, blackMoved);
		// Undo (key 1) takes both moves back.
		d.press('1');
		assertArrayEquals(start.squares, b.squares);
	}

	@Test
	public void anIllegalMoveIsRefusedAndTheBoardStays() throws Exception {
		GameDriver d = freeGame(0);
		// A copy, so the comparison still holds the position from before the refused move.
		byte[] before = (byte[]) d.board.board2.squares.clone();
		// The rook cannot pass its own pawn.
		d.tap(0, 9);
		d.tap(0, 4);
		assertEquals(50, d.board.state);
		assertTrue(d.canvas.busyTimer > 0);
		assertArrayEquals(before, d.board.board2.squares);
	}

	@Test
	public void aBoughtBombRemovesThePickedPieceButNeverAKing() throws Exception {
		GameDriver d = freeGame(0);
		d.pay(1);
		d.press(LEFT_SOFT);
		assertEquals(9, d.board.state);
		// The king at (4, 0) is picked first and refused: the state stays 9, so the bomb is still
		// held.
		d.tap(4, 0);
		d.press(FIRE);
		assertEquals(9, d.board.state);
		// Tap (1, 0) is coord(4, 3), and the king it spared sits at coord(7, 3) holding 16.
		d.tap(1, 0);
		d.press(FIRE);
		// Frames for the removal to play out before the board is read.
		d.frames(10);
		assertEquals(0, d.board.board2.squares[BoardData.coord(4, 3)]);
		assertEquals(16, d.board.board2.squares[BoardData.coord(7, 3)]);
		assertEquals(50, d.board.state);
	}

	/** Mates in one in a match of the mode and returns the gold and points it gave. */
	int[] winIn(int mode) throws Exception {
		GameDriver d = GameDriver.atMenu();
		GameCanvas.gameMode = mode;
		d.board.progress = 2;
		d.canvas.setState(26);
		// bestScore and totalScore are static and carry over from earlier tests, so each mode's
		// pay is taken as a difference.
		int gold = ChessBoard.bestScore, points = ChessBoard.totalScore;
		assertTrue(d.moveToResult(MATE_IN_ONE, 7, 2, 3, 2));
		return new int[] { ChessBoard.bestScore - gold, ChessBoard.totalScore - points };
	}

	@Test
	public void aWinPaysAsItsModeSays() throws Exception {
		// Tricks pay 100 for the first clear, ranked games 10, a daily endgame 5 to 15 by its
		// time against its reference move count (none here: 5), and free play (level + 1) * 8
		// points.
		assertArrayEquals(new int[] { 100, 100 }, winIn(0));
		assertArrayEquals(new int[] { 10, 10 }, winIn(1));
		assertArrayEquals(new int[] { 5, 5 }, winIn(2));
		assertArrayEquals(new int[] { 0, 8 }, winIn(3));
	}

	@Test
	public void theSwapAtTheTopLevelHandsRedToTheComputer() throws Exception {
		GameDriver d = freeGame(5);
		d.pay(0);
		int gold = ChessBoard.bestScore;
		// Key 7 has no tool in free play.
		d.press('7');
		assertEquals(50, d.board.state);
		// Key 9 swaps sides for 50; the computer then plays red's first move.
		d.press('9');
		assertTrue(d.untilState(50));
		assertEquals(gold - 50, ChessBoard.bestScore);
		assertEquals(1, d.board.board2.side);
		// moveIndex 1: the computer has already made the one move after the swap.
		assertEquals(1, d.field("moveIndex"));
	}

	/** Plays the match to a loss: the player's pawn steps, and the computer mates in one. */
	void lose(GameDriver d) throws Exception {
		// After the pawn steps from row 5 to row 4, frames(60) and settle() let the computer's
		// mating answer and its popups pass.
		assertTrue(d.moveToResult("4k4/9/9/9/9/8P/9/r8/1r7/3K5 w", 8, 5, 8, 4));
		d.frames(60);
		d.settle();
	}

	@Test
	public void afterALossConfirmPlaysAgainAndBackReturnsToTheSetup() throws Exception {
		GameDriver d = GameDriver.atMenu();
		GameCanvas.gameMode = 3;
		d.canvas.setState(26);
		// After the first loss, FIRE starts a new match (screen 6); after the second, RIGHT_SOFT
		// goes back to the setup (screen 9).
		lose(d);
		d.press(FIRE);
		assertEquals(6, GameCanvas.screen);
		lose(d);
		d.press(RIGHT_SOFT);
		assertEquals(9, GameCanvas.screen);
	}

	@Test
	public void theSaveKeepsProgressAcrossLaunches() throws Exception {
		GameDriver d = GameDriver.atMenu();
		ChessBoard.bestScore = 345;
		ChessBoard.currentStage = 12;
		d.board.unlockedItems[4] = true;
		d.board.achieved[10] = true;
		d.board.bestLevel = 2;
		d.board.progress = 700;
		d.board.saveState();
		// Zeroed so the checks below pass only if the next launch reads these values from the
		// save.
		ChessBoard.bestScore = 0;
		ChessBoard.currentStage = 0;
		// A later launch, not atMenu(), which would delete the save first.
		ChessBoard b = new GameDriver(false).board;
		assertEquals(345, ChessBoard.bestScore);
		assertEquals(12, ChessBoard.currentStage);
		assertTrue(b.unlockedItems[4]);
		assertTrue(b.achieved[10]);
		assertEquals(2, b.bestLevel);
	}
}
