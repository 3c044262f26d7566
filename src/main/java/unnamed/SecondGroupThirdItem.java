package unnamed;

import java.util.List;

import javax.swing.JButton;

/** The third item of the layout panel's second split button; its label, tooltip and icon are lost texts. */
class SecondGroupThirdItem extends ButtonFactory {

	SecondGroupThirdItem(int size, List<ButtonFactory> items) {
		super(Messages.DEFAULT, Messages.DEFAULT, "", size, Access.ENABLED, false, JButton.class);
		items.add(this);
	}
}
