package unnamed;

/** Binds a settings panel's controls to the settings: {@link #load()} loads the settings into the controls, {@link #store()} stores the controls' values. */
public class Binding5 {
	private final Runnable load;
	private final Runnable store;

	public Binding5(Runnable load, Runnable store) {
		this.load = load;
		this.store = store;
	}

	/** Shows the settings in the controls. */
	public void load() {
		load.run();
	}

	/** Stores the controls' values into the settings. */
	public void store() {
		store.run();
	}
}
