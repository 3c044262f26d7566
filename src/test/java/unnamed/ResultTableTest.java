package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** The item-type result table: columns from the schema, row selection sent to the data source, icon cells. */
class ResultTableTest {

	private enum Column implements ItemType { NAME, STATE }

	@Test
	void selectionGoesToTheDataSource() {
		Accelerator schema = new Accelerator() { };
		schema.setValue(Column.NAME, "a", true);
		schema.setValue(Column.STATE, "b", true);
		Item2 item = new Item2("first", "kind");
		List<ListHolder> selections = new ArrayList<>();
		ItemSource source = new ItemSource() {
			@Override public Accelerator getSchema() { return schema; }
			@Override public Object getContent() { return new ListHolder(ListAction.SELECT_INDEX, List.of(item), -1); }
			@Override public void onSelect(ListHolder holder) { selections.add(holder); }
		};
		ResultTable table = new ResultTable(source);
		assertEquals(2, table.getColumnCount());
		assertEquals(schema.getItemTypes().get(0).name(), table.getColumnName(0));

		((DefaultTableModel) table.getModel()).addRow(new Object[] { "x", "y" });
		table.setRowSelectionInterval(0, 0);
		assertEquals(1, selections.size());
		assertEquals(ListAction.SELECT_INDEX, selections.get(0).action);
		assertEquals(0, selections.get(0).index);
		assertNull(selections.get(0).value);
		assertSame(item, table.getItemAt(0));

		PropertyStore icons = new PropertyStore();
		ImageIcon icon = new ImageIcon();
		icons.put("first", icon);
		JLabel cell = (JLabel) new IconCellRenderer(icons).getTableCellRendererComponent(table, "first", false, false, 0, 0);
		assertSame(icon, cell.getIcon());
	}
}
