package unnamed;

/** Builds the property entries shown for a kind of item. */
public interface PropertyProvider {
}
