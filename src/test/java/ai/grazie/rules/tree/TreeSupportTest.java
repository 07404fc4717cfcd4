/*
 * Exercises TreeSupport through an English subclass: tree building from both parse models, NER
 * labels, quote detection, capitalization style, tagging and synthesis through LanguageTool, and
 * spelling and frequency checks with and without a word list. parse() cuts a text into tokens,
 * tree() builds a tree from them, and node() picks a node by its form. The two shared supports
 * differ only in their word-list supplier.
 */
package ai.grazie.rules.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ai.grazie.ner.model.SentenceWithNERAnnotations.Annotation.Label;
import ai.grazie.rules.common.Quotes;
import ai.grazie.spell.lists.WordListWithFrequency;
import ai.grazie.tree.model.SentenceWithTreeDependencies;

import cloud.jetbrains.sdk.ml.ner.client.model.SentenceWithNERAnnotations;
import cloud.jetbrains.sdk.ml.tree.client.model.SentenceWithTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;
import org.languagetool.Language;
import org.languagetool.Languages;
import org.languagetool.UserConfig;
import org.languagetool.language.Contributor;
import org.languagetool.rules.Rule;

class TreeSupportTest {
  static final Language EN = Languages.getLanguageForShortCode("en-US");
  /**
   * Its supplier gives null, so this support has no word list.
   */
  static final English support = new English(EN, () -> null);
  /**
   * "house" has frequency 5 and "damn" frequency 2; "damn" is accepted but not suggested.
   */
  static final English withList = new English(EN, () -> new WordListWithFrequency(Map.of("house", 5, "damn", 2), Set.of("damn")));

  static class English extends TreeSupport {
    English(Language language, Supplier<@Nullable WordListWithFrequency> words) {
      super(language, words);
    }

    @Override
    public CrazyParseDetector crazyParseDetector() {
      return new CrazyParseDetector() {};
    }

    @Override
    public String quote(String text) {
      return "“" + text + "”";
    }

    @Override
    public Quotes getAllQuotes() {
      return new Quotes(Set.of("“", "\""), Set.of("”", "\""));
    }

    @Override
    public boolean isTrulyLowerCase(Node node) {
      // A node counts as truly lower case when its lower-cased form gets at least one reading with
      // a POS tag.
      return tagToken(node.form().toLowerCase()).tokenReadings().stream().anyMatch(r -> r.pos() != null);
    }
  }

  /** The cloud parser's answer: each word or other character a token, headed by the first one. */
  static SentenceWithTree parse(String text) {
    List<SentenceWithTree.Node> nodes = new ArrayList<>();
    // Java's \w matches ASCII letters, digits and underscore only, so this splits text differently
    // from the letter and digit class in Example.
    Matcher token = Pattern.compile("\\w+|\\S").matcher(text);
    while (token.find()) {
      int id = nodes.size() + 1;
      nodes.add(new SentenceWithTree.Node(new ai.grazie.text.TextRange(token.start(), token.end()), id, id == 1 ? 0 : 1, id == 1 ? "root" : "dep"));
    }
    return new SentenceWithTree(text, nodes, new SentenceWithTree.ConfidenceMetrics(0.5, 0.5));
  }

  static Tree tree(String text) {
    return support.buildTree(parse(text), null, null);
  }

  static Node node(Tree tree, String form) {
    // Takes the first node with that form and throws NoSuchElementException when there is none.
    return tree.nodes().stream().filter(n -> n.form().equals(form)).findFirst().orElseThrow();
  }

  @Test
  void createsSupportForMappedLanguageOnly() {
    assertEquals(ai.grazie.nlp.langs.Language.ENGLISH, support.getGrazieLanguage());
    // A bare Language whose short code has no Grazie counterpart.
    Language unmapped = new Language() {
      public String getShortCode() { return "xx"; }
      public String getName() { return "Unmapped"; }
      public String[] getCountries() { return new String[0]; }
      public Contributor[] getMaintainers() { return new Contributor[0]; }
      public List<Rule> getRelevantRules(ResourceBundle messages, UserConfig config, Language mother, List<Language> alt) { return List.of(); }
    };
    // Constructing a support for that language is expected to fail with NullPointerException.
    assertThrows(NullPointerException.class, () -> new English(unmapped, () -> null));
  }

  @Test
  void buildsTreeInTextOrderAndStopsWhenCancelled() {
    // The nodes are given out of text order ("bark" first), so the build has to sort them by start
    // offset.
    var nodes = new SentenceWithTreeDependencies.Node[] {
      new SentenceWithTreeDependencies.Node(new ai.grazie.text.TextRange(5, 9), 2, 0, "root"),
      new SentenceWithTreeDependencies.Node(new ai.grazie.text.TextRange(0, 4), 1, 2, "nsubj"),
    };
    var parse = new SentenceWithTreeDependencies("Dogs bark", nodes, new SentenceWithTreeDependencies.ConfidenceMetrics(1, 1));
    // A one-element array lets the lambda count runs, since a captured local must be effectively
    // final.
    int[] runs = {0};
    Tree tree = support.buildTree(parse, null, () -> runs[0]++);
    assertEquals(List.of("Dogs", "bark"), tree.nodes().stream().map(Node::form).toList());
    // The check runs once per node: two nodes, two runs.
    assertEquals(2, runs[0]);
    // "Dogs" has head id 2, which is "bark".
    assertEquals("bark", tree.nodes().get(0).head().form());
    // "bark" has head id 0, which no node has, so it has no head.
    assertNull(tree.nodes().get(1).head());
    // An exception thrown by the check comes out of buildTree unchanged.
    assertThrows(IllegalStateException.class, () -> support.buildTree(parse, null, () -> { throw new IllegalStateException(); }));
  }

