package unnamed;

import java.util.List;

import javax.swing.JButton;

/** The first item of the layout panel's third split button; its label, tooltip and icon are lost texts. */
class ThirdGroupFirstItem extends ButtonFactory {

	ThirdGroupFirstItem(int size, List<ButtonFactory> items) {
		super(Messages.DEFAULT, Messages.DEFAULT, "", size, Access.ENABLED, false, JButton.class);
		items.add(this);
	}
}
