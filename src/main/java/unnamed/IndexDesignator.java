package unnamed;

/** Designates a value by its index (a whole number from 0); it has no name. */
public record IndexDesignator(int index) implements Designator {

    /** The designator of {@code text} when it is a whole number from 0, else null. */
    public static IndexDesignator parse(String text) {
        try {
            int index = Integer.parseInt(text.trim());
            return index < 0 ? null : new IndexDesignator(index);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
