/*
 * Decides by regex heuristics whether a string reads as source code rather than prose.
 * findCodeFragments first repeatedly rewrites calls, dotted chains and similar expressions into
 * runs of '$' through a folding view, so nested expressions collapse and later patterns see them
 * as plain identifiers. If the folded text is ASCII and has more code punctuation than word
 * tokens, the whole input becomes one fragment. Otherwise the matches of a large aggregate of
 * code-shaped patterns are sorted and touching ones merged, and looksLikeCode treats the input as
 * code when fragments cover over 70% of it.
 */
package ai.grazie.rules.code;

import ai.grazie.nlp.patterns.AggregatedPattern;
import ai.grazie.nlp.patterns.Pattern;
import ai.grazie.nlp.patterns.RegexPattern;
import ai.grazie.nlp.patterns.standard.LikelyPatterns;
import ai.grazie.text.TextRange;

import java.util.BitSet;
import java.util.List;
import java.util.Locale;

import kotlin.text.Regex;

import one.util.streamex.StreamEx;

import org.jspecify.annotations.NullMarked;

/**
 * Utilities for determining whether particular strings represent code.
 */
@NullMarked
public class CodeDetector {
    /**
     * Identifier tail of up to 50 characters; this bound also limits the backreference used by
     * javaVariable.
     */
    private static final String idTail = "[a-zA-Z0-9_$]{0,50}";
    /**
     * An identifier is either a word-bounded name or a run of 1 to 100 '$' not preceded by another
     * '$'; the second form is how folded expressions look, so a folded call like "$$$$$$" counts
     * as one operand.
     */
    private static final String id = "(?:\\b[a-zA-Z_$]" + idTail + "\\b|(?<!\\$)\\${1,100})";
    private static final String quotedString = "(?:'[^'\\s]*+'|\"[^\"\\s]*+\")";
    /**
     * An operand: a dotted identifier chain, a number with trailing word characters such as 10px
     * or 0x1F, or a quoted string with no whitespace inside.
     */
    private static final String atomicExpr = "(" + id + "(\\." + id + "){0,100}+|\\b[0-9]+\\w*|" + quotedString + ")";
    private static final String anyOp = "[-+*/%]|[<>!]=?|&&?|\\|\\|?";
    /**
     * An optionally negated operand followed by any number of operator-operand pairs with at most
     * one space around each operator, so "a+b" and "a + -b" both match.
     */
    private static final String possiblyExpr = "(- ?)?" + atomicExpr + "( ?(" + anyOp + ") ?(-? )?" + atomicExpr + ")*+";
    private static final Pattern likelyExpr = new RegexPattern(possiblyExpr) {
        // The same operators without '-' and '/', each preceded by a space; replaceAll strips
        // those two characters from the operator text.
        private final RegexPattern spaceOp = new RegexPattern(" (?:" + anyOp.replaceAll("[-/]", "") + ")");

        @Override
        public List<TextRange> find(CharSequence text) {
            // Keeps only expressions with at least two spaced operators, so "a + b * c" stays
            // while "a + b" or a hyphenated phrase is dropped.
            return super.find(text).stream()
                    .filter(r -> spaceOp.find(text.subSequence(r.getStart(), r.getEndExclusive())).size() >= 2)
                    .toList();
        }
    };
    private static final String primitiveType = "u?(byte|short|int((8|16|32|64)(_t)?)?|long)|float|double|char|boolean|void";
    /**
     * A parenthesised list of two or more expressions, excluding parentheses that hold only
     * letters, digits, commas, periods, spaces and quotes, such as "(red, green)".
     */
    private static final Pattern bareCallArgs = new RegexPattern("\\(" + possiblyExpr + ", ?(" + possiblyExpr + "(, ?)?){0,100}+\\)").exclude(new RegexPattern("\\([\\p{L}\\d,. '\"]*\\)"));
    private static final Pattern rangeWithBackticks = new RegexPattern("\\[`[^`]+`\\.\\.[^\\]]+\\)");
    private static final Pattern callWithString = new RegexPattern(id + "\\(f?['\"]");
    private static final Pattern incompleteCall = new RegexPattern(id + "(\\." + id + ")+\\(");
    /**
     * A capitalised type followed by the same name with a lower-case first letter, as in "Foo
     * foo;"; the \2 backreference forces identical tails.
     */
    private static final Pattern javaVariable = new RegexPattern("([A-Z])(" + idTail + ") ([a-z])(\\2) ?[;:,)=]") {
        @Override
        public List<TextRange> find(CharSequence text) {
            return super.find(text).stream()
                    .filter(r -> {
                        // The range alone carries no groups, so the regex is rerun at its start to
                        // compare first letters: "Bar car;" passes the regex but fails here
                        // because C is not B.
                        var result = getRegex().matchAt(text, r.getStart());
                        return result != null && result.getGroupValues().get(1).equals(result.getGroupValues().get(3).toUpperCase(Locale.ROOT));
                    })
                    .toList();
        }
    };

