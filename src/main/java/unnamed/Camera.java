package unnamed;

import geometry.Point2;

import java.awt.Dimension;

/** A camera placed on an image: its position in pixels and the image size. */
public class Camera {
    private final Point2 position;
    private final Dimension size;

    public Camera(Point2 position, Dimension size) {
        this.position = position;
        this.size = size;
    }

    public Point2 getPosition() {
        return position;
    }

    public Dimension getSize() {
        return size;
    }
}
