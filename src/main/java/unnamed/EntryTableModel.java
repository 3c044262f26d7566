package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** A table model of Entry2 rows, one column holding the entry, with an edit mode. */
public class EntryTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    int mode;
    private final List<Entry2> entries = new ArrayList<>();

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
        return entries.size();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return entries.get(row);
    }
}
