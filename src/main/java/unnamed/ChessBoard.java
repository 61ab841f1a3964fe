package unnamed;

import javax.microedition.lcdui.Image;

public final class ChessBoard {
    public int state;
    private int lastRow = -1;
    private int lastCol = -1;
    private GameCanvas canvas;
    private static int timeLeft;
    public static int bestScore;
    public static int bestScore2;
    public static int currentStage = 0;
    private static int FRAME_LIMIT = 1240;
    private static int lastTick;
    private static int direction = 0;
    private int leftCount;
    private int pendingCol;
    private int scoreDelay;
    private int oneMoveDuration;
    private int moveDirAlt;
    private boolean firstRun = true;
    private int powerLevel;
    public int countOne;
    public int countTwo;
    public int countThree;
    public int countFour;
    public boolean[] unlockedItems = new boolean[9];
    public boolean[] stageCleared = new boolean[11];
    private boolean clearPending = false;
    private String moveHistory = "";

    private int[][] pieceOffsetsA = new int[][]{
            {115, 118},
            {115, 66},
            {115, 118},
            {115, 66},
    };

    private int[][] pieceOffsetsB = new int[][]{
            {89, 144},
            {89, 118},
            {89, 92},
            {89, 66},
            {89, 196},
            {115, 66},
    };

    private int thinkTicks = 0;
    private int scrollOffset = 0;
    private int animStep;
    private boolean canContinue = false;
    public boolean locked = false;
    private int lastMove;
    private int introFrame = 0;
    private boolean[] achievements = new boolean[5];
    private int[] rewardTable = {1000, 200, 200, 50, 100};
    private final int[] frameOrder = {2, 3, 0, 1};

    private int[][] allowedMoves = new int[][]{
            {0, 1, 4},
            {0, 1, 4},
            {0, 1, 4, 2},
            {0, 1, 4, 3}
    };

