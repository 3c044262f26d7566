/*
 * Passes the selection and drawing callbacks on to whatever item AppContext3 currently reports as
 * selected, but only when that item implements Attachable. Otherwise onSelect returns false and
 * onDraw draws nothing.
 */
package unnamed;

import java.awt.Graphics2D;

/**
 * Forwards method calls if the selected object implements {@link Attachable}
 */
class SelectionForwarder implements Attachable {

    final AppContext4 owner;

    SelectionForwarder(AppContext4 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSelect(Component2 component) {
        Item item = AppContext3.getSelected();
        if (item instanceof Attachable)
            return ((Attachable) item).onSelect(component);
        return false;
    }

    @Override
    public boolean onDraw(Graphics2D graphics2D, LayerType layerType, Component2 component) {
        Item item = AppContext3.getSelected();
        if (item instanceof Attachable)
            ((Attachable) item).onDraw(graphics2D, layerType, component);
        // Returns false whatever the selected item's onDraw returns.
        return false;
    }
}
