package unnamed;

/** An entry listed in an entry table. */
public class Entry2 {
}
