package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Представляет состояние шахматной доски и взаимодействие с пользователем.
 */
public final class ChessBoard {

    public int state;

    private GameMain canvas;
    private static int frameTick;
    public static int bestScore;
    public static int bestScore2;
    public static int currentStage = 0;
    private int mode2;
    public int countOne;
    public int countTwo;
    public int bonus2;
    public int countFour;
    public boolean[] unlockedItems = new boolean[9];
    public boolean[] achieved = new boolean[11];

    private int animStep;
    public boolean dirty2 = false;
    private int phase;
    private int scrollOffset = 0;               // 滚动偏移 / Scroll offset .
    private int idleTicks = 0;                  // 空闲计时 / Idle time .
    private int homeX = 120;
    private int holdLimit = 120;
    private boolean boardLocked = false;
    private boolean aiThinking = false;
    private boolean bonusPending = false;

    private int frame;                          // 帧计数 / Frame counter .

    private int frameRate = 60;                              // 帧率 / Frame rate .

    private boolean effectActive = false;
    private int animTimer = -1;

    private int bonusFrame;
    private static int backgroundColor = 0xfdf9d0;   //基本色

    public boolean isBusy = false;
    public int cooldown;

    public int progress;
    public int animState = 0;
    public boolean checkmate;
    public boolean[] unlocked = new boolean[12];

    public int chosenLevel;

    public int bestLevel;
    private boolean[] boardMarks = new boolean[730];
    private int animStep2 = 0;
    private boolean animating2 = false;
    private int cursorX = 0;
    private int cursorY = 0;
    private int captureTimer = 0;
    private int boardTop = 0;
    private int bonusX;
    private int bonusY;
    private int fromX;
    private int fromY;
    private int endX;
    private int endY;
    private int duration;
    private int elapsed = 0;
    private byte hintStep = -1;
    private int fromCell = 0;
    private int screenWidth;
    private int screenHeight;
    private int cursor = 0;

    protected int bobOffset = 0;

    private byte[] boardCurrent = new byte[256];
    private MoveCodec board2 = new MoveCodec();

    public int mode = 2;
    private int replayIndex;
    private int historyIndex;

    private Image background;

    private void drawLevelStars(Graphics graphics, int y, int count) {
        // Each extra count adds a layer of stars. The sparkle sub-frames show only while animStep
        // is at or below the threshold for that layer.
        if (count > 1 && count <= 2) {
            GameMain.starSheet.frame(0);
            graphics.drawImage(GameMain.starSheet.image, 125, y - 27, 40);
        }

        if (count > 2) {
            GameMain.starSheet.frame(1);
            graphics.drawImage(GameMain.starSheet.image, 108, y - 34, 40);
            if (this.animStep <= 3) {
                GameMain.starSheet.frame(2);
                graphics.drawImage(GameMain.starSheet.image, 126, y - 22, 40);
            }
        }

        if (count > 3) {
            GameMain.starSheet.frame(3);
            graphics.drawImage(GameMain.starSheet.image, 110, y - 34, 40);
            if (this.animStep <= 4) {
                GameMain.starSheet.frame(4);
                graphics.drawImage(GameMain.starSheet.image, 123, y - 23, 40);
            }
        }

        if (count > 4) {
            GameMain.starSheet.frame(5);
            graphics.drawImage(GameMain.starSheet.image, 100, y - 34, 36);
            if (this.animStep <= 5) {
                GameMain.starSheet.frame(6);
                graphics.drawImage(GameMain.starSheet.image, 102, y - 22, 36);
            }
        }

        if (count > 5) {
            GameMain.starSheet.frame(7);
            graphics.drawImage(GameMain.starSheet.image, 103, y - 23, 36);
        }

    }
    /**
     * Releases resources associated with images.
     * 释放与图像相关的资源。
     */
    private void releaseImages() {
        // Each sheet is nulled after release, so calling this twice is harmless and the null
        // checks skip sheets already freed.
        if (GameMain.boardSheet != null) {
            GameMain.boardSheet.release(true);
            GameMain.boardSheet = null;
        }
        if (GameMain.iconSheet != null) {
            GameMain.iconSheet.release(true);
            GameMain.iconSheet = null;
        }
        if (GameMain.buttonSheet != null) {
            GameMain.buttonSheet.release(true);
            GameMain.buttonSheet = null;
        }
        if (GameMain.pieceSheet != null) {
            GameMain.pieceSheet.release(true);
            GameMain.pieceSheet = null;
        }
        if (GameMain.titleSheet != null) {
            GameMain.titleSheet.release(true);
            GameMain.titleSheet = null;
        }
        background = null;
    }

