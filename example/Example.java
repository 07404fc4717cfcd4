/*
 * Prints what CodeDetector finds in the command-line text, then builds a dependency tree for the
 * same text through an English TreeSupport and prints one line per node. The parse handed to the
 * support is made locally: a regex cuts the tokens, and every token after the first hangs off the
 * first. EnglishSupport supplies only the language, the curly quoting and the set of quote marks;
 * each printed line combines the node's form, its head's form, the quote check and the
 * spellchecker check.
 */
import ai.grazie.rules.code.CodeDetector;
import ai.grazie.rules.common.Quotes;
import ai.grazie.rules.tree.CrazyParseDetector;
import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.Tree;
import ai.grazie.rules.tree.TreeSupport;

import cloud.jetbrains.sdk.ml.tree.client.model.SentenceWithTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.languagetool.Languages;

/** Runs code detection and tree support on the sentence given as the first argument. */
public class Example {
  /**
   * A minimal concrete TreeSupport for US English, the same shape as the English class in
   * TreeSupportTest but without its constructor's word-list supplier.
   */
  static class EnglishSupport extends TreeSupport {
    EnglishSupport() {
      super(Languages.getLanguageForShortCode("en-US"));
    }

    @Override
    public CrazyParseDetector crazyParseDetector() {
      // An anonymous implementation, since CrazyParseDetector declares no methods.
      return new CrazyParseDetector() {};
    }

    @Override
    public String quote(String text) {
      return "“" + text + "”";
    }

    @Override
    public Quotes getAllQuotes() {
      // The straight quote is in both sets, so it can open or close depending on where it stands.
      return new Quotes(Set.of("“", "\""), Set.of("”", "\""));
    }
  }

  public static void main(String[] args) {
    // Without an argument this throws ArrayIndexOutOfBoundsException.
    String text = args[0];
    System.out.println("looksLikeCode: " + CodeDetector.looksLikeCode(text));
    for (var range : CodeDetector.findCodeFragments(text)) {
      System.out.println("code fragment: " + text.substring(range.start(), range.end()));
    }

    // A stand-in for the cloud parser's answer: the first token is the root and every other token's head.
    List<SentenceWithTree.Node> nodes = new ArrayList<>();
    // Each token is a run of letters or digits, or else a single other non-space character: "Hi,
    // you" gives "Hi", "," and "you".
    Matcher token = Pattern.compile("[\\p{L}\\p{N}]+|\\S").matcher(text);
    while (token.find()) {
      // Ids start at 1 because a head id of 0 marks the root.
      int id = nodes.size() + 1;
      // For "Hi, you" this gives ids 1, 2 and 3 with head ids 0, 1 and 1.
      nodes.add(new SentenceWithTree.Node(new ai.grazie.text.TextRange(token.start(), token.end()), id, id == 1 ? 0 : 1, id == 1 ? "root" : "dep"));
    }
    var support = new EnglishSupport();
    // No NER result and no cancellation check are passed.
    Tree tree = support.buildTree(new SentenceWithTree(text, nodes, new SentenceWithTree.ConfidenceMetrics(1, 1)), null, null);
    for (Node node : tree.nodes()) {
      // The root's head id 0 matches no node, so head() is null there and "-" is printed.
      Node head = node.head();
      System.out.printf("%-10s head=%-10s insideQuotes=%-5s accepted=%s%n", node.form(), head == null ? "-" : head.form(),
        support.isInsideQuotes(node), support.isAcceptedBySpellchecker(node.form()));
    }
  }
}
