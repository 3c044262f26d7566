package unnamed;

/** A texture detail level, ordered from lowest to highest. */
public enum Detail {
    VERY_LOW, LOW, MEDIUM;

    /** Whether this level is higher than {@code other}. */
    public boolean exceeds(Detail other) {
        return ordinal() > other.ordinal();
    }

    /** Whether {@code other} is this level or lower. */
    public boolean includes(Detail other) {
        return other.ordinal() <= ordinal();
    }

    /** The level of index {@code index}, lowest first. */
    public static Detail fromIndex(Integer index) {
        return values()[index];
    }

    /** Whether this level is {@code other} or higher. */
    public boolean isAtLeast(Detail other) {
        return ordinal() >= other.ordinal();
    }
}
