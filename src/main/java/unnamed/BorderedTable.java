/*
 * Draws a red one-pixel line above and below every cell of a selected row, with one pixel of empty
 * space on the left and right. Other rows keep the renderer's own border.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class BorderedTable extends JTable {

  private static final long serialVersionUID = 1L;

  final ModelOwner owner;

  private Border highlightBorder = new MatteBorder(1, 0, 1, 0, Color.RED);
  private Border paddingBorder = new EmptyBorder(0, 1, 0, 1);
  /**
   * The matte part is the outer border and the empty part sits inside it, so the padding lies
   * within the red lines.
   */
  private Border cellBorder = new CompoundBorder(highlightBorder, paddingBorder);


  BorderedTable(ModelOwner owner, TableModel usageInputModel) {
    super(usageInputModel);
    this.owner = owner;
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    Component c = super.prepareRenderer(renderer, row, column);
    // The cast fails with a ClassCastException if the renderer's component is not a JComponent.
    JComponent jc = (JComponent) c;
    if (isRowSelected(row)) {
      jc.setBorder(cellBorder);
    }
    return c;
  }
}