    /**
     * Matches a C# generic method header at line start, such as "public static T Get<T>(", whose
     * type parameters may carry in/out or be tuples like (A, B).
     */
    private static RegexPattern cSharpGenericMethod() {
        String typeOrValueTuple = "(" + id + "|\\(" + id + "(, *" + id + "){1,100}\\))";
        String typeParameter = "(((in|out) +)?" + typeOrValueTuple + ")";
        String modifier = "(public|private|protected|internal|static|virtual|override|abstract|sealed|async|extern|unsafe|partial|readonly) +";
        return new RegexPattern("(^|\\n) *(" + modifier + "){0,20}" + id + " +" + id + "<" + typeParameter + "(, *" + typeParameter + "){0,100}>\\(");
    }

    private static final Pattern idChain = new RegexPattern(id + "(\\." + id + "){2,100}");
    private static final Pattern assignment = new RegexPattern("= ?['\"](.*['\"])?").expandBack(new Regex(" ?['\"]?\\w+[\"]?"));

    private static final Pattern pyFString = new RegexPattern("\\bf['\"]");
    private static final Pattern commonCharEscape = new RegexPattern("\\\\[ntbru]");
    private static final String atLineStart = "(^|\\n) *";
    /**
     * The value must end the text or be followed by a character that is neither a word character,
     * whitespace nor one of %,!?; so prose like "Note: this is" does not match.
     */
    private static final Pattern keyColonValue = new RegexPattern(atLineStart + "[a-zA-Z0-9_$'\"-]+: *[a-zA-Z0-9_$'\"-]+[a-zA-Z]?($|[^%,!?;\\s\\w])");
    private static final Pattern multilineYaml = new RegexPattern("\\b[a-zA-Z0-9_$'\"-]+:\\s*\\n\\s*[a-zA-Z0-9_$'\"-]+: *[a-zA-Z0-9_$'\"-]+[a-zA-Z]");
    private static final Pattern scalaTodo = new RegexPattern("= ?\\?\\?\\?");
    private static final Pattern bracePlaceholder = new RegexPattern("\\{\\w+:\\?\\}");
    private static final Pattern charList = new RegexPattern("['\"].['\"](, ['\"].['\"])+");
    private static final Pattern emptyParens = new RegexPattern(id + "\\(\\)( ?\\{|[=;])?");
    private static final Pattern returnExpr = new RegexPattern("(^|\\n) *return " + possiblyExpr + ";?");
    private static final Pattern modifierList = new RegexPattern(atLineStart + "((public|private|internal|final|static|open|abstract|virtual|override|sealed|unsafe|extern|partial|@" + id + "|" + primitiveType + ") ){2,20}[A-Z]\\w+ \\w+");
    /**
     * A closing quote and parenthesis, counted only when the text before it reads back to name( or
     * name(f and an opening quote with no other quote in between.
     */
    private static final Pattern callStringClose = new RegexPattern("['\"]\\)").afterReversed(new Regex("[^'\"]*['\"]f?\\([a-zA-Z_][a-zA-Z0-9_]*"));

    /**
     * Only the first group is checked for word boundaries; the rest may start or end inside a
     * word. The run of five or more '$' catches longer folded expressions.
     */
    private static final Pattern codeLike = new AggregatedPattern(
            new AggregatedPattern(
                    new RegexPattern("\\${5,}"),
                    cSharpGenericMethod(), bareCallArgs, assignment, pyFString, keyColonValue, scalaTodo, javaVariable,
                    charList, likelyExpr, emptyParens, returnExpr, modifierList, bracePlaceholder, LikelyPatterns.IsExcelFormula
            ).withWordBoundariesAround(),
            rangeWithBackticks, multilineYaml, commonCharEscape, incompleteCall, callWithString, callStringClose
    );

    /**
     * name(...) with nothing inside, with two or more typed parameters like "String a, int b", or
     * with comma-separated expressions; "word(word)" is excluded, so "file(s)" is not a call.
     */
    private static Pattern call() {
        var capitalizedDataType = "[A-Z][a-zA-Z_0-9]+";
        var optionalGenerics = "(<[^<>]+>)?";
        var typeName = "(" + capitalizedDataType + optionalGenerics + "|" + primitiveType + ") ";
        var parameter = typeName + id;
        var parameterChain = parameter + "(, " + parameter + "){1,100}";
        var argumentChain = possiblyExpr + "(, ?" + possiblyExpr + "){0,100}";
        var wordParenWord = new RegexPattern("\\w+\\(\\w+\\)");

        return new RegexPattern(id + "\\((" + parameterChain + "|" + argumentChain + ")?\\)").exclude(wordParenWord);
    }

