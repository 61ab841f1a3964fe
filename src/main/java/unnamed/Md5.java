/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex digits. hash packs the
 * characters into little-endian 32-bit words and appends the 0x80 padding byte and the bit length.
 * It then runs each 16-word block through 64 steps of four round functions, all built on
 * rotateStep and addUnsigned. The four state words carry from block to block, and toHex renders
 * them at the end. hash keeps its working data in locals, so one instance can hash any number of
 * strings.
 */
package unnamed;

public final class Md5 {
	private String hexDigits = "0123456789abcdef";

	/**
	 * Emits the four bytes from least to most significant, each as high nibble then low nibble, so
	 * 0x12345678 becomes "78563412".
	 */
	private String toHex(int value) {
		String result = "";

		for (int i = 0; i <= 3; ++i) {
			result = new StringBuffer().append(result).append(this.hexDigits.charAt(value >> (i << 3) + 4 & 15)).append(this.hexDigits.charAt(value >> (i << 3) & 15)).toString();
		}

		return result;
	}

	/**
	 * Adds the low 31 bits of each operand, then XORs in both sign bits. The carry out of bit 30
	 * already sits in bit 31, so the result equals 32-bit wraparound addition: for -1 plus 1, low
	 * is 0x80000000, and XOR with the two sign bits gives 0.
	 */
	private static int addUnsigned(int x, int y) {
		int low = (x & 2147483647) + (y & 2147483647);
		return (x & -2147483648) ^ (y & -2147483648) ^ low;
	}

	/**
	 * One step: adds the round-function value q, state word a, message word x and constant t,
	 * rotates the sum left by s (4 to 23 here), then adds b.
	 */
	private int rotateStep(int q, int a, int b, int x, int s, int t) {
		int sum = addUnsigned(addUnsigned(a, q), addUnsigned(x, t));
		return addUnsigned(sum << s | sum >>> 32 - s, b);
	}

	/**
	 * Bitwise choice: each bit comes from c where b is set and from d elsewhere.
	 */
	private int roundF(int a, int b, int c, int d, int x, int s, int t) {
		return this.rotateStep(b & c | ~b & d, a, b, x, s, t);
	}

	/**
	 * Choice keyed on d: bits of b where d is set, bits of c elsewhere.
	 */
	private int roundG(int a, int b, int c, int d, int x, int s, int t) {
		return this.rotateStep(b & d | c & ~d, a, b, x, s, t);
	}

	/**
	 * Bitwise parity of the three words.
	 */
	private int roundH(int a, int b, int c, int d, int x, int s, int t) {
		return this.rotateStep(b ^ c ^ d, a, b, x, s, t);
	}

	private int roundI(int a, int b, int c, int d, int x, int s, int t) {
		return this.rotateStep(c ^ (b | ~d), a, b, x, s, t);
	}

