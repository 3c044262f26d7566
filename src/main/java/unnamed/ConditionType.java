package unnamed;

import java.util.Locale;

/** How a condition of a rule file joins the rule: it opens it ({@code if}), takes the other case ({@code else}), or is joined to the previous condition ({@code and}, {@code or}). */
public enum ConditionType {
    UNDEFINED, IF, ELSE, AND, OR;

    /** The type whose keyword (its name in lower case) is {@code name}, or UNDEFINED. */
    public static ConditionType fromName(String name) {
        for (ConditionType type : values())
            if (type != UNDEFINED && type.name().toLowerCase(Locale.ROOT).equals(name))
                return type;
        return UNDEFINED;
    }
}
