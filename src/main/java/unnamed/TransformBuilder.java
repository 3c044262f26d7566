package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

import geometry.Transform;

/** Builds Java3D transform groups. */
public final class TransformBuilder {

	private TransformBuilder() {
	}

	/** A transform group placing its children by {@code transform}; {@code writable}: the transform may change later. */
	public static TransformGroup createGroup(Transform transform, boolean writable) {
		TransformGroup group = new TransformGroup(new Transform3D(transform));
		if (writable) {
			group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
			group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		}
		return group;
	}
}
