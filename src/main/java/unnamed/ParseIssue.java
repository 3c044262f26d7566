package unnamed;

/** An error found while parsing a rule file, with the line it was found on. */
public class ParseIssue extends Exception {
    private static final long serialVersionUID = 1L;

    private final int line;

    public ParseIssue(String message, int line) {
        super(message);
        this.line = line;
    }

    public int getLine() {
        return line;
    }
}
