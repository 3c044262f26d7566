/*
 * Static actions for tree items: each one takes the parent window context and the selected entry
 * or leaf, then shows a message, asks for confirmation, opens an editor or dialog, or calls the
 * session controller or scheduler to change the model. Several actions first check whether the
 * entry is read-only and stop with a message if it is. Dialog texts and titles come from the
 * shared strings table, which the static initializer builds once, so the indexes used here must
 * match that table. applyBranch builds on collapseBranch and expandBranch, and exportToFile writes
 * an entry to a path picked in a file chooser.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Utility dialog builders for the various menu actions
 * that operate on tree items.
 */
public class TreeDialogs {
    /**
     * Dialog texts looked up by position; the static block fills the table, then sets index 23 to
     * the fixed key that scrollToNode uses to find a tab.
     */
    private static final String[] strings;

     // Decodes the two encoded string blocks: each entry is XORed with a
     // per-block key and a 7-step pattern; the next entry's length follows it.
     static
     {
        // Every slot is prefilled, so any index the blocks never reach still holds a non-null
        // string.
        String[] ss = new String[37];
        java.util.Arrays.fill(ss, "");
        
       int i = 0;
        String str1 = "";
        int len1 = str1.length();
        // j is the length of the current segment and fOff is the offset just before it; fOff
        // starts at -1 because the substring call pre-increments it.
        int j = 11,  fOff = -1;
        int key = 35;
        boolean secondBlock = false;
       
        while (len1 > 0) {
            // ++fOff steps past the length character read after the previous segment; on the first
            // pass it moves from -1 to 0.
            String str2 = str1.substring(++fOff, fOff+ j); 

              char[] charArray = str2.toCharArray();

              int c;
              int i1 = 0;
              do
              {
                char c1 = charArray[i1];

                // The pattern value is picked by index mod 7, and index 6 falls through to the
                // default.
                switch (i1 % 7)
                {
                default: 
                  c = 82; break;
                case 0: 
                  c = 110; break;
                case 1: 
                  c = 28; break;
                case 2: 
                  c = 61; break;
                case 3: 
                  c = 55; break;
                case 4: 
                  c = 107; break;
                case 5: 
                  c = 40;
                }

                // XOR with key ^ c; for key 35 at index 0 the mask is 35 ^ 110 = 77, and applying
                // the same mask again gives back the input.
                charArray[(i1++)] = ((char)(c1 ^ (key ^ c)));
              } while (i1 < charArray.length);
                // Interning makes equal texts share one instance.
                String str3 = new String(charArray).intern();
                ss[(i++)] = str3; 
                // Moves the offset past the segment; if characters remain, the one at the new
                // offset gives the next segment's length.
                if ((fOff += j) < len1) { 
                    j = str1.charAt(fOff); 
                    continue; 
                } 
                // The loop runs through the first block, then the second one, and stops after the
                // second; the second block starts with its own first length of 5 and key 99.
                if (secondBlock) {
                    break;
                }
                secondBlock = true;
                str1 = "";len1 = str1.length();
                j = 5; fOff = -1;
                key = 99;
          }
          strings = ss;
          // Set after decoding, so this value replaces whatever the blocks produced at index 23.
          strings[23] = "content";
        }

    /**
     * Builds a tree of active milestones and their active tasks, marks the task already linked to
     * the entry, and opens it in an always-on-top Dispatcher dialog whose mouse listener handles
     * picks.
     */
    public static void showNodePicker(AppContext2 parent, EntryHolder entry)
    {
        Session3 controller = parent.getController();
          if (entry.isReadOnly()) {
          new JOptionPane(); 
            JOptionPane.showMessageDialog(parent, strings[36], strings[0], JOptionPane.INFORMATION_MESSAGE); 
            return;
          } 

        int i=0;

          // The root wraps a fresh Element3; its children are the milestone rows.
          TreeTableModel model =
          new TreeTableModel(
              new TreeItem(new Element3(), false, false));
          TreeItem root =
              model.getTreeRoot();
          GanttTask currentTask = null;
        
          // getMilestones() is called again on each pass, so the size is re-read every time.
          for (; i < controller.getMilestones().size(); i++)
              {
                Milestone ms = controller.getMilestones().get(i); 
                // An inactive milestone is left out together with all of its tasks.
                if (ms.isActive()) {
                  TreeItem msTree = new TreeItem(ms, false, false); 
                
                  for (int j = 0; j < ms.getTasks().size(); j++)
                  {
                    GanttTask task = 
                        (GanttTask)ms.getTasks().get(j);
                    if (task.isActive()) {
                      // Uses identity comparison, not equals, to find the linked task.
                      boolean isLinked = 
                          entry.getTask() == task;
                      if (isLinked) {
                        currentTask = task;
                      }
                      // The second flag is true only for the linked task; task rows pass true as
                      // the third flag, while milestone and root rows pass false.
                      TreeItem taskTree = new TreeItem(task, isLinked, true); 

                      msTree.getChildren().add(taskTree);
                    }
                  }
                  // A milestone is added even if none of its tasks are active.
                  root.getChildren().add(msTree);
                }
              } 
          String folderName = strings[20];

          // If there is no AppContext4 instance, the dialog gets a null owner.
          JFrame mainFrame = null;
          if (AppContext4.getInstance() != null) {
              mainFrame = AppContext4.getInstance().getFrame();
          }
          Dispatcher dialog = new Dispatcher(mainFrame, model, folderName);

          JXTreeTable treeTable = dialog.getTreeTable();
          
          // currentTask stays null when no active task is linked to the entry.
          treeTable.addMouseListener(
              new TreeTableMouseListener(treeTable, entry, controller, currentTask, dialog));
          
          dialog.setAlwaysOnTop(true);
          dialog.setVisible(true);
    }

