package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The display settings of a model (its lighting) and the listeners told of changes to its groups. */
public class GridSettings {

	private LightingSettings lighting = new LightingSettings();
	private final Options options;

	public GridSettings() {
		this(false, null);
	}

	/** Settings whose documents get {@code options} (when null: options that select as {@code select} tells). */
	public GridSettings(boolean select, Options options) {
		this.options = options != null ? options : new Options(select, false, false);
	}

	/** The options the documents of these settings are inserted with. */
	public Options getOptions() {
		return options;
	}
	private final List<Consumer<StateEvent>> listeners = new CopyOnWriteArrayList<>();

	public LightingSettings getLighting() {
		return lighting;
	}

	public void setLighting(LightingSettings lighting) {
		this.lighting = lighting;
	}

	public void addListener(Consumer<StateEvent> listener) {
		listeners.add(listener);
	}

	/** Tells every listener of {@code event}. */
	public void post(StateEvent event) {
		for (Consumer<StateEvent> listener : listeners)
			listener.accept(event);
	}
}
