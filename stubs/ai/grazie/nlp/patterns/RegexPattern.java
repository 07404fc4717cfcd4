// Stand-in for the maker's regex pattern (not published): finds the non-empty matches of a regex.
package ai.grazie.nlp.patterns;

import ai.grazie.text.TextRange;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import kotlin.text.Regex;

public class RegexPattern extends Pattern {
  private final Regex regex;

  public RegexPattern(String regex) {
    this.regex = new Regex(regex);
  }

  public Regex getRegex() {
    return regex;
  }

  @Override
  public List<TextRange> find(CharSequence text) {
    List<TextRange> result = new ArrayList<>();
    Matcher matcher = regex.toPattern().matcher(text);
    while (matcher.find()) {
      if (matcher.end() > matcher.start()) result.add(new TextRange(matcher.start(), matcher.end()));
    }
    return result;
  }
}
