/*
 * Contract for nodes of a rule tree. Leaves carry a name, other nodes expose children and string
 * forms, and the wildcard state can be set directly or recomputed from the value.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;

public interface Expression {
    boolean isLeaf();
    /**
     * isSimple is derived, so implementations only define isComposite.
     */
    default boolean isSimple() { return !isComposite(); }
    boolean isComposite();
    @Nullable
    String getName();
    @Nullable
    List<Expression> getChildren();
    List<String> getStrings();
    boolean setValue(@NonNull String value);
    boolean setChildren(@NonNull List<Expression> values);
    boolean isEmpty();
    boolean isWildcard();
    void setWildcard(boolean flag);
    boolean updateWildcard();
    @Nullable
    TokenList asList();
    boolean isOptional();

    /** The texts of the expression: its children's names for a list, else its own name. */
    default List<String> getTexts() {
        List<Expression> children = getChildren();
        // A null child list marks a node without children, so its own name becomes the single
        // text; child names added below may be null.
        if (children == null)
            return java.util.Collections.singletonList(getName());
        List<String> texts = new java.util.ArrayList<>(children.size());
        for (Expression child : children)
            texts.add(child.getName());
        return texts;
    }

}
