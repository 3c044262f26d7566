package unnamed;

/** Hover listener of a map panel's button (see {@link ButtonHandler1}). */
class ButtonHandler3 extends ButtonHandler1 {
	ButtonHandler3(MapPanel owner) {
		super(owner);
	}
}
