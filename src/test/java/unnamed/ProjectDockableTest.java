package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

class ProjectDockableTest {

    @Test
    void showsTheHostsProjectTableAndItsNewActionAddsATagToTheCurrentGroup() {
        new AppContext4();
        AppHost host = new AppHost(new Controller());
        ProjectDockable dockable = new ProjectDockable(host, new bibliothek.util.Path("project"));
        assertSame(host.getEventDispatcher(), dockable.getContentComponent());

        DockActionSource actions = dockable.getLocalActionOffers();
        SimpleButtonAction create = (SimpleButtonAction) actions.getDockAction(0);
        assertEquals("New", create.getText());
        int before = AppContext3.getGroup(true).getChildren().size();
        create.action(dockable);
        create.action(dockable);
        assertEquals(before + 2, AppContext3.getGroup(false).getChildren().size());
    }
}
