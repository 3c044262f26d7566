package unnamed;

/** Passes the mouse events of a configuration panel's table to the panel. */
class MouseHandler extends TableMouseListener {
	MouseHandler(ConfigPanel owner) {
		super(owner);
	}
}
