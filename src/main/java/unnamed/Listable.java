package unnamed;

/** Something whose entries can be listed. */
public interface Listable {
}
