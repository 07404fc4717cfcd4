/*
 * Base class for language-specific support. It turns dependency parses and optional named-entity
 * annotations into Tree objects, and it answers word-level questions that rules ask about quotes,
 * capitalization, inflection, spelling and word frequency. The constructor sets up a tagger
 * through the overridable createTagger, memoizes the word-list supplier, and resolves the Grazie
 * language from the LanguageTool short code. Parses from the cloud client are converted into the
 * older model classes before they reach Tree.build. The spelling methods use the word list when
 * the supplier yields one and otherwise fall back to LanguageTool's default spelling rule.
 */
package ai.grazie.rules.tree;

import ai.grazie.ner.model.SentenceWithNERAnnotations;
import ai.grazie.rules.common.CommonPatterns;
import ai.grazie.rules.common.Quotes;
import ai.grazie.rules.util.CharUtil;
import ai.grazie.spell.lists.WordListWithFrequency;
import ai.grazie.tree.model.SentenceWithTreeDependencies;

import cloud.jetbrains.sdk.ml.tree.client.model.SentenceWithTree;

import com.google.common.base.Suppliers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NullMarked;
import org.languagetool.Language;
import org.languagetool.rules.patterns.CaseConversionHelper;
import org.languagetool.rules.patterns.Match;
import org.languagetool.rules.spelling.SpellingCheckRule;
import org.languagetool.tools.StringTools;

@NullMarked
public abstract class TreeSupport {
  /**
   * Read from a system property; Integer.getInteger falls back to 32 when the property is unset or
   * is not a valid integer.
   */
  public static final int CLOUD_BATCH_SIZE = Integer.getInteger("grazie.parsing.batch.size", 32);

  protected static final String CLOUD_MODEL_NAME = "gml-all-trf-v4-exp";
  protected static final List<String> CLOUD_PARSER_OPTIONS = List.of("ensure_proj", "use_v2_tokenizer");

  public static final String CLOUD_NER_VERSION = "v2";

  final Tagger tagger;
  private final Language ltLanguage;
  protected final Supplier<@Nullable WordListWithFrequency> hunspell;
  private final ai.grazie.nlp.langs.Language grazieLanguage;

  protected TreeSupport(Language ltLanguage) {
    this(ltLanguage, () -> null);
  }

  protected TreeSupport(Language ltLanguage, Supplier<@Nullable WordListWithFrequency> hunspell) {
    this.ltLanguage = ltLanguage;
    // Memoizing means the supplied word list is looked up only once, even if it is expensive to
    // load or yields null, and every later get returns that first result.
    this.hunspell = Suppliers.memoize(hunspell::get);
    // Called from the base constructor, so an override runs before any subclass constructor body
    // and cannot rely on subclass fields being set.
    this.tagger = createTagger();

    // Fails with NullPointerException at construction when the short code does not parse to a
    // Grazie language.
    grazieLanguage = Objects.requireNonNull(ai.grazie.nlp.langs.Language.Companion.parse(ltLanguage.getShortCode()));
  }

  public ai.grazie.nlp.langs.Language getGrazieLanguage() {
    return grazieLanguage;
  }

  public String getCloudTreeModelName() {
    return CLOUD_MODEL_NAME;
  }

  public List<String> getCloudParserOptions() {
    return CLOUD_PARSER_OPTIONS;
  }

  public boolean needsNer() {
    return false;
  }

  protected Tagger createTagger() {
    return new LTTagger(ltLanguage);
  }

  public Tree buildTree(SentenceWithTreeDependencies conllu, @Nullable SentenceWithNERAnnotations ner, @Nullable Runnable checkCancelled) {
    return Tree.build(this, conllu, ner, checkCancelled);
  }

  public Tree buildTree(
    SentenceWithTree conllu,
    cloud.jetbrains.sdk.ml.ner.client.model.@Nullable SentenceWithNERAnnotations ner,
    @Nullable Runnable checkCancelled
  ) {
    // The cloud-client models are first mapped onto the older tree and NER classes, so both
    // overloads share one Tree.build path; a null NER result stays null.
    return buildTree(toOldTree(conllu), ner == null ? null : toOldNer(ner), checkCancelled);
  }

