package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Xiangqi rules of BoardData and the BoardCursor search. */
public class BoardDataTest {
	private static BoardData board(String fen) {
		BoardData b = new BoardData();
		b.load(fen);
		return b;
	}

	private static int mv(int x1, int y1, int x2, int y2) {
		return BoardData.moveTarget(BoardData.coord(x1, y1), BoardData.coord(x2, y2));
	}

	private static boolean can(BoardData b, int x1, int y1, int x2, int y2) {
		return b.isLegalMove(mv(x1, y1, x2, y2));
	}

	@Test
	public void fenLoadsSquareBySquare() {
		BoardData b = board(BoardData.presets[0]);
		int[] back = { 12, 11, 10, 9, 8, 9, 10, 11, 12 };
		for (int x = 3; x <= 11; x++) {
			assertEquals(back[x - 3], b.squares[BoardData.coord(x, 12)]);
			assertEquals(back[x - 3] + 8, b.squares[BoardData.coord(x, 3)]);
			assertEquals(x % 2 == 1 ? 14 : 0, b.squares[BoardData.coord(x, 9)]);
			assertEquals(x % 2 == 1 ? 22 : 0, b.squares[BoardData.coord(x, 6)]);
		}
		assertEquals(13, b.squares[BoardData.coord(4, 10)]);
		assertEquals(21, b.squares[BoardData.coord(10, 5)]);
		int n = 0;
		for (int i = 0; i < 256; i++)
			n += b.squares[i] != 0 ? 1 : 0;
		assertEquals(32, n);
		assertEquals(0, b.side);
		// The free-play setup writes the black pawns' rank one file too long.
		BoardData c = board("rnbakabnr/9/1c5c1/p1p1p1p1p1/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR b - - 0 1");
		assertArrayEquals(b.squares, c.squares);
		assertEquals(1, c.side);
	}

	@Test
	public void moveMadeAndTakenBack() {
		BoardData b = board(BoardData.presets[0]);
		byte[] before = new byte[256];
		System.arraycopy(b.squares, 0, before, 0, 256);
		assertTrue(b.makeMove(mv(4, 10, 4, 3)));
		assertTrue(b.captured());
		assertEquals(13, b.squares[BoardData.coord(4, 3)]);
		assertEquals(0, b.squares[BoardData.coord(4, 10)]);
		assertEquals(1, b.side);
		assertTrue(b.makeMove(mv(3, 3, 4, 3)));
		assertFalse(b.isInCheck());
		// ChessBoard's undo rebuilds the position from its snapshot.
		b.clearBoard();
		for (int i = 0; i < 256; i++)
			if (before[i] > 0)
				b.addPiece(i, before[i]);
		b.resetHistory();
		assertArrayEquals(before, b.squares);
		assertEquals(0, b.side);
		assertEquals(0, b.moveNum);
	}

	@Test
	public void eachPieceMovesByItsRules() {
		BoardData b = board("n2k5/9/p8/9/C1P6/2N3B2/7PP/3A5/9/5K3 w - - 0 1");
		assertFalse(can(b, 5, 8, 4, 6)); // horse leg blocked
		assertTrue(can(b, 5, 8, 3, 9));
		assertTrue(can(b, 9, 8, 7, 10));
		assertFalse(can(b, 9, 8, 11, 10)); // elephant eye blocked
		assertFalse(can(b, 9, 8, 7, 6)); // elephant across the river
		assertTrue(can(b, 6, 10, 7, 11));
		assertFalse(can(b, 6, 10, 5, 9)); // advisor out of the palace
		assertTrue(can(b, 8, 12, 7, 12));
		assertFalse(can(b, 8, 12, 9, 12)); // king out of the palace
		assertFalse(can(b, 8, 12, 8, 10));
		assertTrue(can(b, 3, 7, 3, 6));
		assertFalse(can(b, 3, 7, 3, 5)); // cannon capture without a screen
		assertFalse(can(b, 3, 7, 3, 4)); // cannon moving past a piece
		assertTrue(can(b, 3, 7, 3, 3)); // over one screen
		assertTrue(can(b, 11, 9, 11, 8));
		assertFalse(can(b, 11, 9, 10, 9)); // pawn sideways before the river
		assertFalse(can(b, 11, 9, 11, 10));
		assertTrue(can(b, 5, 7, 4, 7)); // and after it
		assertFalse(can(b, 3, 5, 3, 6)); // not the side to move
	}

	@Test
	public void checkByEachAttacker() {
		assertTrue(board("4k4/9/5N3/9/9/9/9/9/9/3K5 b").isInCheck());
		assertFalse(board("4k4/5a3/5N3/9/9/9/9/9/9/3K5 b").isInCheck()); // horse leg blocked
		assertTrue(board("4k4/9/4p4/9/4C4/9/9/9/9/3K5 b").isInCheck());
		assertFalse(board("4k4/9/9/9/4C4/9/9/9/9/3K5 b").isInCheck()); // cannon without a screen
		assertTrue(board("4k4/9/9/9/4R4/9/9/9/9/3K5 b").isInCheck());
		assertTrue(board("4k4/4P4/9/9/9/9/9/9/9/3K5 b").isInCheck());
		assertTrue(board("3Pk4/9/9/9/9/9/9/9/9/3K5 b").isInCheck());
	}

