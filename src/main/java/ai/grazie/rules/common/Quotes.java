package ai.grazie.rules.common;

import ai.grazie.rules.tree.NodePattern;
import ai.grazie.rules.util.CharUtil;

import java.util.Set;

import org.jspecify.annotations.NullMarked;

/**
 * The quote marks of a language; a mark may be both opening and closing, like the straight {@code "}.
 */
@NullMarked
public record Quotes(Set<String> opening, Set<String> closing) {
  /** At the text start or after a space, with a non-space after it. */
  public static final NodePattern openingPosition = node -> {
    String text = node.tree().text();
    int start = node.startOffset(), end = node.endOffset();
    return (start == 0 || CharUtil.isAnySpace(text.charAt(start - 1))) && end < text.length() && !CharUtil.isAnySpace(text.charAt(end));
  };

  /** After a non-space, with the text end, a space or punctuation after it. */
  public static final NodePattern closingPosition = node -> {
    String text = node.tree().text();
    int start = node.startOffset(), end = node.endOffset();
    return start > 0 && !CharUtil.isAnySpace(text.charAt(start - 1)) &&
           (end == text.length() || CharUtil.isAnySpace(text.charAt(end)) || isPunctuation(text.charAt(end)));
  };

  public boolean canBeOpeningQuote(String form) {
    return opening.contains(form);
  }

  public boolean canBeClosingQuote(String form) {
    return closing.contains(form);
  }

  public boolean canBeAnyQuote(String form) {
    return canBeOpeningQuote(form) || canBeClosingQuote(form);
  }

  private static boolean isPunctuation(char c) {
    return switch (Character.getType(c)) {
      case Character.CONNECTOR_PUNCTUATION, Character.DASH_PUNCTUATION, Character.START_PUNCTUATION,
           Character.END_PUNCTUATION, Character.INITIAL_QUOTE_PUNCTUATION, Character.FINAL_QUOTE_PUNCTUATION,
           Character.OTHER_PUNCTUATION -> true;
      default -> false;
    };
  }
}
