// Stand-in for the haibison lock-pattern library (not served): pattern <-> string.
package group.pals.android.lib.ui.lockpattern.widget;

import java.util.ArrayList;
import java.util.List;

public class LockPatternUtils {
    /** Each cell becomes one digit, row * 3 + column, in drawing order. */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sb.append((char) ('0' + cell.getRow() * LockPatternView.SIZE + cell.getColumn()));
        }
        return sb.toString();
    }

    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        if (string == null) {
            return pattern;
        }
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - '0';
            pattern.add(LockPatternView.Cell.of(index / LockPatternView.SIZE, index % LockPatternView.SIZE));
        }
        return pattern;
    }
}
