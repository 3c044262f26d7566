/*
 * A Swing combo box whose items live in a DefaultComboBoxModel drawn by a LabelRenderer.
 * addEntries appends ProjectSession objects to that model, while selectItem and getSelectedCode
 * read items as string arrays whose third element is a code. A static block builds the labels
 * table that selectItem uses for its fallback.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class FileListComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

	private List<ProjectSession> entries = null;
	private ComboBoxModel<Object> model;
	
	public FileListComboBox() {
		
		super();
		model = new DefaultComboBoxModel<Object>();
		this.setModel(model);
		this.setRenderer(new LabelRenderer());
		addEntries(entries);
		
	}
	
	public void addEntries(List<ProjectSession> entries) {		
		for (ProjectSession project : entries) {
			((DefaultComboBoxModel)model).addElement(project);
		}
		
	}
	

	public void selectItem(String code)
	{
		boolean flag = false;
		
		// Only the argument is lowercased, so stored codes must already be lowercase to match.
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
		
		// If no item matched, retry with labels[1], unless the code is the very same string object
		// as labels[0].
		if (flag==false) {
			if (code != labels[0]) {
				selectItem(labels[1]);
			}
		}
	}
			
	
	public String getSelectedCode()
	{
	   // An item must be selected, and it must be a String array of at least three elements.
	   String[] full = (String[]) this.getSelectedItem();
	   return full[2];
	}	
	
	public void loadDirectory(String path) {
		entries.clear();
		//call the clear method of the entries list
		File files = new File(path);
		//create a new file using the existing directory path
		File[] subfiles = files.listFiles(new ExtensionFilter(this));
		//list the entries accepted by the ExtensionFilter
		for (File file : subfiles) {
			
		}
		
	}	
	
	private static final String[] labels;
    static{
    String[] tempLabels = new String[2];
    java.util.Arrays.fill(tempLabels, "");
	int[] mask = {25, 30, 111, 70, 55, 98, 119};
	int labelIndex = 0;
	// Packed block; every entry after the first is prefixed with its length.
	String labelsData = "";
	int chunkLength = 2;
	int pos = -1;
	while (labelsData.length() > 0) {
		pos++;
		char[] tempArr_ = labelsData.substring(pos, pos + chunkLength).toCharArray();
		int z = 0;
		do {
			// Each character is XORed with 118 combined with a mask entry, and the mask repeats
			// every seven characters.
			tempArr_[z] = (char) (tempArr_[z] ^ (118 ^ mask[z % 7]));
			z++;
		} while (z < tempArr_.length);
		tempLabels[labelIndex++] = new String(tempArr_).intern();
		if ((pos += chunkLength) < labelsData.length()) {
			// The character after a chunk gives the next chunk's length, and the pos++ at the top
			// of the loop then steps past it.
			chunkLength = labelsData.charAt(pos);
			continue;
		}
		break;
	}
	labels = tempLabels;
	}	

}
