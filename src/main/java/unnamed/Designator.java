package unnamed;

public interface Designator {
    // properties
    String getName();
    int getIndex();
}
