package ai.grazie.rules.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import org.jspecify.annotations.NullMarked;

/**
 * A range of text offsets; the end is exclusive.
 */
@NullMarked
public record TextRange(int start, int end) {
  public int length() {
    return end - start;
  }

  /** Whether the two ranges overlap or one ends where the other starts. */
  public boolean touches(TextRange other) {
    return start <= other.end && other.start <= end;
  }

  /**
   * Walks the ranges in their order and merges each into the last result (their union) when
   * {@code canMerge(last, next)} holds, else appends it.
   */
  public static List<TextRange> mergeConditionally(Iterable<TextRange> ranges, BiPredicate<TextRange, TextRange> canMerge) {
    List<TextRange> result = new ArrayList<>();
    for (TextRange next : ranges) {
      TextRange last = result.isEmpty() ? null : result.get(result.size() - 1);
      if (last != null && canMerge.test(last, next)) {
        result.set(result.size() - 1, new TextRange(Math.min(last.start, next.start), Math.max(last.end, next.end)));
      } else {
        result.add(next);
      }
    }
    return result;
  }
}
