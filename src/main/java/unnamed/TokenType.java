package unnamed;

import java.util.Locale;

/** The kind of a parsed token. */
public enum TokenType {
    UNDEFINED;

    public String describe() {
        return name().toLowerCase(Locale.ROOT);
    }
}
