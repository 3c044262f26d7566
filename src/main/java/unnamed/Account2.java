package unnamed;

/** An observation of a library group, exported as a leaf of the project tree. */
public class Account2 implements Exportable {
}
