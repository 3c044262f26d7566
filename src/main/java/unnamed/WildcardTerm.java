/*
 * Leaf expression holding one string value and a flag for whether that value contains * or ?.
 * setValue stores the value and recomputes the flag, so the constructor and later updates keep the
 * two in step, while setWildcard can override the flag until the next update. Equality and hashing
 * use the value only, and asList reinterprets the value as a list designator when one can be
 * parsed.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;
import java.util.Objects;

class WildcardTerm implements Expression {
    @Nullable
    protected String value;
    protected boolean wildcard;

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public boolean isComposite() {
        return false;
    }

    @Override
    public String getName() {
        return value;
    }

    @Override
    @Nullable
    public List<Expression> getChildren() {
        return null;
    }

    @Override
    public List<String> getStrings() { return null; }

    @Override
    public boolean setValue(@NonNull String value) {
        if (value == null)
            return false;
        this.value = value;
        // Recomputing here keeps the flag in step with the new value; for example "a*" sets it to
        // true, "abc" to false.
        updateWildcard();
        return true;
    }

    @Override
    public boolean setChildren(@NonNull List<Expression> values) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return value.isEmpty();
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean isWildcard() {
        return wildcard;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WildcardTerm))
            return false;
        // The wildcard flag is left out, so two terms with the same text are equal whatever their
        // flags.
        return Objects.equals(value, ((WildcardTerm) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    public WildcardTerm(@NonNull String value) {
        setValue(Objects.requireNonNull(value));
    }

    @Override
    public String toString() {
        return "\"" + value + "\"";
    }

    @Override
    @Nullable
    public TokenList asList() {
        final Designator designator = TokenList.parseDesignator(value);
        if (designator == null)
            return null;
        // The new list starts with no children; only the designator parsed from the value carries
        // over.
        return new TokenList(designator);
    }

    @Override
    public void setWildcard(boolean flag) { wildcard = flag; }
    
    @Override
    public boolean updateWildcard() {
        final Counter[] marker = ChangeEvent2.getEventResource();
        if (CollectionUtil.isBlank(value)) {
            wildcard = false;
            if (marker != null) {
                wildcard = value.contains("*") || value.contains("?");
            }
        } else {
            // Either character on its own sets the flag.
            wildcard = value.contains("*") || value.contains("?");
        }

        return wildcard;
    }
}
