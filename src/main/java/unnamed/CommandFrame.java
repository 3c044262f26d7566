package unnamed;

import javax.swing.JFrame;

/** A frame working on a model, whose controller follows the frame's focus. */
public class CommandFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    final Model handler;

    public CommandFrame(Model handler) {
        this.handler = handler;
    }
}
