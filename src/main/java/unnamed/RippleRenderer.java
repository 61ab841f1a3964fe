/*
 * Draws an image as one-pixel-high clipped strips, each shifted vertically by a sine of its row
 * and of a static phase. The phase advances on every call, so repeated calls animate the ripple.
 * The caller's clip is restored afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RippleRenderer {
	private static long phase;

	// 逐行裁剪并按正弦偏移绘制图像，形成水波效果
	public static void drawRipple(Graphics g, Image img, boolean reverse, double intensity, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY, int anchor) {
		if (intensity < 0.0D || intensity > 1.0D)
			throw new IllegalArgumentException();
		if (srcW < 0 || srcH < 0 || srcW + 0 > img.getWidth() || srcH + 0 > img.getHeight())
			throw new IllegalArgumentException();

		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();
		int eighthHeight = srcH >> 3;
		phase += 1L;

		for (int row = 0; row < srcH; row++) {
			// Amplitude grows with the row and scales with intensity: intensity 0 gives dx 0 on
			// every row, and srcH 80 gives eighthHeight 10.
			int dx = (int) (eighthHeight * (row + 20) * Math.sin((double) eighthHeight * (srcH - row) / (row + 1) + phase) / srcH * intensity);
			// Keeps the sampled source row, row+dx, within 0 to srcH-1.
			if (row + dx < 0)
				dx = -row;
			else if (row + dx >= srcH)
				dx = srcH - row - 1;
			g.setClip(dstX, dstY + row, srcW, 1);
			if (reverse) {
				// Strip row shows image row srcH-1-row-dx, so the image appears vertically
				// mirrored.
				g.drawImage(img, dstX, dstY - srcH + 1 + (row << 1) + dx, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(img, dstX, dstY - dx, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}
}
