/*
 * Builds a document-modal import dialog that shows the import table owned by FileManager and
 * filters it by session origin and an optional custom name. The option checkboxes and radios all
 * funnel into applyOptions, which pushes the filter to FileManager, hides rows and rewrites the
 * status summary from per-status counts. The import button awaits FileManager's validation future
 * and then, back on the Swing thread, exports a report and refreshes entry states with
 * confirmation. Two flags shared by the methods, initialized and updating, keep listener callbacks
 * from filtering before setup ends or while a pass is running. Every visibility change is reported
 * to the Controller.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ImportDialog extends JDialog implements ChangeListener3 {

	private static final long serialVersionUID = 2627537664082565699L;
	/**
	 * ============================================================
	 * Attributes
	 */
	public Controller controller = null;
	/**
	 * Re-entry guard for applyOptions; loadSelectedFile also raises it so filtering is skipped
	 * while the path is being loaded.
	 */
	boolean updating = false;

	/**
	 * Source of the table, filtering, counts and report export used throughout the dialog; the
	 * table shown here belongs to it rather than being built by the dialog.
	 */
	public FileManager importController;
	private Session request;
	private Path selectedPath = null;
	/**
	 * Set only as the last step of a constructor run that did not throw, so applyOptions is a
	 * no-op until the whole layout exists.
	 */
	private boolean initialized = false;

	private JPanel filePanel;
	private JPanel optionsPanel;
	private JPanel advancedPanel;

	private JTextField pathField;
	private JLabel fileLabel;
	private JCheckBox ignoredCheck;
	private JCheckBox filterCheck;
	private JCheckBox overrideCheck;
	private JLabel statusLabel;
	private JTextField customField;
	private JRadioButton mergeRadio;
	private JRadioButton replaceRadio;
	private JButton importButton;
	private JToggleButton advancedToggle;
	
	/**
	 * Hides the three panels while the toggle is selected and shows them again when it is
	 * released. The height is reduced or grown by the same sum of panel heights, so toggling twice
	 * restores the earlier height only if those panel heights did not change in between.
	 */
	private void toggleAdvanced() {
	    if(advancedToggle.isSelected()) {
	        filePanel.setVisible(false);
	        optionsPanel.setVisible(false);
	        advancedPanel.setVisible(false);

	        int shrinkWidth = getWidth();
	        int shrinkHeight = getHeight() - 
	            (filePanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight());
	        setSize(shrinkWidth, shrinkHeight);
	    } else {
	        filePanel.setVisible(true);
	        optionsPanel.setVisible(true);
	        advancedPanel.setVisible(true);

	        int growWidth = getWidth();
	        int growHeight = getHeight() + 
	            (filePanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight());
	        setSize(growWidth, growHeight);
	    }
	}

	/**
	 * ============================================================
	 * Constructor
	 */
	public ImportDialog(Controller controller, Session request) {
		// Document modality blocks input only to windows of the same document as the controller's
		// frame.
		super(controller.getFrame(), Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(Messages2.translate(strings[46]));
		this.controller = controller;
		importController = FileManager.getInstance();
		
        addWindowListener(new DialogWindowListener(this));
        addComponentListener(new DialogResizeListener(this)); 
		
		// Any exception during setup is logged at debug level and the rest is skipped; initialized
		// then stays false and applyOptions does nothing for this dialog.
		try {
			addWindowFocusListener(new FocusForwarder(this));
			addWindowListener(new DialogCloseListener(this));
			this.request = request;

			KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// Escape anywhere in the focused dialog goes through close(), the same path as the
			// other close actions.
			this.getRootPane().registerKeyboardAction(e -> close(), escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

			setSize(883, 486);
			JPanel mainPanel = new JPanel();

			ButtonGroup overrideGroup = new ButtonGroup();

			getContentPane().setLayout(new MigLayout(strings[23], strings[15], strings[11]));
			mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			getContentPane().add(mainPanel, strings[30]);

			mainPanel.setLayout(new MigLayout(strings[56], strings[11], strings[14]));

			filePanel = new JPanel();
			mainPanel.add(filePanel, strings[59]);
			filePanel.setLayout(new MigLayout("", strings[19], strings[38]));

			fileLabel = new JLabel("");
			fileLabel.setIcon(IconLoader.loadIconFromDirAndName(strings[24], strings[68], 12));
			filePanel.add(fileLabel, strings[2]);

			pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);
			filePanel.add(pathField, strings[41]);

			JButton browseBtn = new JButton("");
			// The browse button only opens the shared file chooser in mode 1; whatever is picked
			// is not read back by this class.
			browseBtn.addActionListener(e -> {
			    controller
			        .getDialogs()
			        	.fileChooser()
			        		.setMode(1)
			        			.open();
			    
			});
			browseBtn.setIcon(IconLoader.loadIconFromDirAndName(strings[8], strings[17], 12));
			filePanel.add(browseBtn, strings[20]);

			optionsPanel = new JPanel();
			mainPanel.add(optionsPanel, strings[54]);
			optionsPanel.setLayout(new MigLayout(strings[56], strings[34], strings[18]));

			overrideCheck = new JCheckBox(Messages2.translate(strings[65]));
			optionsPanel.add(overrideCheck, strings[7]);
			// Checking the override enables the custom name and the merge/replace choice, then
			// refilters so the custom name takes effect at once.
			overrideCheck.addActionListener(e -> {
				customField.setEnabled(overrideCheck.isSelected());
				mergeRadio.setEnabled(overrideCheck.isSelected());
				replaceRadio.setEnabled(overrideCheck.isSelected());
				applyOptions();
			});

			customField = new JTextField();
			customField.setHorizontalAlignment(SwingConstants.LEFT);
			customField.setEnabled(false);
			// Edits to the custom name reach the listener with this dialog, which can refilter
			// while typing.
			customField.getDocument().addDocumentListener(new PathFieldListener2(this));

			mergeRadio = new JRadioButton(Messages2.translate(strings[50]));
			mergeRadio.setSelected(true);
			mergeRadio.addActionListener(e -> applyOptions());
			overrideGroup.add(mergeRadio);
			optionsPanel.add(mergeRadio, strings[12]);

			replaceRadio = new JRadioButton(Messages2.translate(strings[3]));
			replaceRadio.addActionListener(e -> applyOptions());
			overrideGroup.add(replaceRadio);
			optionsPanel.add(replaceRadio, strings[67]);
			optionsPanel.add(customField, strings[31]);
			customField.setColumns(10);

			filterCheck = new JCheckBox(Messages2.translate(strings[77]));
			optionsPanel.add(filterCheck, strings[37]);
			filterCheck.addActionListener(e -> applyOptions());
			filterCheck.setSelected(true);
			filterCheck.setVisible(true);
			filterCheck.setHorizontalAlignment(SwingConstants.RIGHT);
			filterCheck.setFont(new Font(strings[63], Font.PLAIN, 11));

			ignoredCheck = new JCheckBox(Messages2.translate(strings[66]));
			optionsPanel.add(ignoredCheck, strings[28]);
			ignoredCheck.addActionListener(e -> applyOptions());
			ignoredCheck.setSelected(true);

			JPanel content = new JPanel();
			content.setBounds(0, 115, 584, 326);
			mainPanel.add(content, strings[6]);
			content.setLayout(new MigLayout(strings[56], strings[11], strings[45]));

			// section with the refresh button and the status label
			JPanel leftSection = new JPanel();
			leftSection.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			content.add(leftSection, strings[13]);
			leftSection.setLayout(new MigLayout(strings[56], strings[39], strings[11]));

			JButton refreshBtn = new JButton("");
			refreshBtn.setIcon(IconLoader.loadIconFromDirAndName(strings[8], strings[72], 16));
			refreshBtn.addActionListener(e -> applySelection(false));
			leftSection.add(refreshBtn, strings[21]);

			statusLabel = new JLabel(Messages2.translate(strings[5]));
			leftSection.add(statusLabel, strings[53]);

			advancedPanel = new JPanel();
			advancedPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			content.add(advancedPanel, strings[32]);
			advancedPanel.setLayout(new MigLayout(strings[56], strings[48], strings[36]));

			JPanel projectPanel = new JPanel();
			advancedPanel.add(projectPanel, strings[35]);
			projectPanel.setLayout(new MigLayout(strings[56], strings[55], strings[9]));

			JCheckBox projectCheck = new JCheckBox(Messages2.translate(strings[52]));
			projectCheck.setEnabled(false);
			projectPanel.add(projectCheck, strings[64]);

			JPanel optionPanel = new JPanel();
			advancedPanel.add(optionPanel, strings[29]);
			optionPanel.setLayout(new MigLayout(strings[25], strings[75], strings[76]));

			JLabel optionLabel = new JLabel(Messages2.translate(strings[60]));
			optionLabel.setEnabled(false);
			optionPanel.add(optionLabel, strings[0]);
			
			JComboBox optionList = new JComboBox();
			optionList.setEnabled(false);
			optionList.setModel(new DefaultComboBoxModel(ImportOption.values()));
			optionPanel.add(optionList, strings[1]);

			JCheckBox deviceFileCheck = new JCheckBox(Messages2.translate(strings[70]));
			deviceFileCheck.setEnabled(false);
			advancedPanel.add(deviceFileCheck, strings[73]);

			JPanel miscPanel = new JPanel();
			advancedPanel.add(miscPanel, strings[57]);
			miscPanel.setLayout(new MigLayout(strings[56], strings[26], strings[74]));

			JPanel subPanel = new JPanel();
			miscPanel.add(subPanel, strings[61]);
			subPanel.setLayout(new MigLayout(strings[56], strings[78], strings[78]));

			JCheckBox extraCheck = new JCheckBox(Messages2.translate(strings[42]));
			extraCheck.setEnabled(false);
			subPanel.add(extraCheck, strings[27]);

			JScrollPane scrollPane = new JScrollPane();
			content.add(scrollPane, strings[21]);

			// Column indices come from ImportColumn, so the hides and widths below rely on that
			// enum matching the table model's column order.
			JTable tableCanvas = importController.table;
			scrollPane.setViewportView(tableCanvas);
			importController.hideColumn(ImportColumn.idColumn.getIndex());
			importController.hideColumn(ImportColumn.chargeColumn.getIndex());
			importController.hideColumn(ImportColumn.projectNameColumn.getIndex());
			importController.hideColumn(ImportColumn.projectIdColumn.getIndex());
			importController.hideColumn(ImportColumn.initialStateColumn.getIndex());
			importController.hideColumn(ImportColumn.originUserColumn.getIndex());
			importController.hideColumn(ImportColumn.originDateColumn.getIndex());
			importController.hideColumn(ImportColumn.importedIdColumn.getIndex());
			importController.hideColumn(ImportColumn.filteredColumn.getIndex());
			importController.hideColumn(ImportColumn.refreshColumn.getIndex());
			importController.hideColumn(ImportColumn.ignoredColumn.getIndex());
			tableCanvas.getColumnModel().getColumn(ImportColumn.selectionColumn.getIndex()).setMaxWidth(25);
			tableCanvas.getColumnModel().getColumn(ImportColumn.stateColumn.getIndex()).setMaxWidth(120);
			tableCanvas.getColumnModel().getColumn(ImportColumn.fileNameColumn.getIndex()).setPreferredWidth(130);
			tableCanvas.getColumnModel().getColumn(ImportColumn.nameColumn.getIndex()).setPreferredWidth(130);
			tableCanvas.getColumnModel().getColumn(ImportColumn.originColumn.getIndex()).setPreferredWidth(100);
			tableCanvas.getColumnModel().getColumn(ImportColumn.dateColumn.getIndex()).setPreferredWidth(120);
			// Sorting is turned on after the widths are set, so users can reorder rows by any
			// visible column.
			tableCanvas.setAutoCreateRowSorter(true);

			JPanel rightSection = new JPanel();
			content.add(rightSection, strings[58]);
			rightSection.setLayout(new MigLayout(strings[56], strings[78], strings[11]));

			importButton = new JButton(Messages2.translate(strings[16]));
			importButton.addActionListener(e -> {
				// The continuation runs through SwingUtilities::invokeLater, so the report export
				// and state refresh touch Swing on the event thread whichever thread completes the
				// validation future. A false result ends the import with no further action.
				requestConfirmation().thenAcceptAsync(confirmed -> {
				    if (!confirmed)
				        return;
				    importController.exportReport();
				    applySelection(true);
				}, SwingUtilities::invokeLater);
			});
			
			importButton.setFont(new Font(strings[43], Font.BOLD, 11));
			importButton.setIcon(IconLoader.loadIconFromDirAndName(strings[8], strings[47], 16));
			importButton.setFocusPainted(false);
			rightSection.add(importButton, strings[49]);
			
			advancedToggle = new JToggleButton("");
			advancedToggle.setIcon(IconLoader.loadIconFromDirAndName(strings[8], strings[69], 16));
			advancedToggle.setSelectedIcon(IconLoader.loadIconFromDirAndName(strings[8], strings[51], 16));
			advancedToggle.setFocusPainted(false);
			advancedToggle.addActionListener(e -> toggleAdvanced());
			rightSection.add(advancedToggle, strings[21]);
			// Syncs the dependent controls with the override checkbox's initial state, since its
			// listener only fires on user action.
			customField.setEnabled(overrideCheck.isSelected());
			mergeRadio.setEnabled(overrideCheck.isSelected());
			replaceRadio.setEnabled(overrideCheck.isSelected());
			initialized = true;
			
			setLocationRelativeTo(controller.getFrame());
			
			// Runs after initialized is set, but applyOptions is still skipped during the load
			// because this method raises updating.
			loadSelectedFile(); // show the configured import path
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
	
	@Override
	public void doLayout() {
		importController.table.revalidate();
		super.doLayout();
	}

	/**
	 * ============================================================
	 * Dialog Visibility Handling
	 */
	public void toggleVisibility(JFrame parent, boolean isImportFile) {
		if(isVisible()) {
			setVisible(false);
		} else {
			showAt(parent);
		}
	}

	public void showAt(JFrame parent) {
		// Filtering and the status counts are recomputed before showing, so the dialog opens with
		// current data.
		applyOptions(); // update filtering based on current table data
		setLocationRelativeTo(parent);
		setVisible(true);
		toFront();
	}

	/**
	 * ============================================================
	 * File & Filtering Management
	 */
	String getPath() {
		return pathField.getText();
	}

	boolean isIgnoredChecked() {
		return ignoredCheck.isSelected();
	}

	boolean isFilterChecked() {
		return filterCheck.isSelected();
	}

	/**
	 * Builds the filter from three inputs. The origin is the session's only when the filter
	 * checkbox is set, else empty. The custom name is used only when the override is checked and
	 * the field is non-empty. The third argument is false only for merge with a custom name.
	 * Example: filter on, override on, name set, replace chosen: applyFilter(origin, name, true).
	 * Filter off, override off: applyFilter("", "", true). Hidden rows and the status label are
	 * then refreshed in that order, because the counts depend on the new filter.
	 */
	void applyOptions() {
		boolean enableImport = true;
		if (!initialized) return;
		
		String sessionOrigin = "";
		String customName = "";
		
		if (!updating) {
			updating = true;
			
			if (filterCheck.isSelected()) {
				sessionOrigin = request.getOrigin();
			}
			if (!overrideCheck.isSelected() || customField.getText().equals("")) {
				importController.applyFilter(sessionOrigin, customName, true);
			} else {
				customName = customField.getText();
				if (mergeRadio.isSelected()) {
					importController.applyFilter(sessionOrigin, customName, false);
				} else {
					importController.applyFilter(sessionOrigin, customName, true);
				}
			}
			
			importController.updateHiddenRows();
			
			updateCountLabel();
		}
		// Cleared unconditionally, including when this call found the guard already set and
		// skipped its own filtering.
		updating = false;
		if (!enableImport) {
			importButton.setEnabled(false);
		} else {
			importButton.setEnabled(true);
		}

	}

	/**
	 * Joins the non-zero counts of new, outdated and deleted entries, using the singular suffix
	 * for a count of 1 and the plural one otherwise. When all three are zero a fixed message is
	 * shown and no text is built.
	 */
	void updateCountLabel() {
		String message = "";
		String addedMessage = "";
		String updatedMessage = "";
		String removedMessage = "";
		// Whether ignored entries count follows the ignored checkbox; the array is indexed by
		// EntryStatus positions.
		int[] countsArray = importController.countByStatus(ignoredCheck.isSelected());
		int addedCount = countsArray[EntryStatus.NEW.getIndex()];
		int updatedCount = countsArray[EntryStatus.OUTDATED.getIndex()];
		int removedCount = countsArray[EntryStatus.DELETED.getIndex()];
		if (addedCount + updatedCount + removedCount == 0) {
			statusLabel.setText(Messages2.translate(strings[4]));
			return;
		}
		if (addedCount > 0) {
			addedMessage = (addedCount > 1 ? addedCount + Messages2.translate(strings[71]) : addedCount + Messages2.translate(strings[79]));
		}
		if (updatedCount > 0) {
			updatedMessage = (updatedCount > 1 ? updatedCount + Messages2.translate(strings[44]) : updatedCount + Messages2.translate(strings[80]));
		}
		if (removedCount > 0) {
			removedMessage = (removedCount > 1 ? removedCount + Messages2.translate(strings[62]) : removedCount + Messages2.translate(strings[10]));
		}
		message += addedMessage + updatedMessage + removedMessage;
		// Drops the last two characters, which with the suffixes set in the static block is the
		// final ", ". Example: 3 added and 1 updated give "3 new, 1 updated, " and then "3 new, 1
		// updated". Reaching this line needs at least one non-empty part, which the zero check
		// above guarantees.
		message = message.substring(0, message.length() - 2);
		statusLabel.setText(message);
	}

	/**
	 * False from the refresh button re-reads states without confirming; true is passed only after
	 * the import's validation succeeds.
	 */
	private void applySelection(boolean confirm) {
		importController.refreshStates(confirm);
	}

	/**
	 * ============================================================
	 * File Loading
	 */
	final void loadSelectedFile() {
	    // Filtering is suppressed while the path field is being set.
	    updating = true;

	    Path path = request.getProjectPath();
	    File file = path.toFile();

	    // A missing path leaves selectedPath and the text field as they were and only logs a
	    // warning.
	    if (file.exists()) {
	        selectedPath = path;
	        pathField.setText(selectedPath.toString());
	        pathField.setToolTipText(selectedPath.toString());

	        Log.logger.info(strings[40] + request.getProjectPath());
	    } else {
	        Log.logger.warn(strings[22] + request.getProjectPath());
	    }

	    updating = false;
	}

	/**
	 * ============================================================
	 * Close Methods
	 */
	public void close() {
		setVisible(false);
		controller.onDialogHidden(this);
	}

	/**
	 * Same as close but writes the import report before hiding.
	 */
	public void confirmAndClose() {
		importController.exportReport();
		setVisible(false);
		controller.onDialogHidden(this);
	}

	/**
	 * ============================================================
	 * Confirmation
	 */
	public CompletableFuture<Boolean> requestConfirmation() {
		Log.logger.error(strings[33]);
		FileManager controller = FileManager.getInstance();
		return controller.validateAll();
	}

	@Override
	public void setVisible(boolean visible) {
		// The controller is notified before the window state changes, for both showing and hiding.
		if (visible) {
			controller.onDialogShown(this);
		} else {
			controller.onDialogHidden(this);
		}
		super.setVisible(visible);
	}

	@Override
	public void onDataChanged(Triple triple) {
		applyOptions();
		importController.clearTable();		
	}

	/**
	 * Lookup table for message keys, layout constraints, icon names and log prefixes used
	 * throughout the class; it has 81 slots and each starts as "".
	 */
	private static final String[] strings;
	static {
		String[] decodedStrings = new String[81];
		java.util.Arrays.fill(decodedStrings, "");
		int count = 0;
		String blob = "";
		int index = blob.length();
		char block = 24;
		int offset = -1;
		int seed = 3;
		// Each pass cuts a chunk whose length comes from the character after the previous chunk,
		// XORs every character with the seed combined with one of seven keys chosen by position
		// modulo 7, interns the result and stores it in the next slot. A second pass repeats this
		// with seed 72 and then stops.
		outerLoop: while (index > 0) {
			offset++;
			String decoded = blob.substring(offset, offset + block);
			char[] letters = decoded.toCharArray();
			int keyLen = letters.length;
			int i = 0;
			// the first character is always decoded
			do {
				int masked = letters[i];
				int key;
				switch (i % 7) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 12;
					break;
				case 4:
					key = 22;
					break;
				case 5:
					key = 77;
					break;
				default:
					key = 75;
					break;
				}
				letters[i] = (char) (masked ^ (seed ^ key));
				i++;
			} while (i < keyLen);
			decoded = new String(letters).intern();
			decodedStrings[count++] = decoded;
			offset += block;
			if (offset < index) {
				block = blob.charAt(offset);
				continue;
			}
			if (seed == 72) {
				break outerLoop;
			}
			// second blob, decoded with another seed
			blob = "";
			index = blob.length();
			block = 35;
			offset = -1;
			seed = 72;
		}
		strings = decodedStrings;
		// These entries are set after decoding, so they override whatever the loop stored in those
		// slots; updateCountLabel depends on their trailing ", ".
		strings[10] = " removed, ";
		strings[16] = "Import";
		strings[44] = " updated, ";
		strings[62] = " removed, ";
		strings[71] = " new, ";
		strings[79] = " new, ";
		strings[80] = " updated, ";
	}
}
