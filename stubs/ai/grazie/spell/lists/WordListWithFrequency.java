// Stand-in for the maker's spellchecker word list (not published): words with their frequencies.
package ai.grazie.spell.lists;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class WordListWithFrequency {
  private final Map<String, Integer> frequencies;
  private final Set<String> notSuggested;

  /** @param notSuggested words that are accepted but never suggested */
  public WordListWithFrequency(Map<String, Integer> frequencies, Set<String> notSuggested) {
    this.frequencies = frequencies;
    this.notSuggested = notSuggested;
  }

  public @Nullable Integer getFrequency(String word) {
    return frequencies.get(word);
  }

  public boolean contains(String word, boolean caseSensitive) {
    return caseSensitive ? frequencies.containsKey(word) : frequencies.keySet().stream().anyMatch(word::equalsIgnoreCase);
  }

  public boolean isSuggestible(String word) {
    return frequencies.containsKey(word) && !notSuggested.contains(word);
  }
}
