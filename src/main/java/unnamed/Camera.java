package unnamed;

import geometry.Point2;

import java.awt.Dimension;

/** A camera placed on an image: its position in pixels and the image size. */
public class Camera {
    private final Point2 position;
    private final Dimension size;
    private geometry.Point3 location;
    private geometry.Vector3 direction;
    private double viewAngle;

    /** A camera in space: at {@code location}, looking along {@code direction} (null: its frame's), with the view angle {@code viewAngle} (radians). */
    public Camera(geometry.Point3 location, geometry.Vector3 direction, double viewAngle) {
        this(null, null);
        this.location = location;
        this.direction = direction;
        this.viewAngle = viewAngle;
    }

    public geometry.Point3 getLocation() {
        return location;
    }

    public geometry.Vector3 getDirection() {
        return direction;
    }

    /** The angles the camera sees across (x) and up (y). */
    public geometry.AngularPoint getAngles() {
        return new geometry.AngularPoint(viewAngle, viewAngle);
    }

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

    /** A camera on {@code image}: at its top left corner, of its size. */
    public Camera(java.awt.image.BufferedImage image) {
        this(new Point2(), new Dimension(image.getWidth(), image.getHeight()));
    }

    /** Places the camera at {@code origin} (pixels of its image). */
    public void setOrigin(Point2 origin) {
        position.set(origin);
    }
}
