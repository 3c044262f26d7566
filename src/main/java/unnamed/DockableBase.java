package unnamed;

import java.awt.Component;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

/** Base of the program's dockables: a DockingFrames dockable of a host, identified by a path. */
public abstract class DockableBase extends DefaultDockable {

	private final Path path;
	private final AppHost host;
	private boolean shown;

	protected DockableBase(AppHost host, Path path) {
		this.path = path;
		this.host = host;
	}

	public AppHost getHost() {
		return host;
	}

	/** The controller of the dockable's host. */
	public Controller getContext() {
		return host.getController();
	}

	/** The source of the dockable's actions, empty at first. */
	protected DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource();
	}

	/** Ends the dockable's own actions in {@code source} with a separator, before those added later. */
	protected void addExtraActions(DefaultDockActionSource source) {
		source.addSeparator();
	}

	/** Called when the dockable's content becomes visible. */
	public void onShow() {
		shown = true;
	}

	/** Called when the dockable's content is hidden. */
	public void onHide() {
		shown = false;
	}

	/** Whether the dockable's content shows, as last told by {@link #onShow()} and {@link #onHide()}. */
	public boolean isShown() {
		return shown;
	}

	/** Sets the dockable up: titles it with the last segment of its path. */
	protected void initialize() {
		setTitleText(path.getLastSegment());
	}

	private static String[] guard;

	/** Guard value (safe: null). */
	public static String[] guardTokens() {
		return guard;
	}

	/** Clears the guard value. */
	public static void reset() {
		guard = null;
	}

	/** Sets the guard value to {@code tokens}. */
	public static void report(String[] tokens) {
		guard = tokens;
	}

	/** Shows the dockable's content (see {@link #onShow()}). */
	public void open() {
		onShow();
	}

	/** Hides the dockable's content (see {@link #onHide()}). */
	public void close() {
		onHide();
	}

	/** Whether the dockable can show its content here. */
	protected boolean isSupported() {
		return true;
	}

	/** Whether the user may open the dockable. */
	protected boolean isAllowed() {
		return true;
	}

	/** Why the dockable cannot show its content: empty when it can. */
	protected String getDisabledReason() {
		return isSupported() && isAllowed() ? "" : getTitleText();
	}

	/** Lays the dockable's content out anew and repaints it. */
	protected void refreshContent() {
		Component content = getContentComponent();
		if (content != null) {
			content.invalidate();
			content.repaint();
		}
		getContentPane().validate();
	}

	/** The file the dockable shows, or null. */
	protected abstract java.nio.file.Path getFilePath();

	/** The component showing the dockable's content. */
	public abstract Component getContentComponent();
}
