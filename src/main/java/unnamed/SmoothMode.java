package unnamed;

/** How the view moves while a navigation key is held: smoothly, or step by step (manually). */
public enum SmoothMode {
	SMOOTH, MANUAL
}
