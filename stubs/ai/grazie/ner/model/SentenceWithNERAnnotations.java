// Stand-in for the maker's named-entity model (not published): a sentence and its labelled ranges.
package ai.grazie.ner.model;

import ai.grazie.text.TextRange;

public final class SentenceWithNERAnnotations {
  private final Annotation[] annotations;

  public SentenceWithNERAnnotations(String text, Annotation[] annotations) {
    this.annotations = annotations;
  }

  public Annotation[] getAnnotations() {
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
