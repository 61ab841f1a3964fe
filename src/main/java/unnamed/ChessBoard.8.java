package unnamed;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;

public final class ChessBoard {

	public int state;

	private GameCanvas canvas;

	private static int frameTick;

	public static int bestScore;

	public static int bestScore2;

	public static int currentStage = 0;

	private static int FRAME_LIMIT = 1240;

	private static int lastTick;

	private static int direction = 0;

	public int countOne;

	public int countTwo;

	public int bonus2;

	public int countFour;

	public boolean[] unlockedItems = new boolean[9];

	public boolean[] achieved = new boolean[11];

	private int animStep;

	public boolean dirty2 = false;

	private boolean[] achievements = new boolean[5];

	public boolean isBusy = false;

	private boolean exitToMenu;

	public int barInset = 15;

	public int progress;

	public int animState = 0;

	private int lastAction;

	private int lastChoice;

	public boolean checkmate;

	public boolean[] unlocked = new boolean[12];

	public int chosenLevel;

	public int bestLevel;

	public boolean gameOver2 = false;

	public int difficulty = 0;

	private boolean[] boardMarks = new boolean[730];

	private boolean pendingExit = false;

	public boolean hasSaved;

	private int idleTicks2;

	private boolean facing = false;

	private int cursorSavedX;

	private int cursorSavedY;

	private byte[] cells = new byte[1024];

	private int timeLeft = 1400;

	private int bonus = 0;

	private int aiLevel = 0;

	private boolean[] playerUsed = new boolean[4];

	private int moveIndex;

	private int historyIndex;

	private boolean[] aiUsed = new boolean[4];

	private boolean hasSelection;

	int[] cellOffsets;

	private byte[] boardBackup = new byte[256];

	private byte[] board = new byte[256];

	private int historyIndex2;

	public final void loadState() {
		// First launch: write the default values
		if (KeyState.get(1, 0) == 0) {
			gameOver2 = true;
			KeyState.set(1, 1, 0);
			timeLeft = 1400;
			bonus = 0;
			KeyState.set(timeLeft, 16804, 0);
			KeyState.set(bonus, 16865, 0);
			// The starting puzzle is picked at random between 0 and 719.
			progress = KeyState.pick(0, 719);
			KeyState.set(1, 17393, 0);
			KeyState.set(1, 321, 1);
			KeyState.set(1, 18289, 0);
			KeyState.save();
		}
		// The in-progress game is only restored when no default set was just written.
		if (!gameOver2) {
			pendingExit = KeyState.get(401, 0) == 1;
			difficulty = KeyState.get(385, 0);
			int idx = 0;
			while (idx < 1024) {
				cells[idx] = (byte) KeyState.get(417, idx);
				idx++;
			}
			idx = 0;
			while (idx < 4) {
				playerUsed[idx] = KeyState.get(17649, idx) == 1;
				idx++;
			}
			timeLeft = KeyState.get(16804, 0);
			bonus = KeyState.get(16865, 0);
			aiLevel = KeyState.get(17633, 0);
			aiUsed = new boolean[4];
			idx = 0;
			while (idx < 4) {
				aiUsed[idx] = KeyState.get(18225, idx) == 1;
				idx++;
			}
			progress = KeyState.get(30036, 0);
			idx = 0;
			while (idx < boardMarks.length) {
				boardMarks[idx] = KeyState.get(18289, idx) == 1;
				idx++;
			}
		}
		hasSaved = KeyState.get(30097, 0) == 1;
		KeyState.pendingKeys = KeyState.get(289, 0);
		canvas.pageState = KeyState.get(305, 0);
		bestLevel = KeyState.get(273, 0);
		bestScore = KeyState.get(16884, 0);
		bestScore2 = KeyState.get(16948, 0);
		FRAME_LIMIT = KeyState.get(17012, 0);
		currentStage = KeyState.get(17073, 0);
		lastTick = KeyState.get(17089, 0);
		direction = KeyState.get(17105, 0);
		countOne = KeyState.get(17124, 0);
		countTwo = KeyState.get(17188, 0);
		bonus2 = KeyState.get(17252, 0);
		countFour = KeyState.get(17316, 0);
		idleTicks2 = KeyState.get(17377, 0);
		int idx = 0;
		while (idx < unlockedItems.length) {
			unlockedItems[idx] = KeyState.get(17393, idx) == 1;
			idx++;
		}
		idx = 0;
		while (idx < achieved.length) {
			achieved[idx] = KeyState.get(30113, idx) == 1;
			idx++;
		}
		idx = 0;
		while (idx < achievements.length) {
			achievements[idx] = KeyState.get(17537, idx) == 1;
			idx++;
		}
		idx = 0;
		while (idx < unlocked.length) {
			unlocked[idx] = KeyState.get(17, idx) == 1;
			idx++;
		}
		idx = 0;
		while (idx < canvas.tutorialFlags.length) {
			canvas.tutorialFlags[idx] = KeyState.get(321, idx) == 1;
			idx++;
		}
		// Until unlocked[8] is set, progress stays at 0 and today's date is stored; afterwards a
		// new date sets checkmate.
		if (!unlocked[8]) {
			progress = 0;
			refreshDateKey();
			KeyState.set(progress, 30036, 0);
			KeyState.save();
		} else {
			checkDateChange();
		}
	}

