/*
 * Paints unselected rows in alternating colours: even rows use the table background and odd rows
 * use light gray.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class StripedTable extends JTable {

  private static final long serialVersionUID = 1L;

  final ModelOwner owner;

  StripedTable(ModelOwner owner, TableModel usageInputModel) {
    super(usageInputModel);
    this.owner = owner;
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    final Component c = super.prepareRenderer(renderer, row, column);
    if (!isRowSelected(row)) {
      // The colour is set on every call because the renderer component is reused between cells.
      c.setBackground(row % 2 == 0 ? getBackground() : Color.LIGHT_GRAY);
    }
    return c;
  }
}
