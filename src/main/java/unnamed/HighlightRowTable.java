/*
 * Colors each unselected row of a table by comparing the model's first-column value with two
 * marker strings built once in a static initializer, green for the first and yellow for the
 * second. Selected rows keep the colors set by the default renderer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * a table that colors unselected rows by the value in their first column.
 *
 */
class HighlightRowTable extends JTable {

   private static final long serialVersionUID = 1L;
   final ModelOwner owner;
   private static final String[] markerValues;

   static {
      // Prefilling with empty strings keeps every slot non-null, so the equals calls in
      // prepareRenderer never fail on null.
      String[] values = new String[2];
      java.util.Arrays.fill(values, "");
      int index = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char size = 3;
      int pos = -1;
      // Reads chunks whose first length is 3; the character after each chunk gives the next
      // chunk's length.
      while (encodedLength > 0) {
         pos++;
         char[] chars = encoded.substring(pos, pos + size).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            // Each character's key depends on its position modulo 7.
            chars[j] ^= (55 ^ switch (j % 7) {
               case 0 -> 50;
               case 1 -> 118;
               case 2 -> 40;
               case 3 -> 11;
               case 4 -> 23;
               case 5 -> 58;
               default -> 95;
            });
         }
         String decoded = new String(chars).intern();
         values[index++] = decoded;
         if ((pos += size) < encodedLength) {
            size = encoded.charAt(pos);
         } else {
            break;
         }
      }
      markerValues = values;
   }

   /**
    * @param owner the owner of this table
    * @param model the table model
    */
   HighlightRowTable(final ModelOwner owner, final TableModel model) {
      super(model);
      this.owner = owner;
   }

   /**
    * paints an unselected row green or yellow if its first column holds one of the marker values.
    */
   @Override
   public Component prepareRenderer(final TableCellRenderer renderer, int row, final int columnNumber) {
      final Component component = super.prepareRenderer(renderer, row, columnNumber);
      if (!isRowSelected(row)) {
         // The renderer component is reused across cells, so the old row's color is cleared first.
         component.setBackground(getBackground());
         // Turns the view row into a model row so that sorting or filtering does not read the
         // wrong row.
         row = convertRowIndexToModel(row);
         // Throws ClassCastException if the first column holds a non-String.
         final String value = (String) getModel().getValueAt(row, 0);
         if (markerValues[0].equals(value)) {
            component.setBackground(Color.GREEN);
         }
         if (markerValues[1].equals(value)) {
            component.setBackground(Color.YELLOW);
         }
      }
      return component;
   }
}
