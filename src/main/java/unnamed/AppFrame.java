package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JFrame;

/** A frame with a check box that keeps it on top of other windows. */
public class AppFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    final JCheckBox alwaysOnTopBox = new JCheckBox();
}
