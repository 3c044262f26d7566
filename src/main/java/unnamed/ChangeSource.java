package unnamed;

/** A view registered on the program's change bus (see {@link Controller#getBus()}): shows a changed path anew. */
public interface ChangeSource {

	void refresh(PathEvent event);
}
