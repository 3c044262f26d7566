package unnamed;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/** A row of a tree table: the record (a {@link NodeTransferable}) of one bundle of a snapshot, its cells resolved by column name. */
public class ObjectTreeNode extends AbstractMutableTreeTableNode {
	private final String[] columnNames;

	public ObjectTreeNode(NodeTransferable record, String[] columnNames) {
		super(record);
		this.columnNames = columnNames;
	}

	public NodeTransferable getRecord() {
		return (NodeTransferable) getUserObject();
	}

	/** The value of the record's property that column {@code column} names, or null when it has none. */
	@Override
	public Object getValueAt(int column) {
		NodeTransferable record = getRecord();
		if (record == null || column >= columnNames.length)
			return null;
		try {
			return record.getData(columnNames[column]);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}
}
