// Stand-in for the maker's text pattern library (not published): a pattern finds ranges in a text,
// and each combinator returns a new pattern over this one.
package ai.grazie.nlp.patterns;

import ai.grazie.text.TextRange;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

import org.jetbrains.annotations.Nullable;

public abstract class Pattern {
  public abstract List<TextRange> find(CharSequence text);

  /** Drops each range that overlaps a range that other finds in the same text. */
  public Pattern exclude(Pattern other) {
    return filter(text -> {
      List<TextRange> excluded = other.find(text);
      return range -> excluded.stream().noneMatch(r -> r.getStart() < range.getEndExclusive() && range.getStart() < r.getEndExclusive());
    });
  }

  /** Grows each range back by what regex matches at the start of the preceding text read backwards. */
  public Pattern expandBack(Regex regex) {
    Pattern self = this;
    return new Pattern() {
      @Override
      public List<TextRange> find(CharSequence text) {
        return self.find(text).stream().map(range -> {
          MatchResult match = matchBefore(regex, text, range);
          return match == null ? range : new TextRange(range.getStart() - match.getGroupValues().get(0).length(), range.getEndExclusive());
        }).toList();
      }
    };
  }

  /** Keeps the ranges whose preceding text, read backwards, starts with a match of regex. */
  public Pattern afterReversed(Regex regex) {
    return filter(text -> range -> matchBefore(regex, text, range) != null);
  }

  /** Keeps the ranges that neither start nor end between two word characters. */
  public Pattern withWordBoundariesAround() {
    return filter(text -> range -> isWordBoundary(text, range.getStart()) && isWordBoundary(text, range.getEndExclusive()));
  }

  /** Keeps the ranges that pass the test that keep makes for the text. */
  private Pattern filter(Function<CharSequence, Predicate<TextRange>> keep) {
    Pattern self = this;
    return new Pattern() {
      @Override
      public List<TextRange> find(CharSequence text) {
        return self.find(text).stream().filter(keep.apply(text)).toList();
      }
    };
  }

  private static @Nullable MatchResult matchBefore(Regex regex, CharSequence text, TextRange range) {
    return regex.matchAt(new StringBuilder(text.subSequence(0, range.getStart())).reverse(), 0);
  }

  private static boolean isWordBoundary(CharSequence text, int index) {
    return index == 0 || index == text.length() || !isWordChar(text.charAt(index - 1)) || !isWordChar(text.charAt(index));
  }

  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }
}
