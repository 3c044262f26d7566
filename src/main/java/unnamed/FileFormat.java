package unnamed;

import geometry.Transform;

/** A file format of imported data, with the transform that maps its coordinates into the project's. */
public class FileFormat implements DetailItem {

	private final Transform transform;

	public FileFormat(Transform transform) {
		this.transform = transform;
	}

	public Transform getTransform() {
		return transform;
	}

	/** Whether {@code other} is this format. */
	public boolean matches(FileFormat other) {
		return equals(other);
	}
}
