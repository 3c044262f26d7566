package unnamed;

/** The record format of stored points. */
public interface PointFormat {
}
