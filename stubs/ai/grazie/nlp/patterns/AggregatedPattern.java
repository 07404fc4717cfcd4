// Stand-in for the maker's aggregated pattern (not published): finds what all of its patterns find.
package ai.grazie.nlp.patterns;

import ai.grazie.text.TextRange;

import java.util.List;

public class AggregatedPattern extends Pattern {
  private final List<Pattern> patterns;

  public AggregatedPattern(Pattern... patterns) {
    this.patterns = List.of(patterns);
  }

  @Override
  public List<TextRange> find(CharSequence text) {
    return patterns.stream().flatMap(p -> p.find(text).stream()).toList();
  }
}
