/*
 * Closing the guard clears the owner cell's active flag, so a try-with-resources block ends that
 * activity on exit; a static Counter array is also kept with a getter and setter.
 */
package unnamed;

public final class ContextGuard implements AutoCloseable {

	final Cell owner;

	public ContextGuard(Cell owner) {
		this.owner = owner;
	}

	@Override
	public void close() {
		owner.active.set(false);
	}

	private static Counter[] sharedHandles;

	static {
		if (getSharedHandles() != null) {
			setSharedHandles(new Counter[1]);
		}
	}

	public static void setSharedHandles(Counter[] sharedHandles) {
		ContextGuard.sharedHandles = sharedHandles;
	}

	public static Counter[] getSharedHandles() {
		return sharedHandles;
	}
}
