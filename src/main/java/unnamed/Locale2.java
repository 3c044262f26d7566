package unnamed;

/** A locale in which menu entries are shown. */
public class Locale2 {
}
