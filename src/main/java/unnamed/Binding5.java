package unnamed;

/** Binds a settings panel's controls to the settings: {@link #a()} loads the settings into the controls, {@link #b()} stores the controls' values. */
public class Binding5 {
	private final Runnable load;
	private final Runnable store;

	public Binding5(Runnable load, Runnable store) {
		this.load = load;
		this.store = store;
	}

	/** Shows the settings in the controls. */
	public void a() {
		load.run();
	}

	/** Stores the controls' values into the settings. */
	public void b() {
		store.run();
	}
}
