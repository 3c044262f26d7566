package unnamed;

/** Binds an element manager to the application state: reloads it when the state is replaced. */
public class Binding3 implements java.util.function.Consumer<AppContext4> {

	private final ItemManager manager;

	public Binding3(ItemManager manager) {
		this.manager = manager;
	}

	@Override
	public void accept(AppContext4 state) {
		manager.load();
	}
}
