package unnamed;

import app.image.StreamSource;

import java.awt.Component;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/** A context that loads the stream sources its project's properties name and saves what it has pending. */
public abstract class SourceLoader extends Controller {

	private final Map<String, StreamSource> sources = new HashMap<>();
	private AppContext app;
	private PropertyStore connection;
	private boolean pending;

	public void onAttach(AppContext app) {
		this.app = app;
	}

	/** Whether loaded sources wait to be saved. */
	protected boolean hasPendingWork() {
		return pending;
	}

	/** Saves what is pending through {@code onSave}. */
	protected boolean flushPending() {
		if (pending)
			onSave(connection);
		pending = false;
		return true;
	}

	/** Loads the sources that {@code properties} name; false (logged) when that fails. */
	public boolean onLoad(Map<String, String> properties, PropertyStore connection) {
		try {
			sources.putAll(createSources(properties));
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
		this.connection = connection;
		pending = !sources.isEmpty();
		return true;
	}

	public abstract void onLayoutChanged(boolean enabled, boolean toDatabase);

	protected abstract Component getAnchorView();

	protected abstract Map<String, StreamSource> createSources(Map<String, String> map) throws IOException, MalformedURLException;

	protected abstract String[] splitKeys(String s);

	protected abstract GroupSource getObjectType();

	protected abstract void onSave(PropertyStore connection);
}
