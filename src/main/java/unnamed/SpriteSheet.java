/*
 * Base type for sprite resources, with a static factory that reads a resource's first byte to
 * choose the subclass: 0 column sheet, 1 numbered sheet, 3 binary resource, 5 packed sheet. The
 * chosen object gets the path as resourceName before it reads the rest of the stream, so it can
 * build further resource names from it. An unknown type byte, a missing resource or a load error
 * returns null, and errors print their trace.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public abstract class SpriteSheet {
    protected String resourceName;

    protected int columns = 0;

    protected int frameCount = 0;

    public Image image;

    /**
     * frameCountHint is passed only to the column sheet loader.
     */
    public static SpriteSheet load(String path, int frameCountHint) {
        SpriteSheet result;
        result = null;

        try {
            DataInputStream stream;
            stream = new DataInputStream(("").getClass().getResourceAsStream("/" + path));

            switch (stream.readByte()) {
                case 0:
                    ColumnSpriteSheet colSheet;
                    colSheet = new ColumnSpriteSheet();
                    colSheet.resourceName = path;
                    colSheet.load(stream, frameCountHint);
                    result = colSheet;

                    break;

                case 1:
                    NumberedSpriteSheet numbered;
                    numbered = new NumberedSpriteSheet();
                    numbered.resourceName = path;
                    numbered.load(stream);
                    result = numbered;

                    break;

                case 3:
                    BinaryResource binary;
                    binary = new BinaryResource();
                    binary.resourceName = path;
                    binary.load(stream);
                    result = binary;

                    break;

                case 5:
                    PackedSpriteSheet packed;
                    packed = new PackedSpriteSheet();
                    packed.resourceName = path;
                    packed.load(stream);
                    result = packed;

                    break;
            }

            // The stream is closed once the type byte has been handled, whether or not it matched;
            // a close error is ignored.
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public abstract void setPaused(boolean paused);

    public abstract void reset();

    public abstract Image getFrame(int frameIndex, byte spriteType);

    public abstract Image getFrameScaled(int index, byte type, int size);

    public abstract Image getFrameImage(int frameIndex);

    public abstract DataInputStream openFrameStream(int frameIndex);

    public abstract int getDataOffset(int frameIndex);

    public abstract byte[] getData();
}
