package unnamed;

import java.util.List;
import java.util.Locale;

/** The kind of a parsed token: of a rule file's groups, each opened and closed by its keywords or brackets. */
public enum TokenType {
    UNDEFINED("", ""),
    ARRAY("[", "]"),
    PARENTHESIS("(", ")"),
    CONDITION("if", "endif", "else"),
    INSTANTIATE("define", "end"),
    LOOP("loop", "endloop");

    private final String keyword;
    private final String closeKeyword;
    private final List<String> aliases;

    TokenType(String keyword, String closeKeyword, String... aliases) {
        this.keyword = keyword;
        this.closeKeyword = closeKeyword;
        this.aliases = java.util.Arrays.asList(aliases);
    }

    public String describe() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The keyword (or the bracket) that opens a group of this type. */
    public String keyword() {
        return keyword;
    }

    /** The keyword (or the bracket) that closes a group of this type. */
    public String closeKeyword() {
        return closeKeyword;
    }

    /** The bracket that opens a group of this type; 0 for a type opened by a word. */
    public char openChar() {
        return keyword.length() == 1 ? keyword.charAt(0) : 0;
    }

    /** The bracket that closes a group of this type; 0 for a type closed by a word. */
    public char closeChar() {
        return closeKeyword.length() == 1 ? closeKeyword.charAt(0) : 0;
    }

    /** The keywords that end a group of this type and start another one ({@code else}). */
    public List<String> aliases() {
        return aliases;
    }

    /** Whether the type's groups are brackets, which the debug log leaves out. */
    public boolean isHidden() {
        return keyword.length() == 1;
    }
}
