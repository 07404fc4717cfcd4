// Stand-in for Kotlin's kotlin.text.Regex, over java.util.regex: only the members that the code calls.
package kotlin.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public final class Regex {
  private final Pattern pattern;

  public Regex(String pattern) {
    this.pattern = Pattern.compile(pattern);
  }

  public Pattern toPattern() {
    return pattern;
  }

  /** The match that starts exactly at index; lookbehind and \b still see the text before it. */
  public @Nullable MatchResult matchAt(CharSequence input, int index) {
    Matcher matcher = pattern.matcher(input).region(index, input.length())
      .useTransparentBounds(true).useAnchoringBounds(false);
    return matcher.lookingAt() ? new MatchResult(matcher) : null;
  }
}
