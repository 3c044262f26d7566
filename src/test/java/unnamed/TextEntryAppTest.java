package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The quote-aware argument splitter of the text entry frame. */
class TextEntryAppTest {

    @Test
    void splitsOnSpacesAndKeepsQuotedSpansWhole() {
        assertArrayEquals(new String[] { "a", "b c", "d" }, TextEntryApp.splitArgs("a \"b c\"  d"));
    }

    @Test
    void anEmptyLineHasNoArguments() {
        assertArrayEquals(new String[0], TextEntryApp.splitArgs(""));
    }

    @Test
    void aQuoteInsideAWordIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> TextEntryApp.splitArgs("a\"b c"));
    }
}
