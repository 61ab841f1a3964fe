package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Star-map screen for the rank mode. animState drives every animation: 1 to 10 counts the new
 * reward into displayValue, 11 shows a dimmed overlay, 100 to 100+14*maxHp plays the level-up, and
 * 1000 to 1000+8*maxHp slides from one zone's map to the next.
 */
public final class ChessBoard {
    // 状态变量
    public int state;
    // 常量：最高段位
    public static final int MAX_LEVEL = 25;
    // 屏幕高度
    private static final int SCREEN_H = 320;

    // 引用GameMain
    private GameMain canvas;
    public static int bestScore;
    public static int bestScore2;
    // 当前段位等级
    public static int currentStage = 0;
    // 经验累计值
    private static int FRAME_LIMIT = 1240;
    // 令牌累计值
    private static int lastTick;
    // 连胜累计值
    private static int direction = 0;
    // 本次获得经验
    private int delayA;
    // 本次令牌变化
    private int mode2;
    // 本次连胜变化
    private int moveDirAlt;
    public int countTwo;
    public int bonus2;
    // 已获取的秘籍
    public boolean[] unlockedItems = new boolean[9];
    private boolean[] achievements = new boolean[5];
    public int cooldown;
    public int progress;
    // 是否需要显示获取秘籍
    private boolean locked2;
    // 本次解锁的秘籍编号
    private int defaultIndex = 0;
    // 星图中带闪光的节点
    private boolean[] flagTable = {false, true, false, false, true, false, false, true, false, false, false, true, false, false, false, true, false, true, false, false, false, true, false, false, false, false, false};
    // 闪光动画计数
    private int flashTick = 0;
    // 动画期间显示值
    private int displayValue = 0;
    // 动画状态编号
    public int animState = 0;
    // 动画每步帧数
    private int maxHp = 3;
    // 星图水平偏移
    private int penalty = 0;
    public boolean checkmate;
    public boolean[] unlocked = new boolean[12];
    public int difficulty = 0;
    private int idleTicks2;
    // 帧计数
    private int frameCount;
    protected int bobOffset = 0;
    public int mode = 2;

