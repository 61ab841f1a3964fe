package unnamed;

/** A xiangqi position on a 16x16 board with the game's rules: moves, check, mate, repetition, FEN. */
public class BoardData {
	// Piece types, added to 8 (red) or 16 (black).
	static final int KING = 0, ADVISOR = 1, ELEPHANT = 2, HORSE = 3, ROOK = 4, CANNON = 5, PAWN = 6;
	static final int MATE = 10000;
	/** 1 on the 90 squares of the board (files 3-11, ranks 3-12), 0 elsewhere. */
	public static final int[] cellMask = new int[256];
	/** Start positions: the full game, two handicaps, and red without rooks, horses and pawns. */
	public static final String[] presets = {
			"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w - - 0 1",
			"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABN1 w - - 0 1",
			"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/R1BAKAB1R w - - 0 1",
			"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/9/1C5C1/9/2BAKAB2 w - - 0 1" };
	/**
	 * Offsets on the 16-wide board: -16 is one rank up, -1 one file left.
	 */
	private static final int[] ORTH = { -16, 16, -1, 1 };
	private static final int[] DIAG = { -17, -15, 15, 17 };
	/**
	 * LEG[i] is the square next to the horse that must be empty for the jump KNIGHT[i].
	 */
	private static final int[] KNIGHT = { -33, -31, -18, 14, -14, 18, 31, 33 };
	private static final int[] LEG = { -16, -16, -1, -1, 1, 1, 16, 16 };
	/**
	 * Indexed by piece type. The king counts 0.
	 */
	private static final int[] VALUE = { 0, 20, 20, 40, 90, 45, 10 };

	/**
	 * 0 is empty, otherwise the piece type plus 8 (red) or 16 (black). The border of three squares
	 * around the 9x10 board lets horse and elephant steps from an edge square index inside the
	 * array.
	 */
	public byte[] squares = new byte[256];
	/** 0 red to move, 1 black. */
	public int side;
	/** Moves made since the history was last reset. */
	public int moveNum;
	// Per move: move | captured piece << 16 | 1 << 24 when it gave check.
	int[] history = new int[512];
	/**
	 * keys[i] is the position after i moves, so it holds one more entry than history.
	 */
	int[] keys = new int[513];
	private int[] list = new int[128];

	static {
		for (int i = 0; i < 256; i++)
			cellMask[i] = (i & 15) >= 3 && (i & 15) <= 11 && i >> 4 >= 3 && i >> 4 <= 12 ? 1 : 0;
	}

	public static int coord(int x, int y) {
		return x + (y << 4);
	}

	public static int cellX(int sq) {
		return sq & 15;
	}

	public static int cellY(int sq) {
		return sq >> 4;
	}

	/** The square seen from the other side (the board turned half round). */
	public static int mirror(int sq) {
		// For example, 51 (file 3, rank 3) becomes 203 (file 11, rank 12).
		return 254 - sq;
	}

	public static boolean isPlayable(int sq) {
		// & 255 keeps any int inside the array.
		return cellMask[sq & 255] == 1;
	}

	/** The bit every piece of a side carries: 8 for red (0), 16 for black (1). */
	public static int sideTag(int side) {
		return 8 << side;
	}

	public static int moveTarget(int from, int to) {
		return from + (to << 8);
	}

	public static int moveFrom(int move) {
		return move & 255;
	}

	public static int moveTo(int move) {
		return move >> 8 & 255;
	}

	private static boolean inPalace(int sq) {
		int x = sq & 15, y = sq >> 4;
		// Files 6-8 on ranks 3-5 (black) or 10-12 (red). Either palace is accepted.
		return x >= 6 && x <= 8 && (y >= 3 && y <= 5 || y >= 10 && y <= 12);
	}

	/** Loads a FEN position (red upper case, KABNRCP; "b" after it puts black to move). */
	public void load(String fen) {
		clearBoard();
		// File 3, rank 3 is the top-left playable square, where the first FEN row starts.
		int x = 3, y = 3, i = 0;
		for (; i < fen.length() && fen.charAt(i) != ' '; i++) {
			char c = fen.charAt(i);
			if (c == '/') {
				x = 3;
				y++;
			} else if (c >= '1' && c <= '9') {
				x += c - '0';
			} else {
				int t = "KABNRCP".indexOf(Character.toUpperCase(c));
				// Pieces past the right or bottom edge and unknown letters are dropped, but the
				// letter still takes up a file.
				if (t >= 0 && x <= 11 && y <= 12)
					squares[coord(x, y)] = (byte) (t + (c < 'a' ? 8 : 16));
				x++;
			}
		}
		// Only the character right after the first space is read. Anything else means red to move.
		side = i + 1 < fen.length() && fen.charAt(i + 1) == 'b' ? 1 : 0;
		resetHistory();
	}

	public void clearBoard() {
		for (int i = 0; i < 256; i++)
			squares[i] = 0;
		side = 0;
		resetHistory();
	}

