/*
 * Draws and drives a single modal popup kept entirely in static fields, so only one exists at a
 * time. show lays out the text, picks the mode and starts the opening animation. paint runs each
 * frame: it grows or shrinks the box and draws content only when the box is fully open. At that
 * point it also reads KeyState to confirm, cancel or close. dismiss begins the close, and paint
 * clears visible once the box has shrunk away. Callers poll isConfirmed and isCancelled, then
 * clear both with resetResult.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PopupDialog {

	private static int marginX = 7;
	private static int marginY = 7;
	private static boolean visible = false;
	private static byte mode;
	/**
	 * Nesting count: show adds one, dismiss subtracts one.
	 */
	private static int depth = 0;
	/**
	 * Set to -1 by show; while it is anything else, isConfirmed reports false whatever confirmed
	 * holds.
	 */
	private static int selectedIndex = -1;
	private static int pendingIndex = -1;
	private static ScrollText textPainter = new ScrollText();
	/**
	 * Counts open frames in mode 0 toward frameLimit; dismiss resets it to 0.
	 */
	private static int frame = 0;
	private static int frameLimit = 0;
	/**
	 * opening and closing drive paint's resizing, and finished marks a fully open box whose
	 * content is drawn and whose keys are read.
	 */
	private static boolean opening = false;
	private static boolean closing = false;
	private static boolean finished = false;

	private static boolean ready = false;
	/**
	 * Set by show to the wrapped text height plus two line advances; it caps the popup's target
	 * height.
	 */
	private static int contentHeight = 0;

	private static String leftText;
	private static String rightText;

	/**
	 * Value shown in mode 3 and changed by its left and right keys.
	 */
	private static int counter;
	private static String[] lines = null;
	private static boolean dirty = false;
	private static int scrollX = 0;
	private static int scrollY = 0;

	/**
	 * Animated box size, moved toward or away from the target by one fifth of it per frame.
	 */
	private static int currentWidth = 0;
	private static int currentHeight = 0;
	/**
	 * Target size before the content cap; paint centres the box on the literals 240 and 320, not
	 * on these fields.
	 */
	private static int screenWidth = 240;
	private static int screenHeight = 320;
	private static boolean confirmed;
	private static boolean cancelled;

	private static int optionIndex;
	private static boolean waiting;
	private static int blinkFrame;

	public static boolean isShowing() {
		return visible;
	}

	public static boolean isConfirmed() {
		return selectedIndex != -1 ? false : confirmed;
	}

	public static boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Clears both result flags. paint also calls it after closing when selectedIndex is not -1 and
	 * confirmed is set.
	 */
	public static void resetResult() {
		confirmed = false;
		cancelled = false;
	}

	public static void paint(Graphics g) {
		if (!visible) {
			return;
		}
		int dialogTop;
		// Target height is the content plus both margins, capped at screenHeight and raised to at
		// least two line advances plus margins. With a 20-pixel advance and 7-pixel margins, that
		// floor is 54.
		int popupWidth = screenWidth;
		int popupHeight = screenHeight;

		// 按内容高度限制弹窗高度
		if (popupHeight > contentHeight + (marginY << 1)) {
			popupHeight = contentHeight + (marginY << 1);
		}

		if (popupHeight < (ScrollText.lineAdvance(false, 0) << 1) + (marginY << 1)) {
			popupHeight = (ScrollText.lineAdvance(false, 0) << 1) + (marginY << 1);
		}

		// 动画
		if (opening) {
			// Both sides grow by a fifth of the target each frame, and height decides completion.
			// The clamp fires only on overshoot, so from zero a target of 100 reaches 100 on frame
			// 5 but is marked finished on frame 6.
			finished = false;
			currentWidth += popupWidth / 5;
			if (currentWidth > popupWidth) {
				currentWidth = popupWidth;
			}
			currentHeight += popupHeight / 5;
			if (currentHeight > popupHeight) {
				currentHeight = popupHeight;
				finished = true;
				opening = false;
			}
		} else {
			if (closing) {
				// Closing mirrors opening. Once the height drops below zero the popup hides, and a
				// confirmed result is cleared when selectedIndex is not -1.
				finished = false;
				currentWidth -= popupWidth / 5;
				if (currentWidth < 0) {
					currentWidth = 0;
				}
				currentHeight -= popupHeight / 5;
				if (currentHeight < 0) {
					currentHeight = 0;
					closing = false;
					visible = false;

					if (selectedIndex != -1) {
						if (confirmed) {
							resetResult();
						}
					}
				}
			}
		}

		// 计算弹窗位置
		int x = (240 - currentWidth) / 2;
		// Uses the current animated size, so the box grows from and shrinks toward the centre.
		int y = (320 - currentHeight) / 2;
		int width = currentWidth;
		int height = currentHeight;

		// 绘制背景
		int bgColor = 0;
		int alpha = 0;
		Image bgImg = null;

		if (bgImg == null) {
			// 无背景图时画白底蓝框
			g.setColor(16777215);
			g.fillRect(x, y, width - 1, height - 1);
			g.setColor(255);
			g.drawRect(x, y, width - 1, height - 1);
		} else {
			// 用图块拼出边框
			int tileSize = bgImg.getWidth() / 2;
			if (width > (tileSize << 1) && height > (tileSize << 1)) {
				if (alpha == 100) {
					g.setColor(bgColor);
					g.fillRect(x, y, width, height);
				} else {
					ImageUtil.fillAlphaRect(x, y, width, height, bgColor, alpha);
				}
				for (int i = 0; i < width / tileSize; i++) {
					ImageUtil.drawRegion(bgImg, x + i * tileSize, y, tileSize, 0, tileSize, tileSize, Graphics.TOP | Graphics.LEFT);
					ImageUtil.drawRegionTransformed(bgImg, x + i * tileSize, y + height - tileSize, tileSize, 0, tileSize, tileSize, 0, 3);
				}
				for (int i = 0; i < height / tileSize; i++) {
					ImageUtil.drawRegionTransformed(bgImg, x, y + i * tileSize, tileSize, 0, tileSize, tileSize, 0, 6);
					ImageUtil.drawRegionTransformed(bgImg, x + width - tileSize, y + i * tileSize, tileSize, 0, tileSize, tileSize, 0, 7);
				}
				ImageUtil.drawRegion(bgImg, x, y, 0, 0, tileSize, tileSize, Graphics.TOP | Graphics.LEFT);
				ImageUtil.drawRegionTransformed(bgImg, x + width - tileSize, y, 0, 0, tileSize, tileSize, 0, 5);
				ImageUtil.drawRegionTransformed(bgImg, x + width - tileSize, y + height - tileSize, 0, 0, tileSize, tileSize, 0, 3);
				ImageUtil.drawRegionTransformed(bgImg, x, y + height - tileSize, 0, 0, tileSize, tileSize, 0, 6);
			}
		}
		// Content and input wait for the open animation to end. dismiss clears finished, so a key
		// still held is not acted on again while the box closes.
		if (!finished) {
			return;
		}

		// 绘制弹窗内容
		dialogTop = y + marginY;
		// popupHeight exceeds the content plus margins only when the two-line floor raised it; the
		// text is then centred vertically in the 320-pixel area.
		if (contentHeight + (marginY << 1) < popupHeight) {
			// 自动居中
			dialogTop = (320 - contentHeight) / 2;
		}

		switch (mode) {
			case 0: {
				// 绘制滚动文本（只读文本）
				textPainter.drawLines(120, dialogTop, Graphics.TOP | Graphics.HCENTER, false, 0, true, true, 2, null);

				// 未设定自动关闭时等待确认键
				if (frameLimit == -1) {
					// When frameLimit is -1 the text stays until a confirm key (53 or -5) closes
					// it. Otherwise it closes itself after frameLimit frames.
					// 捕获用户按键
					if (KeyState.keyCode == 53 || KeyState.keyCode == -5) {
						dismiss();
					}
					return;
				}

				// frame starts at 0 after dismiss, so the popup closes itself on the frameLimit-th
				// frame after it is fully open.
				if (++frame < frameLimit) {
					return;
				}
				dismiss();
				return;
			}

			case 1: {
				// A single line is centred; several lines are left-aligned.
				int textX = textPainter.lineCount == 1 ? 120 : (x + marginX);
				int anchor = textPainter.lineCount == 1 ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT;
				textPainter.drawLines(textX, dialogTop, anchor, false, 0, true, true, 2, null);
				g.setColor(0);
				// The labels are placed against the target width and height, which equal the drawn
				// size because content is drawn only when the box is fully open.
				int leftX = x + marginX;
				int rightX = x + popupWidth - marginX;
				int bottomY = y + popupHeight - marginY - 1;
				ScrollText.drawText(leftText, leftX, bottomY, Graphics.BOTTOM | Graphics.LEFT);
				ScrollText.drawText(rightText, rightX, bottomY, Graphics.BOTTOM | Graphics.RIGHT);
				// Cancel sets cancelled and the confirm keys set confirmed; both start the close
				// and reset optionIndex. Any other key leaves the popup waiting.
				switch (KeyState.keyCode) {
					case -7:
						cancelled = true;
						dismiss();
						optionIndex = -1;
						break;

					case -6:
					case -5:
					case 53:
						confirmed = true;
						dismiss();
						optionIndex = -1;
						return;

					default:
						break;
				}
				return;
			}

			case 2: {
				String[] options = null;
				int itemY = dialogTop;
				for (int i = 0; i < options.length; i++) {
					g.setColor(0);
					ScrollText.drawText(options[i], 120, itemY, Graphics.TOP | Graphics.HCENTER);
					KeyState.font.stringWidth(options[i]);
					KeyState.font.stringWidth(options[i]);
					itemY += ScrollText.lineAdvance(false, 0);
				}
				switch (KeyState.keyCode) {
					case -7:
						cancelled = true;
						dismiss();
						break;

					case -5:
					case 53:
						confirmed = true;
						dismiss();
						return;

					case -2:
					case 56:
						if (++optionIndex > options.length - 1) {
							optionIndex = 0;
							return;
						}
						break;

					case -1:
					case 50:
						if (--optionIndex < 0) {
							optionIndex = options.length - 1;
							return;
						}
						break;

					default:
						break;
				}
				return;
			}

			case 3: {
				g.setColor(16711935);
				ScrollText.drawText(new StringBuffer().append("").append(counter).toString(), 120, dialogTop, Graphics.TOP | Graphics.HCENTER);
				// Advances through 0 to 3, one step per open frame.
				blinkFrame = (blinkFrame + 1) % 4;
				g.setColor(0);
				int leftX = x + marginX;
				int rightX = x + popupWidth - marginX;
				int bottomY = y + popupHeight - marginY - 1;
				ScrollText.drawText("\u786e\u8ba4", leftX, bottomY, Graphics.BOTTOM | Graphics.LEFT);
				ScrollText.drawText("\u8fd4\u56de", rightX, bottomY, Graphics.BOTTOM | Graphics.RIGHT);
				// 长按时使用持续按下的键
				int keyCode = KeyState.holdFrames > 5 ? KeyState.heldKey : KeyState.keyCode;
				// When a key has been held for more than five frames, the held key is handled on
				// every frame, so the counter keeps moving while the key stays down.
				switch (keyCode) {
					case -7:
						dismiss();
						return;

					case -6:
					case -5:
					case 53:
						confirmed = true;
						dismiss();
						return;

					case -4:
					case 54:
						if (counter < 0) {
							counter++;
						}
						return;

					case -3:
					case 52:
						if (counter > 0) {
							counter--;
						}
						return;

					default:
						return;
				}
			}

			default:
				return;
		}
	}

	// ==================== 弹窗显示/关闭 ====================
	public static void show(String text, String leftButton, String rightButton) {
		// Opens a mode-1 popup with left and right labels. Usable height is rounded down to whole
		// lines: 306 pixels with a 20-pixel advance gives 15 lines, or 300 pixels. contentHeight
		// adds two advances to the wrapped text's height.
		mode = 1;
		selectedIndex = -1;
		depth++;
		opening = true;
		closing = false;
		finished = false;
		visible = true;
		leftText = leftButton;
		rightText = rightButton;
		int usableWidth = screenWidth - (marginX << 1);
		int usableHeight = screenHeight - (marginY << 1);
		int nLines = usableHeight / ScrollText.lineAdvance(false, 0);
		int maxH = nLines * ScrollText.lineAdvance(false, 0);

		layoutText(text, usableWidth, maxH);
		contentHeight = (textPainter.lineCount * ScrollText.lineAdvance(false, 0)) + (ScrollText.lineAdvance(false, 0) << 1);
	}

	/**
	 * Only starts the close: visible stays true until paint has shrunk the box. Resetting frame
	 * makes the next mode-0 auto-close count from zero.
	 */
	public static void dismiss() {
		depth--;
		frame = 0;
		closing = true;
		finished = false;
		waiting = false;
	}

	// 文本处理：合并所有行后按宽度重新换行
	private static void layoutText(String text, int width, int height) {
		// Makes the text textPainter's only line, then joins all lines; with joinMode 0 no joiner
		// is added, so joined equals text. splitText wraps it to width because separator is null,
		// and lineCount becomes the wrapped line count. itemHeight and viewHeight receive the
		// width and height.
		ScrollText painter = textPainter;
		painter.lineCount = 1;
		painter.lines = new String[painter.lineCount];
		painter.lines[0] = text;
		painter.lineLimit = 0;
		painter.scrollOffset = 0;
		painter.itemHeight = 0;
		painter.viewHeight = 0;

		int joinMode = 0;
		boolean indexedColors = false;
		String separator = null;
		String joiner = null;
		painter.itemHeight = width;
		painter.viewHeight = height;

		String joined = "";
		for (int i = 0; i < painter.lineCount; i++) {
			joined = new StringBuffer().append(joined).append(painter.lines[i]).toString();
			if (joinMode != 0 && i != painter.lineCount - 1) {
				joined = new StringBuffer().append(joined).append(joiner).toString();
			}
		}
		for (int i = 0; i < painter.lines.length; i++) {
			painter.lines[i] = null;
		}
		painter.lines = null;
		painter.colorTag = separator;
		painter.indexedColors = indexedColors;
		if (separator == null) {
			painter.lines = ScrollText.splitText(joined, joiner, width, false);
		} else {
			painter.lines = painter.wrapText(joined, joiner, width, false);
		}
		painter.lineCount = painter.lines.length;
	}
}
