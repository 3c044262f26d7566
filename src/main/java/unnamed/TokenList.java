/*
 * Comma-separated list of expressions headed by a Designator, which supplies the list's name.
 * parseDesignator turns text into an accessor, a name or an index designator, tried in that order,
 * and WildcardTerm.asList uses it to turn a single term into an empty list. Equality and hashing
 * add the designator to what SeparatedList compares, and toString puts the designator's name
 * before the joined children.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class TokenList extends SeparatedList {
    @NonNull
    protected Designator designator;
    private static final String errorPrefix;

    // decode the packed string
    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int mask;
            switch (index % 7) {
                case 0: mask = 77; break;
                case 1: mask = 5; break;
                case 2: mask = 109; break;
                case 3: mask = 45; break;
                case 4: mask = 29; break;
                case 5: mask = 26; break;
                default: mask = 105; break;
            }
            chars[index] = (char) (chars[index] ^ (107 ^ mask));
            index++;
        }
        errorPrefix = new String(chars).intern();
    }

    TokenList(@NonNull Designator designator) {
        this(designator, new ArrayList<Expression>());
    }

    TokenList(@NonNull Designator designator, List<Expression> values) {
        super(values, ',');
        this.designator = Objects.requireNonNull(designator);
        // A list that reports itself a wildcard on creation is logged as an error with its text,
        // but is still built.
        if (isWildcard()) Log.logger.error(errorPrefix + toString());
    }
    
    @Override
    public boolean isEmpty() {
        // Both conditions are needed, so a named list without items is not empty.
        return getName() == null && super.isEmpty();
    }
    
    @Override
    @Nullable
    public String getName() {
        return getDesignator() == null ? null : getDesignator().getName();
    }

    public Designator getDesignator() {
        return designator;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other)
         && Objects.equals(getDesignator(), ((TokenList) other).getDesignator());
    }

    @Override
    public boolean isComposite() {
        return false;
    }

    @Override
    public int hashCode() {
        // Mixing the base hash with the designator keeps the hash consistent with equals, which
        // also compares designators.
        return Objects.hash(super.hashCode(), designator);
    }

    @Override
    public String toString() {
        final Counter[] marker = ChangeEvent2.getEventResource();
        final List<String> items = new ArrayList<>(getChildren().size());
        final Iterator<Expression> iterator = getChildren().iterator();
        // with a marker set, the first child is taken without checking for one
        if (marker != null)
            items.add(iterator.next().toString());
        while (iterator.hasNext())
            items.add(iterator.next().toString());
        // The name goes directly before the joined child texts, which are joined with the
        // separator and empty prefix and suffix.
        return getName() + ConfigParser.join(items, Character.toString(separator), "", "");
    }

    @Nullable
    public static Designator parseDesignator(String index) {
        // Accessor names win over plain names, and plain names over indexes; null means none of
        // the three parsers accepted the text.
        final RuleParser.Accessor accessor = RuleParser.Accessor.fromName(index);
        if (accessor != null) return accessor;
        final NameDesignator name = NameDesignator.parse(index);
        if (name != null) return name;
        return IndexDesignator.parse(index);
    }

    @Override
    public TokenList asList() {
        return this;
    }
}
