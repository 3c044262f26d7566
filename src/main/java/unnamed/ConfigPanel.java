/*
 * Builds a schedule configuration window on top of ScheduleFrame by overriding its hooks for the
 * action panel, table columns, table rows, table mouse listener and footer buttons. Every label,
 * layout constraint, column header and date pattern is read from a static string table that the
 * class initializer fills once. buildActionPanel first runs populateCombos, which fills
 * itemsByName and nameCombo with the context's items other than the schedule. It then runs
 * buildExtendedControls, which reads that map and combo back, so the two must stay in this order.
 * The name maps and combos are package-visible fields because the listener objects built with this
 * read them.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ConfigPanel extends ScheduleFrame implements KeyHandler, MouseListener {
	/**
	 * Maps an item's name to the item, for every entry except the schedule itself; a later item
	 * with the same name replaces the earlier one.
	 */
	HashMap<String, Item2> itemsByName = new HashMap<>();
	private HashMap<String, Group3> typesByName = new HashMap<>();
	Node6 firstNode = null;
	Node6 secondNode = null;
	private ArrayList<Book> pendingList;
	JComboBox nameCombo;
	JComboBox listCombo = null;
	private JTextField searchField;
	private JComboBox typeCombo;
	private JComboBox kindCombo;
	JTextField nameField2;
	private String[] names;
	JComboBox primaryCombo;
	JComboBox secondaryCombo;
	/**
	 * primaryMap holds the entries of the schedule's own book group and secondaryMap holds those
	 * of the item selected in nameCombo when the extended controls were built, each keyed by entry
	 * name.
	 */
	HashMap<String, Entry2> primaryMap = new HashMap<>();
	HashMap<String, Entry2> secondaryMap = new HashMap<>();
	JComboBox optionCombo1;
	JComboBox optionCombo2;
	Section2 sectionQ;
	Section2 sectionR;
	Section2 sectionS;
	Section2 sectionT;
	Section2 sectionU;
	Section2 sectionV;
	JButton applyButton = null;
	JComboBox modeCombo = null;
	Node6 firstSelection = null;
	Node6 secondSelection = null;
	private ScheduleFrame parentPanel = null;
	JTextField filterField = null;
	JCheckBox enableBox;
	JButton addButton;
	JButton removeButton;
	JLabel statusLabel;
	JLabel hintLabel;
	JCheckBox overrideBox;
	JRadioButton secondRadio = null;
	JPanel formPanel;
	private JCheckBox toggleBox;
	JPanel extraPanel;
	ScheduleFrame editDialog;
	JCheckBox loadBox;
	/**
	 * Shared lookup table indexed by every method here; it is filled once by the static
	 * initializer before any instance exists.
	 */
	private static final String[] strings;

	// Decodes the string table: two encoded tables, each split into length-prefixed chunks.
	static {
		String[] globalConfigStrings = new String[74];
		java.util.Arrays.fill(globalConfigStrings, "");
		int outIndex = 0;
		String rawConfig = "";
		int configLen = rawConfig.length();
		// The first table starts with a 19-character chunk and key 113. chunkIdx starts at -1 and
		// is raised to 0, so the chunk is substring(0, 19). chunkIdx then becomes 19, the
		// character at index 19 gives the next chunk's length, and the next pass raises chunkIdx
		// to 20, so that chunk starts just after its length character.
		int chunkSize = 19;
		int chunkIdx = -1;
		int decipherKey = 113;
		// -1 while reading the first table, 0 while reading the second
		int phase = -1;
		while (configLen > 0) {
			chunkIdx++;
			String fragment = rawConfig.substring(chunkIdx, chunkIdx + chunkSize);
			char[] inputChars = fragment.toCharArray();
			int position = 0;
			do {
				int decipherMask;
				switch (position % 7) {
					case 0:
						decipherMask = 7;
						break;
					case 1:
						decipherMask = 42;
						break;
					case 2:
						decipherMask = 92;
						break;
					case 3:
						decipherMask = 74;
						break;
					case 4:
						decipherMask = 18;
						break;
					case 5:
						decipherMask = 62;
						break;
					default:
						decipherMask = 18;
						break;
				}
				// Each character is XORed with the key XORed with a mask picked by position modulo
				// 7. For example, position 8 gives 8 % 7 = 1, mask 42, and under key 113 the
				// character is XORed with 113 ^ 42 = 91.
				inputChars[position] = (char) (inputChars[position] ^ (decipherKey ^ decipherMask));
				position++;
			} while (position < inputChars.length);
			// outIndex is not reset between tables, so the second table's strings land in the
			// array right after the first table's.
			globalConfigStrings[outIndex++] = new String(inputChars).intern();
			chunkIdx += chunkSize;
			if (chunkIdx < configLen) {
				chunkSize = rawConfig.charAt(chunkIdx);
				continue;
			}
			// phase is 0 only once the second table has been read, so this exits after both
			// tables.
			if (phase == 0) {
				break;
			}
			// Switches to the second table: chunkIdx is reset to -1 so its first chunk starts at
			// index 0, with length 14 and key 55.
			rawConfig = "";
			configLen = rawConfig.length();
			chunkSize = 14;
			chunkIdx = -1;
			decipherKey = 55;
			phase = 0;
		}
		strings = globalConfigStrings;
	}

	/**
	 * Starts the application by queuing AppLauncher2 on the Swing event dispatch thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher2());
	}

	@Override
	public HashMap<String, Item2> getItemMap() {
		return this.itemsByName;
	}

	public HashMap<String, Group3> getTypesByName() {
		return this.typesByName;
	}

	@Override
	public ArrayList<EntryHolder> getEntries() {
		// Delegates to the session inherited from ScheduleFrame, so a null session fails here.
		return this.session.getEntries();
	}

	public ConfigPanel(String frameTitle, AppContext2 windowFactory, Item2 group) {
		super(frameTitle, windowFactory, group);
		// Both titled borders are set before init() so they are already in place when the frame's
		// content is built.
		this.leftPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[54],
						TitledBorder.CENTER, TitledBorder.TOP, null, null));
		this.actionPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[61],
						TitledBorder.CENTER, TitledBorder.TOP, null, null));
		this.init();
	}

	/**
	 * Opens the column dialog with all six display flags on; the extended controls' button calls
	 * this.
	 */
	private void refreshAll() {
		this.openDialog(true, true, true, true, true, true);
	}

	/**
	 * Each call builds a new ColumnDialog, so nothing is reused between openings. bottomPanel is
	 * removed from groupPanel before init(), and the dialog is then shown.
	 */
	final void openDialog(boolean firstClick, boolean secondClick, boolean firstIndex, boolean secondIndex, boolean firstPanel, boolean secondPanel) {
		ScheduleFrame p;
		p = new ColumnDialog(this, strings[7], context,
				schedule, firstClick, secondClick, firstIndex, secondIndex, firstPanel, secondPanel);
		p.actionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[2], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		p.groupPanel.remove(p.bottomPanel);
		p.init();
		p.setVisible(true);
	}

	@Override
	protected void buildActionPanel() {
		this.formPanel = new JPanel();
		this.formPanel.setLayout(new MigLayout("", strings[6], strings[14]));
		this.actionPanel.add(this.formPanel, strings[70]);
		this.toggleBox = new JCheckBox(strings[15]);
		this.actionPanel.add(this.toggleBox, strings[66]);
		// extraPanel is filled by buildExtendedControls; toggleBox's OpenHandler receives this
		// panel so it can reach extraPanel.
		this.extraPanel = new ContentPane(this);
		this.toggleBox.addActionListener(new OpenHandler(this));
		this.extraPanel.setLayout(new MigLayout("", strings[1], strings[45]));
		this.populateCombos();
		this.buildExtendedControls(true);
		this.addOpenButton();
	}

	private void addOpenButton() {
		JButton button = new JButton(strings[60]);
		button.addActionListener(new RefreshHandler(this));
		this.actionPanel.add(button, strings[33]);
	}

	private void populateCombos() {
		// Whether counters exist decides both how the loops below check their bounds and whether
		// the combos are given names or left empty.
		Counter[] target = ScheduleFrame.getTokens();
		this.pendingList = null;
		if (this.session != null) {
			this.pendingList = this.session.getBooks();
		}
		this.names = null;
		if (this.entry.getEntries().size() > 0) {
			// Sized one less than the entry list, leaving a slot for each entry but the schedule,
			// which the loop skips. For example, 4 entries including the schedule give an array of
			// 3.
			this.names = new String[this.entry.getEntries().size() - 1];
		}

		int index = 0;
		Iterator iterAll = this.entry.getEntries().iterator();
		// without counters the first pass skips the hasNext() check
		boolean checkNext = target != null;
		while (!checkNext || iterAll.hasNext()) {
			Item2 item = (Item2) iterAll.next();
			// Compares by identity, so only the schedule object itself is left out, not another
			// item with an equal name.
			if (item != this.schedule) {
				item.getBook();
				this.names[index] = item.getName();
				this.itemsByName.put(item.getName(), item);
				++index;
			}
			checkNext = true;
		}
		// The combo gets the names only if there is at least one and counters exist; otherwise it
		// starts empty.
		if (this.names != null && this.names.length > 0 && target != null) {
			this.listCombo = new JComboBox(this.names);
		} else {
			this.listCombo = new JComboBox();
		}
		JLabel label = new JLabel(strings[43]);
		this.formPanel.add(label, strings[47]);
		this.nameField2 = new JTextField();
		this.nameField2.setText("");
		this.nameField2.setColumns(10);
		this.formPanel.add(this.nameField2, strings[21]);
		JLabel label2 = new JLabel(strings[56]);
		this.formPanel.add(label2, strings[67]);
		if (this.names != null && this.names.length > 0 && target != null) {
			this.nameCombo = new JComboBox(this.names);
		} else {
			this.nameCombo = new JComboBox();
		}
		this.nameCombo.addActionListener(new ParentSelectHandler(this));
		this.formPanel.add(this.nameCombo, strings[35]);
		// buttonRow is handed to LoadToggleHandler together with loadBox; the home and remove
		// buttons below are placed in this row rather than in formPanel.
		JPanel buttonRow = new JPanel();
		buttonRow.setLayout(new MigLayout("", strings[1], strings[45]));
		JLabel label3 = new JLabel(strings[58]);
		this.formPanel.add(label3, strings[22]);
		// loadBox starts checked.
		this.loadBox = new JCheckBox(strings[20], true);
		this.formPanel.add(this.loadBox, strings[9]);
		this.loadBox.addActionListener(new LoadToggleHandler(this, buttonRow));
		JButton homeButton = new JButton(strings[18]);
		homeButton.addActionListener(new ButtonHandler(this));
		buttonRow.add(homeButton, strings[19]);
		JButton removeButton = new JButton(strings[42]);
		removeButton.addActionListener(new ButtonHandler2(this));
		buttonRow.add(removeButton, strings[50]);
	}

	/**
	 * Every control except a bare overrideBox is created only when the MY4D_EXTENDED feature is
	 * enabled. When it is off, the panel stays empty and the combos, buttons and labels fields
	 * stay null. enableAll sets the final enabled state of most controls.
	 */
	private void buildExtendedControls(boolean enableAll) {
		Counter[] target = ScheduleFrame.getTokens();
		this.overrideBox = new JCheckBox(strings[27]);
		if (Feature.MY4D_EXTENDED.isEnabled()) {
			JLabel label = new JLabel(strings[52]);
			label.setEnabled(enableAll);
			this.extraPanel.add(label, strings[4]);
			JButton button = new JButton(strings[51]);
			button.addActionListener(event -> this.refreshAll());
			button.setEnabled(enableAll);
			this.extraPanel.add(button, strings[19]);
			JRadioButton mouseButton = new JRadioButton(strings[63]);
			mouseButton.setMnemonic(KeyEvent.VK_B);
			mouseButton.setActionCommand(strings[44]);
			mouseButton.setSelected(true);
			mouseButton.addActionListener(new InverseRadioEnabler(this));
			mouseButton.setEnabled(enableAll);
			this.extraPanel.add(mouseButton, strings[64]);
			this.secondRadio = new JRadioButton(strings[29]);
			this.secondRadio.setMnemonic(KeyEvent.VK_C);
			this.secondRadio.setActionCommand(strings[24]);
			this.secondRadio.addActionListener(new RadioEnabler(this));
			this.secondRadio.setEnabled(enableAll);
			this.extraPanel.add(this.secondRadio, strings[12]);
			// The ButtonGroup makes the two radio buttons mutually exclusive; the first starts
			// selected, and each one's listener switches which dependent controls are enabled.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(mouseButton);
			buttonGroup.add(this.secondRadio);

			// The mode combo holds a single choice and starts disabled; its listener takes no
			// action.
			String[] mode = new String[]{strings[16]};
			if (mode != null && mode.length > 0 && target != null) {
				this.modeCombo = new JComboBox(mode);
			} else {
				this.modeCombo = new JComboBox();
			}
			this.modeCombo.setEnabled(false);
			this.modeCombo.addActionListener(new NoOpActionListener(this));
			this.extraPanel.add(this.modeCombo, strings[3]);
			// The edit dialog is built once, kept hidden, and reused. applyButton starts disabled
			// and shows a window through ShowWindowListener when clicked.
			this.editDialog = new EditDialog(this, strings[13], this.context,
					this.schedule);
			this.editDialog.actionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[10], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			this.editDialog.groupPanel.remove(this.editDialog.bottomPanel);
			this.editDialog.init();
			this.editDialog.setVisible(false);
			this.applyButton = new JButton(strings[34]);
			this.applyButton.setEnabled(false);
			this.applyButton.addActionListener(new ShowWindowListener(this));
			this.extraPanel.add(this.applyButton, strings[17]);
			// Replaces the overrideBox created at the top of the method with one that has a
			// listener and is placed in the panel.
			this.overrideBox = new JCheckBox(strings[0]);
			this.overrideBox.addActionListener(new PanelToggleListener(this));
			this.overrideBox.setEnabled(enableAll);
			this.extraPanel.add(this.overrideBox, strings[46]);
			this.statusLabel = new JLabel(strings[41]);
			this.statusLabel.setVisible(false);
			// The later setEnabled(enableAll) overrides this call, so the label's final enabled
			// state is enableAll while it stays hidden.
			this.statusLabel.setEnabled(false);
			this.statusLabel.setEnabled(enableAll);
			this.extraPanel.add(this.statusLabel, strings[72]);
			Book collectionItem = this.schedule.getBook();
			// The schedule's book is converted with FormBuilder.asGroup; a null result leaves
			// collectionNames null and primaryCombo empty.
			Item collectionContainer = FormBuilder.asGroup(collectionItem);
			List<Entry2> collectionEntries = collectionContainer != null ? collectionContainer.getEntries() : null;
			String[] collectionNames = null;
			if (collectionEntries != null) {
				collectionNames = new String[collectionEntries.size()];
				int index = 0;
				// without counters the first pass skips the bounds check
				boolean checkBound = target != null;
				while (!checkBound || index < collectionEntries.size()) {
					Entry2 entry = collectionEntries.get(index);
					collectionNames[index] = entry.getName();
					this.primaryMap.put(entry.getName(), entry);
					++index;
					checkBound = true;
				}
			}

			if (collectionNames != null && collectionNames.length > 0 && target != null) {
				this.primaryCombo = new JComboBox(collectionNames);
			} else {
				this.primaryCombo = new JComboBox();
			}
			this.primaryCombo.setVisible(false);
			this.primaryCombo.setEnabled(false);
			this.primaryCombo.setEnabled(enableAll);
			this.extraPanel.add(this.primaryCombo, strings[53]);
			this.addButton = new JButton(strings[48]);
			this.addButton.addActionListener(new OpenSelectedListener(this));
			this.addButton.setVisible(false);
			this.addButton.setEnabled(false);
			this.addButton.setEnabled(enableAll);
			this.extraPanel.add(this.addButton, strings[32]);
			this.hintLabel = new JLabel(strings[11]);
			this.hintLabel.setVisible(false);
			this.hintLabel.setEnabled(false);
			this.hintLabel.setEnabled(enableAll);
			this.extraPanel.add(this.hintLabel, strings[68]);
			// Looks up the item currently selected in nameCombo; a null selection, missing item,
			// missing book or non-group book each leave secondaryNames null and the combo empty.
			String selectedName = (String) this.nameCombo.getSelectedItem();
			Item2 selectedItem = this.itemsByName.get(selectedName);
			Book selectedBook = null;
			if (selectedItem != null) {
				selectedBook = selectedItem.getBook();
			}
			Item selectedCollection = null;
			if (selectedBook != null) {
				selectedCollection = FormBuilder.asGroup(selectedBook);
			}
			List<Entry2> selectedEntries = selectedCollection != null ? selectedCollection.getEntries() : null;
			String[] secondaryNames = null;
			if (selectedEntries != null) {
				secondaryNames = new String[selectedEntries.size()];
				int index = 0;
				boolean checkBound = target != null;
				while (!checkBound || index < selectedEntries.size()) {
					Entry2 entry = selectedEntries.get(index);
					secondaryNames[index] = entry.getName();
					this.secondaryMap.put(entry.getName(), entry);
					++index;
					checkBound = true;
				}
			}

			if (secondaryNames != null && secondaryNames.length > 0 && target != null) {
				this.secondaryCombo = new JComboBox(secondaryNames);
			} else {
				this.secondaryCombo = new JComboBox();
			}
			this.secondaryCombo.setVisible(false);
			this.secondaryCombo.setEnabled(false);
			this.secondaryCombo.setEnabled(enableAll);
			this.extraPanel.add(this.secondaryCombo, strings[28]);
			this.removeButton = new JButton(strings[55]);
			this.removeButton.setVisible(false);
			this.removeButton.setEnabled(false);
			// removeButton opens the selection of a combo through OpenComboSelectionListener; like
			// its neighbours it starts hidden.
			this.removeButton.addActionListener(new OpenComboSelectionListener(this));
			this.removeButton.setEnabled(enableAll);
			this.extraPanel.add(this.removeButton, strings[8]);
		}
	}

	@Override
	protected Object[] createColumnNames() {
		// Nine headers, matching the nine cells fillRows puts in each row.
		return new Object[]{strings[37], strings[71], strings[36], strings[31], strings[38], strings[39], strings[40], strings[23], strings[26]};
	}

	@Override
	protected void fillRows() {
		// Adds one table row per schedule record, only when the record list is non-empty.
		Counter[] target = ScheduleFrame.getTokens();
		if (this.schedule.getRecords().size() > 0) {
			Iterator iter = this.schedule.getRecords().iterator();
			// without counters the first pass skips the hasNext() check
			boolean checkNext = target != null;
			while (!checkNext || iter.hasNext()) {
				Record r = (Record) iter.next();
				Object[] row = new Object[9];
				row[0] = r.getId();
				row[1] = r.getTitle();
				// A record without an owner gets an empty owner cell.
				row[2] = r.getOwner() != null ? r.getOwner().getName() : "";
				row[3] = strings[59];
				row[4] = strings[62];
				row[5] = strings[62];
				// Cells 3 to 5 are fixed strings, while cell 6 is the formatted duration. The
				// start and end times are treated as epoch milliseconds and formatted with two
				// different patterns.
				row[6] = FormBuilder.formatDuration(r.getDuration());
				row[7] = DateFormatter.format(new Date(r.getStartTime()), strings[49]);
				row[8] = DateFormatter.format(new Date(r.getEndTime()), strings[73]);
				this.tableModel.addRow(row);
				checkNext = true;
			}
		}
	}

	@Override
	protected void addTableListener() {
		// Row clicks on the table are handled by MouseHandler, which receives this panel.
		this.table.addMouseListener(new MouseHandler(this));
	}

	@Override
	protected void addFooterButtons() {
		// Lays out the footer's two buttons with constraints from the string table; each button's
		// handler receives this panel.
		this.buttonPanel.setLayout(new MigLayout("", strings[57], strings[5]));
		JButton mouseButton = new JButton(strings[30]);
		mouseButton.addActionListener(new ButtonHandler3(this));
		this.buttonPanel.add(mouseButton, strings[65]);
		JButton moveButton = new JButton(strings[69]);
		moveButton.addActionListener(new ButtonHandler4(this));
		this.buttonPanel.add(moveButton, strings[25]);
	}
}
