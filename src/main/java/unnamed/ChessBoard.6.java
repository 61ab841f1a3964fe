package unnamed;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChessBoard {

	public int state;

	private GameCanvas canvas;

	public static int bestScore;

	public static int bestScore2;

	private static int FRAME_LIMIT = 1240;

	public int countOne;

	public int countTwo;

	public int bonus2;

	public int countFour;

	public boolean unlockedItems[] = new boolean[9];

	public boolean achieved[] = new boolean[11];

	public boolean dirty2 = false;

	int cellOffsets[];

	protected int bobOffset = 0;

	// Detail page of the selected trick: unlock condition and the three entry buttons
	public final void paintUnlockDialog(Graphics g) {
		boolean locked = !unlockedItems[bobOffset];
		GameCanvas.drawBackground(g);

		TextRenderer.drawOutlinedText(GameConstants2.trickNames[bobOffset], 120, 65,
				33, true, 16711680, 16777215);
		TextRenderer.drawOutlinedText(
				(new StringBuffer()).append("解锁条件\uFF1A").append(GameConstants2.unlockRequirements[bobOffset])
						.toString(), 25, 70, 20, true, 10354688, 16777215);
		ImageUtil.fillAlphaRect(barInset - 5, 90, 240 - 2 * (barInset - 5), barHeight, 8702920, 50);
		canvas.textStyle.setColors(0, 0);
		canvas.textView.paint(canvas.textStyle, barInset, 90, 20);
		int buttonY = 90 + barHeight;
		int sideY = buttonY + 73;
		sideY -= 28;
		// The lock test has the same exceptions as the level grid: cell 2 counts as open when
		// achieved[1] is set and service 0 is off, and cells above 2 count as open when
		// unlocked[4] is set and service 0 is off.
		if (locked && (bobOffset != 2 || GameCanvas.service.isEnabled(0)
				|| !achieved[1])
				&& !(bobOffset > 2 && !GameCanvas.service.isEnabled(0) && unlocked[4])) {
			GameCanvas.buttonSprites.setFrame(13);
			g.drawImage(GameCanvas.buttonSprites.image, 30, sideY, 17);
			GameCanvas.iconSprites.setFrame(3);
			g.drawImage(GameCanvas.iconSprites.image, 30, sideY, 3);
			GameCanvas.buttonSprites.setFrame(15);
			g.drawImage(GameCanvas.buttonSprites.image, 208, sideY, 17);
			GameCanvas.iconSprites.setFrame(3);
			g.drawImage(GameCanvas.iconSprites.image, 208, sideY, 3);
			GameCanvas.buttonSprites.setFrame(11);
			g.drawImage(GameCanvas.buttonSprites.image, 120, buttonY, 17);
			GameCanvas.iconSprites.setFrame(3);
			g.drawImage(GameCanvas.iconSprites.image, 120, buttonY + 10, 3);
		} else {
			GameCanvas.buttonSprites.setFrame(10);
			g.drawImage(GameCanvas.buttonSprites.image, 120, buttonY, 17);
			if (bobOffset == 2 && !GameCanvas.service.isEnabled(0)
					&& !unlocked[4]) {
				GameCanvas.buttonSprites.setFrame(13);
				g.drawImage(GameCanvas.buttonSprites.image, 30, sideY, 17);
				GameCanvas.iconSprites.setFrame(3);
				g.drawImage(GameCanvas.iconSprites.image, 30, sideY, 3);
			} else {
				GameCanvas.buttonSprites.setFrame(12);
				g.drawImage(GameCanvas.buttonSprites.image, 30, sideY, 17);
			}
			GameCanvas.buttonSprites.setFrame(14);
			g.drawImage(GameCanvas.buttonSprites.image, 208, sideY, 17);
		}
		if (GameCanvas.currentState != 24) {
			return;
		}
		if (cooldown <= 0 && canvas.busyTimer <= 0) {
			if (locked && GameCanvas.service.isEnabled(0)) {
				GameCanvas.drawSoftKeys(g, (byte) 6, (byte) -1);
				GameCanvas.buttonSprites.setFrame(21);
				g.drawImage(
						GameCanvas.buttonSprites.image,
						66 + (GameCanvas.bounceOffsets[(frameCount / 2) % 4] << 1),
						307, 6);
				GameCanvas.drawSoftKeys(g, (byte) -1, (byte) 1);
			} else if (!GameCanvas.service.isEnabled(0) && bobOffset == 2
					&& !unlocked[3] && achieved[1]) {
				GameCanvas.drawSoftKeys(g, (byte) -1, (byte) -1);
			} else {
				GameCanvas.drawSoftKeys(g, (byte) -1, (byte) 1);
			}
			// pendingAction2 picks the highlighted button: 0 is the left button (x 30), 1 the
			// centre (x 120), anything else the right (x 210); only the centre sits on buttonY.
			int cursorX = pendingAction2 != 0 ? pendingAction2 != 1 ? 210 : 120 : 30;
			sideY = pendingAction2 == 0 || pendingAction2 != 1 ? sideY : buttonY;
			GameCanvas.iconSprites.setFrame(2);
			g.drawImage(GameCanvas.iconSprites.image, cursorX, sideY + 25, 20);
			frameCount++;
			// The counter wraps before reaching Integer.MAX_VALUE so frameCount / 2 never
			// overflows into a negative index into bounceOffsets.
			if (frameCount >= 0x7ffffffe)
				frameCount = 0;
			switch (GameCanvas2.keyCode) {
			case 53: // '5'
			case -5: // '\uFFFB'
				// While service 0 is off, unlocked[4] sends the select key straight to service 0,
				// ahead of every per-button branch.
				if (!GameCanvas.service.isEnabled(0) && unlocked[4]) {
					GameCanvas.service.open(0);
					break;
				}
				// For cell 2 reached through achieved[1] alone, the centre and right buttons skip
				// the lock message; the right one leads to state 26 only if unlocked[3] is set,
				// otherwise to service 0.
				if (pendingAction2 == 1) {
					if (!unlocked[4] && bobOffset == 2 && achieved[1]) {
						canvas.setState(23);
						break;
					}
				} else if (pendingAction2 == 2) {
					if (!unlocked[4] && bobOffset == 2 && achieved[1]) {
						if (!unlocked[3]) {
							exitToMenu = false;
							canvas.setState(26);
						} else {
							GameCanvas.service.open(0);
						}
						break;
					}
				}
				if (locked) {
					canvas.showMessage("当前骗局未解锁，请继续努力", 24);
				} else if (pendingAction2 == 0) {
					exitToMenu = true;
					canvas.setState(26);
				} else if (pendingAction2 == 1) {
					canvas.setState(23);
				} else {
					exitToMenu = false;
					canvas.setState(26);
				}
				break;

			case -6: // '\uFFFA'
				if (locked) {
					GameCanvas.service.open(2);
				}
				break;

			case -7: // '\uFFF9'
				// Back is ignored in the same cell-2 case where no soft keys are drawn, so the
				// player can't leave this page with it.
				if (!GameCanvas.service.isEnabled(0)
						&& bobOffset == 2
						&& !unlocked[3]
						&& achieved[1]) {
					break;
				}
				canvas.setState(22);
				GameCanvas2.clearKey();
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
				pendingAction2 = GameCanvas2.next(pendingAction2, 3, true);
				break;

			case -3: // '\uFFFD'
			case -1: // '\uFFFF'
			case 50: // '2'
			case 52: // '4'
				pendingAction2 = GameCanvas2.previous(pendingAction2, 3, true);
				break;
			}
		}
	}

	public final void paintHint(Graphics g) {
		GameCanvas.drawBackground(g);
		GameCanvas.buttonSprites.setFrame(16);
		g.drawImage(GameCanvas.buttonSprites.image, 120, 70, 33);
		if (GameCanvas.currentState == 24) {
			TextRenderer.drawColoredText(
					GameConstants2.trickNamesAlt[bobOffset], 120, 80, 17,
					0xff0000, 0xffffff);
		} else {
			TextRenderer.drawColoredText(
					GameConstants2.trickTitles[bobOffset], 120, 80, 17,
					0xff0000, 0xffffff);
		}
		canvas.textStyle.setColors(0xffffff, 0);
		canvas.textView.paint(canvas.textStyle, 15, 110, 20);
		GameCanvas.drawSoftKeys(g, (byte) -1, (byte) 1);
		switch (GameCanvas2.keyCode) {
		case -7: // '\uFFF9'
			canvas.setState(GameCanvas.previousState);
			break;

		default:
			break;
		}
	}

	public int barInset = 15;

	public int barHeight = 93 + 22;

	// 绘制滚动条
	private void paintScrollBand(Graphics g, int x, int y, int width, int variant) {
		animTick++;
		if (animTick >= 0x7ffffffe)
			animTick = 0;
		// bounceOffsets is cycled every two ticks and doubled, giving a small vertical bob of the
		// whole band.
		int drawY = y + (GameCanvas.bounceOffsets[(animTick / 2) % 4] << 1);
		GameCanvas.tutorialSprites.setFrame(2);
		g.drawImage(GameCanvas.tutorialSprites.image, x, drawY, 20);
		ImageUtil.drawTransformed(GameCanvas.tutorialSprites.image, x + width, drawY, 24, 2);
		int capWidth = GameCanvas.tutorialSprites.image.getWidth();
		GameCanvas.tutorialSprites.setFrame(1);
		int tileWidth = GameCanvas.tutorialSprites.image.getWidth();
		int tileHeight = GameCanvas.tutorialSprites.image.getHeight();
		// Middle tiles fill only the whole-tile width between the two caps; a remainder narrower
		// than one tile is left to the right cap drawn next.
		for (int tile = 0; tile < (width - (capWidth << 1)) / tileWidth; tile++)
			g.drawImage(GameCanvas.tutorialSprites.image, x + capWidth + tileWidth * tile, drawY, 20);

		g.drawImage(GameCanvas.tutorialSprites.image, (x + width) - capWidth, drawY, 24);
		GameCanvas.tutorialSprites.setFrame(0);
		g.drawImage(GameCanvas.tutorialSprites.image, (x + width) - capWidth, drawY + tileHeight - 5 + 1, 24);
	}

	public int pendingAction2 = 0;

	private int refreshCountdown[];

	private int handCount;

	private int difficultyLevel;

	private int animTick;

	public int progress;

	private int currentPage = 0;

	public final void paintStatus(Graphics g) {
		GameCanvas.drawBackground(g);
		int y = 70;
		GameCanvas.titleSprites.setFrame(23);
		ImageUtil.drawRegion(GameCanvas.titleSprites.image, 120, 70, 0, (GameCanvas.titleSprites.image.getHeight() * 3) / 10, GameCanvas.titleSprites.image.getWidth(), GameCanvas.titleSprites.image.getHeight() / 10, 33);

		y += 8;
		GameCanvas.titleSprites.setFrame(4);
		g.drawImage(GameCanvas.titleSprites.image, 120, y, 17);
		TextRenderer.drawOutlinedText("残局数：5000", 120, 65, 17, true, 16711680, 16777215);
		y += 102;
		if (GameCanvas2.keyCode == 53) {
			y += 5;
		}
		GameCanvas.titleSprites.setFrame(9);
		// The bar shows one of nine sprite rows chosen by progress / 80, so progress 250 selects
		// row 3.
		ImageUtil.drawRegion(GameCanvas.titleSprites.image, 107, y, 0, (GameCanvas.titleSprites.image.getHeight() * (progress / 80)) / 9, GameCanvas.titleSprites.image.getWidth(), GameCanvas.titleSprites.image.getHeight() / 9, 40);
		GameCanvas.titleSprites.setFrame(10);
		g.drawImage(GameCanvas.titleSprites.image, 107, y, 36);
		y += 5;
		GameCanvas.titleSprites.setFrame(14);
		int digitSpan = GameCanvas.titleSprites.image.getWidth() / 10 << 1;
		// draw the number right to left, padded with zeros to two digits
		Image digits = GameCanvas.titleSprites.image;
		// The counter shows the position within the current group of 80, starting at 1: progress
		// 250 gives 250 % 80 + 1 = 11.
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
		int padX = digitX - digitWidth;
		// Leading zeros are drawn only while the value has fewer than two digits, so 7 shows as
		// "07" and three digits get no padding.
		for (int n = 0; n < 2 - length; n++) {
			ImageUtil.drawRegion(digits, padX, y, 0, 0, digitWidth, digits.getHeight(), 20);
			padX -= digitWidth;
		}
		if (GameCanvas2.keyCode == 53) {
			y -= 5;
		}

		y += 28;

		String levelName = "\u521D";
		if (difficultyLevel == 1)
			levelName = "\u4E2D";
		else if (difficultyLevel == 2)
			levelName = "\u9AD8";
		else if (difficultyLevel == 3)
			levelName = "\u7279";
		TextRenderer.drawOutlinedText((new StringBuffer()).append("难度        ")
				.append(levelName).append(" 级").toString(), 120, y, 17, true, 1114369,
				14067588);
		y += TextRenderer.getLineHeight(true, 1);
		TextRenderer.drawOutlinedText((new StringBuffer())
				.append("参考手数          ").append(handCount).append(" 手")
				.toString(), 120, y, 17, true, 1114369, 14067588);
		// hours and minutes left until midnight
		int countdown[] = new int[2];
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Minutes and hours until midnight: at 13:20 this gives 40 minutes and 24 - 13 - 1 = 10
		// hours; at 13:00 it gives 0 minutes and 11 hours.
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
		// cellB is read only when isBusy or checkmate holds or the overlay is present; in the
		// first two cases it must already be non-null or this throws.
		if (isBusy || checkmate
				|| GameCanvas.overlay != null && cellB != null
				&& cellB[0] > 220) {
			if (cellB[0] > 160) {
				ImageUtil.fillAlphaRect(0, 0, 240, 420 - cellB[0], 0, 50);
				ImageUtil.fillAlphaRect(0, cellB[0] - 100, 240, 420 - cellB[0], 0, 50);
			}
			drawEffects(g);

			if (cellB[0] > 280 && (isBusy || checkmate)) {
				prepareLevelSelect(true);
			}
		}
		if (GameCanvas.service.isEnabled(0)
				&& !(unlocked[6] && unlocked[7] && unlocked[8])) {
			// The three hints appear in order, one per frame, with only the first that hasn't been
			// seen drawn; the first two are dismissed by any key, the third only by the left soft
			// key or '5'.
			if (!unlocked[6]) {
				paintScrollBand(g, 60, 55, 120, 0);
				GameCanvas.tutorialSprites.setFrame(18);
				g.drawImage(GameCanvas.tutorialSprites.image, 70,
						60 + (GameCanvas.bounceOffsets[(animTick / 2) % 4] << 1), 20);
				if (GameCanvas2.keyCode != 0x0fffffff) {
					unlocked[6] = true;
				}
				return;
			}
			if (!unlocked[7]) {
				paintScrollBand(g, 50, 160, 140, 0);
				GameCanvas.tutorialSprites.setFrame(19);
				g.drawImage(GameCanvas.tutorialSprites.image, 60,
						180 + (GameCanvas.bounceOffsets[(animTick / 2) % 4] << 1), 20);
				if (GameCanvas2.keyCode != 0x0fffffff) {
					// Dismissing the second hint also marks the third as seen, so with the shown
					// code the third appears only if unlocked[8] was cleared separately.
					unlocked[7] = true;
					unlocked[8] = true;
					saveState();
				}
				return;
			}
			if (!unlocked[8]) {
				paintScrollBand(g, 30, 140, 180, 0);
				GameCanvas.tutorialSprites.setFrame(20);
				g.drawImage(GameCanvas.tutorialSprites.image, 40,
						145 + (GameCanvas.bounceOffsets[(animTick / 2) % 4] << 1), 20);
				if (GameCanvas2.keyCode == -6
						|| GameCanvas2.keyCode == 53) {
					unlocked[8] = true;
					saveState();
				}
			}
		}
		if (canvas.busyTimer <= 0)
			switch (GameCanvas2.keyCode) {
			case -6: // '\uFFFA'
			case -5: // '\uFFFB'
			case 53: // '5'
				if (GameCanvas.service.isEnabled(0))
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

	private int animTimer = -1;

	public boolean isBusy = false;

	public final void setPage(int page) {
		currentPage = page;
		animTimer = -1;
		// Pages below 3 always clear exitToMenu; pages 3 and up keep whatever value it has and
		// switch the menu to mode 0.
		if (currentPage < 3) {
			exitToMenu = false;
		}
		canvas.setMenuMode(currentPage >= 3 ? 0 : 2);
	}

	private int frameCount;

	public final void paintTutorial(Graphics g) {
		if (cooldown > 0) {
			if (GameCanvas.tutorialSprites == null)
				GameCanvas.tutorialSprites = SpriteSheet.load("tutorial", 24);
			ImageUtil.fillAlphaRect(0, 0, 240, 320, 0, 70);
			ImageUtil.fillAlphaRect(0, 255, 240, 65, 0xffffff, 75);
			GameCanvas.tutorialSprites.setFrame(16);
			// ammoCount runs 0 to 5 while the panel slides in 30 pixels per frame, stays at 6
			// while the text is shown, and jumps to 1000 to slide out; at 1006 the step in
			// cooldown is finished.
			if (ammoCount < 6) {
				g.drawImage(GameCanvas.tutorialSprites.image, (ammoCount * 30) - 150, 255, 36);
				ammoCount++;
			} else if (ammoCount >= 1000) {
				g.drawImage(GameCanvas.tutorialSprites.image, 0 - ((ammoCount - 1000) * 30), 255,
						36);
				ammoCount++;
				if (ammoCount >= 1006) {
					// Each step number finishes with its own effect, such as a flag, a state
					// change or opening service 0; every path sets cooldown to -1, and saveState
					// runs afterwards.
					switch (cooldown) {
					case 2: // '\002'
						cooldown = -1;
						bobOffset = 1;
						canvas.setState(26);
						unlocked[1] = true;
						break;

					case 3: // '\003'
						cooldown = -1;
						break;

					case 1: // '\001'
						cooldown = -1;
						unlocked[0] = true;
						break;

					case 10: // '\n'
						cooldown = -1;
						GameCanvas.service.open(0);
						break;

					case 11: // '\013'
						cooldown = -1;
						unlocked[9] = true;
						requestState(6);
						cursor = 4;
						canvas.setState(8);
						canvas.subState = 2;
						break;

					case 12: // '\f'
						cooldown = -1;
						unlocked[10] = true;
						break;

					case 8: // '\b'
						cooldown = -1;
						unlocked[2] = true;
						break;

					case 9: // '\t'
						cooldown = -1;
						animState = 10;
						break;

					}
					saveState();
				}
			} else {
				// Confirm keys are rewritten to -2 so the one check below serves as the advance
				// key for all of them.
				if (GameCanvas2.keyCode == 53
						|| GameCanvas2.keyCode == -6
						|| GameCanvas2.keyCode == -5) {
					GameCanvas2.keyCode = -2;
				}
				g.drawImage(GameCanvas.tutorialSprites.image, 0, 255, 36);
				g.setColor(0);
				ListPainter.drawListCore(dialog, 20, 260, 20, true, 1, true, true, 3,
						null);
				// The slide-out starts only once the last page is showing; before that a bouncing
				// arrow marks more text.
				if (dialog.getCurrentPage(true, 1) >= dialog.getPageCount(true, 1)) {
					if (GameCanvas2.keyCode == -2) {
						ammoCount = 1000;
						GameCanvas2.clearKey();
					}
				} else {
					int arrowY = 318 - (GameCanvas.bounceOffsets[(frameCount / 4) % 4] << 1);
					g.setColor(0);
					g.fillTriangle(230, arrowY, 230 - 8, arrowY - 8, 230 + 8, arrowY - 8);
					frameCount++;
					if (frameCount >= 0x7ffffffe)
						frameCount = 0;
				}
			}
			if (cooldown == 8) {
				GameCanvas.buttonSprites.setFrame(1);
				if (ammoCount < 1) {
					g.drawImage(GameCanvas.buttonSprites.image, 250, 330, 40);
				} else if (ammoCount < 2) {
					g.drawImage(GameCanvas.buttonSprites.image, 300, 400, 40);
				} else {
					g.drawImage(GameCanvas.buttonSprites.image, 235, 255, 40);
				}
			}
		}
	}

	private int cursor = 0;

	private int ammoCount;

	public int cooldown;

	private TextPager dialog;

	private ListPainter animator;

	private boolean exitToMenu;

	public boolean[] unlocked = new boolean[12];

	public boolean checkmate;

	public int animState = 0;

	public final void showTutorial(int step, String text) {
		ammoCount = 0;
		cooldown = step;
		// The pager and painter are created once and reused for every later tutorial step.
		if (dialog == null) {
			dialog = new TextPager();
			animator = new ListPainter();
		}
		dialog.setText(text);
		dialog.setOrigin(0, 0xffffff);
		dialog.layoutText(200, 65, "|", "@", false);
	}

	private int cellB[];

	public final void paintLevelSelect(Graphics g) {
		GameCanvas.drawBackground(g);

		if (GameCanvas.service.isEnabled(0))
			canvas.drawCaption("点击未解锁棋局 可查看该棋局概述", 0, 0, 240, 30, 5, 0xffffff);
		// A focusState of -2 is turned into the direct-pick code 4098 (cell 2) once, then reset to
		// -1 so it fires only on this frame.
		if (GameCanvas.focusState == -2) {
			GameCanvas2.keyCode = 4098;
			GameCanvas.focusState = -1;
		}
		for (int i = 0; i < 9; i++) {
			// Cell 2 uses the unlocked frame when achieved[1] is set and service 0 is disabled,
			// even if unlockedItems[2] is false; cells above 2 do the same when unlocked[4] is set
			// with service 0 disabled.
			if (!unlockedItems[i]
					&& (i != 2 || !achieved[1] || GameCanvas.service
							.isEnabled(0))) {
				if (i > 2 && !GameCanvas.service.isEnabled(0) && unlocked[4]) {
					GameCanvas.buttonSprites.setFrame(3);
				} else {
					GameCanvas.buttonSprites.setFrame(4);
				}
			} else {
				GameCanvas.buttonSprites.setFrame(3);
			}
			g.drawImage(
					GameCanvas.buttonSprites.image,
					45 + 75 * (i % 3),
					122
							+ 80
							* (i / 3)
							+ (i == GameCanvas2.keyCode - 4096 ? 5
									: 0)
							+ (i == 2 && GameCanvas.focusState < -1 ? 5
									: 0), 33);
			TextRenderer.drawColoredText(
					GameConstants2.trickNames[i],
					45 + 75 * (i % 3),
					(122 + 80 * (i / 3) - 5)
							+ (i == GameCanvas2.keyCode - 4096 ? 5
									: 0)
							+ (i == 2 && GameCanvas.focusState < -1 ? 5
									: 0), 17, bobOffset == i ? 0xff0000
											: 0, 0xffffff);
		}

		GameCanvas.titleSprites.setFrame(23);
		ImageUtil.drawRegion(GameCanvas.titleSprites.image, 120, 70, 0, (GameCanvas.titleSprites.image.getHeight() << 2) / 10, GameCanvas.titleSprites.image.getWidth(), GameCanvas.titleSprites.image.getHeight() / 10, 33);
		GameCanvas.drawSoftKeys(g, (byte) 0, (byte) 1);
		// Input is read only while no tutorial dialog is running (cooldown <= 0) and the canvas
		// busy timer has expired; drawing above still happens every frame.
		if (cooldown <= 0 && canvas.busyTimer <= 0) {
			// codes 4096..4104 pick a trick directly
			if (GameCanvas2.keyCode >= 4096
					&& GameCanvas2.keyCode < 4105) {
				bobOffset = GameCanvas2.keyCode - 4096;
				canvas.setState(24);
			}
			switch (GameCanvas2.keyCode) {
			default:
				break;

			case -3: // '\uFFFD'
			case 52: // '4'
				bobOffset = GameCanvas2.previous(bobOffset, 9, true);
				break;

			case -4: // '\uFFFC'
			case 54: // '6'
				bobOffset = GameCanvas2.next(bobOffset, 9, true);
				break;

			case -2: // '\uFFFE'
			case 56: // '8'
				// Moving down wraps within the 3x3 grid: from cell 7, (7 + 3) % 9 = 1, the top of
				// the same column.
				bobOffset = (bobOffset + 3) % 9;
				break;

			case -1: // '\uFFFF'
			case 50: // '2'
				// Adding 9 before the modulo keeps the result non-negative: from cell 1, (1 - 3 +
				// 9) % 9 = 7.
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

}