	public void addPiece(int sq, byte piece) {
		squares[sq] = piece;
	}

	public void changeSide() {
		side ^= 1;
	}

	/** Forgets the moves so far: repetition counts and moveNum start again here. */
	public void resetHistory() {
		moveNum = 0;
		keys[0] = key();
	}

	private int key() {
		int h = 0;
		// Squares 51..203 cover ranks 3-12. The side to move is not hashed, so callers compare
		// keys only between positions with the same side to move.
		for (int i = 51; i < 204; i++)
			h = h * 31 + squares[i];
		return h;
	}

	/** Plays a move; false (and the board as it was) if it leaves the mover in check or the kings facing. */
	public boolean makeMove(int move) {
		if (!play(move))
			return false;
		// Only makeMove records the key. Moves made by play alone are never seen by
		// repetitionStatus.
		keys[moveNum] = key();
		return true;
	}

	boolean play(int move) {
		int from = move & 255, to = move >> 8 & 255;
		int cap = squares[to];
		squares[to] = squares[from];
		squares[from] = 0;
		// Bits 0-15 hold the move and bits 16-23 the captured piece.
		history[moveNum++] = (move & 0xffff) | cap << 16;
		// Tested before the side flips, so this is the mover's own king.
		if (checked(side)) {
			unplay();
			return false;
		}
		side ^= 1;
		// The mover's opponent is now to move. Its being in check marks the move as a checking
		// move.
		if (checked(side))
			history[moveNum - 1] |= 1 << 24;
		return true;
	}

	/** Takes back the last move play made. */
	void undo() {
		// Flips back the side that a successful play flipped. A failed play calls unplay alone,
		// since it never flipped the side.
		side ^= 1;
		unplay();
	}

	private void unplay() {
		int h = history[--moveNum];
		squares[h & 255] = squares[h >> 8 & 255];
		// The byte cast drops the check bit in bit 24.
		squares[h >> 8 & 255] = (byte) (h >> 16);
	}

	/** True if the last move took a piece. */
	public boolean captured() {
		return moveNum > 0 && (history[moveNum - 1] >> 16 & 255) != 0;
	}

	/** Marks the last move as one that gave check (makeMove already does so). */
	public void markCheck() {
		if (moveNum > 0)
			history[moveNum - 1] |= 1 << 24;
	}

	public boolean isInCheck() {
		return checked(side);
	}

	/** True when the given side's king is attacked or faces the other king. */
	boolean checked(int s) {
		int k = 0;
		// The king is looked for only in its own palace ranks: red in squares 166..206, black in
		// 54..94. With no king found the side is never in check.
		for (int i = s == 0 ? 166 : 54; k == 0 && i < (s == 0 ? 207 : 95); i++)
			if (squares[i] == 8 << s)
				k = i;
		if (k == 0)
			return false;
		// The opponent's tag: 16 when red is checked, 8 when black is.
		int opp = 16 >> s;
		for (int d = 0; d < 4; d++) {
			int sq = k + ORTH[d];
			while (cellMask[sq] == 1 && squares[sq] == 0)
				sq += ORTH[d];
			if (cellMask[sq] == 0)
				continue;
			// An enemy king reached along an open file counts as check, which makes facing kings
			// illegal.
			if (squares[sq] == opp + ROOK || squares[sq] == opp + KING)
				return true;
			// Steps past the first piece met, which acts as a screen. The next piece beyond it
			// checks if it is a cannon.
			sq += ORTH[d];
			while (cellMask[sq] == 1 && squares[sq] == 0)
				sq += ORTH[d];
			if (cellMask[sq] == 1 && squares[sq] == opp + CANNON)
				return true;
		}
		for (int i = 0; i < 8; i++)
			if (squares[k + KNIGHT[i]] == opp + HORSE && squares[k + KNIGHT[i] - LEG[i]] == 0)
				return true;
		int p = opp + PAWN;
		// A pawn beside the king is on the far side of the river for its own side, so it may move
		// sideways there.
		return squares[k + (s == 0 ? -16 : 16)] == p || squares[k - 1] == p || squares[k + 1] == p;
	}

