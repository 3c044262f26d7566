/*
 * Renders the progress cell for row n by taking the nth child of the tree model's root and
 * following its record to the owning BackgroundTask. It returns that task's ProgressPanel bar, set
 * to the progress capped at 100. If progress is 0, if the record, task or panel is missing, or if
 * an exception occurs, it shows an empty default label.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ProgressCellRenderer2 extends DefaultTableCellRenderer {
	private BaseTreeTable treePanel;
	public ProgressCellRenderer2(BaseTreeTable treePanel) {
		this.treePanel = treePanel;
	}
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Row n maps to the nth direct child of the root, so the table must list the root's
		// children in order. This line is outside the try, so its errors are not caught.
		ObjectTreeNode treeNode = (ObjectTreeNode) this.treePanel.getTreeModel().getRoot().getChildAt(row);
		NodeTransferable treeRecord = null;
		BackgroundTask  task = null;
		String cellValue="";
		
		try {
			int rv=0;
			treeRecord = treeNode.getRecord();
			if (treeRecord!=null) {
				task = treeRecord.getOwner();
			}
			if (task != null) {
				rv = task.getProgress();
			}
			
		if (rv != 0) {
				// For example, 130 is shown as 100; negative values pass through unchanged.
				if (rv > 100) {
					rv = 100;
				}
				ProgressPanel pp = task.getProgressPanel();
				if (pp != null) {
					pp.getProgressBar().setValue(rv);
					return pp.getProgressBar();
				}
			}
		} catch (Exception e) {
			Log.logger.error(e);
		} 
		super.getTableCellRendererComponent(table, cellValue, isSelected, hasFocus, row, column);
		return this;
	}
	
}
