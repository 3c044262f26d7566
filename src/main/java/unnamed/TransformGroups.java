package unnamed;

import geometry.ClMatrix;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

/** Builds Java3D transform groups. */
public final class TransformGroups {
    private TransformGroups() {
    }

    /** A transform group of the matrix (identity when null); writable groups allow later transform changes. */
    public static TransformGroup create(ClMatrix m, boolean writable) {
        final Transform3D t = new Transform3D();
        if (m != null) t.set(m);
        final TransformGroup group = new TransformGroup(t);
        if (writable) {
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
            group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        }
        return group;
    }
}
