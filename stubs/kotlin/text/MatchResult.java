// Stand-in for Kotlin's kotlin.text.MatchResult: the values of a match's groups.
package kotlin.text;

import java.util.ArrayList;
import java.util.List;

public final class MatchResult {
  private final List<String> groupValues = new ArrayList<>();

  MatchResult(java.util.regex.MatchResult match) {
    for (int i = 0; i <= match.groupCount(); i++) {
      String value = match.group(i);
      groupValues.add(value == null ? "" : value);
    }
  }

  /** The whole match, then each group; "" for a group that took no part. */
  public List<String> getGroupValues() {
    return groupValues;
  }
}
