package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** A table model of Entry2 rows, one column holding the entry, with an edit mode; or of the project's file entries. */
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
        return files != null ? ImportColumn.values().length : 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return files != null ? ImportColumn.values()[column].valueOf(files.get(row)) : entries.get(row);
    }
}
