package unnamed;

/** The maximum-memory tiers below which the quality and texture caps are lowered. */
public enum MemoryThreshold {
    HIGH(8), MEDIUM(4), LOW(2), VERYLOW(1);

    private final float gigabytes;

    MemoryThreshold(float gigabytes) {
        this.gigabytes = gigabytes;
    }

    public float gigabytes() {
        return gigabytes;
    }
}