    /**
     * Releases all sprite-related resources, including star and move sprites.
     * 释放所有精灵相关的资源,包括星星和移动精灵。
     */
    public final void releaseAll() {
        // releaseAll also frees the star and move sheets, which releaseImages keeps.
        releaseImages();
        if (GameMain.starSheet != null) {
            GameMain.starSheet.release(true);
            GameMain.starSheet = null;
        }
        if (GameMain.moveSheet != null) {
            GameMain.moveSheet.release(true);
            GameMain.moveSheet = null;
        }
    }
    /**
     * Draws the result panel on the graphics context.
     * Handles different phases and updates the phase counter.
     * 在图形上下文中绘制结果面板。
     * 处理不同的阶段并更新阶段计数器。
     */
    private void drawResultPanel(Graphics graphics) {
        DrawUtil.fillTranslucent(0, 0, 240, 320, 0, 80);
        TextRenderer.drawOutlinedText("元宝：" + bestScore, 120, 15, Graphics.HCENTER | Graphics.TOP, true, 0xffffff, 0);

        // 10000 起为关闭动画阶段 / From 10000 on: closing animation phases .
        if (phase >= 1 && (phase < 10002 || phase >= 10003)) {
            if (phase >= 2 && (phase < 10001 || phase >= 10002)) {
                if (phase >= 3 && (phase <= 10000 || phase >= 10001)) {
                    if (phase < 10000) {
                        GameMain.titleSheet.frame(0);
                        graphics.drawImage(GameMain.titleSheet.image, 120, 160 + 6, Graphics.HCENTER | Graphics.VCENTER);
                        GameMain.titleSheet.frame(1);
                        graphics.drawImage(GameMain.titleSheet.image, 120, 164, Graphics.HCENTER | Graphics.VCENTER);

                        int crossHeight = GameMain.titleSheet.image.getHeight();

                        GameMain.titleSheet.frame(10);
                        graphics.drawImage(GameMain.titleSheet.image, 120, 160 - crossHeight / 2 + 8, Graphics.RIGHT | Graphics.BOTTOM);
                        DrawUtil.drawTransformed(GameMain.titleSheet.image, 120, 160 - crossHeight / 2 + 8, 36, 2);

                        GameMain.titleSheet.frame(9);
                        graphics.drawImage(GameMain.titleSheet.image, 120, 160 + crossHeight / 2 - 2, Graphics.RIGHT | Graphics.TOP);
                        DrawUtil.drawTransformed(GameMain.titleSheet.image, 120, 160 + crossHeight / 2 - 2, 20, 2);

                        // 选项起始Y坐标 / Options start Y coordinate .
                        int optionY = (160 - crossHeight / 2 + 10) + 10;

                        Image optionImage = GameMain.titleSheet.frame(3);

                        // 选项超出一屏时绘制上下箭头 / Draw scroll arrows when options exceed the visible rows .
                        if (RankMenu.menuSize < RankMenu.selected) {
                            GameMain.arrowSheet.frame(1);
                            // The arrow bobs by twice the bobTable entry, stepping once every 2
                            // phase ticks over 4 entries. The upper arrow moves up while the lower
                            // one moves down by the same amount.
                            graphics.drawImage(GameMain.arrowSheet.image, 120, optionY - (GameMain.bobTable[(phase / 2) % 4] << 1), Graphics.HCENTER | Graphics.BOTTOM);
                            DrawUtil.drawTransformed(GameMain.arrowSheet.image, 120, optionY + 20 + RankMenu.menuSize * ((optionImage.getHeight() / 8 + 8)) + (GameMain.bobTable[(phase / 2) % 4] << 1), Graphics.HCENTER | Graphics.BOTTOM, 3);
                        }
                        // 遍历每个选项 / Iterate through each option .
                        for (int i = 0; i < RankMenu.menuSize; i++) {
                            int optionIndex = scrollOffset + i;
                            boolean isSelected = (optionIndex == cursor);

                            Image currentOption = GameMain.titleSheet.frame(isSelected ? 4 : 3);
                            if (isSelected) {
                                GameMain.titleSheet.frame(6);
                                DrawUtil.drawRegion(GameMain.titleSheet.image, 120, optionY + 16 - 4 + i * ((currentOption.getHeight() / 8 + 8)), 0, 0, GameMain.titleSheet.image.getWidth(), GameMain.titleSheet.image.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                            }
                            // Each option frame is a strip of 8 rows. The row for the entry is
                            // picked by RankMenu.ranks[optionIndex]. For a 64-pixel frame with
                            // rank 3, the source y is 64*3/8 = 24 and the height is 8.
                            DrawUtil.drawRegion(currentOption, 120, optionY + i * ((currentOption.getHeight() / 8 + 8)), 0, currentOption.getHeight() * RankMenu.ranks[optionIndex] / 8, currentOption.getWidth(), currentOption.getHeight() / 8, Graphics.TOP | Graphics.HCENTER);
                        }

                        GameMain.drawMessage(graphics, (byte) 0, (byte) 1);

                        // Input is only read while the main state is 6. In any other state the
                        // menu is drawn but keys are left alone.
                        if (GameMain.gameState != 6) {
                            return;
                        }

                        // 处理输入 / Process input
                        if (GameMain.isTouch) {
                            // In touch mode only the soft and select keys and the touch codes
                            // 36864/36865 act. Each one clears the keys first, so a single press
                            // is never handled twice.
                            switch (MainCanvas.keyCode) {
                                case -7:
                                    canvas.clearKeys();
                                    break;

                                case -5:
                                case 53:
                                case -6:
                                    canvas.clearKeys();
                                    // Cursor 1 restarts the game, and mode 1 clears the board
                                    // before that. In mode 0 without flag 0, a first restart at
                                    // trick 0 or 1 sets achievement 9 or 10 and saves. Any other
                                    // cursor saves only when captureTimer is 1, then switches to
                                    // the screen for the current mode.
                                    if (cursor == 1) {
                                        if (GameMain.gameMode == 1) {
                                            clearBoard();
                                        }

                                        startGame(false);
                                        // bobOffset below 2 keeps achieved[bobOffset + 9] inside
                                        // its 11 slots.
                                        if (!GameMain.keys.isSet(0) && GameMain.gameMode == 0 && bobOffset < 2 && !achieved[bobOffset + 9]) {
                                            achieved[bobOffset + 9] = true;
                                            saveState();
                                        }
                                    } else {
                                        if (captureTimer == 1) {
                                            saveState();
                                        }

                                        switch (GameMain.gameMode) {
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
                                    canvas.clearKeys();
                                    // The touch code minus 36864 gives the area index. Only area 0
                                    // does anything, and it runs the same logic as the select
                                    // keys.
                                    switch (MainCanvas.keyCode - 36864) {
                                        default:
                                            break;
                                        case 0:
                                            if (cursor == 1) {
                                                if (GameMain.gameMode == 1) {
                                                    clearBoard();
                                                }

                                                startGame(false);
                                                if (!GameMain.keys.isSet(0) && GameMain.gameMode == 0 && bobOffset < 2 && !achieved[bobOffset + 9]) {
                                                    achieved[bobOffset + 9] = true;
                                                    saveState();
                                                }
                                            } else {
                                                if (captureTimer == 1) {
                                                    saveState();
                                                }

                                                switch (GameMain.gameMode) {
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
                            // Keys are ignored until phase is above 5. That gives the menu a
                            // couple of frames after opening or after each move before it takes
                            // another key press.
                            switch (MainCanvas.keyCode) {
                                case -7:
                                    cursor = 0;
                                    // Back forces cursor 0 and starts the closing frames. When
                                    // phase hits 10003, handleMenuChoice runs with that cursor.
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
                                    cursor = MainCanvas.nextIndex(cursor, RankMenu.selected, true);
                                    phase = 3;

                                    // The view holds RankMenu.menuSize rows from scrollOffset.
                                    // Moving down past the last shown row shifts the view by one.
                                    // Wrapping to 0 snaps the view back to the top.
                                    if (scrollOffset + RankMenu.menuSize - 1 < cursor) {
                                        scrollOffset++;
                                    }

                                    if (cursor == 0) {
                                        scrollOffset = 0;
                                    }
                                    break;

                                case 50:
                                case -1:
                                    cursor = MainCanvas.prevIndex(cursor, RankMenu.selected, true);
                                    phase = 3;

                                    // Moving up above the first shown row scrolls up one. A wrap
                                    // to the last entry pushes the view so that entry sits on the
                                    // bottom row. The clamp keeps scrollOffset from going negative
                                    // when the list is shorter than a screen.
                                    if (cursor - scrollOffset < 0) {
                                        scrollOffset--;
                                    }

                                    if (cursor > scrollOffset + RankMenu.menuSize - 1) {
                                        scrollOffset = cursor - RankMenu.menuSize + 1;
                                    }
                                    if(scrollOffset < 0) scrollOffset = 0;
                                    break;

                                default: break;
                            }
                        }
                    }
                } else {
                    GameMain.titleSheet.frame(0);
                    graphics.drawImage(GameMain.titleSheet.image, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                    GameMain.titleSheet.frame(1);
                    graphics.drawImage(GameMain.titleSheet.image, 120, 158, Graphics.HCENTER | Graphics.VCENTER);

                    int crossHeight = GameMain.titleSheet.image.getHeight();

                    GameMain.titleSheet.frame(10);
                    graphics.drawImage(GameMain.titleSheet.image, 120, 160 - crossHeight / 2 + 8 - 2, Graphics.RIGHT | Graphics.BOTTOM);
                    DrawUtil.drawTransformed(GameMain.titleSheet.image, 120, 160 - crossHeight / 2 + 8 - 2, 36, 2);

                    GameMain.titleSheet.frame(9);
                    graphics.drawImage(GameMain.titleSheet.image, 120, 160 + crossHeight / 2 - 2, Graphics.RIGHT | Graphics.TOP);
                    DrawUtil.drawTransformed(GameMain.titleSheet.image, 120, 160 + crossHeight / 2- 2, 20, 2);
                }
            }else {
                GameMain.titleSheet.frame(0);
                graphics.drawImage(GameMain.titleSheet.image, 120, 160, Graphics.HCENTER | Graphics.VCENTER);

                int crossHeight = GameMain.titleSheet.image.getHeight();

                GameMain.titleSheet.frame(10);
                graphics.drawImage(GameMain.titleSheet.image, 120, 160 - crossHeight / 2 + 8, Graphics.RIGHT | Graphics.BOTTOM);
                DrawUtil.drawTransformed(GameMain.titleSheet.image, 120, 160 - crossHeight / 2 + 8, 36, 2);

                GameMain.titleSheet.frame(9);
                graphics.drawImage(GameMain.titleSheet.image, 120, 160 + crossHeight / 2, Graphics.RIGHT | Graphics.TOP);
                DrawUtil.drawTransformed(GameMain.titleSheet.image, 120, 160 + crossHeight / 2, 20, 2);
            }
        } else {
            GameMain.titleSheet.frame(10);
            graphics.drawImage(GameMain.titleSheet.image, 120, 168, Graphics.RIGHT | Graphics.BOTTOM);
            DrawUtil.drawTransformed(GameMain.titleSheet.image, 120, 168, 36, 2);
            GameMain.titleSheet.frame(9);
            graphics.drawImage(GameMain.titleSheet.image, 120, 160, Graphics.RIGHT | Graphics.TOP);

            DrawUtil.drawTransformed(GameMain.titleSheet.image, 120, 160, 20, 2);
        }
        // This increment runs on every path, even input paths that set phase to 3 or 10000. So a
        // down press leaves phase at 4 next frame, and the key branch is skipped until phase
        // passes 5 again.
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

        if (GameMain.gameMode == 0) {
            // Mode 0 indexes boardMarks by bobOffset, and mode 2 by progress + 10. Every other
            // mode reports false.
            isUnlocked = boardMarks[bobOffset];
        } else if (GameMain.gameMode == 2) {
            isUnlocked = boardMarks[progress + 10];
        }

        return isUnlocked;
    }


    /**
     * 绘制历史记录箭头。
     *
     * @param graphics 图形上下文
     */
    private void drawArrows(Graphics graphics) {
        if (bestLevel == 1) {
            // The button flashes with the effect for 2 of every frameRate frames, at frameRate-4
            // and frameRate-2. With a rate of 60 that is frames 56 and 58 of each cycle.
            if (frame % frameRate != frameRate - 4 && frame % frameRate != frameRate - 2) {
                GameMain.buttonSheet.frame(19);
            } else {
                GameMain.buttonSheet.frameWithEffect(19, (byte) 5, 100);
            }
            graphics.drawImage(GameMain.buttonSheet.image, 45, 305, Graphics.BOTTOM | Graphics.LEFT);
        } else if (bestLevel > 1) {
            if (frame % frameRate != frameRate - 4 && frame % frameRate != frameRate - 2) {
                GameMain.buttonSheet.frame(20);
            } else {
                GameMain.buttonSheet.frameWithEffect(20, (byte) 5, 100);
            }
            graphics.drawImage(GameMain.buttonSheet.image, 50, 245, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * 绘制卡牌按钮。
     *
     * @param buttonIndex 按钮索引
     * @param startX      起始X坐标
     * @param startY      起始Y坐标
     */
    private void drawCardButton(int buttonIndex, int startX, int startY) {
        // Button 0 is pinned to x = 32, which is 120 - 88, no matter what startX is passed.
        // Buttons 1 and 4 shift 2 pixels in and out.
        if (buttonIndex == 0) {
            startX = 120 - 88;
        } else if (buttonIndex == 1) {
            startX -= 2;
        } else if (buttonIndex == 4) {
            startX += 2;
        }

        GameMain.iconSheet.frame(8);
        MainCanvas.screen.drawImage(GameMain.iconSheet.image, startX, 280 + (GameMain.bobTable[(frame / 2) % 4] << 1), 33);
        GameMain.iconSheet.frame(buttonIndex + 3);
        MainCanvas.screen.drawImage(GameMain.iconSheet.image, startX + 2, 254 + (GameMain.bobTable[(frame / 2) % 4] << 1), 33);
    }

    /**
     * 获取触摸事件的动作类型。
     *
     * @return 动作类型
     */
    private int getTouchAction() {
        // Returns -1 unless key flag 0 is set. Otherwise the first true check wins, in priority
        // order: pending bonus 0, then mode-2 AI or over-long hold 2, then board locked 1, then
        // idle past homeX 4. If none match, it stays -1.
        int action = -1;

        if (!GameMain.keys.isSet(0)) {
            return -1;
        }

        if (bonusPending) {
            action = 0;
        } else if (GameMain.gameMode == 2 && (aiThinking || idleTicks > holdLimit)) {
            action = 2;
        } else if (boardLocked) {
            action = 1;
        } else if (idleTicks > homeX) {
            action = 4;
        }

        return action;
    }
    /**
     * 绘制时钟面板。
     *
     * @param graphics 图形上下文
     */
    private void drawClockPanel(Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(GameMain.boardSheet.frame(0 + mode), this.screenWidth / 2, 0 + boardTop, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(backgroundColor);
        graphics.drawString("局时", 10, 0, Graphics.LEFT | Graphics.TOP);

        // frameTick is counted at 12 per second. For example, 1500 ticks gives 125 s, shown as
        // 02:05.
        int minutes = frameTick / 12 / 60;
        int seconds = frameTick / 12 % 60;

        drawNumber(null, minutes / 10, 11, 45, 0, Graphics.LEFT | Graphics.TOP);
        drawNumber(null, minutes % 10, 11, 55, 0, Graphics.LEFT | Graphics.TOP);
        MainCanvas.screen.drawString("：", 63, 0, 20);
        drawNumber(null, seconds / 10, 11, 71, 0, Graphics.LEFT | Graphics.TOP);
        drawNumber(null, seconds % 10, 11, 81, 0, Graphics.LEFT | Graphics.TOP);

        // States 70 to 74 show replayIndex, and all others show historyIndex.
        switch (this.state) {
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
                drawCount(GameMain.buttonSheet.frame(9 + 3 * this.mode), this.replayIndex, 11, 215, 0);
                break;
            default:
                drawCount(GameMain.buttonSheet.frame(9 + 3 * this.mode), this.historyIndex, 11, 215, 0);
                break;
        }

        if (this.state == 52 || this.state == 73) {
            if (this.animating2) {  //连续播放移动动画
                // Chain animation: frames 0-5 draw the move sprite in four mirrored quarters,
                // frame 7 queues a sound if the codec still has moves, and frame 8 on either ends
                // the chain or asks for the next state.
                if (this.animStep2 < 6) {
                    GameMain.moveSheet.frame(0 + this.animStep2 / 2);
                    graphics.drawImage(GameMain.moveSheet.image, this.endX, this.endY, Graphics.RIGHT | Graphics.BOTTOM);
                    DrawUtil.drawTransformed(GameMain.moveSheet.image, this.endX, this.endY, 36, 2);
                    DrawUtil.drawTransformed(GameMain.moveSheet.image, this.endX, this.endY, 20, 3);
                    DrawUtil.drawTransformed(GameMain.moveSheet.image, this.endX, this.endY, 24, 1);
                } else if (this.animStep2 == 7) {
                    if (!this.board2.isFinished()) {
                        SoundManager.queueSound(7);
                    }
                } else if (this.animStep2 >= 8) {
                    if (this.board2.isFinished()) {
                        this.animating2 = false;
                        this.animStep2 = 0;
                    } else {
                        if (this.state == 73) {
                            this.boardLocked = true;
                        }

                        // State 73 goes to 49 and locks the board. State 52 goes to 70.
                        this.requestState(this.state == 73 ? 49 : 70);
                    }
                }

                ++this.animStep2;
            } else if (!this.board2.isFinished()) {  //animate single move
                if (this.animStep2 < 6) {
                    GameMain.moveSheet.frame(7 + this.animStep2 / 2);
                    graphics.drawImage(GameMain.moveSheet.image, this.endX + 3, this.endY - 8, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    this.requestState(this.state == 73 ? 49 : 70);
                }

                ++this.animStep2;
            }
        }
        drawPieces(graphics, 0);  //画棋子


        // bonusFrame -1 means idle. Frames 1-6 draw sprites 15-20, frames 2 and 4 nudge the board
        // down 5 pixels as a shake, and at 7 it goes back to -1.
        if (this.bonusFrame >= 0) {
            if (this.bonusFrame == 2 || this.bonusFrame == 4) {
                this.boardTop = 5;
            } else {
                this.boardTop = 0;
            }

            if (this.bonusFrame > 0) {
                GameMain.moveSheet.frame(15 + this.bonusFrame - 1);
                graphics.drawImage(GameMain.moveSheet.image, this.bonusX, this.bonusY, Graphics.TOP | Graphics.LEFT);
                DrawUtil.drawTransformed(GameMain.moveSheet.image, this.bonusX, this.bonusY, 24, 2);
                DrawUtil.drawTransformed(GameMain.moveSheet.image, this.bonusX, this.bonusY, 40, 3);
                DrawUtil.drawTransformed(GameMain.moveSheet.image, this.bonusX, this.bonusY, 36, 1);

            }

            ++this.bonusFrame;
            if (this.bonusFrame == 7) {
                this.bonusFrame = -1;
            }
        }

        if (this.state != 52 && this.state != 73) {
            drawFlashEffect(graphics);
        }
        if (GameMain.gameMode == 0 && this.bobOffset >= 1) {
            graphics.setColor(backgroundColor);
            graphics.drawString(Texts.trickNames[bobOffset], 140, 1, Graphics.TOP | Graphics.HCENTER);
        }
        else if (GameMain.gameMode == 1) {
            String audience = Texts.audienceTypes[levelToTier(currentStage)];
            String label = "" + audience;
            int labelY = 2;
            TextRenderer.font = TextRenderer.fonts[1];
            TextRenderer.drawOutlinedText(label, 140, labelY, Graphics.TOP | Graphics.HCENTER, true, 0xffffff, 0);
            TextRenderer.font = TextRenderer.fonts[0];
        }

        if (!GameMain.keys.isSet(0) && GameMain.gameMode == 0 && this.bobOffset == 0) {
            if (this.historyIndex >= 4 && this.hintStep == 0) {
                GameMain.iconSheet.frame(17);
                graphics.drawImage(GameMain.iconSheet.image, 120 + (GameMain.bobTable[(GameMain.ticks / 2) % 4] << 1), 49 + (GameMain.bobTable[(GameMain.ticks / 2) % 4] << 2), Graphics.TOP | Graphics.LEFT);
            }

            ++GameMain.ticks;
            // The wrap is kept just below Integer.MAX_VALUE so ticks never overflows to a negative
            // value.
            if (GameMain.ticks >= 2147483646) {
                GameMain.ticks = 0;
            }
        }




    }

    private void drawFlashEffect(Graphics graphics) {
        // animTimer runs 0 to 36 and then parks at 100. The ranges overlap on purpose, so later
        // draws sit on top of earlier ones. Ticks 4-5 and 8-9 shake the board.
        if (animTimer >= 0 && animTimer < 100) {
            this.boardTop = 0;
            if (animTimer >= 6 && animTimer <= 20) {
                GameMain.iconSheet.frame(21 + (animTimer >= 8 ? 1 : 0));
                graphics.drawImage(GameMain.iconSheet.image, 120, 325 + ((animTimer / 2 == 5 || animTimer / 2 == 7) ? 10 : 0), Graphics.BOTTOM | Graphics.HCENTER);
            } else if (animTimer >= 20 && animTimer < 26) {
                // Alpha fades from 75 by 12.5 per tick. At tick 25 it is 75 - 62 = 13.
                GameMain.iconSheet.frameWithEffect(21, (byte)-1, 75 - (animTimer - 20) * 25 / 2);
                graphics.drawImage(GameMain.iconSheet.image, 120, 325, Graphics.BOTTOM | Graphics.HCENTER);
            }

            if (animTimer >= 24) {
                if (animTimer < 28) {
                    GameMain.iconSheet.frame(23);
                    graphics.drawImage(GameMain.iconSheet.image, 120, 325, Graphics.BOTTOM | Graphics.HCENTER);
                } else if (animTimer < 30) {
                    GameMain.iconSheet.frame(23);
                    graphics.drawImage(GameMain.iconSheet.image, 225, 195, Graphics.BOTTOM | Graphics.HCENTER);
                } else if (animTimer < 32) {
                    GameMain.iconSheet.frame(23);
                    graphics.drawImage(GameMain.iconSheet.image, 265, 115, Graphics.BOTTOM | Graphics.HCENTER);
                } else if (animTimer < 34) {
                    GameMain.iconSheet.frame(23);
                    graphics.drawImage(GameMain.iconSheet.image, 352, 75, Graphics.BOTTOM | Graphics.RIGHT);
                } else if (animTimer >= 34) {
                    GameMain.iconSheet.frame(23);
                    graphics.drawImage(GameMain.iconSheet.image, 352, 80, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }

            if (animTimer < 8) {
                GameMain.iconSheet.frame(12 + animTimer / 2);
                graphics.drawImage(GameMain.iconSheet.image, 120, 325, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (animTimer < 12) {
                GameMain.iconSheet.frame(12 + (animTimer - 4) / 2);
                graphics.drawImage(GameMain.iconSheet.image, 120, 325, Graphics.BOTTOM | Graphics.HCENTER);
            }

            if (animTimer / 2 == 2 || animTimer / 2 == 4) {
                this.boardTop = 5;
            }

            ++animTimer;
            // Past 36 the timer parks at 100 so the end state is requested only once. Values 100
            // and 1000 keep the last icon drawn.
            if (animTimer > 36) {
                animTimer = 100;
                effectActive = false;
                requestState(this.state == 73 ? 49 : 70);
            }

        } else {
            if (animTimer == 100 || animTimer == 1000) {
                GameMain.iconSheet.frame(23);
                graphics.drawImage(GameMain.iconSheet.image, 352, 80, Graphics.BOTTOM | Graphics.RIGHT);
            }

        }
    }

    /**
     * 绘制移动中的卡牌。
     *
     * @param graphics      图形上下文
     * @param isAnimating   是否同时绘制标记
     * @param replayState  结束后切换的状态类别
     */
    private void drawMovingCard(Graphics graphics, boolean isAnimating, int replayState) {

        // Once elapsed passes duration the piece is drawn right at the end point, so the division
        // never overshoots. At elapsed = duration/2 it sits halfway.
        if (this.elapsed > this.duration) {
            this.drawPieceAtXY(this.fromCell, true, this.boardCurrent[this.fromCell] < 16, this.fromX + (this.endX - this.fromX), this.fromY + (this.endY - this.fromY));
            if (isAnimating) {
                GameMain.pieceSheet.frame(2);
                graphics.drawImage(GameMain.pieceSheet.image, this.fromX + (this.endX - this.fromX), this.fromY + (this.endY - this.fromY) + 2, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            this.drawPieceAtXY(this.fromCell, true, this.boardCurrent[this.fromCell] < 16, this.fromX + (this.endX - this.fromX) * this.elapsed / this.duration, this.fromY + (this.endY - this.fromY) * this.elapsed / this.duration);
            if (isAnimating) {
                GameMain.pieceSheet.frame(2);
                graphics.drawImage(GameMain.pieceSheet.image, this.fromX + (this.endX - this.fromX) * this.elapsed / this.duration, this.fromY + (this.endY - this.fromY) * this.elapsed / this.duration + 2, Graphics.TOP | Graphics.LEFT);
            }
        }

        ++this.elapsed;
        // The landing sound plays once, 2 frames after the piece arrives, and only while the codec
        // still has moves.
        if (this.elapsed == this.duration + 2 && !this.board2.isFinished()) {
            SoundManager.queueSound(10);
        }

        // The board copy is committed before the state changes, so the next state sees the moved
        // piece. Replay state 0 leads to 52, 1 leads to 73, and any other value stays put.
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
        // Type 0 flies in from below the screen and then goes to state 62. Type 1 comes from above
        // and goes to 72. Any other type starts at 0,0 and goes to state 0.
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

        GameMain.pieceSheet.frame(2);
        if (this.elapsed > this.duration) {
            graphics.drawImage(GameMain.pieceSheet.image, startX + (this.cursorX - startX), startY + (this.cursorY - startY) + 2, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(GameMain.pieceSheet.image, startX + (this.cursorX - startX) * this.elapsed / this.duration, startY + (this.cursorY - startY) * this.elapsed / this.duration + 2, Graphics.TOP | Graphics.LEFT);
        }

        ++this.elapsed;
        // The 2 extra frames hold the icon on its target before the state changes.
        if (this.elapsed > this.duration + 2) {
            requestState(nextState);
        }
    }

}
