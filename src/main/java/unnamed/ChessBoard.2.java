package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-screen game logic for one match: paint is called once per frame and both draws the current
 * state and advances it, including reading the key that arrived for that frame.
 */
public final class ChessBoard {
    public int state;
    private GameCanvas canvas;
    private static int frameTick;
    public static int bestScore;
    public static int bestScore2;
    public static int currentStage = 0;
    private static int FRAME_LIMIT = 1240;
    private int leftCount;
    private int pendingCol;
    private int delayA;
    private int mode2;
    private int moveDirAlt;
    public int countOne;
    public int countTwo;
    public int bonus2;
    public boolean[] unlockedItems = new boolean[9];
    public boolean[] achieved = new boolean[11];
    private boolean clearPending = false;
    private int[][] pieceOffsetsA = {{115, 118}, {115, 66}, {115, 118}, {115, 66}};
    private int[][] pieceOffsetsB = {{89, 144}, {89, 118}, {89, 92}, {89, 66}, {89, 196}, {115, 66}};
    private int blinkTimer = 0;
    private int offsetX = 0;
    private int animStep;
    private boolean canContinue = false;
    public boolean dirty2 = false;
    private boolean[] achievements = new boolean[5];
    private int[] priceTable = {1000, 200, 200, 50, 100};
    private final int[] frameIndexTable = {2, 3, 0, 1};
    private int[][] allowedMoves = {{0, 1, 4}, {0, 1, 4}, {0, 1, 4, 2}, {0, 1, 4, 3}};
    private int idleTicks = 0;
    private int bonusUses = 0;
    private boolean bonusPending = false;
    private int frame;
    private int pendingAction = -1;
    private boolean gameOver;
    private int animTimer = -1;
    private int chargeCount = 0;
    public boolean isBusy = false;
    public int cooldown;
    private boolean exitToMenu;
    public int barInset = 15;
    public int pendingAction2 = 0;
    public int progress;
    public int animState = 0;
    public boolean checkmate;
    public boolean[] unlocked = new boolean[12];
    public int chosenLevel;
    public int bestLevel;
    private boolean[] boardMarks = new boolean[730];
    private boolean pendingExit = false;
    private int frameCount;
    private int animStep2 = 0;
    private boolean animating2 = false;
    private boolean blinking = false;
    private boolean canCapture = true;
    private boolean facing = false;
    private int captureTimer = 0;
    private int introTicks = 0;
    private int boardTop = 0;
    private byte heldIndex = -1;
    protected int bobOffset = 0;
    private BoardData board2 = new BoardData();
    public int mode = 2;
    private int historyIndex;
    private boolean[] aiUsed = new boolean[4];
    private int menuIndex;
    private int maxRounds;
    private Image background;
    private boolean hasSelection;
    int[] cellOffsets;
    private int historyIndex2;

