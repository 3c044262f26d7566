package unnamed;

import geometry.Transform;

/** What picking a manipulator handle gives: the transform the drag applies to the object (identity when nothing is hit). */
public class PickResult2 {

	public Transform transform;
}
