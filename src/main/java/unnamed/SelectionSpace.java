package unnamed;

/** Where a selection lies: in the scene (parts of the object) or on the measuring overlay. */
public enum SelectionSpace {
	SCENE, OVERLAY
}
