package ai.grazie.rules.tree;

/**
 * Supplied by a language's support; the code here only names it as a type.
 */
public interface CrazyParseDetector {
}
