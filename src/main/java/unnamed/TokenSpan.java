package unnamed;

/** A span of text from start (inclusive) to end (exclusive). */
public record TokenSpan(int start, int end) {
}
