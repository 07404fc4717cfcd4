package ai.grazie.rules.tree;

import java.util.List;

import org.jspecify.annotations.NullMarked;

@NullMarked
public interface Tagger {
  Tree.Token tagSingleToken(String form);

  /** The forms of the lemma with targetPos; the list is mutable. */
  List<String> synthesize(String form, String lemma, String srcPos, String targetPos);
}
