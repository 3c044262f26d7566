/*
 * Repaints the parent of the given DateMath component whenever that component gains focus; losing
 * focus does nothing.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusRepaintListener implements FocusListener {

    FocusRepaintListener(DateMath component) {
        this.component = component;
    }

    @Override
    public void focusLost(FocusEvent event) {
    }

    @Override
    public void focusGained(FocusEvent event) {
        component.getParent().repaint();
    }

    final DateMath component;
}
