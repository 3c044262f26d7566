package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** An expression made of child expressions, written with a separator between them; a wildcard when a child is one. */
public abstract class SeparatedList implements Expression {
    protected final List<Expression> children;
    protected char separator;
    private boolean wildcard;

    protected SeparatedList(List<Expression> values, char separator) {
        this.children = new ArrayList<>(values);
        this.separator = separator;
        updateWildcard();
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    @Override
    public List<Expression> getChildren() {
        return children;
    }

    @Override
    public List<String> getStrings() {
        List<String> result = new ArrayList<>(children.size());
        for (Expression child : children)
            result.add(child.toString());
        return result;
    }

    /** A list has no value of its own: refused. */
    @Override
    public boolean setValue(String value) {
        return false;
    }

    @Override
    public boolean setChildren(List<Expression> values) {
        children.clear();
        children.addAll(values);
        updateWildcard();
        return true;
    }

    @Override
    public boolean isEmpty() {
        return children.isEmpty();
    }

    @Override
    public boolean isWildcard() {
        return wildcard;
    }

    @Override
    public void setWildcard(boolean flag) {
        wildcard = flag;
    }

    @Override
    public boolean updateWildcard() {
        wildcard = children.stream().anyMatch(Expression::isWildcard);
        return wildcard;
    }

    @Override
    public TokenList asList() {
        return null;
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && separator == ((SeparatedList) other).separator
                && children.equals(((SeparatedList) other).children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(children, separator);
    }
}
