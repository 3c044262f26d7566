package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Combobox to allow user to select fonts from a list of available fonts.
 */
public class FontComboBox extends JComboBox<Object> implements ItemListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The currently selected font size.
	 */
	int fontSize;

	/**
	 * The currently selected font family name.
	 */
	String fontName;
		
	/**
	 * The maximum number of most-recently-used (MRU) entries to display.
	 */
	private int maxRecent;
	
	List<String> fontNames;
	private HashMap<String, FontItem> fontItems = new HashMap<String, FontItem>();
	
	private LinkedList<String> recentFonts;
	private HashMap<String, FontItem> recentItems = new HashMap<String, FontItem>();
	

	/**
	 * Create a FontComboBox.
	 */
	public FontComboBox() {
		
		// Default font name and MRU size.
		fontName = defaultFontName;
		maxRecent = 5;
		
		// Get a list of available fonts from the AWT.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontNamesArray = ge.getAvailableFontFamilyNames();
		Arrays.sort(fontNamesArray);
		fontNames = Arrays.asList(fontNamesArray);
		
		// Create the most-recently used stack.
		recentFonts = new LinkedList<String>();

		// Start with the font size of a plain label.
		fontSize = new JLabel().getFont().getSize();

		// Build up the initial list of combobox items.
		rebuildItems(null);
		
		// Set up combo box editor and renderer
		this.setEditable(true);
		this.setEditor(new FontEditor(this));
		this.setRenderer(new FontCellRenderer(this));
		
		// Register event handler for selecting a font.
		this.addItemListener(this);
	}
	
	private static final String defaultFontName;
    static{
    char[] tempArr_ = "".toCharArray();
	int[] mask = {12, 24, 105, 107, 16, 16, 50};
	int z = 0;
	if (tempArr_.length > 0) do {
		tempArr_[z] = (char) (tempArr_[z] ^ (81 ^ mask[z % 7]));
		z++;
	} while (z < tempArr_.length);
	defaultFontName = new String(tempArr_).intern();
	}
    
    

	/**
	 * Test whether a font name exists on this machine.
	 * 
	 * @param name
	 *            The name of the font to check.
	 * @return True if there exists a font with the given name that can be displayed on this machine,
	 *         false otherwise.
	 */
	private boolean hasFont(String name) {
		return FontLookup.find(name) != null;
	}

	/**
	 * Get the currently selected font size.
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * Set the currently selected font size.
	 * 
	 * @param fontSize
	 *            The new font size.
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		this.rebuildItems(getSelectedFontName());
	}

	/**
	 * Get the currently selected font family name.
	 */
	public String getFontName() {
		return fontName;
	}

	/**
	 * Set the currently selected font family name.
	 * 
	 * @param fontName
	 *            The new font family name.
	 */
	public void setFontName(String fontName) {
		// A null or empty name is stored as null.
		this.fontName = (fontName==null || fontName.length()<=0 ? null : fontName);
		this.rebuildItems(getSelectedFontName());
	}

	/**
	 * Get the maximum number of most-recently-used (MRU) entries to display.
	 */
	public int getMaxRecent() {
		return maxRecent;
	}

	/**
	 * Set the maximum number of most-recently-used (MRU) entries to display.
	 * 
	 * @param maxRecent
	 *            The new MRU size.
	 */
	public void setMaxRecent(int maxRecent) {
		this.maxRecent = maxRecent;
		boolean rebuild = false;
		while (recentFonts.size() > maxRecent) {
			recentFonts.removeLast();
			rebuild = true;
		}
		if (rebuild) {
			this.rebuildItems(getSelectedFontName());
		}
	}

	/**
	 * Update item selection preferences when the user chooses a different item.
	 * 
	 * @param event
	 *            The item selection event.
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		String fontName = getSelectedFontName();

		if (fontName == null) {
			return;
		}

		if (maxRecent <= 0) {
			return;
		}

		if (recentFonts.size() <= 0 || !recentFonts.getFirst().equals(fontName)) {
			// Need to update MRU stack and rebuild combobox items.
			
			// Move the font to the front of the MRU stack.
			recentFonts.remove(fontName);
			recentFonts.addFirst(fontName);
			if (recentFonts.size() > maxRecent) {
				recentFonts.removeLast();
			}
			rebuildItems(fontName);
		}
	}

	/**
	 * Build up the initial list of combobox items.
	 * @param selectedFontName 
	 */
	private void rebuildItems(String selectedFontName) {
		removeAllItems();
		fontItems.clear();
		recentItems.clear();
		// Add MRU entries to the dropdown list.
		if (recentFonts.size() > 0) {
			for (String fontName : recentFonts) {
				FontItem item = new FontItem(this, fontName);
				this.addItem(item);
				// Save a reference for quick lookup when user selects font.
				recentItems.put(fontName, item);
			}
			// Add a spacer row.
			this.addItem(new FontItem(this, null));
		}
		// Add the remaining fonts that are available on this machine.
		for (String fontName : fontNames) {
			// Check the font name against actual fonts on this machine. Ignore ones that aren't
			// available.
			if (hasFont(fontName)) {
				FontItem item = new FontItem(this, fontName);
				this.addItem(item);
				// Save a reference for quick lookup when user selects font.
				fontItems.put(fontName, item);
			}
		}
		
		// Select the original font that was requested.
		if (selectedFontName != null) {
			selectFont(selectedFontName);
		}
	}

	/**
	 * Get the name of the currently selected font family.
	 */
	public String getSelectedFontName() {
		if(this.getSelectedItem()!=null){
			return ((FontItem) this.getSelectedItem()).font.getFontName();
		}
		else {
			return null;
		}
	}

	/**
	 * Get the preferred size of the combo box
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, new JComboBox().getPreferredSize().height);
	}

	/**
	 * Select the specified font.
	 * 
	 * @param fontName
	 *            The font to select.
	 */
	public void selectFont(String fontName) {
		FontItem item = recentItems.get(fontName);
		if (item == null) {
			item = fontItems.get(fontName);
		}
		if (item != null) {
			this.setSelectedItem(item);
		}
	}
}
