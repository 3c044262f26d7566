package unnamed;

/** The transform properties of a scene object: its matrix, its centre and its Euler angles. */
public enum TransformProperty implements ItemType {
	MATRIX, CENTER, EULER_ANGLES
}
