package app.ui2;

/**
 * Matches Korean names by their initial consonants: in the pattern, a bare consonant (ㄱ..ㅎ)
 * matches any syllable that starts with it, every other character matches itself. A name matches
 * when the pattern matches a run of it anywhere, so "ㄱㄴ" finds "가나다" and "하가나".
 */
public class HangulMatcher {
    public static final char FIRST_SYLLABLE = '\uAC00';
    public static final char LAST_SYLLABLE = '\uD7A3';
    /** The 19 initial consonants in syllable order, as compatibility jamo. */
    public static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    public String pattern;

    public boolean isHangul(char c) {
        return c >= FIRST_SYLLABLE && c <= LAST_SYLLABLE;
    }

    /** The syllable's initial consonant; any other character is given back as it is. */
    public char getInitialConsonant(char c) {
        if (!isHangul(c)) return c;
        return INITIALS.charAt((c - FIRST_SYLLABLE) / (21 * 28));
    }

    public boolean matchesInitials(String name) {
        if (pattern == null || name == null) return false;
        for (int start = 0; start + pattern.length() <= name.length(); start++) {
            int i = 0;
            while (i < pattern.length() && matches(pattern.charAt(i), name.charAt(start + i))) i++;
            if (i == pattern.length()) return true;
        }
        return false;
    }

    private boolean matches(char p, char c) {
        if (p == c) return true;
        return INITIALS.indexOf(p) >= 0 && isHangul(c) && getInitialConsonant(c) == p;
    }
}
