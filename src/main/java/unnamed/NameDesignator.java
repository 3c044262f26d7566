package unnamed;

/** Designates a value by its name (an identifier: a letter or '_', then letters, digits or '_'). */
public record NameDesignator(String name) implements Designator {

    /** The designator of {@code text} when it is an identifier, else null. */
    public static NameDesignator parse(String text) {
        if (text == null || text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0)))
            return null;
        for (int i = 1; i < text.length(); i++)
            if (!Character.isJavaIdentifierPart(text.charAt(i)))
                return null;
        return new NameDesignator(text);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getIndex() {
        return -1;
    }
}
