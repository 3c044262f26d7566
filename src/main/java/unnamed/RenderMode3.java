package unnamed;

/** How a panorama tile is drawn: textured, or in the debug colours of its vertices. */
public enum RenderMode3 {
	TEXTURED,
	DEBUG
}
