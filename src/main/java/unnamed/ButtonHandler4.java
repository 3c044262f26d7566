package unnamed;

/** Hover listener of a map panel's button (see {@link ButtonHandler1}). */
class ButtonHandler4 extends ButtonHandler1 {
	ButtonHandler4(MapPanel owner) {
		super(owner);
	}
}