	public final String hash(String input) {
		// Leaves room for the text, the 0x80 byte and 8 length bytes. Three characters give
		// (11>>6)+1 = 1 block of 16 words, and 56 characters give 2 blocks.
		int blockCount = (input.length() + 8 >> 6) + 1;
		int[] words = new int[blockCount << 4];

		int i;
		for (i = 0; i < blockCount << 4; ++i) {
			words[i] = 0;
		}

		// Packs four characters per word, lowest byte first. For "abc", words[0] = 'a' | 'b'<<8 |
		// 'c'<<16, and the padding byte after the loop then fills bits 24 to 31.
		for (i = 0; i < input.length(); ++i) {
			words[i >> 2] |= input.charAt(i) << (i % 4 << 3);
		}

		// 填充位与消息长度
		words[i >> 2] |= 128 << (i % 4 << 3);
		// The bit count goes in the second-to-last word of the final block, so "abc" stores 24 in
		// words[14]; the last word stays zero.
		words[(blockCount << 4) - 2] = input.length() << 3;
		int a = 1732584193;
		int b = -271733879;
		int c = -1732584194;
		int d = 271733878;

		// Each call rotates the roles (a,b,c,d), (d,a,b,c) and so on, feeding the word just
		// updated into the next step, so the step order cannot change.
		for (int offset = 0; offset < words.length; offset += 16) {
			int oldA = a;
			int oldB = b;
			int oldC = c;
			int oldD = d;
			a = this.roundF(a, b, c, d, words[offset + 0], 7, -680876936);
			d = this.roundF(d, a, b, c, words[offset + 1], 12, -389564586);
			c = this.roundF(c, d, a, b, words[offset + 2], 17, 606105819);
			b = this.roundF(b, c, d, a, words[offset + 3], 22, -1044525330);
			a = this.roundF(a, b, c, d, words[offset + 4], 7, -176418897);
			d = this.roundF(d, a, b, c, words[offset + 5], 12, 1200080426);
			c = this.roundF(c, d, a, b, words[offset + 6], 17, -1473231341);
			b = this.roundF(b, c, d, a, words[offset + 7], 22, -45705983);
			a = this.roundF(a, b, c, d, words[offset + 8], 7, 1770035416);
			d = this.roundF(d, a, b, c, words[offset + 9], 12, -1958414417);
			c = this.roundF(c, d, a, b, words[offset + 10], 17, -42063);
			b = this.roundF(b, c, d, a, words[offset + 11], 22, -1990404162);
			a = this.roundF(a, b, c, d, words[offset + 12], 7, 1804603682);
			d = this.roundF(d, a, b, c, words[offset + 13], 12, -40341101);
			c = this.roundF(c, d, a, b, words[offset + 14], 17, -1502002290);
			b = this.roundF(b, c, d, a, words[offset + 15], 22, 1236535329);
			a = this.roundG(a, b, c, d, words[offset + 1], 5, -165796510);
			d = this.roundG(d, a, b, c, words[offset + 6], 9, -1069501632);
			c = this.roundG(c, d, a, b, words[offset + 11], 14, 643717713);
			b = this.roundG(b, c, d, a, words[offset + 0], 20, -373897302);
			a = this.roundG(a, b, c, d, words[offset + 5], 5, -701558691);
			d = this.roundG(d, a, b, c, words[offset + 10], 9, 38016083);
			c = this.roundG(c, d, a, b, words[offset + 15], 14, -660478335);
			b = this.roundG(b, c, d, a, words[offset + 4], 20, -405537848);
			a = this.roundG(a, b, c, d, words[offset + 9], 5, 568446438);
			d = this.roundG(d, a, b, c, words[offset + 14], 9, -1019803690);
			c = this.roundG(c, d, a, b, words[offset + 3], 14, -187363961);
			b = this.roundG(b, c, d, a, words[offset + 8], 20, 1163531501);
			a = this.roundG(a, b, c, d, words[offset + 13], 5, -1444681467);
			d = this.roundG(d, a, b, c, words[offset + 2], 9, -51403784);
			c = this.roundG(c, d, a, b, words[offset + 7], 14, 1735328473);
			b = this.roundG(b, c, d, a, words[offset + 12], 20, -1926607734);
			a = this.roundH(a, b, c, d, words[offset + 5], 4, -378558);
			d = this.roundH(d, a, b, c, words[offset + 8], 11, -2022574463);
			c = this.roundH(c, d, a, b, words[offset + 11], 16, 1839030562);
			b = this.roundH(b, c, d, a, words[offset + 14], 23, -35309556);
			a = this.roundH(a, b, c, d, words[offset + 1], 4, -1530992060);
			d = this.roundH(d, a, b, c, words[offset + 4], 11, 1272893353);
			c = this.roundH(c, d, a, b, words[offset + 7], 16, -155497632);
			b = this.roundH(b, c, d, a, words[offset + 10], 23, -1094730640);
			a = this.roundH(a, b, c, d, words[offset + 13], 4, 681279174);
			d = this.roundH(d, a, b, c, words[offset + 0], 11, -358537222);
			c = this.roundH(c, d, a, b, words[offset + 3], 16, -722521979);
			b = this.roundH(b, c, d, a, words[offset + 6], 23, 76029189);
			a = this.roundH(a, b, c, d, words[offset + 9], 4, -640364487);
			d = this.roundH(d, a, b, c, words[offset + 12], 11, -421815835);
			c = this.roundH(c, d, a, b, words[offset + 15], 16, 530742520);
			b = this.roundH(b, c, d, a, words[offset + 2], 23, -995338651);
			a = this.roundI(a, b, c, d, words[offset + 0], 6, -198630844);
			d = this.roundI(d, a, b, c, words[offset + 7], 10, 1126891415);
			c = this.roundI(c, d, a, b, words[offset + 14], 15, -1416354905);
			b = this.roundI(b, c, d, a, words[offset + 5], 21, -57434055);
			a = this.roundI(a, b, c, d, words[offset + 12], 6, 1700485571);
			d = this.roundI(d, a, b, c, words[offset + 3], 10, -1894986606);
			c = this.roundI(c, d, a, b, words[offset + 10], 15, -1051523);
			b = this.roundI(b, c, d, a, words[offset + 1], 21, -2054922799);
			a = this.roundI(a, b, c, d, words[offset + 8], 6, 1873313359);
			d = this.roundI(d, a, b, c, words[offset + 15], 10, -30611744);
			c = this.roundI(c, d, a, b, words[offset + 6], 15, -1560198380);
			b = this.roundI(b, c, d, a, words[offset + 13], 21, 1309151649);
			a = this.roundI(a, b, c, d, words[offset + 4], 6, -145523070);
			d = this.roundI(d, a, b, c, words[offset + 11], 10, -1120210379);
			c = this.roundI(c, d, a, b, words[offset + 2], 15, 718787259);
			b = this.roundI(b, c, d, a, words[offset + 9], 21, -343485551);
			// Adding the block's starting state chains blocks: the next block starts from these
			// sums.
			a = addUnsigned(a, oldA);
			b = addUnsigned(b, oldB);
			c = addUnsigned(c, oldC);
			d = addUnsigned(d, oldD);
		}

		// Emitting a, b, c, d in order, each little-endian, gives the 128-bit digest as 32 hex
		// digits.
		return new StringBuffer().append(this.toHex(a)).append(this.toHex(b)).append(this.toHex(c)).append(this.toHex(d)).toString();
	}
}