    private int idleTicks = 0;
    private int homeX = 120;
    private int holdLimit = 120;
    private boolean pieceSelected = false;
    private boolean aiThinking = false;
    private int blinkTimer = 0;
    private boolean targetSelected = false;
    private int ammoCount;
    private int animPiece = -1;
    private int frameRate = 60;
    private boolean gameOver;
    private boolean flashing = false;
    private int flashFrame = -1;
    private int animateFrame;
    private int dieFrame;
    private boolean endImage = true;
    private static int backgroundColor = 16644560;
    private int bannerY;
    private int gridCols = 12;
    private int gridRows = 7;
    private int gridMargin = 5;
    private int cellSize = 10;
    private int boardPadding = 12;
    private boolean boardLocked = false;
    private int actionCount = 0;
    private int actionTotal = 0;
    private int[] cellA;
    private int[] cellB;
    private int[] cellC;
    private int[] cellD;
    private int[] cellE;
    private int effectFrames = 4;
    private int blinkCount = 0;
    private int[] colorMasks = {983055, 1048593, 1048593, 327685};
    private int blinkPhase = 0;
    private int bombCount = 0;
    private boolean followingSolution = true;
    public boolean recoilMode = false;
    private MenuPanel screen = null;
    private int cursorX = 0;
    private int cursorY = 0;
    private boolean dirty = false;
    private TextPager dialog;
    private ListPainter ui;
    private int duration;
    public int lockTicks;
    private boolean blinking2;
    public int barInset = 15;
    public int barHeight = 115;
    public int currentPage = 0;
    private int[] levelScores;
    private int handCount;
    private int timeLimit;
    private int bonusX;
    public int levelNumber;
    private int chainCount = 0;
    private boolean stageUnlocked;
    private int lastTo = 0;
    private boolean[] withdrawed = new boolean[]{false, true, false, false, true, false, false, true, false, false, false, true, false,
            false, false, true, false, true, false, false, false, true, false, false, false, false, false};
    private int flashTick = 0;
    private int displayValue = 0;
    public int progress = 0;
    private int maxHp = 3;
    private int penalty = 0;
    private int bonusY;
    private int captureCount;
    public boolean checkmate;
    public boolean[] unlocked = new boolean[12];
    public int bankA;
    public int useAmount;
    public boolean isPlayerMove = false;
    public int pendingAction = 0;
    private boolean[] boardMarks = new boolean[730];
    private boolean recoilTrigger = false;
    public boolean forceRedraw;
    private int lastPress;
    private int stateTicks;
    private int pauseTicks = 0;
    private boolean animating2 = false;
    private boolean flipped = false;
    private boolean firstMove = true;
    private boolean aiReady = false;
    private boolean playerMoved = false;
    private boolean blinking = false;
    private boolean canCapture = true;
    private boolean bombActive = false;
    private boolean dropReady = false;
    private boolean facing = false;
    private int startX = 0;
    private int startY = 0;
    private int cursorMoveDir = -1;
    private int exitMode = 0;
    private int introTicks = 0;
    private int flashFrame2 = 0;
    private int bTimer = 0;
    private int endX;
    private int endY;
    private int lastFrom = 0;
    private int fromX;
    private int fromY;
    private int toX;
    private int toY;
    private int frameCount;      //按帧动画飞影时，要细分的帧数
    private int frameIndex = 0;  //动画的帧位置，frameIndex=0时是第一帧
    private int cursorCol;
    private int cursorRow;
    private int highlightPiece;
    private int currentMove;     //实际要移动的方式
    private byte gameResult = -1;
    private int fromCell = 0;
    private int toCell = 0;
    private int moveSpeed;
    private int boardLeft;
    private int boardTopPx;
    private int canvasW;
    private int screenHeight;
    private int chainMax = 0;
    private int comboCount = 0;
    private int comboMax = 0;
    private int recoilX = 0;
    private int animTimer = -1;
    private int recoilY = 0;
    private int ratingChange = 0;
    private int menuIndex = 0;
    private int aiTimer = 0;
    protected int stageIndex = 0;
    private byte[] boardCurrent = new byte[256];
    private int[] stageScores = new int[11];
    private byte[] boardPrevious = new byte[256];
    private byte[] boardSaved = new byte[256];
    private int cursorSavedX;
    private int cursorSavedY;
    private BoardData board2 = new BoardData();
    private BoardCursor cursor2 = new BoardCursor(board2, 12);
    private static int searchTime = 500;
    private byte[] cells = new byte[1024];
    private int rating = 1400;
    private int ratingShown = 0;
    public int difficulty = 2;
    private int aiLevel = 0;
    private boolean[] playerUsed = new boolean[4];
    private int moveIndex;
    private int historyIndex;
    private boolean[] aiUsed = new boolean[4];
    private static final int[] priceTable2;
    private int reviewPhase;
    private int lastMoveIdx;
    private Image boardImage;
    private boolean hasSelection;
    int[] solutionMoves;
    private byte[] boardBackup = new byte[256];
    private byte[] boardCopy = new byte[256];
    private int historyIndex2;

    static {
        int[] gridColors = {3997773, 11993254, 8323328, 9896154, 5832915, 9044126, 13631587, 2359493, 3080312, 6422576, 5439629};
        int[] colorOrder = {10, 0, 8, 7, 1, 9, 5, 2, 4, 6, 3, 11};
        priceTable2 = new int[]{200, 300, 500, 800, 1000, 1000};
    }

    public ChessBoard(GameCanvas canvas) {
        this.canvas = canvas;
        GameCanvas.trace = new StringBuffer().append(GameCanvas.trace).append("y").toString();
    }

    private void copyBoardState() {
        for (int i = 0; i < 256; i++) {
            boardCurrent[i] = board2.squares[i];
        }
    }

    // 复制棋盘中的一行（每行16格）
    private void copyBoardRow(int row) {
        for (int col = 0; col < 16; col++) {
            boardCurrent[((row + 3) << 4) + col] = board2.squares[((row + 3) << 4) + col];
        }
    }