	// Stores today's date as month * 100 + day
	public final void refreshDateKey() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Calendar month is zero-based, so March 7 gives 2 * 100 + 7 = 207.
		lastChoice = cal.get(2) * 100 + cal.get(5);
		KeyState.set(lastChoice, 29972, 0);
	}

	public final void checkDateChange() {
		lastAction = KeyState.get(29972, 0);
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		lastChoice = cal.get(2) * 100 + cal.get(5);
		// Any different stored date counts as a new day, including a date earlier than the stored
		// one.
		if (lastAction != lastChoice) {
			checkmate = true;
		}
		System.out.println(new StringBuffer().append("上次刷新残局日期==============").append(lastAction).toString());
		System.out.println(new StringBuffer().append("当前日期==============").append(lastChoice).toString());
	}

	public final void saveState() {
		int idx = 0;
		while (idx < 1024) {
			KeyState.set(cells[idx], 417, idx);
			idx++;
		}
		KeyState.set(pendingExit ? 1 : 0, 401, 0);
		KeyState.set(difficulty, 385, 0);
		KeyState.set(chosenLevel, 257, 0);
		KeyState.set(timeLeft, 16804, 0);
		KeyState.set(bonus, 16865, 0);
		KeyState.set(hasSaved ? 1 : 0, 30097, 0);
		KeyState.set(bestLevel, 273, 0);
		KeyState.set(bestScore2, 16948, 0);
		KeyState.set(bestScore, 16884, 0);
		KeyState.set(FRAME_LIMIT, 17012, 0);
		KeyState.set(currentStage, 17073, 0);
		KeyState.set(lastTick, 17089, 0);
		KeyState.set(direction, 17105, 0);
		KeyState.set(countOne, 17124, 0);
		KeyState.set(countTwo, 17188, 0);
		KeyState.set(bonus2, 17252, 0);
		KeyState.set(countFour, 17316, 0);
		KeyState.set(idleTicks2, 17377, 0);
		KeyState.set(countFour, 17316, 0);
		idx = 0;
		while (idx < unlockedItems.length) {
			KeyState.set(unlockedItems[idx] ? 1 : 0, 17393, idx);
			idx++;
		}
		idx = 0;
		while (idx < achieved.length) {
			KeyState.set(achieved[idx] ? 1 : 0, 30113, idx);
			idx++;
		}
		idx = 0;
		while (idx < achievements.length) {
			KeyState.set(achievements[idx] ? 1 : 0, 17537, idx);
			idx++;
		}
		idx = 0;
		while (idx < unlocked.length) {
			KeyState.set(unlocked[idx] ? 1 : 0, 17, idx);
			idx++;
		}
		KeyState.set(aiLevel, 17633, 0);
		// Every one of the four slots gets the same moveIndex and historyIndex values.
		int idx2 = 0;
		idx = 0;
		while (idx < 4) {
			KeyState.set(moveIndex, 17972, idx2);
			KeyState.set(historyIndex, 17716, idx2);
			idx++;
			idx2++;
		}
		idx2 = 0;
		idx = 0;
		while (idx < 4) {
			KeyState.set(playerUsed[idx] ? 1 : 0, 17649, idx2);
			idx++;
			idx2++;
		}
		idx2 = 0;
		idx = 0;
		while (idx < 4) {
			KeyState.set(aiUsed[idx] ? 1 : 0, 18225, idx2);
			idx++;
			idx2++;
		}
		idx2 = 0;
		idx = 0;
		while (idx < 4) {
			KeyState.set(canvas.tutorialFlags[idx] ? 1 : 0, 321, idx2);
			idx++;
			idx2++;
		}
		idx2 = 0;
		idx = 0;
		// boardMarks holds 730 flags, one per saved slot under key 18289.
		while (idx < boardMarks.length) {
			KeyState.set(boardMarks[idx] ? 1 : 0, 18289, idx2);
			idx++;
			idx2++;
		}
		KeyState.save();
	}

	// Clears one 256-byte block of the saved cells and saves
	private void clearBlock(int block) {
		// Block n covers cells n * 256 through n * 256 + 255, so block 2 clears 512 to 767.
		int cellIdx = block << 8;
		while (cellIdx < (block << 8) + 256) {
			cells[cellIdx] = (byte) 0;
			cellIdx++;
		}
		moveIndex = 0;
		historyIndex = 0;
		aiUsed[0] = false;
		playerUsed[0] = false;
		// Cleared values are written out at once so a reload cannot bring the block back.
		saveState();
	}

	public final void resetState() {
		clearBoard();
		timeLeft = 1400;
		bonus = 0;
		bestScore = 0;
		bestScore2 = 0;
		currentStage = 0;
		// Unlike loadState's first launch, this sets FRAME_LIMIT to 0, not 1240.
		FRAME_LIMIT = 0;
		lastTick = 0;
		direction = 0;
		aiLevel = 0;
		facing = false;
		int idx = 0;
		while (idx < 4) {
			playerUsed[idx] = false;
			idx++;
		}
		idx = 0;
		int idx2 = 0;
		while (idx < 4) {
			aiUsed[idx2] = false;
			idx++;
			idx2++;
		}
		idx = 0;
		idx2 = 0;
		while (idx < 4) {
			moveIndex = 0;
			historyIndex = 0;
			idx++;
			idx2++;
		}
	}

	private void clearBoard() {
		int idx = 0;
		while (idx < 1024) {
			cells[idx] = (byte) 0;
			idx++;
		}
		moveIndex = 0;
		historyIndex = 0;
		idx = 0;
		while (idx < 4) {
			aiUsed[idx] = false;
			idx++;
		}
	}

	// 1 steps back by replaying the history, 2 steps forward, 4 leaves the replay
	private void undoMove(int action) {
		canvas.delay = 120;
		switch (action) {
			case 1:
				// Stepping back restores the starting board and replays every earlier move,
				// because moves carry no captured piece to undo.
				System.arraycopy(boardBackup, 0, board, 0, 256);
				historyIndex2--;
				// Backing up from the first move leaves an empty replay position with no cursor.
				if (historyIndex2 == -1) {
					cursorSavedX = -1;
					cursorSavedY = -1;
					return;
				}
				// Backing up once already at -1 shows a notice and stays at -1.
				if (historyIndex2 == -2) {
					canvas.showNotice("棋局未开始，当前无法后退", 24);
					historyIndex2 = -1;
					return;
				}
				int moveIdx = 0;
				while (moveIdx < historyIndex2) {
					applyMove(cellOffsets[moveIdx]);
					moveIdx++;
				}
				break;
			case 2:
				historyIndex2++;
				break;
			case 4:
				if (exitToMenu) {
					canvas.openScreen(24);
				} else {
					startGame(true);
				}
				dirty2 = false;
				return;
			default:
				break;
		}
		// The last entry of cellOffsets is never applied as a move; replay stops one before it.
		if (historyIndex2 >= cellOffsets.length - 1) {
			// animStep -1 marks an auto-play, which is parked on the final move and stopped.
			if (animStep == -1) {
				historyIndex2 = cellOffsets.length - 2;
				animStep = 0;
				hasSelection = false;
			}
			return;
		}
		applyMove(cellOffsets[historyIndex2]);
	}

	// A move packs the source square in the low byte and the target square in the next byte
	private void applyMove(int move) {
		// cellA and cellB rebuild the 16-wide board indexes from the four nibbles; the board move
		// uses these, not the codec indexes, which only place the cursor.
		int cellA = ((move >> 4 & 0xf) << 4) + (move & 0xf);
		int cellB = ((move >> 12 & 0xf) << 4) + (move >> 8 & 0xf);
		int fromCell = MoveCodec.fromIndex(move);
		int toCell = MoveCodec.toIndex(move);
		int fromOffset = cellToOffset(fromCell);
		int toOffset = cellToOffset(toCell);
		cursorSavedX = fromOffset;
		cursorSavedY = toOffset;
		// The target is written before the source is cleared, otherwise the moved piece would be
		// lost.
		board[cellB] = board[cellA];
		board[cellA] = (byte) 0;
	}

	public final int[] readSolutionData(int solutionId) {
		try {
			// Each level covers 80 puzzles, so progress 165 reads level 2.
			int level = progress / 80;
			System.out.println(new StringBuffer().append("readCanjuJiefa( ").append(level).append(" )").append(", ID=")
					.append(solutionId).toString());
			SpriteSheet sheet = SpriteSheet.load("cj", 0);
			// Mode 0 always reads frame 19; otherwise frames start at 10 for level 0.
			DataInputStream stream = sheet.openFrameStream(GameCanvas.mode == 0 ? 19 : level + 10);
			// The stream holds count, then count length words, then the solutions back to back.
			int count = stream.readInt();
			int skipWords = 0;
			int idx = 0;
			while (idx < solutionId) {
				skipWords = skipWords + stream.readInt();
				idx++;
			}
			int resultCount = stream.readInt();
			// Skips the length words of the solutions after this one plus the ints of all earlier
			// solutions, so the stream lands on this solution's moves. Example: count 5,
			// solutionId 1, earlier lengths summing to 7: (5 - 1 - 1 + 7) << 2 = 40 bytes.
			stream.skip((count - solutionId - 1 + skipWords) << 2);
			int[] result = new int[resultCount];
			idx = 0;
			while (idx < resultCount) {
				result[idx] = stream.readInt();
				idx++;
			}
			stream.close();
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

}
