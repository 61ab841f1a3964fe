package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Sheet type 5: frame rectangles over one PNG, with a data block. After the type byte: the frame
 * count (unsigned short); per frame x, y, width, height (shorts) and a data offset (int); the data length
 * (int) and the data; then the PNG up to the end of the stream. GroupStore reads group n at data
 * offset n.
 */
public final class PackedSpriteSheet extends ColumnSpriteSheet {
    private int[] dataOffsets;

    private byte[] data;

    public void load(DataInputStream in) throws IOException {
        frameCount = in.readUnsignedShort();
        rects = new int[frameCount << 2];
        dataOffsets = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            for (int j = 0; j < 4; j++) {
                rects[(i << 2) + j] = in.readShort();
            }
            dataOffsets[i] = in.readInt();
        }
        data = new byte[in.readInt()];
        in.readFully(data);
        sheet = Image.createImage(in);
        frames = new Image[frameCount];
    }

    public int getDataOffset(int index) {
        return dataOffsets[index];
    }

    public byte[] getData() {
        return data;
    }
}