  @Test
  void buildsTreeFromCloudModels() {
    // Only "Bob", at offsets 8 to 11, is annotated, as a PERSON.
    var ner = new SentenceWithNERAnnotations("Ann met Bob", List.of(
      new SentenceWithNERAnnotations.Annotation(new ai.grazie.text.TextRange(8, 11), SentenceWithNERAnnotations.Annotation.Label.PERSON)));
    Tree tree = support.buildTree(parse("Ann met Bob"), ner, null);
    Node bob = node(tree, "Bob");
    assertEquals("Ann", bob.head().form());
    assertEquals("dep", bob.dependency());
    assertEquals(Label.PERSON, bob.ner());
    // "met", at offsets 4 to 7, lies in no annotation.
    assertNull(node(tree, "met").ner());
    // Without an NER result, every label is null.
    assertNull(node(tree("Ann met Bob"), "Bob").ner());
  }

  @Test
  void findsQuotesAroundNode() {
    // The straight quotes become their own tokens, so "hello" sits between two quote nodes.
    Tree tree = tree("He said \"hello\" to me");
    assertTrue(support.isInsideQuotes(node(tree, "hello")));
    assertFalse(support.isInsideQuotes(node(tree, "to")));
    // The nearest quote mark before "b" closes, which ends the scan.
    assertFalse(support.isInsideQuotes(node(tree("\"a\" b \"c"), "b")));
  }

  @Test
  void detectsAllCapitalizedStyle() {
    // Every word is capitalized here; a single word, as in the last case, does not count.
    assertTrue(support.hasAllCapitalizedStyle(tree("Read The Manual")));
    assertFalse(support.hasAllCapitalizedStyle(tree("Read the manual")));
    assertFalse(support.hasAllCapitalizedStyle(tree("Read")));
  }

  @Test
  void tagsAndInflects() {
    assertTrue(support.tagToken("dogs").tokenReadings().contains(new Tree.Reading("dog", "NNS")));
    // Inflecting "dogs" from NNS to NN gives the single form "dog".
    assertEquals(List.of("dog"), support.inflectNode(node(tree("Two dogs"), "dogs"), "NNS", "NN"));
  }

  @Test
  void synthesisDropsUpperCaseFormsWithLowerCaseTwin() {
    // Returns the same three forms for every call, so the test sees only TreeSupport's own
    // filtering.
    Tagger fixed = new Tagger() {
      public Tree.Token tagSingleToken(String form) {
        return new Tree.Token(List.of());
      }

      public List<String> synthesize(String form, String lemma, String srcPos, String targetPos) {
        return new ArrayList<>(List.of("US", "us", "NASA"));
      }
    };
    // createTagger is the hook through which the support gets its tagger.
    TreeSupport custom = new English(EN, () -> null) {
      @Override
      protected Tagger createTagger() {
        return fixed;
      }
    };
    // "US" is dropped because its lower-case twin "us" is also there; "NASA" has no twin and
    // stays.
    assertEquals(List.of("us", "NASA"), custom.synthesize("us", "we", "PRP", "PRP"));
  }

  @Test
  void checksSpelling() {
    assertFalse(support.isAcceptedBySpellchecker("hosue"));
    assertTrue(support.isAcceptedBySpellchecker("house"));
    assertTrue(support.isSuggestedBySpellchecker("house"));
    assertFalse(support.isSuggestedBySpellchecker("hosue"));

    // A listed word is accepted even when it is marked as not suggested.
    assertTrue(withList.isAcceptedBySpellchecker("damn"));
    // With the list, the capitalized "House" is not accepted, although "house" is listed.
    assertFalse(withList.isAcceptedBySpellchecker("House"));
    assertTrue(withList.isSuggestedBySpellchecker("house"));
    assertFalse(withList.isSuggestedBySpellchecker("damn"));
  }

  @Test
  void checksFrequency() {
    // With no word list, even a misspelling is expected to pass at threshold 100.
    assertTrue(support.hasFrequencyAtLeast("hosue", 100));
    assertTrue(withList.hasFrequencyAtLeast("house", 5));
    assertFalse(withList.hasFrequencyAtLeast("house", 6));
    // A word missing from the list fails even at threshold 0.
    assertFalse(withList.hasFrequencyAtLeast("hosue", 0));
  }

  @Test
  void staticHelpers() {
    // Offset 3 is the "H"; only a dash, a space and a guillemet come before it.
    assertTrue(TreeSupport.hasOnlyPunctuationBefore("— «Hi", 3));
    assertFalse(TreeSupport.hasOnlyPunctuationBefore("a «Hi", 3));
    // "Hi" starts at offset 2, after an opening quote and a space.
    assertTrue(TreeSupport.isCapitalizedSentenceStart(node(tree("“ Hi"), "Hi")));
    assertFalse(TreeSupport.isCapitalizedSentenceStart("— hi", 2));
    // Offset 2 is the end of this text, and the expected answer is false.
    assertFalse(TreeSupport.isCapitalizedSentenceStart("— ", 2));
    assertEquals("World", TreeSupport.preserveCase("Hello", "world", EN));
    // The case pattern of the first word is copied: title case gives "World", all capitals give
    // "WORLD".
    assertEquals("WORLD", TreeSupport.preserveCase("HELLO", "world", EN));
  }
}