  private static SentenceWithTreeDependencies toOldTree(SentenceWithTree conllu) {
    SentenceWithTreeDependencies.Node[] nodes = conllu.getTree().stream()
      .map(node -> new SentenceWithTreeDependencies.Node(
        new ai.grazie.text.TextRange(node.getRange().getStart(), node.getRange().getEndExclusive()),
        node.getId(),
        node.getHeadId(),
        node.getDependency()
      ))
      .toArray(SentenceWithTreeDependencies.Node[]::new);

    return new SentenceWithTreeDependencies(
      conllu.getText(),
      nodes,
      new SentenceWithTreeDependencies.ConfidenceMetrics(
        conllu.getConfidenceMetrics().getMinRelsDiff(),
        conllu.getConfidenceMetrics().getMinArcsDiff()
      )
    );
  }

  private static SentenceWithNERAnnotations toOldNer(cloud.jetbrains.sdk.ml.ner.client.model.SentenceWithNERAnnotations ner) {
    return new SentenceWithNERAnnotations(
      ner.getText(),
      ner.getAnnotations().stream()
        .map(annotation -> new SentenceWithNERAnnotations.Annotation(
          new ai.grazie.text.TextRange(annotation.getRange().getStart(), annotation.getRange().getEndExclusive()),
          SentenceWithNERAnnotations.Annotation.Label.valueOf(annotation.getLabel().name())
        ))
        .toArray(SentenceWithNERAnnotations.Annotation[]::new)
    );
  }

  public abstract CrazyParseDetector crazyParseDetector();

  public abstract String quote(String text);

  public abstract Quotes getAllQuotes();

  /**
   * Each direction looks only at the nearest quote-like token beside the node. Any quote that
   * fails the opening or closing test stops that direction's search. For `He said "yes`, the
   * backward scan from yes reaches an opening quote and the method returns true even though no
   * closing quote follows.
   */
  public boolean isInsideQuotes(Node node) {
    Quotes quotes = getAllQuotes();
    for (Node each : node.back().skip(1)) {
      if (quotes.canBeAnyQuote(each.form())) {
        if (quotes.canBeOpeningQuote(each.form()) && Quotes.openingPosition.matches(each))
          return true;
        break;
      }
    }
    for (Node each : node.forward().skip(1)) {
      if (quotes.canBeAnyQuote(each.form())) {
        if (quotes.canBeClosingQuote(each.form()) && Quotes.closingPosition.matches(each))
          return true;
        break;
      }
    }
    return false;
  }

  protected boolean shouldPreserveCase(TextChange.Replacement change, Tree tree, String prevText) {
    // A single uppercase letter passes through the first test, and the length check keeps it out
    // of the all-uppercase test: "I" and "NASA" preserve case, while "a" does not.
    return StringTools.startsWithUppercase(prevText) || prevText.length() > 1 && StringTools.isAllUppercase(prevText);
  }

  /**
   * True only if every letter word starts with an uppercase letter and at least one of them counts
   * as truly lowercase while not standing at the sentence start. With the base isTrulyLowerCase,
   * this method therefore returns false.
   */
  public boolean hasAllCapitalizedStyle(Tree tree) {
    boolean hasTrulyLowerCase = false;
    for (final Node node: tree.nodes()) {
      if (!CommonPatterns.letterWord.matches(node)) continue;
      if (!Character.isUpperCase(node.form().charAt(0))) return false;
      if (!hasTrulyLowerCase) hasTrulyLowerCase = isTrulyLowerCase(node) && !hasOnlyPunctuationBefore(tree.text(), node.startOffset());
    }
    return hasTrulyLowerCase;
  }

  public boolean isTrulyLowerCase(Node node) {
    return false;
  }

  public final Language language() {
    return ltLanguage;
  }

  public List<String> inflectNode(
    Node node,
    @org.intellij.lang.annotations.Language("RegExp") String posRegex,
    String posReplacement
  ) {
    Pattern posPattern = Pattern.compile(posRegex);
    // A LinkedHashSet merges identical forms produced by different readings while keeping the
    // order of their first appearance.
    Set<String> result = new LinkedHashSet<>();
    for (Tree.Reading reading: tagToken(node.form()).tokenReadings()) {
      String posTag = reading.pos(), lemma = reading.lemma();
      if (posTag != null && lemma != null) {
        Matcher matcher = posPattern.matcher(posTag);
        if (matcher.matches()) {
          // The replacement may use group references, so regex "(N)S" with replacement "$1P" turns
          // the tag "NS" into "NP".
          String targetPos = matcher.replaceAll(posReplacement);
          result.addAll(synthesize(node.form(), lemma, posTag, targetPos));
        }
      }
    }

    return new java.util.ArrayList<>(result);
  }

