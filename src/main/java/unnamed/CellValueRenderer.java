/*
 * Renders a task-table cell. When the row's column-0 value is a BackgroundTask and this column
 * index is in the owner's listColumns, it returns that task's cached ProgressPanel bar, set to the
 * task's progress. Otherwise it uses the default label, which shows empty text or noValue. Any
 * exception during the lookup is logged at debug level and also leads to the label.
 */
package unnamed;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CellValueRenderer extends DefaultTableCellRenderer {

	/**
	 * Text the fallback label shows when a matching column's task has progress 0; it is built once
	 * in the static initializer.
	 */
	private static final String noValue;
public CellValueRenderer(TaskTablePanel lt) {
		super();
		this.owner = lt;
	}
	final TaskTablePanel owner;
	

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
			boolean hasFocus, int row, int column) {
		int[] modeFlags = BackgroundTask.getModeFlags();
		String cellValue="";
		try {
			if (table.getModel().getValueAt(row, 0) instanceof BackgroundTask task) {
					Iterator listColumns = owner.listColumns.iterator();
					// при modeFlags == null следующий элемент берется без проверки hasNext()
					boolean checkNext = modeFlags != null;
				// The loop alternates through checkNext: one pass tests hasNext and stops at the
				// end of listColumns, the next pass takes one column index and compares it. It
				// ends on a match that returns the bar, or when the list runs out.
				while (true) {
					if (checkNext) {
						if (!listColumns.hasNext()) {
							break;
						}
						checkNext = false;
					} else {
						Integer listColumn = (Integer) listColumns.next();
						if (listColumn.intValue() == column) {
							// Key into owner.cellLabels, made from the task id followed by the
							// column index, so each task and column pair has its own panel.
							String itemName = new StringBuilder(String.valueOf(task.getId())).append("").append(listColumn).toString();
							ProgressPanel pp = (ProgressPanel) owner.cellLabels.get(itemName);
							
							int progress = task.getProgress();
							// Progress 0 sets the fallback text to noValue. With modeFlags
							// non-null the loop then moves on; with modeFlags null it falls
							// through and still returns the bar at 0.
							if (progress == 0) {
								cellValue = noValue;
								if (modeFlags != null) {
									checkNext = true;
									continue;
								}
							}
							// Progress of 100 or more never gets a bar, so the cell becomes the
							// default label once listColumns is used up.
							if (progress >= 100) {
								checkNext = true;
								continue;
							}
							pp.getProgressBar().setValue(progress);
							return pp.getProgressBar();
						}
						checkNext = true;
					}
				}
			}
		} catch (Exception e) {
			Log.logger.debug(Log.formatException(e));
			
		}
		// cellValue is still empty here unless a progress-0 match set it to noValue.
		super.getTableCellRendererComponent(table, cellValue, isSelected, hasFocus, row, column);
		return this;
	}
	static{
		// расшифровка строки: xor с ключом и маской по позиции символа
		char[] chars = "".toCharArray();
		int j = 0;
		while (j < chars.length) {
			int mask = switch (j % 7) {
				case 0 -> 119;
				case 1 -> 60;
				case 2 -> 93;
				case 3 -> 40;
				case 4 -> 15;
				case 5 -> 101;
				default -> 47;
			};
			chars[j] = (char) (chars[j] ^ (105 ^ mask));
			j++;
		}
		noValue = new String(chars).intern();
		
	}
}
