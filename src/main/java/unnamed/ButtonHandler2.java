package unnamed;

/** Hover listener of a map panel's button (see {@link ButtonHandler1}). */
class ButtonHandler2 extends ButtonHandler1 {
	ButtonHandler2(MapPanel owner) {
		super(owner);
	}
}
