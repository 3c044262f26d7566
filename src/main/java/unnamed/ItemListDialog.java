package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog listing the available items, with a detail panel for the selected one.
 */
public class ItemListDialog extends JDialog implements KeyHandler{

	private static final long serialVersionUID = 1L;
	JList<FileFormat> list;
	private JComponent detailPanel;
	private DetailItem selectedDetail;
	private static final String[] TEXTS;

	// Decodes the texts used by this dialog
	static {
		final String[] texts = new String[10];
		java.util.Arrays.fill(texts, "");
		final int[] mask = { 113, 77, 43, 95, 53, 44, 107 };
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char partLength = '%';
		int position = -1;
		int key = 124;
		boolean lastBlock = false;
		while (dataLength > 0) {
			position++;
			final char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			texts[count++] = new String(chars).intern();
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
			} else if (!lastBlock) {
				data = "";
				dataLength = ""
						.length();
				partLength = '(';
				position = -1;
				key = 61;
				lastBlock = true;
			} else {
				break;
			}
		}
		texts[6] = "Load";
		texts[8] = "Apply";
		texts[0] = "Show";
		TEXTS = texts;
	}
	
	public ItemListDialog(final Frame parent, final String title, final boolean modal) {
		super(parent, title, modal);

		getContentPane().setLayout(new MigLayout("",//
				TEXTS[2], //
				TEXTS[1]));

		this.list = new JList<>();
		final JScrollPane scrollPane = new JScrollPane(this.list);
		getContentPane().add(scrollPane, TEXTS[9]);

		this.list.setCellRenderer(new ItemCellRenderer());
		this.list.addListSelectionListener(new SelectionHandler(this));
		this.list.addMouseListener(new ListMouseHandler(this));

		setPreferredSize(new Dimension(600, 600));
		reloadItems();
		setLocationRelativeTo(parent);
	}

	/**
	 * Show a context menu (right click panel)
	 * 
	 * @param e
	 *            {@link MouseEvent}
	 * @return true to consume the event
	 */
	protected final boolean showContextMenu(final MouseEvent e) {
		final FileFormat item = this.list.getSelectedValue();

			final List<MenuItem> menuItems = new ArrayList<>();
			menuItems.add(new MenuItem(new Messages(TEXTS[6]),false,TEXTS[4],
					() -> onItemActivated(item)));
			menuItems.add(new MenuItem(new Messages(TEXTS[8]),true,TEXTS[5],
					() -> applySelection(item)));

			if (item instanceof CacheDescriptor) {
				final CacheDescriptor cache = (CacheDescriptor) item;
				menuItems.add(
						new MenuItem(new Messages(TEXTS[0]), false, TEXTS[3], () ->
								AppContext4.getInstance().handle(cache)));
			}

			PopupMenuBuilder builder = new PopupMenuBuilder(menuItems);

			builder.createPopupMenu(e.getComponent(), e.getX(), e.getY());

		return true;

	}

	
	/**
	 * Activates the given item, then reapplies the current selection.
	 */
	protected void onItemActivated(FileFormat selectedValue){
		Workspace workspace= FilterManager.getWorkspace();
		int environment= AppSession.getEnvironment();
		WorkspaceContext context= workspace.getContext();

		if (selectedValue instanceof CacheDescriptor) {
			final CacheDescriptor cacheDesc = (CacheDescriptor) selectedValue;
			Model.load(cacheDesc,context, cacheDesc.getData());
			if(environment!=0) 	{refreshSelection();return;}
		}
		if (selectedValue instanceof FileFilterDescriptor) {
			CacheDescriptor.applyFilter((FileFilterDescriptor) selectedValue,context);
		}
		refreshSelection();
	}


	/**
	 * Shows the dialog, registered with the dialog controller while visible.
	 */
	public void showDialog() {
		AppContext4.getInstance().registerHandler(this);
		setVisible(true);
		AppContext4.getInstance().unregisterHandler(this);
	}

	/**
	 * Reloads all items in this dialog, keeping the current selection. When
	 * nothing was selected, the current filter gets selected.
	 */
	void reloadItems() {

		int environment = AppSession.getListEnvironment();
		FileFormat selectedItem = null;
		if (!this.list.isSelectionEmpty()) selectedItem = this.list.getSelectedValue();


		// Reference filter
		final FileFilterDescriptor currentFilter = FilterManager.getInstance().getCurrentFilter();

		final FileFormat[] newFiles = FilterManager.getAll(true);

		final DefaultListModel<FileFormat> listModel = new DefaultListModel<>();

		for (final FileFormat item : newFiles) listModel.addElement(item);


		this.list.setModel(listModel);
		if (selectedItem == null){
			for(int index=0;index<this.list.getModel().getSize();index++){
				final FileFormat item = this.list.getModel().getElementAt(index);
				if (currentFilter.equals(item)) {
					this.list.setSelectedIndex(index);
					if(environment==0) break;
				}
			}
		}else {
			this.list.setSelectedValue(selectedItem, false);
		}

	}

	/**
	 * Updates the detail panel. If the selected item is already shown then the panel
	 * will not be updated, to avoid 'flickering'
	 */
	private void updateDetail() {

			// Query the detail-panel item
			final DetailItem selectedItem = this.list.getSelectedValue();

			// If the item has change then reapply
			if (this.selectedDetail != selectedItem
								&&  selectedItem != null) {

				// Remove old detail panel
				final Container contentPane = getContentPane();
				if (this.detailPanel != null) {

					contentPane.remove(this.detailPanel);
				}

				this.selectedDetail = selectedItem;
				this.detailPanel = DetailPanels.create(this.selectedDetail);

				// Add the new one

				contentPane.add(this.detailPanel, TEXTS[7]);

				pack();

				contentPane.validate();
				contentPane.repaint();

			}


	}

	/**
	 * Applies the item selected in the list.
	 */
	final void refreshSelection() {
		applySelection(this.list.getSelectedValue());
	}

	/**
	 * Makes the given item the current one and refreshes the list.
	 */
	private void applySelection(final FileFormat selectedFilter) {
		FilterManager.getInstance().setCurrentFilter(selectedFilter);

		this.list.updateUI();
	}

	/**
	 * Updates the detail panel
	 */
	final void refreshDetailPanel() {
			updateDetail();
	}

	@Override
	public boolean shouldConsumeKey(KeyEvent e) {
		return false;
	}

	/**
	 * Reloads the items and updates the detail panel.
	 */
	public void refresh(){
		this.reloadItems();
		this.refreshDetailPanel();

	}

}
