package unnamed;

import javax.swing.JPanel;

/** The panel of a placement editor's detail rows, shown while the editor's check box is ticked. */
class DetailsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final PlacementEditor owner;

	DetailsPanel(PlacementEditor owner) {
		this.owner = owner;
	}
}
