// Stand-in for the maker's library of common text patterns (not published): the one that the code uses.
package ai.grazie.nlp.patterns.standard;

import ai.grazie.nlp.patterns.Pattern;
import ai.grazie.nlp.patterns.RegexPattern;

public final class LikelyPatterns {
  /** A spreadsheet formula such as "=SUM(A1:B2)": a function name with its arguments after '='. */
  public static final Pattern IsExcelFormula = new RegexPattern("=[A-Z][A-Z0-9.]*\\([^()\\n]*\\)");

  private LikelyPatterns() {
  }
}
