package ai.grazie.rules.tree;

/**
 * A change to a sentence's text; the code here only names it and its replacement as types.
 */
public final class TextChange {
  public static final class Replacement {
  }
}
