package unnamed;

/** A component made by a {@link ComponentFactory}: the factory names it and then finishes it. */
public interface Component3 {

	/** Sets the component's name; components without one keep none. */
	default void setName(String name) {
	}

	/** Completes the component once it is set up; plain components have nothing left to do. */
	default void finish() {
	}

	/** Completes the component once its task has ended ({@code success}: whether it succeeded). */
	default void finish(boolean success) {
		finish();
	}
}
