package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the info text frame when its button is pressed. */
class TextInfoButtonListener implements ActionListener {
    private final TextInfoFrame frame;

    TextInfoButtonListener(TextInfoFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.dispose();
    }
}
