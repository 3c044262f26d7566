package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** A table model of Entry2 rows, one column per {@link Columns}, with an edit mode; or of the project's file entries. */
public class EntryTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    int mode;
    private final List<Entry2> entries = new ArrayList<>();
    /** The project's file entries the model shows instead, one column per {@link ImportColumn}; null for entries. */
    private final List<FileEntry2> files;

    public EntryTableModel() {
        this(null);
    }

    /** A model showing {@code files}, the list itself: it reads the list as it changes. */
    public EntryTableModel(List<FileEntry2> files) {
        this.files = files;
    }

    public List<Entry2> getEntries() {
        return entries;
    }

    public Entry2 getEntry(int row) {
        return entries.get(row);
    }

    /** The entry of row {@code row}, or null when there is no such row. */
    public Entry2 getEntryAt(int row) {
        return row >= 0 && row < entries.size() ? entries.get(row) : null;
    }

    public void removeAt(int row) {
        entries.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void addEntry(Entry2 entry) {
        entries.add(entry);
        fireTableRowsInserted(entries.size() - 1, entries.size() - 1);
    }

    public void clear() {
        entries.clear();
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return files != null ? files.size() : entries.size();
    }

    @Override
    public int getColumnCount() {
        return files != null ? ImportColumn.values().length : Columns.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return files != null ? super.getColumnName(column) : Columns.values()[column].name();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (files != null)
            return Object.class;
        switch (Columns.values()[column]) {
        case activeColumn:
            return Boolean.class;
        case idColumn:
            return Integer.class;
        case XColumn:
        case YColumn:
        case ZColumn:
            return Double.class;
        case editModeColumn:
            return EditMode.class;
        default:
            return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (files != null)
            return ImportColumn.values()[column].valueOf(files.get(row));
        Entry2 entry = entries.get(row);
        switch (Columns.values()[column]) {
        case activeColumn:
            return entry.isActive();
        case idColumn:
            return entry.getId();
        case nameColumn:
            return entry.getName();
        case XColumn:
            return entry.getX();
        case YColumn:
            return entry.getY();
        case ZColumn:
            return entry.getZ();
        case commentColumn:
            return entry.getComment();
        default:
            return entry.getEditMode();
        }
    }

    /** The name, active flag, position and comment of a modifiable entry can be edited. */
    @Override
    public boolean isCellEditable(int row, int column) {
        if (files != null || !entries.get(row).isModifiable())
            return false;
        Columns c = Columns.values()[column];
        return c != Columns.idColumn && c != Columns.editModeColumn;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Entry2 entry = entries.get(row);
        switch (Columns.values()[column]) {
        case activeColumn:
            entry.setActive((Boolean) value);
            break;
        case nameColumn:
            entry.setName((String) value);
            break;
        case XColumn:
            entry.setPosition((Double) value, entry.getY(), entry.getZ());
            break;
        case YColumn:
            entry.setPosition(entry.getX(), (Double) value, entry.getZ());
            break;
        case ZColumn:
            entry.setPosition(entry.getX(), entry.getY(), (Double) value);
            break;
        case commentColumn:
            entry.setComment((String) value);
            break;
        default:
            return;
        }
        fireTableCellUpdated(row, column);
    }
}
