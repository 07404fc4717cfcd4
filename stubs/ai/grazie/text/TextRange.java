// Stand-in for the maker's text range class (not published): a start and an exclusive end.
package ai.grazie.text;

public final class TextRange {
  private final int start;
  private final int endExclusive;

  public TextRange(int start, int endExclusive) {
    this.start = start;
    this.endExclusive = endExclusive;
  }

  public int getStart() {
    return start;
  }

  public int getEndExclusive() {
    return endExclusive;
  }
}