    /**
     * Applies a state change queued by requestState. lastCol holds the pending state and -1 means
     * nothing is queued, so this does nothing until a request arrives. lastRow keeps the state
     * being left so the exit actions below can run.
     */
    public final void applyPendingState() {
        if (lastCol < 0) {
            return;
        }
        lastRow = state;
        state = lastCol;
        lastCol = -1;

        // requestState always sets firstRun to true, so this early return only fires if firstRun
        // was cleared somewhere else. In that case the switch is applied without its entry
        // actions, and firstRun is re-armed for the next change.
        if (!firstRun) {
            firstRun = true;
            return;
        }

        stateTicks = 0;

        // Exit actions for the state being left. They run before the entry actions of the new
        // state below.
        switch (lastRow) {       //前一个状态
            case 11:
                // Leaving the thinking state cancels any running AI task and clears the shared
                // reference. Without this, a finished search could deliver a move after the board
                // has moved on.
                if (GameCanvas.aiTask != null) {
                    GameCanvas.aiTask.cancel(true);
                    GameCanvas.aiTask = null;
                }
                break;
            case 50:
                targetSelected = false;
                pieceSelected = false;
                break;
            case 51:
                firstMove = true;
                break;
            case 62:
                firstMove = true;
                break;
            case 72:
                firstMove = true;
                break;
            default:
                break;
        }
        flipped = false;

        // Entry actions for the new state. Most cases return at once, so the only code after this
        // switch is the end of the method.
        switch (state) {
            case 2:
                if (GameCanvas.gameMode == 0 && stageIndex <= 1 && !stageCleared[stageIndex]) {
                    canContinue = true;
                } else {
                    canContinue = false;
                }

                // Snapshot the live board before scoring, so the result screen draws the final
                // position.
                copyBoardState();

                clearPending = false;
                // Result codes fall into three groups. 0 and 2 give reward type 1 with music 4 and
                // countOne. 1, 3 and 6 give type 2 with countThree. 4 and 5 give type 3 with
                // countTwo. Any other code, including the initial -1, changes no tally.
                switch (gameResult) {
                    case 0:
                    case 2:
                        SoundManager.playMusic(4);
                        applyMoveType(1);
                        countOne++;
                        break;
                    case 1:
                    case 3:
                    case 6:
                        SoundManager.playMusic(0);
                        applyMoveType(2);
                        countThree++;
                        break;
                    case 4:
                    case 5:
                        SoundManager.playMusic(0);
                        applyMoveType(3);
                        countTwo++;
                        break;
                    default:
                        break;
                }
                saveState();
                GameCanvas.resultImage = ResourceLoader.load("result", -1);
                animStep = 0;
                moveHistory = "";
                return;

            case 3:
                return;

            case 4:
                return;

            case 5:
                return;

            case 6:
                if (GameCanvas.menuImage == null) {
                    GameCanvas.menuImage = ResourceLoader.load("gamemenu", -1);
                }
                // Pre-selects the last menu entry. It is 7 when feature 0 is present and 6
                // otherwise.
                MenuData.selected = 7 - (GameCanvas.midlet.hasFeature(0) ? 0 : 1);
                return;

            case 7:
                initEffects(20, 0);
                return;

            case 8: {
                SoundManager.queueSound(8);
                facing = !facing;
                // Swapping sides flips playerUsed for the current AI level and exchanges the two
                // move counters. Each side therefore keeps its own count across the swap.
                playerUsed[aiLevel] = !playerUsed[aiLevel];

                int temp = moveIndex;
                moveIndex = historyIndex;
                historyIndex = temp;
                bombActive = false;
                blinking = false;
                initEffects(20, 0);
                clearBoard2();
                cursorSavedX = -1;
                cursorSavedY = -1;
                return;
            }

            case 9:
                // Two messages appear here. When canCapture is false a refusal is shown and state
                // 50 is queued, but the code falls through, so the target prompt is also shown and
                // highlightPiece is reset.
                if (!canCapture) {
                    canvas.showMessage("\u4e0d\u80fd\u8fde\u7eed\u70b8\u5b50", 24);
                    requestState(50);
                }
                canvas.showMessage("\u8bf7\u9009\u62e9\u70b8\u5b50\u76ee\u6807", 24);
                highlightPiece = -1;
                return;

            case 11:
                thinkTicks = 0;
                return;

            case 49:
                requestState(50);
                return;

            case 50:
                idleTicks = 0;
                actionCount = 0;
                animating2 = false;
                highlightPiece = 0;

                if (GameCanvas.gameMode == 0 && stageIndex == 0) {
                    if (!unlocked[0]) {
                        showDialog(1, Texts.hints[0]);
                    }
                }

                if (GameCanvas.gameMode == 0 && stageIndex == 1) {
                    if (!unlocked[9]) {
                        showDialog(11, Texts.hints[6]);
                    }
                }
                return;

            case 51:
                // aiTask is used here without a null check, so state 51 must only be entered while
                // a task exists. Cases 11 and 50 of the exit switch are the places that clear it.
                GameCanvas.aiTask.finish();
                advanceMove(0);
                return;

            case 52:
                pauseTicks = 0;
                return;

            case 60:
                SoundManager.queueSound(8);
                flipped = true;
                facing = !facing;
                requestState(61);
                return;

            case 61:
                animating2 = false;
                flipped = true;
                introTicks = 0;
                TouchInput.start(1);
                return;

            case 62:
                bombActive = true;
                advanceMove(0);
                return;

            // Counts the squares holding 8 or 16 on the snapshot. Fewer than two means one side
            // has no such piece left, and the game ends at once.
            case 70: {
                canCapture = true;
                boolean foundRed = false;
                boolean foundBlack = false;
                int count = 0;
                for (int i = 0; i < boardCurrent.length; i++) {
                    if (boardCurrent[i] == 8) {
                        count++;
                        foundRed = true;
                    }
                    if (boardCurrent[i] == 16) {
                        count++;
                        foundBlack = true;
                    }
                }
                boolean over;
                if (count < 2) {
                    // The outcome depends on which side the player is on. With facing false, any
                    // remaining 16 means result 1 and otherwise 0. With facing true, the test uses
                    // 8 instead.
                    if (!facing) {
                        if (foundBlack) {
                            gameResult = 1;
                            requestState(2);
                        } else {
                            gameResult = 0;
                            requestState(2);
                        }
                    } else if (foundRed) {
                        gameResult = 1;
                        requestState(2);
                    } else {
                        gameResult = 0;
                        requestState(2);
                    }
                    over = true;
                } else {
                    over = false;
                }
                if (over) {
                    return;
                }
                // A position judged final by checkGameState with the default depth (-1) goes to
                // state 11. Otherwise the opponent's turn begins in state 71.
                if (checkGameState(-1)) {
                    requestState(11);
                    return;
                }
                requestState(71);
                return;
            }

            case 71:
                animating2 = false;
                introTicks = 0;
                TouchInput.start(1);
                return;

            case 72:
                advanceMove(1);
                return;

            case 73:
                pauseTicks = 0;
                return;

            case 74:
                prepareMove(1);
                return;

            case 75:
                facing = !facing;
                prepareMove(0);
                return;

            case 76: {
                reviewPhase = 1;
                System.arraycopy(boardBackup, 0, boardCopy, 0, 256);
                cursorSavedX = -1;
                cursorSavedY = -1;
                hasSelection = false;
                historyIndex2 = -1;

                // Solutions are looked up by levelNumber modulo 80. For example, level 165 uses
                // entry 5. In mode 0 the stage index is used instead.
                int index = levelNumber % 80;
                if (GameCanvas.gameMode == 0) {
                    index = stageIndex;
                }
                solutionMoves = readSolutionData(index);
                if (GameCanvas.resultImage == null) {
                    GameCanvas.resultImage = ResourceLoader.load("result", 17);
                }
                animStep = -1;
                return;
            }

            case 90:
                canvas.showConfirm("\u518d\u6765\u4e00\u5c40\uff1f", true);
                return;

            case 91:
                ammoCount = 0;
                break;

            default:
                break;
        }
    }