    /**
     * Checks if the input string looks like code.
     *
     * @param input the string to check
     * @return true if the input string looks like code, false otherwise
     */
    public static boolean looksLikeCode(CharSequence input) {
        // Fragments come from the folded view, whose length equals the input's, so offsets and
        // lengths stay comparable.
        var fragments = findCodeFragments(input);
        // Multiplying before dividing keeps 7/10 from truncating to zero: for a 15-character input
        // 105/10 = 10, so at least 11 covered characters are needed.
        int hits = fragments.stream().mapToInt(ai.grazie.rules.tree.TextRange::length).sum();
        // Consider a heuristically calculated primitive formula:
        return hits > input.length() * 7/10;
    }

    /**
     * Tries to find all code fragments, like "call()", in the given string.
     * It's okay for this analysis to report boundaries a little bit incorrectly,
     * like including an adjastent space or a non-identifier character, or omitting the last character,
     * because this will produce the same detection results on aggregate.
     *
     * @param input the string to analyze
     * @return a list of code fragments sorted by offsets
     */
    public static List<ai.grazie.rules.tree.TextRange> findCodeFragments(CharSequence input) {
        input = foldExpressions(input);

        // A punctuation-dense ASCII input is reported as one fragment spanning it all, skipping
        // the pattern search.
        if (looksLikeCodeHeuristically(input)) {
            return List.of(new ai.grazie.rules.tree.TextRange(0, input.length()));
        }

        var result = StreamEx.of(codeLike.find(input)).map(r -> new ai.grazie.rules.tree.TextRange(r.getStart(), r.getEndExclusive())).toList();
        // Matches from different patterns may overlap or abut; sorting by start lets
        // mergeConditionally join touching ranges.
        return ai.grazie.rules.tree.TextRange.mergeConditionally(StreamEx.of(result).sortedByInt(ai.grazie.rules.tree.TextRange::start), ai.grazie.rules.tree.TextRange::touches);
    }

    private static CharSequence foldExpressions(CharSequence input) {
        // An already folded sequence, such as a slice of one, is reused so its bits and offset
        // carry over.
        var folded = input instanceof ExpressionFoldedSequence e ? e : new ExpressionFoldedSequence(input, new BitSet(), 0);
        while (true) {
            // Each pass turns matches into '$' runs that the id pattern accepts, so an inner call
            // folded in one pass can let its enclosing call match in the next; the loop stops when
            // a pass finds nothing.
            var expressions = foldableExpression.find(folded);
            if (expressions.isEmpty()) {
                break;
            }
            for (var range : expressions) {
                // Bits are set in the root sequence's coordinates, hence the added offset.
                folded.exprIndices().set(range.getStart() + folded.offset, range.getEndExclusive() + folded.offset);
            }
        }
        
        return folded;
    }

    /**
     * Calls, and, with word boundaries, chains of three or more dotted names, object headers,
     * "($)", "new $" or "await $", and a string literal concatenated with a name.
     */
    private static final Pattern foldableExpression = new AggregatedPattern(
            call(),
            new AggregatedPattern(idChain,
                    // object: Listener {, Java
                    new RegexPattern("object ?: ?" + atomicExpr + "( ?\\{)?"),
                    // ($str)
                    new RegexPattern("\\(\\$+\\)|(new|await) \\$+"),
                    // "text" + a
                    new RegexPattern("\"[^\"]*\" \\+ " + id)
            ).withWordBoundariesAround()
    );
    
    private static boolean looksLikeCodeHeuristically(CharSequence input) {
        // Text with non-ASCII characters is not treated as code here
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) > 127) return false;
        }
        
        // Code characters are the listed punctuation plus a '$' not following another '$', so a
        // folded run counts once; text tokens are maximal runs of letters and digits.
        int codeChars = 0;
        int textTokens = 0;
        boolean inToken = false;
        char prev = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                if (!inToken) {
                    inToken = true;
                    textTokens++;
                }
            } else {
                inToken = false;
                if ("{}[]<>=+-*/|&;,:\\@#^".indexOf(c) != -1 || c == '$' && prev != '$') {
                    codeChars++;
                }
            }
            prev = c;
        }

        // Example: "x = {a, b};" has 3 tokens and 5 code characters ('=', '{', ',', '}', ';'), so
        // it is code; "a=b;" has 2 of each and is not.
        return codeChars > 0 && textTokens < codeChars;
    }

    /** Used to pre-compute some expensive regex matchings */
    private record ExpressionFoldedSequence(CharSequence original, BitSet exprIndices, int offset) implements CharSequence {
        @Override
        public int length() {
            return original.length();
        }

        @Override
        public char charAt(int index) {
            // Characters inside a folded expression read as '$'; the index is shifted because the
            // BitSet is indexed from the root sequence.
            return exprIndices.get(index + offset) ? '$' : original.charAt(index);
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // The slice shares the parent's BitSet, so folding done through it shows in the parent
            // too.
            return new ExpressionFoldedSequence(original.subSequence(start, end), exprIndices, offset + start);
        }

        @Override
        public String toString() {
            // Built from charAt, so the string shows the folded '$' runs rather than the original
            // text.
            var sb = new StringBuilder(length());
            for (int i = 0; i < length(); i++) {
                sb.append(charAt(i));
            }
            return sb.toString();
        }
    }
}
