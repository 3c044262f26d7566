package unnamed;

/** A bundle of values handled together. */
public class Bundle {
}