    /**
     * Only changes the first row of allowedMoves. For example, bankA 1 or 2 gives {1}, 3 gives {1,
     * 4} and 4 gives {0, 1, 4}. Any other value leaves the current row as it is.
     */
    public final void updateAllowedMoves() {
        if (bankA == 1) {
            allowedMoves[0] = new int[]{1};
            return;
        }
        if (bankA == 2) {
            allowedMoves[0] = new int[]{1};
            return;
        }
        if (bankA == 3) {
            allowedMoves[0] = new int[]{1, 4};
            return;
        }
        if (bankA == 4) {
            allowedMoves[0] = new int[]{0, 1, 4};
        }
    }

    /**
     * Sets the reward for one result in the current game mode, then adds it to the running totals.
     * type 1 is a win, 2 is a loss and 3 is a draw, matching the grouping in state 2.
     */
    private void applyMoveType(int type) {
        switch (GameCanvas.gameMode) {
            case 0:
                switch (type) {
                    case 1:
                        // The first clear of a stage pays 100 and marks the stage cleared. Any
                        // later clear pays only 2.
                        if (!stageCleared[stageIndex]) {
                            leftCount = 100;
                            pendingCol = 100;
                            stageCleared[stageIndex] = true;
                        } else {
                            leftCount = 2;
                            pendingCol = 2;
                        }
                        break;

                    case 2:
                        leftCount = 1;
                        pendingCol = 1;
                        break;

                    case 3:
                        leftCount = 5;
                        pendingCol = 5;
                        break;

                    default:
                        break;
                }
                break;

            case 1:
                switch (type) {
                    case 1:
                        leftCount = 10;
                        pendingCol = 10;
                        scoreDelay = 30;
                        oneMoveDuration = 1;
                        moveDirAlt = 1;
                        break;

                    case 2:
                        leftCount = 1;
                        pendingCol = 1;
                        scoreDelay = 10;
                        oneMoveDuration = -1;
                        moveDirAlt = -direction;
                        break;

                    case 3:
                        leftCount = 5;
                        pendingCol = 5;
                        scoreDelay = 15;
                        oneMoveDuration = -1;
                        moveDirAlt = -direction;
                        break;

                    default:
                        break;
                }
                if (currentStage < 25) {
                    if (!GameCanvas.midlet.hasFeature(0)) {
                        progress = 11;
                    } else {
                        progress = 10;
                    }
                }
                clearBlock(0);
                break;

            case 2:
                switch (type) {
                    case 1: {
                        // 按剩余时间和手数评定等级
                        int seconds = timeLeft / 12;
                        int tier = handCount < 10 ? 0 : handCount <= 20 ? 1 : 2;
                        int level;
                        if (seconds >= handCount * 5 + tier * 10) {
                            level = 1;
                        } else if (seconds >= handCount * 3 + tier * 10) {
                            level = 2;
                        } else {
                            level = 3;
                        }
                        powerLevel = level;

                        leftCount = powerLevel * 5;
                        pendingCol = powerLevel * 5;
                        recoilMode = true;
                        aiThinking = false;
                        countFour++;
                        break;
                    }

                    case 2:
                        leftCount = 1;
                        pendingCol = 1;
                        aiThinking = true;
                        break;

                    case 3:
                        leftCount = 5;
                        pendingCol = 5;
                        aiThinking = true;
                        break;

                    default:
                        break;
                }
                break;

            case 3:
                switch (type) {
                    case 1: {
                        // The base count is never below 2, even if bombCount is negative. The
                        // reward grows with aiLevel, for example level 2 with bombCount 0 gives
                        // 3*8 = 24.
                        int baseCount = Math.max(8 + bombCount, 2);
                        pendingCol = (aiLevel + 1) * baseCount;
                        break;
                    }
                    case 2:
                        pendingCol = 1;
                        break;
                    case 3:
                        pendingCol = 5;
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // leftCount is not set in mode 3, so the value from an earlier result is added again to
        // bestScore.
        bestScore += leftCount;
        bestScore2 += pendingCol;
    }

    /**
     * Sets up a fly-off animation from the moving piece to a fixed point. Target 0 is (120, 330)
     * and target 1 is (120, -10).
     */
    private void prepareMove(int i) {
        int tX = 0;
        int tY = 0;
        switch (i) {
            case 0:
                tX = 120;
                tY = 330;
                break;
            case 1:
                tX = 120;
                tY = -10;
                break;
            default:
                break;
        }

        fromCell = BoardData.moveFrom(currentMove);
        int xy = cellToScreen(fromCell);
        // cellToScreen packs x into the low 16 bits and y into the high bits. y is taken with a
        // signed shift.
        startX = xy & 0xFFFF;
        startY = xy >> 16;

        // The frame count is the longer axis distance divided by moveSpeed, and never less than 1.
        // moveSpeed must not be zero, or this divides by zero.
        frameCount = Math.max(Math.abs(startX - tX) / moveSpeed, Math.abs(startY - tY) / moveSpeed);

        if (frameCount < 1) {
            frameCount = 1;
        }
        frameIndex = 0;
    }

    /**
     * isRight 0 records a player move and checks it against the stored solution. isRight 1 counts
     * an opponent move and remembers its squares for highlighting. A currentMove of 0 or less is
     * ignored.
     */
    private void advanceMove(int isRight) {
        firstMove = false;

        if (currentMove > 0) {
            if (isRight == 0) {
                historyIndex++;
                if (followingSolution) {
                    // Solution moves are stored in pairs, and after the increment historyIndex
                    // points one past the pair. For example, the third player move (historyIndex
                    // 3) is compared with entry 4. Once the player leaves the solution, the check
                    // stays off.
                    int pos = (historyIndex << 1) - 2;
                    if (pos < solutionMoves.length) {
                        if (currentMove != solutionMoves[(historyIndex << 1) - 2]) {
                            followingSolution = false;
                        }
                    } else {
                        followingSolution = false;
                    }
                }
            } else if (isRight == 1) {
                moveIndex++;
            }

            moveHistory = new StringBuffer().append(moveHistory).append(currentMove).append(",").toString();

            fromCell = BoardData.moveFrom(currentMove);
            toCell = BoardData.moveTo(currentMove);

            int fromOffset = cellToOffset(fromCell);
            int toOffset = cellToOffset(toCell);

            if (isRight == 1) {
                cursorSavedX = fromOffset;
                cursorSavedY = toOffset;
            }

            int xy = cellToScreen(fromCell);
            fromX = xy & 0xFFFF;
            fromY = xy >> 16;

            xy = cellToScreen(toCell);
            toX = xy & 0xFFFF;
            toY = xy >> 16;

            frameCount = Math.max(Math.abs(toX - fromX) / moveSpeed, Math.abs(toY - fromY) / moveSpeed);

            if (frameCount < 1) {
                frameCount = 1;
            }
            frameIndex = 0;
        }
    }

    /**
     * Only queues the change. The new state takes effect on the next call to applyPendingState.
     */
    public final void requestState(int newState) {
        firstRun = true;
        lastCol = newState;
    }

    private void finishGame() {
        switch (GameCanvas.gameMode) {
            case 0:
                if (stageIndex == 1) {
                    if (!unlocked[3]) {
                        stageIndex = 2;
                        GameCanvas.recordProgress(11);
                    }
                }
                canvas.setState(22);
                break;

            case 1: {
                int factor = 10;
                switch (aiLevel) {
                    case 0:
                        factor = 10;
                        break;
                    case 1:
                        factor = 11;
                        break;
                    case 2:
                        factor = 14;
                        break;
                    case 3:
                        factor = 16;
                        break;
                    default:
                        break;
                }
                int sign = 0;
                switch (gameResult) {
                    case 0:
                    case 2:
                        sign = 10;
                        break;
                    case 1:
                    case 3:
                        sign = -10;
                        break;
                    case 4:
                    case 5:
                        sign = 5;
                        break;
                    default:
                        break;
                }
                int weight;
                // This is a K-factor that shrinks as the rating rises. For example, rating 1400 at
                // AI level 2 after a win gives 32*14*10/100 = 44. A loss at the same settings
                // gives -44.
                if (rating < 2000) {
                    weight = 32;
                } else if (rating < 2400) {
                    weight = 24;
                } else if (rating < 2800) {
                    weight = 16;
                } else {
                    weight = 8;
                }
                ratingChange = weight * factor * sign / 100;
                canvas.setState(10);
                break;
            }

            case 2:
                GameCanvas.changeState(12, true);
                break;

            case 3:
                canvas.setState(9);
                break;

            default:
                break;
        }
        SoundManager.playSound(3);
    }

    public final void handleInput() {
        switch (state) {
            case 3:
                switch (KeyState.keyCode) {
                    case -6:
                    case -5:
                    case 53:
                        if (ratingChange == 0) {
                            clearBlock(0);
                            // The save is written with the side flipped and then flipped back. The
                            // stored state records the opposite side to the one kept in play.
                            facing = !facing;
                            playerUsed[0] = facing;
                            saveState();
                            facing = !facing;
                            playerUsed[0] = facing;
                            canvas.setState(10);
                        }
                        break;
                    default:
                        break;
                }
                return;

            case 50:
                // Any real key, meaning anything but 268435455, first closes an open popup and is
                // then used up.
                if (KeyState.keyCode != 268435455 && canvas.popupShown) {
                    canvas.closePopup();
                    return;
                }
                if (GameCanvas.inputLocked) {
                    return;
                }
                if (canvas.messageTicks > 0) {
                    return;
                }
                if (lockTicks > 0) {
                    return;
                }
                if (gameOver) {
                    return;
                }

                switch (KeyState.keyCode) {
                    case -7:
                        requestState(6);
                        break;
                    case -5:
                    case 53:
                        handleTap();
                        break;
                    default:
                        break;
                }

                handleDirectionKeys();
                break;

            default:
                break;
        }
    }

    private void handleDirectionKeys() {
        switch (KeyState.directionKey) {
            case -4:
            case 54:
                if (cursorMoveDir < 0) {
                    cursorMoveDir = 0;
                    // The cursor wraps within 9 columns and 10 rows. Adding 9 or 10 before the
                    // modulo keeps the result non-negative when stepping left or up. cursorMoveDir
                    // acts as a latch, so only one step is taken until it is reset to a negative
                    // value.
                    cursorCol = (cursorCol + 1 + 9) % 9;
                    cursorRow = (cursorRow + 10) % 10;
                }
                break;
            case -3:
            case 52:
                if (cursorMoveDir < 0) {
                    cursorMoveDir = 2;
                    cursorCol = (cursorCol - 1 + 9) % 9;
                    cursorRow = (cursorRow + 10) % 10;
                }
                break;
            case -2:
            case 56:
                if (cursorMoveDir < 0) {
                    cursorMoveDir = 1;
                    cursorCol = (cursorCol + 9) % 9;
                    cursorRow = (cursorRow + 1 + 10) % 10;
                }
                break;
            case -1:
            case 50:
                if (cursorMoveDir < 0) {
                    cursorMoveDir = 3;
                    cursorCol = (cursorCol + 9) % 9;
                    cursorRow = (cursorRow - 1 + 10) % 10;
                }
                break;
            default:
                break;
        }
        // 触屏点击：键值4096起按格子编号
        if (KeyState.keyCode >= 4096 && KeyState.keyCode <= 4352) {
            int cell = KeyState.keyCode - 4096;
            cursorRow = cell / 9;
            cursorCol = cell % 9;
            if (state != 9) {
                handleTap();
            }
        }
    }

    private void handleMenuAction() {
        switch (MenuData.items[menuIndex]) {
            case 0:
                requestState(50);
                return;
            case 1:
                canvas.showConfirm("\u91cd\u65b0\u5f00\u5c40\uff1f", false);
                return;
            case 2:
                GameCanvas.midlet.extraMenu.show();
                return;
            case 3:
                return;
            case 4:
                canvas.setState(25);
                return;
            case 5:
                canvas.setState(3);
                return;
            case 6:
                canvas.setState(8);
                return;
            case 7:
                if (GameCanvas.gameMode == 1) {
                    exitMode = 1;
                } else {
                    exitMode = 3;
                }
                canvas.showConfirm("\u9000\u51fa\u68cb\u5c40\uff1f", false);
                break;
            default:
                break;
        }
    }

    public final void updateAnimation() {
        switch (state) {
            case 49:
            case 71:
                if (TouchInput.isFinished()) {
                    if (state == 71) {
                        board2.makeMove(currentMove);
                        // Search depth is 7 in the endgame, 5 when in check and 3 otherwise. It is
                        // chosen after the opponent's move has been applied.
                        int depth = board2.isEndgame() ? 7 : board2.isInCheck() ? 5 : 3;
                        if (board2.isInCheck()) {
                            animating2 = true;
                            board2.markCheck();
                        }
                        aiReady = checkGameState(depth);
                    }
                    if (state == 71) {
                        requestState(74);
                        break;
                    }
                    if (aiReady && playerMoved) {
                        requestState(11);
                    }
                    return;
                }
                break;

            case 61:
                if (TouchInput.isFinished()) {
                    if (followingSolution) {
                        // While the player follows the solution, the stored reply that follows the
                        // player's move is played.
                        currentMove = solutionMoves[historyIndex << 1];
                    }
                    board2.makeMove(currentMove);
                    if (board2.isInCheck()) {
                        animating2 = true;
                        board2.markCheck();
                    }
                    fromCell = BoardData.moveFrom(currentMove);
                    highlightPiece = fromCell;
                    playerMoved = false;
                    // A move whose from square is 0 does not start the fly-off state 75.
                    if (highlightPiece > 0) {
                        playerMoved = true;
                        requestState(75);
                    }
                }
                break;

            default:
                break;
        }
    }
}
