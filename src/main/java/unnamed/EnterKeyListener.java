package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Applies the search text of a filter bar when Enter is pressed in its field. */
class EnterKeyListener extends KeyAdapter {
    final FilterPanel3 owner;

    EnterKeyListener(FilterPanel3 owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            owner.onTextEdited();
    }
}
