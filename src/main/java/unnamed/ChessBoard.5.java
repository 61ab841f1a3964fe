package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChessBoard {
    public int state;
    private int markFrom = -1;
    private int markTo = -1;
    private GameCanvas canvas;
    public static int bestScore;
    public static int bestMoves;
    public static int currentStage = 0;
    private static int FRAME_LIMIT = 1240;
    private static int lastTick;
    private static int direction = 0;
    private int delayA;
    private int delayB;
    public int countOne, countTwo, bonus2, countFour;
    public boolean[] unlockedItems = new boolean[9];
    public boolean[] achieved = new boolean[11];
    private String fen = "";
    private int animStep;
    public boolean dirty2 = false;
    private boolean waiting = false;
    private int pendingState = -1;
    private int animTimer = -1;
    private int bonusFrame;
    public boolean pendingRefresh = false;
    private int introFrame = 0;
    private int lastPress = 0;
    public int isBusy = 0;
    private int stepCount;
    private int stepTier;
    public int progress;
    private int currentPage = 0;
    private int defaultIndex = 0;
    private int stageTime = 0;
    public int animState = 0;
    private int progressMark;
    public boolean checkmate;
    public boolean[] unlocked = new boolean[12];
    public int bestLevel;
    public boolean gameOver2 = false;
    public int difficulty = 0;
    private int idleTicks2;
    private boolean animating2 = false;
    private boolean dropReady = false;
    private boolean blinking = false;
    private boolean canCapture = true;
    private boolean bombActive = false;
    private boolean animating3 = false;
    private boolean facing = false;
    private int cursorCol, cursorRow;
    private int highlightPiece;
    private int currentCell;
    private byte heldIndex = -1;
    private int comboCount = 0;
    private int comboMax = 0;
    private int recoilX = 0;
    private int recoilY = 0;
    private int lastMoveIdx = -1;
    private int menuCounter = 0;
    protected int bobOffset = 0;
    private byte[] boardCurrent = new byte[256];
    private int[] counts = new int[11];
    private byte[] boardPrevious = new byte[256];
    private byte[] boardSaved = new byte[256];
    private int lastRow;
    private int lastCol;
    private BoardData board2 = new BoardData();
    private BoardCursor cursor2 = new BoardCursor(board2, 12);
    private static int searchTime = 500;
    private byte[] cells = new byte[1024];
    public int mode2 = 2;
    private int aiLevel = 0;
    private boolean[] playerUsed = new boolean[4];
    private int moveIndex, historyIndex;
    private boolean[] aiUsed = new boolean[4];
    private static final int[] colorTable;
    int[] cellOffsets;
    private byte[] boardBackup = new byte[256];

    private void setupGame() {
        if (!GameCanvas.license.isUnlocked(0))
            idleTicks2++;
        if (!GameCanvas.license.isUnlocked(0))
            bestLevel = 10;
        aiLevel = levelToTier(currentStage);
        searchTime = colorTable[aiLevel];
        BoardCursor.setLevel(aiLevel);
        facing = playerUsed[0];
        // Restore path: only positive bytes in cells are treated as pieces. History is reset after
        // the pieces are added, and the side is aligned with facing last.
        if (aiUsed[0]) {
            // 从存档恢复棋盘
            clearBoard2();
            board2.clearBoard();
            for (int i = 0; i < 256; i++) {
                byte v = cells[i];
                if (v > 0) board2.addPiece(i, v);
            }
            board2.resetHistory();
            moveIndex = GameCanvas2.loadInt(17972, 0);
            historyIndex = GameCanvas2.loadInt(17716, 0);
            syncBoard();
        } else {
            // 默认初始棋盘
            syncBoard();
            clearBoard2();
            board2.loadPosition(BoardData.positions[0]);
        }
        // Both snapshots start equal, so an undo before any move just rebuilds the starting
        // position.
        for (int i = 0; i < 256; i++) {
            boardSaved[i] = board2.squares[i];
            boardPrevious[i] = board2.squares[i];
        }
    }

    private void loadFen() {
        BoardCursor.setLevel(5);
        clearBoard2();
        String fenStr = readFenString();
        System.out.println("fen ================== " + fenStr);
        board2.loadFen(fenStr);
        facing = false;
        syncBoard();
        for (int i = 0; i < 256; i++) {
            boardSaved[i] = board2.squares[i];
            boardPrevious[i] = board2.squares[i];
        }
        // Puzzle positions always use search setting 3, whatever the current stage.
        searchTime = colorTable[3];
        moveIndex = 0;
        historyIndex = 0;
        System.arraycopy(board2.squares, 0, boardBackup, 0, 256);
        // Undo snapshots and the backup are taken after the side is set, so they match the loaded
        // position.
        fen = "";
    }

    private String readFenString() {
        try {
            SpriteSheet res = SpriteSheet.load("cj", 0);
            ScrollText frame;
            switch (currentPage) {
                case 0:
                    // A missing resource or a bad stream yields an empty string through the catch
                    // below.
                    frame = new ScrollText(res.openFrameStream(0 + progress / 80));
                    return frame.getLine(progress % 80);
                case 3:
                    frame = new ScrollText(res.openFrameStream(9));
                    return frame.getLine(bobOffset);
                default:
                    return "";
            }
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * 走子后备份棋盘快照
     */
    private void saveUndoState() {
        // Keeps one level of undo. The old current snapshot moves down to previous, and the live
        // board becomes current.
        System.arraycopy(boardSaved, 0, boardPrevious, 0, 256);
        System.arraycopy(board2.squares, 0, boardSaved, 0, 256);
        if (bombActive) blinking = true;
    }

    private void bombPiece() {
        // The cursor is offset by 3 in each axis to reach board coordinates. When facing is set,
        // the square is mirrored to match the flipped view.
        int target = BoardData.coord(cursorCol + 3, cursorRow + 3);
        if (facing) target = BoardData.flipSquare(target);
        if (!canCapture || boardCurrent[target] == 0) return;
        // Pieces with byte value 8 or 16 cannot be bombed. A message is shown and nothing changes.
        if (boardCurrent[target] == (byte) 8 || boardCurrent[target] == (byte) 16) {
            canvas.showMessage("不能炸掉该棋子", 24);
            return;
        }
        bonusFrame = 0;
        highlightPiece = 0;
        boardCurrent[target] = 0;
        board2.squares[target] = 0;
        // Only one bomb is allowed until undoMove sets canCapture back to true.
        canCapture = false;
        blinking = true;
        animating2 = true;
        // Snapshots are shifted just as after a move, so the bomb can be undone like one.
        System.arraycopy(boardSaved, 0, boardPrevious, 0, 256);
        System.arraycopy(board2.squares, 0, boardSaved, 0, 256);
        requestState(50);
    }

    /**
     * 处理点击棋盘：选中己方棋子，或对已选中的棋子走子
     */
    private void handleTap() {
        int target = BoardData.coord(cursorCol + 3, cursorRow + 3);
        if (facing) target = BoardData.flipSquare(target);
        byte piece = boardCurrent[target];
        dropReady = false;
        // In state 9, tapping an own piece that is already highlighted bombs it instead of
        // selecting it.
        if (this.state == 9) {
            if ((piece & BoardData.sideTag(board2.side)) != 0) {
                if (highlightPiece == target) {
                    bombPiece();
                    SoundManager.queueSound(5);
                    return;
                }
                currentCell = 0;
                highlightPiece = target;
                SoundManager.queueSound(6);
                return;
            }
        } else {
            // 点击了己方棋子 → 切换选中
            if ((piece & BoardData.sideTag(board2.side)) != 0) {
                currentCell = 0;
                highlightPiece = target;
                SoundManager.queueSound(6);
                return;
            }
            if (highlightPiece > 0) {
                int code = BoardData.encodeMove(highlightPiece, target);
                boolean moved = false;
                check: {
                    if (!board2.isLegalMove(code)) {
                        canvas.showPrompt(24, 1);
                        SoundManager.queueSound(6);
                        break check;
                    }
                    // On this step, without the license, the move is held back and an unlock is
                    // requested instead.
                    if (!GameCanvas.license.isUnlocked(0) && bobOffset == 2 && !unlocked[3]) {
                        GameCanvas.license.requestUnlock(0);
                        break check;
                    }
                    // 走法须与预设解法一致
                    if (GameCanvas.gameMode == 0 && bobOffset < 2 && !GameCanvas.license.isUnlocked(0)
                            && achieved[bobOffset + 9] && historyIndex < cellOffsets.length / 2) {
                        if (historyIndex < cellOffsets.length / 2 - 1) {
                            if (code != cellOffsets[historyIndex << 1]) {
                                canvas.showMessage(GameConstants2.wrongMoveText, 24);
                                break check;
                            }
                        } else if (BoardData.moveDest(code) != BoardData.moveDest(cellOffsets[historyIndex << 1])) {
                            canvas.showMessage(GameConstants2.wrongMoveText, 24);
                            break check;
                        }
                    }
                    if (!board2.makeMove(code)) {
                        canvas.showPrompt(24, 0);
                        SoundManager.queueSound(6);
                        break check;
                    }
                    // After a capture, history is reset so repetition counting starts over from
                    // the new material.
                    if (board2.captured()) {
                        animating2 = true;
                        board2.resetHistory();
                    }
                    highlightPiece = 0;
                    currentCell = code;
                    bombActive = true;
                    moved = true;
                }
                if (moved) {
                    dropReady = true;
                    requestState(51);
                }
            }
        }
    }

    /**
     * 检查棋局是否结束，结束时设置 heldIndex 并返回 true；
     * 未结束且 dir >= 0 时按当前模式备份棋盘快照。
     */
    private boolean checkGameState(int dir) {
        if (board2.isMate()) {
            // On mate, heldIndex is 0 when dir is negative and 1 otherwise. The caller tells the
            // side from this value.
            heldIndex = (byte) (dir < 0 ? 0 : 1);
            return true;
        }
        {
            int n = board2.repetitionStatus(3);
            if (n > 0) {
                int score = dir < 0 ? board2.repetitionValue(n) : -board2.repetitionValue(n);
                // A repetition ends the game with heldIndex 3 when the adjusted score is above
                // 9800, 2 when it is below -9800, and 4 otherwise. The sign is flipped when dir >=
                // 0, so both callers compare the score from the same side.
                heldIndex = (byte) (score > 9800 ? 3 : (score < -9800 ? 2 : 4));
                return true;
            }
        }
        // Once the board's move counter passes 100, the game ends with heldIndex 5.
        if (board2.moveNum > 100) {
            heldIndex = (byte) 5;
            return true;
        }
        // Snapshots are taken only while the game goes on and dir is non-negative. A finished game
        // returns before this, so its last position never becomes the undo point.
        if (dir >= 0) {
            switch (GameCanvas.gameMode) {
                case 0:
                    saveUndoState();
                    break;
                case 1:
                    // Mode 1 also copies the board into cells and sets aiUsed[0]. setupGame then
                    // rebuilds from cells instead of loading the default position.
                    System.arraycopy(board2.squares, 0, cells, 0, 256);
                    System.arraycopy(boardSaved, 0, boardPrevious, 0, 256);
                    System.arraycopy(board2.squares, 0, boardSaved, 0, 256);
                    aiUsed[0] = true;
                    if (bombActive) blinking = true;
                    break;
                case 2:
                    saveUndoState();
                    break;
                case 3:
                    System.arraycopy(boardSaved, 0, boardPrevious, 0, 256);
                    System.arraycopy(board2.squares, 0, boardSaved, 0, 256);
                    if (bombActive) blinking = true;
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    public final void aiMove(boolean flag) {
        if (flag) {
            // Deeper search uses a limit of 64 only for this call. The old limit is restored right
            // after.
            int sv = BoardCursor.getLimit();
            BoardCursor.setLimit(64);
            currentCell = cursor2.search(searchTime);
            BoardCursor.setLimit(sv);
            return;
        }
        currentCell = this.cursor2.search(searchTime);
    }

    /**
     * 使棋盘走子方与 facing 一致
     */
    private void syncBoard() {
        // Changes side only when it differs from facing, so calling this twice does no harm.
        if (!facing && board2.side != 0) board2.changeSide();
        if (facing && board2.side == 0) board2.changeSide();
    }

    /**
     * 悔棋：恢复上一步的棋盘快照
     */
    private void undoMove() {
        // Undo gives back the single bomb use that bombPiece consumed.
        canCapture = true;
        // Rebuilds the board from the previous snapshot. Afterwards previous equals saved, so a
        // second undo in a row gives the same position and does not step further back.
        System.arraycopy(boardPrevious, 0, boardSaved, 0, 256);
        board2.clearBoard();
        for (int i = 0; i < 256; i++) {
            byte v = boardSaved[i];
            if (v > 0) board2.addPiece(i, v);
        }
        syncBoard();
        board2.resetHistory();
        System.arraycopy(boardSaved, 0, boardPrevious, 0, 256);
        copyBoardState();
        blinking = false;
        bombActive = false;
        // Both move counters step back together so the preset solution check in handleTap stays
        // aligned.
        moveIndex--;
        historyIndex--;
        lastRow = -1;
        lastCol = -1;
        if (animTimer == 100)
            animTimer = -1;
    }

    public final void startBattle() {
        GameCanvas.gameMode = 1;
        // Stages 0-8, 9-17 and 18 and up each take their own time value.
        stageTime = currentStage < 9 ? FRAME_LIMIT : currentStage < 18 ? lastTick : direction;
        // Every counter starts at 99 for a new battle.
        for (int i = 0; i < counts.length; i++) {
            counts[i] = 99;
        }
        lastMoveIdx = -1;
        animating3 = false;
        comboCount = 0;
        comboMax = 0;
        recoilX = 0;
        recoilY = 0;
        menuCounter = 0;
        if (FRAME_LIMIT == 0) {
            delayA = 90;
            showTutorial(9, GameConstants2.tipTexts[4]);
        }
    }

    public final void prepareLevelSelect(boolean forceRefresh) {
        GameCanvas.gameMode = 2;
        if (forceRefresh && (checkmate || pendingRefresh)) {
            // progress lies in 0..719. readFenString uses progress/80 as the frame stream and
            // progress%80 as the line; for example, 165 gives stream 2, line 5.
            progress = GameCanvas2.random(0, 719);
            checkmate = false;
            GameCanvas2.saveInt(progress, 30036, 0);
            GameCanvas2.saveInt(progressMark, 29972, 0);
            GameCanvas2.flush();
            pendingRefresh = false;
        }
        System.out.println("gmain.iSelCJ =============== " + progress);
        // stepCount is the solution length minus one. For example, a length of 8 gives 7, which
        // lands in tier 1.
        stepCount = getSolution(progress % 80).length - 1;
        // Tiers: 5 steps or fewer is 0, up to 10 is 1, up to 20 is 2, and above that is 3.
        if (stepCount <= 5) {
            stepTier = 0;
            return;
        }
        if (stepCount <= 10) {
            stepTier = 1;
            return;
        }
        if (stepCount <= 20) {
            stepTier = 2;
            return;
        }
        stepTier = 3;
    }

    public final void onIdle() {
    }

    public final void drawGame(Graphics g) {
        g.setColor(0x667788);
        g.fillRect(0, 0, 240, 320);
        if (comboCount != 0 || comboMax != 0) {
            if (comboCount != 0) {
                animating3 = true;
                // Eases toward zero by 5 per frame, then snaps. For example, 12 goes to 7, then 2,
                // then 0.
                if (Math.abs(0 - comboCount) > 5) comboCount += comboCount < 0 ? 5 : -5;
                else comboCount += 0 - comboCount;
            }
            if (comboMax != 0) {
                animating3 = true;
                if (Math.abs(0 - comboMax) > 5)
                    comboMax += comboMax < 0 ? 5 : -5;
                else comboMax += 0 - comboMax;
            }
        } else if (animating3) {
            animating3 = false;
            counts[lastMoveIdx] = 1;
        }
        ((MenuPanel) null).update();
        ((MenuPanel) null).onKey(GameCanvas2.keyState);
        if (((MenuPanel) null).isActive()) {
            ((byte[]) null)[0] = 1;
            ((byte[]) null)[0] = 1;
            GameCanvas2.flush();
            GameCanvas.changeScreen(12, false);
        }
    }

    public final void drawIntro(Graphics g) {
        GameCanvas2.fillScreen(16777215);
        if (introFrame < 16) {
            if (introFrame >= 2) {
                GameCanvas.introSprites.getFrameImage(21);
                g.drawImage(GameCanvas.introSprites.image, 110, 166, 3);
            }
            if (introFrame >= 4) {
                GameCanvas.introSprites.getFrameImage(22);
                g.drawImage(GameCanvas.introSprites.image, 100, 135, 3);
            }
            if (introFrame >= 6) {
                GameCanvas.introSprites.getFrameImage(23);
                g.drawImage(GameCanvas.introSprites.image, 150, 192, 3);
            }
            if (introFrame >= 8) {
                GameCanvas.introSprites.getFrameImage(21);
                g.drawImage(GameCanvas.introSprites.image, 80, 180, 3);
            }
            if (introFrame >= 10) {
                // Fade alpha rises by 10 for every frame past 10. For example, frame 14 gives 40 +
                // 20*4/2 = 80.
                ImageUtil.fillAlpha(0, 0, 240, 320, 0, 40 + 20 * (introFrame - 10) / 2);
            }
        } else if (introFrame < 76) {
            // The screen flashes white during frames 32-33 and 36-37, and is black otherwise.
            GameCanvas2.fillScreen(introFrame >= 32 && introFrame < 34 || introFrame >= 36 && introFrame < 38 ? 0xffffff : 0);
            if (introFrame >= 18 && introFrame < 20) {
                GameCanvas.logoSprites.getFrameImage(9);
                g.drawImage(GameCanvas.logoSprites.image, 120, 0, 3);
            } else if (introFrame >= 20 && introFrame < 22) {
                GameCanvas.logoSprites.getFrameImage(9);
                g.drawImage(GameCanvas.logoSprites.image, 120, 128, 0x21);
            } else if (introFrame >= 22 && introFrame < 24) {
                GameCanvas.logoSprites.getFrameImage(9);
                g.drawImage(GameCanvas.logoSprites.image, 120, 100, 0x21);
            } else if (introFrame >= 24 && introFrame < 26) {
                GameCanvas.logoSprites.getFrameImage(9);
                g.drawImage(GameCanvas.logoSprites.image, 120, 95, 0x21);
            } else if (introFrame >= 26) {
                GameCanvas.logoSprites.getFrameImage(9);
                g.drawImage(GameCanvas.logoSprites.image, 120, 100, 0x21);
                int s1y = 160;
                if (introFrame >= 32 && introFrame < 34) {
                    GameCanvas.logoSprites.getFrameImage(10);
                    g.drawImage(GameCanvas.logoSprites.image, 120, 138, 0x21);
                } else if (introFrame >= 34 && introFrame < 36) {
                    GameCanvas.logoSprites.getFrameImage(10);
                    g.drawImage(GameCanvas.logoSprites.image, 120, 160, 0x21);
                } else if (introFrame >= 36 && introFrame < 38) {
                    GameCanvas.logoSprites.getFrameImage(10);
                    g.drawImage(GameCanvas.logoSprites.image, 120, 155, 0x21);
                } else if (introFrame >= 38) {
                    GameCanvas.logoSprites.getFrameImage(10);
                    g.drawImage(GameCanvas.logoSprites.image, 120, 160, 0x21);
                    if (introFrame >= 42) {
                        s1y += 50;
                        // Frames 42-47 grow the image at 25, 50 and 75 percent, two frames each;
                        // from frame 48 it is drawn at full size.
                        if (introFrame < 48) GameCanvas.logoSprites.getFrameScaled(11, (byte) -1, ((introFrame - 42) / 2 + 1) * 25);
                        else GameCanvas.logoSprites.getFrameImage(11);
                        g.drawImage(GameCanvas.logoSprites.image, 120, 210, 0x21);
                    }
                }
                if (introFrame >= 28 && introFrame < 36) {
                    // Frames 28-35 step through images 12 to 15, two frames each.
                    GameCanvas.logoSprites.getFrameImage(12 + ((introFrame - 28) / 2));
                    g.drawImage(GameCanvas.logoSprites.image, 120, s1y - 18, 0x21);
                }
            }
        }
        introFrame++;
        // From frame 76 on, every call draws the ending instead.
        if (introFrame >= 76) drawEnding(g, 0);
    }

    public final void drawPiece(Graphics g, int x, int y, int frameIdx) {
        if (GameCanvas.pianjuSprites == null) {
            GameCanvas.pianjuSprites = SpriteSheet.load("pianju", 1);
        }
        GameCanvas.pianjuSprites.getFrameScaled(0x16, (byte) -1, frameIdx);
        g.drawImage(GameCanvas.pianjuSprites.image, x, y, 40);
        ImageUtil.drawTransformed(GameCanvas.pianjuSprites.image, x, y, 36, 2);
        ImageUtil.drawTransformed(GameCanvas.pianjuSprites.image, x, y, 20, 3);
        ImageUtil.drawTransformed(GameCanvas.pianjuSprites.image, x, y, 24, 1);
    }

    /**
     * 以 (x, y) 为中心，在八个方向偏移 offset 处绘制同一图片
     */
    private static void drawRadial(Graphics g, Image image, int x, int y, int offset) {
        g.drawImage(image, x, y - offset, 3);
        g.drawImage(image, x, y + offset, 3);
        g.drawImage(image, x - offset, y, 3);
        g.drawImage(image, x + offset, y, 3);
        g.drawImage(image, x - offset / 2, y - offset / 2, 3);
        g.drawImage(image, x + offset / 2, y + offset / 2, 3);
        g.drawImage(image, x - offset / 2, y + offset / 2, 3);
        g.drawImage(image, x + offset / 2, y - offset / 2, 3);
    }

    public final int countCollected() {
        int n = 0;
        for (int i = 0; i < unlockedItems.length; i++) {
            if (unlockedItems[i]) n++;
        }
        return n;
    }

    private void drawEnding(Graphics g, int quickTest) {
        if (GameCanvas.pianjuSprites == null) {
            GameCanvas.pianjuSprites = SpriteSheet.load("pianju", 23);
        }
        GameCanvas.pianjuSprites.getFrameImage(quickTest == 0 ? 0x03 : 0x01);
        if (GameCanvas.screen == 0x1c)
            GameCanvas2.fillScreen(0);
        else
            ImageUtil.fillAlpha(0, 0, 240, 320, 0, 70);
        if (lastPress < 6) {
            // Slides the image from y=0 down to 160 over lastPress 0-5. For example, 3 gives
            // 3*160/5 = 96.
            g.drawImage(GameCanvas.pianjuSprites.image, 120, (lastPress * 160) / 5, 0x03);
        } else if (lastPress < 10) {
            // Frames 6-9 bounce 5 pixels on even frames.
            g.drawImage(GameCanvas.pianjuSprites.image, 120, 160 - (lastPress % 2 == 0 ? 5 : 0), 0x03);
        } else {
            // The scale goes up and down in 25 percent steps between 10 and 27 to pulse the piece.
            if (lastPress >= 10 && lastPress < 14) {
                drawPiece(g, 120, 160, (lastPress - 9) * 25);
            } else if (lastPress < 17) {
                drawPiece(g, 120, 160, (17 - lastPress) * 25);
            } else if (lastPress >= 17 && lastPress < 20) {
                drawPiece(g, 120, 160, (lastPress - 15) * 25);
            } else if (lastPress < 23) {
                drawPiece(g, 120, 160, (23 - lastPress) * 25);
            } else if (lastPress >= 23 && lastPress < 26) {
                drawPiece(g, 120, 160, (lastPress - 21) * 25);
            } else if (lastPress < 28) {
                drawPiece(g, 120, 160, (28 - lastPress) * 25);
            }
            if (lastPress >= 10 && lastPress < 14) {
                drawPiece(g, 120, 160, (lastPress - 9) * 25);
            } else if (lastPress < 17) {
                drawPiece(g, 120, 160, (17 - lastPress) * 25);
            } else if (lastPress >= 17 && lastPress < 20) {
                drawPiece(g, 120, 160, (lastPress - 15) * 25);
            } else if (lastPress < 23) {
                drawPiece(g, 120, 160, (23 - lastPress) * 25);
            } else if (lastPress >= 23 && lastPress < 26) {
                drawPiece(g, 120, 160, (lastPress - 21) * 25);
            } else if (lastPress < 28) {
                drawPiece(g, 120, 160, (28 - lastPress) * 25);
            }
            GameCanvas.pianjuSprites.getFrameImage(quickTest == 0 ? 0x03 : 0x01);
            g.drawImage(GameCanvas.pianjuSprites.image, 120, 160, 0x3);
        }
        if (lastPress > 12 && quickTest == 0) {
            if (GameCanvas.screen == 0x1c) {
                String msg = "点击获取【" + GameConstants2.trapNames[0] + "】";
                TextRenderer.drawColoredText(msg, 120, 210, 17, 16777215, 0);
            } else {
                String msg = "获取新骗局【" + GameConstants2.trapNames[(GameCanvas.gameMode == 0 && bobOffset == 0 && !unlockedItems[1]) ? 1 : defaultIndex] + "】";
                TextRenderer.drawColoredText(msg, 120, 210, 17, 16777215, 0);
            }
        }
        if (lastPress > 25 && GameCanvas.screen == 0x1c) {
            if (lastPress < 29) {
                ImageUtil.fillAlpha(0, 0, 240, 320, 16777215, 25 * (lastPress - 25));
            } else {
                GameCanvas2.fillScreen(16777215);
            }
        }
        // lastPress cycles through 23, 24 and 25 until a key state other than 268435455 is seen.
        // Then it jumps to 26 and the sequence finishes.
        if (lastPress != 25)
            lastPress++;
        else
            lastPress = 23;
        if (lastPress >= 23 && lastPress <= 25 && GameCanvas2.keyState != 268435455) {
            lastPress = 26;
            GameCanvas2.clearKeys();
        }
        // At 30 the ending is done. The counter resets to 0 so the next ending starts from the
        // top.
        if (lastPress >= 0x1e) {
            if (quickTest == 0) {
                if (GameCanvas.screen == 28)
                    canvas.openPage(26);
                else if (GameCanvas.screen != 6 || state != 2) {
                    animState = -1;
                } else if (!unlockedItems[1]) {
                    unlockedItems[1] = true;
                    saveState();
                }
            } else if (quickTest == 1) {
                showTutorial(8, GameConstants2.stageTexts[bobOffset]);
                animStep++;
            }
            lastPress = 0;
        }
    }

}
