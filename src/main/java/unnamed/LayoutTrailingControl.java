package unnamed;

import javax.swing.JButton;

/** The button ending the layout panel; its label, tooltip and icon are lost texts. */
class LayoutTrailingControl extends ButtonFactory {

	LayoutTrailingControl(BasePanel2 panel, int size) {
		super(Messages.DEFAULT, Messages.DEFAULT, "", size, Access.ENABLED, false, JButton.class);
		panel.add(createButton());
	}
}
