/*
 * Keeps a DateMath panel's drawing current as its component changes. Showing and resizing call
 * refresh and then repaint, and a resize also repaints the parent. A move only repaints, and
 * hiding does nothing.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class ComponentRepaintListener implements ComponentListener {

    final DateMath panel;

    ComponentRepaintListener(final DateMath panel) {
	super();
	this.panel = panel;
    }

    @Override
    public void componentHidden(final ComponentEvent e) {
    }

    @Override
    public void componentMoved(final ComponentEvent e) {
	this.panel.repaint();
    }

    @Override
    public void componentResized(final ComponentEvent e) {
	this.panel.refresh();
	this.panel.repaint();
	this.panel.getParent().repaint();
    }

    @Override
    public void componentShown(final ComponentEvent e) {
	this.panel.refresh();
	this.panel.repaint();
    }
}
