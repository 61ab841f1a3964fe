/*
 * Runs a Chinese chess match screen and the rank, trick and daily-puzzle screens around it, and
 * keeps the player's saved progress in KeyState slots through loadState and saveState.
 * requestState queues a screen step and applyPendingState applies it, running leave actions for
 * the old state and setup for the new one. paint then draws the current state every frame,
 * advances its counters and reads that frame's key, usually ending a step by queueing the next
 * one. A player move runs through states 50, 51, 52 and 70, and the opponent's reply through 71,
 * 74, 72, 73 and 49 back to 50, while state 11 and then 2 end the match. board2 holds the rules
 * position, boardCurrent the drawn copy that is refreshed only when a move animation ends, and
 * boardSaved with boardPrevious the one-step undo snapshots.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import st.STA;

/**
 * Представляет состояние шахматной доски и взаимодействие с пользователем.
 * Per-screen game logic for one match: paint is called once per frame and both draws the current
 * state and advances it, including reading the key that arrived for that frame.
 */
public final class ChessBoard {
    // 状态变量
    public int state;
    // 常量：最高段位
    public static final int MAX_LEVEL = 25;
    // 屏幕高度
    private static final int SCREEN_H = 320;
    /**
     * The state left by the last applied change. The exit switch in applyPendingState reads it to
     * cancel a running search or reset the flags of that state.
     */
    private int priorState = -1;
    private int queuedState = -1;
    // 引用GameCanvas
    private GameCanvas canvas;
    /**
     * Frame counter behind the match clock. It advances once per frame only in state 50 on screen
     * 6, so only the player's turns count. drawMatch and the endgame grading both divide it by 12
     * to get seconds, and startGame sets it back to 0.
     */
    private static int frameTick;
    /**
     * Works as the player's coin balance. awardResult adds goldReward to it, the tool bar
     * subtracts priceTable entries, the pause menu prints it, and saveState stores it in slot
     * 16884.
     */
    public static int bestScore;
    /**
     * Running total of scoreReward, stored in slot 16948. The result screen passes it to
     * profile.submitRecord once per result.
     */
    public static int totalScore;
    // 当前段位等级
    public static int currentStage = 0;
    // 经验累计值
    private static int experience = 1240;
    // 令牌累计值
    private static int tokens;
    // 连胜累计值
    private static int winStreak = 0;
    /**
     * Difficulty tiers returned by levelToTier. Used as aiLevel they index searchTimes, whose six
     * entries cover tiers 0 to 5.
     */
    private static final int TIER_TRASH = 0;
    private static final int TIER_LOW = 1;
    private static final int TIER_MID = 2;
    private static final int TIER_HIGH = 3;
    private static final int TIER_ELITE = 4;
    private static final int TIER_BOSS = 5;
    /**
     * Rewards of the last result, set by awardResult and drawn on the result screen from animStep
     * 12 and 13.
     */
    private int goldReward;
    private int scoreReward;
    // 本次获得经验
    private int experienceGain;
    // 本次令牌变化
    private int tokenChange;
    // 本次连胜变化
    private int streakChange;
    /**
     * applyPendingState runs the entry and exit actions only while this is true. requestState and
     * startGame both set it.
     */
    private boolean firstRun = true;
    /**
     * Grade 1 to 3 of the last solved endgame. awardResult multiplies it by 5 for both rewards, so
     * a grade 3 solve pays 15.
     */
    private int powerLevel;
    /**
     * Result tallies. They are raised on entering state 2 and stored in slots 17124 to 17316 by
     * saveState.
     */
    public int gamesWon;
    public int gamesDrawn;
    public int gamesLost;
    public int endgamesSolved;
    // 已获取的秘籍
    public boolean[] unlockedItems = new boolean[9];
    /**
     * Index n below 9 is set by the first win of tutorial level n in mode 0, after which wins of
     * that level pay only 2. Indexes 9 and 10 record the first loss of levels 0 and 1, which turns
     * on the pointer and the strict solution check there.
     */
    public boolean[] achieved = new boolean[11];
    /**
     * Guards the score submission on the result screen so it runs once. Entering state 2 clears
     * it.
     */
    private boolean clearPending = false;
    /**
     * Comma-separated move codes appended by advanceMove. It is cleared when the result screen
     * opens and when loadFen loads a position.
     */
    private String moveHistory = "";

    /**
     * Pointer spots for tutorial level 0, one per player move and indexed by historyIndex. There
     * are four entries, so the pointer disappears after the fourth move.
     */
    private int[][] pieceOffsetsA = new int[][]{
            {115, 118},
            {115, 66},
            {115, 118},
            {115, 66},
    };

    /**
     * Pointer spots for tutorial level 1, indexed the same way as pieceOffsetsA. Its six entries
     * cover six player moves.
     */
    private int[][] pieceOffsetsB = new int[][]{
            {89, 144},
            {89, 118},
            {89, 92},
            {89, 66},
            {89, 196},
            {115, 66},
    };

    /**
     * Counter of the end sequence in state 11. It rises to 30 and stops, and the prompt raises it
     * to 31. drawPieces changes the end highlight once it passes 15.
     */
    private int blinkTimer = 0;
    /**
     * Horizontal shake of plus or minus 5 pixels. drawPieces adds it to the emphasised end piece
     * during the first 15 frames of state 11.
     */
    private int offsetX = 0;
    /**
     * Step counter of the result screen. The replay banner also uses it, where -1 means no banner
     * is shown.
     */
    private int animStep;
    /**
     * Set on entering the result screen in tutorial level 0 or 1 while that level's first win is
     * not yet recorded. A win then plays drawEnding type 1 before the rest of the screen
     * continues.
     */
    private boolean canContinue = false;
    /**
     * Set in state 50 while chosenLevel is 1 and the flash effect has finished. The undo, solution
     * and state-60 tools clear it when chosenLevel is 1, 3 and 2 respectively, and leaving the
     * replay clears it too.
     */
    public boolean dirty2 = false;
    /**
     * Animation counter of the pause menu drawn by drawGameMenu, which explains its ranges.
     */
    private int phase;
    private int scrollOffset = 0;               // 滚动偏移 / Scroll offset .
    /**
     * One flag per tool id 0 to 4, set when that tool's first-use hint is dismissed and stored in
     * slot 17537.
     */
    private boolean[] toolHintSeen = new boolean[5];
    /**
     * Coin cost per tool id. Entries 1 to 4 price undo, the solution replay, the side swap of
     * state 8 and the move made for the player in state 60.
     */
    private int[] priceTable = {1000, 200, 200, 50, 100};
    /**
     * Maps a tool id minus 1 to a column of icon frame 2, which holds four columns. Tool 1 uses
     * column 2 and tool 4 column 1.
     */
    private final int[] frameIndexTable = {2, 3, 0, 1};

    /**
     * Tool ids offered in each gameMode, in slot order. Slot 0 is drawn at the fixed bottom-left
     * corner and the other slots in a centred row. updateModeTools rewrites row 0.
     */
    private int[][] modeTools = new int[][]{
            {0, 1, 4},
            {0, 1, 4},
            {0, 1, 4, 2},
            {0, 1, 4, 3}
    };

    /**
     * Frames spent in state 50 since it was entered, capped below the int limit.
     * getSuggestedAction compares it with the two limits that follow.
     */
    private int idleTicks = 0;
    private int hintIdleLimit = 120;
    private int solutionIdleLimit = 120;
    /**
     * Flags that make getSuggestedAction point at a tool. boardLocked is set when the opponent's
     * chain animation ends, aiThinking by an endgame loss or draw, and bonusPending by the check
     * effect of state 73.
     */
    private boolean boardLocked = false;
    private boolean aiThinking = false;
    /**
     * How often bonusPending has been raised this match. State 73 stops raising it after 3.
     */
    private int bonusUses = 0;
    private boolean bonusPending = false;
    /**
     * Tool-bar frame counter. It drives the bobbing hints, the pulse on the suggested tool and the
     * flash of the bomb button.
     */
    private int frame;                          // 帧计数 / Frame counter .
    /**
     * Tool id picked this frame, or -1 for none. Every branch of the tool switch in paint puts it
     * back to -1, so a pick acts once.
     */
    private int pendingAction = -1;
    /**
     * Length in frames of one flash cycle of the bomb button in drawBombStock.
     */
    private int flashPeriod = 60;                              // 闪烁周期 / Flash period .
    /**
     * True while some tool of this mode still has an unseen hint. State 50 then dims the screen,
     * and handleInput ignores keys.
     */
    private boolean showingToolHints;
    private boolean effectActive = false;
    /**
     * Frame of the sequence in drawFlashEffect. -1 means idle, 0 to 36 running, and 100 finished
     * with its last icon kept on screen. 1000 is drawn the same as 100.
     */
    private int animTimer = -1;
    /**
     * Frame of the burst drawn at the cursor after a bomb. bombPiece sets 0, drawMatch counts it
     * up and then parks it at -1.
     */
    private int bonusFrame;
    /**
     * Animation counter of the legal-target markers in drawSelection.
     */
    private int animFrame;
    private boolean animating = true;
    private static int backgroundColor = 0xfdf9d0;   //基本色
    /**
     * Animation counter of the icon on the last move's source square.
     */
    private int flashFrame;
    private int gridCols = 12;
    private int gridRows = 7;
    private int gridMargin = 5;
    private int cellSize = 10;
    private int boardPadding = 12;
    private boolean dirty = false;
    private int actionCount = 0;
    private int actionTotal = 0;
    /**
     * Particle data for drawTransition: 20 columns by effectFrames rows, where the entry for
     * column c and row r is c + r * 20.
     */
    private int[] particleX;
    private int[] particleY;
    private int[] particleFrame;
    private int[] particleDirection;
    private int[] particleBaseX;
    /**
     * Rows of particles and also the frames in each particle's animation. initEffects sets it to
     * 6.
     */
    private int effectFrames = 4;
    private int particleStyle = 0;
    /**
     * Particle frame size per particleStyle, packed as height << 16 | width. For example 983055 is
     * 0xF000F, a 15 by 15 frame, and 1048593 is 16 high and 17 wide.
     */
    private int[] particleSizes = {983055, 1048593, 1048593, 327685};
    /**
     * Frames since initEffects. States 7 and 8 reveal board rows at 4, 6, 8, 10 and 12 and move on
     * at 15.
     */
    private int transitionTick = 0;
    /**
     * Pieces removed by the mode 3 handicap setup. It is negated when the player takes the
     * mirrored side, and awardResult reads it.
     */
    private int piecesGiven = 0;
    /**
     * True while every player move so far matched the stored solution. startGame sets it only for
     * tutorial level 0.
     */
    private boolean followingSolution = true;
    /**
     * Set by an endgame win. paintStatus then runs the refresh curtain, and prepareDailyPuzzle
     * draws a new puzzle and clears the flag.
     */
    public boolean puzzleSolved = false;
    private MenuPanel screen = null;
    private int introFrame = 0;
    private int endingFrame = 0;
    private boolean dirtyFlag = false;
    /**
     * Text pager of the tutorial panel, created by the first showTutorial call and reused.
     */
    private TextPager dialog;
    private ListPainter animator;
    private int tutorialFrame;
    /**
     * Step number of the open tutorial panel. It is above 0 while the panel shows, and most
     * screens ignore keys then. paintTutorial sets it to -1 when the panel closes.
     */
    public int tutorialStep;
    /**
     * True when the solution replay was opened from the trick detail page. startGame then goes
     * straight to state 76, and leaving the replay returns to screen 24.
     */
    private boolean exitToMenu;
    /**
     * Left inset and height of the text area on the trick detail page, which also place its
     * buttons.
     */
    public int barInset = 15;
    public int barHeight = 115;
    /**
     * Highlighted button on the trick detail page: 0 the left one, 1 the centre one and 2 the
     * right one.
     */
    public int selectedButton = 0;
    /**
     * Hours and minutes until midnight, filled in by paintStatus every frame.
     */
    private int refreshCountdown[];
    /**
     * Moves in the daily puzzle's solution entry, which is its length minus 1. It sets the grading
     * and the difficulty label.
     */
    private int solutionSteps;
    /**
     * Difficulty 0 to 3 of the daily puzzle, derived from solutionSteps.
     */
    private int stepTier;
    private int animTick;
    public int progress;
    /**
     * Selects the position source in readFenString: 0 the daily puzzles and 3 the trick positions
     * by bobOffset.
     */
    private int currentPage = 0;
    // 是否需要显示获取秘籍
    private boolean showTrickUnlock;
    // 本次解锁的秘籍编号
    private int newTrickIndex = 0;
    // 星图中带闪光的节点
    private boolean[] sparkleNodes = new boolean[]{false, true, false, false, true, false, false, true, false, false, false, true, false,
            false, false, true, false, true, false, false, false, true, false, false, false, false, false};
    // 闪光动画计数
    private int flashTick = 0;
    // 动画期间显示值
    private int displayValue = 0;
    // 动画状态编号
    public int animState = 0;
    // 动画每步帧数
    private int framesPerStep = 3;
    // 星图水平偏移
    private int mapOffsetX = 0;
    /**
     * Stored date and today's date, both as month * 100 + day. checkDateChange compares them.
     */
    private int refreshDate;
    private int todayDate;
    /**
     * Set once the stored date differs from today. prepareDailyPuzzle clears it when it draws a
     * new puzzle.
     */
    public boolean newDay;
    /**
     * Twelve tutorial and hint flags stored in slot 17. Most are set as a tutorial step closes.
     */
    public boolean[] unlocked = new boolean[12];
    /**
     * Read by updateModeTools to trim mode 0's tools, and by the dirty2 logic.
     */
    public int chosenLevel;
    /**
     * Stored in slot 273. A value of 1 or more shows a button in drawBombStock, and above 0 lets
     * tool 0 open bomb selection. setupGame sets it to 10 when profile flag 0 is absent.
     */
    public int bestLevel;
    public boolean firstLaunch = false;
    public int difficulty = 0;
    /**
     * One flag per paid solution: index bobOffset (0 to 8) in mode 0 and progress + 10 (10 to 729)
     * in mode 2, which is why there are 730.
     */
    private boolean[] boardMarks = new boolean[730];
    /**
     * Set once a replay button other than step-back is used. It hides the replay pointer and is
     * stored in slot 401.
     */
    private boolean replayHintSeen = false;
    public boolean hasSaved;
    /**
     * Counts ranked setups made without profile flag 0 and is stored in slot 17377. The rank map
     * shows its first pointer while it is 0.
     */
    private int idleTicks2;
    // 帧计数
    private int frameCount;
    /**
     * Frame counter of the check and landing effects in states 52 and 73.
     */
    private int animStep2 = 0;
    /**
     * Set when a move captures, gives check or a bomb lands. In states 52 and 73 it selects
     * drawMatch's chain animation instead of paint's check effect.
     */
    private boolean animating2 = false;
    /**
     * Set during states 60 and 61 so cellToScreen and cellToOffset use the opposite mirroring.
     * Every applied state change clears it first.
     */
    private boolean flipped = false;
    /**
     * While true, drawPieces also draws the square in fromCell. advanceMove clears it so the piece
     * in flight is drawn only by drawMovingPiece.
     */
    private boolean firstMove = true;
    /**
     * aiReady holds the last checkGameState result from state 71, and playerMoved whether the
     * player's move was accepted. State 49 goes to the end dialog only when both are set.
     */
    private boolean aiReady = false;
    private boolean playerMoved = false;
    /**
     * canUndo enables the undo tool and is set by a snapshot taken after a move flagged
     * bombActive, or by a bomb. canBomb allows one bomb and is restored on entering state 70 and
     * by undoMove.
     */
    private boolean canUndo = false;
    private boolean canBomb = true;
    private boolean bombActive = false;
    private boolean animating3 = false;
    /**
     * True when the player's pieces are those valued 16 and up. Cells are then mirrored when drawn
     * and when the cursor is read, and syncBoard makes board2's side to move follow it.
     */
    private boolean facing = false;
    /**
     * Screen point the flying marker heads for, set by prepareMove from the source square of
     * currentMove.
     */
    private int flyTargetX = 0;
    private int flyTargetY = 0;
    /**
     * -1 while the cursor is idle, otherwise the direction 0 to 3 of a step being animated.
     * drawSelection ends the step after four frames.
     */
    private int cursorMoveDir = -1;
    /**
     * Context code of the open dialog. 1 makes a quit from the pause menu save first, 110 marks a
     * coin-shortage prompt whose yes grants profile item 3, and 200 makes state 50 ignore dialog
     * keys.
     */
    private int captureTimer = 0;
    /**
     * Dots of the waiting indicator in states 61 and 71, cycling 0 to 5.
     */
    private int loadingDots = 0;
    /**
     * Vertical shake added to the board image and the pieces by the effects, reset to 0 by most of
     * them each frame.
     */
    private int boardTop = 0;
    /**
     * Cursor blink counter 0 to 3. blinkPhase / 2 picks cursor frame 0 or 1.
     */
    private int blinkPhase = 0;
    /**
     * Cursor position on screen. advanceCursor sets it one pixel up and left of the centre that
     * cellToScreen gives.
     */
    private int cursorScreenX;
    private int cursorScreenY;
    private int blinkCount = 0;
    /**
     * Screen start and end of the piece being moved, set by advanceMove and read by
     * drawMovingPiece.
     */
    private int fromX;
    private int fromY;
    private int endX;
    private int endY;
    private int duration;      //按帧动画飞影时，要细分的帧数
    private int elapsed = 0;  //动画的帧位置，elapsed=0时是第一帧
    /**
     * Cursor column 0 to 8 and row 0 to 9 as seen on screen, before mirroring.
     */
    private int cursorCol;
    private int cursorRow;
    /**
     * Board index of the selected piece. 0 or -1 means nothing is selected.
     */
    private int selectedCell;
    private int currentMove;     //实际要移动的方式
    /**
     * Result code, -1 while the match runs. 0 and 2 are wins, 1, 3 and 6 losses, and 4 and 5
     * draws.
     */
    private byte matchResult = -1;
    /**
     * Source and target squares of the move being animated.
     */
    private int fromCell = 0;
    private int toCell = 0;
    /**
     * Pixel step between squares. startGame snaps it to 36, 26, 19 or 13.
     */
    int cellSpan;
    private int screenWidth;
    private int screenHeight;
    /**
     * Board origin on screen, set in startGame from the size of a piece-sheet frame.
     */
    int boardLeft;
    int boardTopPx;
    /**
     * Counters that drawGame eases toward 0. startBattle clears them.
     */
    private int comboCount = 0;
    private int comboMax = 0;
    private int recoilX = 0;
    private int recoilY = 0;
    /**
     * Index into counts that drawGame marks when the easing ends. startBattle sets it to -1.
     */
    private int lastMoveIdx = -1;
    /**
     * Mode 3 start position: 0 to 3 select BoardData.presets, and 4 builds a handicap position
     * from the option choices.
     */
    private int presetIndex = 0;
    /**
     * Rating change of the last ranked match, from finishGame. State 3 accepts keys only while it
     * is 0.
     */
    private int ratingChange = 0;
    /**
     * Pause-menu cursor. MenuData.ranks[cursor] names the chosen entry.
     */
    private int cursor = 0;
    private int menuCounter = 0;
    /**
     * Index of the selected tutorial level or trick, 0 to 8. Most text tables and flags in this
     * class are indexed by it.
     */
    protected int bobOffset = 0;
    /**
     * Drawn copy of board2.squares: 256 entries as 16 by 16, with the board from column and row 3.
     * 0 is empty, values under 16 are one side and 16 and up the other, and value % 8 picks the
     * sprite column.
     */
    private byte[] boardCurrent = new byte[256];
    /**
     * Eleven counters, each set to 99 by startBattle.
     */
    private int[] counts = new int[11];
    /**
     * One-step undo snapshots. boardSaved holds the position after the last recorded move and
     * boardPrevious the position before it.
     */
    private byte[] boardPrevious = new byte[256];
    private byte[] boardSaved = new byte[256];
    /**
     * Packed grid positions of the last move, used for the red move line, or -1 for none.
     */
    private int lastMoveFrom;
    private int lastMoveTo;
    /**
     * Rules model. Its squares array uses the same 256-cell layout as boardCurrent.
     */
    BoardData board2 = new BoardData();
    /**
     * Searches board2 when aiMove runs.
     */
    private BoardCursor cursor2 = new BoardCursor(board2, 12);
    /**
     * Search budget passed to cursor2.search. It is taken from searchTimes by mode and level.
     */
    private static int searchTime = 500;
    /**
     * Saved match cells: 4 blocks of 256 stored in slot 417. Block 0 holds the ranked game that
     * setupGame restores.
     */
    private byte[] cells = new byte[1024];
    /**
     * Ranked rating, stored in slot 16804. First launch and resetState set it to 1400.
     */
    private int playerRating = 1400;
    private int bonus = 0;
    /**
     * Board skin index. It picks board frame mode, piece-sheet frame 8 + mode and counter frame 9
     * + 3 * mode.
     */
    public int mode = 2;
    /**
     * Search level 0 to 5 that indexes searchTimes, stored in slot 17633.
     */
    private int aiLevel = 0;
    /**
     * Four entries each, stored in slots 17649 and 18225. Index 0 holds the ranked game's side and
     * whether a ranked game is saved.
     */
    private boolean[] savedFacing = new boolean[4];
    /**
     * Opponent moves and player moves of this match. A side swap in state 8 exchanges them.
     */
    private int moveIndex;
    private int historyIndex;
    private boolean[] gameSaved = new boolean[4];
    /**
     * Search budget per level, indexed by aiLevel.
     */
    private static final int[] searchTimes;
    /**
     * Replay button under the cursor: 0 steps back, 1 forward, 2 toggles auto-play and 3 exits.
     */
    private int menuIndex;
    /**
     * Frames since auto-play began. A step runs every 15 of them.
     */
    private int autoPlayTicks;
    /**
     * Image reference reused by drawPieces and the replay. It is cleared when screens are left.
     */
    private Image background;
    private boolean autoPlay;
    /**
     * Stored solution moves. Player moves sit at even indexes and the replies at odd ones.
     */
    int[] solutionLine;
    /**
     * Start position of the loaded puzzle or trick, copied into board to begin or rewind a replay.
     */
    private byte[] boardBackup = new byte[256];
    /**
     * Board shown by the replay. Only applyMove and rewinds change it.
     */
    private byte[] board = new byte[256];
    /**
     * Index of the last replayed move, or -1 at the start position.
     */
    private int replayPosition;

    static {
        // Six entries, one per tier 0 to 5.
        searchTimes = new int[]{200, 300, 500, 800, 1000, 1000};
    }

    /**
     * Keeps the canvas used for messages, prompts, dialogs and screen changes, and appends the
     * marker y to GameCanvas.trace.
     */
    public ChessBoard(GameCanvas canvas) {
        this.canvas = canvas;
        GameCanvas.trace = new StringBuffer().append(GameCanvas.trace).append("y").toString();
    }

    private void copyBoardState() {
        // Copies the whole rules board into the drawn board. Callers run it when a move animation
        // or the curtain ends, so pieces appear on their new squares only then.
        for (int i = 0; i < 256; i++) {
            boardCurrent[i] = board2.squares[i];
        }
    }

    // 复制棋盘中的一行（每行16格）
    private void revealBoardRow(int row) {
        for (int col = 0; col < 16; col++) {
            // Board rows are offset by 3 in the 16-wide array, so row 0 copies indexes 48 to 63
            // and row 9 indexes 192 to 207.
            boardCurrent[((row + 3) << 4) + col] = board2.squares[((row + 3) << 4) + col];
        }
    }

