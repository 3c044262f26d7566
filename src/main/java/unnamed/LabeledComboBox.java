package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class LabeledComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

	String rows[][];
	
	private ComboBoxModel<Object> model;
	
		/**
		 * Creates a new LabeledComboBox.  Initializes the constructor with a DefaultComboBoxModel, and adds a LabelRenderer.
		 */
		public LabeledComboBox()
		{
			super();
			rows = new String[][] {{labels[3], labels[8], labels[7]}, {labels[2], labels[6], labels[1]}, {labels[9],labels[5],labels[4]}};
			model = new DefaultComboBoxModel<Object>();
			this.setModel(model);
			this.setRenderer(new LabelRenderer());
			addRows(rows);
		}
		
		
		
		/**
		 * Adds the contents of the passed two-dimensional String array to the ComboBoxModel.
		 */
		
		public void addRows(String[][] rows)
		{
			for (String[] display : rows) {
				((DefaultComboBoxModel)model).addElement(display);
			}
			
		}
		
		
		
		/**
		 * Selects the item whose code (third column) equals the given value, ignoring case. If no item matches,
		 * the item with the first label's code is selected instead.
		 * 
		 * @param code
		 *            the code to select
		 */
		public void selectItem(String code)
		{
			boolean flag = false;
			
			code = code.toLowerCase();
			int itemCount = this.getItemCount();
			for (int i=0; i<itemCount; i++) {
				String[] item = (String[])this.getItemAt(i);
				if (code.equals(item[2])) {
					this.setSelectedItem(item);
					flag = true;
					break;
				}
			}
			
			if (flag==false) {
				if (code != labels[0]) {
					selectItem(labels[0]);
				}
			}
		}
				
		/**
		 * Returns the code (third column) of the selected item.
		 * 
		 */
		public String getSelectedCode()
		{
		   String[] full = (String[]) this.getSelectedItem();
		   return full[2];
		}	
		
	private static final String[] labels;
    static{
    String[] tempLabels = new String[10];
	java.util.Arrays.fill(tempLabels, "");
	int[] mask = {55, 43, 68, 14, 100, 76, 41};
	int labelIndex = 0;
	// Two packed blocks; every entry after the first of a block is prefixed with its length.
	String labelsData = "";
	int key = 97;
	int chunkLength = 2;
	int pos = -1;
	boolean lastBlock = false;
	while (labelsData.length() > 0) {
		pos++;
		char[] tempArr_ = labelsData.substring(pos, pos + chunkLength).toCharArray();
		int z = 0;
		do {
			tempArr_[z] = (char) (tempArr_[z] ^ (key ^ mask[z % 7]));
			z++;
		} while (z < tempArr_.length);
		tempLabels[labelIndex++] = new String(tempArr_).intern();
		if ((pos += chunkLength) < labelsData.length()) {
			chunkLength = labelsData.charAt(pos);
			continue;
		}
		if (lastBlock) {
			break;
		}
		labelsData = "";
		key = 125;
		chunkLength = 23;
		pos = -1;
		lastBlock = true;
	}
	labels = tempLabels;
	labels[0] = "en";
	labels[1] = "fr";
	labels[4] = "de";
	labels[7] = "en";
	}		

}
