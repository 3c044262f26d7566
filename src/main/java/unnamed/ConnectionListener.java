package unnamed;

import java.awt.event.ActionListener;

/** The listener a tool bar button is connected to: the action it runs when pressed. */
public interface ConnectionListener extends ActionListener {
}
