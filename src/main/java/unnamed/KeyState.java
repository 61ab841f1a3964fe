package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The phone's static state: keys (set by the game canvas), the screen's Graphics and font, the
 * values saved in RMS, a random source and index helpers.
 */
public final class KeyState {
    /** The key code meaning no key. */
    static final int NO_KEY = 268435455;

    private static final String STORE = "ChessII_data";

    /** Bytes of the saved values: the last key, 30113 (offset 1882, 11 flags), ends at 1893. */
    private static final int SIZE = 1893;

    public static Graphics graphics;

    public static Font font = Font.getDefaultFont();

    public static int keyCode = NO_KEY;

    /** The key held down, and for how many frames. */
    public static int heldKey = NO_KEY;

    public static int holdFrames;

    /** The arrow key held down. */
    public static int directionKey = NO_KEY;

    public static int pendingKeys;

    /**
     * The saved values, read from the store on first use. A key is (offset << 4) | byte width;
     * index i starts at offset + i * width, low byte first; 1- and 2-byte values read back signed.
     */
    static byte[] values;

    private static final Random random = new Random();

    public static void resetKeyState() {
        keyCode = NO_KEY;
        heldKey = NO_KEY;
        directionKey = NO_KEY;
        holdFrames = 0;
    }

    public static int get(int key, int index) {
        int width = key & 0xF;
        int start = (key >> 4) + index * width;
        int value = 0;
        for (int i = 0; i < width; i++) {
            value |= (loaded()[start + i] & 0xFF) << (i << 3);
        }
        return width == 1 ? (byte) value : width == 2 ? (short) value : value;
    }

    public static void set(int value, int key, int index) {
        int width = key & 0xF;
        int start = (key >> 4) + index * width;
        for (int i = 0; i < width; i++) {
            loaded()[start + i] = (byte) (value >> (i << 3));
        }
    }

    /** Writes the values to record 1 of the store. */
    public static void save() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(loaded(), 0, SIZE);
            } else {
                store.setRecord(1, loaded(), 0, SIZE);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] loaded() {
        if (values == null) {
            values = new byte[SIZE];
            try {
                RecordStore store = RecordStore.openRecordStore(STORE, true);
                if (store.getNumRecords() > 0) {
                    store.getRecord(1, values, 0);
                }
                store.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /** A random number from min to max, both included. */
    public static int pick(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /** The index after index among count, wrapping to 0 or else staying at the last. */
    public static int next(int index, int count, boolean wrap) {
        if (++index >= count) {
            index = wrap ? 0 : count - 1;
        }
        return index;
    }

    public static int previous(int index, int count, boolean wrap) {
        if (--index < 0) {
            index = wrap ? count - 1 : 0;
        }
        return index;
    }

    public static void fillScreen(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }
}
