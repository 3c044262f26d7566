package unnamed;

/** Thrown when a cell is already held by another thread. */
public class GuardException extends Exception {

	private static final long serialVersionUID = 1L;

	public GuardException(String cell) {
		super(cell);
	}
}
