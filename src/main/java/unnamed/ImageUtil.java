package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Static drawing helpers that draw on KeyState.graphics. */
public final class ImageUtil {
    /** Fills a rectangle with color at alpha percent opacity (100 is opaque). */
    public static void fillAlphaRect(int x, int y, int width, int height, int color, int alpha) {
        int[] pixels = new int[width];
        int argb = (alpha * 255 / 100 << 24) | (color & 0xFFFFFF);
        for (int i = 0; i < width; i++) {
            pixels[i] = argb;
        }
        // One row image drawn down the rectangle: MicroEmulator's drawRGB copies without blending.
        Image row = Image.createRGBImage(pixels, width, 1, true);
        for (int j = 0; j < height; j++) {
            KeyState.graphics.drawImage(row, x, y + j, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draws the width x height part of img at (srcX, srcY) at (x, y). */
    public static void drawRegion(Image img, int x, int y, int srcX, int srcY, int width, int height, int anchor) {
        drawRegionTransformed(img, x, y, srcX, srcY, width, height, anchor, 0);
    }

    /** As drawRegion, with a Sprite transform. */
    public static void drawRegionTransformed(Image img, int x, int y, int srcX, int srcY, int width, int height, int anchor, int transform) {
        KeyState.graphics.drawRegion(img, srcX, srcY, width, height, transform, x, y, anchor);
    }

    /** Draws the whole of img with a Sprite transform. */
    public static void drawTransformed(Image img, int x, int y, int anchor, int transform) {
        drawRegionTransformed(img, x, y, 0, 0, img.getWidth(), img.getHeight(), anchor, transform);
    }

    /** Draws a part of a frame group: part (partX, partY) from the group's origin, group at (x, y). */
    public static void drawFrame(Image img, int partX, int partY, int x, int y, int originX, int originY, int transform, int anchor) {
        drawTransformed(img, x + originX + partX, y + originY + partY, anchor, transform);
    }
}
