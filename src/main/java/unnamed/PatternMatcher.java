package unnamed;

/** Wildcard matching: '*' stands for any run of characters, '?' for any one. */
public final class PatternMatcher {
	public boolean matches(String text, String pattern) {
		int t = 0;
		int p = 0;
		int star = -1;
		int mark = 0;
		while (t < text.length()) {
			char c = p < pattern.length() ? pattern.charAt(p) : 0;
			if (c == '*') {
				star = p++;
				mark = t;
			} else if (p < pattern.length() && (c == '?' || c == text.charAt(t))) {
				t++;
				p++;
			} else if (star >= 0) {
				// The last '*' takes one more character.
				p = star + 1;
				t = ++mark;
			} else {
				return false;
			}
		}
		while (p < pattern.length() && pattern.charAt(p) == '*') {
			p++;
		}
		return p == pattern.length();
	}
}
