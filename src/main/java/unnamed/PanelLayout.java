package unnamed;

import java.awt.FlowLayout;

/** The layout of a button bar: its buttons in a row from the left, {@code gap} pixels apart. */
public class PanelLayout extends FlowLayout {
	private static final long serialVersionUID = 1L;

	public PanelLayout(int gap) {
		super(LEFT, gap, gap);
	}
}
