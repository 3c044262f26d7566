/*
 * Holds a row's button and labels, one fewer than the owner's columns.
 */
package unnamed;

import javax.swing.JButton;

class ButtonRow {
	final GridPanel owner;
	String[] labels;
	JButton button;

	ButtonRow(GridPanel owner) {
		this.owner = owner;
		labels = new String[owner.columnCount - 1];
	}
}