    public static void showDetails(AppContext2 parent, EntryHolder entry) {
        Session3 controller = parent.getController();
          if (entry.isReadOnly()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(parent, strings[22], strings[0], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        new EntryEditorFrame(controller, entry);
    }

    /**
     * Moves a leaf's book into the editor's active group. An Item is detached first and then
     * assigned; a Group2 is assigned without being detached.
     */
    public static void detachNode(AppContext2 parent, Item2 leaf) {
        Session3 controller = parent.getController();
        PropertyStore dispatch = new PropertyStore();
          Book released = leaf.getBook();
        if (released instanceof Item) {
            controller.getEditor().detach(
                (SceneObject2)released);
            // With no active group, the item stays detached and is not reassigned.
            if (controller.getEditor().getActiveGroup() == null) {
                return;
            }
            controller.getEditor().assign(
                (Item)released, 
                controller.getEditor().getActiveGroup(), 
                null);
            return;
        }
        if (released instanceof Group2) {
            dispatch.put(strings[35], released);
            if (controller.getEditor().getActiveGroup() != null) {
                controller.getEditor().assign(
                    (Group2)released, 
                    controller.getEditor().getActiveGroup());
            }
        }
    }

    public static void openNewDialog(AppContext2 parent, EntryHolder entry) {
        // A writable entry gets a dialog that is registered with the controller before it is
        // shown; a read-only entry gets the message below instead.
        if (!entry.isReadOnly()) {
            CameraKeyframeDialog td1 = new CameraKeyframeDialog(
                    strings[26], parent, entry);
            parent.getController().registerDialog(td1);
            td1.setVisible(true);
            
            td1.pack();
            return;
        } 
        new JOptionPane();
        JOptionPane.showMessageDialog(parent, strings[17], strings[0], JOptionPane.INFORMATION_MESSAGE); 
    }

    public static void openChildDialog(AppContext2 parent, Item2 leaf) {
        Session3 controller = parent.getController();

        // Read-only state comes from the leaf's holder; if the holder is not an EntryHolder, the
        // cast throws ClassCastException.
        if (!((EntryHolder)leaf.getHolder()).isReadOnly())
        {
            ItemEditorDialog td1 = 
              new ItemEditorDialog(strings[19], 
            parent, leaf);
              parent.getController().registerDialog(td1);
              controller.registerDialog(td1);
            td1.setVisible(true);
            td1.pack();
            return;
        } 
        
        new JOptionPane(); 
        JOptionPane.showMessageDialog(parent, strings[12], strings[0], JOptionPane.INFORMATION_MESSAGE); 
    }

    public static void confirmDelete(AppContext2 parent, Item2 leaf) {
        Session3 controller = parent.getController();
        if (((EntryHolder)leaf.getHolder()).isReadOnly()) {
                new JOptionPane(); 
                JOptionPane.showMessageDialog(parent, strings[24], strings[0], JOptionPane.INFORMATION_MESSAGE);
        return;
        }
        // Only YES removes the node; NO or closing the dialog leaves it in place.
        int res = JOptionPane.showConfirmDialog(
                parent, 
                strings[4], 
                strings[31], 
                JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION) {
            controller.removeNode(leaf);
        }
    }

    /**
     * Unlike confirmDelete, this asks for confirmation without any read-only check.
     */
    public static void confirmRemove(AppContext2 parent, Item2 leaf) {
        Session3 controller = parent.getController();

        int res = JOptionPane.showConfirmDialog(
                parent, 
                strings[6], 
                strings[30], 
                JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION) {
            controller.removeNode(leaf);
        }
    }

    public static void showPropertiesDialog(AppContext2 parent, Item2 leaf) {
          EntryHolder timeline = (EntryHolder)leaf.getHolder();
        ItemPropertiesDialog pd = new ItemPropertiesDialog(
                strings[15], 
                parent, leaf);
        pd.setVisible(true);
        pd.pack();
    }

    public static void showAttributesDialog(AppContext2 parent, Item2 leaf) {
        ConfigPanel pd = new ConfigPanel(
                strings[32], 
                parent, leaf);
        // init() runs before the panel is shown.
        pd.init();
        pd.setVisible(true);
        pd.pack();
    }

    public static void showInfoDialog(AppContext2 parent, Item2 leaf) {
        ItemInfoDialog pd = new ItemInfoDialog(strings[18], 
                parent, leaf);
        pd.setVisible(true);
        pd.pack();
    }

    public static void replaceNode(Session3 controller, EntryHolder entry) {
        
        // The controller resolves the entry, and the result, not the original, is passed to
        // updateEntry.
        EntryHolder copy = controller.resolve(entry);
        controller.updateEntry(copy);
    }

    public static void exportToFile(AppContext2 parent, EntryHolder entry) {
          FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(
            Messages.get(strings[21], new Object[0])); 
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        // Turning off the accept-all filter leaves fileFilterE as the only choice.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(AppContext2.fileFilterE);
        chooser.setFileFilter(AppContext2.fileFilterE);
        // The default name is the entry name, resolved against the current working directory.
        chooser.setSelectedFile(
       new File(entry.getName()).getAbsoluteFile());
        int res = chooser.showDialog(parent, 
        		Messages.get(strings[25], new Object[0])); 
        // 0 is JFileChooser.APPROVE_OPTION; cancel or error writes nothing.
        if (res ==  0  ) {
            File file = 
               chooser.getSelectedFile();
            String path = file.getAbsolutePath();
            // The fixed suffix is appended to whatever path was chosen.
            path += strings[33]; 
            try {
                // try-with-resources closes the stream even if the write throws.
                try (FileOutputStream fos = 
                    new FileOutputStream(path)) {
                    entry.write(
                        new DataWriter(fos), 
                        strings[28], 
                        strings[2], 
                        null, 
                        false, 
                        null);
                    
                    System.out.println(strings[14]); 
                }
            } catch (Exception e) {
                Log.logger.error(strings[13] + Log.describe(e));
            }
            chooser.setVisible(true);
              
        }
        
    }

    /**
     * Removes the whole entry after a yes/no confirmation; read-only entries get a message whose
     * title is strings[3], not strings[0].
     */
    public static void confirmRemoveTree(AppContext2 parent, EntryHolder entry) {
        Session3 controller = parent.getController();
        if (entry.isReadOnly()) {
                new JOptionPane(); 
                JOptionPane.showMessageDialog(parent, strings[1], strings[3], JOptionPane.INFORMATION_MESSAGE); 
        return;
        }
        
        int res = JOptionPane.showConfirmDialog(
                parent, 
                strings[34], 
                strings[29], 
                JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION) {
          controller.removeEntry(entry);
        }
    }

    /**
     * Collapsing detaches the entry from the scheduler and does not reattach it, then clears the
     * highlight on each child.
     */
    public static void collapseBranch(AppContext2 parent, EntryHolder entry) {
        entry.setExpanded(false);
        Timeline scheduler = parent.getScheduler();
        scheduler.detachEntry(entry);

        Iterator<SequenceItem> it = entry.getEntries().iterator();
        while (it.hasNext()) {
            // Each child must be an Item2, or the cast throws ClassCastException.
            Item2 leaf = (Item2)it.next();
            leaf.setHighlighted(false);
        }
        entry.refresh();
    }

    public static void expandBranch(AppContext2 parent, EntryHolder entry) {
        entry.setExpanded(true);
        
        Timeline scheduler = parent.getScheduler();
        // The entry is detached before its children are reset and is reattached afterwards, so the
        // scheduler picks up the reset state.
        scheduler.detachEntry(entry);
        Iterator<SequenceItem> it = entry.getEntries().iterator();
        while (it.hasNext()) {
            Item2 leaf = (Item2)it.next();
            leaf.resetState();
            leaf.setHighlighted(true);
        }
        scheduler.attachEntry(entry);
        entry.refresh();
    }

    /**
     * Works only while the scheduler is stopped. With container false it just collapses the entry.
     * With container true it first checks that the entry has no references and that every child
     * has a book and a related item, and only then expands.
     */
    public static void applyBranch(
            AppContext2 parent, 
            EntryHolder entry, 
            boolean container) 
    {
        Timeline scheduler = parent.getScheduler();
        if (!scheduler.isStopped() && !scheduler.isStopped()) 
        {
            new JOptionPane(); 
            // The leading text depends on the container flag, and the two fixed texts that follow
            // are the same in both cases.
            JOptionPane.showMessageDialog(parent, 
                    (container ? 
                    		strings[10] : 
                    			strings[27]) + 
            		strings[7] + 
            		strings[11], 
                    strings[0], 
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Session3 controller = parent.getController();
        if (!container) {
            
            collapseBranch(parent, entry);
          
            parent.updateClock();
            return;
        }
        // Any reference collected for the entry blocks expansion.
        if (!controller.collectReferences(entry).isEmpty()) {
            new JOptionPane(); 
                JOptionPane.showMessageDialog(parent, strings[8], strings[0], JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Iterator<SequenceItem> it = entry.getEntries().iterator();
        while (it.hasNext())
        {
            Item2 leaf = (Item2)it.next();
            // The first child missing a book or a related item aborts the call before any change,
            // so expansion happens for all children or for none.
            if (!(
              (
            leaf.getBook() != null) && 
        (leaf.getRelated() != null))) 
        {
              new JOptionPane(); 
        JOptionPane.showMessageDialog(parent, strings[5], strings[0], JOptionPane.INFORMATION_MESSAGE); 
            return;
        }
        }
        
        expandBranch(
            parent, entry);
        // The clock is updated after either branch change.
        parent.updateClock();
    }

    public static void scrollToNode(AppContext2 parent, TimeEntry node) {
        parent.getController();
        ContentPanel rt = parent.getSeventhTable();
          Calendar calendar = rt.getCalendar();
          Context3 context = rt.getContext();
          Result2 r = 
          rt.getResult();

        // The panel parts are read before this check, so a null node still reads them but changes
        // nothing.
        if (node == null) return;
      
        // For example, a start index 500 after subtracting DateMath.dayOffset and a parent height
        // of 600 set the scrollbar to 500 - 300 = 200, placing the node about half a window below
        // the top; JScrollBar clamps the value to its range.
        int startIndex = node.getStartIndex() - 
              DateMath.dayOffset;
        int pageHeight = parent.getHeight() / 2;
          
          JScrollPane mainScroll = 
        parent.getMainScroll(); 
          JScrollBar vScroll = 
              mainScroll.getVerticalScrollBar();
          vScroll.setValue(startIndex - pageHeight);
        
        calendar.setTime(
            node.getStart().getTime());
        // The scale comes from the node's duration in days through FormBuilder.largestUnit and
        // DateConverter.fromUnit, and the scroll offset is minus half of context.span.
        context.scale = DateConverter.fromUnit(
          FormBuilder.largestUnit((long) node.getDurationDays()));
        rt.scrollTo(
            calendar, 
            context.scale, 
          -context.span / 2);
          // The tab is found by the key set at strings[23] in the static block.
          int tabIndex =
        parent.getTabIndexes().get(strings[23]);
        parent.getTabs().setSelectedIndex(tabIndex);
          // The node is stored on the result only after the view has moved.
          r.node = node;
    }

    public static void showPreviewFrame(
        AppContext2 parent, 
        EntryHolder entry) 
    {
        Session3 controller = parent.getController();
        
        // The holder is registered before the preview panel is built from it.
        controller.registerHolder(entry);
        
        ContentPanel preview = 
                new ContentPanel(parent, entry);
        JScrollPane scrollPane = 
                new JScrollPane(preview);
        scrollPane.setHorizontalScrollBarPolicy(
          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(
          ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        preview.setScrollPane(scrollPane);
        // The height is computed after setScrollPane; width comes from the parent, and the same
        // size is used as the preferred size of both the panel and the frame.
        int height = preview.computeHeight();
        Dimension d = 
                new Dimension(parent.getWidth(), 
                    height);
        scrollPane.
            getVerticalScrollBar().
                setUnitIncrement(
                    AppContext2.scrollIncrement);
        preview.setPreferredSize(d);
        String windowTitle =
          strings[16] + 
                entry.getName();
        
        JFrame frame = new JFrame(windowTitle);
        // Closing disposes only this preview window.
        frame.setDefaultCloseOperation(
            WindowConstants.DISPOSE_ON_CLOSE);
          
        frame.getContentPane().add(scrollPane, 
            strings[9]);
        frame.setPreferredSize(d);
        frame.pack();
        frame.setVisible(true);
    }
}
