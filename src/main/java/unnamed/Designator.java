package unnamed;

public interface Designator {
    // properties
    String getName();
    int getIndex();

    /** The number of arguments the designated function takes (none for a plain name or index). */
    default int argumentCount() {
        return 0;
    }
}
