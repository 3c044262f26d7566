/*
 * Reacts only to mouse presses on a tree table of activities, and acts on the table's selected row
 * and column rather than on the point clicked. A left press in column 1 flips that node's check
 * box at once. It then gives the dispatcher a task that links the activity to the root task, or
 * unlinks it, and refreshes the session. A right press opens a popup menu for the selected
 * activity at the pointer.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geometry.Point2;
import org.jdesktop.swingx.JXTreeTable;

class TreeMouseListener implements MouseListener {

   final EventTreeTable owner;
   private final JXTreeTable treeTable;
   private final GanttTask root;
   private final Session3 store;
   private final Dispatcher dispatcher;

   TreeMouseListener(EventTreeTable ett, JXTreeTable table, GanttTask radix, Session3 pp, Dispatcher d)
   {
      owner = ett;
      treeTable = table;
      root = radix;
      store = pp;
      dispatcher = d;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
   }

   @Override
   public void mouseExited(MouseEvent event) {
   }

   @Override
   public void mousePressed(MouseEvent event) {
      boolean ref = Element3.isFlagged();
      Point2 p = new Point2(event.getX(), event.getY());
      int row = treeTable.getSelectedRow();
      int col = treeTable.getSelectedColumn();
      TreePath path = treeTable.getPathForRow(row);
      TreeItem node = (TreeItem) path.getLastPathComponent();
      Activity a = (Activity) node.getContent();
      boolean ok = false;
      Activity target = null;
      ArrayList<Element3> l;
      // A node that holds no activity is ignored for every button.
      if(a == null) {
         return;
      }
      switch(event.getButton()) {
         case MouseEvent.BUTTON1:
            l = new ArrayList<Element3>();
            ok = false;
            target = null;
            if(col == 1) {
               // val is the state before the click, so !val is the new one. Checking adds the
               // activity under root and records root on the activity; unchecking removes both
               // links.
               boolean val = (Boolean) treeTable.getValueAt(row, col);
               node.setChecked(!val);
               GanttTask t = root; final Session3 pp = store;
               Runnable run = () -> {
                  boolean ref0 = Element3.isMarked();
                  if(!val) {
                     t.addChild(a);
                     a.addItem(t, true);
                     if(ref0) {
                        t.removeChild(a);
                        a.removeItem(t, true);
                     }
                  }
                  else {
                     t.removeChild(a);
                     a.removeItem(t, true);
                  }
                  pp.refresh(a);
               };
               // Only the model change goes through the dispatcher; the check box state was
               // already set above.
               dispatcher.submit(run);
               if(ref) {
                  break;
               }
               // without the flag this falls through to the popup menu
               break;
            }
            else break;
         case MouseEvent.BUTTON3:
            PopupMenuBuilder popupMenuBuilder = new PopupMenuBuilder(a, this);
            // The menu is placed at the event's coordinates, while the row and column come from
            // the selection.
            popupMenuBuilder.createPopupMenu(event.getComponent(), (int) p.x, (int) p.y);
            break;
         default:
            break;
      }
   }

   @Override
   public void mouseReleased(MouseEvent event) {
   }

   @Override
   public void mouseEntered(MouseEvent event) {
   }
}
