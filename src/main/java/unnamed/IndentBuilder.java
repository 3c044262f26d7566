package unnamed;

/**
 * The type Indent builder.
 */
public class IndentBuilder {
    /**
     * Instantiates a new Indent builder.
     *
     * @param newDepth the new depth
     */
    public IndentBuilder(int newDepth) {
        depth = newDepth;
    }

    /**
     * Instantiates a new Indent builder.
     */
    public IndentBuilder() {
        depth = 0;
    }

    /**
     * Does nothing.
     */
    public void reset() {
    }

    /**
     * Build indent string.
     *
     * @return the string
     */
    public String buildIndent() {
        StringBuilder builder = new StringBuilder(depth + 1);
        int[] flags = BaseWriterProvider.getFlags();
        // With flags present at least one dash is written.
        for (int i = 0; (i == 0 && flags != null) || i < depth; i++) {
            builder.append("-");
        }
        builder.append(" ");
        return builder.toString();
    }

    /**
     * The Depth.
     */
    public int depth;
}