  public List<String> synthesize(String form, String lemma, String srcPos, String targetPos) {
    List<String> result = tagger.synthesize(form, lemma, srcPos, targetPos);
    // silly way to drop uppercase synthesizer options if there are lowercase counterparts for them
    if (result.stream().anyMatch(StringTools::isAllUppercase)) {
      // An all-uppercase form is dropped only when a form differing from it only in case is also
      // present. For example, ["US", "us"] becomes ["us"], while ["NASA"] alone is kept. This
      // edits the list returned by the tagger in place.
      result.removeIf(s1 -> StringTools.isAllUppercase(s1) && result.stream().anyMatch(s2 -> s2.equalsIgnoreCase(s1) && !s2.equals(s1)));
    }
    return result;
  }

  public boolean hasFrequencyAtLeast(String word, int minFrequency) {
    var h = hunspell.get();
    // Without a word list the frequency check never rejects a word.
    if (h == null) return true;
    Integer frequency = h.getFrequency(word);
    // A word unknown to the list has a null frequency and fails regardless of minFrequency.
    return frequency != null && frequency >= minFrequency;
  }

  public boolean isAcceptedBySpellchecker(String word) {
    WordListWithFrequency hunspell = this.hunspell.get();
    if (hunspell != null) {
      return hunspell.contains(word, true);
    }

    try {
      SpellingCheckRule rule = ltLanguage.getDefaultSpellingRule();
      // If the language has no default spelling rule, every word counts as not accepted.
      return rule != null && !rule.isMisspelled(word);
    } catch (IOException ex) {
      // The checked IOException from loading the rule is rethrown unchecked.
      throw new RuntimeException(ex);
    }
  }

  public boolean isSuggestedBySpellchecker(String word) {
    WordListWithFrequency hunspell = this.hunspell.get();

    if (hunspell != null) {
      // The word list decides whether a word is suggestible; without a list, the fallback below
      // gives the same answer as isAcceptedBySpellchecker.
      return hunspell.isSuggestible(word);
    }

    try {
      SpellingCheckRule rule = ltLanguage.getDefaultSpellingRule();
      return rule != null && !rule.isMisspelled(word);
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Look for similar words in spellchecker dictionaries
   *
   * @param   form a word to check
   * @return  List of similar words in a correct form
   */
  public List<String> similarWords(String form) {
    // The base implementation returns no candidates.
    return List.of();
  }

  public Tree.Token tagToken(String form) {
    return tagger.tagSingleToken(form);
  }

  protected Tree disambiguateWithParameters(Tree tree) {
    // Identity hook: the tree is returned unchanged.
    return tree;
  }

  public static boolean hasOnlyPunctuationBefore(CharSequence sentence, int start) {
    // A start of 0 gives true, because there is nothing to check. For "— «Hello" with start at H,
    // the dash, space and guillemet are all skipped and the result is true.
    for (int i = 0; i < start; i++) {
      if (!isIgnorableStartPunctuation(sentence.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  private static boolean isIgnorableStartPunctuation(char c) {
    // Ignorable characters are dashes, several double quotes and guillemets, any space, and
    // characters of Unicode category So.
    return CharUtil.isAnyOf("-–—\"«„“»", c) ||
           CharUtil.isAnySpace(c) ||
           Character.getType(c) == Character.OTHER_SYMBOL;
  }

  public static boolean isCapitalizedSentenceStart(Node node) {
    return isCapitalizedSentenceStart(node.tree().text(), node.startOffset());
  }

  public static boolean isCapitalizedSentenceStart(CharSequence sentence, int offset) {
    // The offset < length guard keeps charAt in range. For "  Yes", offset 2 gives true, while
    // offset 5 equals the length and gives false.
    return hasOnlyPunctuationBefore(sentence, offset) && offset < sentence.length() && Character.isUpperCase(sentence.charAt(offset));
  }

  public static String preserveCase(String prevText, String replacement, @Nullable Language language) {
    // PRESERVE mode copies the casing of prevText onto the replacement, so prevText "Hello" with
    // replacement "world" gives "World".
    return CaseConversionHelper.convertCase(Match.CaseConversion.PRESERVE, replacement, prevText, language);
  }
}
