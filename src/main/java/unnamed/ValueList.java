package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list of values of a rule file: written between brackets and split by a separator, or the words of a line. */
public class ValueList extends SeparatedList {

    /** An empty list split by commas. */
    public ValueList() {
        super(new ArrayList<>(), ',');
    }

    /** The list of {@code words} (none for null), split by {@code separator}. */
    public ValueList(char separator, List<String> words) {
        super(terms(words), separator);
    }

    public ValueList(char separator, String[] words) {
        this(separator, Arrays.asList(words));
    }

    private static List<Expression> terms(List<String> words) {
        List<Expression> terms = new ArrayList<>();
        if (words != null)
            for (String word : words)
                terms.add(new WildcardTerm(word));
        return terms;
    }

    /** {@code value} as a list: itself when it is one, else a list holding it. */
    public static ValueList wrap(Expression value) {
        if (value instanceof ValueList)
            return (ValueList) value;
        ValueList list = new ValueList();
        list.add(value);
        return list;
    }

    public void add(Expression value) {
        children.add(value);
        updateWildcard();
    }

    public Expression get(int index) {
        return children.get(index);
    }

    public void set(int index, Expression value) {
        children.set(index, value);
        updateWildcard();
    }

    public Expression remove(int index) {
        Expression removed = children.remove(index);
        updateWildcard();
        return removed;
    }

    public int size() {
        return children.size();
    }

    /** The last value, or null for an empty list. */
    public Expression last() {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    public char separator() {
        return separator;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    /** A list has no name of its own. */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String toString() {
        List<String> texts = new ArrayList<>(children.size());
        for (Expression child : children)
            texts.add(String.valueOf(child));
        return "[" + String.join(String.valueOf(separator), texts) + "]";
    }
}
