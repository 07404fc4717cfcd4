/*
 * A yes-or-no test on one tree node, usually written as a lambda.
 */
package ai.grazie.rules.tree;

import org.jspecify.annotations.NullMarked;

@NullMarked
public interface NodePattern {
  boolean matches(Node node);
}
