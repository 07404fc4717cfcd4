// Stand-in for the cloud parser client's result model (not published): a sentence and its parse nodes.
package cloud.jetbrains.sdk.ml.tree.client.model;

import ai.grazie.text.TextRange;

import java.util.List;

public final class SentenceWithTree {
  private final String text;
  private final List<Node> tree;
  private final ConfidenceMetrics confidenceMetrics;

  public SentenceWithTree(String text, List<Node> tree, ConfidenceMetrics confidenceMetrics) {
    this.text = text;
    this.tree = tree;
    this.confidenceMetrics = confidenceMetrics;
  }

  public String getText() {
    return text;
  }

  public List<Node> getTree() {
    return tree;
  }

  public ConfidenceMetrics getConfidenceMetrics() {
    return confidenceMetrics;
  }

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

  public static final class ConfidenceMetrics {
    private final double minRelsDiff;
    private final double minArcsDiff;

    public ConfidenceMetrics(double minRelsDiff, double minArcsDiff) {
      this.minRelsDiff = minRelsDiff;
      this.minArcsDiff = minArcsDiff;
    }

    public double getMinRelsDiff() {
      return minRelsDiff;
    }

    public double getMinArcsDiff() {
      return minArcsDiff;
    }
  }
}
