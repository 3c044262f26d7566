package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class TogglePanelTest {

    @Test
    void theCollapseButtonShowsAndHidesTheChildren() {
        TogglePanel group = new TogglePanel(new Messages(null, "Group"), () -> new JLabel("a"), () -> new JLabel("b")).expand();
        JComponent panel = group.createComponent();
        assertEquals(1, panel.getComponentCount()); // only the collapse button
        ((JButton) panel.getComponent(0)).doClick();
        assertEquals(3, panel.getComponentCount());
        ((JButton) panel.getComponent(2)).doClick();
        assertEquals(1, panel.getComponentCount());
    }
}
