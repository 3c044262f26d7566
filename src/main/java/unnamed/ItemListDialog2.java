/*
 * Builds a modal, non-resizable dialog that lists item keys, showing each as an ItemRow looked up
 * through an ItemProvider, in a vertically scrolling pane above one button that closes the dialog.
 * The constructors store the list and call buildLayout, which gets the pane from createItemPane.
 * Texts and layout constraints come from the static strings table, which class initialization
 * fills before any instance exists.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog2 extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Read only while the constructor builds the panel, so later changes to the list never reach
	 * rows already shown.
	 */
	private List<String> items;

	/**
	 * Arrays.asList wraps the varargs array in a fixed-size list backed by it.
	 */
	public ItemListDialog2(JFrame parent, ItemProvider environment, String... items) {
		this(parent, environment, Arrays.asList(items));
	}
	public ItemListDialog2(JFrame parent, ItemProvider environment, List<String> items) {
		// Application-modal: once shown, the dialog blocks input to the application's other
		// windows until it is disposed.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.items = items;
		buildLayout(environment);
	}

	private void buildLayout(ItemProvider environment) {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(strings[6]);
		getContentPane().setLayout(new MigLayout("", strings[2], strings[10]));
		setResizable(false);
		// With an owner, the dialog starts at the owner's top-left corner and its maximum is half
		// the owner, e.g. 1024x768 gives 512x384.
		if (getParent() != null) {
			setBounds(getParent().getX(), getParent().getY(), 356, 356);
			setMaximumSize(new Dimension(getParent().getWidth() / 2, getParent().getHeight() / 2));
		} else {
			setBounds(100, 100, 356, 356);
			setMaximumSize(new Dimension(512, 512));
		}
		JScrollPane listPane = createItemPane(environment);
		getContentPane().add(listPane, strings[4]);
		JButton ok = new JButton(strings[0]);
		ok.addActionListener(a -> dispose());

		getContentPane().add(ok, strings[5]);

		// pack replaces the 356x356 from setBounds with the contents' preferred size and keeps the
		// location.
		pack();
	}

	private JScrollPane createItemPane(ItemProvider environment) {
		JPanel itemPanel = new JPanel();
		StringBuilder itemRowSpec = new StringBuilder();
		itemRowSpec.append(strings[7]);
		for (int i = 0; i < this.items.size(); i++) {
			itemRowSpec.append(strings[8]);
		}
		itemPanel.setLayout(new MigLayout("", strings[9], itemRowSpec.toString()));
		// Each item takes two rows, its ItemRow at an even index and a separator at the next odd
		// one; three items fill rows 0 to 5.
		int row = 0;
		for (String i : this.items) {
			ItemRow ir = new ItemRow(environment.getItem(i));
			itemPanel.add(ir, String.format(strings[3], row));
			row++;
			itemPanel.add(new JSeparator(), String.format(strings[1], row));
			row++;
		}

		JScrollPane scpane = new JScrollPane(itemPanel);
		scpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scpane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		if (getParent() != null) {
			scpane.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight() / 2));
		} else {
			scpane.setMaximumSize(new Dimension(356, 356));
		}
		return scpane;
	}

	private static final String[] strings;

	// Decodes the string table: two packed sources, each split into length-prefixed chunks.
	static {
		// Unfilled slots stay empty strings rather than null; slot 0 is later set to the button's
		// label.
		String[] decoded = new String[11];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 6;
		int index = -1;
		// Each pass decodes the chunk just after index, then reads the next chunk length from the
		// char after it: from -1 with length 6, chars 0 to 5 are decoded and charAt(6) gives the
		// next length.
		while (packedLength > 0) {
			index++;
			decoded[count++] = decrypt(packed.substring(index, index + chunkLength), 74);
			if ((index += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(index);
		}
		packed = "";
		packedLength = "".length();
		chunkLength = 43;
		index = -1;
		while (packedLength > 0) {
			index++;
			decoded[count++] = decrypt(packed.substring(index, index + chunkLength), 69);
			if ((index += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(index);
		}
		strings = decoded;
		strings[0] = "OK";
	}

	/**
	 * XORs each char with key ^ mask, the mask cycling through seven constants by position: key 74
	 * at position 0 uses 74 ^ 116 = 62, and position 8 reuses position 1's mask. The result is
	 * interned.
	 */
	private static String decrypt(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		// always handles the first character, even for chunks shorter than two
		do {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 89;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 54;
					break;
				default:
					mask = 56;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
}
