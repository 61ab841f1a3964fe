package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Sheet type 0: one PNG cut into equal columns, one frame each. After the type byte: the frame
 * count (unsigned byte), then the PNG up to the end of the stream.
 */
public class ColumnSpriteSheet extends SpriteSheet {
    protected Image sheet;

    /** x, y, width and height of each frame in the sheet. */
    protected int[] rects;

    /** Frames cut so far. */
    protected Image[] frames;

    /** The count hint is not used: the header holds the count. */
    public void load(DataInputStream in, int countHint) throws IOException {
        frameCount = in.readUnsignedByte();
        sheet = Image.createImage(in);
        // Integer division. For example, a 100-pixel sheet with 3 frames gives 33-pixel frames and
        // an unused last column. A count of 0 throws ArithmeticException.
        int width = sheet.getWidth() / frameCount;
        rects = new int[frameCount << 2];
        for (int i = 0; i < frameCount; i++) {
            // The y entry stays 0, so every frame starts at the top of the sheet.
            rects[i << 2] = i * width;
            rects[(i << 2) + 2] = width;
            rects[(i << 2) + 3] = sheet.getHeight();
        }
        frames = new Image[frameCount];
    }

    /** Drops the images; the sheet is not used again. */
    public void setPaused(boolean paused) {
        if (paused) {
            sheet = null;
            frames = null;
            image = null;
        }
    }

    public void reset() {
    }

    public Image getFrame(int index, byte transform) {
        return getFrameScaled(index, transform, 100);
    }

    /**
     * The frame at percent of its size (at least one pixel), turned by transform when that is a
     * Sprite transform 1..7 (other values such as -1 leave it as it is); also left in image.
     */
    public Image getFrameScaled(int index, byte transform, int percent) {
        Image frame = getFrameImage(index);
        int width = frame.getWidth();
        int height = frame.getHeight();
        if (percent != 100) {
            int[] pixels = new int[width * height];
            frame.getRGB(pixels, 0, width, 0, 0, width, height);
            // For example, 30x20 at 50 percent gives 15x10. At 1 percent the result is at least
            // 1x1.
            int outWidth = Math.max(1, width * percent / 100);
            int outHeight = Math.max(1, height * percent / 100);
            ImageScaler.scale(pixels, width, height, outWidth, outHeight);
            // The scaled pixels are read from ImageScaler.scaledPixels, so this must come right
            // after scale.
            frame = Image.createRGBImage(ImageScaler.scaledPixels, outWidth, outHeight, true);
        }
        if (transform > 0 && transform < 8) {
            frame = Image.createImage(frame, 0, 0, frame.getWidth(), frame.getHeight(), transform);
        }
        return image = frame;
    }

    /** The frame, cut on first use; also left in image. */
    public Image getFrameImage(int index) {
        // Valid only before setPaused(true), which sets frames and sheet to null.
        if (frames[index] == null) {
            int r = index << 2;
            frames[index] = Image.createImage(sheet, rects[r], rects[r + 1], rects[r + 2], rects[r + 3], 0);
        }
        return image = frames[index];
    }

    public DataInputStream openFrameStream(int index) {
        return null;
    }

    public int getDataOffset(int index) {
        return 0;
    }

    public byte[] getData() {
        return null;
    }
}
