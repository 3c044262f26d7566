package unnamed;

/** The point of a shape that stays put while it is placed or resized. */
public enum AnchorPoint {
	CENTER
}
