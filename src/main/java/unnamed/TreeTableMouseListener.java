package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import geometry.Point2;
import org.jdesktop.swingx.JXTreeTable;

class TreeTableMouseListener implements MouseListener {
   private final JXTreeTable table;
   private final EntryHolder  state;
   private final Session3   controller;
   private final GanttTask   owner;
   private final Dispatcher  dispatcher;
   private static final String[] STRINGS;
   
   TreeTableMouseListener(final JXTreeTable table, final EntryHolder state, final Session3 controller, final GanttTask owner, final Dispatcher dispatcher) {
      this.table=table;
      this.state=state;
      this.controller=controller;
      this.owner=owner;
      this.dispatcher=dispatcher;
   }
   
   @Override
   public void mouseReleased(final MouseEvent event) {
   }
   
   @Override
   public void mousePressed(final MouseEvent event) {
      final String[] flags=BaseItem.getStrings();
      final Point2 point=new Point2(event.getX(),event.getY());
      final int selectedRow=this.table.getSelectedRow();
      final int selectedColumn=this.table.getSelectedColumn();
      // Uncheck every row but the selected one; without flags the first row is taken without a bounds check
      int index=0;
      boolean checkBounds=flags != null;
      while (!checkBounds || index < this.table.getRowCount()) {
         if (index != selectedRow) {
            ((TreeItem)this.table.getPathForRow(index).getLastPathComponent()).setChecked(false);
         }
         index++;
         checkBounds=true;
      }
      TreeItem lastPathComponent=(TreeItem)this.table.getPathForRow(selectedRow).getLastPathComponent();
      Element3 element3 = (Element3)lastPathComponent.getContent();
      if (element3==null) {
         return;
      }
      switch (event.getButton()) {
         case 1: {
            new ArrayList<>();
            if (selectedColumn==1) {
               if (element3 instanceof GanttTask) {
                  final boolean booleanValue=(Boolean)this.table.getValueAt(selectedRow, selectedColumn);
                  lastPathComponent.setChecked(!booleanValue);
                  final EntryHolder state=this.state;
                  final Session3 controller2 = this.controller;
                  final GanttTask owner=this.owner;
                  this.dispatcher.submit(() -> {
                     final String[] innerFlags=BaseItem.getStrings();
                     if (!booleanValue) {
                        state.setTask(element3);
                        element3.attach(state);
                        if (innerFlags == null) {
                           state.clearTask();
                           element3.detach(state);
                        }
                     } else {
                        state.clearTask();
                        element3.detach(state);
                     }
                     controller2.updateEntry(state);
                     if (owner != null) {
                        owner.detach(state);
                        controller2.updateTask(owner);
                     }
                     controller2.updateTask((GanttTask)element3);
                  });
                  if (flags != null) {
                     return;
                  }
               }
               if (element3 instanceof Milestone) {
                  new JOptionPane();
                  JOptionPane.showMessageDialog(this.dispatcher, TreeTableMouseListener.STRINGS[1], TreeTableMouseListener.STRINGS[0], JOptionPane.INFORMATION_MESSAGE);
                  if (flags == null) {
                     break;
                  }
                  return;
               }
            }
            return;
         }
         case 3: {
            break;
         }
         default: {
            return;
         }
      }
      new PopupMenuBuilder(element3, this).createPopupMenu(event.getComponent(), (int)point.x, (int)point.y);
   }
   
   @Override
   public void mouseExited(final MouseEvent event) {
   }
   
   @Override
   public void mouseEntered(final MouseEvent event) {
   }
   
   @Override
   public void mouseClicked(final MouseEvent event) {
   }
   
   static {
      final String[] decoded=new String[2];
      java.util.Arrays.fill(decoded, "");
      int count=0;
      final String packed="";
      final int packedLength="".length();
      char chunkLength='\u000b';
      int offset=-1;
      while (packedLength > 0) {
         offset++;
         final char[] chars=packed.substring(offset, offset + chunkLength).toCharArray();
         int index=0;
         do {
            int key;
            switch (index % 7) {
               case 0:
                  key=114;
                  break;
               case 1:
                  key=5;
                  break;
               case 2:
                  key=70;
                  break;
               case 3:
                  key=77;
                  break;
               case 4:
                  key=50;
                  break;
               case 5:
                  key=51;
                  break;
               default:
                  key=26;
                  break;
            }
            chars[index]=(char)(chars[index] ^ (110 ^ key));
            index++;
         } while (index < chars.length);
         decoded[count++]=new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength=packed.charAt(offset);
            continue;
         }
         break;
      }
      STRINGS=decoded;
   }
}
