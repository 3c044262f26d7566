/*
 * A modal dialog that lists the entries of an Item in an editable table, lets the user add rows or
 * remove the selected row, and writes the table back to the Item only when confirmed. The
 * constructor builds the layout, loads every entry from the source into a TableHolder and
 * registers the dialog on the Controller bus. Row selection drives updateButtonStates, which
 * enables or disables the add and remove buttons. cancel and confirm both end in dispose, which
 * unregisters from the bus, and isConfirmed tells the caller afterwards which of the two ran.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class EntryListDialog extends JDialog implements ChangeSource, KeyHandler {

    private static final long serialVersionUID = 2627537664082565699L;
    private final JPanel contentPanel;
    private JPanel tablePanel;
    private JLabel titleLabel;
    private JButton addButton;
    private JButton editButton;
    private JLabel countLabel;

    /**
     * Set by updateButtonStates on each settled selection change; null when nothing is selected.
     */
    private Entry2 selectedEntry;

    private Item source;

    private TableHolder table;
    ActionListener escapeListener;

    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;

    /**
     * Stays false unless confirm runs. Because the dialog is application-modal, a caller can read
     * isConfirmed once setVisible returns.
     */
    private boolean confirmed;

    /**
     * Labels and layout constraints filled in by the static initializer; the constructor indexes
     * into it by fixed positions.
     */
    private static final String[] strings;

    public boolean isConfirmed() {
        return confirmed;
    }

    public static void main(String[] args) {
        // Shows the window on the Swing event thread, as Swing components require.
        EventQueue.invokeLater(new WindowLauncher());
    }

    public EntryListDialog(@NonNull Item source, @Nullable Window window) {
        super(window, Dialog.ModalityType.APPLICATION_MODAL);
        // Read once here and used below to decide how the entry loop starts.
        String key = Columns.getKey();
        this.contentPanel = new JPanel();
        // Shared by the Escape key binding, so Escape behaves exactly like the cancel button.
        this.escapeListener = event -> cancel();
        this.confirmed = false;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Messages2.getString(strings[19]));
        // Any exception thrown while building the dialog ends up in the catch below and is only
        // logged, so the dialog can be left partly built.
        try {
            this.source = source;
            KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(strings[16], strings[22], strings[23]));
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPanel, strings[14]);
            contentPanel.setLayout(new MigLayout(strings[34], strings[30], strings[31]));
            {
                this.titleLabel = new JLabel(Messages2.getString(strings[18]));
                this.titleLabel.setFont(new Font(strings[26], Font.BOLD, 12));
                contentPanel.add(titleLabel, strings[0]);
            }
            {
                this.editButton = new JButton(Messages2.getString(strings[4]));
                // Despite the field name, this button removes the selected row, and its label is
                // set to "Remove" in the static initializer. The row goes only when the source
                // reports ENABLED for that index, but the count label is refreshed either way.
                this.editButton.addActionListener(event -> {
                    int index = table.getTable().getSelectedRow();
                    if (this.source.getEditMode(index) == EditMode.ENABLED) {
                        table.getModel().removeAt(index);
                    }
                    updateCountLabel();
                });
                this.editButton.setIcon(IconLoader.loadIconFromDirAndName(strings[10], strings[7], 24));
                contentPanel.add(editButton, strings[11]);
            }
            {
                this.addButton = new JButton(" " + Messages2.getString(strings[28]));
                addButton.setIcon(IconLoader.loadIconFromDirAndName(strings[25], strings[17], 16));
                this.addButton.addActionListener(event -> {
                    // A blank Entry2 is appended, then the new last row is selected and its name
                    // cell opened for typing.
                    table.addItem(new Entry2());
                    updateCountLabel();
                    JXTable jTable = table.getTable();
                    int lastRow = jTable.getRowCount() - 1;
                    int nameColIndex = Columns.nameColumn.getIndex();
                    // The name column's model index is converted to a view index because columns
                    // can be hidden or moved, and editCellAt works in view coordinates.
                    int columnIndex = jTable.convertColumnIndexToView(nameColIndex);
                    table.getTable().setRowSelectionInterval(lastRow, lastRow);
                    editCell(jTable, lastRow, columnIndex);
                });
                contentPanel.add(addButton, strings[29]);
            }
            {
                tablePanel = new JPanel();
                tablePanel.setBounds(0, 115, 584, 326);
                contentPanel.add(tablePanel, strings[1]);
                tablePanel.setLayout(new MigLayout(strings[34], strings[23], strings[21]));
                {
                    JScrollPane scrollPane = new JScrollPane();
                    tablePanel.add(scrollPane, strings[3]);
                    {
                        this.table = new TableHolder();
                        scrollPane.setViewportView(table.getTable());
                    }
                }
                {
                    this.countLabel = new JLabel(strings[27]);
                    contentPanel.add(countLabel, strings[9]);
                }
                table.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
                // The id and edit-mode columns stay in the model for confirm to read but are not
                // shown.
                table.hideColumn(Columns.idColumn.getIndex());
                table.hideColumn(Columns.editModeColumn.getIndex());

                TableColumnModel cm = table.getTable().getColumnModel();
                cm.getColumn(Columns.activeColumn.getIndex()).setPreferredWidth(10);
                cm.getColumn(Columns.idColumn.getIndex()).setPreferredWidth(20);
                cm.getColumn(Columns.nameColumn.getIndex()).setPreferredWidth(100);
                cm.getColumn(Columns.XColumn.getIndex()).setPreferredWidth(70);
                cm.getColumn(Columns.YColumn.getIndex()).setPreferredWidth(70);
                cm.getColumn(Columns.ZColumn.getIndex()).setPreferredWidth(70);
                cm.getColumn(Columns.commentColumn.getIndex()).setPreferredWidth(200);

                table.getTable().setAutoCreateRowSorter(true);
                setLocationRelativeTo(window);

                Iterator<Entry2> iterator = this.source.getEntries().iterator();

                // without a key the first entry is taken before the end check
                boolean skipCheck = key == null;
                while (skipCheck || iterator.hasNext()) {
                    skipCheck = false;
                    Entry2 entry = iterator.next();
                    this.table.addItem(entry);
                }

                // The table's mode is saved again by confirm through getMode, so the user's choice
                // is what gets persisted.
                this.table.setMode(this.source.getDefaultMode());
                // Stays disabled until a selection change runs updateButtonStates.
                this.editButton.setEnabled(false);

                this.buttonPanel = new JPanel();
                this.contentPanel.add(this.buttonPanel, strings[12]);
                this.buttonPanel.setLayout(new MigLayout(strings[34], strings[15], strings[23]));

                {
                    this.cancelButton = new JButton(Messages2.getString(strings[33]));
                    this.cancelButton.addActionListener(event -> cancel());
                    this.cancelButton.setIcon(IconLoader.loadIconFromDirAndName(strings[25], strings[2], 16));
                    this.buttonPanel.add(this.cancelButton, strings[8]);
                }
                {
                    this.okButton = new JButton(Messages2.getString(strings[32]));
                    this.okButton.addActionListener(event -> confirm());
                    this.okButton.setIcon(IconLoader.loadIconFromDirAndName(strings[25], strings[5], 16));
                    this.buttonPanel.add(this.okButton, strings[13]);
                }
                // Paired with the unregister in dispose, so the dialog gets bus refreshes only
                // while it is open.
                Controller.getBus().register(this);
                return;
            }
        } catch (Exception e) {
            Log.logger.error(strings[6], e.getMessage());
        }
    }

    private ListSelectionListener createSelectionListener() {
        return event -> {
            // Selection events arrive in bursts while the mouse drags; only the final settled
            // event updates the buttons.
            if (!event.getValueIsAdjusting()) {
                updateButtonStates();
            }

        };
    }

    /**
     * Scrolls the cell into view, moves selection and focus onto it, then starts editing. If the
     * editor is a text field, it is prefilled with a fixed prefix plus a one-based row number, so
     * lastRow 4 gives the prefix followed by 5, and the text is selected so typing replaces it.
     */
    private void editCell(JXTable jTable, int lastRow, int columnIndex) {
        jTable.scrollRectToVisible(new Rectangle(jTable.getCellRect(lastRow, columnIndex, true)));
        jTable.changeSelection(lastRow, columnIndex, false, false);
        jTable.editCellAt(lastRow, columnIndex);
        Component editor = jTable.getEditorComponent();
        if (editor instanceof JTextField) {
            editor.requestFocusInWindow();
            JTextField field = (JTextField) editor;
            field.setText(strings[24] + (lastRow + 1));
            field.selectAll();
        }
    }

    protected void updateButtonStates() {
        int index = table.getTable().getSelectedRow();
        this.selectedEntry = table.getCurrentModel().getEntryAt(index);
        // Removing is allowed only when a row is selected, the source as a whole is editable, and
        // that entry itself is modifiable.
        boolean shouldDisableEditButton = this.selectedEntry == null || !this.source.isEditable() || !this.selectedEntry.isModifiable();
        // Adding depends only on the source being editable, not on the selection.
        this.addButton.setEnabled(this.source.isEditable());
        this.editButton.setEnabled(!shouldDisableEditButton);
    }

    public void cancel() {
        this.confirmed = false;
        this.dispose();
    }

    public void confirm() {
        // Table rows are matched to source entries by position: rows below the existing count
        // overwrite the entry at the same index, and rows past it are appended.
        List<Entry2> entries = this.table.getItems();

        int existingEntriesCount = source.getExistingCount();
        String key = Columns.getKey();
        int size = entries.size();
        int userCount = 0;

        // without a key the first entry is processed before the size check
        boolean skipCheck = key == null;
        // When no key is set, the Counter value is read, raised by one and written back before any
        // entry is processed.
        if (skipCheck) {
            int count = Counter.read();
            ++count;
            Counter.write(count);
        }

        for (int i = 0; skipCheck || i < size; ++i) {
            skipCheck = false;
            Entry2 updated = entries.get(i);
            // For example, with 3 existing entries and 5 rows, rows 0 to 2 are copied into
            // existing entries, and rows 3 and 4 are added by id.
            if (i < existingEntriesCount) {
                Entry2 existing = this.source.getEntry(i);
                // Entries that are not modifiable keep their current values, and the matching
                // row's edits are dropped.
                if (existing.isModifiable()) {
                    existing.copyFrom(updated);
                    // Without a key, a copied entry's id is also passed to addEntry.
                    if (key == null) {
                        this.source.addEntry(updated.getId());
                    }
                }
            } else {
                this.source.addEntry(updated.getId());
            }

            // Every row is counted here, whether it was copied, added or skipped because its entry
            // is not modifiable.
            if (updated.getType() == EntryType.USER_DEFINED) {
                ++userCount;
            }
        }

        this.source.setUserCount(userCount);
        // Saved before setModified(false), so the source is marked clean only after the save call
        // returns.
        this.source.saveEntries(this.table.getMode(), true);
        this.source.setModified(false);
        this.confirmed = true;
        this.dispose();
    }

    @Override
    public void refresh(PathEvent event) {
        // Bus callback that redraws the table from its current data.
        this.table.refresh();
    }

    private void updateCountLabel() {
        // Uses the view row count, so it reflects rows added or removed in this dialog.
        this.countLabel.setText(strings[20] + this.table.getTable().getRowCount());
    }


    @Override
    public boolean handleKey(KeyEvent event) {
        // Reports every key event as handled without acting on it.
        return true;
    }

    @Override
    public void dispose() {
        // Reached from cancel, confirm and the window close button, since the default close
        // operation is dispose.
        Controller.getBus().unregister(this);
        super.dispose();
    }

    static {
        // Every slot starts with a default value, so any index the loop below does not write still
        // holds a usable string rather than null.
        String[] decoded = new String[35];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 8;
        int pos = -1;
        int key = 74;
        boolean secondBlock = false;
        // Each pass reads one chunk, transforms it and stores it in the next slot. The character
        // right after a chunk gives the length of the following chunk. When the first block is
        // used up, a second block is read with its own key and a first length of 40, and the loop
        // stops when that block ends too.
        while (dataLength > 0) {
            ++pos;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            // each char is XORed with the block key and a 7-step mask cycle
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // The mask cycles every 7 characters of a chunk, so for example index 9 uses the
                // case 2 mask. It is combined with the current block key before being applied.
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            // Interned so equal labels share one String instance.
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 40;
            pos = -1;
            key = 123;
            secondBlock = true;
        }
        strings = decoded;
        // These three labels are fixed here after decoding: the add button, the remove button
        // (held in editButton) and the OK button.
        strings[28] = "Add";
        strings[4] = "Remove";
        strings[32] = "OK";
    }
}