    /**
     * Applies a state change queued by requestState. queuedState holds the pending state and -1 means
     * nothing is queued, so this does nothing until a request arrives. priorState keeps the state
     * being left so the exit actions below can run.
     */
    public final void applyPendingState() {
        if (queuedState < 0) {
            return;
        }
        priorState = state;
        state = queuedState;
        queuedState = -1;

        // When firstRun is false the state still changes, but this one time its entry and exit
        // actions are skipped.
        if (!firstRun) {
            firstRun = true;
            return;
        }

        // frameCount restarts so the new screen's bobbing and flashing begin from frame 0.
        frameCount = 0;

        // Leaving 11 cancels a search task that is still running and drops it. Leaving 50 clears
        // the bonus and lock hints. Leaving the three move-animation states sets firstMove again.
        switch (priorState) {       //前一个状态
            case 11:
                if (GameCanvas.aiTask != null) {
                    GameCanvas.aiTask.cancel(true);
                    GameCanvas.aiTask = null;
                }
                break;
            case 50:
                bonusPending = false;
                boardLocked = false;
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
        // flipped is cleared on every applied change. States 60 and 61 set it again while a move
        // is made for the player.
        flipped = false;

        switch (state) {
            case 2:
                if (GameCanvas.gameMode == 0 && bobOffset <= 1 && !achieved[bobOffset]) {
                    canContinue = true;
                } else {
                    canContinue = false;
                }

                // Refreshes the drawn board so the result screen shows the final position.
                copyBoardState();

                // Clearing clearPending allows one score submission on this result screen.
                clearPending = false;
                // Result codes fall into three groups. 0 and 2 give reward type 1 with music 4 and
                // gamesWon. 1, 3 and 6 give type 2 with gamesLost. 4 and 5 give type 3 with
                // gamesDrawn. Any other code, including the initial -1, changes no tally.
                switch (matchResult) {
                    case 0:
                    case 2:
                        SoundManager.playMusic(4);
                        awardResult(1);
                        gamesWon++;
                        break;
                    case 1:
                    case 3:
                    case 6:
                        SoundManager.playMusic(0);
                        awardResult(2);
                        gamesLost++;
                        break;
                    case 4:
                    case 5:
                        SoundManager.playMusic(0);
                        awardResult(3);
                        gamesDrawn++;
                        break;
                    default:
                        break;
                }
                // Tallies and rewards are saved before the result art loads. animStep 0 starts the
                // step-by-step reveal in paint.
                saveState();
                GameCanvas.resultImage = SpriteSheet.load("result", -1);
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
                // The menu art is loaded only if no earlier screen left it loaded.
                if (GameCanvas.menuImage == null) {
                    GameCanvas.menuImage = SpriteSheet.load("gamemenu", -1);
                }
                // The pause menu has 7 options when feature 0 is present and 6 otherwise.
                MenuData.optionCount = 7 - (STA.instance.hasFeature(0) ? 0 : 1);
                return;

            case 7:
                // Starts the particle curtain. Paint in state 7 reveals the board rows behind it.
                initEffects(20, 0);
                return;

            case 8: {
                SoundManager.queueSound(8);
                facing = !facing;
                // Swapping sides keeps the new side in savedFacing[0], which a saved game reads
                // back, and exchanges the two move counters. Each side therefore keeps its own
                // count across the swap.
                savedFacing[0] = facing;

                int temp = moveIndex;
                moveIndex = historyIndex;
                historyIndex = temp;
                bombActive = false;
                canUndo = false;
                initEffects(20, 0);
                // Emptying the drawn board lets state 8 reveal the position again, row by row, in
                // the new orientation. The last-move line is dropped because its squares would no
                // longer match.
                clearBoardCurrent();
                lastMoveFrom = -1;
                lastMoveTo = -1;
                return;
            }

            case 9:
                // When canBomb is false a refusal is shown and state 50 is queued instead of
                // the target prompt.
                if (!canBomb) {
                    canvas.showMessage("\u4e0d\u80fd\u8fde\u7eed\u70b8\u5b50", 24);
                    requestState(50);
                    return;
                }
                canvas.showMessage("\u8bf7\u9009\u62e9\u70b8\u5b50\u76ee\u6807", 24);
                // Nothing is selected until the player taps a piece.
                selectedCell = -1;
                return;

            case 11:
                // Restarts the shake and the delay before the end prompt.
                blinkTimer = 0;
                return;

            case 49:
                // State 49 only hops back to the player's turn.
                requestState(50);
                return;

            case 50:
                // Each player turn restarts the idle count and the selection. Tutorial levels 0
                // and 1 open their panel on the first turn until tutorial steps 1 and 11 close and
                // set unlocked[0] and unlocked[9].
                idleTicks = 0;
                actionCount = 0;
                animating2 = false;
                selectedCell = 0;

                if (GameCanvas.gameMode == 0 && bobOffset == 0) {
                    if (!unlocked[0]) {
                        showTutorial(1, GameConstants2.hints[0]);
                    }
                }

                if (GameCanvas.gameMode == 0 && bobOffset == 1) {
                    if (!unlocked[9]) {
                        showTutorial(11, GameConstants2.hints[6]);
                    }
                }
                return;

            case 51:
                // The canvas makes an aiTask on every match frame that has none (leaving state 11
                // clears it), so one is here; finish waits for a search still running.
                GameCanvas.aiTask.finish();
                // Records the player's move and sets up the slide that paint plays in state 51.
                advanceMove(0);
                return;

            case 52:
                // animStep2 restarts the check or landing effect.
                animStep2 = 0;
                return;

            case 60:
                // Toggling facing lets the move found in state 61 be played for the player's side.
                // State 75 toggles it back.
                SoundManager.queueSound(8);
                flipped = true;
                facing = !facing;
                requestState(61);
                return;

            case 61:
                animating2 = false;
                flipped = true;
                loadingDots = 0;
                // State 61 waits until TouchInput reports that it has finished, then plays
                // currentMove.
                TouchInput.start(1);
                return;

            case 62:
                // bombActive lets the next snapshot enable undo. advanceMove records the move as
                // the player's.
                bombActive = true;
                advanceMove(0);
                return;

            case 70: {
                // The opponent's turn makes a bomb available again. A missing piece 8 or 16 then
                // ends the game at once.
                canBomb = true;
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
                // With facing false, a board that holds 16 but not 8 is a loss (1) and any other
                // case with fewer than two of them is a win (0). With facing true the two pieces
                // swap roles.
                boolean over;
                if (count < 2) {
                    if (!facing) {
                        if (foundBlack) {
                            matchResult = 1;
                            requestState(2);
                        } else {
                            matchResult = 0;
                            requestState(2);
                        }
                    } else if (foundRed) {
                        matchResult = 1;
                        requestState(2);
                    } else {
                        matchResult = 0;
                        requestState(2);
                    }
                    over = true;
                } else {
                    over = false;
                }
                if (over) {
                    return;
                }
                // Otherwise a mate, repetition or move limit after the player's move goes to the
                // end dialog. If none applies, state 71 awaits the opponent's move.
                if (checkGameState(-1)) {
                    requestState(11);
                    return;
                }
                requestState(71);
                return;
            }

            case 71:
                animating2 = false;
                loadingDots = 0;
                TouchInput.start(1);
                return;

            case 72:
                // Records the opponent's move and keeps its squares for the red line.
                advanceMove(1);
                return;

            case 73:
                animStep2 = 0;
                return;

            case 74:
                // 74 flies the marker down from the top edge to the opponent's source square. 75
                // flies it up from the bottom for the player's move after undoing state 60's
                // facing toggle.
                prepareMove(1);
                return;

            case 75:
                facing = !facing;
                prepareMove(0);
                return;

            case 76: {
                menuIndex = 1;
                // The replay starts from the loaded position with no highlight and auto-play off.
                // The entry index is progress % 80, or bobOffset in mode 0, and animStep -1 hides
                // the banner.
                System.arraycopy(boardBackup, 0, board, 0, 256);
                lastMoveFrom = -1;
                lastMoveTo = -1;
                autoPlay = false;
                replayPosition = -1;

                int index = progress % 80;
                if (GameCanvas.gameMode == 0) {
                    index = bobOffset;
                }
                solutionLine = readSolutionData(index);
                if (GameCanvas.resultImage == null) {
                    GameCanvas.resultImage = SpriteSheet.load("result", 17);
                }
                animStep = -1;
                return;
            }

            case 90:
                // Asks whether to play again. State 90 in paint reads the answer.
                canvas.showConfirm("\u518d\u6765\u4e00\u5c40\uff1f", true);
                return;

            case 91:
                frame = 0;
                break;

            default:
                break;
        }
    }

    /**
     * Only changes the first row of modeTools. For example, chosenLevel 1 or 2 gives {1}, 3 gives {1,
     * 4} and 4 gives {0, 1, 4}. Any other value leaves the current row as it is.
     */
    public final void updateModeTools() {
        if (chosenLevel == 1) {
            modeTools[0] = new int[]{1};
            return;
        }
        if (chosenLevel == 2) {
            modeTools[0] = new int[]{1};
            return;
        }
        if (chosenLevel == 3) {
            modeTools[0] = new int[]{1, 4};
            return;
        }
        if (chosenLevel == 4) {
            modeTools[0] = new int[]{0, 1, 4};
        }
    }

    /**
     * Turns result type 1 (win), 2 (loss) or 3 (draw) into goldReward and scoreReward for the
     * current mode, sets the extras that mode uses, and adds both rewards to the running totals.
     */
    private void awardResult(int type) {
        switch (GameCanvas.gameMode) {
            case 0:
                switch (type) {
                    case 1:
                        // A tutorial level's first win pays 100 and is recorded in achieved. Later
                        // wins of a level already won pay 2.
                        if (!achieved[bobOffset]) {
                            goldReward = 100;
                            scoreReward = 100;
                            achieved[bobOffset] = true;
                        } else {
                            goldReward = 2;
                            scoreReward = 2;
                        }
                        break;

                    case 2:
                        goldReward = 1;
                        scoreReward = 1;
                        break;

                    case 3:
                        goldReward = 5;
                        scoreReward = 5;
                        break;

                    default:
                        break;
                }
                break;

            case 1:
                switch (type) {
                    case 1:
                        goldReward = 10;
                        scoreReward = 10;
                        // Ranked results also set the deltas that the rank map counts in. A loss
                        // or draw sets streakChange to minus the streak, so adding it returns
                        // winStreak to 0.
                        experienceGain = 30;
                        tokenChange = 1;
                        streakChange = 1;
                        break;

                    case 2:
                        goldReward = 1;
                        scoreReward = 1;
                        experienceGain = 10;
                        tokenChange = -1;
                        streakChange = -winStreak;
                        break;

                    case 3:
                        goldReward = 5;
                        scoreReward = 5;
                        experienceGain = 15;
                        tokenChange = -1;
                        streakChange = -winStreak;
                        break;

                    default:
                        break;
                }
                // Below the top stage the rank map will count the deltas in, starting at 10, or
                // showing the dimmed state 11 when feature 0 is absent. The saved ranked game in
                // block 0 is then cleared and saved.
                if (currentStage < MAX_LEVEL) {
                    if (!STA.instance.hasFeature(0)) {
                        animState = 11;
                    } else {
                        animState = 10;
                    }
                }
                clearBlock(0);
                break;

            case 2:
                switch (type) {
                    case 1: {
                        // 按剩余时间和手数评定等级
                        int seconds = frameTick / 12;
                        // Example: 12 steps give tier 1. With frameTick 1200, 100 seconds is at
                        // least 12 * 5 + 10 = 70, so level 1 and rewards of 5. Solving in 30
                        // seconds, under 12 * 3 + 10 = 46, gives level 3 and rewards of 15.
                        int tier = solutionSteps < 10 ? 0 : solutionSteps <= 20 ? 1 : 2;
                        int level;
                        if (seconds >= solutionSteps * 5 + tier * 10) {
                            level = 1;
                        } else if (seconds >= solutionSteps * 3 + tier * 10) {
                            level = 2;
                        } else {
                            level = 3;
                        }
                        powerLevel = level;

                        goldReward = powerLevel * 5;
                        scoreReward = powerLevel * 5;
                        // The solved flag lets the daily puzzle refresh. aiThinking, set after a
                        // failed attempt, makes the solution tool the suggested one.
                        puzzleSolved = true;
                        aiThinking = false;
                        endgamesSolved++;
                        break;
                    }

                    case 2:
                        goldReward = 1;
                        scoreReward = 1;
                        aiThinking = true;
                        break;

                    case 3:
                        goldReward = 5;
                        scoreReward = 5;
                        aiThinking = true;
                        break;

                    default:
                        break;
                }
                break;

            case 3:
                switch (type) {
                    case 1: {
                        // The base count is never below 2, even if piecesGiven is negative. The
                        // reward grows with aiLevel, for example level 2 with piecesGiven 0 gives
                        // 3*8 = 24.
                        int baseCount = Math.max(8 + piecesGiven, 2);
                        scoreReward = (aiLevel + 1) * baseCount;
                        break;
                    }
                    case 2:
                        scoreReward = 1;
                        break;
                    case 3:
                        scoreReward = 5;
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // goldReward is not set in mode 3, so the value from an earlier result is added again to
        // bestScore.
        bestScore += goldReward;
        totalScore += scoreReward;
    }

    /**
     * Sets up the marker flight from x 120 at y 330 for the player (state 75) or y -10 for the
     * opponent (state 74) to the source square of currentMove, and restarts elapsed.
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
        flyTargetX = xy & 0xFFFF;
        flyTargetY = xy >> 16;

        // The frame count is the longer axis distance divided by cellSpan, and never less than 1.
        // cellSpan must not be zero, or this divides by zero.
        duration = Math.max(Math.abs(flyTargetX - tX) / cellSpan, Math.abs(flyTargetY - tY) / cellSpan);

        if (duration < 1) {
            duration = 1;
        }
        elapsed = 0;
    }

    /**
     * mover 0 records a player move and checks it against the stored solution. mover 1 counts
     * an opponent move and remembers its squares for highlighting. A currentMove of 0 or less is
     * ignored.
     */
    private void advanceMove(int mover) {
        firstMove = false;

        if (currentMove > 0) {
            if (mover == 0) {
                historyIndex++;
                if (followingSolution) {
                    // Example: the first player move has historyIndex 1 and is checked against
                    // solutionLine[0], and the third against solutionLine[4]. The odd indexes hold
                    // the replies.
                    int pos = (historyIndex << 1) - 2;
                    if (pos < solutionLine.length) {
                        if (currentMove != solutionLine[pos]) {
                            followingSolution = false;
                        }
                    } else {
                        followingSolution = false;
                    }
                }
            } else if (mover == 1) {
                moveIndex++;
            }

            // Every recorded move, player's or opponent's, is appended to moveHistory.
            moveHistory = new StringBuffer().append(moveHistory).append(currentMove).append(",").toString();

            fromCell = BoardData.moveFrom(currentMove);
            toCell = BoardData.moveTo(currentMove);

            int fromOffset = cellToOffset(fromCell);
            int toOffset = cellToOffset(toCell);

            // Only the opponent's move is kept for the red last-move line.
            if (mover == 1) {
                lastMoveFrom = fromOffset;
                lastMoveTo = toOffset;
            }

            int xy = cellToScreen(fromCell);
            fromX = xy & 0xFFFF;
            fromY = xy >> 16;

            xy = cellToScreen(toCell);
            endX = xy & 0xFFFF;
            endY = xy >> 16;

            // Example: a slide from x 37 to x 141 with cellSpan 26 takes 104 / 26 = 4 frames. A
            // vertical move uses the y distance the same way.
            duration = Math.max(Math.abs(endX - fromX) / cellSpan, Math.abs(endY - fromY) / cellSpan);

            if (duration < 1) {
                duration = 1;
            }
            elapsed = 0;
        }
    }

    /**
     * The change waits for the next applyPendingState. A second request before then replaces the
     * first, so only the last state queued in a frame is entered.
     */
    public final void requestState(int newState) {
        firstRun = true;
        queuedState = newState;
    }

    /**
     * Leaves the match for the screen its mode came from and plays sound 3. Tutorial level 1
     * without unlocked[3] first moves the selection to level 2.
     */
    private void finishGame() {
        switch (GameCanvas.gameMode) {
            case 0:
                if (bobOffset == 1) {
                    if (!unlocked[3]) {
                        bobOffset = 2;
                        GameCanvas.pickTrickAfter(11);
                    }
                }
                canvas.setState(22);
                break;

            case 1: {
                // Example: aiLevel 2 gives factor 14. A win (sign 10) at rating 1400 (weight 32)
                // gives 32 * 14 * 10 / 100 = 44, a loss -44 and a draw 22. Result 6 has sign 0 and
                // gives 0.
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
                switch (matchResult) {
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
                if (playerRating < 2000) {
                    weight = 32;
                } else if (playerRating < 2400) {
                    weight = 24;
                } else if (playerRating < 2800) {
                    weight = 16;
                } else {
                    weight = 8;
                }
                ratingChange = weight * factor * sign / 100;
                canvas.setState(10);
                break;
            }

            case 2:
                canvas.setState(12);
                break;

            case 3:
                canvas.setState(9);
                break;

            default:
                break;
        }
        SoundManager.queueSound(3);
    }

    /**
     * Keys handled outside paint: the rating screen of state 3 and the player's turn in state 50.
     */
    public final void handleInput() {
        switch (state) {
            case 3:
                switch (KeyState.keyCode) {
                    case -6:
                    case -5:
                    case 53:
                        // Once no rating change is left to show, confirm clears the saved ranked
                        // game, writes the opposite side to slot 17649 while memory keeps the
                        // current one, and goes to screen 10.
                        if (ratingChange == 0) {
                            clearBlock(0);
                            facing = !facing;
                            savedFacing[0] = facing;
                            saveState();
                            facing = !facing;
                            savedFacing[0] = facing;
                            canvas.setState(10);
                        }
                        break;
                    default:
                        break;
                }
                return;

            case 50:
                // Any real key, meaning anything but KeyState.NO_KEY, first closes an open popup and is
                // then used up.
                if (KeyState.keyCode != KeyState.NO_KEY && canvas.popupShown) {
                    canvas.clearPopups();
                    return;
                }
                // After that, keys are dropped while input is locked, the canvas is busy, a
                // tutorial panel is open or the tool hints show.
                if (GameCanvas.inputLocked) {
                    return;
                }
                if (canvas.busyTimer > 0) {
                    return;
                }
                if (tutorialStep > 0) {
                    return;
                }
                if (showingToolHints) {
                    return;
                }

                // -7 opens the pause menu (state 6). -5 and 53 tap the square under the cursor.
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

                // Cursor moves are read every frame, even on a frame that also tapped.
                handleDirectionKeys();
                break;

            default:
                break;
        }
    }

    private void handleDirectionKeys() {
        // A step is taken only while no step animates. Both axes wrap, so column 8 moving right
        // goes to (8 + 1 + 9) % 9 = 0 and row 0 moving up goes to (0 - 1 + 10) % 10 = 9.
        switch (KeyState.directionKey) {
            case -4:
            case 54:
                if (cursorMoveDir < 0) {
                    cursorMoveDir = 0;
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
            // Example: code 4119 is cell 23, which is row 23 / 9 = 2 and column 23 % 9 = 5. The
            // tap runs at once, except during bomb selection.
            int cell = KeyState.keyCode - 4096;
            cursorRow = cell / 9;
            cursorCol = cell % 9;
            if (state != 9) {
                handleTap();
            }
        }
    }

    /**
     * Acts on the chosen menu entry. 0 resumes, 1 and 7 ask for confirmation (drawGameMenu reads
     * the answer), 2 calls enterForum, 3 does nothing, and 4 to 6 switch canvas screens.
     */
    private void handleMenuChoice() {
        switch (MenuData.ranks[cursor]) {
            case 0:
                requestState(50);
                return;
            case 1:
                canvas.showConfirm("\u91cd\u65b0\u5f00\u5c40\uff1f", false);
                return;
            case 2:
                STA.instance.extraMenu.enterForum();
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
                // Quitting sets captureTimer 1 in ranked mode, so a yes saves the game before
                // leaving.
                if (GameCanvas.gameMode == 1) {
                    captureTimer = 1;
                } else {
                    captureTimer = 3;
                }
                canvas.showConfirm("\u9000\u51fa\u68cb\u5c40\uff1f", false);
                break;
            default:
                break;
        }
    }

    /**
     * Finishes the waiting states once TouchInput reports done. State 71 plays the opponent's move
     * and goes to 74, state 61 plays the move for the player, and state 49 ends the game when both
     * flags allow it.
     */
    public final void updateAnimation() {
        switch (state) {
            case 49:
            case 71:
                if (TouchInput.isFinished()) {
                    if (state == 71) {
                        board2.makeMove(currentMove);
                        // Every depth here is at least 3, and checkGameState looks only at the
                        // sign, so this call always saves the undo snapshot and turns a mate into
                        // result 1.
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
                        // While the player follows the solution, the move made for the player is
                        // the next stored player move; state 62 then records it as the player's.
                        currentMove = solutionLine[historyIndex << 1];
                    }
                    board2.makeMove(currentMove);
                    if (board2.isInCheck()) {
                        animating2 = true;
                        board2.markCheck();
                    }
                    // A move from square 0, which includes no move at all, leaves playerMoved
                    // false and stays in state 61. Any other move goes to state 75 for the marker
                    // flight.
                    fromCell = BoardData.moveFrom(currentMove);
                    selectedCell = fromCell;
                    playerMoved = false;
                    if (selectedCell > 0) {
                        playerMoved = true;
                        requestState(75);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Draws and advances the current state. Each case reads KeyState.keyCode for this frame, and
     * states it queues take effect at the next applyPendingState.
     */
    public final void paint(Graphics g) {
        switch (this.state) {
            case 2: {
                // result screen
                drawMatch(g);
                // Dims the final board behind the result panel.
                ImageUtil.fillAlphaRect(0, 0, 240, SCREEN_H, 0, 70);
                int baseY = 315;
                // The panel dips 5 pixels at steps 9 and 11 as a bounce.
                if (animStep > 8 && animStep <= 9 || animStep > 10 && animStep <= 11) {
                    baseY += 5;
                }
                drawBanner(g, baseY - 70, animStep);
                // matchResult 0 and 2 count as a win. Every other value takes the losing paths
                // below.
                boolean won = matchResult == 0 || matchResult == 2;
                GameCanvas.drawSoftKeys(g, won ? (byte) 2 : matchResult == 6 ? (byte) -1 : (byte) 5,
                        won ? (byte) -1 : GameCanvas.gameMode == 0 && bobOffset < 2 && !achieved[bobOffset + 9] ? (byte) -1 : (byte) 1);
                // Title sprite pairs: 15 and 16 for a win, 11 and 12 for a loss, and 13 and 14 for
                // a draw.
                int titleFrame = 0;
                switch (matchResult) {
                    case 0:
                    case 2:
                        titleFrame = 15;
                        break;
                    case 1:
                    case 3:
                        titleFrame = 11;
                        break;
                    case 4:
                    case 5:
                        titleFrame = 13;
                        break;
                    default:
                        break;
                }
                // matchResult 6 has no title image. Frame 7 shows titleFrame, and later frames show
                // the next sprite frame, titleFrame + 1.
                if (matchResult != 6) {
                    if (animStep > 6 && animStep <= 7) {
                        GameCanvas.numberSheet.getFrameImage(titleFrame);
                        g.drawImage(GameCanvas.numberSheet.image, 120, baseY - 235, 3);
                    } else if (animStep > 7) {
                        GameCanvas.numberSheet.getFrameImage(titleFrame + 1);
                        g.drawImage(GameCanvas.numberSheet.image, 120, baseY - 235, 3);
                    }
                }
                // Together these leave baseY unchanged except in mode 1, where the rows start 10
                // pixels higher to make room for a third row.
                if (GameCanvas.gameMode != 1) {
                    baseY += 10;
                }
                baseY -= 10;
                // Rows appear one per step: gold from step 12, score from 13 and, in mode 1, the
                // rank counter from 14. Frame 10 is split into 5 label rows. Frame 8 holds 12
                // columns: digits 0 to 9, then a plus at 10 and a minus at 11.
                if (animStep > 11 && GameCanvas.gameMode != 3) {
                    GameCanvas.numberSheet.getFrameImage(10);
                    ImageUtil.drawRegion(GameCanvas.numberSheet.image, 100, baseY - 195, 0, 0,
                            GameCanvas.numberSheet.image.getWidth(), GameCanvas.numberSheet.image.getHeight() / 5, 24);
                    GameCanvas.numberSheet.getFrameImage(8);
                    ImageUtil.drawRegion(GameCanvas.numberSheet.image, 118, baseY - 195 + 3,
                            GameCanvas.numberSheet.image.getWidth() * 10 / 12, 0, GameCanvas.numberSheet.image.getWidth() / 12,
                            GameCanvas.numberSheet.image.getHeight(), 20);
                    drawNumber(GameCanvas.numberSheet.image, goldReward, 12, 135, baseY - 195 + 3, 20);
                }
                if (animStep > 12) {
                    GameCanvas.numberSheet.getFrameImage(10);
                    ImageUtil.drawRegion(GameCanvas.numberSheet.image, 100, baseY - 195 + (GameCanvas.gameMode == 3 ? 15 : 20), 0,
                            GameCanvas.numberSheet.image.getHeight() / 5, GameCanvas.numberSheet.image.getWidth(),
                            GameCanvas.numberSheet.image.getHeight() / 5, 24);
                    GameCanvas.numberSheet.getFrameImage(8);
                    ImageUtil.drawRegion(GameCanvas.numberSheet.image, 118, baseY - 195 + (GameCanvas.gameMode == 3 ? 15 : 20) + 3,
                            GameCanvas.numberSheet.image.getWidth() * 10 / 12, 0, GameCanvas.numberSheet.image.getWidth() / 12,
                            GameCanvas.numberSheet.image.getHeight(), 20);
                    drawNumber(GameCanvas.numberSheet.image, scoreReward, 12, 135, baseY - 195 + (GameCanvas.gameMode == 3 ? 15 : 20) + 3, 20);
                }
                if (GameCanvas.gameMode == 1 && animStep > 13) {
                    GameCanvas.numberSheet.getFrameImage(10);
                    // The label row is 2, 3 or 4 for zones 0, 1 and 2.
                    ImageUtil.drawRegion(GameCanvas.numberSheet.image, 100, baseY - 195 + 40, 0,
                            GameCanvas.numberSheet.image.getHeight() * (currentStage / 9 + 2) / 5,
                            GameCanvas.numberSheet.image.getWidth(), GameCanvas.numberSheet.image.getHeight() / 5, 24);
                    GameCanvas.numberSheet.getFrameImage(8);
                    // Each zone counts a different value: below stage 9 experience, below 18
                    // tokens, and above that the win streak.
                    int rankValue = currentStage < 9 ? experienceGain : currentStage < 18 ? tokenChange : streakChange;
                    // plus or minus sign in front of the value
                    if (rankValue >= 0) {
                        ImageUtil.drawRegion(GameCanvas.numberSheet.image, 118, baseY - 195 + 40 + 3,
                                GameCanvas.numberSheet.image.getWidth() * 10 / 12, 0,
                                GameCanvas.numberSheet.image.getWidth() / 12, GameCanvas.numberSheet.image.getHeight(), 20);
                    } else {
                        ImageUtil.drawRegion(GameCanvas.numberSheet.image, 118, baseY - 195 + 40 + 3,
                                GameCanvas.numberSheet.image.getWidth() * 11 / 12, 0,
                                GameCanvas.numberSheet.image.getWidth() / 12, GameCanvas.numberSheet.image.getHeight(), 20);
                    }
                    drawNumber(GameCanvas.numberSheet.image, Math.abs(rankValue), 12, 135, baseY - 195 + 40 + 3, 20);
                }
                // Step 14 holds while drawEnding type 1 plays for a first tutorial win. drawEnding
                // advances animStep itself when it ends.
                if (animStep == 14) {
                    if (canContinue && won) {
                        drawEnding(g, 1);
                        break;
                    }
                    animStep++;
                    if (won && GameCanvas.gameMode == 1) {
                        if (!unlocked[10]) {
                            showTutorial(12, GameConstants2.tutorialTexts[7]);
                        }
                    }
                } else if (animStep > 14 && tutorialStep <= 0) {
                    if (GameCanvas.gameMode == 0 && bobOffset == 0 && !unlockedItems[1] && won) {
                        drawEnding(g, 0);
                        break;
                    }
                    animStep++;
                    if (GameCanvas.profile.hasFlag(0) && !clearPending) {
                        GameCanvas.profile.submitRecord(totalScore, "", "");
                        clearPending = true;
                    }
                } else {
                    animStep++;
                }
                // Caps animStep so it stays past every threshold without overflowing.
                if (animStep >= 2147483646) {
                    animStep = 20;
                }
                // Keys are ignored until the rows have finished appearing (animStep > 17) and
                // no tutorial panel is open.
                if (GameCanvas.screen == 6 && tutorialStep <= 0 && animStep > 17) {
                    switch (KeyState.keyCode) {
                        case -7:
                            // After a loss, the right soft key goes back to where the match was
                            // started from. The sprite sheets are released first.
                            if (!won) {
                                canvas.clearPopups();
                                background = null;
                                if (GameCanvas.numberSheet != null) {
                                    GameCanvas.numberSheet.setPaused(true);
                                    GameCanvas.numberSheet = null;
                                }
                                if (GameCanvas.effectSheet != null) {
                                    GameCanvas.effectSheet.setPaused(true);
                                    GameCanvas.effectSheet = null;
                                }
                                resetLevel();
                                finishGame();
                            }
                            break;
                        case -6:
                        case -5:
                        case 53:
                        case 36866:
                            canvas.clearPopups();
                            background = null;
                            if (GameCanvas.numberSheet != null) {
                                GameCanvas.numberSheet.setPaused(true);
                                GameCanvas.numberSheet = null;
                            }
                            if (GameCanvas.effectSheet != null) {
                                GameCanvas.effectSheet.setPaused(true);
                                GameCanvas.effectSheet = null;
                            }
                            // After a loss, confirming plays the match again. The first loss in
                            // tutorial level 0 or 1 also records achieved[bobOffset + 9], so the
                            // pointer hint appears on the next try.
                            if (!won) {
                                startGame(true);
                                if (!GameCanvas.profile.hasFlag(0) && bobOffset < 2 && !achieved[bobOffset + 9]) {
                                    achieved[bobOffset + 9] = true;
                                    saveState();
                                    return;
                                }
                                break;
                            }
                            // After a win, confirming goes back to where the match was started
                            // from, which counts its result in.
                            resetLevel();
                            finishGame();
                            return;
                        default:
                            break;
                    }
                }
                return;
            }
            case 3:
                drawMatch(g);
                return;
            case 6:
                drawMatch(g);
                drawGameMenu(g);
                return;
            case 7: {
                drawMatch(g);
                drawTransition(g);
                switch (transitionTick) {
                    case 4:
                        // Rows are revealed from the middle outward, two per step, until the full
                        // copy at tick 15.
                        revealBoardRow(4);
                        revealBoardRow(5);
                        break;
                    case 6:
                        revealBoardRow(3);
                        revealBoardRow(6);
                        break;
                    case 8:
                        revealBoardRow(2);
                        revealBoardRow(7);
                        break;
                    case 10:
                        revealBoardRow(1);
                        revealBoardRow(8);
                        break;
                    case 12:
                        revealBoardRow(0);
                        revealBoardRow(9);
                        break;
                    default:
                        break;
                }
                if (transitionTick >= 15) {
                    copyBoardState();
                    // Chooses who moves first. If board2's side to move is not the player's (the
                    // player has side 0 when facing is false), state 70 starts the opponent's
                    // turn, otherwise 49 the player's. A restored ranked game always resumes with
                    // the player.
                    if ((GameCanvas.gameMode != 1 || !gameSaved[0]) && (board2.side == 0 ? facing : !facing)) {
                        requestState(70);
                        break;
                    }
                    requestState(49);
                }
                return;
            }
            case 8: {
                drawMatch(g);
                drawTransition(g);
                switch (transitionTick) {
                    case 4:
                        revealBoardRow(4);
                        revealBoardRow(5);
                        break;
                    case 6:
                        revealBoardRow(3);
                        revealBoardRow(6);
                        break;
                    case 8:
                        revealBoardRow(2);
                        revealBoardRow(7);
                        break;
                    case 10:
                        revealBoardRow(1);
                        revealBoardRow(8);
                        break;
                    case 12:
                        revealBoardRow(0);
                        revealBoardRow(9);
                        break;
                    default:
                        break;
                }
                if (transitionTick >= 15) {
                    // After a side swap the opponent always moves next.
                    requestState(70);
                }
                return;
            }
            case 9: {
                drawMatch(g);
                handleDirectionKeys();
                drawSelection(g);
                switch (KeyState.keyCode) {
                    case -7:
                        requestState(50);
                        break;
                    case -5:
                    case 53:
                        bombPiece();
                        // bombPiece sets animating2 when it removes a piece, so it serves as the
                        // success test here. With flag 0, a success also sets bestLevel to 0 and
                        // writes that to slot 273.
                        if (animating2) {
                            if (GameCanvas.profile.hasFlag(0)) {
                                bestLevel = 0;
                                KeyState.set(bestLevel, 273, 0);
                                KeyState.resetKeyState();
                            }
                            SoundManager.queueSound(5);
                            return;
                        }
                        canvas.showMessage("\u70b8\u5b50\u5931\u8d25,\u8bf7\u91cd\u65b0\u9009\u62e9\u68cb\u5b50\uff01", 24);
                        return;
                    default:
                        break;
                }
                return;
            }
            case 11: {
                drawMatch(g);
                offsetX = 0;
                // blinkTimer stops at 30 until the prompt raises it to 31, so the prompt opens
                // only once. drawPieces also reads it for the end highlight.
                if (blinkTimer < 30) {
                    blinkTimer++;
                }
                // shake for the first frames
                if (blinkTimer < 15) {
                    if (blinkTimer % 2 == 0) {
                        offsetX = -5;
                        break;
                    }
                    offsetX = 5;
                    break;
                }
                if (blinkTimer == 30) {
                    String prefix = "";
                    // matchResult 3 selects the other dialog type and the extra prefix.
                    if (matchResult == 3) {
                        prefix = "\u957f\u5c06\u5224\u8d1f|";
                    }
                    new StringBuffer().append(prefix).append("\u6309\u4efb\u610f\u952e\u7ee7\u7eed").toString();
                    canvas.showPrompt(24, matchResult == 3 ? 3 : 2);
                    blinkTimer++;
                    break;
                }
                // Any real key after the dialog closes it and moves
                // to the result screen, state 2.
                if (blinkTimer > 30 && KeyState.keyCode != KeyState.NO_KEY) {
                    canvas.clearPopups();
                    requestState(2);
                }
                return;
            }
            case 49:
            case 60:
            case 70:
                drawMatch(g);
                break;
            case 50: {
                // Capped so the idle count cannot wrap.
                if (idleTicks < 2147483645) {
                    idleTicks++;
                }
                drawMatch(g);
                // The tool bar is skipped while a tutorial panel is open in gameMode 0 without flag 0,
                // and always in tutorial level 2 of that mode.
                if (GameCanvas.gameMode != 0 || GameCanvas.profile.hasFlag(0) || tutorialStep <= 0 && bobOffset != 2) {
                    frame++;
                    if (frame >= 2147483646) {
                        frame = 0;
                    }
                    showingToolHints = false;
                    // showingToolHints here means that at least one tool offered in this mode has not had
                    // its hint seen yet. In that case the screen is dimmed behind the hints.
                    for (int i = 0; i < modeTools[GameCanvas.gameMode].length; i++) {
                        if (!toolHintSeen[modeTools[GameCanvas.gameMode][i]]) {
                            showingToolHints = true;
                        }
                    }
                    // Dims the screen and loads the tutorial art when hints are due.
                    if (showingToolHints) {
                        ImageUtil.fillAlphaRect(0, 0, 240, SCREEN_H, 0, 60);
                        if (GameCanvas.tutorialSprites == null) {
                            GameCanvas.tutorialSprites = SpriteSheet.load("tutorial", 24);
                        }
                    }
                    // Centres the slots after slot 0. With three tools startX is 120 - 25 + 12 =
                    // 107, with four it is 120 - 37 + 12 = 95, and slot n sits at startX + 25 * (n
                    // - 1).
                    int startX = 120 - 25 * (modeTools[GameCanvas.gameMode].length - 1) / 2 + 12;
                    switch (GameCanvas.gameMode) {
                        case 0:
                        case 1:
                            for (int slot = 0; slot < modeTools[GameCanvas.gameMode].length; slot++) {
                                GameCanvas.iconSheet.getFrameImage(3);
                                if (slot > 0) {
                                    g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            319 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    GameCanvas.iconSheet.getFrameImage(6);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX - 5 + 25 * (slot - 1),
                                            290 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * (slot - 1) / 4, 0, GameCanvas.iconSheet.image.getWidth() / 4,
                                            GameCanvas.iconSheet.image.getHeight(), 17);
                                }
                                // Slot 0 is always the corner button, drawn with the bomb stock
                                // beside it.
                                if (slot == 0) {
                                    GameCanvas.boardSheet.getFrameImage(7);
                                    g.drawImage(GameCanvas.boardSheet.image, 0, 320, 36);
                                    GameCanvas.iconSheet.getFrameImage(1);
                                    g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    drawBombStock(g);
                                } else {
                                    GameCanvas.iconSheet.getFrameImage(2);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            308 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * frameIndexTable[modeTools[GameCanvas.gameMode][slot] - 1] / 4, 0,
                                            GameCanvas.iconSheet.image.getWidth() / 4, GameCanvas.iconSheet.image.getHeight(), 3);
                                }
                                // The tool that getSuggestedAction picks is redrawn on top with a
                                // pulsing scale.
                                if (getSuggestedAction() == modeTools[GameCanvas.gameMode][slot]) {
                                    if (slot == 0) {
                                        GameCanvas.iconSheet.getFrameScaled(1, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    } else {
                                        GameCanvas.iconSheet.getFrameScaled(3, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                                319 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    }
                                }
                                if (!toolHintSeen[modeTools[GameCanvas.gameMode][slot]]) {
                                    drawCount(modeTools[GameCanvas.gameMode][slot], startX - 2 + 25 * (slot - 1), 240);
                                    showingToolHints = true;
                                }
                                // Marks the solution button once this position's solution has been
                                // paid for.
                                if (modeTools[GameCanvas.gameMode][slot] == 2 && isUnlocked()) {
                                    TextRenderer.drawOutlinedText("\u221a", startX - 2 + slot * 25,
                                            290 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0),
                                            17, false, 65280, 65280);
                                }
                            }
                            break;
                        case 2:
                            for (int slot = 0; slot < modeTools[GameCanvas.gameMode].length; slot++) {
                                GameCanvas.iconSheet.getFrameImage(3);
                                if (slot > 0) {
                                    g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            319 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    GameCanvas.iconSheet.getFrameImage(6);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX - 5 + 25 * (slot - 1),
                                            290 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * (slot - 1) / 4, 0, GameCanvas.iconSheet.image.getWidth() / 4,
                                            GameCanvas.iconSheet.image.getHeight(), 17);
                                }
                                if (slot == 0) {
                                    GameCanvas.boardSheet.getFrameImage(7);
                                    g.drawImage(GameCanvas.boardSheet.image, 0, 320, 36);
                                    GameCanvas.iconSheet.getFrameImage(1);
                                    g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    drawBombStock(g);
                                } else {
                                    GameCanvas.iconSheet.getFrameImage(2);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            308 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * frameIndexTable[modeTools[GameCanvas.gameMode][slot] - 1] / 4, 0,
                                            GameCanvas.iconSheet.image.getWidth() / 4, GameCanvas.iconSheet.image.getHeight(), 3);
                                }
                                if (getSuggestedAction() == modeTools[GameCanvas.gameMode][slot]) {
                                    if (slot == 0) {
                                        GameCanvas.iconSheet.getFrameScaled(1, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    } else {
                                        GameCanvas.iconSheet.getFrameScaled(3, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                                319 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    }
                                }
                                if (!toolHintSeen[modeTools[GameCanvas.gameMode][slot]]) {
                                    drawCount(modeTools[GameCanvas.gameMode][slot], startX - 2 + 25 * (slot - 1), 240);
                                    showingToolHints = true;
                                }
                                if (modeTools[GameCanvas.gameMode][slot] == 2 && isUnlocked()) {
                                    GameCanvas.iconSheet.getFrameImage(0);
                                    g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1), 319, 33);
                                }
                            }
                            break;
                        case 3:
                            for (int slot = 0; slot < modeTools[GameCanvas.gameMode].length; slot++) {
                                GameCanvas.iconSheet.getFrameImage(3);
                                if (slot > 0) {
                                    g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            319 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    GameCanvas.iconSheet.getFrameImage(6);
                                    // Mode 3 takes its captions from columns 0, 1 and 3, skipping
                                    // column 2.
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX - 5 + 25 * (slot - 1),
                                            290 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * (slot < 3 ? slot - 1 : slot) / 4, 0,
                                            GameCanvas.iconSheet.image.getWidth() / 4, GameCanvas.iconSheet.image.getHeight(), 17);
                                }
                                if (slot == 0) {
                                    GameCanvas.boardSheet.getFrameImage(7);
                                    g.drawImage(GameCanvas.boardSheet.image, 0, 320, 36);
                                    GameCanvas.iconSheet.getFrameImage(1);
                                    g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    drawBombStock(g);
                                } else {
                                    GameCanvas.iconSheet.getFrameImage(2);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            308 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * frameIndexTable[modeTools[GameCanvas.gameMode][slot] - 1] / 4, 0,
                                            GameCanvas.iconSheet.image.getWidth() / 4, GameCanvas.iconSheet.image.getHeight(), 3);
                                }
                                if (getSuggestedAction() == modeTools[GameCanvas.gameMode][slot]) {
                                    if (slot == 0) {
                                        GameCanvas.iconSheet.getFrameScaled(1, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    } else {
                                        GameCanvas.iconSheet.getFrameScaled(3, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                                319 + (KeyState.keyCode - 512 == modeTools[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    }
                                }
                                if (!toolHintSeen[modeTools[GameCanvas.gameMode][slot]]) {
                                    drawCount(modeTools[GameCanvas.gameMode][slot], startX - 2 + 25 * (slot - 1), 240);
                                    showingToolHints = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    if (GameCanvas.screen == 6) {
                        if (showingToolHints) {
                            // any key dismisses the tool hints
                            if (KeyState.keyCode != KeyState.NO_KEY) {
                                // Any key marks every hint of this mode as seen and saves the
                                // flags.
                                for (int slot = 0; slot < modeTools[GameCanvas.gameMode].length; slot++) {
                                    if (!toolHintSeen[modeTools[GameCanvas.gameMode][slot]]) {
                                        toolHintSeen[modeTools[GameCanvas.gameMode][slot]] = true;
                                    }
                                }
                                saveState();
                            }
                        } else {
                            if (GameCanvas.dialogOpen) {
                                // Dialog keys are ignored while captureTimer is 200. A yes on a
                                // coin-shortage prompt (110) grants profile item 3.
                                if (captureTimer != 200) {
                                    switch (KeyState.keyCode) {
                                        case -7:
                                        case 36865:
                                            canvas.closeDialog();
                                            break;
                                        case -6:
                                        case -5:
                                        case 36864:
                                            canvas.closeDialog();
                                            if (captureTimer == 110) {
                                                GameCanvas.profile.grant(3);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } else {
                                // Touch codes 512 to 521 pick tool id code - 512, and -6 picks
                                // tool 0.
                                if (KeyState.keyCode >= 512 && KeyState.keyCode < 522) {
                                    pendingAction = KeyState.keyCode - 512;
                                } else {
                                    switch (KeyState.keyCode) {
                                        case -6:
                                            pendingAction = 0;
                                            break;
                                        case 49:
                                        case 51:
                                        case 55:
                                        case 57: {
                                            // Keys 1, 3, 7 and 9 pick slots 1 to 4. Mode 3 lacks
                                            // one action, so key 9 picks slot 3 and key 7 none.
                                            int slotIndex = KeyState.keyCode == 49 ? 1 : KeyState.keyCode == 51 ? 2 : KeyState.keyCode == 55 ? 3 : 4;
                                            if (GameCanvas.gameMode == 3) {
                                                if (slotIndex == 4) {
                                                    slotIndex = 3;
                                                } else if (slotIndex == 3) {
                                                    slotIndex = -1;
                                                }
                                            }
                                            // Slot -1 and slots past the end of this mode's list
                                            // are ignored.
                                            if (slotIndex >= 0 && slotIndex < modeTools[GameCanvas.gameMode].length) {
                                                pendingAction = modeTools[GameCanvas.gameMode][slotIndex];
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                                switch (pendingAction) {
                                    case 0: {
                                        // canBomb blocks a second bomb in a row. A positive
                                        // bestLevel enters piece selection (state 9), and below
                                        // stage 3 the bomb is refused.
                                        if (!canBomb) {
                                            canvas.showMessage("\u4e0d\u80fd\u8fde\u7eed\u70b8\u5b50", 24);
                                            pendingAction = -1;
                                            break;
                                        }
                                        if (bestLevel > 0) {
                                            requestState(9);
                                            pendingAction = -1;
                                            break;
                                        }
                                        if (currentStage < 3) {
                                            canvas.showMessage("\u4e1a\u4f59\u516d\u6bb5\u68cb\u624b\u65b9\u53ef\u4f7f\u7528", 24);
                                            pendingAction = -1;
                                            break;
                                        }
                                        GameCanvas.profile.grant(1);
                                        pendingAction = -1;
                                        break;
                                    }
                                    case 1:
                                        // Undo is allowed only while canUndo is set. With flag 0
                                        // and without flag 2 it costs priceTable[1] (200), and
                                        // otherwise it is free.
                                        if (canUndo) {
                                            if (!GameCanvas.profile.hasFlag(2) && GameCanvas.profile.hasFlag(0)) {
                                                if (bestScore >= priceTable[1]) {
                                                    SoundManager.queueSound(8);
                                                    bestScore -= priceTable[1];
                                                    saveState();
                                                    undoMove();
                                                    requestState(50);
                                                    canvas.showFloatingText("-" + priceTable[1] + "\u5143\u5b9d", 15, 120, 240);
                                                    pendingAction = -1;
                                                    break;
                                                }
                                                captureTimer = 110;
                                                canvas.showPrompt("\u5143\u5b9d\u4e0d\u8db3|\u662f\u5426\u7acb\u5373\u83b7\u53d63000\u5143\u5b9d\uff1f", true, 17);
                                                pendingAction = -1;
                                                break;
                                            }
                                            SoundManager.queueSound(8);
                                            undoMove();
                                            requestState(50);
                                            if (dirty2 && chosenLevel == 1) {
                                                dirty2 = false;
                                            }
                                            pendingAction = -1;
                                            break;
                                        }
                                        canvas.showMessage("\u73b0\u5728\u4e0d\u80fd\u6094\u68cb\uff01", 24);
                                        SoundManager.queueSound(6);
                                        pendingAction = -1;
                                        break;
                                    case 2:
                                        // The solution replay exists only in modes 0 and 2. With
                                        // flag 0 it is free once bought and otherwise costs
                                        // priceTable[2] (200), which boardMarks records. Without
                                        // flag 0 it is free.
                                        if (GameCanvas.gameMode != 0 && GameCanvas.gameMode != 2) {
                                            canvas.showMessage("\u89e3\u6cd5\u529f\u80fd\u5728\u6b64\u6a21\u5f0f\u4e0b\u65e0\u6cd5\u4f7f\u7528", 24);
                                            pendingAction = -1;
                                            break;
                                        }
                                        if (GameCanvas.profile.hasFlag(0)) {
                                            if (isUnlocked()) {
                                                requestState(76);
                                                pendingAction = -1;
                                                break;
                                            }
                                            if (bestScore >= priceTable[2]) {
                                                bestScore -= priceTable[2];
                                                requestState(76);
                                                if (GameCanvas.gameMode == 0) {
                                                    boardMarks[bobOffset] = true;
                                                } else if (GameCanvas.gameMode == 2) {
                                                    boardMarks[progress + 10] = true;
                                                }
                                                saveState();
                                                canvas.showFloatingText("-" + priceTable[2] + "\u5143\u5b9d", 15, 120, 240);
                                                pendingAction = -1;
                                                break;
                                            }
                                            captureTimer = 110;
                                            canvas.showPrompt("\u5143\u5b9d\u4e0d\u8db3|\u662f\u5426\u7acb\u5373\u83b7\u53d63000\u5143\u5b9d\uff1f", true, 17);
                                            pendingAction = -1;
                                            break;
                                        }
                                        requestState(76);
                                        if (dirty2 && chosenLevel == 3) {
                                            dirty2 = false;
                                        }
                                        pendingAction = -1;
                                        break;
                                    case 3:
                                        // The side swap (state 8) needs flag 0. Flag 2 makes it
                                        // free, and otherwise it costs priceTable[3] (50).
                                        if (!GameCanvas.profile.hasFlag(0)) {
                                            canvas.showMessage("\u8be5\u529f\u80fd\u672a\u89e3\u9501", 24);
                                            pendingAction = -1;
                                            break;
                                        }
                                        if (GameCanvas.profile.hasFlag(2)) {
                                            requestState(8);
                                            pendingAction = -1;
                                            break;
                                        }
                                        if (bestScore >= priceTable[3]) {
                                            bestScore -= priceTable[3];
                                            requestState(8);
                                            saveState();
                                            canvas.showFloatingText("-" + priceTable[3] + "\u5143\u5b9d", 15, 120, 240);
                                            pendingAction = -1;
                                            break;
                                        }
                                        captureTimer = 110;
                                        canvas.showPrompt("\u5143\u5b9d\u4e0d\u8db3|\u662f\u5426\u7acb\u5373\u83b7\u53d63000\u5143\u5b9d\uff1f", true, 17);
                                        pendingAction = -1;
                                        break;
                                    case 4:
                                        // Tool 4 starts state 60 and is priced like undo:
                                        // priceTable[4] (100) with flag 0 and without flag 2, free
                                        // otherwise.
                                        if (!GameCanvas.profile.hasFlag(2) && GameCanvas.profile.hasFlag(0)) {
                                            if (bestScore >= priceTable[4]) {
                                                canvas.showFloatingText("-" + priceTable[4] + "\u5143\u5b9d", 15, 120, 240);
                                                bestScore -= priceTable[4];
                                                requestState(60);
                                                saveState();
                                                pendingAction = -1;
                                                break;
                                            }
                                            captureTimer = 110;
                                            canvas.showPrompt("\u5143\u5b9d\u4e0d\u8db3|\u662f\u5426\u7acb\u5373\u83b7\u53d63000\u5143\u5b9d\uff1f", true, 17);
                                            pendingAction = -1;
                                            break;
                                        }
                                        requestState(60);
                                        if (dirty2 && chosenLevel == 2) {
                                            dirty2 = false;
                                        }
                                        pendingAction = -1;
                                        break;
                                    default:
                                        pendingAction = -1;
                                        break;
                                }
                            }
                        }
                    }
                }
                // Outside screen 203 the mirrored corner panel and the icon at the bottom right
                // are drawn.
                if (GameCanvas.screen != 203) {
                    GameCanvas.boardSheet.getFrameImage(7);
                    ImageUtil.drawTransformed(GameCanvas.boardSheet.image, 240, 320, 40, 2);
                    GameCanvas.iconSheet.getFrameImage(5);
                    g.drawImage(GameCanvas.iconSheet.image, 220, 320, 40);
                    // The first flag-0 tutorial path marks dirty2 once the flash effect has
                    // finished.
                    if (chosenLevel == 1 && (animTimer == 100 || animTimer == 1000)) {
                        dirty2 = true;
                    }
                }
                if (GameCanvas.screen == 6) {
                    // Only the player's turn on screen 6 advances the match clock.
                    frameTick++;
                }
                // pointer showing where to move in the first tutorial levels
                if (GameCanvas.gameMode == 0 && !GameCanvas.profile.hasFlag(0) && bobOffset < 2 && achieved[bobOffset + 9]) {
                    GameCanvas.boardSheet.getFrameImage(2);
                    if (bobOffset == 0) {
                        // The index is the number of player moves made, so the pointer moves on
                        // with each move and stops after the last table entry.
                        if (historyIndex < pieceOffsetsA.length) {
                            g.drawImage(GameCanvas.boardSheet.image,
                                    pieceOffsetsA[historyIndex][0] + 10 + (GameCanvas.waveTable[frameTick / 2 % 4] << 1),
                                    pieceOffsetsA[historyIndex][1] + (GameCanvas.waveTable[frameTick / 2 % 4] << 1), 20);
                            return;
                        }
                        break;
                    }
                    if (bobOffset == 1 && historyIndex < pieceOffsetsB.length) {
                        g.drawImage(GameCanvas.boardSheet.image,
                                pieceOffsetsB[historyIndex][0] + 10 + (GameCanvas.waveTable[frameTick / 2 % 4] << 1),
                                pieceOffsetsB[historyIndex][1] + (GameCanvas.waveTable[frameTick / 2 % 4] << 1), 20);
                        return;
                    }
                }
                break;
            }
            case 51:
                drawMatch(g);
                // The player's piece slides without a marker. drawMovingPiece queues 52 when done.
                drawMovingPiece(g, false, 0);
                return;
            case 52:
            case 73: {
                drawMatch(g);
                if (board2.isInCheck() && !animating2) {
                    boardTop = 0;
                    // The check effect shakes the board 10 pixels at steps 4, 5, 8 and 9 and ends
                    // after step 13.
                    if (animStep2 / 2 == 2 || animStep2 / 2 == 4) {
                        boardTop = 10;
                    }
                    GameCanvas.effectSheet.getFrameImage(21);
                    // Four effect frames are drawn around the board centre, then frame 25 or, from
                    // step 2, frame 26 in the middle.
                    g.drawImage(GameCanvas.effectSheet.image, 110, 166, 3);
                    GameCanvas.effectSheet.getFrameImage(22);
                    g.drawImage(GameCanvas.effectSheet.image, 100, 135, 3);
                    GameCanvas.effectSheet.getFrameImage(23);
                    g.drawImage(GameCanvas.effectSheet.image, 150, 192, 3);
                    GameCanvas.effectSheet.getFrameImage(21);
                    g.drawImage(GameCanvas.effectSheet.image, 80, 180, 3);
                    if (animStep2 < 2) {
                        GameCanvas.effectSheet.getFrameImage(25);
                    } else if (animStep2 >= 2) {
                        GameCanvas.effectSheet.getFrameImage(26);
                    }
                    g.drawImage(GameCanvas.effectSheet.image, 120, 160, 3);
                    if (animStep2 == 1) {
                        SoundManager.queueSound(9);
                    }
                    animStep2++;
                    if (animStep2 / 2 >= 7) {
                        System.out.println("NumberSelf=========================== " + historyIndex);
                        // In modes other than 0, after the opponent's move and once the player has
                        // made more than 15 moves, the bomb tool is suggested, at most 3 times per
                        // match.
                        if (GameCanvas.gameMode != 0 && state == 73 && historyIndex > 15 && bonusUses < 3) {
                            bonusPending = true;
                            bonusUses++;
                        }
                        // The player's move leads to the opponent's turn (70) and the opponent's
                        // move back to the player (49).
                        requestState(state == 73 ? 49 : 70);
                    }
                }
                drawFlashEffect(g);
                return;
            }
            case 61:
            case 71: {
                // loading indicator with growing dots
                drawMatch(g);
                // The waiting indicator is centred near y 205, with each dot placed 4 pixels after
                // the previous one.
                g.drawImage(GameCanvas.headerSheet.getFrameImage(3), 120, 205, 33);
                int width = GameCanvas.headerSheet.getFrameImage(3).getWidth();
                // From zero to five dots, cycling, because loadingDots wraps at 6.
                for (int i = 0; i < loadingDots; i++) {
                    g.drawImage(GameCanvas.headerSheet.getFrameImage(4),
                            120 + width / 2 + (GameCanvas.headerSheet.getFrameImage(4).getWidth() + 4) * i, 200, 36);
                }
                loadingDots++;
                loadingDots %= 6;
                return;
            }
            case 62:
                drawMatch(g);
                // Both slides draw the marker under the piece. 62 queues 52 and 72 queues 73 when
                // done.
                drawMovingPiece(g, true, 0);
                return;
            case 72:
                drawMatch(g);
                drawMovingPiece(g, true, 1);
                return;
            case 74:
                drawMatch(g);
                drawFlyingIcon(g, 1);
                return;
            case 75:
                drawMatch(g);
                drawFlyingIcon(g, 0);
                return;
            case 76: {
                // solution replay
                if (autoPlay) {
                    if (autoPlayTicks % 15 == 14) {
                        runMenuAction(2);
                    }
                    autoPlayTicks++;
                }
                background = GameCanvas.backgroundSheet.getFrameImage(mode);
                g.drawImage(background, 120, 0, 17);
                if (GameCanvas.gameMode == 0 && bobOffset >= 1) {
                    TextRenderer.drawOutlinedText(GameConstants2.levelNames[bobOffset], 5, 2, 20, true, 0, 16777215);
                }
                drawPieces(g, 1);
                drawCount(GameCanvas.iconSheet.getFrameImage(9 + 3 * mode), replayPosition + 1, 11, 324, 6);
                if (GameCanvas.screen == 6) {
                    for (int i = 0; i < 4; i++) {
                        if (menuIndex != i) {
                            GameCanvas.iconSheet.getFrame(4, (byte) 100);
                        } else {
                            GameCanvas.iconSheet.getFrameImage(4);
                        }
                        if (i == 1) {
                            ImageUtil.drawRegionTransformed(GameCanvas.iconSheet.image, 240 * ((i << 1) + 1) / 8,
                                    290 + (i == KeyState.keyCode - 24576 ? 5 : 0), 0, 0,
                                    GameCanvas.iconSheet.image.getWidth() / 3, GameCanvas.iconSheet.image.getHeight(), 17, 2);
                        } else {
                            ImageUtil.drawRegion(GameCanvas.iconSheet.image, 240 * ((i << 1) + 1) / 8,
                                    290 + (i == KeyState.keyCode - 24576 ? 5 : 0),
                                    GameCanvas.iconSheet.image.getWidth() * (i < 1 ? i : i - 1) / 3, 0,
                                    GameCanvas.iconSheet.image.getWidth() / 3, GameCanvas.iconSheet.image.getHeight(), 17);
                        }
                    }
                    if (!replayHintSeen) {
                        if (GameCanvas.tutorialSprites == null) {
                            GameCanvas.tutorialSprites = SpriteSheet.load("tutorial", 24);
                        }
                        GameCanvas.boardSheet.getFrameImage(2);
                        ImageUtil.drawTransformed(GameCanvas.boardSheet.image, 90 - (GameCanvas.waveTable[frameCount / 2 % 4] << 1),
                                300 - (GameCanvas.waveTable[frameCount / 2 % 4] << 1), 20, 0);
                        frameCount++;
                        if (frameCount >= 2147483646) {
                            frameCount = 0;
                        }
                    }
                }
                if (animStep >= 0) {
                    drawBanner(g, 245, animStep);
                    if (animStep > 12 && animStep <= 14) {
                        GameCanvas.numberSheet.getFrameImage(GameCanvas.gameMode == 0 && bobOffset > 1 ? 13 : 15);
                        g.drawImage(GameCanvas.numberSheet.image, 120, 80, 3);
                    } else if (animStep > 14) {
                        GameCanvas.numberSheet.getFrameImage(GameCanvas.gameMode == 0 && bobOffset > 1 ? 14 : 16);
                        g.drawImage(GameCanvas.numberSheet.image, 120, 80, 3);
                    }
                    animStep++;
                    if (animStep >= 32) {
                        animStep = -1;
                    }
                }
                if (GameCanvas.gameMode == 0 && GameCanvas.profile.hasFlag(0) && bobOffset > 1) {
                    // entries are pairs of step number and comment text
                    int found = -1;
                    for (int i = 0; i < GameConstants2.stepComments[bobOffset - 2].length / 2; i++) {
                        if (Integer.parseInt(GameConstants2.stepComments[bobOffset - 2][i << 1]) == replayPosition + 1) {
                            found = i;
                        }
                    }
                    if (found >= 0) {
                        canvas.drawTextBox(GameConstants2.stepComments[bobOffset - 2][(found << 1) + 1], 0, 0, 240, 30, 5, 16777215);
                    } else if (replayPosition + 1 == 0) {
                        canvas.drawTextBox(GameConstants2.openingComment, 0, 0, 240, 30, 5, 16777215);
                    }
                    // The closing comment overrides on the final two positions of solutionLine.
                    if (replayPosition >= solutionLine.length - 2) {
                        canvas.drawTextBox(GameConstants2.closingComment, 0, 0, 240, 30, 5, 16777215);
                    }
                }
                if (tutorialStep <= 0 && GameCanvas.screen == 6 && canvas.busyTimer <= 0) {
                    switch (KeyState.keyCode) {
                        case -7:
                            replayPosition = -1;
                            if (exitToMenu) {
                                canvas.setState(24);
                            } else {
                                startGame(true);
                            }
                            SoundManager.queueSound(6);
                            return;
                        case -6:
                        case -5:
                        case 53: {
                            int selected = menuIndex;
                            if (selected != 2) {
                                runMenuAction(selected + 1);
                                autoPlay = false;
                            } else {
                                autoPlay = !autoPlay;
                                autoPlayTicks = 0;
                            }
                            if (selected + 1 != 1) {
                                replayHintSeen = true;
                            }
                            SoundManager.queueSound(6);
                            return;
                        }
                        case -4:
                        case 54:
                            menuIndex = KeyState.next(menuIndex, 4, true);
                            break;
                        case -3:
                        case 52:
                            menuIndex = KeyState.previous(menuIndex, 4, true);
                            return;
                        default:
                            break;
                    }
                    return;
                }
                break;
            }
            case 90:
                drawMatch(g);
                if (GameCanvas.dialogOpen) {
                    switch (KeyState.keyCode) {
                        case -7:
                            canvas.closeDialog();
                            canvas.setState(11);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            canvas.closeDialog();
                            if (canvas.dialogSelection == 0) {
                                startGame(true);
                                return;
                            }
                            canvas.setState(11);
                            return;
                        case 36864:
                        case 36865:
                            canvas.closeDialog();
                            // Touch codes 36864 and 36865 act as yes and no. Yes plays the match
                            // again, and no reopens dialog 11.
                            if (KeyState.keyCode - 36864 == 0) {
                                startGame(true);
                                return;
                            }
                            canvas.setState(11);
                            return;
                        default:
                            break;
                    }
                    return;
                }
                break;
            default:
                break;
        }
    }

    // Forgets the saved ranked game so the next match begins fresh.
    private void resetLevel() {
        if (GameCanvas.gameMode == 1) {
            clearBoard();
        }
    }

    private void drawBanner(Graphics graphics, int y, int count) {
        if (count > 1 && count <= 2) {
            GameCanvas.starSheet.getFrameImage(0);
            graphics.drawImage(GameCanvas.starSheet.image, 125, y - 27, 40);
        }

        if (count > 2) {
            GameCanvas.starSheet.getFrameImage(1);
            graphics.drawImage(GameCanvas.starSheet.image, 108, y - 34, 40);
            if (this.animStep <= 3) {
                GameCanvas.starSheet.getFrameImage(2);
                graphics.drawImage(GameCanvas.starSheet.image, 126, y - 22, 40);
            }
        }

        if (count > 3) {
            GameCanvas.starSheet.getFrameImage(3);
            graphics.drawImage(GameCanvas.starSheet.image, 110, y - 34, 40);
            if (this.animStep <= 4) {
                GameCanvas.starSheet.getFrameImage(4);
                graphics.drawImage(GameCanvas.starSheet.image, 123, y - 23, 40);
            }
        }

        if (count > 4) {
            GameCanvas.starSheet.getFrameImage(5);
            graphics.drawImage(GameCanvas.starSheet.image, 100, y - 34, 36);
            if (this.animStep <= 5) {
                GameCanvas.starSheet.getFrameImage(6);
                graphics.drawImage(GameCanvas.starSheet.image, 102, y - 22, 36);
            }
        }

        if (count > 5) {
            GameCanvas.starSheet.getFrameImage(7);
            graphics.drawImage(GameCanvas.starSheet.image, 103, y - 23, 36);
        }

    }
    /**
     * Releases resources associated with images.
     * 释放与图像相关的资源。
     */
    private void releaseImages() {
        if (GameCanvas.boardSheet != null) {
            GameCanvas.boardSheet.setPaused(true);
            GameCanvas.boardSheet = null;
        }
        if (GameCanvas.iconSheet != null) {
            GameCanvas.iconSheet.setPaused(true);
            GameCanvas.iconSheet = null;
        }
        if (GameCanvas.buttonSheet != null) {
            GameCanvas.buttonSheet.setPaused(true);
            GameCanvas.buttonSheet = null;
        }
        if (GameCanvas.pieceSheet != null) {
            GameCanvas.pieceSheet.setPaused(true);
            GameCanvas.pieceSheet = null;
        }
        if (GameCanvas.titleSheet != null) {
            GameCanvas.titleSheet.setPaused(true);
            GameCanvas.titleSheet = null;
        }
        background = null;
    }

    /**
     * Releases all sprite-related resources, including star and move sheets.
     * 释放所有精灵相关的资源,包括星星和移动精灵。
     */
    public final void releaseAll() {
        releaseImages();
        if (GameCanvas.starSheet != null) {
            GameCanvas.starSheet.setPaused(true);
            GameCanvas.starSheet = null;
        }
        if (GameCanvas.moveSheet != null) {
            GameCanvas.moveSheet.setPaused(true);
            GameCanvas.moveSheet = null;
        }
    }
    /**
     * Draws the result panel on the graphics context.
     * Handles different phases and updates the phase counter.
     * 在图形上下文中绘制结果面板。
     * 处理不同的阶段并更新阶段计数器。
     */
    private void drawGameMenu(Graphics graphics) {
        ImageUtil.fillAlphaRect(0, 0, 240, SCREEN_H, 0, 80);
        TextRenderer.drawOutlinedText("元宝：" + bestScore, 120, 15, Graphics.HCENTER | Graphics.TOP, true, 0xffffff, 0);

        // 10000 起为关闭动画阶段 / From 10000 on: closing animation phases .
        if (phase >= 1 && (phase < 10002 || phase >= 10003)) {
            if (phase >= 2 && (phase < 10001 || phase >= 10002)) {
                if (phase >= 3 && (phase <= 10000 || phase >= 10001)) {
                    if (phase < 10000) {
                        GameCanvas.titleSheet.getFrameImage(0);
                        graphics.drawImage(GameCanvas.titleSheet.image, 120, 160 + 6, Graphics.HCENTER | Graphics.VCENTER);
                        GameCanvas.titleSheet.getFrameImage(1);
                        graphics.drawImage(GameCanvas.titleSheet.image, 120, 164, Graphics.HCENTER | Graphics.VCENTER);

                        int panelHeight = GameCanvas.titleSheet.image.getHeight();

                        GameCanvas.titleSheet.getFrameImage(10);
                        graphics.drawImage(GameCanvas.titleSheet.image, 120, 160 - panelHeight / 2 + 8, Graphics.RIGHT | Graphics.BOTTOM);
                        ImageUtil.drawTransformed(GameCanvas.titleSheet.image, 120, 160 - panelHeight / 2 + 8, 36, 2);

                        GameCanvas.titleSheet.getFrameImage(9);
                        graphics.drawImage(GameCanvas.titleSheet.image, 120, 160 + panelHeight / 2 - 2, Graphics.RIGHT | Graphics.TOP);
                        ImageUtil.drawTransformed(GameCanvas.titleSheet.image, 120, 160 + panelHeight / 2 - 2, 20, 2);

                        // 选项起始Y坐标 / Options start Y coordinate .
                        int optionY = (160 - panelHeight / 2 + 10) + 10;

                        Image optionImage = GameCanvas.titleSheet.getFrameImage(3);

                        // 选项超出一屏时绘制上下箭头 / Draw scroll arrows when options exceed the visible rows .
                        if (MenuData.visibleOptions < MenuData.optionCount) {
                            GameCanvas.arrowSheet.getFrameImage(1);
                            graphics.drawImage(GameCanvas.arrowSheet.image, 120, optionY - (GameCanvas.waveTable[(phase / 2) % 4] << 1), Graphics.HCENTER | Graphics.BOTTOM);
                            ImageUtil.drawTransformed(GameCanvas.arrowSheet.image, 120, optionY + 20 + MenuData.visibleOptions * ((optionImage.getHeight() / 8 + 8)) + (GameCanvas.waveTable[(phase / 2) % 4] << 1), Graphics.HCENTER | Graphics.BOTTOM, 3);
                        }
                        // 遍历每个选项 / Iterate through each option .
                        for (int i = 0; i < MenuData.visibleOptions; i++) {
                            int optionIndex = scrollOffset + i;
                            boolean isSelected = (optionIndex == cursor);

                            Image currentOption = GameCanvas.titleSheet.getFrameImage(isSelected ? 4 : 3);
                            if (isSelected) {
                                GameCanvas.titleSheet.getFrameImage(6);
                                ImageUtil.drawRegion(GameCanvas.titleSheet.image, 120, optionY + 16 - 4 + i * ((currentOption.getHeight() / 8 + 8)), 0, 0, GameCanvas.titleSheet.image.getWidth(), GameCanvas.titleSheet.image.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                            }
                            // Each option frame is a strip of 8 rows. The row for the entry is
                            // picked by MenuData.ranks[optionIndex]. For a 64-pixel frame with
                            // rank 3, the source y is 64*3/8 = 24 and the height is 8.
                            ImageUtil.drawRegion(currentOption, 120, optionY + i * ((currentOption.getHeight() / 8 + 8)), 0, currentOption.getHeight() * MenuData.ranks[optionIndex] / 8, currentOption.getWidth(), currentOption.getHeight() / 8, Graphics.TOP | Graphics.HCENTER);
                        }

                        GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1);

                        if (GameCanvas.screen != 6) {
                            return;
                        }

                        // 处理输入 / Process input
                        if (GameCanvas.dialogOpen) {
                            switch (KeyState.keyCode) {
                                case -7:
                                    canvas.closeDialog();
                                    break;

                                case -5:
                                case 53:
                                case -6:
                                    canvas.closeDialog();
                                    if (cursor == 1) {
                                        if (GameCanvas.gameMode == 1) {
                                            clearBoard();
                                        }

                                        startGame(false);
                                        if (!GameCanvas.profile.hasFlag(0) && GameCanvas.gameMode == 0 && bobOffset < 2 && !achieved[bobOffset + 9]) {
                                            achieved[bobOffset + 9] = true;
                                            saveState();
                                        }
                                    } else {
                                        if (captureTimer == 1) {
                                            saveState();
                                        }

                                        switch (GameCanvas.gameMode) {
                                            case 0:
                                                canvas.setState(24);
                                                break;
                                            case 1:
                                                canvas.setState(10);
                                                break;
                                            case 2:
                                                canvas.setState(12);
                                                break;
                                            case 3:
                                                canvas.setState(9);
                                                break;
                                        }

                                        SoundManager.playMusicTrack(3);
                                    }
                                    break;

                                case 36864:
                                case 36865:
                                    canvas.closeDialog();
                                    switch (KeyState.keyCode - 36864) {
                                        default:
                                            break;
                                        case 0:
                                            if (cursor == 1) {
                                                if (GameCanvas.gameMode == 1) {
                                                    clearBoard();
                                                }

                                                startGame(false);
                                                if (!GameCanvas.profile.hasFlag(0) && GameCanvas.gameMode == 0 && bobOffset < 2 && !achieved[bobOffset + 9]) {
                                                    achieved[bobOffset + 9] = true;
                                                    saveState();
                                                }
                                            } else {
                                                if (captureTimer == 1) {
                                                    saveState();
                                                }

                                                switch (GameCanvas.gameMode) {
                                                    case 0:
                                                        canvas.setState(24);
                                                        break;
                                                    case 1:
                                                        canvas.setState(10);
                                                        break;
                                                    case 2:
                                                        canvas.setState(12);
                                                        break;
                                                    case 3:
                                                        canvas.setState(9);
                                                        break;
                                                }

                                                SoundManager.playMusicTrack(3);
                                            }
                                            break;
                                    }
                                    break;
                            }
                        } else if (phase > 5) {
                            switch (KeyState.keyCode) {
                                case -7:
                                    cursor = 0;
                                    phase = 10000;
                                    break;

                                case -5:
                                case 53:
                                case -6:
                                    if (cursor == 0) {
                                        phase = 10000;
                                    } else {
                                        handleMenuChoice();
                                    }
                                    break;
                                case 56:
                                case -2:
                                    cursor = KeyState.next(cursor, MenuData.optionCount, true);
                                    phase = 3;

                                    // The view holds MenuData.visibleOptions rows from scrollOffset.
                                    // Moving down past the last shown row shifts the view by one.
                                    // Wrapping to 0 snaps the view back to the top.
                                    if (scrollOffset + MenuData.visibleOptions - 1 < cursor) {
                                        scrollOffset++;
                                    }

                                    if (cursor == 0) {
                                        scrollOffset = 0;
                                    }
                                    break;

                                case 50:
                                case -1:
                                    cursor = KeyState.previous(cursor, MenuData.optionCount, true);
                                    phase = 3;

                                    if (cursor - scrollOffset < 0) {
                                        scrollOffset--;
                                    }

                                    if (cursor > scrollOffset + MenuData.visibleOptions - 1) {
                                        scrollOffset = cursor - MenuData.visibleOptions + 1;
                                    }
                                    if(scrollOffset < 0) scrollOffset = 0;
                                    break;

                                default: break;
                            }
                        }
                    }
                } else {
                    GameCanvas.titleSheet.getFrameImage(0);
                    graphics.drawImage(GameCanvas.titleSheet.image, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                    GameCanvas.titleSheet.getFrameImage(1);
                    graphics.drawImage(GameCanvas.titleSheet.image, 120, 158, Graphics.HCENTER | Graphics.VCENTER);

                    int panelHeight = GameCanvas.titleSheet.image.getHeight();

                    GameCanvas.titleSheet.getFrameImage(10);
                    graphics.drawImage(GameCanvas.titleSheet.image, 120, 160 - panelHeight / 2 + 8 - 2, Graphics.RIGHT | Graphics.BOTTOM);
                    ImageUtil.drawTransformed(GameCanvas.titleSheet.image, 120, 160 - panelHeight / 2 + 8 - 2, 36, 2);

                    GameCanvas.titleSheet.getFrameImage(9);
                    graphics.drawImage(GameCanvas.titleSheet.image, 120, 160 + panelHeight / 2 - 2, Graphics.RIGHT | Graphics.TOP);
                    ImageUtil.drawTransformed(GameCanvas.titleSheet.image, 120, 160 + panelHeight / 2- 2, 20, 2);
                }
            }else {
                GameCanvas.titleSheet.getFrameImage(0);
                graphics.drawImage(GameCanvas.titleSheet.image, 120, 160, Graphics.HCENTER | Graphics.VCENTER);

                int panelHeight = GameCanvas.titleSheet.image.getHeight();

                GameCanvas.titleSheet.getFrameImage(10);
                graphics.drawImage(GameCanvas.titleSheet.image, 120, 160 - panelHeight / 2 + 8, Graphics.RIGHT | Graphics.BOTTOM);
                ImageUtil.drawTransformed(GameCanvas.titleSheet.image, 120, 160 - panelHeight / 2 + 8, 36, 2);

                GameCanvas.titleSheet.getFrameImage(9);
                graphics.drawImage(GameCanvas.titleSheet.image, 120, 160 + panelHeight / 2, Graphics.RIGHT | Graphics.TOP);
                ImageUtil.drawTransformed(GameCanvas.titleSheet.image, 120, 160 + panelHeight / 2, 20, 2);
            }
        } else {
            GameCanvas.titleSheet.getFrameImage(10);
            graphics.drawImage(GameCanvas.titleSheet.image, 120, 168, Graphics.RIGHT | Graphics.BOTTOM);
            ImageUtil.drawTransformed(GameCanvas.titleSheet.image, 120, 168, 36, 2);
            GameCanvas.titleSheet.getFrameImage(9);
            graphics.drawImage(GameCanvas.titleSheet.image, 120, 160, Graphics.RIGHT | Graphics.TOP);

            ImageUtil.drawTransformed(GameCanvas.titleSheet.image, 120, 160, 20, 2);
        }
        phase++;  //每次执行都移动到下一部分
        if (phase == 9999) {
            phase = 6;
        }else if(phase == 10003){
           handleMenuChoice();
           phase = -1;

        }

    }
    /**
     * Checks the board mark for the current item based on the game mode.
     * @return the mark for the current item, false in other modes.
     * 根据游戏模式检查当前项目的标记。
     */
  private boolean isUnlocked() {
        boolean isUnlocked = false;

        if (GameCanvas.gameMode == 0) {
            isUnlocked = boardMarks[bobOffset];
        } else if (GameCanvas.gameMode == 2) {
            isUnlocked = boardMarks[progress + 10];
        }

        return isUnlocked;
    }

    /**
     * 绘制历史记录箭头。
     *
     * @param graphics 图形上下文
     */
    private void drawBombStock(Graphics graphics) {
        if (bestLevel == 1) {
            // The button flashes with the effect for 2 of every flashPeriod frames, at flashPeriod-4
            // and flashPeriod-2. With a rate of 60 that is frames 56 and 58 of each cycle.
            if (frame % flashPeriod != flashPeriod - 4 && frame % flashPeriod != flashPeriod - 2) {
                GameCanvas.buttonSheet.getFrameImage(19);
            } else {
                GameCanvas.buttonSheet.getFrameScaled(19, (byte) 5, 100);
            }
            graphics.drawImage(GameCanvas.buttonSheet.image, 45, 305, Graphics.BOTTOM | Graphics.LEFT);
        } else if (bestLevel > 1) {
            if (frame % flashPeriod != flashPeriod - 4 && frame % flashPeriod != flashPeriod - 2) {
                GameCanvas.buttonSheet.getFrameImage(20);
            } else {
                GameCanvas.buttonSheet.getFrameScaled(20, (byte) 5, 100);
            }
            graphics.drawImage(GameCanvas.buttonSheet.image, 50, 245, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * 绘制卡牌按钮。
     *
     * @param buttonIndex 按钮索引
     * @param startX      起始X坐标
     * @param startY      起始Y坐标
     */
    private void drawCount(int buttonIndex, int startX, int startY) {
        if (buttonIndex == 0) {
            startX = 120 - 88;
        } else if (buttonIndex == 1) {
            startX -= 2;
        } else if (buttonIndex == 4) {
            startX += 2;
        }

        GameCanvas.iconSheet.getFrameImage(8);
        KeyState.graphics.drawImage(GameCanvas.iconSheet.image, startX, 280 + (GameCanvas.waveTable[(frame / 2) % 4] << 1), 33);
        GameCanvas.iconSheet.getFrameImage(buttonIndex + 3);
        KeyState.graphics.drawImage(GameCanvas.iconSheet.image, startX + 2, 254 + (GameCanvas.waveTable[(frame / 2) % 4] << 1), 33);
    }

    /**
     * 获取触摸事件的动作类型。
     *
     * @return 动作类型
     */
    private int getSuggestedAction() {
        // Returns -1 unless key flag 0 is set. Otherwise the first true check wins, in priority
        // order: pending bonus 0, then mode-2 AI or over-long hold 2, then board locked 1, then
        // idle past hintIdleLimit 4. If none match, it stays -1.
        int action = -1;

        if (!GameCanvas.profile.hasFlag(0)) {
            return -1;
        }

        if (bonusPending) {
            action = 0;
        } else if (GameCanvas.gameMode == 2 && (aiThinking || idleTicks > solutionIdleLimit)) {
            action = 2;
        } else if (boardLocked) {
            action = 1;
        } else if (idleTicks > hintIdleLimit) {
            action = 4;
        }

        return action;
    }
    /**
     * 绘制时钟面板。
     *
     * @param graphics 图形上下文
     */
    private void drawMatch(Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(GameCanvas.boardSheet.getFrameImage(0 + mode), this.screenWidth / 2, 0 + boardTop, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(backgroundColor);
        graphics.drawString("局时", 10, 0, Graphics.LEFT | Graphics.TOP);

        int minutes = frameTick / 12 / 60;
        int seconds = frameTick / 12 % 60;

        drawNumber(null, minutes / 10, 11, 45, 0, Graphics.LEFT | Graphics.TOP);
        drawNumber(null, minutes % 10, 11, 55, 0, Graphics.LEFT | Graphics.TOP);
        KeyState.graphics.drawString("：", 63, 0, 20);
        drawNumber(null, seconds / 10, 11, 71, 0, Graphics.LEFT | Graphics.TOP);
        drawNumber(null, seconds % 10, 11, 81, 0, Graphics.LEFT | Graphics.TOP);

        switch (this.state) {
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
                drawCount(GameCanvas.buttonSheet.getFrameImage(9 + 3 * this.mode), this.moveIndex, 11, 215, 0);
                break;
            default:
                drawCount(GameCanvas.buttonSheet.getFrameImage(9 + 3 * this.mode), this.historyIndex, 11, 215, 0);
                break;
        }

        if (this.state == 52 || this.state == 73) {
            if (this.animating2) {  //连续播放移动动画
                // Chain animation: frames 0-5 draw the move sprite in four mirrored quarters,
                // frame 7 queues a sound unless the move gave check, and frame 8 on either ends
                // the chain (after a check) or asks for the next state.
                if (this.animStep2 < 6) {
                    GameCanvas.moveSheet.getFrameImage(0 + this.animStep2 / 2);
                    graphics.drawImage(GameCanvas.moveSheet.image, this.endX, this.endY, Graphics.RIGHT | Graphics.BOTTOM);
                    ImageUtil.drawTransformed(GameCanvas.moveSheet.image, this.endX, this.endY, 36, 2);
                    ImageUtil.drawTransformed(GameCanvas.moveSheet.image, this.endX, this.endY, 20, 3);
                    ImageUtil.drawTransformed(GameCanvas.moveSheet.image, this.endX, this.endY, 24, 1);
                } else if (this.animStep2 == 7) {
                    if (!this.board2.isInCheck()) {
                        SoundManager.queueSound(7);
                    }
                } else if (this.animStep2 >= 8) {
                    if (this.board2.isInCheck()) {
                        this.animating2 = false;
                        this.animStep2 = 0;
                    } else {
                        if (this.state == 73) {
                            this.boardLocked = true;
                        }

                        this.requestState(this.state == 73 ? 49 : 70);
                    }
                }

                ++this.animStep2;
            } else if (!this.board2.isInCheck()) {  //animate single move
                if (this.animStep2 < 6) {
                    GameCanvas.moveSheet.getFrameImage(7 + this.animStep2 / 2);
                    graphics.drawImage(GameCanvas.moveSheet.image, this.endX + 3, this.endY - 8, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    this.requestState(this.state == 73 ? 49 : 70);
                }

                ++this.animStep2;
            }
        }
        drawPieces(graphics, 0);  //画棋子

        // bonusFrame -1 means idle. Frames 1-6 draw effect frames 15-20, frames 2 and 4 nudge the board
        // down 5 pixels as a shake, and at 7 it goes back to -1.
        if (this.bonusFrame >= 0) {
            if (this.bonusFrame == 2 || this.bonusFrame == 4) {
                this.boardTop = 5;
            } else {
                this.boardTop = 0;
            }

            if (this.bonusFrame > 0) {
                GameCanvas.moveSheet.getFrameImage(15 + this.bonusFrame - 1);
                graphics.drawImage(GameCanvas.moveSheet.image, this.cursorScreenX, this.cursorScreenY, Graphics.TOP | Graphics.LEFT);
                ImageUtil.drawTransformed(GameCanvas.moveSheet.image, this.cursorScreenX, this.cursorScreenY, 24, 2);
                ImageUtil.drawTransformed(GameCanvas.moveSheet.image, this.cursorScreenX, this.cursorScreenY, 40, 3);
                ImageUtil.drawTransformed(GameCanvas.moveSheet.image, this.cursorScreenX, this.cursorScreenY, 36, 1);

            }

            ++this.bonusFrame;
            if (this.bonusFrame == 7) {
                this.bonusFrame = -1;
            }
        }

        if (this.state != 52 && this.state != 73) {
            drawFlashEffect(graphics);
        }
        if (GameCanvas.gameMode == 0 && this.bobOffset >= 1) {
            graphics.setColor(backgroundColor);
            graphics.drawString(GameConstants2.trickNames[bobOffset], 140, 1, Graphics.TOP | Graphics.HCENTER);
        }
        else if (GameCanvas.gameMode == 1) {
            String audience = GameConstants2.audienceTypes[levelToTier(currentStage)];
            String label = "" + audience;
            int labelY = 2;
            TextRenderer.font = TextRenderer.fonts[1];
            TextRenderer.drawOutlinedText(label, 140, labelY, Graphics.TOP | Graphics.HCENTER, true, 0xffffff, 0);
            TextRenderer.font = TextRenderer.fonts[0];
        }

        if (!GameCanvas.profile.hasFlag(0) && GameCanvas.gameMode == 0 && this.bobOffset == 0) {
            if (this.historyIndex >= 4 && this.matchResult == 0) {
                GameCanvas.iconSheet.getFrameImage(17);
                graphics.drawImage(GameCanvas.iconSheet.image, 120 + (GameCanvas.waveTable[(GameCanvas.ticks / 2) % 4] << 1), 49 + (GameCanvas.waveTable[(GameCanvas.ticks / 2) % 4] << 2), Graphics.TOP | Graphics.LEFT);
            }

            ++GameCanvas.ticks;
            if (GameCanvas.ticks >= 2147483646) {
                GameCanvas.ticks = 0;
            }
        }

    }

    private void drawFlashEffect(Graphics graphics) {
        if (animTimer >= 0 && animTimer < 100) {
            this.boardTop = 0;
            if (animTimer >= 6 && animTimer <= 20) {
                GameCanvas.iconSheet.getFrameImage(21 + (animTimer >= 8 ? 1 : 0));
                graphics.drawImage(GameCanvas.iconSheet.image, 120, 325 + ((animTimer / 2 == 5 || animTimer / 2 == 7) ? 10 : 0), Graphics.BOTTOM | Graphics.HCENTER);
            } else if (animTimer >= 20 && animTimer < 26) {
                GameCanvas.iconSheet.getFrameScaled(21, (byte)-1, 75 - (animTimer - 20) * 25 / 2);
                graphics.drawImage(GameCanvas.iconSheet.image, 120, 325, Graphics.BOTTOM | Graphics.HCENTER);
            }

            if (animTimer >= 24) {
                if (animTimer < 28) {
                    GameCanvas.iconSheet.getFrameImage(23);
                    graphics.drawImage(GameCanvas.iconSheet.image, 120, 325, Graphics.BOTTOM | Graphics.HCENTER);
                } else if (animTimer < 30) {
                    GameCanvas.iconSheet.getFrameImage(23);
                    graphics.drawImage(GameCanvas.iconSheet.image, 225, 195, Graphics.BOTTOM | Graphics.HCENTER);
                } else if (animTimer < 32) {
                    GameCanvas.iconSheet.getFrameImage(23);
                    graphics.drawImage(GameCanvas.iconSheet.image, 265, 115, Graphics.BOTTOM | Graphics.HCENTER);
                } else if (animTimer < 34) {
                    GameCanvas.iconSheet.getFrameImage(23);
                    graphics.drawImage(GameCanvas.iconSheet.image, 352, 75, Graphics.BOTTOM | Graphics.RIGHT);
                } else if (animTimer >= 34) {
                    GameCanvas.iconSheet.getFrameImage(23);
                    graphics.drawImage(GameCanvas.iconSheet.image, 352, 80, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }

            if (animTimer < 8) {
                GameCanvas.iconSheet.getFrameImage(12 + animTimer / 2);
                graphics.drawImage(GameCanvas.iconSheet.image, 120, 325, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (animTimer < 12) {
                GameCanvas.iconSheet.getFrameImage(12 + (animTimer - 4) / 2);
                graphics.drawImage(GameCanvas.iconSheet.image, 120, 325, Graphics.BOTTOM | Graphics.HCENTER);
            }

            if (animTimer / 2 == 2 || animTimer / 2 == 4) {
                this.boardTop = 5;
            }

            ++animTimer;
            if (animTimer > 36) {
                animTimer = 100;
                effectActive = false;
                requestState(this.state == 73 ? 49 : 70);
            }

        } else {
            if (animTimer == 100 || animTimer == 1000) {
                GameCanvas.iconSheet.getFrameImage(23);
                graphics.drawImage(GameCanvas.iconSheet.image, 352, 80, Graphics.BOTTOM | Graphics.RIGHT);
            }

        }
    }

    /**
     * 绘制移动中的卡牌。
     *
     * @param graphics      图形上下文
     * @param showMarker   是否同时绘制标记
     * @param replayState  结束后切换的状态类别
     */
    private void drawMovingPiece(Graphics graphics, boolean showMarker, int replayState) {

        if (this.elapsed > this.duration) {
            this.drawPieceAtXY(this.fromCell, true, this.boardCurrent[this.fromCell] < 16, this.fromX + (this.endX - this.fromX), this.fromY + (this.endY - this.fromY));
            if (showMarker) {
                GameCanvas.pieceSheet.getFrameImage(2);
                graphics.drawImage(GameCanvas.pieceSheet.image, this.fromX + (this.endX - this.fromX), this.fromY + (this.endY - this.fromY) + 2, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            this.drawPieceAtXY(this.fromCell, true, this.boardCurrent[this.fromCell] < 16, this.fromX + (this.endX - this.fromX) * this.elapsed / this.duration, this.fromY + (this.endY - this.fromY) * this.elapsed / this.duration);
            if (showMarker) {
                GameCanvas.pieceSheet.getFrameImage(2);
                graphics.drawImage(GameCanvas.pieceSheet.image, this.fromX + (this.endX - this.fromX) * this.elapsed / this.duration, this.fromY + (this.endY - this.fromY) * this.elapsed / this.duration + 2, Graphics.TOP | Graphics.LEFT);
            }
        }

        ++this.elapsed;
        // The landing sound plays once, 2 frames after the piece arrives, unless the move gave
        // check.
        if (this.elapsed == this.duration + 2 && !this.board2.isInCheck()) {
            SoundManager.queueSound(10);
        }

        if (this.elapsed > this.duration + 2) {
            this.copyBoardState();
            switch (replayState) {
                case 0:
                    this.requestState(52);
                    return;
                case 1:
                    this.requestState(73);
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * 绘制飞行图标。
     *
     * @param graphics 绘图对象
     */

    private void drawFlyingIcon(Graphics graphics, int type) {
        int startX = 0;
        int startY = 0;
        int nextState = 0;
        switch (type) {
            case 0:
                startX = 120;
                startY = 330;
                nextState = 62;
                break;
            case 1:
                startX = 120;
                startY = -10;
                nextState = 72;
                break;
            default:
                break;
        }

        GameCanvas.pieceSheet.getFrameImage(2);
        if (this.elapsed > this.duration) {
            graphics.drawImage(GameCanvas.pieceSheet.image, startX + (this.flyTargetX - startX), startY + (this.flyTargetY - startY) + 2, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(GameCanvas.pieceSheet.image, startX + (this.flyTargetX - startX) * this.elapsed / this.duration, startY + (this.flyTargetY - startY) * this.elapsed / this.duration + 2, Graphics.TOP | Graphics.LEFT);
        }

        ++this.elapsed;
        if (this.elapsed > this.duration + 2) {
            requestState(nextState);
        }
    }

	private void drawSelection(Graphics graphics) {
		if (cursorMoveDir >= 0) {
			GameCanvas.cursorSheet
					.getFrameImage(0 + (cursorMoveDir >= 0 ? 0 : blinkPhase / 2));
			blinkCount++;
			if (blinkCount > 3) {
				advanceCursor();
				cursorMoveDir = -1;
				blinkCount = 0;
			}
		} else {
			byte i;
			int                cell = advanceCursor();
			if ((i = boardCurrent[cell]) > 0)
				drawPieceAt(cell, true, i < 16);
		}
		graphics.drawImage(GameCanvas.cursorSheet.image, cursorScreenX, cursorScreenY, 3);
		if (selectedCell > 0) {
			ChessBoard self = this;
			if (selectedCell <= 0 || !self.animating)
				return;
			self.drawPieceAt(self.selectedCell, true,
					self.boardCurrent[self.selectedCell] < 16);
			for (int j = 0; j < 256; j++)
				if (BoardData.cellMask[j] == 1
						&& self.board2.isLegalTarget(BoardData.moveTarget(
								self.selectedCell, j))) {
					if (self.board2.squares[j] > 0) {
						GameCanvas.effectSheet.getFrameImage(14);
						Image marker = GameCanvas.effectSheet.image;
						int x = self.cellToScreen(j) & 0xffff;
						int y = self.cellToScreen(j) >> 16;
						int transform;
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
						ImageUtil.drawTransformed(marker, x, y, 3, transform);
					} else {
						GameCanvas.effectSheet.getFrameImage(13);
						ImageUtil
								.drawRegion(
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
		int cell = BoardData.coord(cursorCol + 3,
				cursorRow + 3);
		if (facing)
			cell = BoardData.mirror(cell);
		if (boardCurrent[cell] > 0) {
			int frame2 = 0;
			if ((facing
					&& boardCurrent[cell] >= 16 || !facing
					&& boardCurrent[cell] < 16)
					&& cursorMoveDir < 0)
				frame2 = 1;
			GameCanvas.cursorSheet.getFrameImage(0
					+ (frame2 == 0 ? 0 : blinkPhase / 2));
		} else {
			GameCanvas.cursorSheet.getFrameImage(0);
		}
		int pos = cellToScreen(cell);
		cursorScreenX = (pos & 0xffff) - 1;
		cursorScreenY = (pos >> 16) - 1;
		blinkPhase++;
		blinkPhase %= 4;
		return cell;
	}

	private static void drawNumber(Image digitImage, int value, int columns, int x,
			int y, int align) {
		if (digitImage != null) {
			if (value == 0) {
				ImageUtil.drawRegion(digitImage, x,
						y, 0, 0, digitImage.getWidth() / columns,
						digitImage.getHeight(), 20);
				return;
			}
			int j1 = x
					+ (("" + value).length() - 1)
					* digitImage.getWidth() / columns;
			while (value > 0) {
				ImageUtil.drawRegion(digitImage, j1, y,
						(value % 10) * digitImage.getWidth() / columns, 0,
						digitImage.getWidth() / columns,
						digitImage.getHeight(), 20);
				value /= 10;
				j1 -= digitImage.getWidth() / columns;
			}
		} else {
			if (value == 0) {
				KeyState.graphics.drawString("0", x, y, 20);
				return;
			}
			int k1 = x + (("" + value).length() - 1) * 18;
			while (value > 0) {
				KeyState.graphics.drawString("" + value % 10, k1, y, 20);
				value /= 10;
				k1 -= 18;
			}
		}
	}

	private static void drawCount(Image digitImage, int value, int columns, int x,
			int y) {
		KeyState.graphics.setColor(backgroundColor);
		if (value > 999)
			value = 999;
		if (value < 0)
			value = 0;
		KeyState.graphics.drawString("手", x, y, 20);
		int digitCount = ("" + value).length();
		for (int j2 = 0; j2 < digitCount; j2++) {
			KeyState.graphics.drawString("" + value % 10, x - 3, y, 24);
			value /= 10;
			x -= 10;
		}

		x -= 10;
		for (int i2 = 0; i2 < 3 - digitCount; i2++) {
			KeyState.graphics.drawString("0", x, y, 20);
			x -= 10;
		}

	}

	private void drawPieces(Graphics graphics, int layer) {
		if (lastMoveFrom != -1 && lastMoveTo != -1
				&& (state >= 49 && state <= 76 || state == 11)
				&& state != 72 && state != 74) {
			// lastMoveFrom and lastMoveTo each hold a packed grid position, row in the low 16
			// bits and column in the high 16 bits; -1 means no move line to draw.
			int fromPos = gridToScreen(lastMoveFrom & 0xffff, lastMoveFrom >> 16);
			int toPos = gridToScreen(lastMoveTo & 0xffff, lastMoveTo >> 16);
			graphics.setColor(0xff0000);
			int toY = toPos >> 16;
			int fromScreenY = fromPos >> 16;
			int toX = toPos & 0xffff;
			int fromScreenX = fromPos & 0xffff;
			ChessBoard self = this;
			KeyState.graphics.setColor(0);
			KeyState.graphics.drawLine(fromScreenX - 1, fromScreenY - 1, toX - 1, toY - 1);
			KeyState.graphics.drawLine(fromScreenX, fromScreenY, toX, toY);
			KeyState.graphics.drawLine(fromScreenX + 1, fromScreenY + 1, toX + 1, toY + 1);
			self.flashFrame++;
			if (self.flashFrame >= 2147483646)
				self.flashFrame = 0;
			GameCanvas.effectSheet.getFrameImage(10 + self.flashFrame % 3);
			Image icon = GameCanvas.effectSheet.image;
			int transform;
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
			ImageUtil.drawTransformed(icon, fromScreenX, fromScreenY, 3, transform);
		}
		for (int cell = 0; cell < 256; cell++) {
			byte i;
			if (BoardData.isPlayable(cell)
					&& (i = (layer == 0) ? boardCurrent[cell] : board[cell]) > 0
					&& (firstMove || cell != fromCell)) {
				int                layerIndex  = layer;
				boolean            isLight     = i < 16;
				int                cellNo      = cell;
				ChessBoard         self        = this;
				int                screenPos   = cellToScreen(cellNo);
				int                rowY        = (screenPos >> 16) + self.boardTop;
				int                layerCopy   = layerIndex;
				int                y           = rowY;
				int                x           = screenPos & 0xffff;
				boolean            lightCopy   = isLight;
				int                cellCopy    = cellNo;
				ChessBoard         self2       = self;
				self.background = GameCanvas.pieceSheet.getFrameImage(8
						+ self2.mode);
				int frameW = self2.background.getWidth() / 7;
				int frameH = self2.background.getHeight() / 2;
				int spriteColumn;
				if ((spriteColumn = ((layerCopy == 0) ? self2.boardCurrent[cellCopy]
						: self2.board[cellCopy]) % 8) == 0
						&& (self2.state == 2 || self2.state == 11))
					if (self2.matchResult == 0 || self2.matchResult == 2) {
						if (lightCopy == self2.facing) {
							if (self2.blinkTimer > 15) {
								self2.background = GameCanvas.pieceSheet
										.getFrameScaled(8 + self2.mode,
												(byte) 100, 100);
							}
							if ((self2.mode == 1 || self2.mode == 2)
									&& self2.blinkTimer > 15 && !self2.facing) {
								GameCanvas.pieceSheet.getFrameImage(17);
								KeyState.graphics.drawImage(
										GameCanvas.pieceSheet.image, x
												+ self2.offsetX, y
												+ self2.boardTop, 3);
								continue;
							}
							ImageUtil.drawRegion(
									self2.background, x + self2.offsetX, y
											+ self2.boardTop,
									spriteColumn * frameW, !lightCopy ? frameH
											: 0, frameW, frameH, 3);
							continue;
						}
					} else if ((self2.matchResult == 1 || self2.matchResult == 3)
							&& lightCopy != self2.facing) {
						if (self2.blinkTimer > 15) {
							self2.background = GameCanvas.pieceSheet
									.getFrameScaled(8 + self2.mode, (byte) 100,
											100);
						}
						if ((self2.mode == 1 || self2.mode == 2)
								&& self2.blinkTimer > 15 && self2.facing) {
							GameCanvas.pieceSheet.getFrameImage(17);
							KeyState.graphics.drawImage(
									GameCanvas.pieceSheet.image, x
											+ self2.offsetX, y
											+ self2.boardTop, 3);
							continue;
						}
						ImageUtil.drawRegion(
								self2.background, x + self2.offsetX, y
										+ self2.boardTop, spriteColumn
										* frameW, !lightCopy ? frameH : 0,
										frameW, frameH, 3);
						continue;
					}
				self2.background = GameCanvas.pieceSheet
						.getFrameImage(8 + self2.mode);
				ImageUtil.drawRegion(self2.background, x, y
						+ self2.boardTop, spriteColumn * frameW,
						!lightCopy ? frameH : 0, frameW, frameH, 3);
			}
		}

		if (state == 50)
			drawSelection(graphics);
	}

	private void drawPieceAt(int cell, boolean selected, boolean light) {
		int frame = boardCurrent[cell] % 8;
		int pos = cellToScreen(cell);
		ImageUtil.drawRegion(GameCanvas.pieceSheet
				.getFrameImage(8 + mode), pos & 0xffff, pos >> 16,
				frame * 30, !light ? 30 : 0, 30, 30, 3);
	}

	private void drawPieceAtXY(int cell, boolean selected, boolean light,
			int x, int y) {
		int frame = boardCurrent[cell] % 8;
		ImageUtil.drawRegion(GameCanvas.pieceSheet.getFrameImage(8 + mode), x,
				y, frame * 30, !light ? 30 : 0, 30, 30, 3);
	}

	// packs the grid row in the low 16 bits and the column in the high 16 bits
	private int cellToOffset(int cell) {
		int index = facing ? BoardData.mirror(cell) : cell;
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
		return boardLeft + ax * cellSpan + 2 + 9 + 4
				+ ((boardTopPx + 2 + ay * cellSpan + 2 + 10 + 16) << 16);
	}

	private int gridToScreen(int row, int col) {
		return boardLeft + col * cellSpan + 2 + 9 + 4
				+ ((boardTopPx + 2 + row * cellSpan + (row > 4 ? 2 : 0) + 10 + 16) << 16);
	}

	public final void initEffects(int x, int y) {
		particleStyle = 0;
		effectFrames = 6;
		particleX = new int[20 * effectFrames];
		particleY = new int[20 * effectFrames];
		particleFrame = new int[20 * effectFrames];
		particleDirection = new int[20 * effectFrames];
		particleBaseX = new int[20 * effectFrames];
		transitionTick = 0;
		for (int i1 = 0; i1 < 20; i1++)
			for (int j1 = 0; j1 < effectFrames; j1++) {
				particleFrame[i1 + j1 * 20] = KeyState.pick(0, effectFrames - 1);
				particleX[i1 + j1 * 20] = 10 + (i1 * 220) / 20;
				particleBaseX[i1 + j1 * 20] = 10 + (i1 * 220) / 20;
				particleDirection[i1 + j1 * 20] = (i1 + j1 * 20) % 2 != 0 ? -1 : 1;
				particleY[i1 + j1 * 20] = 160;
			}

	}

	private void drawTransition(Graphics graphics) {
		if (particleY[0] > 420)
			return;
		// Frame 27 + particleStyle must exist in the 31-frame effect sheet, and particleSizes must have
		// a slot for particleStyle, so particleStyle is limited to 0 to 3.
		GameCanvas.effectSheet.getFrameImage(27 + particleStyle);
		for (int i = 0; i < particleX.length; i++) {
			if (particleY[i] != 160)
				ImageUtil.drawRegion(GameCanvas.effectSheet.image,
						particleX[i], particleY[i],
						(particleSizes[particleStyle] & 0xffff) * particleFrame[i], 0,
						particleSizes[particleStyle] & 0xffff,
						particleSizes[particleStyle] >> 16, 3);
			particleFrame[i]++;
			particleFrame[i] %= effectFrames;
			particleX[i] = particleBaseX[i]
					+ (KeyState.pick(0, 1) == 0 ? -10
							: 10);
			// Rows launch one per call: row r starts moving once transitionTick reaches r.
			if (transitionTick >= i / (particleX.length / effectFrames))
				particleY[i] += particleDirection[i] * KeyState.pick(10, 15);
		}

		transitionTick++;
	}

	private void clearBoardCurrent() {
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
		frameCount = 0;
		self2.flipped = false;
		self2.firstRun = true;
		self2.animStep2 = 0;
		self2.flyTargetX = 0;
		self2.flyTargetY = 0;
		self2.animating2 = false;
		self2.cursorMoveDir = -1;
		self2.captureTimer = 0;
		self2.loadingDots = 0;
		self2.cursor = 0;
		self2.boardTop = 0;
		self2.cursorScreenX = 0;
		self2.cursorScreenY = 0;
		self2.blinkCount = 0;
		self2.fromX = endX = 0;
		self2.fromY = endY = 0;
		self2.duration = self2.elapsed = 0;
		self2.firstMove = true;
		self2.matchResult = -1;
		self2.fromCell = toCell = 0;
		self2.aiReady = false;
		self2.playerMoved = false;
		self2.canUndo = false;
		self2.bombActive = false;
		self2.ratingChange = 0;
		self2.lastMoveFrom = self2.lastMoveTo = -1;
		self2.scoreReward = self2.goldReward = self2.experienceGain = 0;
		if (GameCanvas.gameMode == 0 && bobOffset < 2) {
		    if(bobOffset==0)
		    {
		    	cursorCol = 4;
		    	cursorRow = 3;
		    }
		    else if(bobOffset == 1)
		    {
		    	cursorCol = 3;
		    	cursorRow = 4;
		    }
		} else
			cursorCol = cursorRow = 7;
		selectedCell = currentMove = 0;
		canBomb = true;
		bonusFrame = -1;
		animTimer = -1;
		dirty = false;
		followingSolution = GameCanvas.gameMode == 0 && bobOffset == 0;
		int i1 = gridToScreen(cursorCol, cursorRow);
		cursorScreenX = i1 & 0xffff;
		cursorScreenY = i1 >> 16;
		moveIndex = historyIndex = 0;
		screenWidth = 240;
		screenHeight = SCREEN_H;
		int j1 = GameCanvas.pieceSheet.getFrameImage(0 + mode).getWidth();
		int k1 = GameCanvas.pieceSheet.getFrameImage(0 + mode).getHeight();
		boardLeft = (screenWidth - j1) / 2 + 1;
		boardTopPx = (screenHeight - k1) + 10;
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
			if (bobOffset == 1 && !unlocked[9])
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
				// presetIndex and piecesGiven are set.
				if (GameCanvas.gameMode == 3) {
					self4.aiLevel = self4.canvas.selectedLevel;
					searchTime = searchTimes[self4.aiLevel];
					BoardCursor.setLevel(self4.aiLevel);
					switch (self4.canvas.selectedVariant) {
					case 0:
						self4.presetIndex = 4;
						self4.piecesGiven = 0;
						break label0;

					case 1:
						self4.presetIndex = 0;
						self4.piecesGiven = 0;
						break label0;

					case 2:
						self4.presetIndex = 3;
						self4.piecesGiven = 9;
						break label0;

					default:
						break label0;
					}
				}
			}
			self4.facing = self4.canvas.selectedSide == 1;
			self3.clearBoardCurrent();
			// presetIndex below 4 selects a preset position. Otherwise a position string is built from
			// the three option choices, and each removed piece adds to piecesGiven.
			if (self3.presetIndex < 4) {
				self3.board2.load(BoardData.presets[self3.presetIndex]);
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
					self5.piecesGiven++;
					break;
				case 2:
					s = "1";
					s1 = "1";
					self5.piecesGiven += 2;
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
					self5.piecesGiven++;
					break;
				case 2:
					s = (new StringBuffer()).append(s).append("1").toString();
					s1 = (new StringBuffer()).append("1").append(s1)
							.toString();
					self5.piecesGiven += 2;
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
					self5.piecesGiven++;
					break;
				case 2:
					s2 = "9";
					self5.piecesGiven += 2;
					break;
				}
				StringBuffer s4;
				(s4 = new StringBuffer()).append("rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/");
				s4.append(s2);
				s4.append("/9/");
				if (s.equals("11"))
					s = "2";
				s4.append(s);
				s4.append("BAKAB");
				if (s1.equals("11"))
					s1 = "2";
				s4.append(s1);
				s4.append(" w - - 0 1");
				self3.board2.load(s4.toString());
			}
			for (int i = 0; i < 256; i++) {
				self3.boardSaved[i] = self3.board2.squares[i];
				self3.boardPrevious[i] = self3.board2.squares[i];
			}

			moveIndex = historyIndex = 0;
			// The sign of piecesGiven records which side the player took.
			if (self3.facing)
				piecesGiven = -piecesGiven;
			exitToMenu = false;
			break;
		}

		default:
			break;
		}
		matchResult = -1;
		if (exitToMenu) {
			requestState(76);
			return;
		} else {
			requestState(7);
			return;
		}
	}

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

    private void setupGame() {
        if (!GameCanvas.profile.hasFlag(0))
            idleTicks2++;
        if (!GameCanvas.profile.hasFlag(0))
            bestLevel = 10;
        aiLevel = levelToTier(currentStage);
        searchTime = searchTimes[aiLevel];
        BoardCursor.setLevel(aiLevel);
        facing = savedFacing[0];
        if (gameSaved[0]) {
            // 从存档恢复棋盘
            clearBoardCurrent();
            board2.clearBoard();
            for (int i = 0; i < 256; i++) {
                byte v = cells[i];
                if (v > 0) board2.addPiece(i, v);
            }
            board2.resetHistory();
            moveIndex = KeyState.get(17972, 0);
            historyIndex = KeyState.get(17716, 0);
            syncBoard();
        } else {
            // 默认初始棋盘
            syncBoard();
            clearBoardCurrent();
            board2.load(BoardData.presets[0]);
        }
        for (int i = 0; i < 256; i++) {
            boardSaved[i] = board2.squares[i];
            boardPrevious[i] = board2.squares[i];
        }
    }

    private void loadFen() {
        BoardCursor.setLevel(5);
        clearBoardCurrent();
        String fenStr = readFenString();
        System.out.println("fen ================== " + fenStr);
        board2.load(fenStr);
        facing = false;
        syncBoard();
        for (int i = 0; i < 256; i++) {
            boardSaved[i] = board2.squares[i];
            boardPrevious[i] = board2.squares[i];
        }
        searchTime = searchTimes[3];
        moveIndex = 0;
        historyIndex = 0;
        System.arraycopy(board2.squares, 0, boardBackup, 0, 256);
        moveHistory = "";
    }

    private String readFenString() {
        try {
            SpriteSheet res = SpriteSheet.load("cj", 0);
            ScrollText frame;
            switch (currentPage) {
                case 0:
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
        System.arraycopy(boardSaved, 0, boardPrevious, 0, 256);
        System.arraycopy(board2.squares, 0, boardSaved, 0, 256);
        if (bombActive) canUndo = true;
    }

    private void bombPiece() {
        int target = BoardData.coord(cursorCol + 3, cursorRow + 3);
        if (facing) target = BoardData.mirror(target);
        if (!canBomb || boardCurrent[target] == 0) return;
        if (boardCurrent[target] == 8 || boardCurrent[target] == 16) {
            canvas.showMessage("不能炸掉该棋子", 24);
            return;
        }
        bonusFrame = 0;
        selectedCell = 0;
        boardCurrent[target] = 0;
        board2.squares[target] = 0;
        // Only one bomb is allowed until undoMove sets canBomb back to true.
        canBomb = false;
        canUndo = true;
        animating2 = true;
        System.arraycopy(boardSaved, 0, boardPrevious, 0, 256);
        System.arraycopy(board2.squares, 0, boardSaved, 0, 256);
        requestState(50);
    }

    /**
     * 处理点击棋盘：选中己方棋子，或对已选中的棋子走子
     */
    private void handleTap() {
        int target = BoardData.coord(cursorCol + 3, cursorRow + 3);
        if (facing) target = BoardData.mirror(target);
        byte piece = boardCurrent[target];
        playerMoved = false;
        if (this.state == 9) {
            if ((piece & BoardData.sideTag(board2.side)) != 0) {
                if (selectedCell == target) {
                    bombPiece();
                    SoundManager.queueSound(5);
                    return;
                }
                currentMove = 0;
                selectedCell = target;
                SoundManager.queueSound(6);
                return;
            }
        } else {
            // 点击了己方棋子 → 切换选中
            if ((piece & BoardData.sideTag(board2.side)) != 0) {
                currentMove = 0;
                selectedCell = target;
                SoundManager.queueSound(6);
                return;
            }
            if (selectedCell > 0) {
                int code = BoardData.moveTarget(selectedCell, target);
                boolean moved = false;
                check: {
                    if (!board2.isLegalMove(code)) {
                        canvas.showPrompt(24, 1);
                        SoundManager.queueSound(6);
                        break check;
                    }
                    if (!GameCanvas.profile.hasFlag(0) && bobOffset == 2 && !unlocked[3]) {
                        GameCanvas.profile.grant(0);
                        break check;
                    }
                    // 走法须与预设解法一致
                    if (GameCanvas.gameMode == 0 && bobOffset < 2 && !GameCanvas.profile.hasFlag(0)
                            && achieved[bobOffset + 9] && historyIndex < solutionLine.length / 2) {
                        if (historyIndex < solutionLine.length / 2 - 1) {
                            if (code != solutionLine[historyIndex << 1]) {
                                canvas.showMessage(GameConstants2.wrongMoveText, 24);
                                break check;
                            }
                        } else if (BoardData.moveTo(code) != BoardData.moveTo(solutionLine[historyIndex << 1])) {
                            canvas.showMessage(GameConstants2.wrongMoveText, 24);
                            break check;
                        }
                    }
                    if (!board2.makeMove(code)) {
                        canvas.showPrompt(24, 0);
                        SoundManager.queueSound(6);
                        break check;
                    }
                    if (board2.captured()) {
                        animating2 = true;
                        board2.resetHistory();
                    }
                    selectedCell = 0;
                    currentMove = code;
                    bombActive = true;
                    moved = true;
                }
                if (moved) {
                    playerMoved = true;
                    requestState(51);
                }
            }
        }
    }

    /**
     * 检查棋局是否结束，结束时设置 matchResult 并返回 true；
     * 未结束且 dir >= 0 时按当前模式备份棋盘快照。
     */
    private boolean checkGameState(int dir) {
        if (board2.isMate()) {
            // On mate, matchResult is 0 when dir is negative and 1 otherwise. The caller tells the
            // side from this value.
            matchResult = (byte) (dir < 0 ? 0 : 1);
            return true;
        }
        {
            int n = board2.repetitionStatus(3);
            if (n > 0) {
                int score = dir < 0 ? board2.repetitionValue(n) : -board2.repetitionValue(n);
                // A repetition ends the game with matchResult 3 when the adjusted score is above
                // 9800, 2 when it is below -9800, and 4 otherwise. The sign is flipped when dir >=
                // 0, so both callers compare the score from the same side.
                matchResult = (byte) (score > 9800 ? 3 : (score < -9800 ? 2 : 4));
                return true;
            }
        }
        // Once the board's move counter passes 100, the game ends with matchResult 5.
        if (board2.moveNum > 100) {
            matchResult = 5;
            return true;
        }
        if (dir >= 0) {
            switch (GameCanvas.gameMode) {
                case 0:
                    saveUndoState();
                    break;
                case 1:
                    // Mode 1 also copies the board into cells and sets gameSaved[0]. setupGame then
                    // rebuilds from cells instead of loading the default position.
                    System.arraycopy(board2.squares, 0, cells, 0, 256);
                    System.arraycopy(boardSaved, 0, boardPrevious, 0, 256);
                    System.arraycopy(board2.squares, 0, boardSaved, 0, 256);
                    gameSaved[0] = true;
                    if (bombActive) canUndo = true;
                    break;
                case 2:
                    saveUndoState();
                    break;
                case 3:
                    System.arraycopy(boardSaved, 0, boardPrevious, 0, 256);
                    System.arraycopy(board2.squares, 0, boardSaved, 0, 256);
                    if (bombActive) canUndo = true;
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    public final void aiMove(boolean flag) {
        if (flag) {
            int savedLimit = BoardCursor.getLimit();
            BoardCursor.setLimit(64);
            currentMove = cursor2.search(searchTime);
            BoardCursor.setLimit(savedLimit);
            return;
        }
        currentMove = this.cursor2.search(searchTime);
    }

    /**
     * 使棋盘走子方与 facing 一致
     */
    private void syncBoard() {
        if (!facing && board2.side != 0) board2.changeSide();
        if (facing && board2.side == 0) board2.changeSide();
    }

    /**
     * 悔棋：恢复上一步的棋盘快照
     */
    private void undoMove() {
        canBomb = true;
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
        canUndo = false;
        bombActive = false;
        moveIndex--;
        historyIndex--;
        lastMoveFrom = -1;
        lastMoveTo = -1;
        if (animTimer == 100)
            animTimer = -1;
    }

    public final void startBattle() {
        GameCanvas.gameMode = 1;
        displayValue = currentStage < 9 ? experience : currentStage < 18 ? tokens : winStreak;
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
        if (experience == 0) {
            experienceGain = 90;
            showTutorial(9, GameConstants2.tipTexts[4]);
        }
    }

    public final void prepareDailyPuzzle(boolean forceRefresh) {
        GameCanvas.gameMode = 2;
        if (forceRefresh && (newDay || puzzleSolved)) {
            progress = KeyState.pick(0, 719);
            newDay = false;
            KeyState.set(progress, 30036, 0);
            KeyState.set(todayDate, 29972, 0);
            KeyState.save();
            puzzleSolved = false;
        }
        System.out.println("gmain.iSelCJ =============== " + progress);
        solutionSteps = readSolutionData(progress % 80).length - 1;
        if (solutionSteps <= 5) {
            stepTier = 0;
            return;
        }
        if (solutionSteps <= 10) {
            stepTier = 1;
            return;
        }
        if (solutionSteps <= 20) {
            stepTier = 2;
            return;
        }
        stepTier = 3;
    }

    public final void onIdle() {
    }

    public final void drawGame(Graphics g) {
        g.setColor(0x667788);
        g.fillRect(0, 0, 240, SCREEN_H);
        if (comboCount != 0 || comboMax != 0) {
            if (comboCount != 0) {
                animating3 = true;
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
        ((MenuPanel) null).onKey(KeyState.keyCode);
        if (((MenuPanel) null).isActive()) {
            ((byte[]) null)[0] = 1;
            ((byte[]) null)[0] = 1;
            KeyState.save();
            canvas.setState(12);
        }
    }

    public final void drawIntro(Graphics g) {
        KeyState.fillScreen(16777215);
        if (introFrame < 16) {
            if (introFrame >= 2) {
                GameCanvas.effectSheet.getFrameImage(21);
                g.drawImage(GameCanvas.effectSheet.image, 110, 166, 3);
            }
            if (introFrame >= 4) {
                GameCanvas.effectSheet.getFrameImage(22);
                g.drawImage(GameCanvas.effectSheet.image, 100, 135, 3);
            }
            if (introFrame >= 6) {
                GameCanvas.effectSheet.getFrameImage(23);
                g.drawImage(GameCanvas.effectSheet.image, 150, 192, 3);
            }
            if (introFrame >= 8) {
                GameCanvas.effectSheet.getFrameImage(21);
                g.drawImage(GameCanvas.effectSheet.image, 80, 180, 3);
            }
            if (introFrame >= 10) {
                ImageUtil.fillAlphaRect(0, 0, 240, SCREEN_H, 0, 40 + 20 * (introFrame - 10) / 2);
            }
        } else if (introFrame < 76) {
            KeyState.fillScreen(introFrame >= 32 && introFrame < 34 || introFrame >= 36 && introFrame < 38 ? 0xffffff : 0);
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
                        if (introFrame < 48) GameCanvas.logoSprites.getFrameScaled(11, (byte) -1, ((introFrame - 42) / 2 + 1) * 25);
                        else GameCanvas.logoSprites.getFrameImage(11);
                        g.drawImage(GameCanvas.logoSprites.image, 120, 210, 0x21);
                    }
                }
                if (introFrame >= 28 && introFrame < 36) {
                    GameCanvas.logoSprites.getFrameImage(12 + ((introFrame - 28) / 2));
                    g.drawImage(GameCanvas.logoSprites.image, 120, s1y - 18, 0x21);
                }
            }
        }
        introFrame++;
        if (introFrame >= 76) drawEnding(g, 0);
    }

    public final void drawPiece(Graphics g, int x, int y, int scalePercent) {
        if (GameCanvas.pianjuSprites == null) {
            GameCanvas.pianjuSprites = SpriteSheet.load("pianju", 1);
        }
        GameCanvas.pianjuSprites.getFrameScaled(0x16, (byte) -1, scalePercent);
        g.drawImage(GameCanvas.pianjuSprites.image, x, y, 40);
        ImageUtil.drawTransformed(GameCanvas.pianjuSprites.image, x, y, 36, 2);
        ImageUtil.drawTransformed(GameCanvas.pianjuSprites.image, x, y, 20, 3);
        ImageUtil.drawTransformed(GameCanvas.pianjuSprites.image, x, y, 24, 1);
    }

    /**
     * 以 (x, y) 为中心，在八个方向偏移 offset 处绘制同一图片
     */
    private static void drawOutline(Graphics g, Image image, int x, int y, int offset) {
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
            KeyState.fillScreen(0);
        else
            ImageUtil.fillAlphaRect(0, 0, 240, SCREEN_H, 0, 70);
        if (endingFrame < 6) {
            // Slides the image from y=0 down to 160 over endingFrame 0-5. For example, 3 gives
            // 3*160/5 = 96.
            g.drawImage(GameCanvas.pianjuSprites.image, 120, (endingFrame * 160) / 5, 0x03);
        } else if (endingFrame < 10) {
            g.drawImage(GameCanvas.pianjuSprites.image, 120, 160 - (endingFrame % 2 == 0 ? 5 : 0), 0x03);
        } else {
            if (endingFrame >= 10 && endingFrame < 14) {
                drawPiece(g, 120, 160, (endingFrame - 9) * 25);
            } else if (endingFrame < 17) {
                drawPiece(g, 120, 160, (17 - endingFrame) * 25);
            } else if (endingFrame >= 17 && endingFrame < 20) {
                drawPiece(g, 120, 160, (endingFrame - 15) * 25);
            } else if (endingFrame < 23) {
                drawPiece(g, 120, 160, (23 - endingFrame) * 25);
            } else if (endingFrame >= 23 && endingFrame < 26) {
                drawPiece(g, 120, 160, (endingFrame - 21) * 25);
            } else if (endingFrame < 28) {
                drawPiece(g, 120, 160, (28 - endingFrame) * 25);
            }
            if (endingFrame >= 10 && endingFrame < 14) {
                drawPiece(g, 120, 160, (endingFrame - 9) * 25);
            } else if (endingFrame < 17) {
                drawPiece(g, 120, 160, (17 - endingFrame) * 25);
            } else if (endingFrame >= 17 && endingFrame < 20) {
                drawPiece(g, 120, 160, (endingFrame - 15) * 25);
            } else if (endingFrame < 23) {
                drawPiece(g, 120, 160, (23 - endingFrame) * 25);
            } else if (endingFrame >= 23 && endingFrame < 26) {
                drawPiece(g, 120, 160, (endingFrame - 21) * 25);
            } else if (endingFrame < 28) {
                drawPiece(g, 120, 160, (28 - endingFrame) * 25);
            }
            GameCanvas.pianjuSprites.getFrameImage(quickTest == 0 ? 0x03 : 0x01);
            g.drawImage(GameCanvas.pianjuSprites.image, 120, 160, 0x3);
        }
        if (endingFrame > 12 && quickTest == 0) {
            if (GameCanvas.screen == 0x1c) {
                String msg = "点击获取【" + GameConstants2.trapNames[0] + "】";
                TextRenderer.drawColoredText(msg, 120, 210, 17, 16777215, 0);
            } else {
                String msg = "获取新骗局【" + GameConstants2.trapNames[(GameCanvas.gameMode == 0 && bobOffset == 0 && !unlockedItems[1]) ? 1 : newTrickIndex] + "】";
                TextRenderer.drawColoredText(msg, 120, 210, 17, 16777215, 0);
            }
        }
        if (endingFrame > 25 && GameCanvas.screen == 0x1c) {
            if (endingFrame < 29) {
                ImageUtil.fillAlphaRect(0, 0, 240, SCREEN_H, 16777215, 25 * (endingFrame - 25));
            } else {
                KeyState.fillScreen(16777215);
            }
        }
        // endingFrame cycles through 23, 24 and 25 until a key state other than KeyState.NO_KEY is seen.
        // Then it jumps to 26 and the sequence finishes.
        if (endingFrame != 25)
            endingFrame++;
        else
            endingFrame = 23;
        if (endingFrame >= 23 && endingFrame <= 25 && KeyState.keyCode != KeyState.NO_KEY) {
            endingFrame = 26;
            KeyState.resetKeyState();
        }
        if (endingFrame >= 0x1e) {
            if (quickTest == 0) {
                if (GameCanvas.screen == 28)
                    canvas.setState(26);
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
            endingFrame = 0;
        }
    }

	// Detail page of the selected trick: unlock condition and the three entry buttons
	public final void paintTrickDetail(Graphics g) {
		boolean locked = !unlockedItems[bobOffset];
		GameCanvas.drawBackground(g);

		TextRenderer.drawOutlinedText(GameConstants2.trickNames[bobOffset], 120, 65,
				33, true, 16711680, 16777215);
		TextRenderer.drawOutlinedText(
				(new StringBuffer()).append("解锁条件\uFF1A").append(GameConstants2.unlockRequirements[bobOffset])
						.toString(), 25, 70, 20, true, 10354688, 16777215);
		ImageUtil.fillAlphaRect(barInset - 5, 90, 240 - 2 * (barInset - 5), barHeight, 8702920, 50);
		canvas.textPager.setTextColors(0, 0);
		canvas.textView.drawList(canvas.textPager, barInset, 90, 20);
		int buttonY = 90 + barHeight;
		int sideY = buttonY + 73;
		sideY -= 28;
		if (locked && (bobOffset != 2 || GameCanvas.profile.hasFlag(0)
				|| !achieved[1])
				&& !(bobOffset > 2 && !GameCanvas.profile.hasFlag(0) && unlocked[4])) {
			GameCanvas.buttonSprites.getFrameImage(13);
			g.drawImage(GameCanvas.buttonSprites.image, 30, sideY, 17);
			GameCanvas.iconSprites.getFrameImage(3);
			g.drawImage(GameCanvas.iconSprites.image, 30, sideY, 3);
			GameCanvas.buttonSprites.getFrameImage(15);
			g.drawImage(GameCanvas.buttonSprites.image, 208, sideY, 17);
			GameCanvas.iconSprites.getFrameImage(3);
			g.drawImage(GameCanvas.iconSprites.image, 208, sideY, 3);
			GameCanvas.buttonSprites.getFrameImage(11);
			g.drawImage(GameCanvas.buttonSprites.image, 120, buttonY, 17);
			GameCanvas.iconSprites.getFrameImage(3);
			g.drawImage(GameCanvas.iconSprites.image, 120, buttonY + 10, 3);
		} else {
			GameCanvas.buttonSprites.getFrameImage(10);
			g.drawImage(GameCanvas.buttonSprites.image, 120, buttonY, 17);
			if (bobOffset == 2 && !GameCanvas.profile.hasFlag(0)
					&& !unlocked[4]) {
				GameCanvas.buttonSprites.getFrameImage(13);
				g.drawImage(GameCanvas.buttonSprites.image, 30, sideY, 17);
				GameCanvas.iconSprites.getFrameImage(3);
				g.drawImage(GameCanvas.iconSprites.image, 30, sideY, 3);
			} else {
				GameCanvas.buttonSprites.getFrameImage(12);
				g.drawImage(GameCanvas.buttonSprites.image, 30, sideY, 17);
			}
			GameCanvas.buttonSprites.getFrameImage(14);
			g.drawImage(GameCanvas.buttonSprites.image, 208, sideY, 17);
		}
		if (GameCanvas.screen != 24) {
			return;
		}
		if (tutorialStep <= 0 && canvas.busyTimer <= 0) {
			if (locked && GameCanvas.profile.hasFlag(0)) {
				GameCanvas.drawSoftKeys(g, (byte) 6, (byte) -1);
				GameCanvas.buttonSprites.getFrameImage(21);
				g.drawImage(
						GameCanvas.buttonSprites.image,
						66 + (GameCanvas.waveTable[(frameCount / 2) % 4] << 1),
						307, 6);
				GameCanvas.drawSoftKeys(g, (byte) -1, (byte) 1);
			} else if (!GameCanvas.profile.hasFlag(0) && bobOffset == 2
					&& !unlocked[3] && achieved[1]) {
				GameCanvas.drawSoftKeys(g, (byte) -1, (byte) -1);
			} else {
				GameCanvas.drawSoftKeys(g, (byte) -1, (byte) 1);
			}
			// selectedButton picks the highlighted button: 0 is the left button (x 30), 1 the
			// centre (x 120), anything else the right (x 210); only the centre sits on buttonY.
			int markerX = selectedButton != 0 ? selectedButton != 1 ? 210 : 120 : 30;
			sideY = selectedButton == 0 || selectedButton != 1 ? sideY : buttonY;
			GameCanvas.iconSprites.getFrameImage(2);
			g.drawImage(GameCanvas.iconSprites.image, markerX, sideY + 25, 20);
			frameCount++;
			if (frameCount >= 0x7ffffffe)
				frameCount = 0;
			switch (KeyState.keyCode) {
			case 53: // '5'
			case -5: // '\uFFFB'
				if (!GameCanvas.profile.hasFlag(0) && unlocked[4]) {
					GameCanvas.profile.grant(0);
					break;
				}
				// For cell 2 reached through achieved[1] alone, the centre and right buttons skip
				// the lock message; the right one leads to state 26 while unlocked[3] is unset,
				// where the first move asks for service 0, and straight to service 0 once it is set.
				if (selectedButton == 1) {
					if (!unlocked[4] && bobOffset == 2 && achieved[1]) {
						canvas.setState(23);
						break;
					}
				} else if (selectedButton == 2) {
					if (!unlocked[4] && bobOffset == 2 && achieved[1]) {
						if (!unlocked[3]) {
							exitToMenu = false;
							canvas.setState(26);
						} else {
							GameCanvas.profile.grant(0);
						}
						break;
					}
				}
				if (locked) {
					canvas.showMessage("当前骗局未解锁，请继续努力", 24);
				} else if (selectedButton == 0) {
					exitToMenu = true;
					canvas.setState(26);
				} else if (selectedButton == 1) {
					canvas.setState(23);
				} else {
					exitToMenu = false;
					canvas.setState(26);
				}
				break;

			case -6: // '\uFFFA'
				if (locked) {
					GameCanvas.profile.grant(2);
				}
				break;

			case -7: // '\uFFF9'
				if (!GameCanvas.profile.hasFlag(0)
						&& bobOffset == 2
						&& !unlocked[3]
						&& achieved[1]) {
					break;
				}
				canvas.setState(22);
				KeyState.resetKeyState();
				break;

			case 4097: // '\u1001'
				if (locked) {
					canvas.showMessage("当前骗局未解锁，请继续努力", 24);
				} else {
					exitToMenu = true;
					canvas.setState(26);
				}
				break;

			case 4098: // '\u1002'
				if (locked) {
					canvas.showMessage("当前骗局未解锁，请继续努力", 24);
				} else {
					exitToMenu = false;
					canvas.setState(26);
				}
				break;

			case 4096: // '\u1000'
				if (locked) {
					canvas.showMessage("当前骗局未解锁，请继续努力", 24);
				} else {
					canvas.setState(23);
				}
				break;

			case -4: // '\uFFFC'
			case -2: // '\uFFFE'
			case 54: // '6'
			case 56: // '8'
				selectedButton = KeyState.next(selectedButton, 3, true);
				break;

			case -3: // '\uFFFD'
			case -1: // '\uFFFF'
			case 50: // '2'
			case 52: // '4'
				selectedButton = KeyState.previous(selectedButton, 3, true);
				break;
			}
		}
	}

	public final void paintHint(Graphics g) {
		GameCanvas.drawBackground(g);
		GameCanvas.buttonSprites.getFrameImage(16);
		g.drawImage(GameCanvas.buttonSprites.image, 120, 70, 33);
		if (GameCanvas.screen == 24) {
			TextRenderer.drawColoredText(
					GameConstants2.hintTitles[bobOffset], 120, 80, 17,
					0xff0000, 0xffffff);
		} else {
			TextRenderer.drawColoredText(
					GameConstants2.trickTitles[bobOffset], 120, 80, 17,
					0xff0000, 0xffffff);
		}
		canvas.textPager.setTextColors(0xffffff, 0);
		canvas.textView.drawList(canvas.textPager, 15, 110, 20);
		GameCanvas.drawSoftKeys(g, (byte) -1, (byte) 1);
		switch (KeyState.keyCode) {
		case -7: // '\uFFF9'
			canvas.setState(GameCanvas.previousState);
			break;

		default:
			break;
		}
	}

	// 绘制滚动条
	private void paintScrollBand(Graphics g, int x, int y, int width, int variant) {
		animTick++;
		if (animTick >= 0x7ffffffe)
			animTick = 0;
		int drawY = y + (GameCanvas.waveTable[(animTick / 2) % 4] << 1);
		GameCanvas.tutorialSprites.getFrameImage(2);
		g.drawImage(GameCanvas.tutorialSprites.image, x, drawY, 20);
		ImageUtil.drawTransformed(GameCanvas.tutorialSprites.image, x + width, drawY, 24, 2);
		int capWidth = GameCanvas.tutorialSprites.image.getWidth();
		GameCanvas.tutorialSprites.getFrameImage(1);
		int tileWidth = GameCanvas.tutorialSprites.image.getWidth();
		int tileHeight = GameCanvas.tutorialSprites.image.getHeight();
		for (int tile = 0; tile < (width - (capWidth << 1)) / tileWidth; tile++)
			g.drawImage(GameCanvas.tutorialSprites.image, x + capWidth + tileWidth * tile, drawY, 20);

		g.drawImage(GameCanvas.tutorialSprites.image, (x + width) - capWidth, drawY, 24);
		GameCanvas.tutorialSprites.getFrameImage(0);
		g.drawImage(GameCanvas.tutorialSprites.image, (x + width) - capWidth, drawY + tileHeight - 5 + 1, 24);
	}

	public final void paintStatus(Graphics g) {
		GameCanvas.drawBackground(g);
		int y = 70;
		GameCanvas.titleSprites.getFrameImage(23);
		ImageUtil.drawRegion(GameCanvas.titleSprites.image, 120, 70, 0, (GameCanvas.titleSprites.image.getHeight() * 3) / 10, GameCanvas.titleSprites.image.getWidth(), GameCanvas.titleSprites.image.getHeight() / 10, 33);

		y += 8;
		GameCanvas.titleSprites.getFrameImage(4);
		g.drawImage(GameCanvas.titleSprites.image, 120, y, 17);
		TextRenderer.drawOutlinedText("残局数：5000", 120, 65, 17, true, 16711680, 16777215);
		y += 102;
		if (KeyState.keyCode == 53) {
			y += 5;
		}
		GameCanvas.titleSprites.getFrameImage(9);
		ImageUtil.drawRegion(GameCanvas.titleSprites.image, 107, y, 0, (GameCanvas.titleSprites.image.getHeight() * (progress / 80)) / 9, GameCanvas.titleSprites.image.getWidth(), GameCanvas.titleSprites.image.getHeight() / 9, 40);
		GameCanvas.titleSprites.getFrameImage(10);
		g.drawImage(GameCanvas.titleSprites.image, 107, y, 36);
		y += 5;
		GameCanvas.titleSprites.getFrameImage(14);
		int digitSpan = GameCanvas.titleSprites.image.getWidth() / 10 << 1;
		// draw the number right to left, padded with zeros to two digits
		Image digits = GameCanvas.titleSprites.image;
		int value = (progress % 80) + 1;
		int digitX = 120 + digitSpan / 2;
		if (value > 999) {
			value = 999;
		}
		if (value < 0) {
			value = 0;
		}
		int digitWidth = digits.getWidth() / 10;
		int length = (new StringBuffer()).append("").append(value).toString().length();
		for (int n = 0; n < length; n++) {
			ImageUtil.drawRegion(digits, digitX, y, value % 10 * digitWidth, 0, digits.getWidth() / 10, digits.getHeight(), 24);
			value /= 10;
			digitX -= digitWidth;
		}
		int drawColor = digitX - digitWidth;
		for (int n = 0; n < 2 - length; n++) {
			ImageUtil.drawRegion(digits, drawColor, y, 0, 0, digitWidth, digits.getHeight(), 20);
			drawColor -= digitWidth;
		}
		if (KeyState.keyCode == 53) {
			y -= 5;
		}

		y += 28;

		String levelName = "\u521D";
		if (stepTier == 1)
			levelName = "\u4E2D";
		else if (stepTier == 2)
			levelName = "\u9AD8";
		else if (stepTier == 3)
			levelName = "\u7279";
		TextRenderer.drawOutlinedText((new StringBuffer()).append("难度        ")
				.append(levelName).append(" 级").toString(), 120, y, 17, true, 1114369,
				14067588);
		y += TextRenderer.getLineHeight(true, 1);
		TextRenderer.drawOutlinedText((new StringBuffer())
				.append("参考手数          ").append(solutionSteps).append(" 手")
				.toString(), 120, y, 17, true, 1114369, 14067588);
		// hours and minutes left until midnight
		int countdown[] = new int[2];
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		countdown[1] = (60 - calendar.get(Calendar.MINUTE)) % 60;
		countdown[0] = 24 - calendar.get(Calendar.HOUR_OF_DAY) - (calendar.get(Calendar.MINUTE) == 0 ? 0 : 1);
		refreshCountdown = countdown;
		y += TextRenderer.getLineHeight(true, 1) + 5;
		TextRenderer.drawOutlinedText("下次刷新时间", 120, y, 17, true, 0xa40000,
				16697264);
		y += TextRenderer.getLineHeight(true, 1);
		TextRenderer.drawOutlinedText((new StringBuffer())
				.append(refreshCountdown[0]).append("小时")
				.append(refreshCountdown[1]).append("分").toString(), 120, y,
				17, true, 0xa40000, 16697264);
		GameCanvas.drawSoftKeys(g, (byte) 0, (byte) 1);
		// particleY is read only when puzzleSolved or newDay holds or the overlay is present; in the
		// first two cases it must already be non-null or this throws.
		if (puzzleSolved || newDay
				|| GameCanvas.overlay != null && particleY != null
				&& particleY[0] > 220) {
			if (particleY[0] > 160) {
				ImageUtil.fillAlphaRect(0, 0, 240, 420 - particleY[0], 0, 50);
				ImageUtil.fillAlphaRect(0, particleY[0] - 100, 240, 420 - particleY[0], 0, 50);
			}
			drawTransition(g);

			if (particleY[0] > 280 && (puzzleSolved || newDay)) {
				prepareDailyPuzzle(true);
			}
		}
		if (GameCanvas.profile.hasFlag(0)
				&& !(unlocked[6] && unlocked[7] && unlocked[8])) {
			if (!unlocked[6]) {
				paintScrollBand(g, 60, 55, 120, 0);
				GameCanvas.tutorialSprites.getFrameImage(18);
				g.drawImage(GameCanvas.tutorialSprites.image, 70,
						60 + (GameCanvas.waveTable[(animTick / 2) % 4] << 1), 20);
				if (KeyState.keyCode != KeyState.NO_KEY) {
					unlocked[6] = true;
				}
				return;
			}
			if (!unlocked[7]) {
				paintScrollBand(g, 50, 160, 140, 0);
				GameCanvas.tutorialSprites.getFrameImage(19);
				g.drawImage(GameCanvas.tutorialSprites.image, 60,
						180 + (GameCanvas.waveTable[(animTick / 2) % 4] << 1), 20);
				if (KeyState.keyCode != KeyState.NO_KEY) {
					unlocked[7] = true;
					unlocked[8] = true;
					saveState();
				}
				return;
			}
			if (!unlocked[8]) {
				paintScrollBand(g, 30, 140, 180, 0);
				GameCanvas.tutorialSprites.getFrameImage(20);
				g.drawImage(GameCanvas.tutorialSprites.image, 40,
						145 + (GameCanvas.waveTable[(animTick / 2) % 4] << 1), 20);
				if (KeyState.keyCode == -6
						|| KeyState.keyCode == 53) {
					unlocked[8] = true;
					saveState();
				}
			}
		}
		if (canvas.busyTimer <= 0)
			switch (KeyState.keyCode) {
			case -6: // '\uFFFA'
			case -5: // '\uFFFB'
			case 53: // '5'
				if (GameCanvas.profile.hasFlag(0))
					canvas.setState(26);
				else
					canvas.showMessage(GameConstants2.unlockHint, 24);
				break;

			case -7: // '\uFFF9'
				SoundManager.queueSound(6);
				canvas.setState(2);
				break;
			}
	}

	public final void setPage(int page) {
		currentPage = page;
		animTimer = -1;
		if (currentPage < 3) {
			exitToMenu = false;
		}
		canvas.setMenuMode(currentPage >= 3 ? 0 : 2);
	}

	public final void paintTutorial(Graphics g) {
		if (tutorialStep > 0) {
			if (GameCanvas.tutorialSprites == null)
				GameCanvas.tutorialSprites = SpriteSheet.load("tutorial", 24);
			ImageUtil.fillAlphaRect(0, 0, 240, SCREEN_H, 0, 70);
			ImageUtil.fillAlphaRect(0, 255, 240, 65, 0xffffff, 75);
			GameCanvas.tutorialSprites.getFrameImage(16);
			// tutorialFrame runs 0 to 5 while the panel slides in 30 pixels per frame, stays at 6
			// while the text is shown, and jumps to 1000 to slide out; at 1006 the step in
			// tutorialStep ends.
			if (tutorialFrame < 6) {
				g.drawImage(GameCanvas.tutorialSprites.image, (tutorialFrame * 30) - 150, 255, 36);
				tutorialFrame++;
			} else if (tutorialFrame >= 1000) {
				g.drawImage(GameCanvas.tutorialSprites.image, 0 - ((tutorialFrame - 1000) * 30), 255,
						36);
				tutorialFrame++;
				if (tutorialFrame >= 1006) {
					// Each step number finishes with its own effect, such as a flag, a state
					// change or opening service 0; every path sets tutorialStep to -1, and saveState
					// runs afterwards.
					switch (tutorialStep) {
					case 2: // '\002'
						tutorialStep = -1;
						bobOffset = 1;
						canvas.setState(26);
						unlocked[1] = true;
						break;

					case 3: // '\003'
						tutorialStep = -1;
						break;

					case 1: // '\001'
						tutorialStep = -1;
						unlocked[0] = true;
						break;

					case 10: // '\n'
						tutorialStep = -1;
						GameCanvas.profile.grant(0);
						break;

					case 11: // '\013'
						tutorialStep = -1;
						unlocked[9] = true;
						requestState(6);
						cursor = 4;
						canvas.setState(8);
						canvas.menuCursor = 2;
						break;

					case 12: // '\f'
						tutorialStep = -1;
						unlocked[10] = true;
						break;

					case 8: // '\b'
						tutorialStep = -1;
						unlocked[2] = true;
						break;

					case 9: // '\t'
						tutorialStep = -1;
						animState = 10;
						break;

					}
					saveState();
				}
			} else {
				if (KeyState.keyCode == 53
						|| KeyState.keyCode == -6
						|| KeyState.keyCode == -5) {
					KeyState.keyCode = -2;
				}
				g.drawImage(GameCanvas.tutorialSprites.image, 0, 255, 36);
				g.setColor(0);
				ListPainter.drawListCore(dialog, 20, 260, 20, true, 1, true, true, 3,
						null);
				if (dialog.getCurrentPage(true, 1) >= dialog.getPageCount(true, 1)) {
					if (KeyState.keyCode == -2) {
						tutorialFrame = 1000;
						KeyState.resetKeyState();
					}
				} else {
					int arrowY = 318 - (GameCanvas.waveTable[(frameCount / 4) % 4] << 1);
					g.setColor(0);
					g.fillTriangle(230, arrowY, 230 - 8, arrowY - 8, 230 + 8, arrowY - 8);
					frameCount++;
					if (frameCount >= 0x7ffffffe)
						frameCount = 0;
				}
			}
			if (tutorialStep == 8) {
				GameCanvas.buttonSprites.getFrameImage(1);
				if (tutorialFrame < 1) {
					g.drawImage(GameCanvas.buttonSprites.image, 250, 330, 40);
				} else if (tutorialFrame < 2) {
					g.drawImage(GameCanvas.buttonSprites.image, 300, 400, 40);
				} else {
					g.drawImage(GameCanvas.buttonSprites.image, 235, 255, 40);
				}
			}
		}
	}

	public final void showTutorial(int step, String text) {
		tutorialFrame = 0;
		tutorialStep = step;
		if (dialog == null) {
			dialog = new TextPager();
			animator = new ListPainter();
		}
		dialog.setText(text);
		dialog.setTextColors(0, 0xffffff);
		dialog.layoutText(200, 65, "|", "@", false);
	}

	public final void paintLevelSelect(Graphics g) {
		GameCanvas.drawBackground(g);

		if (GameCanvas.profile.hasFlag(0))
			canvas.drawTextBox("点击未解锁棋局 可查看该棋局概述", 0, 0, 240, 30, 5, 0xffffff);
		// A trickPickCountdown of -2 is turned into the direct-pick code 4098 (cell 2) once, then reset to
		// -1 so it fires only on this frame.
		if (GameCanvas.trickPickCountdown == -2) {
			KeyState.keyCode = 4098;
			GameCanvas.trickPickCountdown = -1;
		}
		for (int i = 0; i < 9; i++) {
			if (!unlockedItems[i]
					&& (i != 2 || !achieved[1] || GameCanvas.profile
							.hasFlag(0))) {
				if (i > 2 && !GameCanvas.profile.hasFlag(0) && unlocked[4]) {
					GameCanvas.buttonSprites.getFrameImage(3);
				} else {
					GameCanvas.buttonSprites.getFrameImage(4);
				}
			} else {
				GameCanvas.buttonSprites.getFrameImage(3);
			}
			g.drawImage(
					GameCanvas.buttonSprites.image,
					45 + 75 * (i % 3),
					122
							+ 80
							* (i / 3)
							+ (i == KeyState.keyCode - 4096 ? 5
									: 0)
							+ (i == 2 && GameCanvas.trickPickCountdown < -1 ? 5
									: 0), 33);
			TextRenderer.drawColoredText(
					GameConstants2.trickNames[i],
					45 + 75 * (i % 3),
					(122 + 80 * (i / 3) - 5)
							+ (i == KeyState.keyCode - 4096 ? 5
									: 0)
							+ (i == 2 && GameCanvas.trickPickCountdown < -1 ? 5
									: 0), 17, bobOffset == i ? 0xff0000
											: 0, 0xffffff);
		}

		GameCanvas.titleSprites.getFrameImage(23);
		ImageUtil.drawRegion(GameCanvas.titleSprites.image, 120, 70, 0, (GameCanvas.titleSprites.image.getHeight() << 2) / 10, GameCanvas.titleSprites.image.getWidth(), GameCanvas.titleSprites.image.getHeight() / 10, 33);
		GameCanvas.drawSoftKeys(g, (byte) 0, (byte) 1);
		// Input is read only while no tutorial dialog is running (tutorialStep <= 0) and the canvas
		// busy timer has expired; drawing above still happens every frame.
		if (tutorialStep <= 0 && canvas.busyTimer <= 0) {
			// codes 4096..4104 pick a trick directly
			if (KeyState.keyCode >= 4096
					&& KeyState.keyCode < 4105) {
				bobOffset = KeyState.keyCode - 4096;
				canvas.setState(24);
			}
			switch (KeyState.keyCode) {
			default:
				break;

			case -3: // '\uFFFD'
			case 52: // '4'
				bobOffset = KeyState.previous(bobOffset, 9, true);
				break;

			case -4: // '\uFFFC'
			case 54: // '6'
				bobOffset = KeyState.next(bobOffset, 9, true);
				break;

			case -2: // '\uFFFE'
			case 56: // '8'
				bobOffset = (bobOffset + 3) % 9;
				break;

			case -1: // '\uFFFF'
			case 50: // '2'
				bobOffset = (bobOffset - 3 + 9) % 9;
				break;

			case 53: // '5'
			case -5: // '\uFFFB'
			case -6: // '\uFFFA'
				canvas.setState(24);
				break;

			case 49: // '1'
				canvas.setState(23);
				break;

			case 51: // '3'
				canvas.setState(24);
				break;

			case -7: // '\uFFF9'
				canvas.setState(2);
				break;
			}
			frameCount++;
			if (frameCount >= 0x7ffffffe)
				frameCount = 0;
		}
	}

    /**
     * Star-map screen for the rank mode. animState drives every animation: 1 to 10 counts the new
     * reward into displayValue, 11 shows a dimmed overlay, 100 to 100+14*framesPerStep plays the level-up, and
     * 1000 to 1000+8*framesPerStep slides from one zone's map to the next.
     */
    // 绘制段位争霸界面并处理按键
    public final void paintRankMap(Graphics g) {
        GameCanvas.drawBackground(g);

        GameCanvas.rankSheet.getFrameImage(25);
        g.drawImage(GameCanvas.rankSheet.image, 120, 70, 33);
        canvas.drawTextBox("段位争霸模式：对弈制胜，可点亮神兽星图，可提升段位等级。达到一定段位，还能解锁骗局揭秘中对应的骗局棋谱！3大神兽等待你的挑战！", 0, 0, 240, 30, 5, 0xFFFFFF);
        int currentZone;

        currentZone = currentStage / 9;
        int levelInZone = currentStage % 9;

        // 绘制段位信息
        GameCanvas.rankSheet.getFrameImage(26);
        ImageUtil.drawRegion(GameCanvas.rankSheet.image, 120, 92, 0, GameCanvas.rankSheet.image.getHeight() * (currentStage / 9) / 3, GameCanvas.rankSheet.image.getWidth(), GameCanvas.rankSheet.image.getHeight() / 3, 33);

        final int mapY = 169;
        final int l = 120;

        int visibleCount;
        // Zone slide: the old map moves left 30 px per frame. With framesPerStep 3 that reaches -150 at
        // 1005. At 1006 it jumps to +240, off the right edge, then slides back to 0 by 1012.
        if (animState > 1000) {
            if (animState < 1000 + 2 * framesPerStep) {
                mapOffsetX = -30 * (animState - 1000);
            } else if (animState == 1000 + 2 * framesPerStep) {
                mapOffsetX = 240;
            } else if (animState <= 1000 + 4 * framesPerStep) {
                mapOffsetX = 240 - 240 * (animState - 1000 - 2 * framesPerStep) / (2 * framesPerStep);
            }
        }

        visibleCount = currentStage >= 18 && (animState <= 1000 || animState >= 1000 + 2 * framesPerStep) ? 7 : 9;

        for (int i3 = 0; i3 < visibleCount; i3++) {
            if (animState > 1000 && animState < 1000 + 2 * framesPerStep) {
                GameCanvas.drawSprite(GameCanvas.starGroups, l + mapOffsetX, mapY, (byte) -1, 0, 0 + 9 * (currentZone - 1) + i3);
            } else if (i3 < levelInZone && animState < 1000 + 2 * framesPerStep) {
                GameCanvas.drawSprite(GameCanvas.starGroups, l + mapOffsetX, mapY, (byte) -1, 0, 0 + currentZone * 9 + i3);
            } else if (i3 == levelInZone) {
                // The current node is drawn plainly with a blended overlay. The exception is
                // frames 100+2*framesPerStep to 100+16*framesPerStep of the level-up, where it fades in steps of
                // 30 per framesPerStep frames.
                if (animState < 100 || animState >= 100 + (framesPerStep << 4)) {
                    GameCanvas.drawSprite(GameCanvas.starGroups, l + mapOffsetX, mapY, (byte) 100, 0, 0 + currentZone * 9 + i3);
                    GameCanvas.drawSpriteBlend(GameCanvas.starGroups, l + mapOffsetX, mapY, (byte) 5, GameCanvas.pulseTable[frameCount % 10] * 10, 0, 0 + currentZone * 9 + i3);
                } else {
                    if (animState >= 100 + (framesPerStep << 1)) {
                        if (animState < 100 + (framesPerStep << 2)) {
                            GameCanvas.drawSprite(GameCanvas.starGroups, l + mapOffsetX, mapY, (byte) 100, 0x0000, 0 + currentZone * 9 + i3);
                            GameCanvas.drawSpriteBlend(GameCanvas.starGroups, l + mapOffsetX, mapY, (byte) -1, 30 * ((animState - 100 - ((framesPerStep << 1))) / framesPerStep), 0, 0 + currentZone * 9 + i3);
                        } else {
                            GameCanvas.drawSprite(GameCanvas.starGroups, l + mapOffsetX, mapY, (byte) -1, 0, 0 + currentZone * 9 + i3);
                        }
                    } else {
                        GameCanvas.drawSprite(GameCanvas.starGroups, l + mapOffsetX, mapY, (byte) 100, 0, 0 + currentZone * 9 + i3);
                    }
                }
            } else {
                GameCanvas.drawSprite(GameCanvas.starGroups, l + mapOffsetX, mapY, (byte) 100, 0, 0 + currentZone * 9 + i3);
            }
        }

        for (int i3 = 0; i3 < visibleCount; i3++) {
            if (animState > 1000 && animState < 1000 + 2 * framesPerStep) {
                if (i3 < 8) {
                    g.setColor(0xBFC9);
                    g.drawLine(SegmentData.mapNodes[currentZone - 1][i3][0] + mapOffsetX, SegmentData.mapNodes[currentZone - 1][i3][1],
                            SegmentData.mapNodes[currentZone - 1][i3 + 1][0] + mapOffsetX, SegmentData.mapNodes[currentZone - 1][i3 + 1][1]);
                }
            } else if (i3 + 1 <= (currentStage < 18 ? levelInZone : Math.min(levelInZone, 6))) {
                g.setColor(0xBFC9);
                g.drawLine(SegmentData.mapNodes[currentZone][i3][0] + mapOffsetX, SegmentData.mapNodes[currentZone][i3][1],
                        SegmentData.mapNodes[currentZone][i3 + 1][0] + mapOffsetX, SegmentData.mapNodes[currentZone][i3 + 1][1]);
            }
            if (animState > 1000 && animState < 1000 + 2 * framesPerStep) {
                GameCanvas.rankSheet.getFrameImage(sparkleNodes[(currentZone - 1) * 9 + i3] ? 16 : 19);
                g.drawImage(GameCanvas.rankSheet.image, SegmentData.mapNodes[currentZone - 1][i3][0] + mapOffsetX, SegmentData.mapNodes[currentZone - 1][i3][1], 3);
            } else {
                // Locked nodes get a zone-specific icon. The node just reached stays lit from
                // 100+2*framesPerStep up to 100+14*framesPerStep so the level-up effect shows on it.
                if (i3 > levelInZone && (i3 != levelInZone + 1 || animState <= 100 + 2 * framesPerStep || animState > 100 + 14 * framesPerStep)) {
                    if (currentStage < 9) {
                        GameCanvas.rankSheet.getFrameImage(sparkleNodes[currentZone * 9 + i3] ? 17 : 13);
                    } else if (currentStage < 18) {
                        GameCanvas.rankSheet.getFrameImage(sparkleNodes[currentZone * 9 + i3] ? 17 : 20);
                    } else {
                        GameCanvas.rankSheet.getFrameImage(sparkleNodes[currentZone * 9 + i3] ? 17 : 15);
                    }
                } else {
                    if (i3 == levelInZone) {
                        GameCanvas.rankSheet.getFrameImage(sparkleNodes[currentZone * 9 + i3] ? 17 : 19);
                    } else {
                        GameCanvas.rankSheet.getFrameImage(sparkleNodes[currentZone * 9 + i3] ? 16 : 19);
                    }
                }
                g.drawImage(GameCanvas.rankSheet.image, SegmentData.mapNodes[currentZone][i3][0] + mapOffsetX, SegmentData.mapNodes[currentZone][i3][1], 3);

                // Sparkles are drawn only on nodes marked in sparkleNodes. flashTick advances once
                // per sparkling node per frame, so more sparkling nodes make the cycle run faster.
                if ((i3 >= levelInZone || (i3 == levelInZone + 1 && animState > 100 + 2 * framesPerStep && animState <= 100 + 14 * framesPerStep)) && sparkleNodes[currentZone * 9 + i3]) {
                    int dx = SegmentData.mapNodes[currentZone][i3][0] + mapOffsetX, dy = SegmentData.mapNodes[currentZone][i3][1];

                    if (flashTick % 50 / 4 == 1) {
                        GameCanvas.rankSheet.getFrameImage(21);
                        g.drawImage(GameCanvas.rankSheet.image, dx + 5, dy + 5, 3);
                    } else if (flashTick % 50 / 4 == 2) {
                        GameCanvas.rankSheet.getFrameImage(22);
                        g.drawImage(GameCanvas.rankSheet.image, dx + 5, dy + 5, 3);
                    } else if (flashTick % 50 / 4 == 4) {
                        GameCanvas.rankSheet.getFrameImage(21);
                        g.drawImage(GameCanvas.rankSheet.image, dx - 2, dy - 10, 3);
                    } else if (flashTick % 50 / 4 == 5) {
                        GameCanvas.rankSheet.getFrameImage(22);
                        g.drawImage(GameCanvas.rankSheet.image, dx - 2, dy - 10, 3);
                    } else if (flashTick % 50 / 4 == 6 || flashTick % 50 / 4 == 8) {
                        GameCanvas.rankSheet.getFrameImage(21);
                        g.drawImage(GameCanvas.rankSheet.image, dx - 12, dy, 3);
                    } else if (flashTick % 50 / 4 == 7) {
                        GameCanvas.rankSheet.getFrameImage(22);
                        g.drawImage(GameCanvas.rankSheet.image, dx - 12, dy, 3);
                    }
                    flashTick++;
                    if (flashTick >= (Integer.MAX_VALUE - 1)) {
                        flashTick = 0;
                    }
                }
            }

            // 升级时节点上的动画
            if (i3 == levelInZone + 1 && animState >= 100 && animState < 1000) {
                if (animState >= 100 && animState < 100 + 2 * framesPerStep) {
                    GameCanvas.rankSheet.getFrameImage(21 + (animState - 100) / framesPerStep);
                    g.drawImage(GameCanvas.rankSheet.image, SegmentData.mapNodes[currentZone][i3 - 1][0], SegmentData.mapNodes[currentZone][i3 - 1][1], 3);
                } else if (animState < 100 + 3 * framesPerStep) {
                    GameCanvas.rankSheet.getFrameImage(22);
                    g.drawImage(GameCanvas.rankSheet.image, SegmentData.mapNodes[currentZone][i3 - 1][0], SegmentData.mapNodes[currentZone][i3 - 1][1], 3);
                    GameCanvas.rankSheet.getFrameImage(21);
                    g.drawImage(GameCanvas.rankSheet.image, SegmentData.mapNodes[currentZone][i3 - 1][0], SegmentData.mapNodes[currentZone][i3 - 1][1], 3);
                } else if (animState < 100 + 4 * framesPerStep) {
                    GameCanvas.rankSheet.getFrameImage(21);
                    g.drawImage(GameCanvas.rankSheet.image, SegmentData.mapNodes[currentZone][i3 - 1][0], SegmentData.mapNodes[currentZone][i3 - 1][1], 3);
                    GameCanvas.rankSheet.getFrameImage(14);
                    drawOutline(g, GameCanvas.rankSheet.image, SegmentData.mapNodes[currentZone][i3 - 1][0], SegmentData.mapNodes[currentZone][i3 - 1][1], 10);
                } else if (animState < 100 + 5 * framesPerStep) {
                    drawPiece(g, SegmentData.mapNodes[currentZone][i3 - 1][0], SegmentData.mapNodes[currentZone][i3 - 1][1], 20);

                    {
                        GameCanvas.rankSheet.getFrameScaled(14, (byte) -1, 80);
                        drawOutline(g, GameCanvas.rankSheet.image, SegmentData.mapNodes[currentZone][i3 - 1][0], SegmentData.mapNodes[currentZone][i3 - 1][1], 20);
                    }
                } else if (animState < 100 + 6 * framesPerStep) {

                    drawPiece(g, SegmentData.mapNodes[currentZone][i3 - 1][0], SegmentData.mapNodes[currentZone][i3 - 1][1], 40);

                    {
                        GameCanvas.rankSheet.getFrameScaled(14, (byte) -1, 60);
                        drawOutline(g, GameCanvas.rankSheet.image, SegmentData.mapNodes[currentZone][i3 - 1][0], SegmentData.mapNodes[currentZone][i3 - 1][1], 40);
                    }
                } else if (animState < 100 + 7 * framesPerStep) {
                    drawPiece(g, SegmentData.mapNodes[currentZone][i3 - 1][0], SegmentData.mapNodes[currentZone][i3 - 1][1], 20);
                } else if (animState < 100 + 8 * framesPerStep) {
                    drawPiece(g, SegmentData.mapNodes[currentZone][i3][0], SegmentData.mapNodes[currentZone][i3][1], 40);
                } else if (animState < 100 + 9 * framesPerStep) {
                    drawPiece(g, SegmentData.mapNodes[currentZone][i3][0], SegmentData.mapNodes[currentZone][i3][1], 20);
                }
            }
        }

        for (int i3 = 0; i3 < visibleCount; i3++) {
            if (animState > 1000 && animState < 1000 + 2 * framesPerStep) {

            } else if (i3 == levelInZone && !(animState > 0)) {
                GameCanvas.cursorSprites.getFrameImage(2);
                g.drawImage(GameCanvas.cursorSprites.image, SegmentData.mapNodes[currentZone][i3][0] + mapOffsetX + (GameCanvas.waveTable[(frameCount / 2) % 4] << 1), SegmentData.mapNodes[currentZone][i3][1] + (GameCanvas.waveTable[(frameCount / 2) % 4] << 1), 20);
            }
        }

        final int levelUpY = 160;

        // 动画后再显示星图
        if (animState >= 100 + 6 * framesPerStep && animState < 1000) {
            GameCanvas.drawSprite(GameCanvas.starGroups, 120, levelUpY, (byte) -1, 0, 25 + animState - 100 - 6 * framesPerStep);
        }

        // All text, progress and input are handled only on screen 10, and only while no tutorial
        // panel is open.
        if (GameCanvas.screen == 10 && tutorialStep <= 0) {

            TextRenderer.drawColoredText("当前段位", 110, 260, 24, 0xA40000, 0xFED6C5); // 位于上方

            if (currentStage < MAX_LEVEL) {
                TextRenderer.drawColoredText("下一段位", 110, 260 + TextRenderer.getLineHeight(true, 1), 24, 0x502B04, 0xFFD89E); // 位于下方
            }
            TextRenderer.drawColoredText(SegmentData.rankNames[currentStage], 130, 260, 20, 0xA40000, 0xFED6C5); // 位于上方

            if (currentStage < MAX_LEVEL) {
                if (animState > 0 && animState <= 10) {
                    animState--;
                    if (currentStage < 9) {
                        int inc = Math.max(1, experienceGain / 10);
                        displayValue += inc;
                        if (displayValue > (experience + experienceGain)) {
                            displayValue = (experience + experienceGain);
                        }
                    } else if (currentStage < 18) {
                        displayValue = tokens + tokenChange;
                        if (displayValue < 0) {
                            displayValue = 0;
                        }
                    } else if (streakChange > 0) {
                        displayValue = winStreak + streakChange;
                    } else {
                        displayValue--;
                        if (displayValue < 0) {
                            displayValue = 0;
                        }
                    }
                    // The real totals are only committed on the last counting frame. Reaching the
                    // rankThresholds entry for the stage starts the level-up at 100, and the
                    // state is saved either way.
                    if (animState == 0) {
                        if (currentStage < 9) {
                            experience += experienceGain;
                            if (experience >= SegmentData.rankThresholds[currentStage]) {
                                this.animState = 100;
                            }
                        } else if (currentStage < 18) {
                            tokens += tokenChange;
                            if (tokens < 0) {
                                tokens = 0;
                            }
                            if (tokens >= SegmentData.rankThresholds[currentStage]) {
                                this.animState = 100;
                            }
                        } else {
                            winStreak += streakChange;
                            if (winStreak >= SegmentData.rankThresholds[currentStage] && currentStage < MAX_LEVEL) {
                                this.animState = 100;
                            }
                        }
                        saveState();
                    }
                }
                // The zone slide advances one step per frame. 1000 + 8*framesPerStep + 1 (1025 with framesPerStep
                // 3) returns to idle.
                if (animState >= 1000 && animState <= 1000 + 8 * framesPerStep) {
                    animState++;
                    if (animState == 1000 + (4 * framesPerStep) + (4 * framesPerStep) + 1) {
                        animState = 0;
                    }
                }

                if (currentStage < MAX_LEVEL) {
                    // Below 100 the label is built with blank space and the number is drawn
                    // separately in red, flashing 9 of every 15 frames.
                    if (experience < 100) {
                        if (frameCount % 15 <= 8) {
                            String label = (currentStage < 9 ? "经验 " : currentStage < 18 ? "令牌  " : "连胜 ") + "     " + "/" + SegmentData.rankThresholds[currentStage];
                            TextRenderer.drawColoredText(label,
                                    130, 260 + TextRenderer.getLineHeight(true, 1), 20, 0x502B04, 0xFFD89E);
                            TextRenderer.drawColoredText("" + displayValue,
                                    165, 260 + TextRenderer.getLineHeight(true, 1), 20, 0xFF0000, 0xFFFFFF);
                        }
                    } else {
                        String label = (currentStage < 9 ? "经验 " : currentStage < 18 ? "令牌  " : "连胜 ") + displayValue + "/" + SegmentData.rankThresholds[currentStage];
                        TextRenderer.drawColoredText(label, 130, 260 + TextRenderer.getLineHeight(true, 1), 20, 0x502B04, 0xFFD89E);
                    }
                }
                // Level-up: the stage rises once, exactly when animState reaches 100+14*framesPerStep (142
                // with framesPerStep 3). After that, animState stays there while the unlock panel is open.
                if (animState >= 100 && animState <= 100 + 16 * framesPerStep) {
                    if (animState < 100 + 14 * framesPerStep) {
                        animState++;
                        if (animState == 100 + 14 * framesPerStep) {
                            currentStage++;

                            switch (currentStage) {
                                case 2: {
                                    newTrickIndex = 2;
                                    if (!unlockedItems[newTrickIndex]) {
                                        unlockedItems[newTrickIndex] = true;
                                        showTrickUnlock = true;
                                    }
                                }
                                break;
                                case 5: {
                                    newTrickIndex = 3;
                                    if (!unlockedItems[newTrickIndex]) {
                                        unlockedItems[newTrickIndex] = true;
                                        showTrickUnlock = true;
                                    }
                                }
                                break;
                                case 8: {
                                    newTrickIndex = 4;
                                    if (!unlockedItems[newTrickIndex]) {
                                        unlockedItems[newTrickIndex] = true;
                                        showTrickUnlock = true;
                                    }
                                }
                                break;
                                case 12: {
                                    newTrickIndex = 5;
                                    if (!unlockedItems[newTrickIndex]) {
                                        unlockedItems[newTrickIndex] = true;
                                        showTrickUnlock = true;
                                    }
                                }
                                break;
                                case 16: {
                                    newTrickIndex = 6;
                                    if (!unlockedItems[newTrickIndex]) {
                                        unlockedItems[newTrickIndex] = true;
                                        showTrickUnlock = true;
                                    }
                                }
                                break;
                                case 18: {
                                    newTrickIndex = 7;
                                    if (!unlockedItems[newTrickIndex]) {
                                        unlockedItems[newTrickIndex] = true;
                                        showTrickUnlock = true;
                                    }
                                }
                                break;
                                case 22: {
                                    newTrickIndex = 8;
                                    if (!unlockedItems[newTrickIndex]) {
                                        unlockedItems[newTrickIndex] = true;
                                        showTrickUnlock = true;
                                    }
                                }
                                break;
                                default:
                                    showTrickUnlock = false;
                                    break;
                            }
                            System.out.println("升级后，段位等级 ========= " + currentStage);
                            System.out.println("是否需要显示获取秘籍 =============== " + showTrickUnlock);

                            winStreak = 0;
                            displayValue = currentStage < 9 ? experience : currentStage < 18 ? tokens : winStreak;
                            saveState();
                            if (!showTrickUnlock) {
                                if (currentStage == 9) {
                                    this.animState = 1000;
                                } else if (currentStage == 18) {
                                    this.animState = 1000;
                                } else {
                                    this.animState = 0;
                                }
                            }
                        }
                    } else if (showTrickUnlock) {
                        drawEnding(g, 0);
                    }
                }
            } else {
                TextRenderer.drawColoredText("已达最高段位", 120, 260 + TextRenderer.getLineHeight(true, 1), 17, 0xFE0316, 0xFFFFFF); // 位于下方
            }

            GameCanvas.drawSoftKeys(g, (byte) 0, animState == 11 ? (byte) -1 : (byte) 1);
            if (animState == 11 && GameCanvas.screen == 10) {
                GameCanvas.rankSheet.getFrameImage(24);
                g.drawImage(GameCanvas.rankSheet.image, 20, 240 + (GameCanvas.waveTable[(frameCount / 2) % 4] << 1), 36);
            } else if (idleTicks2 == 0 && currentStage == 1 && animState <= 0) {
                GameCanvas.rankSheet.getFrameImage(23);
                g.drawImage(GameCanvas.rankSheet.image, SegmentData.mapNodes[0][1][0] + 60 - 22, SegmentData.mapNodes[0][1][1] - 20 + (GameCanvas.waveTable[(frameCount / 2) % 4] << 1), 40);
            }

            final int overlayAlpha = 60;

            if (animState == 11) {
                ImageUtil.fillAlphaRect(0, 0, 240, SCREEN_H, 0x00000000, overlayAlpha);
            }

            if (animState <= 0 || (animState == 11)) {
                if (GameCanvas.screen == 10) {
                    if (KeyState.keyCode >= 4096 && KeyState.keyCode < (4096 + (currentStage >= 18 && (animState <= 1000 || animState >= 1000 + 2 * framesPerStep) ? 7 : 9))) {
                        if (animState != 11) {
                            if (KeyState.keyCode - 4096 < currentStage % 9) {
                                if (currentStage == MAX_LEVEL) {
                                    canvas.setState(26);
                                } else {
                                    canvas.showFloatingText("此处星图已获取", 12, SegmentData.mapNodes[currentZone][KeyState.keyCode - 4096][0], SegmentData.mapNodes[currentZone][KeyState.keyCode - 4096][1] - 20);
                                }
                            } else if (KeyState.keyCode - 4096 == currentStage % 9) {
                                SoundManager.queueSound(6);
                                if (!GameCanvas.profile.hasFlag(0)) {
                                    GameCanvas.profile.grant(0);
                                } else {
                                    canvas.setState(26);
                                }
                            } else {
                                canvas.showFloatingText("条件未满足", 12, SegmentData.mapNodes[currentZone][KeyState.keyCode - 4096][0], SegmentData.mapNodes[currentZone][KeyState.keyCode - 4096][1] - 20);
                            }
                        }
                    } else {
                        switch (KeyState.keyCode) {
                            case -7:
                                SoundManager.queueSound(6);
                                canvas.setState(2);
                                break;
                            case -6:
                            case -5:
                            case 53:
                                SoundManager.queueSound(6);
                                if (!GameCanvas.profile.hasFlag(0)) {
                                    GameCanvas.profile.grant(0);
                                } else {
                                    canvas.setState(26);
                                }
                                break;
                        }
                    }
                }
            }

            frameCount++;
            if (frameCount >= (Integer.MAX_VALUE - 1)) {
                frameCount = 0;
            }
        }
    }

    // 是否还有未完成的项
    public final boolean hasUnclaimedTasks() {
        for (int i = 0; i < 12; i++) {
            if (!unlocked[i]) {
                return true;
            }
        }
        for (int i = 0; i < toolHintSeen.length; i++) {
            if (!toolHintSeen[i]) {
                return true;
            }
        }
        return false;

    }

	public final void loadState() {
		// First launch: write the default values
		if (KeyState.get(1, 0) == 0) {
			firstLaunch = true;
			KeyState.set(1, 1, 0);
			playerRating = 1400;
			bonus = 0;
			KeyState.set(playerRating, 16804, 0);
			KeyState.set(bonus, 16865, 0);
			progress = KeyState.pick(0, 719);
			KeyState.set(1, 17393, 0);
			KeyState.set(1, 321, 1);
			KeyState.set(1, 18289, 0);
			KeyState.save();
		}
		if (!firstLaunch) {
			replayHintSeen = KeyState.get(401, 0) == 1;
			difficulty = KeyState.get(385, 0);
			int idx = 0;
			while (idx < 1024) {
				cells[idx] = (byte) KeyState.get(417, idx);
				idx++;
			}
			idx = 0;
			while (idx < 4) {
				savedFacing[idx] = KeyState.get(17649, idx) == 1;
				idx++;
			}
			playerRating = KeyState.get(16804, 0);
			bonus = KeyState.get(16865, 0);
			aiLevel = KeyState.get(17633, 0);
			gameSaved = new boolean[4];
			idx = 0;
			while (idx < 4) {
				gameSaved[idx] = KeyState.get(18225, idx) == 1;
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
		canvas.soundSetting = KeyState.get(305, 0);
		bestLevel = KeyState.get(273, 0);
		bestScore = KeyState.get(16884, 0);
		totalScore = KeyState.get(16948, 0);
		experience = KeyState.get(17012, 0);
		currentStage = KeyState.get(17073, 0);
		tokens = KeyState.get(17089, 0);
		winStreak = KeyState.get(17105, 0);
		gamesWon = KeyState.get(17124, 0);
		gamesDrawn = KeyState.get(17188, 0);
		gamesLost = KeyState.get(17252, 0);
		endgamesSolved = KeyState.get(17316, 0);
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
		while (idx < toolHintSeen.length) {
			toolHintSeen[idx] = KeyState.get(17537, idx) == 1;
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
		// new date sets newDay.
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
		todayDate = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
		KeyState.set(todayDate, 29972, 0);
	}

	public final void checkDateChange() {
		refreshDate = KeyState.get(29972, 0);
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		todayDate = cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
		if (refreshDate != todayDate) {
			newDay = true;
		}
		System.out.println(new StringBuffer().append("上次刷新残局日期==============").append(refreshDate).toString());
		System.out.println(new StringBuffer().append("当前日期==============").append(todayDate).toString());
	}

	public final void saveState() {
		int idx = 0;
		while (idx < 1024) {
			KeyState.set(cells[idx], 417, idx);
			idx++;
		}
		KeyState.set(replayHintSeen ? 1 : 0, 401, 0);
		KeyState.set(difficulty, 385, 0);
		KeyState.set(chosenLevel, 257, 0);
		KeyState.set(playerRating, 16804, 0);
		KeyState.set(bonus, 16865, 0);
		KeyState.set(hasSaved ? 1 : 0, 30097, 0);
		KeyState.set(bestLevel, 273, 0);
		KeyState.set(totalScore, 16948, 0);
		KeyState.set(bestScore, 16884, 0);
		KeyState.set(experience, 17012, 0);
		KeyState.set(currentStage, 17073, 0);
		KeyState.set(tokens, 17089, 0);
		KeyState.set(winStreak, 17105, 0);
		KeyState.set(gamesWon, 17124, 0);
		KeyState.set(gamesDrawn, 17188, 0);
		KeyState.set(gamesLost, 17252, 0);
		KeyState.set(endgamesSolved, 17316, 0);
		KeyState.set(idleTicks2, 17377, 0);
		KeyState.set(endgamesSolved, 17316, 0);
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
		while (idx < toolHintSeen.length) {
			KeyState.set(toolHintSeen[idx] ? 1 : 0, 17537, idx);
			idx++;
		}
		idx = 0;
		while (idx < unlocked.length) {
			KeyState.set(unlocked[idx] ? 1 : 0, 17, idx);
			idx++;
		}
		KeyState.set(aiLevel, 17633, 0);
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
			KeyState.set(savedFacing[idx] ? 1 : 0, 17649, idx2);
			idx++;
			idx2++;
		}
		idx2 = 0;
		idx = 0;
		while (idx < 4) {
			KeyState.set(gameSaved[idx] ? 1 : 0, 18225, idx2);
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
		while (idx < boardMarks.length) {
			KeyState.set(boardMarks[idx] ? 1 : 0, 18289, idx2);
			idx++;
			idx2++;
		}
		KeyState.save();
	}

	// Clears one 256-byte block of the saved cells and saves
	private void clearBlock(int block) {
		int cellIdx = block << 8;
		while (cellIdx < (block << 8) + 256) {
			cells[cellIdx] = 0;
			cellIdx++;
		}
		moveIndex = 0;
		historyIndex = 0;
		gameSaved[0] = false;
		savedFacing[0] = false;
		saveState();
	}

	public final void resetState() {
		clearBoard();
		playerRating = 1400;
		bonus = 0;
		bestScore = 0;
		totalScore = 0;
		currentStage = 0;
		// Unlike loadState's first launch, this sets experience to 0, not 1240.
		experience = 0;
		tokens = 0;
		winStreak = 0;
		aiLevel = 0;
		facing = false;
		int idx = 0;
		while (idx < 4) {
			savedFacing[idx] = false;
			idx++;
		}
		idx = 0;
		int idx2 = 0;
		while (idx < 4) {
			gameSaved[idx2] = false;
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
			cells[idx] = 0;
			idx++;
		}
		moveIndex = 0;
		historyIndex = 0;
		idx = 0;
		while (idx < 4) {
			gameSaved[idx] = false;
			idx++;
		}
	}

	// 1 steps back by replaying the history, 2 steps forward, 4 leaves the replay
	private void runMenuAction(int action) {
		canvas.delay = 120;
		switch (action) {
			case 1:
				System.arraycopy(boardBackup, 0, board, 0, 256);
				replayPosition--;
				if (replayPosition == -1) {
					lastMoveFrom = -1;
					lastMoveTo = -1;
					return;
				}
				if (replayPosition == -2) {
					canvas.showMessage("棋局未开始，当前无法后退", 24);
					replayPosition = -1;
					return;
				}
				int moveIdx = 0;
				while (moveIdx < replayPosition) {
					applyMove(solutionLine[moveIdx]);
					moveIdx++;
				}
				break;
			case 2:
				replayPosition++;
				break;
			case 4:
				if (exitToMenu) {
					canvas.setState(24);
				} else {
					startGame(true);
				}
				dirty2 = false;
				return;
			default:
				break;
		}
		// The last entry of solutionLine is never applied as a move; replay stops one before it
		// and stays parked on the final move.
		if (replayPosition >= solutionLine.length - 1) {
			replayPosition = solutionLine.length - 2;
			// animStep -1 marks an auto-play, which is stopped there.
			if (animStep == -1) {
				animStep = 0;
				autoPlay = false;
			}
			return;
		}
		applyMove(solutionLine[replayPosition]);
	}

	// A move packs the source square in the low byte and the target square in the next byte
	private void applyMove(int move) {
		int fromCell = BoardData.moveFrom(move);
		int toCell = BoardData.moveTo(move);
		lastMoveFrom = cellToOffset(fromCell);
		lastMoveTo = cellToOffset(toCell);
		board[toCell] = board[fromCell];
		board[fromCell] = 0;
	}

	public final int[] readSolutionData(int solutionId) {
		try {
			int level = progress / 80;
			System.out.println(new StringBuffer().append("readCanjuJiefa( ").append(level).append(" )").append(", ID=")
					.append(solutionId).toString());
			SpriteSheet sheet = SpriteSheet.load("cj", 0);
			DataInputStream stream = sheet.openFrameStream(GameCanvas.gameMode == 0 ? 19 : level + 10);
			int count = stream.readInt();
			int skipWords = 0;
			int idx = 0;
			while (idx < solutionId) {
				skipWords = skipWords + stream.readInt();
				idx++;
			}
			int resultCount = stream.readInt();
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
