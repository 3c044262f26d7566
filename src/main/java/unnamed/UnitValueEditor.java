package unnamed;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/** Edits the number of a UnitValue table cell, keeping the cell's unit. */
class UnitValueEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;

    private UnitValue<?> edited;

    UnitValueEditor() {
        super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        edited = (UnitValue<?>) value;
        return super.getTableCellEditorComponent(table, edited.getValue(), isSelected, row, column);
    }

    @Override
    public boolean stopCellEditing() {
        try {
            Double.parseDouble((String) super.getCellEditorValue());
        } catch (NumberFormatException e) {
            return false;
        }
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return new UnitValue<>(edited.getUnit(), Double.parseDouble((String) super.getCellEditorValue()));
    }
}