    /**
     * Dispatches on state. Most branches also mutate counters or call requestState, so painting a
     * frame is what drives animations and input. Calling it an extra time would advance them an
     * extra step.
     */
    public final void paint(Graphics g) {
        switch (this.state) {
            case 2: {
                // result screen
                drawClockPanel(g);
                ImageUtil.fillRect(0, 0, 240, 320, 0, 70);
                int baseY = 315;
                // animStep is an int, so this holds only when animStep is 9 or 11. The banner
                // drops 5 pixels on those two frames to make a bounce.
                if (animStep > 8 && animStep <= 9 || animStep > 10 && animStep <= 11) {
                    baseY += 5;
                }
                drawBanner(g, baseY - 70, animStep);
                // heldIndex 0 and 2 count as a win. Every other value takes the losing paths
                // below.
                boolean won = heldIndex == 0 || heldIndex == 2;
                // A value of -1 hides that soft key. The right key is also hidden after a loss in
                // tutorial levels 0 and 1 until achieved[bobOffset + 9] is set.
                GameCanvas.drawSoftKeys(g, won ? (byte) 2 : heldIndex == 6 ? (byte) -1 : (byte) 5,
                        won ? (byte) -1 : GameCanvas.gameMode == 0 && bobOffset < 2 && !achieved[bobOffset + 9] ? (byte) -1 : (byte) 1);
                int titleFrame = 0;
                switch (heldIndex) {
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
                // heldIndex 6 has no title image. Frame 7 shows titleFrame, and later frames show
                // the next sprite frame, titleFrame + 1.
                if (heldIndex != 6) {
                    if (animStep > 6 && animStep <= 7) {
                        GameCanvas.numberSheet.getFrameImage(titleFrame);
                        g.drawImage(GameCanvas.numberSheet.image, 120, baseY - 235, 3);
                    } else if (animStep > 7) {
                        GameCanvas.numberSheet.getFrameImage(titleFrame + 1);
                        g.drawImage(GameCanvas.numberSheet.image, 120, baseY - 235, 3);
                    }
                }
                // Together with the next line, this moves the rows up 10 pixels only in gameMode
                // 1. The other modes end up where they started.
                if (GameCanvas.gameMode != 1) {
                    baseY += 10;
                }
                baseY -= 10;
                // Frame 10 holds five label rows of height / 5 each. Frame 8 is a strip of 12
                // glyphs, and glyph 10 is drawn in front of the value as a separator. Mode 3 has
                // no first row.
                if (animStep > 11 && GameCanvas.gameMode != 3) {
                    GameCanvas.numberSheet.getFrameImage(10);
                    ImageUtil.drawRegion(GameCanvas.numberSheet.image, 100, baseY - 195, 0, 0,
                            GameCanvas.numberSheet.image.getWidth(), GameCanvas.numberSheet.image.getHeight() / 5, 24);
                    GameCanvas.numberSheet.getFrameImage(8);
                    ImageUtil.drawRegion(GameCanvas.numberSheet.image, 118, baseY - 195 + 3,
                            GameCanvas.numberSheet.image.getWidth() * 10 / 12, 0, GameCanvas.numberSheet.image.getWidth() / 12,
                            GameCanvas.numberSheet.image.getHeight(), 20);
                    drawNumber(GameCanvas.numberSheet.image, leftCount, 12, 135, baseY - 195 + 3, 20);
                }
                if (animStep > 12) {
                    GameCanvas.numberSheet.getFrameImage(10);
                    // In mode 3 the second row sits 15 pixels lower instead of 20, because the
                    // first row is absent.
                    ImageUtil.drawRegion(GameCanvas.numberSheet.image, 100, baseY - 195 + (GameCanvas.gameMode == 3 ? 15 : 20), 0,
                            GameCanvas.numberSheet.image.getHeight() / 5, GameCanvas.numberSheet.image.getWidth(),
                            GameCanvas.numberSheet.image.getHeight() / 5, 24);
                    GameCanvas.numberSheet.getFrameImage(8);
                    ImageUtil.drawRegion(GameCanvas.numberSheet.image, 118, baseY - 195 + (GameCanvas.gameMode == 3 ? 15 : 20) + 3,
                            GameCanvas.numberSheet.image.getWidth() * 10 / 12, 0, GameCanvas.numberSheet.image.getWidth() / 12,
                            GameCanvas.numberSheet.image.getHeight(), 20);
                    drawNumber(GameCanvas.numberSheet.image, pendingCol, 12, 135, baseY - 195 + (GameCanvas.gameMode == 3 ? 15 : 20) + 3, 20);
                }
                if (GameCanvas.gameMode == 1 && animStep > 13) {
                    GameCanvas.numberSheet.getFrameImage(10);
                    // The label row depends on currentStage / 9 + 2. Stages 0 to 8 use row 2, 9 to
                    // 17 use row 3, and 18 and above use row 4. rankValue below follows the same
                    // three bands.
                    ImageUtil.drawRegion(GameCanvas.numberSheet.image, 100, baseY - 195 + 40, 0,
                            GameCanvas.numberSheet.image.getHeight() * (currentStage / 9 + 2) / 5,
                            GameCanvas.numberSheet.image.getWidth(), GameCanvas.numberSheet.image.getHeight() / 5, 24);
                    GameCanvas.numberSheet.getFrameImage(8);
                    int rankValue = currentStage < 9 ? delayA : currentStage < 18 ? mode2 : moveDirAlt;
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
                // animStep stays at 14 while the guide is showing after a win, so the later rows
                // and key handling wait until canContinue is cleared.
                if (animStep == 14) {
                    if (canContinue && won) {
                        drawGuide(g, 1);
                        break;
                    }
                    animStep++;
                    if (won && GameCanvas.gameMode == 1) {
                        if (!unlocked[10]) {
                            showTutorial(12, GameConstants2.dialogTexts[7]);
                        }
                    }
                } else if (animStep > 14 && cooldown <= 0) {
                    if (GameCanvas.gameMode == 0 && bobOffset == 0 && !unlockedItems[1] && won) {
                        drawGuide(g, 0);
                        break;
                    }
                    animStep++;
                    // clearPending makes sure the record is submitted only once for each result
                    // screen, even though this branch runs every frame.
                    if (GameCanvas.profile.hasFlag(0) && !clearPending) {
                        GameCanvas.profile.submitRecord(bestScore2, "", "");
                        clearPending = true;
                    }
                } else {
                    animStep++;
                }
                // Keeps the frame counter away from integer overflow. Every later check only needs
                // it to stay above 17.
                if (animStep >= 2147483646) {
                    animStep = 20;
                }
                // Keys are ignored until the rows have finished appearing (animStep > 17) and
                // cooldown has expired.
                if (GameCanvas.screen == 6 && cooldown <= 0 && animStep > 17) {
                    switch (GameCanvas2.keyCode) {
                        case -7:
                            // The right soft key retries only after a loss. The sprite sheets are
                            // released first so that startLevel can load them again.
                            if (!won) {
                                canvas.clearPopups();
                                background = null;
                                if (GameCanvas.numberSheet != null) {
                                    GameCanvas.numberSheet.dispose(true);
                                    GameCanvas.numberSheet = null;
                                }
                                if (GameCanvas.effectSheet != null) {
                                    GameCanvas.effectSheet.dispose(true);
                                    GameCanvas.effectSheet = null;
                                }
                                resetLevel();
                                startLevel();
                            }
                            break;
                        case -6:
                        case -5:
                        case 53:
                        case 36866:
                            canvas.clearPopups();
                            background = null;
                            if (GameCanvas.numberSheet != null) {
                                GameCanvas.numberSheet.dispose(true);
                                GameCanvas.numberSheet = null;
                            }
                            if (GameCanvas.effectSheet != null) {
                                GameCanvas.effectSheet.dispose(true);
                                GameCanvas.effectSheet = null;
                            }
                            // After a loss, confirming returns to the menu. The first loss in
                            // tutorial level 0 or 1 also records achieved[bobOffset + 9], so the
                            // pointer hint appears on the next try.
                            if (!won) {
                                returnToMenu(true);
                                if (!GameCanvas.profile.hasFlag(0) && bobOffset < 2 && !achieved[bobOffset + 9]) {
                                    achieved[bobOffset + 9] = true;
                                    saveState();
                                    return;
                                }
                                break;
                            }
                            // After a win, confirming releases the sheets and starts the next
                            // level directly.
                            resetLevel();
                            startLevel();
                            return;
                        default:
                            break;
                    }
                }
                return;
            }
            case 3:
                drawClockPanel(g);
                return;
            case 6:
                drawClockPanel(g);
                drawResultPanel(g);
                return;
            case 7: {
                drawClockPanel(g);
                drawTransition(g);
                // The ten slots are revealed in pairs, from the middle outward, every second tick:
                // 4 and 5 at tick 4, then 3 and 6, down to 0 and 9 at tick 12.
                switch (chargeCount) {
                    case 4:
                        animateSlot(4);
                        animateSlot(5);
                        break;
                    case 6:
                        animateSlot(3);
                        animateSlot(6);
                        break;
                    case 8:
                        animateSlot(2);
                        animateSlot(7);
                        break;
                    case 10:
                        animateSlot(1);
                        animateSlot(8);
                        break;
                    case 12:
                        animateSlot(0);
                        animateSlot(9);
                        break;
                    default:
                        break;
                }
                // At tick 15 the transition ends. State 70 is chosen when the side to move matches
                // facing, unless the AI has already been used in gameMode 1. Otherwise state 49
                // follows.
                if (chargeCount >= 15) {
                    endTransition();
                    // board2.side == 0 uses facing as it is, and any other side uses its inverse.
                    if ((GameCanvas.gameMode != 1 || !aiUsed[0]) && (board2.side == 0 ? facing : !facing)) {
                        requestState(70);
                        break;
                    }
                    requestState(49);
                }
                return;
            }
            case 8: {
                drawClockPanel(g);
                drawTransition(g);
                switch (chargeCount) {
                    case 4:
                        animateSlot(4);
                        animateSlot(5);
                        break;
                    case 6:
                        animateSlot(3);
                        animateSlot(6);
                        break;
                    case 8:
                        animateSlot(2);
                        animateSlot(7);
                        break;
                    case 10:
                        animateSlot(1);
                        animateSlot(8);
                        break;
                    case 12:
                        animateSlot(0);
                        animateSlot(9);
                        break;
                    default:
                        break;
                }
                if (chargeCount >= 15) {
                    requestState(70);
                }
                return;
            }
            case 9: {
                drawClockPanel(g);
                handleDirectionKeys();
                drawBoard(g);
                switch (GameCanvas2.keyCode) {
                    case -7:
                        requestState(50);
                        break;
                    case -5:
                    case 53:
                        // animating2 reports whether the bomb succeeded. On failure the player
                        // stays in state 9 to pick another piece.
                        bombPiece();
                        if (animating2) {
                            // On success with flag 0, bestLevel is reset to 0 and that value is
                            // sent as a key event, so the bomb cannot be reused directly from
                            // state 50.
                            if (GameCanvas.profile.hasFlag(0)) {
                                bestLevel = 0;
                                GameCanvas2.sendKeyEvent(bestLevel, 273, 0);
                                GameCanvas2.clearKeyState();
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
                drawClockPanel(g);
                offsetX = 0;
                // blinkTimer stops at 30. Only the step from 30 to 31 below moves it further, so
                // the dialog opens exactly once.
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
                    // heldIndex 3 selects the other dialog type and the extra prefix.
                    if (heldIndex == 3) {
                        prefix = "\u957f\u5c06\u5224\u8d1f|";
                    }
                    GameCanvas dialogCanvas = canvas;
                    new StringBuffer().append(prefix).append("\u6309\u4efb\u610f\u952e\u7ee7\u7eed").toString();
                    dialogCanvas.showDialogWithType(24, heldIndex == 3 ? 3 : 2);
                    blinkTimer++;
                    break;
                }
                // 268435455 is the no-key value. Any real key after the dialog closes it and moves
                // to the result screen, state 2.
                if (blinkTimer > 30 && GameCanvas2.keyCode != 268435455) {
                    canvas.clearPopups();
                    requestState(2);
                }
                return;
            }
            case 49:
            case 60:
            case 70:
                drawClockPanel(g);
                break;
            case 50: {
                // Capped so the counter cannot overflow.
                if (idleTicks < 2147483645) {
                    idleTicks++;
                }
                drawClockPanel(g);
                // The tool bar is skipped while cooldown is running in gameMode 0 without flag 0,
                // and always in tutorial level 2 of that mode.
                if (GameCanvas.gameMode != 0 || GameCanvas.profile.hasFlag(0) || cooldown <= 0 && bobOffset != 2) {
                    frame++;
                    if (frame >= 2147483646) {
                        frame = 0;
                    }
                    gameOver = false;
                    // gameOver here means that at least one tool offered in this mode has not had
                    // its hint seen yet. In that case the screen is dimmed behind the hints.
                    for (int i = 0; i < allowedMoves[GameCanvas.gameMode].length; i++) {
                        if (!achievements[allowedMoves[GameCanvas.gameMode][i]]) {
                            gameOver = true;
                        }
                    }
                    if (gameOver) {
                        ImageUtil.fillRect(0, 0, 240, 320, 0, 60);
                        if (GameCanvas.tutorialSheet == null) {
                            GameCanvas.tutorialSheet = SpriteSheet.load("tutorial", 24);
                        }
                    }
                    // Centres the tool buttons other than slot 0. With 3 entries: 120 - 25*2/2 +
                    // 12 = 107. With 4 entries: 120 - 75/2 + 12 = 95, since integer division drops
                    // the half.
                    int startX = 120 - 25 * (allowedMoves[GameCanvas.gameMode].length - 1) / 2 + 12;
                    switch (GameCanvas.gameMode) {
                        case 0:
                        case 1:
                            for (int slot = 0; slot < allowedMoves[GameCanvas.gameMode].length; slot++) {
                                GameCanvas.iconSheet.getFrameImage(3);
                                // Touch codes are 512 plus the action number. The button under the
                                // touched action is drawn 5 pixels lower, as if pressed.
                                if (slot > 0) {
                                    g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            319 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    GameCanvas.iconSheet.getFrameImage(6);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX - 5 + 25 * (slot - 1),
                                            290 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * (slot - 1) / 4, 0, GameCanvas.iconSheet.image.getWidth() / 4,
                                            GameCanvas.iconSheet.image.getHeight(), 17);
                                }
                                // Slot 0 is always action 0 and is drawn in the bottom-left
                                // corner, not in the centred row.
                                if (slot == 0) {
                                    GameCanvas.boardSheet.getFrameImage(7);
                                    g.drawImage(GameCanvas.boardSheet.image, 0, 320, 36);
                                    GameCanvas.iconSheet.getFrameImage(1);
                                    g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    drawArrows(g);
                                } else {
                                    GameCanvas.iconSheet.getFrameImage(2);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            308 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * frameIndexTable[allowedMoves[GameCanvas.gameMode][slot] - 1] / 4, 0,
                                            GameCanvas.iconSheet.image.getWidth() / 4, GameCanvas.iconSheet.image.getHeight(), 3);
                                }
                                // The highlighted action pulses, with its scale taken from
                                // waveTable and a step every two frames.
                                if (getTouchAction() == allowedMoves[GameCanvas.gameMode][slot]) {
                                    if (slot == 0) {
                                        GameCanvas.iconSheet.getFrameScaled(1, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    } else {
                                        GameCanvas.iconSheet.getFrameScaled(3, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                                319 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    }
                                }
                                // Any action whose hint has not been seen gets a counter badge and
                                // keeps the hint overlay active.
                                if (!achievements[allowedMoves[GameCanvas.gameMode][slot]]) {
                                    drawCount(allowedMoves[GameCanvas.gameMode][slot], startX - 2 + 25 * (slot - 1), 240);
                                    gameOver = true;
                                }
                                if (allowedMoves[GameCanvas.gameMode][slot] == 2 && isUnlocked()) {
                                    TextRenderer.drawOutlinedText("\u221a", startX - 2 + slot * 25,
                                            290 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0),
                                            17, false, 65280, 65280);
                                }
                            }
                            break;
                        case 2:
                            for (int slot = 0; slot < allowedMoves[GameCanvas.gameMode].length; slot++) {
                                GameCanvas.iconSheet.getFrameImage(3);
                                if (slot > 0) {
                                    g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            319 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    GameCanvas.iconSheet.getFrameImage(6);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX - 5 + 25 * (slot - 1),
                                            290 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * (slot - 1) / 4, 0, GameCanvas.iconSheet.image.getWidth() / 4,
                                            GameCanvas.iconSheet.image.getHeight(), 17);
                                }
                                if (slot == 0) {
                                    GameCanvas.boardSheet.getFrameImage(7);
                                    g.drawImage(GameCanvas.boardSheet.image, 0, 320, 36);
                                    GameCanvas.iconSheet.getFrameImage(1);
                                    g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    drawArrows(g);
                                } else {
                                    GameCanvas.iconSheet.getFrameImage(2);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            308 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * frameIndexTable[allowedMoves[GameCanvas.gameMode][slot] - 1] / 4, 0,
                                            GameCanvas.iconSheet.image.getWidth() / 4, GameCanvas.iconSheet.image.getHeight(), 3);
                                }
                                if (getTouchAction() == allowedMoves[GameCanvas.gameMode][slot]) {
                                    if (slot == 0) {
                                        GameCanvas.iconSheet.getFrameScaled(1, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    } else {
                                        GameCanvas.iconSheet.getFrameScaled(3, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                                319 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    }
                                }
                                if (!achievements[allowedMoves[GameCanvas.gameMode][slot]]) {
                                    drawCount(allowedMoves[GameCanvas.gameMode][slot], startX - 2 + 25 * (slot - 1), 240);
                                    gameOver = true;
                                }
                                if (allowedMoves[GameCanvas.gameMode][slot] == 2 && isUnlocked()) {
                                    GameCanvas.iconSheet.getFrameImage(0);
                                    g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1), 319, 33);
                                }
                            }
                            break;
                        case 3:
                            for (int slot = 0; slot < allowedMoves[GameCanvas.gameMode].length; slot++) {
                                GameCanvas.iconSheet.getFrameImage(3);
                                if (slot > 0) {
                                    g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            319 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    GameCanvas.iconSheet.getFrameImage(6);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX - 5 + 25 * (slot - 1),
                                            290 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * (slot < 3 ? slot - 1 : slot) / 4, 0,
                                            GameCanvas.iconSheet.image.getWidth() / 4, GameCanvas.iconSheet.image.getHeight(), 17);
                                }
                                if (slot == 0) {
                                    GameCanvas.boardSheet.getFrameImage(7);
                                    g.drawImage(GameCanvas.boardSheet.image, 0, 320, 36);
                                    GameCanvas.iconSheet.getFrameImage(1);
                                    g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    drawArrows(g);
                                } else {
                                    GameCanvas.iconSheet.getFrameImage(2);
                                    ImageUtil.drawRegion(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                            308 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0),
                                            GameCanvas.iconSheet.image.getWidth() * frameIndexTable[allowedMoves[GameCanvas.gameMode][slot] - 1] / 4, 0,
                                            GameCanvas.iconSheet.image.getWidth() / 4, GameCanvas.iconSheet.image.getHeight(), 3);
                                }
                                if (getTouchAction() == allowedMoves[GameCanvas.gameMode][slot]) {
                                    if (slot == 0) {
                                        GameCanvas.iconSheet.getFrameScaled(1, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, 20, 320, 36);
                                    } else {
                                        GameCanvas.iconSheet.getFrameScaled(3, (byte) 5, GameCanvas.waveTable[frame / 2 % 4] * 40);
                                        g.drawImage(GameCanvas.iconSheet.image, startX + 25 * (slot - 1),
                                                319 + (GameCanvas2.keyCode - 512 == allowedMoves[GameCanvas.gameMode][slot] ? 5 : 0), 33);
                                    }
                                }
                                if (!achievements[allowedMoves[GameCanvas.gameMode][slot]]) {
                                    drawCount(allowedMoves[GameCanvas.gameMode][slot], startX - 2 + 25 * (slot - 1), 240);
                                    gameOver = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    if (GameCanvas.screen == 6) {
                        if (gameOver) {
                            // any key dismisses the tool hints
                            if (GameCanvas2.keyCode != 268435455) {
                                for (int slot = 0; slot < allowedMoves[GameCanvas.gameMode].length; slot++) {
                                    if (!achievements[allowedMoves[GameCanvas.gameMode][slot]]) {
                                        achievements[allowedMoves[GameCanvas.gameMode][slot]] = true;
                                    }
                                }
                                saveState();
                            }
                        } else {
                            if (GameCanvas.dialogOpen) {
                                // captureTimer 200 blocks the dialog keys. Value 110 marks the
                                // not-enough-currency prompt, and confirming that prompt grants
                                // item 3.
                                if (captureTimer != 200) {
                                    switch (GameCanvas2.keyCode) {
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
                                // Touch codes 512 to 521 map directly to action numbers.
                                if (GameCanvas2.keyCode >= 512 && GameCanvas2.keyCode < 522) {
                                    pendingAction = GameCanvas2.keyCode - 512;
                                } else {
                                    switch (GameCanvas2.keyCode) {
                                        case -6:
                                            pendingAction = 0;
                                            break;
                                        case 49:
                                        case 51:
                                        case 55:
                                        case 57: {
                                            // Keys 1, 3, 7 and 9 pick slots 1 to 4. Mode 3 lacks
                                            // one action, so key 9 picks slot 3 and key 7 picks
                                            // -1.
                                            int slotIndex = GameCanvas2.keyCode == 49 ? 1 : GameCanvas2.keyCode == 51 ? 2 : GameCanvas2.keyCode == 55 ? 3 : 4;
                                            if (GameCanvas.gameMode == 3) {
                                                if (slotIndex == 4) {
                                                    slotIndex = 3;
                                                } else if (slotIndex == 3) {
                                                    slotIndex = -1;
                                                }
                                            }
                                            // Slots past the end of this mode's list are ignored.
                                            if (slotIndex < allowedMoves[GameCanvas.gameMode].length) {
                                                pendingAction = allowedMoves[GameCanvas.gameMode][slotIndex];
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                                // pendingAction is reset to -1 after handling, so each request is
                                // acted on only once.
                                switch (pendingAction) {
                                    case 0: {
                                        // canCapture blocks a second bomb in a row. A positive
                                        // bestLevel enters piece selection (state 9), and below
                                        // stage 3 the bomb is refused.
                                        if (!canCapture) {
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
                                        // Undo is allowed only while blinking is set. With flag 0
                                        // and without flag 2 it costs priceTable[1] (200), and
                                        // otherwise it is free.
                                        if (blinking) {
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
                                                // captureTimer 110 tells the dialog handler above
                                                // that confirming should grant item 3.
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
                                        // The solution is only offered in gameModes 0 and 2.
                                        if (GameCanvas.gameMode != 0 && GameCanvas.gameMode != 2) {
                                            canvas.showMessage("\u89e3\u6cd5\u529f\u80fd\u5728\u6b64\u6a21\u5f0f\u4e0b\u65e0\u6cd5\u4f7f\u7528", 24);
                                            pendingAction = -1;
                                            break;
                                        }
                                        if (GameCanvas.profile.hasFlag(0)) {
                                            // Once a solution has been bought, it replays for
                                            // free. A purchase is recorded in boardMarks, at
                                            // bobOffset in mode 0 or at progress + 10 in mode 2.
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
                                        if (!GameCanvas.profile.hasFlag(0)) {
                                            canvas.showMessage("\u8be5\u529f\u80fd\u672a\u89e3\u9501", 24);
                                            break;
                                        }
                                        // Flag 2 makes this action free. Otherwise it costs
                                        // priceTable[3] (50).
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
                                        // This action costs priceTable[4] (100) only with flag 0
                                        // and without flag 2.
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
                if (GameCanvas.screen != 203) {
                    GameCanvas.boardSheet.getFrameImage(7);
                    ImageUtil.drawImageAt(GameCanvas.boardSheet.image, 240, 320, 40, 2);
                    GameCanvas.iconSheet.getFrameImage(5);
                    g.drawImage(GameCanvas.iconSheet.image, 220, 320, 40);
                    if (chosenLevel == 1 && (animTimer == 100 || animTimer == 1000)) {
                        dirty2 = true;
                    }
                }
                if (GameCanvas.screen == 6) {
                    frameTick++;
                }
                // pointer showing where to move in the first tutorial levels
                if (GameCanvas.gameMode == 0 && !GameCanvas.profile.hasFlag(0) && bobOffset < 2 && achieved[bobOffset + 9]) {
                    GameCanvas.boardSheet.getFrameImage(2);
                    if (bobOffset == 0) {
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
                drawClockPanel(g);
                drawMovingCard(g, false, 0);
                return;
            case 52:
            case 73: {
                drawClockPanel(g);
                if (board2.isReady() && !animating2) {
                    boardTop = 0;
                    if (animStep2 / 2 == 2 || animStep2 / 2 == 4) {
                        boardTop = 10;
                    }
                    GameCanvas.effectSheet.getFrameImage(21);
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
                    // The effect runs for 14 ticks, while animStep2 / 2 < 7. The board jolts 10
                    // pixels at ticks 4, 5, 8 and 9.
                    animStep2++;
                    if (animStep2 / 2 >= 7) {
                        System.out.println("NumberSelf=========================== " + historyIndex);
                        // A bonus is granted only after state 73, outside gameMode 0, beyond move
                        // 15, and at most three times.
                        if (GameCanvas.gameMode != 0 && state == 73 && historyIndex > 15 && bonusUses < 3) {
                            bonusPending = true;
                            bonusUses++;
                        }
                        requestState(state == 73 ? 49 : 70);
                    }
                }
                drawFlashEffect(g);
                return;
            }
            case 61:
            case 71: {
                // loading indicator with growing dots
                drawClockPanel(g);
                g.drawImage(GameCanvas.headerSheet.getFrameImage(3), 120, 205, 33);
                int width = GameCanvas.headerSheet.getFrameImage(3).getWidth();
                // From zero to five dots, cycling, because introTicks wraps at 6.
                for (int i = 0; i < introTicks; i++) {
                    g.drawImage(GameCanvas.headerSheet.getFrameImage(4),
                            120 + width / 2 + (GameCanvas.headerSheet.getFrameImage(4).getWidth() + 4) * i, 200, 36);
                }
                introTicks++;
                introTicks %= 6;
                return;
            }
            case 62:
                drawClockPanel(g);
                drawMovingCard(g, true, 0);
                return;
            case 72:
                drawClockPanel(g);
                drawMovingCard(g, true, 1);
                return;
            case 74:
                drawClockPanel(g);
                drawFlyingIcon(g, 1);
                return;
            case 75:
                drawClockPanel(g);
                drawFlyingIcon(g, 0);
                return;
            case 76: {
                // solution replay
                if (hasSelection) {
                    if (maxRounds % 15 == 14) {
                        runMenuAction(2);
                    }
                    maxRounds++;
                }
                background = GameCanvas.backgroundSheet.getFrameImage(mode);
                g.drawImage(background, 120, 0, 17);
                if (GameCanvas.gameMode == 0 && bobOffset >= 1) {
                    TextRenderer.drawOutlinedText(GameConstants2.levelNames[bobOffset], 5, 2, 20, true, 0, 16777215);
                }
                drawSolutionBoard(g, 1);
                drawCounter(GameCanvas.iconSheet.getFrameImage(9 + 3 * mode), historyIndex2 + 1, 11, 324, 6);
                if (GameCanvas.screen == 6) {
                    // There are four buttons, centred at x = 30, 90, 150 and 210, from
                    // 240*(2i+1)/8. Button 1 reuses the first third of the sprite with a
                    // transform, and the others use thirds 0, 1 and 2.
                    for (int i = 0; i < 4; i++) {
                        if (menuIndex != i) {
                            GameCanvas.iconSheet.getFrameTinted(4, (byte) 100);
                        } else {
                            GameCanvas.iconSheet.getFrameImage(4);
                        }
                        if (i == 1) {
                            // Touch codes are 24576 plus the button index, and the touched button
                            // drops 5 pixels.
                            ImageUtil.drawRegionTransformed(GameCanvas.iconSheet.image, 240 * ((i << 1) + 1) / 8,
                                    290 + (i == GameCanvas2.keyCode - 24576 ? 5 : 0), 0, 0,
                                    GameCanvas.iconSheet.image.getWidth() / 3, GameCanvas.iconSheet.image.getHeight(), 17, 2);
                        } else {
                            ImageUtil.drawRegion(GameCanvas.iconSheet.image, 240 * ((i << 1) + 1) / 8,
                                    290 + (i == GameCanvas2.keyCode - 24576 ? 5 : 0),
                                    GameCanvas.iconSheet.image.getWidth() * (i < 1 ? i : i - 1) / 3, 0,
                                    GameCanvas.iconSheet.image.getWidth() / 3, GameCanvas.iconSheet.image.getHeight(), 17);
                        }
                    }
                    // The hand pointer shows until any button other than 0 is chosen.
                    if (!pendingExit) {
                        if (GameCanvas.tutorialSheet == null) {
                            GameCanvas.tutorialSheet = SpriteSheet.load("tutorial", 24);
                        }
                        GameCanvas.boardSheet.getFrameImage(2);
                        ImageUtil.drawImageAt(GameCanvas.boardSheet.image, 90 - (GameCanvas.waveTable[frameCount / 2 % 4] << 1),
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
                    // The banner plays for 32 frames, and then -1 stops it.
                    if (animStep >= 32) {
                        animStep = -1;
                    }
                }
                if (GameCanvas.gameMode == 0 && GameCanvas.profile.hasFlag(0) && bobOffset > 1) {
                    // entries are pairs of step number and comment text
                    int found = -1;
                    // Entries come in pairs. When several match the current step, the last match
                    // wins. Step 0 falls back to the opening comment.
                    for (int i = 0; i < GameConstants2.stepComments[bobOffset - 2].length / 2; i++) {
                        if (Integer.parseInt(GameConstants2.stepComments[bobOffset - 2][i << 1]) == historyIndex2 + 1) {
                            found = i;
                        }
                    }
                    if (found >= 0) {
                        canvas.drawTextBox(GameConstants2.stepComments[bobOffset - 2][(found << 1) + 1], 0, 0, 240, 30, 5, 16777215);
                    } else if (historyIndex2 + 1 == 0) {
                        canvas.drawTextBox(GameConstants2.openingComment, 0, 0, 240, 30, 5, 16777215);
                    }
                    // The closing comment overrides on the final two positions of cellOffsets.
                    if (historyIndex2 >= cellOffsets.length - 2) {
                        canvas.drawTextBox(GameConstants2.closingComment, 0, 0, 240, 30, 5, 16777215);
                    }
                }
                if (cooldown <= 0 && GameCanvas.screen == 6 && canvas.dialogTimer <= 0) {
                    switch (GameCanvas2.keyCode) {
                        case -7:
                            historyIndex2 = -1;
                            if (exitToMenu) {
                                canvas.showDialog(24);
                            } else {
                                returnToMenu(true);
                            }
                            SoundManager.queueSound(6);
                            return;
                        case -6:
                        case -5:
                        case 53: {
                            int selected = menuIndex;
                            // Button 2 toggles autoplay and restarts its timer. The other buttons
                            // run the matching menu action once and stop autoplay.
                            if (selected != 2) {
                                runMenuAction(selected + 1);
                                hasSelection = false;
                            } else {
                                hasSelection = !hasSelection;
                                maxRounds = 0;
                            }
                            if (selected + 1 != 1) {
                                pendingExit = true;
                            }
                            SoundManager.queueSound(6);
                            return;
                        }
                        case -4:
                        case 54:
                            // Right and left move through the four buttons with wraparound.
                            menuIndex = GameCanvas2.nextIndex(menuIndex, 4, true);
                            break;
                        case -3:
                        case 52:
                            menuIndex = GameCanvas2.previousIndex(menuIndex, 4, true);
                            return;
                        default:
                            break;
                    }
                    return;
                }
                break;
            }
            case 90:
                drawClockPanel(g);
                if (GameCanvas.dialogOpen) {
                    switch (GameCanvas2.keyCode) {
                        case -7:
                            canvas.closeDialog();
                            canvas.showDialog(11);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            canvas.closeDialog();
                            if (canvas.dialogSelection == 0) {
                                returnToMenu(true);
                                return;
                            }
                            canvas.showDialog(11);
                            return;
                        case 36864:
                        case 36865:
                            canvas.closeDialog();
                            // Touch codes 36864 and 36865 act as yes and no. Yes returns to the
                            // menu, and no reopens dialog 11.
                            if (GameCanvas2.keyCode - 36864 == 0) {
                                returnToMenu(true);
                                return;
                            }
                            canvas.showDialog(11);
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
}
