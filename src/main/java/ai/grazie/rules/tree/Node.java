package ai.grazie.rules.tree;

import ai.grazie.ner.model.SentenceWithNERAnnotations.Annotation;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NullMarked;

/**
 * A token of a {@link Tree}: its place in the tree's text, its head's id (0 for the root), its
 * dependency label, and the label of the NER annotation that covers it, if any.
 */
@NullMarked
public record Node(
  Tree tree,
  int index,
  int id,
  int headId,
  String dependency,
  int startOffset,
  int endOffset,
  Annotation.@Nullable Label ner
) {
  public String form() {
    return tree.text().substring(startOffset, endOffset);
  }

  public @Nullable Node head() {
    return StreamEx.of(tree.nodes()).findFirst(n -> n.id == headId).orElse(null);
  }

  /** This node, then the nodes before it, nearest first. */
  public StreamEx<Node> back() {
    return StreamEx.ofReversed(tree.nodes().subList(0, index + 1));
  }

  /** This node, then the nodes after it. */
  public StreamEx<Node> forward() {
    return StreamEx.of(tree.nodes().subList(index, tree.nodes().size()));
  }
}
