package unnamed;

/** What a drag is held to: one axis or one plane (none: free). */
public enum DragConstraint {
	AXIS, PLANE
}
