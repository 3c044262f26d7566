package unnamed;

import java.awt.Graphics2D;

/** Something attached to a 3D view that reacts to selection and draws on a layer. */
public interface Attachable {
    boolean onSelect(Component2 component);

    boolean onDraw(Graphics2D graphics2D, LayerType layerType, Component2 component);
}
