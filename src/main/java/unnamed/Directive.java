package unnamed;

import java.util.Locale;

/** The directives of a rule file: {@code alias <name> <value>}, {@code import <file>} and {@code version <name>}. */
public enum Directive {
    UNDEFINED, ALIAS, IMPORT, VERSION;

    /** The directive whose keyword is {@code name}, or UNDEFINED. */
    public static Directive fromName(String name) {
        for (Directive directive : values())
            if (directive != UNDEFINED && directive.keyword().equals(name))
                return directive;
        return UNDEFINED;
    }

    /** The word that starts the directive: its name in lower case. */
    public String keyword() {
        return name().toLowerCase(Locale.ROOT);
    }
}