	/** Appends the moves of the piece on sq that follow its movement rules (own king's safety aside). */
	int moves(int sq, int[] out, int n) {
		int p = squares[sq], tag = p & 24, t;
		switch (p & 7) {
		case KING:
		case ADVISOR:
			for (int d = 0; d < 4; d++)
				if (inPalace(t = sq + ((p & 7) == KING ? ORTH[d] : DIAG[d])) && (squares[t] & tag) == 0)
					out[n++] = sq + (t << 8);
			break;
		case ELEPHANT:
			for (int d = 0; d < 4; d++)
				if (cellMask[t = sq + 2 * DIAG[d]] == 1 && ((t ^ sq) & 128) == 0
						&& squares[sq + DIAG[d]] == 0 && (squares[t] & tag) == 0)
					out[n++] = sq + (t << 8);
			break;
		case HORSE:
			for (int d = 0; d < 8; d++)
				if (cellMask[t = sq + KNIGHT[d]] == 1 && squares[sq + LEG[d]] == 0 && (squares[t] & tag) == 0)
					out[n++] = sq + (t << 8);
			break;
		case ROOK:
		case CANNON:
			for (int d = 0; d < 4; d++) {
				// Both pieces slide over empty squares. The rook may then take the first piece it
				// meets. The cannon skips over that piece and may take only the next one.
				for (t = sq + ORTH[d]; cellMask[t] == 1 && squares[t] == 0; t += ORTH[d])
					out[n++] = sq + (t << 8);
				if ((p & 7) == CANNON && cellMask[t] == 1)
					for (t += ORTH[d]; cellMask[t] == 1 && squares[t] == 0; t += ORTH[d])
						;
				if (cellMask[t] == 1 && (squares[t] & tag) == 0)
					out[n++] = sq + (t << 8);
			}
			break;
		case PAWN:
			for (int d = 0; d < 3; d++) {
				// d 0 is forward (red up, -16; black down, +16), d 1 and 2 are sideways.
				t = sq + (d == 0 ? (tag == 8 ? -16 : 16) : d == 1 ? -1 : 1);
				// No sideways move before the river. Red's own half has bit 128 set, black's has
				// it clear.
				if (d > 0 && (sq & 128) == (tag == 8 ? 128 : 0))
					break;
				if (cellMask[t] == 1 && (squares[t] & tag) == 0)
					out[n++] = sq + (t << 8);
			}
			break;
		}
		return n;
	}

	/** All moves of side s by the movement rules, into out; returns how many. */
	int allMoves(int s, int[] out) {
		int n = 0;
		for (int sq = 51; sq < 204; sq++)
			if ((squares[sq] & 8 << s) != 0)
				n = moves(sq, out, n);
		return n;
	}

	/** True if the move is one the piece of the side to move may make by its movement rules. */
	public boolean isLegalMove(int move) {
		int from = move & 255;
		if ((squares[from] & sideTag(side)) == 0)
			return false;
		// Movement rules only. Whether the move leaves the own king in check is not tested here.
		for (int i = moves(from, list, 0) - 1; i >= 0; i--)
			if (list[i] == move)
				return true;
		return false;
	}

	/** True if the move is fully legal: by the movement rules and leaving no check or facing kings. */
	public boolean isLegalTarget(int move) {
		// play flips the side on success, and undo flips it back.
		if (!isLegalMove(move) || !play(move))
			return false;
		undo();
		return true;
	}

	/** True when the side to move has no legal move (mate or stalemate: it has lost). */
	public boolean isMate() {
		for (int i = allMoves(side, list) - 1; i >= 0; i--)
			if (play(list[i])) {
				undo();
				return false;
			}
		return true;
	}

	/** True when no more than four rooks, horses and cannons are left on the board. */
	public boolean isEndgame() {
		int n = 0;
		for (int sq = 51; sq < 204; sq++)
			if ((squares[sq] & 7) >= HORSE && (squares[sq] & 7) <= CANNON)
				n++;
		return n <= 4;
	}

	/**
	 * 0 unless the position has now stood `times` times with the same side to move; else 1, plus 2
	 * if every move of the side to move since the first of them gave check, plus 4 if every move
	 * of the other side did.
	 */
	public int repetitionStatus(int times) {
		int first = -1;
		// Steps back two moves at a time, so only positions with the same side to move are
		// compared. With times 3, first ends on the older of two earlier matches.
		for (int i = moveNum - 2; i >= 0 && times > 1; i -= 2)
			if (keys[i] == keys[moveNum] && --times == 1)
				first = i;
		if (first < 0)
			return 0;
		int status = 7;
		for (int i = first; i < moveNum; i++)
			if ((history[i] >> 24 & 1) == 0)
				status &= (moveNum - i) % 2 == 0 ? ~2 : ~4;
		return status;
	}

	/** The repetition's score for the side to move: -MATE if it checked perpetually, MATE if the other side did, else 0 (draw). */
	public int repetitionValue(int status) {
		// For example, status 3 gives -MATE, 5 gives MATE, and 1 or 7 gives 0.
		return ((status & 4) != 0 ? MATE : 0) - ((status & 2) != 0 ? MATE : 0);
	}

	/** Material (pawns count double past the river) for the side to move. */
	int material() {
		int v = 0;
		for (int sq = 51; sq < 204; sq++) {
			int p = squares[sq];
			if (p != 0) {
				int w = VALUE[p & 7];
				// A pawn counts double off its own half: red (bit 8) when bit 128 is clear, black
				// when it is set.
				if ((p & 7) == PAWN && (sq & 128) != (p & 8) << 4)
					w += w;
				// Red counts positive, then the sign is turned to the side to move.
				v += (p & 8) != 0 ? w : -w;
			}
		}
		return side == 0 ? v : -v;
	}
}
