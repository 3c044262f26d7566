package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;

class DockActionFactoryTest {

    @Test
    void actionsAreAddedToTheSourceAndRunTheirListeners() {
        DefaultDockActionSource source = new DefaultDockActionSource();
        AtomicInteger pressed = new AtomicInteger();
        SimpleButtonAction button = DockActionFactory.addButtonAction(source, "undo", "Undo", 18, e -> pressed.incrementAndGet());
        AtomicInteger toggled = new AtomicInteger();
        SimpleSelectableAction.Check check = DockActionFactory.addSelectableAction(source, "pin", "pinned", "Pin", 18,
                (dockables, selected) -> toggled.incrementAndGet());

        assertEquals(2, source.getDockActionCount());
        assertSame(button, source.getDockAction(0));
        DefaultDockable dockable = new DefaultDockable();
        button.action(dockable);
        assertEquals(1, pressed.get());
        check.setSelected(dockable, true);
        assertEquals(1, toggled.get());
        assertEquals("Undo", button.getText());
    }
}
