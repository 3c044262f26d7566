package unnamed;

import geometry.Transform;

import unnamed.App.Vec3;

/** A node placed by a transform (its content) that can be moved and tells its position. */
public interface Transformable {
    Transform getContent();

    void setContent(Transform content);

    Transform buildTransform(Transform matrix, PropertyStore properties, boolean first, boolean second, boolean third, boolean fourth);

    boolean applyTransform(float x, float y, float z, boolean relative);

    default boolean applyTransform(double x, double y, double z, boolean relative) {
        return applyTransform((float) x, (float) y, (float) z, relative);
    }

    Vec3 getNode();
}
