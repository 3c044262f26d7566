package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class LinkDialogTest {

	private static void buttons(Container c, List<JButton> out) {
		for (Component child : c.getComponents()) {
			if (child.getClass() == JButton.class) {
				out.add((JButton) child);
			}
			if (child instanceof Container) {
				buttons((Container) child, out);
			}
		}
	}

	@Test
	void listsChildrenAndLinksTheChosenSibling() {
		EntryHolder folder = new EntryHolder();
		Item2 current = new Item2("current", "scan");
		Item2 sibling = new Item2("sibling", "scan");
		current.setHolder(folder);
		folder.getEntries().add(current);
		folder.getEntries().add(sibling);
		Item2 child = new Item2("child", "image");
		child.setFolder(new File("images"));
		current.addChild(child);
		folder.getEntries().add(child);

		LinkDialog dialog = new LinkDialog("link", null, current);
		assertEquals(1, dialog.tableModel.getRowCount());
		assertEquals("child", dialog.tableModel.getValueAt(0, 1));
		assertEquals(new File("images").getPath(), dialog.tableModel.getValueAt(0, 2));
		assertTrue(dialog.getAddedItems().contains(child));

		List<JButton> buttons = new ArrayList<>();
		buttons(dialog.getContentPane(), buttons);
		buttons.get(2).doClick(); // edit, remove | add, cancel, info
		assertTrue(current.getLinks().contains(sibling));
		assertTrue(sibling.getLinks().contains(current));

		ModalDriver.find(dialog.getContentPane(), JComboBox.class).get(0).setSelectedItem("child");
		buttons.get(1).doClick(); // remove
		assertEquals(0, dialog.tableModel.getRowCount());
		assertFalse(dialog.getAddedItems().contains(child));
		dialog.dispose();
	}
}
