package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RippleRenderer {
	private static long seed;

	// 逐行裁剪并按正弦偏移绘制图像，形成水波效果
	public static void drawRipple(Graphics g, Image img, boolean reverse, double intensity, int srcX, int srcY, int scrW, int scrH, int dstX, int dstY, int anchor) {
		if (intensity < 0.0D || intensity > 1.0D)
			throw new IllegalArgumentException();
		if (scrW < 0 || scrH < 0 || scrW + 0 > img.getWidth() || scrH + 0 > img.getHeight())
			throw new IllegalArgumentException();

		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();
		int h2 = scrH >> 3;
		// Moving the phase on each call makes the wave animate across frames.
		seed += 1L;

		for (int row = 0; row < scrH; row++) {
			int dx = (int) (h2 * (row + 20) * Math.sin((double) h2 * (scrH - row) / (row + 1) + seed) / scrH * intensity);
			// Clamps the offset so the shifted row still comes from inside the source height.
			if (row + dx < 0)
				dx = -row;
			else if (row + dx >= scrH)
				dx = scrH - row - 1;
			// A one-pixel-high clip means each drawImage call only shows a single row.
			g.setClip(dstX, dstY + row, scrW, 1);
			if (reverse) {
				g.drawImage(img, dstX, dstY - scrH + 1 + (row << 1) + dx, 20);
			} else {
				g.drawImage(img, dstX, dstY - dx, 20);
			}
		}
		// Restores the caller's clip.
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}
}
