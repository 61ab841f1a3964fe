package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The self-contained helpers: digests, sorting and the packed save buffer. */
public class FoundationTest {
	/**
	 * Image and RecordStore need the emulator's device, and MidpHost.init() starts it only once.
	 */
	@BeforeClass
	public static void host() {
		MidpHost.init();
	}

	@Test
	public void md5MatchesKnownDigests() {
		Md5 md5 = new Md5();
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5.hash(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.hash("abc"));
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", md5.hash("The quick brown fox jumps over the lazy dog"));
		// 56 characters need a second block for the length.
		assertEquals("49f193adce178490e34d1b3a4ec0064c",
				md5.hash("12345678901234567890123456789012345678901234567890123456"));
	}

	@Test
	public void shellSortOrdersByValueDescendingAndKeepsKeysAlong() {
		int[] keys = { 10, 11, 12, 13, 14, 15 };
		int[] values = { 3, 9, 1, 9, 5, 7 };
		ArraySorter.shellSort(keys, values, 0, 5);
		// Only the first five take part; equal values keep their order.
		assertArrayEquals(new int[] { 9, 9, 5, 3, 1, 7 }, values);
		assertArrayEquals(new int[] { 11, 13, 14, 10, 12, 15 }, keys);
		// Past the table's largest gap, 1093 stays the top one.
		keys = new int[1100];
		values = new int[1100];
		for (int i = 0; i < values.length; i++) {
			values[i] = i;
		}
		ArraySorter.shellSort(keys, values, 0, 1100);
		assertEquals(1099, values[0]);
		assertEquals(0, values[1099]);
	}

	@Test
	public void binarySearchFindsAscendingKeysFromTheStart() {
		int[] sorted = { 2, 4, 6, 8, 10 };
		// The third argument does not bound the search: starting at 3 or 4 still finds 8 at index
		// 3 and 2 at index 0.
		assertEquals(3, ArraySorter.binarySearch(8, sorted, 3, 5));
		assertEquals(0, ArraySorter.binarySearch(2, sorted, 4, 5));
		assertEquals(-1, ArraySorter.binarySearch(5, sorted, 0, 5));
		// h bounds the search: 10 lies past it.
		assertEquals(-1, ArraySorter.binarySearch(10, sorted, 0, 4));
	}

	@Test
	public void saveDataPacksLittleEndianWithSignAndStopsAtByte14() {
		SaveData.buffer = new byte[14];
		// The spec's high nibble is a base byte and its low nibble a size: 0x32 at index 1 starts
		// at 3 + 1 * 2 = 5, 0x04 at index 3 at 12, and 0x71 at index 7 at 14.
		SaveData.writeVar(0x1234, 0x32, 1);
		assertEquals(0x34, SaveData.buffer[5]);
		assertEquals(0x12, SaveData.buffer[6]);
		assertEquals(0x1234, SaveData.readVar(0x32, 1));
		// A one-byte 255 reads back as -1: values are sign-extended from their top byte.
		SaveData.writeVar(255, 0x01, 0);
		assertEquals(-1, SaveData.readVar(0x01, 0));
		SaveData.writeVar(-2, 0x04, 2);
		assertEquals(-2, SaveData.readVar(0x04, 2));
		// Index 3 of 4-byte values starts at 12: only two bytes fit, so the value is cut short.
		SaveData.writeVar(0x01020304, 0x04, 3);
		assertEquals(0x0304, SaveData.readVar(0x04, 3));
		// Starting at or past byte 14 writes nothing and reads 0.
		SaveData.writeVar(7, 0x71, 7);
		assertEquals(0, SaveData.readVar(0x71, 7));
	}

	@Test
	public void saveDataOverwritesRecordOne() throws Exception {
		// saveToStore overwrites record 1, so that record has to exist before the save.
		RecordStore rs = RecordStore.openRecordStore("ChessII_v21QQ", true);
		if (rs.getNumRecords() == 0) {
			rs.addRecord(new byte[14], 0, 14);
		}
		rs.closeRecordStore();
		SaveData.buffer = new byte[14];
		SaveData.writeVar(-7, 0x02, 0);
		SaveData.saveToStore();
		rs = RecordStore.openRecordStore("ChessII_v21QQ", false);
		SaveData.buffer = rs.getRecord(1);
		rs.closeRecordStore();
		assertEquals(-7, SaveData.readVar(0x02, 0));
	}
}
