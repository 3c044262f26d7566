package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** Builds the panel of an option form from its options. */
public class ComponentBuilder {
    public static JComponent build(Option... options) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (Option option : options) {
            panel.add(option.createComponent());
        }
        return panel;
    }
}
