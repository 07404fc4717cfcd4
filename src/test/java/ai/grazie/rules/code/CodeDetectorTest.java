/*
 * Pins down CodeDetector on whole texts and on the fragments it finds. fragments() turns the
 * returned ranges back into substrings, so most expectations read as text.
 */
package ai.grazie.rules.code;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ai.grazie.rules.tree.TextRange;

import java.util.List;

import org.junit.jupiter.api.Test;

class CodeDetectorTest {
    private static List<String> fragments(String text) {
        return CodeDetector.findCodeFragments(text).stream().map(r -> text.substring(r.start(), r.end())).toList();
    }

    @Test
    void looksLikeCode() {
        assertTrue(CodeDetector.looksLikeCode("name = \"value\""));
        assertFalse(CodeDetector.looksLikeCode("This is plain English text."));
        assertFalse(CodeDetector.looksLikeCode(""));
    }

    @Test
    void callInProseIsOneFragment() {
        List<String> found = fragments("Call foo.bar(x, y) to start.");
        assertEquals(1, found.size());
        // The fragment is passed as the failure message, so a failing run shows what was found.
        assertTrue(found.get(0).contains("bar(x, y)") && !found.get(0).contains("Call") && !found.get(0).contains("to"), found.get(0));
    }

    @Test
    void proseIsNoCode() {
        assertEquals(List.of(), fragments("The item(s) were shipped."));
        assertEquals(List.of(), fragments("See the note (see above, too)."));
        // These two inputs differ only in the second word; only the one where it matches the first
        // word ignoring case is expected to be code.
        assertEquals(List.of("Foo foo;"), fragments("Foo foo;"));
        assertEquals(List.of(), fragments("Foo boo;"));
    }

    @Test
    void symbolCountTakesWholeAsciiInput() {
        // The whole nine-character input is one fragment.
        assertEquals(List.of(new TextRange(0, 9)), CodeDetector.findCodeFragments("a[i] = b;"));
        // Adding a non-ASCII word after the same statement drops the fragment, so the measure
        // takes in the whole input.
        assertEquals(List.of(), fragments("a[i] = b; ü"));
    }

    @Test
    void touchingFragmentsAreMerged() {
        // In the text these are two escapes, backslash-n and backslash-t, side by side; they come
        // back as one fragment.
        assertEquals(List.of("\\n\\t"), fragments("Escape \\n\\t here"));
    }
}
