package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SimpleTreeTable extends BaseTreeTable
   implements EventObserver, HolderListener, ActionListener {

   

   private boolean pending;

   

   public SimpleTreeTable(
      TabSource source, 

      TreeTableModel2 model,

      PropertyStore info,

      boolean singleSelection,

      int selMode,

      PropertyStore cellMenuBuilder,

      PropertyStore cellEditorBuilder,

      List<PropertyStore> listenerInitializers,

      PropertyStore eventDisplayProps
      ) {

      
      super(model, info, singleSelection, selMode, cellMenuBuilder, cellEditorBuilder, 
         listenerInitializers, eventDisplayProps
         );


      this.pending = false;

      this.selectedColumn = -1;

      
      String[] columns = model.getColumnNames();
      for (int i = 0; i < columns.length; i++)
         if (columns[i].equals(strings[1]) == true)
            selectedColumn = i;

      
      this.tabSource = source;
   }

   

   public SimpleTreeTable(TabSource source,

      PropertyStore info,

      PropertyStore cellMenuBuilder,

      String btnText) {

      
      super(source, info, cellMenuBuilder, btnText);

      
      this.selectedColumn = -1;


      int col = getSelectedColumn();
      if (col != -1) {

         ProgressCellRenderer2 pr = new ProgressCellRenderer2(this);

         try {
            getColumnModel().getColumn(col).setCellRenderer(pr);
         }

         catch (Exception e) {
            Log.logger.error(Log.describe(e));
         }
      }
   }
   


   @Override
   protected Runnable createUpdateTask() {
      return ()-> {
      };
   }

   

   @Override
   protected void refreshContext() {
      if (AppContext3.getInstance() != null) {
         AppContext3.getInstance().refresh();
      }
   }

   

   private static int sharedFlag = 0;

   

   public static void setSharedFlag(int i) {
      sharedFlag = i;
   }

   

   public static int getSharedFlag() {
      return sharedFlag;
   }

   

   public static int computeKey() {
      int delta = ( getSharedFlag() == 0 )? 94 : 0;
      return delta;
   }



   protected void refreshSelection() {
      if (isPending() == false) {
         rebuildAndRun(tabSource.getSelection(true), true, true,
            () -> {
               TreeSelectionModel tt = getTreeSelectionModel();
               TreePath[] selectedPaths = tt.getSelectionPaths();
               tt.removeSelectionPaths(selectedPaths);
            }

            );
      }
   }

   

   @Override
   public void setPending(boolean b) {
      this.pending = b;
   }

   

   @Override
   public boolean isPending() {
      return this.pending;
   }

   

   private int selectedColumn;

   

   public int getSelectedColumn() {
      return this.selectedColumn;
   }

   

   private static final String[] strings;

   static {
      // decodes the length-prefixed string table; each char is xored with 81 and a rotating mask
      String temp = "";
      
      String[] results = new String[3];
      java.util.Arrays.fill(results, "");
      int i = 0;
      int len = temp
         .length();
      setSharedFlag(0);
      char ch = '\u0002';
      
      int start = -1;
      while (len > 0) {
         start++;
         String part = 
         temp.substring(start, start+ch);

         char[] chars = part.toCharArray();
         int ii = 0;
         do {
            
            int xx;
            switch (ii % 7) {
               case 0:
                  xx = 21;
                  break;

               case 1:
                  xx = 90;
                  break;

               case 2:
                  xx = 65;
                  break;

               case 3:
                  xx = 106;
                  break;

               case 4:
                  xx = 87;
                  break;

               case 5:
                  xx = 45;
                  break;

               default:
                  xx = 74;
                  break;
            }
            
            char ichar = chars[ii];
            int ich = ichar ^ (81 ^ xx);

            char jch = (char)ich;
            chars[ii] = jch;
            ii++;
         } while (ii < chars.length);

         String subst = new String(chars);

         subst = subst.intern();
         results[i++] = subst;
         start += ch;
         if (start < len) {
            ch = temp.charAt(start);
            continue;
         } else break;
      }

      strings = results;
      strings[0] = EventSource.KEY_ACTION;

      label = strings[2];

   }



   private static final String label;

   

   @Override
   public void valueChanged(TreeSelectionEvent e) {
      
      
      selectedPath = e.getNewLeadSelectionPath();

      if (selectedPath == null) {
         selectedNode = null;
      } else {
         selectedNode = (ObjectTreeNode)selectedPath.getLastPathComponent();
      }
      
   }

   

   @Override 
   public void keyPressed(KeyEvent e) {
   }	

   

   @Override 
   public void keyReleased(KeyEvent e) {	
   }

   

   @Override 
   public void keyTyped(KeyEvent e) {
   }

   

   @Override 
   public void actionPerformed(ActionEvent e) {
   }

   

   @Override
   public void onStarted(DataHolder holder) {
      onStopped(holder);
   }

   

   @Override
   public void onFinished(RefreshEvent holder) {
      refreshSelection();
   }

   

   @Override
   public void onStopped(DataHolder holder) {
      if (isPending() == false) {

         ChangeKind2 kind = null;
         if (holder != null) {
            kind = (ChangeKind2)holder.get(strings[0]);
         }

         if ((kind == null) || (kind == ChangeKind2.MODIFY)) {
            repaint();
         }

         else {
            refreshSelection();
         }
      }
   }



   
}
