package unnamed;

import java.awt.Component;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

/** Base of the program's dockables: a DockingFrames dockable of a host, identified by a path. */
public abstract class DockableBase extends DefaultDockable {

	private final Path path;

	protected DockableBase(AppHost host, Path path) {
		this.path = path;
	}

	/** Sets the dockable up: titles it with the last segment of its path. */
	protected void initialize() {
		setTitleText(path.getLastSegment());
	}

	/** The file the dockable shows, or null. */
	protected abstract java.nio.file.Path getFilePath();

	/** The component showing the dockable's content. */
	public abstract Component getContentComponent();
}
