package unnamed;

/** The computer player: alpha-beta over a BoardData to the level's depth, within a time limit. */
public class BoardCursor {
	private static int limit = 2;
	private BoardData board;
	private BoardData work = new BoardData();
	private int[][] lists;
	private long stopAt;
	private int nodes;
	private boolean stopped;

	/** Searches board, never deeper than plies. */
	public BoardCursor(BoardData board, int plies) {
		this.board = board;
		// One move list of 128 entries per ply, so the search never goes deeper than plies,
		// whatever the level asks.
		lists = new int[plies + 1][128];
	}

	/** Sets the search depth for level n (0 weakest): n + 2 plies. */
	public static void setLevel(int n) {
		limit = n + 2;
	}

	/** The search depth in plies. */
	public static int getLimit() {
		return limit;
	}

	public static void setLimit(int n) {
		limit = n;
	}

	/** The best move found for the side to move within millis ms; 0 if it has no legal move. */
	public int search(int millis) {
		stopAt = System.currentTimeMillis() + millis;
		stopped = false;
		// The work board carries the game's moves, so the search sees the game's repetitions.
		System.arraycopy(board.squares, 0, work.squares, 0, 256);
		System.arraycopy(board.history, 0, work.history, 0, board.moveNum);
		// keys holds one entry more than history, because keys[0] is the position before any move.
		System.arraycopy(board.keys, 0, work.keys, 0, board.moveNum + 1);
		work.side = board.side;
		work.moveNum = board.moveNum;
		int[] root = lists[0];
		int n = 0, count = work.allMoves(work.side, root);
		// Only moves that leave the mover out of check stay at the root. play and undo leave the
		// board as it was.
		for (int i = 0; i < count; i++)
			if (work.play(root[i])) {
				work.undo();
				root[n++] = root[i];
			}
		int best = n > 0 ? root[0] : 0;
		for (int depth = 1; depth <= limit && depth < lists.length && !stopped; depth++) {
			int alpha = -BoardData.MATE - 1;
			for (int i = 0; i < n; i++) {
				work.makeMove(root[i]);
				int score = -alphaBeta(depth - 1, -BoardData.MATE - 1, -alpha, 1);
				work.undo();
				if (stopped)
					break;
				if (score > alpha) {
					alpha = score;
					best = root[i];
					// The best move so far goes to the front, so the next, deeper pass tries it
					// first.
					root[i] = root[0];
					root[0] = best;
				}
			}
			// A mate for the mover has been found, and searching deeper cannot better it.
			if (alpha > BoardData.MATE - 100)
				break;
		}
		return best;
	}

	private int alphaBeta(int depth, int alpha, int beta, int ply) {
		// The clock is read only every 256 nodes, so the limit can be overrun by up to 255 nodes.
		if ((++nodes & 255) == 0 && System.currentTimeMillis() > stopAt)
			stopped = true;
		if (stopped)
			return 0;
		// A position that has stood three times ends the game as BoardData's rule scores it.
		int repetition = work.repetitionStatus(3);
		if (repetition > 0)
			return work.repetitionValue(repetition);
		int[] list = lists[ply];
		if (depth <= 0)
			return work.material() * 10 + work.allMoves(work.side, list) - work.allMoves(work.side ^ 1, list);
		int n = work.allMoves(work.side, list), legal = 0;
		// Captures first.
		for (int i = 0, j = 0; i < n; i++)
			if (work.squares[list[i] >> 8] != 0) {
				int m = list[i];
				list[i] = list[j];
				list[j++] = m;
			}
		for (int i = 0; i < n; i++) {
			if (!work.makeMove(list[i]))
				continue;
			legal++;
			int score = -alphaBeta(depth - 1, -beta, -alpha, ply + 1);
			work.undo();
			if (stopped)
				return 0;
			if (score >= beta)
				return score;
			if (score > alpha)
				alpha = score;
		}
		// With no legal move the side has lost. Adding ply makes a mate found nearer the root
		// score worse for the loser, so the quickest mate is preferred. For example, ply 1 gives
		// -9999.
		return legal == 0 ? ply - BoardData.MATE : alpha;
	}
}
