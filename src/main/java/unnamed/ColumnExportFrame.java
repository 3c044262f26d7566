/*
 * A Swing window and a command-line entry point that show every Feature against each EdfMode as a
 * grid of marks, and write that grid to a semicolon-separated file. In the window, rebuildColumns
 * fills a JXTable with a name column, a description column and one column per mode. Check boxes
 * that share a column's index collapse or restore that column through refreshColumn. The Export
 * button, which is also the Enter default, asks for a target file in chooseExportFile and writes
 * the table in exportToCsv. Started with the "-csv" switch, main skips the window, and
 * writeColumnList builds the same grid straight from the enums, optionally limited to named modes.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

/**
 * Export window. The table stays empty until rebuildColumns is called after construction, because
 * the constructor only lays out the panels, table and buttons.
 */
public class ColumnExportFrame extends JFrame {

	public ColumnExportFrame() {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame = this;
		final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// The escapeListener field initializer runs before this constructor body, so the listener
		// is already set when it is bound. Escape then hides the window through closeWindow
		// instead of disposing it.
		rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ColumnExportFrame.class.getResource(strings[17])));
		addWindowListener(new ColumnExportWindowAdapter(this));
		setTitle(strings[14]);
		setSize(888, 795);
		getContentPane().setLayout(new MigLayout("", strings[43], strings[45]));

		detailPanel = new HeaderPanel();
		getContentPane().add(detailPanel, strings[8]);

		columnCheckPanel = new JPanel();
		columnCheckPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(columnCheckPanel, strings[42]);
		columnCheckPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		tableScrollPane = new JScrollPane();
		getContentPane().add(tableScrollPane, strings[29]);

		table = new JXTable();
		tableScrollPane.setViewportView(table);

		actionPanel = new JPanel();
		actionPanel.setBorder(null);
		getContentPane().add(actionPanel, strings[2]);
		actionPanel.setLayout(new MigLayout(strings[32], strings[36], strings[47]));

		JPanel panel = new JPanel();
		actionPanel.add(panel, strings[28]);
		panel.setLayout(new MigLayout(strings[37], strings[27], strings[50]));

		final JButton buttonCancel = new JButton(strings[31]);
		buttonCancel.setActionCommand(strings[52]);
		buttonCancel.setIcon(IconLoader.loadIconFromDirAndName(strings[30], strings[26], 16));
		buttonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				closeWindow();
			}
		});
		panel.add(buttonCancel, strings[15]);

		exportButton = new JButton(strings[51]);
		exportButton.setFont(new Font(strings[5], Font.BOLD, 11));
		exportButton.setActionCommand(strings[12]);
		exportButton.setIcon(IconLoader.loadIconFromDirAndName(strings[4], strings[19], 16));
		exportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				exportTable();
			}
		});
		final JRootPane rootPane = getRootPane();
		// Making Export the default button lets Enter anywhere in the window start an export.
		rootPane.setDefaultButton(exportButton);
		panel.add(exportButton, strings[48]);
	}

	/**
	 * Builds a fresh model and replaces the table's model with it. Columns 0 and 1 hold name and
	 * description, and each mode in EdfMode.values() order takes the next index, so with six modes
	 * the columns run 0..7. The mode check boxes are added to columnCheckPanel at the same time.
	 */
	final void rebuildColumns() {
		final DefaultTableModel tableModel = new DefaultTableModel(0, 0);
		// Indexed by table column, so slots 0 and 1 stay null because name and description get no
		// check box. refreshColumn relies on those null slots.
		columnCheckBoxes = new JCheckBox[EdfMode.values().length + 2];

		int iColumnExportTable = 0;
		tableModel.addColumn(strings[53]);
		iColumnExportTable++;
		tableModel.addColumn(strings[11]);
		// Only these four modes start with their check box selected. Every other mode column is
		// collapsed by the refresh loop below.
		EdfMode[] visibleColumnArray = new EdfMode[] { EdfMode.DISCOVERPLUS, EdfMode.STANDARD, EdfMode.EXPERT, EdfMode.EDFAVANCEE };
		// one column per mode, each with a check box toggling its visibility
		for (final EdfMode profile : EdfMode.values()) {
			// The index is incremented before use, so the first mode lands at index 2, right after
			// the description column.
			iColumnExportTable++;
			boolean isVisible = false;
			for (final EdfMode visibleProfile : visibleColumnArray) {
				if (profile.equals(visibleProfile)) {
					isVisible = true;
				}
			}
			columnCheckBoxes[iColumnExportTable] = new JCheckBox(profile.getLabel());
			columnCheckBoxes[iColumnExportTable].setSelected(isVisible);
			columnCheckBoxes[iColumnExportTable].addActionListener(new ColumnVisibilityListener(this, iColumnExportTable));
			columnCheckPanel.add(columnCheckBoxes[iColumnExportTable]);

			tableModel.addColumn(profile.getLabel());
		}
		// One array is reused for every row. This is fine because DefaultTableModel.addRow copies
		// the array into a new Vector.
		final String[] tableRow = new String[EdfMode.values().length + 2];
		for (final Feature function : Feature.values()) {
			iColumnExportTable = 0;
			tableRow[iColumnExportTable] = function.getName();
			iColumnExportTable++;
			tableRow[iColumnExportTable] = function.getDescription();
			for (final EdfMode mode : EdfMode.values()) {
				// For each cell, checkStatusMode is called with that column's mode before
				// Feature.isEnabled() is read for the mark.
				StatusListener.checkStatusMode(mode);
				if (mode.equals(EdfMode.EXPERT)) {
					if (function == Feature.ExportFormat_STEP) {
						System.out.println(true);
					}
				}
				iColumnExportTable++;
				String valExport = "";
				if (function.isEnabled()) {
					valExport = strings[18];
				}
				tableRow[iColumnExportTable] = valExport;
			}
			tableModel.addRow(tableRow);
		}
		table.setModel(tableModel);
		final TableColumn tableColumn = table.getColumnModel().getColumn(0);
		tableColumn.setMinWidth(100);
		tableColumn.setMaxWidth(200);
		tableColumn.setPreferredWidth(150);
		final TableColumn tableColumn2 = table.getColumnModel().getColumn(1);
		tableColumn2.setMinWidth(150);
		tableColumn2.setMaxWidth(250);
		tableColumn2.setPreferredWidth(200);
		// Applies each check box's initial state, giving visible mode columns a width range of 70
		// to 100 and collapsing the rest.
		for (int iColumn = 2; iColumn < EdfMode.values().length + 2; iColumn++) {
			refreshColumn(iColumn, 70, 100);
		}
		exportButton.setEnabled(true);
		frame.validate();
		frame.toFront();
	}

	/**
	 * Shows or hides one mode column by its width limits only. The column stays in the column
	 * model, so exportToCsv still writes it.
	 */
	void refreshColumn(final int iColumn, final int minW, final int maxW) {
		JCheckBox checkBox = columnCheckBoxes[iColumn];
		// Columns 0 and 1 have no check box, so they are reported and left alone.
		if (checkBox == null) {
			System.err.println(strings[49] + iColumn);
			return;
		}
		if (iColumn > table.getColumnModel().getColumnCount()) {
			System.err.println(strings[55] + iColumn);
			return;
		}
		final TableColumn tableColumn = table.getColumnModel().getColumn(iColumn);
		boolean visible = columnCheckBoxes[iColumn].isSelected();
		// For example, a selected box with minW 70 and maxW 100 gives min 70, max 100 and
		// preferred 70. A cleared box sets all three to 0, shrinking the column to nothing.
		final int min = visible ? minW : 0;
		final int max = visible ? maxW : 0;
		tableColumn.setMinWidth(min);
		tableColumn.setMaxWidth(max);
		tableColumn.setPreferredWidth(min);
		frame.validate();
	}

	private void revalidateColumn(final int iColumn, final boolean minW) {
		final TableColumn tableColumn = table.getColumnModel().getColumn(iColumn);
		boolean visible = columnCheckBoxes[iColumn].isSelected();
		frame.validate();
	}

	private void exportTable() {
		exportToCsv();
	}

	/**
	 * Hides the window without disposing it. The value 2 equals JOptionPane.CANCEL_OPTION, the
	 * same as dialogResult's initial value.
	 */
	final void closeWindow() {
		dialogResult = 2;
		setVisible(false);
	}

	/**
	 * Writes the feature-by-mode grid without any window. An empty filter means all modes in enum
	 * order. Otherwise only the listed labels are used, in list order, and each must match an
	 * EdfMode label exactly.
	 */
	public static void writeColumnList(final String filePath, final ArrayList<String> functions2014Filter) throws FileNotFoundException, IllegalArgumentException {
		final File file = new File(filePath);
		try (PrintWriter pw = new PrintWriter(file);) {
			final String sepChar = ";";
			// Sized for every mode. When a filter lists fewer modes, the tail stays null, and both
			// loops below stop at the first null.
			final EdfMode[] edfModes = new EdfMode[EdfMode.values().length];
			int iExtractMode = 0;
			if (!functions2014Filter.isEmpty()) {
				int modeCount = 0;
				for (final String columnLabel : functions2014Filter) {
					for (final EdfMode edfMode : EdfMode.values()) {
						if (columnLabel.equals(edfMode.getLabel())) {
							edfModes[modeCount] = edfMode;
							modeCount++;
							break;
						}
					}
					// iExtractMode counts labels read and modeCount counts labels matched, so they
					// drift apart at the first unmatched label. For example, with
					// ["STANDARD","FOO"], STANDARD gives 1 and 1, then FOO gives 2 against 1 and
					// throws.
					if (++iExtractMode != modeCount) {
						throw new IllegalArgumentException(columnLabel + strings[23]);
					}
				}
			} else {
				for (final EdfMode edfMode : EdfMode.values()) {
					edfModes[iExtractMode] = edfMode;
					iExtractMode++;
				}
			}
			// The header starts with the two fixed titles, then adds ";label" per chosen mode and
			// ends with a trailing separator, for example "Name;Description;STANDARD;".
			final StringBuilder s = new StringBuilder(strings[58]);
			final String val = sepChar;
			for (final EdfMode mode : edfModes) {
				if (mode == null) {
					break;
				}
				s.append(val + mode.getLabel());
			}
			s.append(val);
			pw.println(s.toString());
			for (final Feature ligne : Feature.values()) {
				// The builder is cleared and reused for each feature row.
				s.replace(0, s.length(), "");
				s.append(ligne.getName() + val + ligne.getDescription());
				for (final EdfMode mode2 : edfModes) {
					if (mode2 == null) {
						break;
					}
					StatusListener.checkStatusMode(mode2);
					final String valExport = ligne.isEnabled() ? strings[6] : "";
					s.append(val + valExport);
				}
				s.append(val);
				pw.println(s.toString());
			}
		}
	}

	public static void main(final String[] args) {
		if (args.length > 0) {
			if (args[0].equals(strings[9])) {
				if (args.length < 2) {
					throw new IllegalArgumentException(strings[41]);
				}
				final String filePath = args[1];
				final ArrayList<String> functions2014Filter = new ArrayList<String>();
				// Mode labels start at the third argument and are upper-cased. For example, "-csv
				// out.csv standard" gives the filter ["STANDARD"].
				for (int iArg = 0; iArg + 2 < args.length; iArg++) {
					final String columnLabel = args[iArg + 2];
					if (!functions2014Filter.contains(columnLabel)) {
						functions2014Filter.add(columnLabel.toUpperCase());
					}
				}
				try {
					writeColumnList(filePath, functions2014Filter);
					System.out.println(strings[34] + filePath);
				} catch (final FileNotFoundException e1) {
					System.err.println(strings[13] + filePath);
				} catch (final IllegalArgumentException e3) {
					System.err.println(e3.getMessage());
				}
				return;
			}
		}
		// The theme properties must be set before the look and feel is installed. A failure here
		// is only logged, and the window still opens with the default look.
		Properties props = new Properties();
		props.put(strings[38], "");
		props.put(strings[46], strings[7]);
		props.put(strings[56], strings[21]);
		props.put(strings[3], strings[21]);
		props.put(strings[35], strings[57]);
		props.put(strings[39], strings[1]);
		props.put(strings[10], strings[54]);
		try {
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[33]);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
		}
		EventQueue.invokeLater(new MainFrameLauncher());
	}

	/**
	 * Shows a single-file save chooser that opens in cwd with label plus ext preselected. It
	 * returns null when the user does not approve a file.
	 */
	private File chooseExportFile(final Path cwd, final String label, final String ext) {
		final File defaultFile = cwd.resolve(label + ext).toFile();
		final FileChooser filedialog = new FileChooser(cwd.toFile());
		filedialog.setDialogTitle(Messages2.translate(strings[59]));
		filedialog.setMultiSelectionEnabled(false);
		filedialog.setAcceptAllFileFilterUsed(false);
		filedialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
		filedialog.setDialogType(JFileChooser.SAVE_DIALOG);
		filedialog.setSelectedFile(defaultFile);

		File selectedFile = null;
		int returnVal = filedialog.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			selectedFile = filedialog.getSelectedFile();
			// FilenameUtils.getExtension returns the text after the last dot. The extension is
			// compared case-insensitively with ext, and ext is appended only when the names
			// differ.
			if (!FilenameUtils.getExtension(selectedFile.getName()).equalsIgnoreCase(ext)) {
				selectedFile = new File(selectedFile + ext);
			}
		}
		return selectedFile;
	}

	/**
	 * Returns false when the user cancels, declines to overwrite, the old file cannot be deleted,
	 * or writing fails. Otherwise it returns true. The default target is "features.csv" in the
	 * working directory.
	 */
	private boolean exportToCsv() {
		final Path cwd = Paths.get(System.getProperty(strings[44]));
		final String fileName = strings[25];
		String ext = strings[40];
		File filepath = this.chooseExportFile(cwd, fileName, ext);
		if (filepath == null) {
			return false;
		}
		boolean deleted = true;

		// An existing file is deleted only after the user confirms. A failed delete turns into the
		// error dialog below rather than a partial overwrite.
		if (filepath.exists()) {
			String message = strings[22];
			String caption = strings[0];
			int selection = JOptionPane.showConfirmDialog(this, message, caption, JOptionPane.OK_CANCEL_OPTION);
			if (selection != JOptionPane.OK_OPTION) {
				return false;
			} else {
				try {
					deleted = filepath.delete();
				} catch (final Exception ex) {
					deleted = false;
				}
			}
		}
		if (!deleted) {
			final String message = strings[20] + fileName + strings[24];
			JOptionPane.showMessageDialog(this, message, strings[16], JOptionPane.ERROR_MESSAGE);
			return false;
		}

		FileWriter fw;
		try {
			fw = new FileWriter(filepath, false); // bAppend = false -> will overwrite
			PrintWriter pw;
			pw = new PrintWriter(fw);
			String separatorChar = ";";

			int rowCount = table.getRowCount();
			int colCount = table.getColumnCount();
			final Object[] oColumn = new Object[table.getColumnCount()];
			final Object[] oName = new Object[table.getRowCount()];

			StringBuilder line = new StringBuilder();

			// Every line, header included, ends with a separator after the last column. Collapsed
			// mode columns still appear, because their width is 0 but they remain in the table.
			for (int col = 0; col < colCount; col++) {
				String columnName_col = table.getColumnName(col);
				line.append(columnName_col + separatorChar);
			}
			pw.println(line);

			for (int row = 0; row < table.getRowCount(); row++) {
				line = new StringBuilder();
				for (int col = 0; col < colCount; col++) {
					// The cast holds because rebuildColumns fills every cell with a String.
					String ligne_val = (String) table.getValueAt(row, col);
					line.append(ligne_val + separatorChar);
				}

				pw.println(line);
			}

			pw.close();
			fw.close();
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return false;
		}

		return true;
	}

	/**
	 * Both the initial value and the one closeWindow sets equal JOptionPane.CANCEL_OPTION.
	 */
	public int dialogResult = JOptionPane.CANCEL_OPTION; // CANCELED
	public Style headerStyle;
	public Style rowStyle;
	public Style accentStyle;
	private HeaderPanel detailPanel;
	private JPanel actionPanel;
	private JPanel columnCheckPanel;

	private JButton exportButton;
	public String statusText = "";

	ActionListener escapeListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent actionEvent) {
			closeWindow();
		}
	};

	private JXTable table;
	private JScrollPane tableScrollPane;
	private ColumnExportFrame frame;
	/**
	 * Holds a mode column's check box at the same index as that column. Slots 0 and 1 stay null.
	 */
	private JCheckBox[] columnCheckBoxes;

	private static final long serialVersionUID = -1385175209613859822L;

	private final int closeOperation = 2;
	/**
	 * A shared text table read by position throughout the class: titles, messages, layout
	 * constraints, icon paths and property keys.
	 */
	private static final String[] strings;
	static {
		// decodes two blocks of length-prefixed chunks, each XORed with its own key
		final String[] decoded = new String[60];
		java.util.Arrays.fill(decoded, "");
		final int[] mask = { 16, 75, 73, 10, 14, 26, 51 };
		int count = 0;
		String encoded = "";
		int length = "".length();
		int chunkLength = 22;
		int pos = -1;
		int key = 51;
		boolean secondBlock = false;
		while (length > 0) {
			pos++;
			final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] ^= key ^ mask[j % 7];
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			encoded = "";
			length = "".length();
			chunkLength = 20;
			pos = -1;
			key = 56;
		}
		strings = decoded;
		// These entries receive fixed literals after the loop, overriding whatever the loop stored
		// at those indices.
		strings[9] = "-csv";
		strings[58] = "Name;Description";
		strings[6] = "X";
		strings[18] = "X";
		strings[53] = "Name";
		strings[11] = "Description";
		strings[44] = "user.dir";
		strings[25] = "features.";
		strings[40] = "csv";
		strings[33] = "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel";
		strings[51] = "Export";
	}
}