    // 绘制段位争霸界面并处理按键
    public final void paint(Graphics g) {
        GameMain.beginFrame(g);

        GameMain.sprites.getFrameImage(25);
        g.drawImage(GameMain.sprites.image, 120, 70, 33);
        canvas.drawMessage("段位争霸模式：对弈制胜，可点亮神兽星图，可提升段位等级。达到一定段位，还能解锁骗局揭秘中对应的骗局棋谱！3大神兽等待你的挑战！", 0, 0, 240, 30, 5, 0xFFFFFF);
        int currentZone;

        currentZone = currentStage / 9;
        int levelInZone = currentStage % 9;

        // 绘制段位信息
        GameMain.sprites.getFrameImage(26);
        ImageUtil.drawRegion(GameMain.sprites.image, 120, 92, 0, GameMain.sprites.image.getHeight() * (currentStage / 9) / 3, GameMain.sprites.image.getWidth(), GameMain.sprites.image.getHeight() / 3, 33);

        final int pieceHeight = 169;
        final int l = 120;

        int visibleCount;
        // Zone slide: the old map moves left 30 px per frame. With maxHp 3 that reaches -150 at
        // 1005. At 1006 it jumps to +240, off the right edge, then slides back to 0 by 1012.
        if (animState > 1000) {
            if (animState < 1000 + 2 * maxHp) {
                penalty = -30 * (animState - 1000);
            } else if (animState == 1000 + 2 * maxHp) {
                penalty = 240;
            } else if (animState <= 1000 + 4 * maxHp) {
                penalty = 240 - 240 * (animState - 1000 - 2 * maxHp) / (2 * maxHp);
            }
        }

        // From stage 18 on, the last zone shows only 7 nodes. During the first half of a zone
        // change, the old 9-node map is still on screen, so all 9 are drawn.
        visibleCount = currentStage >= 18 && (animState <= 1000 || animState >= 1000 + 2 * maxHp) ? 7 : 9;

        for (int i3 = 0; i3 < visibleCount; i3++) {
            // While the old map slides out, the previous zone's pieces are drawn (currentZone -
            // 1), so this branch needs currentZone >= 1. It is only entered after reaching stage 9
            // or 18.
            if (animState > 1000 && animState < 1000 + 2 * maxHp) {
                GameMain.drawSprite(GameMain.pieces, l + penalty, pieceHeight, (byte) -1, 0, 0 + 9 * (currentZone - 1) + i3);
            } else if (i3 < levelInZone && animState < 1000 + 2 * maxHp) {
                GameMain.drawSprite(GameMain.pieces, l + penalty, pieceHeight, (byte) -1, 0, 0 + currentZone * 9 + i3);
            } else if (i3 == levelInZone) {
                // The current node is drawn plainly with a blended overlay. The exception is
                // frames 100+2*maxHp to 100+16*maxHp of the level-up, where it fades in steps of
                // 30 per maxHp frames.
                if (animState < 100 || animState >= 100 + (maxHp << 4)) {
                    GameMain.drawSprite(GameMain.pieces, l + penalty, pieceHeight, (byte) 100, 0, 0 + currentZone * 9 + i3);
                    GameMain.drawSpriteBlend(GameMain.pieces, l + penalty, pieceHeight, (byte) 5, GameMain.digitValues[frameCount % 10] * 10, 0, 0 + currentZone * 9 + i3);
                } else {
                    if (animState >= 100 + (maxHp << 1)) {
                        if (animState < 100 + (maxHp << 2)) {
                            GameMain.drawSprite(GameMain.pieces, l + penalty, pieceHeight, (byte) 100, 0x0000, 0 + currentZone * 9 + i3);
                            GameMain.drawSpriteBlend(GameMain.pieces, l + penalty, pieceHeight, (byte) -1, 30 * ((animState - 100 - ((maxHp << 1))) / maxHp), 0, 0 + currentZone * 9 + i3);
                        } else {
                            GameMain.drawSprite(GameMain.pieces, l + penalty, pieceHeight, (byte) -1, 0, 0 + currentZone * 9 + i3);
                        }
                    } else {
                        GameMain.drawSprite(GameMain.pieces, l + penalty, pieceHeight, (byte) 100, 0, 0 + currentZone * 9 + i3);
                    }
                }
            } else {
                GameMain.drawSprite(GameMain.pieces, l + penalty, pieceHeight, (byte) 100, 0, 0 + currentZone * 9 + i3);
            }
        }

        // Second pass: connecting lines, node icons, sparkles and the level-up effect go on top of
        // the pieces drawn above.
        for (int i3 = 0; i3 < visibleCount; i3++) {
            if (animState > 1000 && animState < 1000 + 2 * maxHp) {
                // i3 + 1 must stay within the 9 coordinates of a zone, so the line from the last
                // node is skipped.
                if (i3 < 8) {
                    g.setColor(0xBFC9);
                    g.drawLine(SegmentData.pieceCoords[currentZone - 1][i3][0] + penalty, SegmentData.pieceCoords[currentZone - 1][i3][1],
                            SegmentData.pieceCoords[currentZone - 1][i3 + 1][0] + penalty, SegmentData.pieceCoords[currentZone - 1][i3 + 1][1]);
                }
            } else if (i3 + 1 <= (currentStage < 18 ? levelInZone : Math.min(levelInZone, 6))) {
                g.setColor(0xBFC9);
                g.drawLine(SegmentData.pieceCoords[currentZone][i3][0] + penalty, SegmentData.pieceCoords[currentZone][i3][1],
                        SegmentData.pieceCoords[currentZone][i3 + 1][0] + penalty, SegmentData.pieceCoords[currentZone][i3 + 1][1]);
            }
            if (animState > 1000 && animState < 1000 + 2 * maxHp) {
                GameMain.sprites.getFrameImage(flagTable[currentZone * 9 + i3] ? 16 : 19);
                g.drawImage(GameMain.sprites.image, SegmentData.pieceCoords[currentZone - 1][i3][0] + penalty, SegmentData.pieceCoords[currentZone - 1][i3][1], 3);
            } else {
                // Locked nodes get a zone-specific icon. The node just reached stays lit from
                // 100+2*maxHp up to 100+14*maxHp so the level-up effect shows on it.
                if (i3 > levelInZone && (i3 != levelInZone + 1 || animState <= 100 + 2 * maxHp || animState > 100 + 14 * maxHp)) {
                    if (currentStage < 9) {
                        GameMain.sprites.getFrameImage(flagTable[currentZone * 9 + i3] ? 17 : 13);
                    } else if (currentStage < 18) {
                        GameMain.sprites.getFrameImage(flagTable[currentZone * 9 + i3] ? 17 : 20);
                    } else {
                        GameMain.sprites.getFrameImage(flagTable[currentZone * 9 + i3] ? 17 : 15);
                    }
                } else {
                    if (i3 == levelInZone) {
                        GameMain.sprites.getFrameImage(flagTable[currentZone * 9 + i3] ? 17 : 19);
                    } else {
                        GameMain.sprites.getFrameImage(flagTable[currentZone * 9 + i3] ? 16 : 19);
                    }
                }
                g.drawImage(GameMain.sprites.image, SegmentData.pieceCoords[currentZone][i3][0] + penalty, SegmentData.pieceCoords[currentZone][i3][1], 3);

                // Sparkles are drawn only on nodes marked in flagTable. flashTick advances once
                // per sparkling node per frame, so more sparkling nodes make the cycle run faster.
                if ((i3 >= levelInZone || (i3 == levelInZone + 1 && animState > 100 + 2 * maxHp && animState <= 100 + 14 * maxHp)) && flagTable[currentZone * 9 + i3]) {
                    int dx = SegmentData.pieceCoords[currentZone][i3][0] + penalty, dy = SegmentData.pieceCoords[currentZone][i3][1];

                    // flashTick % 50 / 4 gives phases 0 to 12. Phases 1-2, 4-5 and 6-8 show a
                    // two-frame twinkle at three offsets; the other phases show nothing.
                    if (flashTick % 50 / 4 == 1) {
                        GameMain.sprites.getFrameImage(21);
                        g.drawImage(GameMain.sprites.image, dx + 5, dy + 5, 3);
                    } else if (flashTick % 50 / 4 == 2) {
                        GameMain.sprites.getFrameImage(22);
                        g.drawImage(GameMain.sprites.image, dx + 5, dy + 5, 3);
                    } else if (flashTick % 50 / 4 == 4) {
                        GameMain.sprites.getFrameImage(21);
                        g.drawImage(GameMain.sprites.image, dx - 2, dy - 10, 3);
                    } else if (flashTick % 50 / 4 == 5) {
                        GameMain.sprites.getFrameImage(22);
                        g.drawImage(GameMain.sprites.image, dx - 2, dy - 10, 3);
                    } else if (flashTick % 50 / 4 == 6 || flashTick % 50 / 4 == 8) {
                        GameMain.sprites.getFrameImage(21);
                        g.drawImage(GameMain.sprites.image, dx - 12, dy, 3);
                    } else if (flashTick % 50 / 4 == 7) {
                        GameMain.sprites.getFrameImage(22);
                        g.drawImage(GameMain.sprites.image, dx - 12, dy, 3);
                    }
                    flashTick++;
                    // Wraps before overflow so that the modulo never goes negative.
                    if (flashTick >= (Integer.MAX_VALUE - 1)) {
                        flashTick = 0;
                    }
                }
            }

            // 升级时节点上的动画
            if (i3 == levelInZone + 1 && animState >= 100 && animState < 1000) {
                if (animState >= 100 && animState < 100 + 2 * maxHp) {
                    GameMain.sprites.getFrameImage(21 + (animState - 100) / maxHp);
                    g.drawImage(GameMain.sprites.image, SegmentData.pieceCoords[currentZone][i3 - 1][0], SegmentData.pieceCoords[currentZone][i3 - 1][1], 3);
                } else if (animState < 100 + 3 * maxHp) {
                    GameMain.sprites.getFrameImage(22);
                    g.drawImage(GameMain.sprites.image, SegmentData.pieceCoords[currentZone][i3 - 1][0], SegmentData.pieceCoords[currentZone][i3 - 1][1], 3);
                    GameMain.sprites.getFrameImage(21);
                    g.drawImage(GameMain.sprites.image, SegmentData.pieceCoords[currentZone][i3 - 1][0], SegmentData.pieceCoords[currentZone][i3 - 1][1], 3);
                } else if (animState < 100 + 4 * maxHp) {
                    GameMain.sprites.getFrameImage(21);
                    g.drawImage(GameMain.sprites.image, SegmentData.pieceCoords[currentZone][i3 - 1][0], SegmentData.pieceCoords[currentZone][i3 - 1][1], 3);
                    GameMain.sprites.getFrameImage(14);
                    drawOutline(g, GameMain.sprites.image, SegmentData.pieceCoords[currentZone][i3 - 1][0], SegmentData.pieceCoords[currentZone][i3 - 1][1], 10);
                } else if (animState < 100 + 5 * maxHp) {
                    drawPiece(g, SegmentData.pieceCoords[currentZone][i3 - 1][0], SegmentData.pieceCoords[currentZone][i3 - 1][1], 20);

                    {
                        GameMain.sprites.getFrameScaled(14, (byte) -1, 80);
                        drawOutline(g, GameMain.sprites.image, SegmentData.pieceCoords[currentZone][i3 - 1][0], SegmentData.pieceCoords[currentZone][i3 - 1][1], 20);
                    }
                } else if (animState < 100 + 6 * maxHp) {

                    drawPiece(g, SegmentData.pieceCoords[currentZone][i3 - 1][0], SegmentData.pieceCoords[currentZone][i3 - 1][1], 40);

                    {
                        GameMain.sprites.getFrameScaled(14, (byte) -1, 60);
                        drawOutline(g, GameMain.sprites.image, SegmentData.pieceCoords[currentZone][i3 - 1][0], SegmentData.pieceCoords[currentZone][i3 - 1][1], 40);
                    }
                } else if (animState < 100 + 7 * maxHp) {
                    drawPiece(g, SegmentData.pieceCoords[currentZone][i3 - 1][0], SegmentData.pieceCoords[currentZone][i3 - 1][1], 20);
                } else if (animState < 100 + 8 * maxHp) {
                    drawPiece(g, SegmentData.pieceCoords[currentZone][i3][0], SegmentData.pieceCoords[currentZone][i3][1], 40);
                } else if (animState < 100 + 9 * maxHp) {
                    drawPiece(g, SegmentData.pieceCoords[currentZone][i3][0], SegmentData.pieceCoords[currentZone][i3][1], 20);
                }
            }
        }

        for (int i3 = 0; i3 < visibleCount; i3++) {
            if (animState > 1000 && animState < 1000 + 2 * maxHp) {

            } else if (i3 == levelInZone && !(animState > 0)) {
                GameMain.cursorSprites.getFrameImage(2);
                g.drawImage(GameMain.cursorSprites.image, SegmentData.pieceCoords[currentZone][i3][0] + penalty + (GameMain.bobTable[(frameCount / 2) % 4] << 1), SegmentData.pieceCoords[currentZone][i3][1] + (GameMain.bobTable[(frameCount / 2) % 4] << 1), 20);
            }
        }

        final int pieceHeight2 = 160;

        // 动画后再显示星图
        if (animState >= 100 + 6 * maxHp) {
            GameMain.drawSprite(GameMain.pieces, 120, pieceHeight2, (byte) -1, 0, 25 + animState - 100 - 6 * maxHp);
        }

        // All text, progress and input are handled only on screen 10, and only after cooldown has
        // run out.
        if (GameMain.screen == 10 && cooldown <= 0) {

            TextRenderer.drawColoredText("当前段位", 110, 260, 24, 0xA40000, 0xFED6C5); // 位于上方

            if (currentStage < MAX_LEVEL) {
                TextRenderer.drawColoredText("下一段位", 110, 260 + TextRenderer.getLineHeight(true, 1), 24, 0x502B04, 0xFFD89E); // 位于下方
            }
            TextRenderer.drawColoredText(SegmentData.rankNames[currentStage], 130, 260, 20, 0xA40000, 0xFED6C5); // 位于上方

            if (currentStage < MAX_LEVEL) {
                // Counting phase: the counter runs from 10 down to 0 while displayValue approaches
                // the new total. Experience rises by at least 1, or a tenth of the gain (a gain of
                // 35 adds 3 a frame). Tokens jump straight to the result and are clamped at 0. A
                // win streak either jumps up or counts down to 0.
                if (animState > 0 && animState <= 10) {
                    animState--;
                    if (currentStage < 9) {
                        int inc = Math.max(1, delayA / 10);
                        displayValue += inc;
                        if (displayValue > (FRAME_LIMIT + delayA)) {
                            displayValue = (FRAME_LIMIT + delayA);
                        }
                    } else if (currentStage < 18) {
                        displayValue = lastTick + mode2;
                        if (displayValue < 0) {
                            displayValue = 0;
                        }
                    } else if (moveDirAlt > 0) {
                        displayValue = direction + moveDirAlt;
                    } else {
                        displayValue--;
                        if (displayValue < 0) {
                            displayValue = 0;
                        }
                    }
                    // The real totals are only committed on the last counting frame. Reaching the
                    // rewardValues threshold for the stage starts the level-up at 100, and the
                    // state is saved either way.
                    if (animState == 0) {
                        if (currentStage < 9) {
                            FRAME_LIMIT += delayA;
                            if (FRAME_LIMIT >= SegmentData.rewardValues[currentStage]) {
                                this.animState = 100;
                            }
                        } else if (currentStage < 18) {
                            lastTick += mode2;
                            if (lastTick < 0) {
                                lastTick = 0;
                            }
                            if (lastTick >= SegmentData.rewardValues[currentStage]) {
                                this.animState = 100;
                            }
                        } else {
                            direction += moveDirAlt;
                            // Tokens may fall but are kept at or above 0. The win streak is added
                            // without a floor.
                            if (direction >= SegmentData.rewardValues[currentStage] && currentStage < 25) {
                                this.animState = 100;
                            }
                        }
                        saveState();
                    }
                }
                // The zone slide advances one step per frame. 1000 + 8*maxHp + 1 (1025 with maxHp
                // 3) returns to idle.
                if (animState >= 1000 && animState <= 1000 + 8 * maxHp) {
                    animState++;
                    if (animState == 1000 + (4 * maxHp) + (4 * maxHp) + 1) {
                        animState = 0;
                    }
                }

                if (currentStage < MAX_LEVEL) {
                    // Below 100 the label is built with blank space and the number is drawn
                    // separately in red, blinking 9 of every 15 frames.
                    if (FRAME_LIMIT < 100) {
                        if (frameCount % 15 <= 8) {
                            String label = (currentStage < 9 ? "经验 " : currentStage < 18 ? "令牌  " : "连胜 ") + "     " + "/" + SegmentData.rewardValues[currentStage];
                            TextRenderer.drawColoredText(label,
                                    130, 260 + TextRenderer.getLineHeight(true, 1), 20, 0x502B04, 0xFFD89E);
                            TextRenderer.drawColoredText("" + displayValue,
                                    165, 260 + TextRenderer.getLineHeight(true, 1), 20, 0xFF0000, 0xFFFFFF);
                        }
                    } else {
                        String label = (currentStage < 9 ? "经验 " : currentStage < 18 ? "令牌  " : "连胜 ") + displayValue + "/" + SegmentData.rewardValues[currentStage];
                        TextRenderer.drawColoredText(label, 130, 260 + TextRenderer.getLineHeight(true, 1), 20, 0x502B04, 0xFFD89E);
                    }
                }
                // Level-up: the stage rises once, exactly when animState reaches 100+14*maxHp (142
                // with maxHp 3). After that, animState stays there while the unlock panel is open.
                if (animState >= 100 && animState <= 100 + 16 * maxHp) {
                    if (animState < 100 + 14 * maxHp) {
                        animState++;
                        if (animState == 100 + 14 * maxHp) {
                            currentStage++;

                            // Stages 2, 5, 8, 12, 16, 18 and 22 each unlock one entry in
                            // unlockedItems. The panel is shown only the first time.
                            switch (currentStage) {
                                case 2: {
                                    defaultIndex = 2;
                                    if (!unlockedItems[defaultIndex]) {
                                        unlockedItems[defaultIndex] = true;
                                        locked2 = true;
                                    }
                                }
                                break;
                                case 5: {
                                    defaultIndex = 3;
                                    if (!unlockedItems[defaultIndex]) {
                                        unlockedItems[defaultIndex] = true;
                                        locked2 = true;
                                    }
                                }
                                break;
                                case 8: {
                                    defaultIndex = 4;
                                    if (!unlockedItems[defaultIndex]) {
                                        unlockedItems[defaultIndex] = true;
                                        locked2 = true;
                                    }
                                }
                                break;
                                case 12: {
                                    defaultIndex = 5;
                                    if (!unlockedItems[defaultIndex]) {
                                        unlockedItems[defaultIndex] = true;
                                        locked2 = true;
                                    }
                                }
                                break;
                                case 16: {
                                    defaultIndex = 6;
                                    if (!unlockedItems[defaultIndex]) {
                                        unlockedItems[defaultIndex] = true;
                                        locked2 = true;
                                    }
                                }
                                break;
                                case 18: {
                                    defaultIndex = 7;
                                    if (!unlockedItems[defaultIndex]) {
                                        unlockedItems[defaultIndex] = true;
                                        locked2 = true;
                                    }
                                }
                                break;
                                case 22: {
                                    defaultIndex = 8;
                                    if (!unlockedItems[defaultIndex]) {
                                        unlockedItems[defaultIndex] = true;
                                        locked2 = true;
                                    }
                                }
                                break;
                                default:
                                    locked2 = false;
                                    break;
                            }
                            System.out.println("升级后，段位等级 ========= " + currentStage);
                            System.out.println("是否需要显示获取秘籍 =============== " + locked2);

                            // The win-streak total starts again at each new rank. displayValue is
                            // reset to the total that matches the new stage's measure.
                            direction = 0;
                            displayValue = currentStage < 9 ? FRAME_LIMIT : currentStage < 18 ? lastTick : direction;
                            saveState();
                            // Reaching stage 9 or 18 starts the zone slide. Other stages return to
                            // idle. When an unlock panel is pending, animState is left where it is
                            // until the panel closes.
                            if (!locked2) {
                                if (currentStage == 9) {
                                    this.animState = 1000;
                                } else if (currentStage == 18) {
                                    this.animState = 1000;
                                } else {
                                    this.animState = 0;
                                }
                            }
                        }
                    } else if (locked2) {
                        drawEnding(g, 0);
                    }
                }
            } else {
                TextRenderer.drawColoredText("已达最高段位", 120, 260 + TextRenderer.getLineHeight(true, 1), 17, 0xFE0316, 0xFFFFFF); // 位于下方
            }

            // stateCopy is taken before any input below can change animState.
            int stateCopy = animState;
            GameMain.setCamera(g, (byte) 0, animState == 11 ? (byte) -1 : (byte) 1);
            if (animState == 11 && GameMain.screen == 10) {
                GameMain.sprites.getFrameImage(24);
                g.drawImage(GameMain.sprites.image, 20, 240 + (GameMain.bobTable[(frameCount / 2) % 4] << 1), 36);
            } else if (idleTicks2 == 0 && currentStage == 1 && animState <= 0) {
                GameMain.sprites.getFrameImage(23);
                g.drawImage(GameMain.sprites.image, SegmentData.pieceCoords[0][1][0] + 60 - 22, SegmentData.pieceCoords[0][1][1] - 20 + (GameMain.bobTable[(frameCount / 2) % 4] << 1), 40);
            }

            final int filledHeight = 60;

            if (animState == 11) {
                ImageUtil.fillRect(0, 0, 240, SCREEN_H, 0x00000000, filledHeight);
            }

            if (animState <= 0 || (animState == 11)) {
                if (GameMain.screen == 10) {
                    // Key codes from 4096 up are node taps; 4096 + i means node i. The allowed
                    // range matches the 7- or 9-node count worked out above.
                    if (KeyState.keyCode >= 4096 && KeyState.keyCode < (4096 + (currentStage >= 18 && (animState <= 1000 || animState >= 1000 + 2 * maxHp) ? 7 : 9))) {
                        if (animState != 11) {
                            // Nodes before the current one are already lit. At the top stage,
                            // tapping one still opens screen 26.
                            if (KeyState.keyCode - 4096 < currentStage % 9) {
                                if (currentStage == MAX_LEVEL) {
                                    canvas.setScreen(26);
                                } else {
                                    canvas.showTip("此处星图已获取", 12, SegmentData.pieceCoords[currentZone][KeyState.keyCode - 4096][0], SegmentData.pieceCoords[currentZone][KeyState.keyCode - 4096][1] - 20);
                                }
                            } else if (KeyState.keyCode - 4096 == currentStage % 9) {
                                // The current node and the confirm keys behave the same. On first
                                // use they only set option 0, and from then on they open screen
                                // 26.
                                SoundManager.queueSound(6);
                                if (!GameMain.options.isEnabled(0)) {
                                    GameMain.options.setEnabled(0);
                                } else {
                                    canvas.setScreen(26);
                                }
                            } else {
                                canvas.showTip("条件未满足", 12, SegmentData.pieceCoords[currentZone][KeyState.keyCode - 4096][0], SegmentData.pieceCoords[currentZone][KeyState.keyCode - 4096][1] - 20);
                            }
                        }
                    } else {
                        switch (KeyState.keyCode) {
                            // -7 leaves to screen 2. -6, -5 and 53 act as confirm.
                            case -7:
                                SoundManager.queueSound(6);
                                canvas.setScreen(2);
                                break;
                            case -6:
                            case -5:
                            case 53:
                                SoundManager.queueSound(6);
                                if (!GameMain.options.isEnabled(0)) {
                                    GameMain.options.setEnabled(0);
                                } else {
                                    canvas.setScreen(26);
                                }
                                break;
                        }
                    }
                }
            }

            frameCount++;
            // Wraps before overflow so that frameCount % n and frameCount / 2 stay non-negative.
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
        for (int i = 0; i < achievements.length; i++) {
            if (!achievements[i]) {
                return true;
            }
        }
        return false;

    }
}