	@Test
	public void kingsMayNotFace() {
		BoardData b = board("4k4/9/9/9/9/4R4/9/9/9/4K4 w - - 0 1");
		byte[] before = new byte[256];
		System.arraycopy(b.squares, 0, before, 0, 256);
		assertTrue(b.isLegalMove(mv(7, 8, 3, 8)));
		assertFalse(b.isLegalTarget(mv(7, 8, 3, 8)));
		assertFalse(b.makeMove(mv(7, 8, 3, 8)));
		assertArrayEquals(before, b.squares);
		assertEquals(0, b.side);
		assertTrue(b.makeMove(mv(7, 8, 7, 4)));
		assertTrue(b.isInCheck());
		assertFalse(b.isMate());
	}

	private static final String MATE_IN_ONE = "4k4/R8/9/9/9/8R/9/9/9/3K5 w - - 0 1";

	@Test
	public void mateEndsTheGame() {
		BoardData b = board(MATE_IN_ONE);
		assertFalse(b.isMate());
		assertTrue(b.makeMove(mv(11, 8, 11, 3)));
		assertTrue(b.isInCheck());
		assertTrue(b.isMate());
		assertEquals(0, new BoardCursor(b, 12).search(500));
		b = board(MATE_IN_ONE);
		assertTrue(b.makeMove(mv(3, 4, 3, 3)));
		assertFalse(b.isMate());
	}

	@Test
	public void perpetualCheckLosesOtherRepetitionDraws() {
		BoardData b = board("8R/4k4/9/9/9/9/9/9/9/3K5 w - - 0 1");
		int[] cycle = { mv(11, 3, 11, 4), mv(7, 4, 7, 3), mv(11, 4, 11, 3), mv(7, 3, 7, 4) };
		for (int i = 0; i < 8; i++) {
			assertEquals(0, b.repetitionStatus(3));
			assertTrue(b.makeMove(cycle[i % 4]));
		}
		// Red, to move, has checked all along; then black is to move against the checker.
		assertEquals(-BoardData.MATE, b.repetitionValue(b.repetitionStatus(3)));
		b.makeMove(cycle[0]);
		assertEquals(BoardData.MATE, b.repetitionValue(b.repetitionStatus(3)));

		b = board("9/4k4/9/9/9/9/9/9/9/3K5 w - - 0 1");
		int[] quiet = { mv(6, 12, 6, 11), mv(7, 4, 7, 3), mv(6, 11, 6, 12), mv(7, 3, 7, 4) };
		for (int i = 0; i < 8; i++)
			assertTrue(b.makeMove(quiet[i % 4]));
		int status = b.repetitionStatus(3);
		assertTrue(status > 0);
		assertEquals(0, b.repetitionValue(status));
	}

	@Test
	public void searchFindsMateInOne() {
		BoardData b = board(MATE_IN_ONE);
		BoardCursor.setLevel(2);
		int move = new BoardCursor(b, 12).search(2000);
		assertTrue(b.makeMove(move));
		assertTrue(b.isMate());
	}

	@Test
	public void searchDeclinesAPerpetualCheckThatTheRuleLoses() {
		BoardData b = board("3k5/4a4/9/9/9/9/9/9/r8/4K1R2 w");
		// Black's rook checks from a0 and a1 while the red king steps up and back: one more
		// check, and the king's step back stands the position a third time, which black loses.
		int[] game = { mv(9, 12, 9, 10), mv(3, 11, 3, 12), mv(7, 12, 7, 11), mv(3, 12, 3, 11), mv(7, 11, 7, 12),
				mv(3, 11, 3, 12), mv(7, 12, 7, 11) };
		for (int i = 0; i < game.length; i++)
			assertTrue(b.makeMove(game[i]));
		BoardCursor.setLevel(3);
		int move = new BoardCursor(b, 12).search(2000);
		assertTrue(b.isLegalMove(move));
		assertNotEquals(mv(3, 12, 3, 11), move);
	}

	@Test
	public void searchAnswersWithinItsTime() {
		BoardData b = board(BoardData.presets[0]);
		int saved = BoardCursor.getLimit();
		BoardCursor.setLimit(64);
		long start = System.currentTimeMillis();
		int move = new BoardCursor(b, 12).search(300);
		long took = System.currentTimeMillis() - start;
		BoardCursor.setLimit(saved);
		assertTrue("took " + took, took < 450);
		assertTrue(b.isLegalTarget(move));
	}
}
