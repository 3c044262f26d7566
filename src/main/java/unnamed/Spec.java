package unnamed;

/** The input or output specification of a {@link CadPlugin}. */
public class Spec {
}
