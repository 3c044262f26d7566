package unnamed;

/** The direction of a fade: the view appears or disappears. */
public enum FadeType {
	FADE_IN, FADE_OUT
}
