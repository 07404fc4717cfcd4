package ai.grazie.rules.tree;

import ai.grazie.ner.model.SentenceWithNERAnnotations;
import ai.grazie.tree.model.SentenceWithTreeDependencies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NullMarked;

/**
 * A dependency tree of one sentence: its text and its nodes in text order.
 */
@NullMarked
public final class Tree {
  private final String text;
  private final List<Node> nodes = new ArrayList<>();

  private Tree(String text) {
    this.text = text;
  }

  public String text() {
    return text;
  }

  public List<Node> nodes() {
    return Collections.unmodifiableList(nodes);
  }

  /**
   * Makes one node per parse node, in text order. {@code checkCancelled}, when given, runs once per
   * node, so a caller can stop the build by throwing. The result is what
   * {@link TreeSupport#disambiguateWithParameters} makes of the finished tree.
   */
  public static Tree build(
    TreeSupport support,
    SentenceWithTreeDependencies parse,
    @Nullable SentenceWithNERAnnotations ner,
    @Nullable Runnable checkCancelled
  ) {
    Tree tree = new Tree(parse.getText());
    for (var parsed : StreamEx.of(parse.getNodes()).sortedByInt(n -> n.getRange().getStart())) {
      if (checkCancelled != null) checkCancelled.run();
      int start = parsed.getRange().getStart(), end = parsed.getRange().getEndExclusive();
      var label = ner == null ? null : StreamEx.of(ner.getAnnotations())
        .findFirst(a -> a.getRange().getStart() <= start && end <= a.getRange().getEndExclusive())
        .map(SentenceWithNERAnnotations.Annotation::getLabel)
        .orElse(null);
      tree.nodes.add(new Node(tree, tree.nodes.size(), parsed.getId(), parsed.getHeadId(), parsed.getDependency(), start, end, label));
    }
    return support.disambiguateWithParameters(tree);
  }

  public record Token(List<Reading> tokenReadings) {
  }

  public record Reading(@Nullable String lemma, @Nullable String pos) {
  }
}
