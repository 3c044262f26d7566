package unnamed;

import java.util.Objects;

/**
 * entries with deferred status are always unequal
 *
 * deferredEntries can be compared with non-deferred entries without alarm,
 * by virtue of failing the deferred check
 */
public class LookupKey {
    final Candidate2 candidate;

    final String name;
    final Category2 category;

    final boolean deferred;


    private String kind;
    private java.util.List<Expression> arguments = java.util.List.of();

    /** An annotation of a model node: of {@code kind} (see NodeKind), with its arguments. */
    public LookupKey(String kind, java.util.List<Expression> arguments) {
        this(null, kind, null, false);
        this.kind = kind;
        this.arguments = arguments;
    }

    /** A rule below {@code parent} that applies the function call {@code call}. */
    public static Rule create(Rule parent, TokenList call) {
        return new Rule(parent, call);
    }

    public String getKind() {
        return kind;
    }

    public java.util.List<Expression> getArguments() {
        return arguments;
    }

    public LookupKey(Candidate2 candidate, String name, Category2 category, boolean deferred) {
        this.candidate = candidate;
        this.name = name;
        this.category = category;
        this.deferred = deferred;
    }

    @Override
    public int hashCode() {
        return Objects.hash(candidate, name, category);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LookupKey)) {
            return false;
        }

        LookupKey other = (LookupKey) obj;
        if (deferred || other.deferred) {
            return false;
        }
        return Objects.equals(category, other.category)
                && Objects.equals(name, other.name)
                && (candidate == null ? other.candidate == null : candidate.matches(other.candidate)
                        && candidate.isPrimary() == other.candidate.isPrimary());
    }
}
