package unnamed;

/** A texture detail level, ordered from lowest to highest. */
public enum Detail {
    VERY_LOW, LOW, MEDIUM;

    /** Whether this level is higher than {@code other}. */
    public boolean exceeds(Detail other) {
        return ordinal() > other.ordinal();
    }

    /** Whether this level is {@code other} or higher. */
    public boolean isAtLeast(Detail other) {
        return ordinal() >= other.ordinal();
    }
}
