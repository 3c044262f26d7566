/*
 * Renders list cells as one centered text field inside a panel, reusing the same panel and field
 * for every cell. Group2 values show their name and, in flat mode, a border in the item's color;
 * any other value shows its string form.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

  class ItemCellRenderer extends  JPanel implements ListCellRenderer {
	  	private static final long serialVersionUID=1L;
	  	final ListOwner owner;			
		private JTextField textField; 
		private boolean flat;
		
		/** A renderer showing each item's text, owned by no list. */
		public ItemCellRenderer() {
			this(null, false);
		}

		public  ItemCellRenderer(ListOwner owner, boolean flat ) {
			super();
			this.owner=owner;
			this.flat =flat;
			
			textField = new JTextField();
			textField.setHorizontalAlignment(JTextField.CENTER);
			
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			add(textField);
		}
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,		boolean cellHasFocus) {
			// A null value fails instanceof and falls to the else branch, where String.valueOf
			// shows the text null.
			if(value instanceof Group2) {
				Group2 item=(Group2)value;
				if(item!=null) {
					if(flat) {
						// Selection is shown only through border thickness: 10 pixels left and
						// right when selected, 2 otherwise, with 2 at top and bottom.
						int horizontal=isSelected?10:2;
						int vertical=2;
				         textField.setBorder(BorderFactory.createMatteBorder(vertical, horizontal, vertical, horizontal, item.getColor()));
					}
					 textField.setText(item.getName());
				}
			} else
				textField.setText(String.valueOf(value));
			return this;
		
	}

	
}
