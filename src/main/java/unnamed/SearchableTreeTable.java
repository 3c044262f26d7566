package unnamed;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class SearchableTreeTable extends BaseTreeTable
        implements DataListener, HolderListener, KeyHandler, KeyHandler2 {

    private static final String SPARE_LABEL;

    private static final String SPARE_NOTE;

    private static final String SPARE_TITLE;

    private static final String[] strings;

    static
    {
        // Decodes the string table: two length-prefixed chunk sequences,
        // each char xored with a per-sequence key and a rotating mask.
        String[] decoded = new String[17];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = encoded
                .length();
        char chunk = '\u0015';
        int key = 93;
        boolean secondPart = false;
        int pos = -1;
        while (length > 0)
        {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            pos += chunk;
            if (pos < length)
            {
                chunk = encoded.charAt(pos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            secondPart = true;
            encoded = "";
            length = encoded
                    .length();
            chunk = '\u000e';
            key = 57;
            pos = -1;
        }
        strings = decoded;
        strings[4] = SessionTreeTable.PROGRESS_COLUMN;
        strings[11] = "row";
        strings[14] = "row";
        strings[2] = "name";
        strings[9] = "display";
        strings[6] = "Open source";
        strings[7] = "Open";
        strings[1] = "Preset ";
        SPARE_LABEL = strings[5];
        SPARE_TITLE = strings[16];
        SPARE_NOTE = strings[15];
    }

    private TreeModelHolder dataSource;

    
    private boolean editing;

    
    @Override
    public void setPending(boolean b)
    {
        this.editing = b;
    }

       
    @Override
    public boolean isPending()
    {
        return this.editing;
    }    
    
    
    
    
    private boolean searching;
    
    private StringBuilder searchBuffer;
    
    Runnable blinkTask;

    
    private int matchColumn;

    
    public int getMatchColumn()
    {
        return matchColumn;
    }
    
    
    
    
    public SearchableTreeTable(TreeModelHolder source, TreeTableModel2 model,
            PropertyStore info, 
            boolean singleSelection, 
            int selMode,
            PropertyStore cellMenuBuilder, 
            PropertyStore cellEditorBuilder, 
            List<PropertyStore> listenerInitializers,
            PropertyStore eventDisplayProps  
            )
    {
        
        super(model, info, singleSelection, selMode, cellMenuBuilder, cellEditorBuilder, 
            listenerInitializers,  eventDisplayProps
            );
        
        
        this.dataSource = null;
        this.editing = false;
        this.matchColumn = -1;
        
        
        this.searching = false;

        
        this.blinkTask = this::blink;

        
        String[] columns = model.getColumnNames();
        for (int i = 0; i < columns.length; i++)
        {
            if ( strings[4].equals(columns[i]) )
            {
                this.matchColumn = i;
            }
        }

        
        this.dataSource = source;

        
        int col = getMatchColumn();
        if (col != -1)
        {

            ProgressCellRenderer2 pr = new ProgressCellRenderer2(this);

            try
            {
                getColumnModel().getColumn(col).setCellRenderer(pr);
            } catch (Exception e)
            {
                String msg = strings[3]
                        + e.toString();
                Log.logger.error(msg);
            }
        }
    }

    
    @Override
    public boolean isSortingAllowed()
    {
        return false;
    }
    
    private void selectPaths(boolean removePrev, boolean mustClear, ObjectTreeNode excluded) {
        
        if (removePrev)
        {
            setTree(dataSource.currentData(), true, true);
        }

       
        TreeSelectionModel tt = getTreeSelectionModel();
        if (mustClear)
        {
            TreePath[] selectedPaths = tt.getSelectionPaths();
            tt.removeSelectionPaths(selectedPaths);
        }

        if (excluded != null)
        {
            TreeTableModel2 model = getTreeModel();
            
            TreeTableNode[] path = model.getPathToRoot(excluded);
            TreePath treePath = new TreePath(path);

            
            tt.addSelectionPath(treePath);
        }
    }

    
    @Override
    protected void processFocusEvent(FocusEvent e)
    {
        super.processFocusEvent(e);

        
        if (e.getID() == FocusEvent.FOCUS_LOST)
        {

            if (this.searching)
            {
                toggleSearch();
            }

            
            AppContext4.getKeyHandlerRegistry().unregister(this);

        }
    }

    
    
    
    @Override
    public void onReset(DataEvent e)
    {
        if (this.isPending())
        {
            return;
        }

        selectPaths(true, true, null);
    }

    
    @Override
    public void onError(DataEvent e)
    {
        if (this.isPending())
        {
            return;
        }

        repaint();

    }

    
    @Override
    public void onUpdate(DataEvent e)
    {
        
        if (this.isPending())
        {
            return;
        }

        DataSession2 srcEvent = e.getSession();
        DataRow row = (DataRow) srcEvent.getValue(strings[11]);
        if (row == null)
        {
            return;
        }

        TreeTableModel2 model = (TreeTableModel2)getTreeTableModel();
        
        ObjectTreeNode dummy = model.findNode(row, null);
        selectPaths(true, true, dummy);
    }

    @Override
    public void onSave(DataEvent e)
    {
        
        if (this.isPending())
        {
            return;
        }

        DataSession2 srcEvent = e.getSession();
        DataRow row = (DataRow) srcEvent.getValue(strings[11]);
        if (row == null)
        {
            return;
        }

        
        selectPaths(true, true, null);
    }

    @Override
    public void onOpen(DataEvent e)
    {
        
        if (this.isPending())
        {
            return;
        }

        repaint();
    }

    
    @Override
    public void onClose(DataEvent e)
    {
        
        if (this.isPending())
        {
            return;
        }

        DataSession2 srcEvent = e.getSession();
        DataRow row = (DataRow) srcEvent
                .getValue(strings[14]);

        TreeTableModel2 model = getTreeModel();
        TreeSelectionModel tt = getTreeSelectionModel();
        setTree(dataSource.currentData(), true, true);

        
        
        ObjectTreeNode nd = model.findNode(row, null);

        if (nd != null)
        {
            
            
            TreeTableNode[] path = model.getPathToRoot(nd);
            TreePath treePath = new TreePath(path);
            
            
            path = model.getPathToRoot((ObjectTreeNode) nd.getParent());
            
            
            TreePath nodepath = new TreePath(path);
            expandPath(nodepath);

            
            tt.addSelectionPath(treePath);
        }
    }

    
    
    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
        
        
        selectedPath = e.getNewLeadSelectionPath();

        if (selectedPath == null)
        {
            selectedNode = null;
            return;
        } else
        {
            selectedNode = (ObjectTreeNode) selectedPath.getLastPathComponent();
        }

        NodeTransferable nd = selectedNode.getRecord();
        Exportable obj = nd.getNode();

        if (obj == null)
        {
            return;
        }

        
        this.setPending(true);

        
        DataRow r = null;

        if (obj instanceof DataRow)
        {
            r = (DataRow) obj;            
        }

        
        AppContext3.getInstance().setCurrentRow(r);

        
        this.setPending(false);

    }

    
    @Override
    public boolean handleKey(KeyEvent e)
    {

        
        if (this.searchBuffer == null)
        {
            Log.logger.error(strings[0]);
            return false;
        }

        if (this.searching && e.getID() == KeyEvent.KEY_PRESSED)
        {
            char ch = e.getKeyChar();
            int key = e.getKeyCode();

            
            if (key == KeyEvent.VK_ENTER)
            {
                toggleSearch();
                return true;
            }

            
            if (key == KeyEvent.VK_BACK_SPACE)
            {
                
                int len = this.searchBuffer.length();
                if (len > 0)
                {
                    this.searchBuffer.deleteCharAt(len - 1);
                }
            } else if (Character.isDefined(ch))
            {
                
                this.searchBuffer.append(ch);
            }

            Item target = currentSearchTarget();
            if (target != null)
            { 
                target.applySearch(this.searchBuffer.toString(), true, true);
            }
            
            return true;
        }

        return false;
    }

    
    @Override
    protected void refreshContext()
    {
        if (AppContext3.getInstance() != null)
        {
            AppContext3.getInstance().refresh();
        }
    }
    
    @Override
    public void mousePressed(MouseEvent evt)
    {
        int col = columnAt(evt);
        if (evt.getClickCount() > 1)
        {
            String[] names = getTreeModel().getColumnNames();
            if (strings[2].equalsIgnoreCase(names[col]))
            {
                toggleSearch();
                return;
            } else if (strings[9].equalsIgnoreCase(names[col]))
            {
                editSelectedCell();
                return;
            }
        } else
        {
            
            if (this.searching)
            {
                toggleSearch();
            }
        }

        super.mousePressed(evt);

    }

    private void editSelectedCell()
    {
        Item target = currentSearchTarget();
        if (target instanceof DataRow)
        {
            DataRow row = (DataRow) target;

            row.setDisplayMode(0);

            this.revalidate();
            this.repaint();
        }
    }

    private void toggleSearch()
    {
        this.searchBuffer = new StringBuilder();
        this.searching = !this.searching;

        if (this.searching)
        {
            Item target = currentSearchTarget();
            if (target == null)
            {
                return;
            }

            
            AppContext4.getKeyHandlerRegistry().register(this);

            
            this.setSelectionBackground(ColorPalette2.SEARCH);

            this.blinkTask.run();

            
            this.searchBuffer.append(target.getSearchText());

            return;
        }

        
        this.setSelectionBackground(ColorPalette2.SELECTION);

        
        AppContext4.getKeyHandlerRegistry().unregister(this);
    }

    private void blink()
    {
        Color c = this.getSelectionBackground();
        if (c.equals(ColorPalette2.SELECTION))
        {
            this.setSelectionBackground(ColorPalette2.BLINK);
        } else
        {
            this.setSelectionBackground(ColorPalette2.SELECTION);
        }

        
        if (this.searching)
        {
            Scheduler.schedule(this.blinkTask, 200000000L, 0L);
        } else
        {
            this.setSelectionBackground(ColorPalette2.SELECTION);
        }
    }

    
    private Item currentSearchTarget()
    {

        Exportable obj = selectedNode.getRecord().getNode();

        if (obj == null)
        {
            return null;
        }

        if (obj instanceof DataRow)
        {
            return (Item) obj;
        }

        if (obj instanceof ContainerValue)
        {
            return null;
        }

        return null;
    }

    private int columnAt(MouseEvent e)
    {
        Point pt = new Point(e.getX(), e.getY());
        int col = this.columnAtPoint(pt);
        return this.convertColumnIndexToModel(col);
    }

    
    
    public List<MenuEntry> buildMenuItems(PropertyStore holder)
    {
        DataRow dataRow = (DataRow) holder.get(strings[11]);

        List<MenuEntry> items = new ArrayList<>();
        if (dataRow == null)
        {
            return items;
        }

        AppContext4 bus = dataRow.getContext();

        List<String> locals = dataRow.getLocalNames();
        List<Candidate2> remotes = dataRow.getCandidates();

        // true only when there are candidates and every one of them is already local
        boolean dup = false;
        for (Candidate2 candidate : remotes)
        {
            if (!locals.contains(candidate.getName()))
            {
                dup = false;
                break;
            }
            dup = true;
        }

        boolean added = dup;
        
        if (!dup)
        {
            
            if ("".equals(dataRow.getSourceName()) == false)
            {

                
                Catalog catalog = dataRow.getCatalog();
                if (catalog != null)
                {

                    
                    Candidate2 candidate = catalog.findByName(dataRow.getSourceName());

                    if (candidate != null)
                    {

                        
                        Candidate2 sub = candidate.getPrimary();

                        
                        Messages label = new Messages(strings[6]); 

                        
                        MenuItem item = new MenuItem(label, !added,
                                strings[12], 
                                () -> bus.open(dataRow, sub, null));

                        items.add(item);
                        items.add(new Separator());
                        added = true;
                    }
                }
            }
        }

        
        items.add(new Separator());

        
        for (Candidate2 candidate : dataRow
                .getCandidates())
        {

            String title = " " + candidate.getName();
            Messages label = new Messages
                (strings[7], title);
            
            
            MenuItem item = new MenuItem(label, !added,
                    strings[13], 
                    () -> bus.open(dataRow, candidate, null));

            items.add(item);
            added = true;
        }

        items.add(new Separator());

        List<MenuItem> menuItems = buildSearchItems(dataRow);
        for (MenuItem mi : menuItems)
        {
            items.add(mi);
        }

        return items;
    }

    private static List<MenuItem> buildSearchItems(DataRow dataRow)
    {
        
        if (dataRow == null)
        {
            return null;
        }

        
        String[] SearchURLs = AppConfig.presetValues;

        
        if (SearchURLs == null)
        {
            return null;
        }

        
        List<MenuItem> items = new ArrayList<>(SearchURLs.length);

        for (String url : SearchURLs)
        {
            
            if (url.equals("")) 
            {
                continue;
            }

            
            String number = url.trim();

            
            String label = strings[1]
                    + number;

            String tooltip = strings[8]; 

            
            if (number.equals(dataRow.getPresetValue()) && !number.equals(""))
            {
                tooltip = strings[10]; 
            }

            MenuItem item = new MenuItem(label, tooltip, () -> dataRow.setPresetValue(number));

            item.setEnabled(dataRow.isMarked((byte) 2));

            items.add(item);

        }

        return items;
    }

    
    @Override
    public void onViewEvent(SelectionModel selModel)
    {
        
        EventKind type = selModel.getState();

        switch (type)
        {

            case SELECTION_CHANGED:
                EventDispatcher.dispatch(selModel, this, null, null);
                break;

            default:
                break;
        }

    }

    
    @Override
    protected Runnable createUpdateTask()
    {
        return () -> {};
    }


    /** Applies the display options {@code options}: the row height ("rowHeight") when they set it. */
    public void setDisplayOptions(PropertyStore options)
    {
        setRowHeight(options.getInt("rowHeight", getRowHeight()));
    }
}
