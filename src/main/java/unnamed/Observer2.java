package unnamed;

import geometry.Vector3;

/** Something observed in a view: its position and its bounds (direction/extent) vector. */
public interface Observer2 {

    Location getPosition();

    Vector3 getBounds();
}
