package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.themes.basic.BasicDockTitle;
import bibliothek.gui.dock.title.DockTitleVersion;

/** A dock title made by a ListenableTitleFactory. */
public class TitleInfo extends BasicDockTitle {
    final ListenableTitleFactory factory;

    public TitleInfo(Dockable dockable, DockTitleVersion version, ListenableTitleFactory factory) {
        super(dockable, version);
        this.factory = factory;
    }
}
