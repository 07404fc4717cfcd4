package ai.grazie.rules.common;

import ai.grazie.rules.tree.NodePattern;

import org.jspecify.annotations.NullMarked;

@NullMarked
public final class CommonPatterns {
  /** A node whose form is letters only. */
  public static final NodePattern letterWord = node -> !node.form().isEmpty() && node.form().codePoints().allMatch(Character::isLetter);

  private CommonPatterns() {
  }
}
