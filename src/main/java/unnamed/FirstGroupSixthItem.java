package unnamed;

import java.util.List;

import javax.swing.JButton;

/** The sixth item of the layout panel's first split button; its label, tooltip and icon are lost texts. */
class FirstGroupSixthItem extends ButtonFactory {

	FirstGroupSixthItem(int size, List<ButtonFactory> items) {
		super(Messages.DEFAULT, Messages.DEFAULT, "", size, Access.ENABLED, false, JButton.class);
		items.add(this);
	}
}
