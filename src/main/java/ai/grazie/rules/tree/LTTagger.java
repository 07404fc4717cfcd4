/*
 * Adapts a LanguageTool Language to Tagger: tagSingleToken runs the language's tagger on a
 * one-word list and keeps each reading as a lemma and POS pair, and synthesize asks the language's
 * synthesizer for forms. An IOException from either is rethrown unchecked.
 */
package ai.grazie.rules.tree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jspecify.annotations.NullMarked;
import org.languagetool.AnalyzedToken;
import org.languagetool.Language;
import org.languagetool.synthesis.Synthesizer;

/**
 * Tags and synthesizes words through LanguageTool's tagger and synthesizer for a language.
 */
@NullMarked
public record LTTagger(Language language) implements Tagger {
  @Override
  public Tree.Token tagSingleToken(String form) {
    try {
      // One input word yields one analyzed token, so index 0 is the only entry.
      var readings = language.getTagger().tag(List.of(form)).get(0).getReadings();
      return new Tree.Token(StreamEx.of(readings).map(r -> new Tree.Reading(r.getLemma(), r.getPOSTag())).toList());
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public List<String> synthesize(String form, String lemma, String srcPos, String targetPos) {
    Synthesizer synthesizer = language.getSynthesizer();
    // A language without a synthesizer yields no forms, still as a mutable list.
    if (synthesizer == null) return new ArrayList<>();
    try {
      // Copying into an ArrayList keeps the mutable-list promise of Tagger; Arrays.asList alone
      // has a fixed size.
      return new ArrayList<>(Arrays.asList(synthesizer.synthesize(new AnalyzedToken(form, srcPos, lemma), targetPos)));
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }
}
