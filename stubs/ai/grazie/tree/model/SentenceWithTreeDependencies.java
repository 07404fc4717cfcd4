// Stand-in for the maker's dependency-parse model (not published): a sentence and its parse nodes.
package ai.grazie.tree.model;

import ai.grazie.text.TextRange;

public final class SentenceWithTreeDependencies {
  private final String text;
  private final Node[] nodes;

  public SentenceWithTreeDependencies(String text, Node[] nodes, ConfidenceMetrics confidenceMetrics) {
    this.text = text;
    this.nodes = nodes;
  }

  public String getText() {
    return text;
  }

  public Node[] getNodes() {
    return nodes;
  }

  /** A token of the sentence: its range, its id, its head's id (0 for the root) and its dependency label. */
  public static final class Node {
    private final TextRange range;
    private final int id;
    private final int headId;
    private final String dependency;

    public Node(TextRange range, int id, int headId, String dependency) {
      this.range = range;
      this.id = id;
      this.headId = headId;
      this.dependency = dependency;
    }

    public TextRange getRange() {
      return range;
    }

    public int getId() {
      return id;
    }

    public int getHeadId() {
      return headId;
    }

    public String getDependency() {
      return dependency;
    }
  }

  public record ConfidenceMetrics(double minRelsDiff, double minArcsDiff) {
  }
}
