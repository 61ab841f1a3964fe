package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChessBoard {
	public int state;
	private GameCanvas canvas;
	private static int frameTick;
	public static int bestScore;
	public static int bestScore2;
	private static int direction = 0;
	private static final int TIER_TRASH = 0;
	private static final int TIER_LOW = 1;
	private static final int TIER_MID = 2;
	private static final int TIER_HIGH = 3;
	private static final int TIER_ELITE = 4;
	private static final int TIER_BOSS = 5;
	private int leftCount;
	private int pendingCol;
	private int delayA;
	private int mode2;
	private boolean firstRun = true;
	public int countOne;
	public int bonus2;
	public int countFour;
	public boolean[] unlockedItems = new boolean[9];
	public boolean[] achieved = new boolean[11];
	private int blinkTimer = 0;
	private int offsetX = 0;
	public boolean dirty2 = false;
	private int idleTicks = 0;
	private boolean boardLocked = false;
	private boolean aiThinking = false;
	private int bonusUses = 0;
	private boolean bonusPending = false;
	private int animTimer = -1;
	private int bonusFrame;
	private int animFrame;
	private boolean animating = true;
	private static int bsc = 16644560;
	private int flashFrame;
	private boolean dirty = false;
	private int[] cellA;
	private int[] cellB;
	private int[] cellC;
	private int[] cellD;
	private int[] cellE;
	private int effectFrames = 4;
	private int chainCount = 0;
	private int[] colorMasks = { 983055, 1048593, 1048593, 327685 };
	private int chargeCount = 0;
	private int bombCount = 0;
	private boolean firstMove = true;
	private boolean exitToMenu;
	public int barInset = 15;
	public int counter = 0;
	public boolean active;
	public boolean[] unlocked = new boolean[12];
	public int level;
	public boolean pending = false;
	public int progress = 0;
	private int stepCount;
	private int animStep2 = 0;
	private boolean animating2 = false;
	private boolean flipped = false;
	private boolean canRetry = true;
	private boolean endFlag = false;
	private boolean dropReady = false;
	private boolean blinking = false;
	private boolean canCapture = true;
	private boolean bombActive = false;
	private boolean facing = false;
	private int cursorX = 0;
	private int cursorY = 0;
	private int animPiece = -1;
	private int captureTimer = 0;
	private int introTicks = 0;
	private int boardTop = 0;
	private int blinkPhase = 0;
	private int bonusX;
	private int bonusY;
	private int blinkCount = 0;
	private int fromX;
	private int fromY;
	private int endX;
	private int endY;
	private int duration;
	private int elapsed = 0;
	private int cursorCol;
	private int cursorRow;
	private int highlightPiece;
	private int currentCell;
	private byte heldIndex = -1;
	private int fromCell = 0;
	private int lastTo = 0;
	private int cellSpan;
	private int screenWidth;
	private int screenHeight;
	private int boardLeft;
	private int boardTopPx;
	private int bankA = 0;
	private int bankB = 0;
	private int cursor = 0;
	protected int side = 0;
	private byte[] boardCurrent = new byte[256];
	private byte[] boardPrevious = new byte[256];
	private byte[] boardSaved = new byte[256];
	private int cursorSavedX;
	private int cursorSavedY;
	private BoardData board2 = new BoardData();
	private static int searchTime = 500;
	public int mode = 2;
	private int aiLevel = 0;
	private int moveIndex;
	private int historyIndex;
	private static final int[] colorTable;
	private Image background;
	private byte[] board = new byte[256];

	private void drawSelection(Graphics graphics) {
		if (animPiece >= 0) {
			GameCanvas.cursorSheet
					.getFrameImage(0 + (animPiece >= 0 ? 0 : blinkPhase / 2));
			blinkCount++;
			if (blinkCount > 3) {
				advanceCursor();
				animPiece = -1;
				blinkCount = 0;
			}
		} else {
			byte i;
			int                cell = advanceCursor();
			if ((i = boardCurrent[cell]) > 0)
				drawPieceAt(cell, true, i < 16);
		}
		graphics.drawImage(GameCanvas.cursorSheet.image, bonusX, bonusY, 3);
		if (highlightPiece > 0) {
			ChessBoard self = this;
			// Repeats the outer check and also stops when animating is false, so the target
			// markers show only during animation.
			if (highlightPiece <= 0 || !self.animating)
				return;
			self.drawPieceAt(self.highlightPiece, true,
					self.boardCurrent[self.highlightPiece] < 16);
			// Scans every playable cell and marks each legal target of the highlighted piece.
			// Occupied targets get the rotating capture marker, and empty ones get the two-frame
			// move marker.
			for (int j = 0; j < 256; j++)
				if (BoardData.cellMask[j] == 1
						&& self.board2.isLegalTarget(BoardData.moveTarget(
								self.highlightPiece, j))) {
					if (self.board2.pieces[j] > 0) {
						GameCanvas.effectSheet.getFrameImage(14);
						Image g = GameCanvas.effectSheet.image;
						int x = self.cellToScreen(j) & 0xffff;
						int y = self.cellToScreen(j) >> 16;
						int transform;
						// animFrame / 2 % 4 gives a transform index in 0 to 3 that changes every
						// two frames.
						if (self.animFrame / 2 % 4 != 0) {
							if (self.animFrame / 2 % 4 == 1)
								transform = 5;
							else if (self.animFrame / 2 % 4 == 2)
								transform = 3;
							else if (self.animFrame / 2 % 4 == 3)
								transform = 6;
							else
								transform = 0;
						} else {
							transform = 0;
						}
						ImageUtil.drawTransformed(g, x, y, 3, transform);
					} else {
						GameCanvas.effectSheet.getFrameImage(13);
						ImageUtil
								.drawClipped(
										GameCanvas.effectSheet.image,
										self.cellToScreen(j) & 0xffff,
										self.cellToScreen(j) >> 16,
										((self.animFrame / 4 % 2) * GameCanvas.effectSheet.image
												.getWidth()) / 2,
										0,
										GameCanvas.effectSheet.image.getWidth() / 2,
										GameCanvas.effectSheet.image.getHeight(),
										3);
					}
				}
			self.animFrame++;
			if (self.animFrame >= 2147483646)
				self.animFrame = 0;
		}
	}

	private int advanceCursor() {
		// cursorCol and cursorRow count from 0, while BoardData cells start at 3.
		int cell = BoardData.cellIndex(cursorCol + 3,
				cursorRow + 3);
		if (facing)
			cell = BoardData.mirror(cell);
		if (boardCurrent[cell] > 0) {
			int frame2 = 0;
			// The cursor blinks only over a piece of the player's own colour, and only when no
			// piece animation is running.
			if ((facing
					&& boardCurrent[cell] >= 16 || !facing
					&& boardCurrent[cell] < 16)
					&& animPiece < 0)
				frame2 = 1;
			GameCanvas.cursorSheet.getFrameImage(0
					+ (frame2 == 0 ? 0 : blinkPhase / 2));
		} else {
			GameCanvas.cursorSheet.getFrameImage(0);
		}
		int pos = cellToScreen(cell);
		// Offset by -1 so the cursor frame sits one pixel up and left of the cell centre.
		bonusX = (pos & 0xffff) - 1;
		bonusY = (pos >> 16) - 1;
		blinkPhase++;
		// blinkPhase cycles 0 to 3, and blinkPhase / 2 alternates between frames 0 and 1 every two
		// calls.
		blinkPhase %= 4;
		return cell;
	}

	private static void drawNumber(Image pcImg_CntNum, int value, int columns, int x,
			int y, int align) {
		if (pcImg_CntNum != null) {
			// Zero is drawn separately because the digit loop below would draw nothing for it.
			if (value == 0) {
				GameCanvas.drawRegion(GameCanvas2.screen, pcImg_CntNum, x,
						y, 0, 0, pcImg_CntNum.getWidth() / columns,
						pcImg_CntNum.getHeight(), 20);
				return;
			}
			// Digits are drawn right to left from the last column. For example, 305 with a
			// 100-pixel image and 10 columns starts at x + 20 and steps back 10 pixels per digit.
			int j1 = x
					+ (("" + value).length() - 1)
					* pcImg_CntNum.getWidth() / columns;
			while (value > 0) {
				GameCanvas.drawRegion(GameCanvas2.screen, pcImg_CntNum, j1, y,
						(value % 10) * pcImg_CntNum.getWidth() / columns, 0,
						pcImg_CntNum.getWidth() / columns,
						pcImg_CntNum.getHeight(), 20);
				value /= 10;
				j1 -= pcImg_CntNum.getWidth() / columns;
			}
		} else {
			if (value == 0) {
				GameCanvas2.screen.drawString("0", x, y, 20);
				return;
			}
			// Without a digit image, text digits are spaced 18 pixels apart.
			int k1 = x + (("" + value).length() - 1) * 18;
			while (value > 0) {
				GameCanvas2.screen.drawString("" + value % 10, k1, y, 20);
				value /= 10;
				k1 -= 18;
			}
		}
	}

	private static void drawCount(Image pcImg_CntNum, int value, int columns, int x,
			int y) {
		GameCanvas2.screen.setColor(bsc);
		// The value is clamped to 0 to 999 because the layout has exactly three digit slots.
		if (value > 999)
			value = 999;
		if (value < 0)
			value = 0;
		GameCanvas2.screen.drawString("手", x, y, 20);
		int l1 = ("" + value).length();
		for (int j2 = 0; j2 < l1; j2++) {
			GameCanvas2.screen.drawString("" + value % 10, x - 3, y, 24);
			value /= 10;
			x -= 10;
		}

		x -= 10;
		// Pads with leading zeros until three digits are shown; for example, 7 becomes 007.
		for (int i2 = 0; i2 < 3 - l1; i2++) {
			GameCanvas2.screen.drawString("0", x, y, 20);
			x -= 10;
		}

	}

	private void drawPieces(Graphics graphics, int layer) {
		// The move line is drawn only in states 49 to 76 or state 11, excluding 72 and 74.
		if (cursorSavedX != -1 && cursorSavedY != -1
				&& (state >= 49 && state <= 76 || state == 11)
				&& state != 72 && state != 74) {
			// cursorSavedX and cursorSavedY each hold a packed grid position, row in the low 16
			// bits and column in the high 16 bits; -1 means no move line to draw.
			int fromPos = gridToScreen(cursorSavedX & 0xffff, cursorSavedX >> 16);
			int toPos = gridToScreen(cursorSavedY & 0xffff, cursorSavedY >> 16);
			graphics.setColor(0xff0000);
			int toY = toPos >> 16;
			int ayi = fromPos >> 16;
			int toX = toPos & 0xffff;
			int axi = fromPos & 0xffff;
			ChessBoard self = this;
			GameCanvas2.screen.setColor(0);
			// Three offset lines drawn one pixel apart make a line about three pixels thick.
			GameCanvas2.screen.drawLine(axi - 1, ayi - 1, toX - 1, toY - 1);
			GameCanvas2.screen.drawLine(axi, ayi, toX, toY);
			GameCanvas2.screen.drawLine(axi + 1, ayi + 1, toX + 1, toY + 1);
			self.flashFrame++;
			// Wraps before reaching Integer.MAX_VALUE so the modulo arithmetic never sees a
			// negative count.
			if (self.flashFrame >= 2147483646)
				self.flashFrame = 0;
			GameCanvas.effectSheet.getFrameImage(10 + self.flashFrame % 3);
			Image icon = GameCanvas.effectSheet.image;
			int transform;
			// flashFrame % 12 / 3 steps through 0 to 3 every three frames, giving transforms 0, 5,
			// 3, 6 in turn, so the icon rotates as it flashes.
			if (self.flashFrame % 12 / 3 != 0) {
				if (self.flashFrame % 12 / 3 == 1)
					transform = 5;
				else if (self.flashFrame % 12 / 3 == 2)
					transform = 3;
				else if (self.flashFrame % 12 / 3 == 3)
					transform = 6;
				else
					transform = 0;
			} else {
				transform = 0;
			}
			ImageUtil.drawTransformed(icon, axi, ayi, 3, transform);
		}
		for (int cell = 0; cell < 256; cell++) {
			byte i;
			if (BoardData.isPlayable(cell)
					&& (i = (layer == 0) ? boardCurrent[cell] : board[cell]) > 0
					&& (canRetry || cell != fromCell)) {
				int                layerIndex  = layer;
				boolean            isLight     = i < 16;
				int                zeroOffset  = 0;
				int                cellNo      = cell;
				ChessBoard         self        = this;
				int                screenPos   = cellToScreen(cellNo);
				int                rowY        = (screenPos >> 16) + self.boardTop;
				int                layerCopy   = layerIndex;
				int                y           = rowY;
				int                x           = screenPos & 0xffff;
				boolean            lightCopy   = isLight;
				int                zeroOffset2 = 0;
				int                cellCopy    = cellNo;
				ChessBoard         self2       = self;
				self.background = GameCanvas.pieceSheet.getFrameImage(8
						+ self2.mode);
				// The piece sheet frame is a grid of 7 columns and 2 rows; the top row holds light
				// pieces and the bottom row dark ones.
				int frameW = self2.background.getWidth() / 7;
				int frameH = self2.background.getHeight() / 2;
				int spriteRow;
				// Piece codes below 16 are one colour, 16 and up the other; code % 8 picks the
				// sprite column. The blink logic below applies only to code % 8 == 0 in states 2
				// or 11.
				if ((spriteRow = ((layerCopy == 0) ? self2.boardCurrent[cellCopy]
						: self2.board[cellCopy]) % 8) == 0
						&& (self2.state == 2 || self2.state == 11))
					if (self2.heldIndex == 0 || self2.heldIndex == 2) {
						if (lightCopy == self2.facing) {
							// After blinkTimer passes 15 the scaled frame replaces the normal one,
							// so the piece appears to pulse.
							if (self2.blinkTimer > 15) {
								self2.background = GameCanvas.pieceSheet
										.getFrameScaled(8 + self2.mode,
												(byte) 100, 100);
							}
							if ((self2.mode == 1 || self2.mode == 2)
									&& self2.blinkTimer > 15 && !self2.facing) {
								GameCanvas.pieceSheet.getFrameImage(17);
								GameCanvas2.screen.drawImage(
										GameCanvas.pieceSheet.image, x
												+ self2.offsetX, y
												+ self2.boardTop, 3);
								// continue skips the plain draw at the end of the loop, so each
								// piece is drawn once.
								continue;
							}
							GameCanvas.drawRegion(GameCanvas2.screen,
									self2.background, x + self2.offsetX, y
											+ self2.boardTop,
									spriteRow * frameW, !lightCopy ? frameH
											: 0, frameW, frameH, 3);
							continue;
						}
					} else if ((self2.heldIndex == 1 || self2.heldIndex == 3)
							&& lightCopy != self2.facing) {
						if (self2.blinkTimer > 15) {
							self2.background = GameCanvas.pieceSheet
									.getFrameScaled(8 + self2.mode, (byte) 100,
											100);
						}
						if ((self2.mode == 1 || self2.mode == 2)
								&& self2.blinkTimer > 15 && self2.facing) {
							GameCanvas.pieceSheet.getFrameImage(17);
							GameCanvas2.screen.drawImage(
									GameCanvas.pieceSheet.image, x
											+ self2.offsetX, y
											+ self2.boardTop, 3);
							continue;
						}
						GameCanvas.drawRegion(GameCanvas2.screen,
								self2.background, x + self2.offsetX, y
										+ self2.boardTop, spriteRow
										* frameW, !lightCopy ? frameH : 0,
										frameW, frameH, 3);
						continue;
					}
				self2.background = GameCanvas.pieceSheet
						.getFrameImage(8 + self2.mode);
				GameCanvas.drawRegion(GameCanvas2.screen, self2.background, x, y
						+ self2.boardTop, spriteRow * frameW,
						!lightCopy ? frameH : 0, frameW, frameH, 3);
			}
		}

		if (state == 50)
			drawSelection(graphics);
	}

	private void drawPieceAt(int cell, boolean selected, boolean light) {
		// Assumes 30x30 sprite cells; frame is the column and light picks the top row.
		int frame = boardCurrent[cell] % 8;
		int pos = cellToScreen(cell);
		GameCanvas.drawRegion(GameCanvas2.screen, GameCanvas.pieceSheet
				.getFrameImage(8 + mode), pos & 0xffff, pos >> 16,
				frame * 30, !light ? 30 : 0, 30, 30, 3);
	}

	private void drawPieceAtXY(int cell, boolean selected, boolean light,
			int x, int y) {
		int frame = boardCurrent[cell] % 8;
		GameCanvas.drawRegion(GameCanvas2.screen, GameCanvas.pieceSheet.getFrameImage(8 + mode), x,
				y, frame * 30, !light ? 30 : 0, 30, 30, 3);
	}

	// packs the grid row in the low 16 bits and the column in the high 16 bits
	private int cellToOffset(int cell) {
		int index = facing ? BoardData.mirror(cell) : cell;
		// When flipped is set the mirroring rule inverts, so a flipped board with facing false
		// still mirrors the cell.
		if (flipped)
			index = !facing ? BoardData.mirror(cell) : cell;
		int ax = BoardData.cellX(index) - 3;
		int ay = BoardData.cellY(index) - 3;
		return ay + (ax << 16);
	}

	// packs the screen x in the low 16 bits and the screen y in the high 16 bits
	private int cellToScreen(int cell) {
		int index = facing ? BoardData.mirror(cell) : cell;
		if (flipped)
			index = !facing ? BoardData.mirror(cell) : cell;
		int ax = BoardData.cellX(index) - 3;
		int ay = BoardData.cellY(index) - 3;
		// Returns screen x in the low 16 bits and y in the high 16 bits; callers split with &
		// 0xffff and >> 16. BoardData coordinates start at 3, so cell (3,3) maps to the top-left
		// square.
		return boardLeft + ax * cellSpan + 2 + 9 + 4
				+ ((boardTopPx + 2 + ay * cellSpan + 2 + 10 + 16) << 16);
	}

	private int gridToScreen(int row, int col) {
		// Unlike cellToScreen, rows past 4 get two extra pixels, which offsets the lower half of
		// the board from the upper half.
		return boardLeft + col * cellSpan + 2 + 9 + 4
				+ ((boardTopPx + 2 + row * cellSpan + (row > 4 ? 2 : 0) + 10 + 16) << 16);
	}

	public final void initEffects(int x, int y) {
		chainCount = 0;
		effectFrames = 6;
		// Each array holds 20 particle columns times effectFrames rows, with index i1 + j1 * 20.
		cellA = new int[20 * effectFrames];
		cellB = new int[20 * effectFrames];
		cellC = new int[20 * effectFrames];
		cellD = new int[20 * effectFrames];
		cellE = new int[20 * effectFrames];
		chargeCount = 0;
		for (int i1 = 0; i1 < 20; i1++)
			for (int j1 = 0; j1 < effectFrames; j1++) {
				cellC[i1 + j1 * 20] = GameCanvas2.randomInt(0, effectFrames - 1);
				// Particle x values are spread evenly from 10 to 219 across 20 columns.
				cellA[i1 + j1 * 20] = 10 + (i1 * 220) / 20;
				cellE[i1 + j1 * 20] = 10 + (i1 * 220) / 20;
				// Even indexes move down and odd indexes move up, starting from y 160.
				cellD[i1 + j1 * 20] = (i1 + j1 * 20) % 2 != 0 ? -1 : 1;
				cellB[i1 + j1 * 20] = 160;
			}

	}

	private void drawEffects(Graphics graphics) {
		// Once the first particle passes y 420 the effect is treated as finished and nothing is
		// drawn.
		if (cellB[0] > 420)
			return;
		// Frame 27 + chainCount must exist in the 31-frame effect sheet, and colorMasks must have
		// a slot for chainCount, so chainCount is limited to 0 to 3.
		GameCanvas.effectSheet.getFrameImage(27 + chainCount);
		for (int i = 0; i < cellA.length; i++) {
			// Particles still at the start height of 160 have not launched yet, so they are
			// skipped.
			if (cellB[i] != 160)
				GameCanvas.drawRegion(graphics, GameCanvas.effectSheet.image,
						cellA[i], cellB[i],
						(colorMasks[chainCount] & 0xffff) * cellC[i], 0,
						colorMasks[chainCount] & 0xffff,
						colorMasks[chainCount] >> 16, 3);
			cellC[i]++;
			cellC[i] %= effectFrames;
			cellA[i] = cellE[i]
					+ (GameCanvas2.randomInt(0, 1) == 0 ? -10
							: 10);
			// Rows launch one per call: row r starts moving once chargeCount reaches r.
			if (chargeCount >= i / (cellA.length / effectFrames))
				cellB[i] += cellD[i] * GameCanvas2.randomInt(10, 15);
		}

		chargeCount++;
	}

	private void clearBoard2() {
		for (int i = 0; i < 256; i++)
			boardCurrent[i] = 0;

	}

	protected final void startGame(boolean restart) {
		ChessBoard self = this;
		bonusUses = 0;
		self.bonusPending = false;
		self.boardLocked = false;
		self.aiThinking = false;
		self.idleTicks = 0;
		canvas.stateTimer = 120;
		SoundManager.playMusicTrack(2);
		// Sprite sheets are loaded lazily and reused across games, so later restarts skip the
		// load.
		if (GameCanvas.pieceSheet == null)
			GameCanvas.pieceSheet = SpriteSheet.load("rsr",
					18);
		if (GameCanvas.effectSheet == null)
			GameCanvas.effectSheet = SpriteSheet.load("ee",
					31);
		if (GameCanvas.cursorSheet == null)
			GameCanvas.cursorSheet = SpriteSheet.load("sml",
					5);
		ChessBoard self2 = this;
		stepCount = 0;
		self2.flipped = false;
		self2.firstRun = true;
		self2.animStep2 = 0;
		self2.cursorX = 0;
		self2.cursorY = 0;
		self2.animating2 = false;
		self2.animPiece = -1;
		self2.captureTimer = 0;
		self2.introTicks = 0;
		self2.cursor = 0;
		self2.boardTop = 0;
		self2.bonusX = 0;
		self2.bonusY = 0;
		self2.blinkCount = 0;
		self2.fromX = endX = 0;
		self2.fromY = endY = 0;
		self2.duration = self2.elapsed = 0;
		self2.canRetry = true;
		self2.heldIndex = -1;
		self2.fromCell = lastTo = 0;
		self2.endFlag = false;
		self2.dropReady = false;
		self2.blinking = false;
		self2.bombActive = false;
		self2.bankB = 0;
		self2.cursorSavedX = self2.cursorSavedY = -1;
		self2.pendingCol = self2.leftCount = self2.delayA = 0;
		if (GameCanvas.gameMode == 0 && side < 2) {
		    if(side==0)
		    {
		    	cursorCol = 4;
		    	cursorRow = 3;
		    }
		    else if(side == 1)
		    {
		    	cursorCol = 3;
		    	cursorRow = 4;
		    }
		} else
			cursorCol = cursorRow = 7;
		highlightPiece = currentCell = 0;
		canCapture = true;
		bonusFrame = -1;
		animTimer = -1;
		dirty = false;
		firstMove = GameCanvas.gameMode == 0 && side == 0;
		int i1 = gridToScreen(cursorCol, cursorRow);
		bonusX = i1 & 0xffff;
		bonusY = i1 >> 16;
		moveIndex = historyIndex = 0;
		screenWidth = 240;
		screenHeight = 320;
		int j1 = GameCanvas.pieceSheet.getFrameImage(0 + mode).getWidth();
		int k1 = GameCanvas.pieceSheet.getFrameImage(0 + mode).getHeight();
		boardLeft = (screenWidth - j1) / 2 + 1;
		boardTopPx = (screenHeight - k1) + 10;
		// cellSpan is snapped down to one of 36, 26, 19 or 13. On a 240x320 screen, min(26, 32) is
		// 26.
		cellSpan = Math.min(screenWidth / 9, screenHeight / 10);
		if (cellSpan >= 36)
			cellSpan = 36;
		else if (cellSpan >= 26)
			cellSpan = 26;
		else if (cellSpan >= 19)
			cellSpan = 19;
		else
			cellSpan = 13;
		frameTick = 0;
		switch (GameCanvas.gameMode) {
		case 0:
			loadFen();
			if (side == 1 && !unlocked[9])
				mode = 0;
			break;

		case 1:
			setupGame();
			exitToMenu = false;
			break;
		case 2:
			loadFen();
			break;
		case 3:
		{
			ChessBoard self3 = this;
			ChessBoard self4;
			label0: {
				self4 = this;
				// Always true inside case 3. The labeled block lets each variant break out once
				// bankA and bombCount are set.
				if (GameCanvas.gameMode == 3) {
					self4.aiLevel = self4.canvas.selectedLevel;
					searchTime = colorTable[self4.aiLevel];
					BoardCursor.setLevel(self4.aiLevel);
					switch (self4.canvas.selectedVariant) {
					case 0:
						self4.bankA = 4;
						self4.bombCount = 0;
						break label0;

					case 1:
						self4.bankA = 0;
						self4.bombCount = 0;
						break label0;

					case 2:
						self4.bankA = 3;
						self4.bombCount = 9;
						break label0;

					default:
						break label0;
					}
				}
			}
			self4.facing = self4.canvas.selectedSide == 1;
			self3.clearBoard2();
			// bankA below 4 selects a preset position. Otherwise a position string is built from
			// the three option choices, and each removed piece adds to bombCount.
			if (self3.bankA < 4) {
				self3.board2.load(BoardData.presets[self3.bankA]);
			} else {
				ChessBoard self5 = self3;
				String    s      = "";
				String    s1     = "";
				switch (self5.canvas.selectedOptions[0]) {
				default:
					break;
				case 0:
					s = "R";
					s1 = "R";
					break;
				case 1:
					s = "R";
					s1 = "1";
					self5.bombCount++;
					break;
				case 2:
					s = "1";
					s1 = "1";
					self5.bombCount += 2;
					break;
				}
				switch (self5.canvas.selectedOptions[1]) {
				default:
					break;
				case 0:
					s = (new StringBuffer()).append(s).append("N").toString();
					s1 = (new StringBuffer()).append("N").append(s1)
							.toString();
					break;
				case 1:
					s = (new StringBuffer()).append(s).append("1").toString();
					s1 = (new StringBuffer()).append("N").append(s1)
							.toString();
					self5.bombCount++;
					break;
				case 2:
					s = (new StringBuffer()).append(s).append("1").toString();
					s1 = (new StringBuffer()).append("1").append(s1)
							.toString();
					self5.bombCount += 2;
					break;
				}
				String s2 = "";
				switch (self5.canvas.selectedOptions[2]) {
				default:
					break;
				case 0:
					s2 = "1C5C1";
					break;
				case 1:
					s2 = "1C7";
					self5.bombCount++;
					break;
				case 2:
					s2 = "9";
					self5.bombCount += 2;
					break;
				}
				StringBuffer s4;
				(s4 = new StringBuffer()).append("rnbakabnr/9/1c5c1/p1p1p1p1p1/9/9/P1P1P1P1P/");
				s4.append(s2);
				s4.append("/9/");
				// Two adjacent empty squares, written "11", are merged into "2" so the generated
				// rank stays a valid FEN digit run.
				if (s.equals("11"))
					s = "2";
				s4.append(s);
				s4.append("BAKAB");
				if (s1.equals("11"))
					s1 = "2";
				s4.append(s1);
				s4.append(" w - - 0 1");
				String fenString = s4.toString();
				self3.board2.load(fenString);
			}
			// Both snapshots start equal to the freshly loaded position.
			for (int i = 0; i < 256; i++) {
				self3.boardSaved[i] = self3.board2.pieces[i];
				self3.boardPrevious[i] = self3.board2.pieces[i];
			}

			moveIndex = historyIndex = 0;
			// The sign of bombCount records which side the player took.
			if (self3.facing)
				bombCount = -bombCount;
			exitToMenu = false;
			break;
		}

		default:
			break;
		}
		heldIndex = -1;
		// exitToMenu is set to false only in cases 1 and 3, so other modes depend on its earlier
		// value.
		if (exitToMenu) {
			requestState(76);
			return;
		} else {
			requestState(7);
			return;
		}
	}

	/**
	 * Maps level numbers 0 to 25 to tiers. The mapping is not monotonic, and any other level falls
	 * back to TIER_TRASH.
	 */
	private static int levelToTier(int level) {
		int tier = TIER_TRASH;
		switch (level) {
		default:
			break;

		case 0:
		case 1:
		case 2:
			tier = TIER_TRASH;
			break;

		case 3:
		case 4:
			tier = TIER_LOW;
			break;

		case 5:
			tier = TIER_MID;
			break;

		case 6:
			tier = TIER_LOW;
			break;

		case 7:
			tier = TIER_MID;
			break;

		case 8:
			tier = TIER_HIGH;
			break;

		case 9:
			tier = TIER_MID;
			break;

		case 10:
			tier = TIER_TRASH;
			break;

		case 11:
			tier = TIER_LOW;
			break;

		case 12:
		case 13:
		case 14:
			tier = TIER_MID;
			break;

		case 15:
			tier = TIER_MID;
			break;

		case 16:
			tier = TIER_HIGH;
			break;

		case 17:
			tier = TIER_MID;
			break;

		case 18:
			tier = TIER_ELITE;
			break;

		case 19:
		case 20:
		case 21:
			tier = TIER_HIGH;
			break;

		case 22:
			tier = TIER_BOSS;
			break;

		case 23:
			tier = TIER_ELITE;
			break;

		case 24:
		case 25:
			tier = TIER_BOSS;
			break;
		}
		return tier;
	}
}
