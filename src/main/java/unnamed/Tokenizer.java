package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * The tokenizer of a rule file: words, quoted strings, the brackets {@code ( ) [ ]} and the signs {@code , =} as
 * tokens of their own, line ends, and {@code #} comments. It can step back one token: {@link #pushBack()} makes the
 * token before the current one current again.
 */
public class Tokenizer extends StreamTokenizer {
    private final Reader reader;
    private int previousType = TT_EOL;
    private String previousWord;
    private boolean pushed;
    private int aheadType;
    private String aheadWord;

    public Tokenizer(Reader reader) {
        super(reader);
        this.reader = reader;
        resetSyntax();
        wordChars(33, 255);
        whitespaceChars(0, 32);
        for (char c : "()[],=".toCharArray())
            ordinaryChar(c);
        quoteChar('"');
        commentChar('#');
        eolIsSignificant(true);
    }

    @Override
    public int nextToken() throws IOException {
        previousType = ttype;
        previousWord = sval;
        if (pushed) {
            pushed = false;
            ttype = aheadType;
            sval = aheadWord;
            return ttype;
        }
        return super.nextToken();
    }

    /** Steps back one token: the current token comes again from the next {@link #nextToken()}. */
    @Override
    public void pushBack() {
        pushed = true;
        aheadType = ttype;
        aheadWord = sval;
        ttype = previousType;
        sval = previousWord;
    }

    /** Closes the input. */
    public void release() {
        try {
            reader.close();
        } catch (IOException e) {
            Log.logger.debug(Log.describe(e));
        }
    }
}
