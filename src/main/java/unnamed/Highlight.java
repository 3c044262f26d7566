package unnamed;

/** How an object is highlighted in the 3D views. */
public enum Highlight {
	UNSELECTED,
	SELECTED,
	HOVERED,
	SELECTED_VERTEX
}
