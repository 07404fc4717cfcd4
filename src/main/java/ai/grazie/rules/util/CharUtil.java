package ai.grazie.rules.util;

import org.jspecify.annotations.NullMarked;

@NullMarked
public final class CharUtil {
  private CharUtil() {
  }

  public static boolean isAnyOf(String chars, char c) {
    return chars.indexOf(c) >= 0;
  }

  /** Any Unicode space or whitespace character, the no-break space included. */
  public static boolean isAnySpace(char c) {
    return Character.isWhitespace(c) || Character.isSpaceChar(c);
  }
}
