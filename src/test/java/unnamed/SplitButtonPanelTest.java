package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The split button: its main button is the last picked item. */
class SplitButtonPanelTest {

    private static ButtonFactory item(AtomicInteger runs) {
        ButtonFactory item = new ButtonFactory(Messages.DEFAULT, Messages.DEFAULT, "", 32, Access.ENABLED, true, JButton.class);
        item.addActionListener(e -> runs.incrementAndGet());
        return item;
    }

    /** Shows the panel, opens its popup and picks the second item. */
    private static SplitButtonPanel pickSecond(List<ButtonFactory> items, boolean actionOnClick) throws Exception {
        SplitButtonPanel[] panel = new SplitButtonPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new SplitButtonPanel(items, actionOnClick, new Dimension(48, 32));
            JFrame frame = new JFrame();
            frame.add(panel[0]);
            frame.pack();
            frame.setVisible(true);
            assertSame(items.get(0).getAction(), panel[0].getMainButton().getAction());
            panel[0].getArrowButton().doClick();
            assertTrue(panel[0].getPopupMenu().isVisible());
            ((JMenuItem) panel[0].getPopupMenu().getComponent(1)).doClick();
            frame.dispose();
        });
        return panel[0];
    }

    @Test
    void pickingAnItemMakesItTheMainButtonAndRunsIt() throws Exception {
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        List<ButtonFactory> items = List.of(item(first), item(second));
        SplitButtonPanel panel = pickSecond(items, true);
        assertSame(items.get(1).getAction(), panel.getMainButton().getAction());
        assertEquals(0, first.get());
        assertEquals(1, second.get());
    }

    @Test
    void withoutActionOnClickPickingOnlyChangesTheMainButton() throws Exception {
        AtomicInteger second = new AtomicInteger();
        List<ButtonFactory> items = List.of(item(new AtomicInteger()), item(second));
        SplitButtonPanel panel = pickSecond(items, false);
        assertSame(items.get(1).getAction(), panel.getMainButton().getAction());
        assertEquals(0, second.get());
    }
}
