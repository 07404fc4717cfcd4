// Stand-in for the cloud NER client's result model (not published): a sentence and its labelled ranges.
package cloud.jetbrains.sdk.ml.ner.client.model;

import ai.grazie.text.TextRange;

import java.util.List;

public final class SentenceWithNERAnnotations {
  private final String text;
  private final List<Annotation> annotations;

  public SentenceWithNERAnnotations(String text, List<Annotation> annotations) {
    this.text = text;
    this.annotations = annotations;
  }

  public String getText() {
    return text;
  }

  public List<Annotation> getAnnotations() {
    return annotations;
  }

  public static final class Annotation {
    private final TextRange range;
    private final Label label;

    public Annotation(TextRange range, Label label) {
      this.range = range;
      this.label = label;
    }

    public TextRange getRange() {
      return range;
    }

    public Label getLabel() {
      return label;
    }

    public enum Label { PERSON, ORGANIZATION, LOCATION, MISC }
  }
}
