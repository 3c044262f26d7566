/*
 * Builds and runs the application's main frame: a tabbed set of item tables on the left, and on
 * the right a 3D viewer and thumbnail tabs above a 2D slice view, with a tool bar on top. The
 * constructor creates one Group per item filter, loads it from the account's model, wraps it in a
 * SeriesTable and appends it to RenderSettings.entries, which forEachEntry, collectMatching and
 * the export code later walk. Items are exported to files, dropped files are imported, and item
 * property sets are built and handed to a TaskSequence whose progress comes back through onEvent.
 * All text keys come from the STRINGS table, which must stay the first static field because Java
 * runs static initializers in textual order and the later fields read it. The constructor also
 * stores the window in the static instance that getInstance and importFiles use.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * The main application window
 */
public class MainWindow extends JFrame implements EventSink, KeyHandler {

    /**
     * the decoded string table
     */
    private static final String[] STRINGS = decodeStrings();

    /**
     * fixed application title
     */
    public static final String appTitle = STRINGS[46];

    /**
     * Normal state
     */
    public static final int STATE_IDLE = 0;

    /**
     * matches items of either of two kinds
     */
    private static final Predicate<Node4> typRec =
            n -> STRINGS[111].equals(n.getKind()) || STRINGS[14].equals(n.getKind());

    /**
     * matches items by category
     */
    private static final Predicate<Node4> vRec = n -> STRINGS[34].equals(n.getCategory());

    /**
     * matches items by kind
     */
    private static final Predicate<Node4> mfA = n -> STRINGS[111].equals(n.getKind());

    /**
     * matches items by kind
     */
    private static final Predicate<Node4> dfC = n -> STRINGS[65].equals(n.getKind());

    /**
     * matches items by kind
     */
    private static final Predicate<Node4> aFltr = n -> STRINGS[109].equals(n.getKind());

    /**
     * matches items by kind and attribute
     */
    private static final Predicate<Node4> expFltr =
            n -> STRINGS[34].equals(n.getKind()) && !STRINGS[71].equals(n.getAttribute(STRINGS[25]));

    /**
     * matches items by kind and attribute
     */
    private static final Predicate<Node4> lFltr =
            n -> STRINGS[34].equals(n.getKind()) && STRINGS[37].equals(n.getAttribute(STRINGS[25]));

    /**
     * matches items by kind and attribute
     */
    private static final Predicate<Node4> segFltr =
            n -> STRINGS[126].equals(n.getKind()) && STRINGS[86].equals(n.getAttribute(STRINGS[2]));

    /**
     * matches items by kind and attribute
     */
    private static final Predicate<Node4> uFltr =
            n -> STRINGS[34].equals(n.getKind()) && !STRINGS[114].equals(n.getAttribute(STRINGS[25]));

    /**
     * file filter
     */
    static final FileFilter fMac = new FileNameExtensionFilter(STRINGS[90], STRINGS[52]);

    /**
     * file filter
     */
    static final FileFilter iFilter =
            new FileNameExtensionFilter(STRINGS[110], STRINGS[125]);

    /**
     * columns shown when no column list is configured
     */
    private static final String[] defaultColumns = { STRINGS[35], STRINGS[8], STRINGS[21], STRINGS[81],
            STRINGS[69], STRINGS[33], STRINGS[70], STRINGS[77], STRINGS[79] };

    /**
     * singleton application instance
     **/
    private static MainWindow instance;

    /**
     * the 3d and 2D viewers
     */
    private ViewerPanel viewer;
    /**
     * Slice panel built in the constructor; getCurrentItem, getSelectedItem, refreshItem,
     * syncViews and lookAtItem all read it and each checks it for null first.
     */
    PanelContext sliceView = null;

    /**
     * takes care of export files
     */
    private ExportChecker chkr;

    /**
     * the context in which the application is running
     */
    AppContext context = null;

    /**
     * the bootstrap configuration
     */
    private PropertyStore config = null;

    /** configuration to be transferred to other modes */
    private PropertyStore options = new PropertyStore();

    /**
     * set if currently executing tasks
     */
    private TaskSequence running = null;

    /**
     * optional logging content during processing
     */
    MultiValueStore report = new MultiValueStore();

    /**
     * the current session
     */
    private String sessionName = "";

    /**
     * progress display shown in the tool bar during processing
     */
    ProgressPanel progressDialog = new ProgressPanel();

    /**
     * the thumbnails panel
     */
    StatusPanel thumbnails = null;

    /**
     * if set, navigation keys are consumed
     */
    boolean arrowKeysEnabled = false;

    /**
     * Always-on-top radio button made by buildToolBar; its selection starts from isAlwaysOnTop()
     * when the tool bar is built.
     */
    JRadioButton bp = null;

    /**
     * Set by loadItems to the wall-clock time in milliseconds just before the item infos are
     * built.
     */
    long lastUpdateTime;

    /**
     * Remembers, per user, the folder of the last approved export file; getExportDir fills it
     * lazily through ensureDirectory, and exportSelection overwrites the entry after each approved
     * file dialog.
     */
    private Map<Transforms, Path> lastExFolder = new HashMap<>();

    /**
     * decodes the packed string pools into the string table
     */
    private static String[] decodeStrings() {
        // The table has 128 slots, so every index used with STRINGS must be below 128.
        String[] table = new String[128];
        // Pre-filling with empty strings means an index no pool or assignment fills reads as an
        // empty string instead of null.
        java.util.Arrays.fill(table, "");
        // The first pool starts at slot 0; its returned count is the next free slot, where the
        // second pool begins, so the two pools' entries sit back to back.
        int count = decodePool(table, 0, "", 13, 52);
        decodePool(table, count, "", 6, 99);
        // These fixed assignments run after both pools are decoded, so at any shared index they
        // replace the decoded entry; slot 0 is the date pattern exportSelection uses to stamp
        // export names.
        table[0] = "yyyyMMdd";
        // Slot 45 is the extension importFiles accepts, while slot 125 is the one importFile and
        // iFilter use; both hold the same text.
        table[45] = "xml";
        table[52] = "mac";
        table[58] = "import";
        table[125] = "xml";
        // Slots 26, 82, 97, 103 and 118 are the property keys onEvent reads from each progress
        // event.
        table[26] = "sequence";
        table[82] = "mode";
        table[97] = "progress";
        table[103] = "step";
        table[118] = "index";
        // Kind and category names for the static predicates and for exportSelection; slots 96 and
        // 109 hold the same text, so asking the checker about 96 while queuing 109 refers to one
        // kind.
        table[111] = "series";
        table[34] = "item";
        table[96] = "annotation";
        table[109] = "annotation";
        // Suffixes exportSelection inserts before the extension of each per-kind export file; for
        // the chosen file /x/out.txt the items file becomes /x/out_items.txt.
        table[1] = "_series";
        table[30] = "_items";
        table[83] = "_annotations";
        table[63] = ".txt";
        // Layout constraint names for the content pane and panels: the tool bar goes north, the
        // split center and the button row south.
        table[32] = BorderLayout.NORTH;
        table[43] = BorderLayout.SOUTH;
        table[61] = BorderLayout.CENTER;
        table[104] = BorderLayout.NORTH;
        table[119] = BorderLayout.CENTER;
        return table;
    }

    /**
     * decodes one pool of length-prefixed segments
     *
     * @param table       target table
     * @param count       next free index in the table
     * @param packed      the packed segments
     * @param firstLength length of the first segment
     * @param key         the pool key
     * @return the next free index in the table
     */
    private static int decodePool(String[] table, int count, String packed, int firstLength, int key) {
        // Segment layout: the first segment is firstLength characters long, and after each segment
        // one character gives the next segment's length as its char code.
        int length = firstLength;
        int pos = 0;
        while (packed.length() > 0) {
            // Example: firstLength 3 and a pool made of three characters, a char with code 2, then
            // two more characters yield two entries: pos goes 0, 3, 4, then reaches 6 and the loop
            // returns count plus 2.
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                // Each character is XORed with key XOR mask(n), where n counts from 0 inside the
                // current segment, so the mask sequence restarts with every segment.
                chars[n] = (char) (chars[n] ^ (key ^ mask(n)));
            }
            // Interning makes equal entries share one String instance.
            table[count++] = new String(chars).intern();
            pos += length;
            // Reaching exactly the end stops decoding; a length character that points past the end
            // makes substring throw StringIndexOutOfBoundsException.
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
        return count;
    }

    /**
     * Returns one of seven fixed values chosen by index modulo 7, so positions 0, 7, 14 and so on
     * share a value.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 116;
            case 1:
                return 39;
            case 2:
                return 13;
            case 3:
                return 4;
            case 4:
                return 7;
            case 5:
                return 28;
            default:
                return 19;
        }
    }

    /**
     * @return windows instance
     **/
    public static MainWindow getInstance() {
        // Returns the most recently constructed window, or null before any MainWindow has been
        // built.
        return instance;
    }

    /**
     * @return the context
     */
    public AppContext getContext() {
        return context;
    }

    /**
     * @return current item in the listing
     */
    public Node4 getCurrentItem() {
        // Returns null while no slice view exists; otherwise whatever node the slice view
        // currently holds.
        return sliceView != null ? sliceView.getCurrentNode() : null;
    }

    /**
     * @return the options
     */
    public PropertyStore getOptions() {
        // The constructor replaces this store with the caller's options, which applyItemStates
        // passes to TargetFinder.buildResult.
        return options;
    }

    /**
     * @return the session name
     */
    public String getSessionName() {
        return sessionName;
    }

    /**
     * creates a window with multiple tabs showing item lists
     *
     * @param ctxt    context
     * @param cfg     the bootstrap configuration
     * @param session the session name
     * @param opts    the options
     */
    public MainWindow(AppContext ctxt, PropertyStore cfg, String session, PropertyStore opts) {
        // The account is fetched first because its model is loaded into every group built below.
        Account user = AppContext3.getAccount();
        Model model = user.getModel();

        // Setting instance before any panel is built lets code reached during construction, such
        // as dialogs parented to getInstance(), see this window.
        instance = this;
        options = opts;
        setAlwaysOnTop(false);
        this.context = ctxt;
        this.sessionName = session;
        this.config = cfg; // / hang on to the config
        // The focus listener is attached at construction, before the window is first shown.
        this.addWindowFocusListener(new FocusTracker3(this));

        // / load the application icon
        URL imgURL = ResourceLocator.findResource(STRINGS[78]);
        // The icon is loaded by URL found through ResourceLocator.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(imgURL));

        // / defines the item filters used to sort items into groups
        List<Predicate<Node4>> filterSet = new ArrayList<>();
        // filterSet, itemCodeSet, itemTitles and clipHeads are parallel lists: entry i of each
        // describes tab i, and the loop is bounded only by filterSet.size(), so a filter added
        // without matching entries in the other three lists throws IndexOutOfBoundsException.
        filterSet.add(mfA);
        filterSet.add(dfC);
        filterSet.add(uFltr);
        filterSet.add(segFltr);
        filterSet.add(aFltr);

        List<String> itemCodeSet = new ArrayList<>();
        itemCodeSet.add(STRINGS[72]);
        itemCodeSet.add(STRINGS[11]);
        itemCodeSet.add(STRINGS[16]);
        itemCodeSet.add(STRINGS[5]);
        itemCodeSet.add(STRINGS[44]);

        List<String> itemTitles = new ArrayList<>();
        itemTitles.add(Messages.get(STRINGS[7]));
        itemTitles.add(Messages.get(STRINGS[23]));
        itemTitles.add(Messages.get(STRINGS[17]));
        itemTitles.add(Messages.get(STRINGS[85]));
        itemTitles.add(Messages.get(STRINGS[108]));

        List<String> clipHeads = new ArrayList<>();
        clipHeads.add(Messages.get(STRINGS[123]));
        clipHeads.add(Messages.get(STRINGS[18]));
        clipHeads.add(Messages.get(STRINGS[9]));
        clipHeads.add(Messages.get(STRINGS[13]));
        clipHeads.add(Messages.get(STRINGS[98]));

        /**
         * a tab panel lists the item groups and allows to switch between those
         */
        JTabbedPane tabsG = new JTabbedPane();

        // / creates a tab for each type of selection
        for (int i = 0; i < filterSet.size(); i++) {
            // Each pass yields one group, one table and one tab, in the order the filters were
            // added.
            Predicate<Node4> fTag = filterSet.get(i);
            String grpTag = itemCodeSet.get(i);
            // The group is registered with the context and with ModelRegistry before it is loaded,
            // so it is already registered while its data arrive.
            Group group = new Group(context, this, fTag);
            context.register(group);
            ModelRegistry.getInstance().register((ModelClient) group);

            // / create the tabled data containers of item contents
            group.load(model);
            Bundle bdl = group.getBundle();
            // RenderSettings entries keyed by the group code give this table's headers, flag,
            // column number, tag and row maps, selection list and column strings.
            String[] hdsC = RenderSettings.getTagsFor(grpTag);
            boolean sFlag = RenderSettings.isEnabledFor(grpTag);
            int sCol = RenderSettings.getIntFor(grpTag);
            PropertyStore remTg = StringTables.parseStringMap(hdsC);
            PropertyStore remRw = StringTables.parseIntMap(hdsC);
            ArrayList<String> selC = RenderSettings.getListFor(grpTag);
            PropertyStore colStrings = RenderSettings.getSubConfigFor(grpTag);
            // The tree table model wraps the group's bundle with those headers; TreeListener
            // repaints the whole frame on any change to it.
            TreeTableModel tableMod = new TreeTableModel(bdl, hdsC);
            tableMod.addTreeModelListener(new TreeListener());
            SeriesTable seriesTable = new SeriesTable(group, tableMod, RenderSettings.config, sFlag, sCol, remTg,
                    remRw, selC, colStrings);
            // The group and its table refer to each other; the table is also registered with
            // AppContext3 and given the context's clock.
            group.setTable(seriesTable);
            AppContext3.getInstance().register(seriesTable);
            seriesTable.setTimeline(this.context.getClock());

            seriesTable.setAutoCreateRowSorter(true);
            // defaultColumns is the fallback; a raw column list stored in RenderSettings for this
            // code replaces it.
            String[] selCols = defaultColumns; // / visible columns?
            String colList = RenderSettings.getRawFor(grpTag);
            if (colList != null) {
                selCols = colList.split("");
            }

            // / creates a tab per item set
            FilterPanel3 filterPanel = new FilterPanel3(this.context, selCols);
            filterPanel.setTable(seriesTable);
            JPanel listener = new JPanel(new BorderLayout());

            // The filter panel goes at the top (slot 32) and the scrollable table in the center
            // (slot 119).
            listener.add(filterPanel, STRINGS[32]);
            listener.add(new JScrollPane(seriesTable), STRINGS[119]);
            // Appending to the shared RenderSettings.entries is what makes this group visible to
            // forEachEntry and thus to every export.
            RenderSettings.entries.add(group);
            tabsG.addTab(itemTitles.get(i), null,
                    listener, clipHeads.get(i));
        }
        // The settings are marked dirty once, after all tabs exist.
        RenderSettings.markDirty();

        // / build the slice viewer
        sliceView = new PanelContext(this, // / frame
                context, true);
        sliceView.setMinimumSize(new Dimension(20, 20));
        // The cast throws ClassCastException if the slice view is not a ModelListener.
        ModelListener lis = (ModelListener) sliceView;
        context.register(lis);
        // The camera transform is registered separately from the panel itself.
        context.register(sliceView.getCamera().getTransform());
        // / sets the view settings
        context.register(sliceView);

        /**
         * add the 2D context as a receiver of item change notifications
         */
        AppContext3.getInstance().register(sliceView);
        // TargetFinder gains the slice view as a listener in addition to the context registrations
        // above.
        TargetFinder.addListener(sliceView);

        /**
         * prepare the thumbnail viewer
         */
        thumbnails = new StatusPanel(null, this, sliceView);

        // / build the viewer
        viewer = new ManualViewerPanel(this, context, ViewMode.MANUAL, true, null);
        // The viewer gets the flag named by slot 47, then its value is set to false.
        viewer.putFlag(STRINGS[47]);
        viewer.setFlagValue(false);
        // All three scan render modes start switched off; only auto-centering is left on.
        viewer.setRenderMode(RenderMode2.SCAN, false, true);
        viewer.setRenderMode(RenderMode2.UHD, false, true);
        viewer.setRenderMode(RenderMode2.SCANUHD, false, true);
        viewer.setAutoRotate(false);
        viewer.setAutoScale(false);
        viewer.setAutoCenter(true);
        viewer.setAutoLevel(false);
        viewer.setMinimumSize(new Dimension(20, 20));
        viewer.setTitleText(STRINGS[57]);
        viewer.setSubtitle(STRINGS[20]);
        viewer.setPanelsVisible(true);
        // / register viewers to receive updates from the context
        lis = (ModelListener) viewer;
        // The same local variable now holds the 3D viewer, registered with the context as a model
        // listener.
        context.register(lis);

        // The viewer's camera is set to an orthographic projection and left unlocked, and its
        // transform is registered like the slice camera's.
        viewer.getCamera().setStyle(RenderStyle.ESON);
        viewer.getCamera().setProjection(Orientation.ORTHOGRAPHIC);
        viewer.getCamera().setLocked(false);
        context.register(viewer.getCamera().getTransform());
        context.register(viewer);

        JTabbedPane pTabs = new JTabbedPane();
        pTabs.addTab(Messages.get(STRINGS[3]), null, viewer, Messages.get(STRINGS[56]));
        pTabs.addTab(Messages.get(STRINGS[101]), null, new JScrollPane(thumbnails),
                Messages.get(STRINGS[113]));
        // Index 1 is the thumbnails tab, so thumbnails are shown first instead of the 3D viewer.
        pTabs.setSelectedIndex(1);

        // Top: viewer and thumbnail tabs; bottom: the slice view. A resize weight of 0.25 gives
        // the top a quarter of any extra height.
        JSplitPane vPanels = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pTabs, sliceView);
        vPanels.setDividerLocation(0.3d);
        vPanels.setOneTouchExpandable(true);
        vPanels.setResizeWeight(0.25d);

        // An empty centered row placed at the bottom of the right-hand panel.
        JPanel bHC = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JToolBar toolBar = buildToolBar();
        Dimension dim = new Dimension(8, 8);

        // The right-hand panel uses 8-pixel gaps and an 8-pixel empty border on every side.
        JPanel rp = new JPanel(new BorderLayout(8, 8));
        rp.setBorder(BorderFactory.createEmptyBorder(dim.width, dim.height, dim.width, dim.height));
        rp.add(vPanels, STRINGS[61]);
        rp.add(bHC, STRINGS[43]);

        // Item tabs on the left and viewers on the right; the left side gets a quarter of any
        // extra width.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabsG, rp);
        split.setOneTouchExpandable(true);
        split.setDividerLocation(0.6d);
        split.setResizeWeight(0.25d);

        // Slot 104 places the tool bar north and slot 61 puts the split in the center of the
        // content pane.
        this.getContentPane().add(STRINGS[104], toolBar);
        this.getContentPane().add(STRINGS[61], split);

        this.setTitle(Messages.get(STRINGS[36]));
        // Closing disposes only this frame rather than exiting the application.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.pack();
        // The explicit size replaces the size pack() chose; the window is then centered on the
        // context's main frame.
        this.setSize(1300, 800);
        this.setLocationRelativeTo(ctxt.getMainFrame());
    }

    /**
     * @return the selected series
     */
    final Node4 getSelectedItem() {
        // Gives the same result as getCurrentItem; syncViews uses it to pick the item to show.
        return sliceView != null ? sliceView.getCurrentNode() : null;
    }

    /**
     * shows or hides the viewer
     *
     * @param viz visible flag
     */
    public void setPanelsVisible(boolean viz) {
        // The viewer is shown or hidden first and given the account's folder only when shown; the
        // overridden setVisible below also adds or removes this window as a context listener.
        Account user = AppContext3.getAccount();
        viewer.setShown(viz);
        if (viz)
            viewer.setFolder(user);
        setVisible(viz);
        if (sliceView != null)
            sliceView.setShown(viz);
    }

    /**
     * @return the main tool bar
     */
    private JToolBar buildToolBar() {
        // The model is fetched for the toggle action; every button is 32 pixels and shares the
        // icon key in slot 99.
        Model model = AppContext3.getAccount().getModel();
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);

        String strIcon = STRINGS[99];

        int mSize = 32;
        Messages vHint = new Messages(STRINGS[127]);
        // The pin button drives AlwaysOnTopAction, and its selected state mirrors the frame's
        // current always-on-top setting.
        AlwaysOnTopAction pinAct = new AlwaysOnTopAction(this, "");
        bp = ButtonFactory.createRadioButton(null, ButtonFactory.toList(STRINGS[22], STRINGS[15]), strIcon, null,
                pinAct, vHint, mSize);
        bp.setSelected(isAlwaysOnTop());
        toolBar.add(bp);
        toolBar.addSeparator(new Dimension(mSize, mSize));

        vHint = new Messages(STRINGS[91]);
        // Toggle, fit, reset, rotate and zoom buttons follow, each with its own hint and icon name
        // and separated by tool bar separators.
        ToggleAction toggleAct = new ToggleAction(this, "", model);
        toolBar.add(ButtonFactory.createButton(null,
                ButtonFactory.toList(new String[] { STRINGS[74] }), strIcon, null,
                toggleAct, vHint, mSize));
        toolBar.add(new JToolBar.Separator());

        vHint = new Messages(STRINGS[27]);
        FitAction fitAct = new FitAction(this, "");
        toolBar.add(ButtonFactory.createButton(null, ButtonFactory.toList(new String[] { STRINGS[39] }), strIcon,
                null, fitAct, vHint, mSize));
        toolBar.add(new JToolBar.Separator());

        vHint = new Messages(STRINGS[6]);
        ResetAction resetAct = new ResetAction(this, "");
        toolBar.add(ButtonFactory.createButton(null, ButtonFactory.toList(new String[] { STRINGS[60] }), strIcon,
                null, resetAct, vHint, mSize));
        toolBar.add(new JToolBar.Separator());

        vHint = new Messages(STRINGS[41]);
        RotateAction rotateAct = new RotateAction(this, "");
        toolBar.add(ButtonFactory.createButton(null, ButtonFactory.toList(new String[] { STRINGS[50] }), strIcon,
                null, rotateAct, vHint, mSize));
        toolBar.add(new JToolBar.Separator());

        vHint = new Messages(STRINGS[38]);
        ZoomAction zoomAct = new ZoomAction(this, "");
        toolBar.add(ButtonFactory.createButton(null, ButtonFactory.toList(new String[] { STRINGS[53] }), strIcon,
                null, zoomAct, vHint, mSize));
        toolBar.add(new JToolBar.Separator());

        // The spacer keeps at least 200 pixels between the buttons and the progress panel.
        JLabel spacer = new JLabel("");
        spacer.setBorder(new EmptyBorder(0, 20, 0, 10));
        spacer.setMinimumSize(new Dimension(200, 30));
        toolBar.add(spacer);
        toolBar.add(progressDialog);
        // The progress panel stays hidden until refreshItems shows it.
        progressDialog.setVisible(false);

        String tip = Messages.get(STRINGS[62]);
        // / files dropped on the tool bar are imported
        new ActionBinder(toolBar, ChangeBinder.forColor(Color.BLUE, tip), true, files -> importFiles(files));
        return toolBar;
    }

    /**
     * exports the selected item groups
     */
    final void exportSelection() {
        Account user = AppContext3.getAccount();
        // The checker is created once and reused, so its selections carry over from one export to
        // the next.
        if (chkr == null) {
            chkr = new ExportChecker(this);
        }
        // Only CANCEL_OPTION aborts here; any other answer goes on to read the checker's
        // selections.
        int ret = chkr.check(this);
        if (ret == JOptionPane.CANCEL_OPTION) {
            return;
        }
        List<String> todoL = new ArrayList<String>();
        if (chkr.isSelected(STRINGS[111])) {
            todoL.add(STRINGS[111]);
        }
        if (chkr.isSelected(STRINGS[34])) {
            todoL.add(STRINGS[34]);
        }
        if (chkr.isSelected(STRINGS[96])) {
            todoL.add(STRINGS[109]);
        }
        if (CollectionUtil.isEmpty(todoL)) {
            return;
        }

        // The dialog starts in the user's export folder with a file named after the user
        // preselected.
        Path exportDir = getExportDir(user);
        File selectedFile = exportDir.resolve(user.getName()).toFile();
        FileChooser fileChooser = new FileChooser(exportDir.toFile());
        fileChooser.setDialogTitle(Messages.get(STRINGS[42]));
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        String log = "";
        // With the checker enabled, all selected kinds go into one combined, date-stamped file;
        // otherwise each kind gets its own file.
        if (chkr.isEnabled()) {
            // / define option filters
            Predicate<Node4> expFltr = null;
            for (String act : todoL) {
                if (act.equals(STRINGS[34])) {
                    expFltr = expFltr == null ? vRec : expFltr.or(vRec);
                } else if (act.equals(STRINGS[109])) {
                    expFltr = expFltr == null ? aFltr : expFltr.or(aFltr);
                } else if (act.equals(STRINGS[111])) {
                    expFltr = expFltr == null ? typRec : expFltr.or(typRec);
                }
            }
            if (expFltr == null) {
                return;
            }
            fileChooser.setDialogTitle(Messages.get(STRINGS[24]));
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            // A cancelled dialog returns before anything is written; an approved one records the
            // parent folder for the next getExportDir call.
            if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            selectedFile = fileChooser.getSelectedFile();
            lastExFolder.put(user, selectedFile.toPath().getParent());

            // flt is false, so every matching item is taken regardless of feature flags.
            List<Node4> entities = collectMatching(expFltr, false, null);
            if (CollectionUtil.isEmpty(entities)) {
                JOptionPane.showMessageDialog(this, Messages.get(STRINGS[40]));
                return;
            }
            String rawFile = selectedFile.getAbsolutePath();
            Date today = new Date();
            // The stamp is today's date in the slot 0 pattern; the export name joins the chosen
            // file's base name, the stamp and the chosen extension.
            String todayF = new SimpleDateFormat(STRINGS[0]).format(today);
            String extension = FilenameUtils.getExtension(rawFile);
            String rawBase = FilenameUtils.removeExtension(rawFile);
            String exportFile = rawBase + "" + todayF + "" + extension;
            // An export file that FileUtil does not report as free is never written; the user is
            // told and the method returns.
            if (!FileUtil.isFree(exportFile)) {
                JOptionPane.showMessageDialog(this, STRINGS[120] + exportFile +
                        STRINGS[66] + STRINGS[116] +
                        STRINGS[95]);
                return;
            }
            // The writer reads the chosen file and writes the stamped one; any log it returns is
            // shown to the user.
            log = ExportWriter.write(entities, rawFile, exportFile);
            if (log != null) {
                JOptionPane.showMessageDialog(this, log);
            }
        } else {
            fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
            fileChooser.setSelectedFile(selectedFile);
            if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            selectedFile = fileChooser.getSelectedFile();
            lastExFolder.put(user, selectedFile.toPath().getParent());

            /**
             * find unique names for the export files
             */
            String rawFile = fileChooser.getSelectedFile().getAbsolutePath();
            // The slot 63 suffix is stripped so each kind's suffix goes in front of it: /x/out.txt
            // becomes /x/out and then /x/out_series.txt for series.
            String suffix = STRINGS[63];
            if (rawFile.endsWith(suffix)) {
                rawFile = rawFile.substring(0, rawFile.length() - suffix.length());
            }
            for (int i = 0; i < todoL.size(); i++) {
                String actLabel = todoL.get(i);
                String file;
                String[] tNames = null;
                String archive = STRINGS[68];
                Predicate<Node4> fLabel = null;
                if (actLabel.equals(STRINGS[34])) {
                    file = rawFile + STRINGS[30] + suffix;
                    tNames = RenderSettings.itemTableNames;
                    fLabel = vRec;
                } else if (actLabel.equals(STRINGS[109])) {
                    file = rawFile + STRINGS[83] + suffix;
                    tNames = RenderSettings.defaultTableNames;
                    fLabel = aFltr;
                } else if (actLabel.equals(STRINGS[111])) {
                    file = rawFile + STRINGS[1] + suffix;
                    tNames = RenderSettings.defaultTableNames;
                    fLabel = typRec;
                } else {
                    // A label matching none of the three kinds leaves file empty, and the check
                    // below skips it.
                    file = "";
                }
                if (!file.equals("")) {
                    List<Node4> entities = collectMatching(fLabel, false, null);
                    // Items use the item table names, while annotations and series use the default
                    // ones; a failed write shows a message and stops the remaining kinds, leaving
                    // files already written in place.
                    boolean cp = ExportWriter.write(entities, tNames, file, archive);
                    if (!cp) {
                        JOptionPane.showMessageDialog(this, Messages.get(STRINGS[87]));
                        return;
                    }
                } // / ! export
            }
        }
        // The offer to open the folder appears only when log has text and a file was chosen; any
        // answer other than YES (0) returns without opening it.
        if (selectedFile != null && CollectionUtil.hasText(log)) {
            Log.logger.info(STRINGS[10] + selectedFile);
            Path folder = selectedFile.toPath().getParent();
            int result = JOptionPane.showConfirmDialog(this,
                    Messages.get(STRINGS[64]) + folder + "\n" +
                            Messages.get(STRINGS[122]),
                    STRINGS[93], JOptionPane.YES_NO_OPTION);
            if (result != 0) {
                return;
            }
            Scripts.openPath(folder);
            return;
        }
        // Reached whenever log has no text, including after the per-kind branch, where log stays
        // empty.
        Log.logger.fatal(STRINGS[121]);
    }

    /**
     * finds all items covered by the parameters and puts them into a target list
     *
     * @param accept the filter condition
     * @param flt    if set, only items carrying the flag are taken
     * @param fCtr   optional counter of matching items that were not taken
     * @return the list of items
     */
    private List<Node4> collectMatching(Predicate<Node4> accept, final boolean flt, final Counter3 fCtr) {
        // The counter is reset to 0 first, so it counts only this call's skipped matches.
        List<Node4> target = new ArrayList<Node4>();
        if (fCtr != null) {
            fCtr.setCount(0);
        }
        forEachEntry(n -> {
            // A null filter matches nothing, giving an empty list.
            if (accept != null && accept.test(n)) {
                // With flt set only items having feature code 2 are taken: of three matches where
                // one has it, the list gets one and the counter ends at 2.
                if (!flt || n.hasFeature((byte) 2)) {
                    target.add(n);
                } else if (fCtr != null) {
                    fCtr.increment();
                }
            }
        });
        return target;
    }

    /**
     * applies the coded operation to all items available
     *
     * @param co the operation to be applied to all data items in the set
     */
    private void forEachEntry(Consumer<Node4> co) {
        // Walks every group in RenderSettings.entries, skipping null entries, and lets each group
        // apply the consumer through accept.
        Iterator<Group> mit = RenderSettings.entries.iterator();
        while (mit.hasNext()) {
            Group group = mit.next();
            if (group == null) {
                continue;
            }
            group.accept(co);
        }
    }

    /**
     * imports the files with the accepted extension after confirmation
     *
     * @param files the list of files to be imported
     */
    private void importFiles(File[] files) {
        // nima counts accepted files; an empty array skips the confirmation dialog entirely.
        int nima = 0;
        if (files.length > 0) {
            boolean flag = true;
            String message = Messages.get(STRINGS[100]);
            String title = Messages.get(STRINGS[84]);
            // One confirmation covers the whole drop; any reply other than YES (0), including
            // closing the dialog, imports nothing.
            int reply = JOptionPane.showConfirmDialog(MainWindow.instance,
                    message, title, JOptionPane.YES_NO_OPTION);
            if (reply != 0) {
                flag = false;
            }

            if (flag) {
                Model model = AppContext3.getAccount().getModel();
                for (File file : files) {
                    // / import only filtered files
                    String pext = FilenameUtils.getExtension(file.getAbsolutePath()).toLowerCase();
                    if (pext.equals(STRINGS[45])) {
                        importFile(model, file);
                        nima++;
                    }
                }
            }
        }
    }

    /**
     * @param user current source item
     * @return the export folder for the item
     */
    private Path getExportDir(Transforms user) {
        // On the first call for a user, computeIfAbsent resolves and caches the folder through
        // ensureDirectory; later calls return the remembered folder, including one set by
        // exportSelection.
        FolderSettings folders = FolderSettings.getInstance();
        Path folder = lastExFolder.computeIfAbsent(user, usr -> ensureDirectory(user, folders));
        File tmpFile = folder.toFile();
        // A remembered folder that no longer exists is recreated; if that fails a warning is
        // logged and the folder is still returned.
        if (!tmpFile.exists()) {
            boolean created = tmpFile.mkdirs();
            if (!created) {
                Log.logger.warn(STRINGS[75] + folder + STRINGS[12]);
            }
        }
        return folder;
    }

    private Path ensureDirectory(Transforms user, FolderSettings folders) {
        // An existing or newly created directory is returned as is; if creation fails the error is
        // logged, the user is warned and the fallback from resolveDirectory(user, false) is used.
        File fl = folders.getDirectory(user).toFile();
        if (!fl.exists() && !fl.mkdirs()) {
            String msg = STRINGS[55] + fl.getAbsolutePath();
            Log.logger.error(msg);
            msg = STRINGS[92] + fl.getAbsolutePath();
            JOptionPane.showMessageDialog(getInstance(), msg, STRINGS[124], JOptionPane.WARNING_MESSAGE);
            return folders.resolveDirectory(user, false);
        } else {
            return fl.toPath();
        }
    }

    /**
     * imports a single file into a new item and shows the collected result
     *
     * @param model the model receiving the new item
     * @param file  file to be imported
     */
    private void importFile(Model model, File file) {
        Context2 cCtxt;

        // Messages from the import collect in dacSt and are shown afterwards in a text dialog.
        Log.logger.info(STRINGS[54] + file.getName());
        MultiValueStore dacSt = new MultiValueStore();
        String rPath = file.getName().trim();
        // The extension is taken after the last dot, so a.b.xml gives xml; a name without a dot
        // yields the whole lower-cased name, which then fails the check below.
        String mExt = rPath.substring(rPath.lastIndexOf(".") + 1).toLowerCase();

        if (!mExt.equals(STRINGS[125]) && !mExt.equals(STRINGS[107])) {
            return;
        }
        // A new item is created in the model from the source's code, subtype and default settings;
        // its context is taken before finish() and then filled by the importer.
        GroupSource source = GroupSource.DacElements;
        PropertyStore rawDs = DefaultSettings.forFormat(source);
        DataItem item = model.createItem(source.getCode(), source.getSubtype(), 0L, rawDs);
        cCtxt = item.getContext();
        item.finish();
        DicomImporter importer = new DicomImporter(context, dacSt);
        importer.importDocument(file.getAbsolutePath(), cCtxt, null);
        TextDialog vDLg = new TextDialog(Messages.get(STRINGS[28]), Messages.get(STRINGS[31]),
                dacSt.toText(), this);
        // The report dialog is given the slot 58 name for saving before it is shown.
        vDLg.saveToFile(STRINGS[58]);
        vDLg.setVisible(true);
    }

    /**
     * asks for two values and stores them in the render settings
     */
    private void editWindowLevel() {
        // Two prompts, each bounded to 0..100 and starting from RenderSettings.valueA and valueB.
        String[] promptsW = new String[] { Messages.get(STRINGS[112]), Messages.get(STRINGS[51]) };
        Integer[] initValsW = new Integer[] { RenderSettings.valueA, RenderSettings.valueB };
        Integer[] minValsW = new Integer[] { 0, 0 };
        Integer[] maxValsW = new Integer[] { 100, 100 };
        IntegerInputDialog pD = new IntegerInputDialog(Messages.get(STRINGS[80]), true,
                "", this);
        Integer[] vVals = pD.askValues(promptsW, initValsW, minValsW, maxValsW);
        // A null result, as from a cancelled dialog, leaves both settings unchanged.
        if (vVals != null) {
            RenderSettings.valueA = (vVals[0]);
            RenderSettings.valueB = (vVals[1]);
        }
    }

    /**
     * refreshes the item if it is modified
     *
     * @param s series to be refreshed
     */
    public void refreshIfVisible(Node4 s) {
        // Null is ignored; only items reporting isModified() are refreshed.
        if (s == null) {
            return;
        }
        if (s.isModified()) {
            refreshItem(s);
        }
    }

    /**
     * refreshes the item if it is editable
     *
     * @param s series to be refreshed
     */
    public void refreshIfModified(Node4 s) {
        // Null is ignored; only items reporting isEditable() are refreshed.
        if (s == null) {
            return;
        }
        if (s.isEditable()) {
            refreshItem(s);
        }
    }

    /**
     * refresh the item and inform the UI
     *
     * @param s series to be refreshed
     */
    public void refreshItem(final Node4 s) {
        // The change notice comes last, so listeners see an item that is already refreshed,
        // timestamped and no longer dirty.
        if (s != null) {
            s.refresh();
            s.setTimestamp(new Date(), true);
            s.setDirty(false);
            s.notifyChange(ChangeKind.RECALCULATE_SHAPE, false);
        }
        // The slice view is refreshed only when it shows this very item (compared by identity);
        // with a null argument this holds when the slice view's current node is also null.
        if (sliceView != null && sliceView.getCurrentNode() == s) {
            sliceView.refresh();
        }
        // Thumbnails are updated on every call, whatever the argument.
        if (thumbnails != null) {
            thumbnails.update();
        }
    }

    /**
     * applies property changes from a list to the items in another list
     *
     * @param items  the items to be updated
     * @param states the updated properties
     */
    public void applyItemStates(List<Node4> items, List<PropertyStore> states) {
        // The report is cleared and gets a fresh heading with the current time before each run.
        if (report != null) {
            report.clear();
            report.add(STRINGS[48], STRINGS[117]
                    + (new Date()).toString());
        }

        // states must be parallel to items: entry i belongs to item i, and a shorter states list
        // throws IndexOutOfBoundsException.
        int i = 0;
        for (Node4 item : items) {
            PropertyStore istat = states.get(i);
            // The stored properties are applied only when the flag under slot 94 is true;
            // unmodified items are passed on unchanged.
            PropertyStore props = (PropertyStore) istat.get(STRINGS[89]);

            boolean modified = istat.getBoolean(STRINGS[94], false);
            if (modified) {
                // / item properties were modified:
                item.applyProperties(props, modified);
            }
            i++;
        }
        // Any previous sequence is disposed before it is replaced, so at most one runs at a time.
        if (running != null) {
            running.dispose();
        }
        // buildResult may return null, in which case no task is started.
        running = TargetFinder.buildResult(items, states, sessionName, options, report);
        if (running != null) {
            // The listener is added before runFirst(), so this window's onEvent receives progress
            // from the very first task.
            running.addListener(this);
            Messages activity = new Messages(STRINGS[49]);
            context.register(activity, 0, Messages.DEFAULT_GROUP);
            running.runFirst();
        }
    }

    /**
     * builds the property sets for the items and applies them
     *
     * @param items    the items to be processed
     * @param applyAll if true, hidden items are skipped
     * @param strict   if true, empty items that are not image series are skipped
     */
    public void buildItemInfos(List<Node4> items, boolean applyAll, boolean strict) {
        // selItems and allStatesL grow together, which keeps the index pairing applyItemStates
        // depends on.
        List<Node4> selItems = new ArrayList<Node4>();
        List<PropertyStore> allStatesL = new ArrayList<PropertyStore>();
        for (Node4 item : items) {
            boolean cane = true;
            boolean noGo = item.isHidden();

            // With applyAll set hidden items are skipped; otherwise they are included.
            if (applyAll && noGo) {
                continue;
            }
            // With strict set, an item that is not an ImageSeries and has no vertices is skipped;
            // ImageSeries are always kept.
            cane = !(strict) || (item instanceof ImageSeries)
                    || item.getVertexCount() != 0;

            if (!cane) { // / ignore if there are no items
                continue;
            }
            PropertyStore props = new PropertyStore();
            // Each property set starts with the keys in slots 102 and 106 set to false.
            props.put(STRINGS[102], false);
            props.put(STRINGS[106], false);
            String pLabel = "";
            String pTpl;
            if (item.hasChildren()) {
                // Items with children get two true keys, STRINGS[4] followed by 0 and by 1;
                // childless items get the slot 73 key instead.
                for (int pcIndex = 0; pcIndex < 2; pcIndex++) {
                    pTpl = STRINGS[4];
                    pLabel = pTpl + pcIndex;
                    props.put(pLabel, true);
                }
            } else {
                props.put(STRINGS[73], true);
            }
            pLabel = STRINGS[76];
            // This flag is true only when the item's kind equals slot 19.
            props.put(pLabel,
                    item.getKind().equals(STRINGS[19]));
            selItems.add(item);
            allStatesL.add(props);
        } // / ! items
        // Every kept item is then applied and handed to a new task sequence.
        applyItemStates(selItems, allStatesL);
    }

    /**
     * loads the selected items
     *
     * @param items a list with items to include
     */
    public void loadItems(List<Node4> items) {
        // Records the time, then builds infos with no filtering: hidden and empty items are kept.
        lastUpdateTime = System.currentTimeMillis();
        buildItemInfos(items, false, false);
    }

    /**
     * refreshes the editable items of the list
     *
     * @param items        list of items to be refreshed
     * @param visibleOnly  if true, hidden items are skipped
     * @param noCanvasOnly if true, empty items that are not image series are skipped
     */
    public void refreshItems(List<Node4> items, boolean visibleOnly, boolean noCanvasOnly) {
        // The progress panel is visible for the whole loop and hidden again afterwards.
        progressDialog.setVisible(true);
        progressDialog.setText(STRINGS[59]);
        progressDialog.setCloseWhenDone(true);
        int nItems = 0;
        Log.logger.info(STRINGS[88]);
        boolean cane = true;
        // Hidden items are skipped when visibleOnly is set, empty non-image items when
        // noCanvasOnly is set, and items that are not editable always.
        for (Node4 item : items) {
            boolean noGo = item.isHidden();
            if (visibleOnly && noGo) {
                continue;
            }
            cane = !(noCanvasOnly) || (item instanceof ImageSeries)
                    || item.getVertexCount() != 0;
            if (!cane) {
                continue;
            }
            if (!item.isEditable()) {
                continue;
            }
            // nItems counts only items actually refreshed; the closing message reports that count.
            nItems++;
            refreshItem(item);
        } // / ! items
        thumbnails.update();
        Log.logger.info(STRINGS[29]);
        progressDialog.setVisible(false);
        progressDialog.setText("");
        JOptionPane.showMessageDialog(this,
                new Messages(STRINGS[115], nItems),
                Messages.get(STRINGS[67]), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * handles external events
     *
     * @param pro the event to handle
     */
    @Override
    public void onEvent(Event2 pro) {
        // Every key must be present with the cast type: a missing Integer or Double throws
        // NullPointerException on unboxing.
        PropertyStore ks = pro.getProperties();
        TaskSequence process = (TaskSequence) (ks.get(STRINGS[26]));
        int nTasks = ((Integer) ks.get(STRINGS[118])).intValue();
        int taskIndex = (Integer) ks.get(STRINGS[82]);
        int totalSteps = ((Integer) ks.get(STRINGS[103])).intValue();
        double frac = (Double) ks.get(STRINGS[97]);
        if (progressDialog != null) {
            // Progress index 3 queues the report dialog and a refresh; every other value shows the
            // window and sets the progress value, so a fraction of 0.456 becomes 45 because the
            // cast truncates.
            if (taskIndex == 3) {
                // invokeLater queues the Swing work on the event dispatch thread instead of
                // running it on the caller's thread.
                SwingUtilities.invokeLater(new ReportDialogTask(this));
                SwingUtilities.invokeLater(new RefreshTask(this));
            } else {
                SwingUtilities.invokeLater(new ShowWindowTask(this));
                SwingUtilities.invokeLater(
                        new SetValueTask(this, (int) (100d * frac)));
            }
        }
        // The fraction is written back into the event's own property store under slot 105.
        ks.put(STRINGS[105], frac);
    }

    /**
     * Shown windows register with the current context before the frame becomes visible, and hidden
     * ones unregister, so events arrive only while the window is shown.
     */
    @Override
    public void setVisible(boolean vflag) {
        if (vflag) {
            AppContext.getCurrent().addListener(this);
        } else {
            AppContext.getCurrent().removeListener(this);
        }
        super.setVisible(vflag);
    }

    /**
     * consumes the navigation keys while arrow keys are enabled
     */
    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        // While enabled, Home, End and the four arrow keys (the KeyEvent codes 35 to 40) are
        // reported as handled; other keys, and every key while disabled, return false.
        if (arrowKeysEnabled) {
            switch (e.getKeyCode()) {
                case 36:
                case 35:
                case 40:
                case 38:
                case 37:
                case 39:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /** puts the current item in the viewers */
    public void syncViews() {
        // The set holds at most the one selected item; it is empty when nothing is selected.
        Node4 I = getSelectedItem();
        Set<Node4> items = new HashSet<Node4>();
        if (I != null) {
            items.add(I);
        }
        // The selected item's transform is used when there is one, else the current account.
        Account user = (I != null) ? I.getTransform() : AppContext3.getAccount();
        viewer.syncSelection(items, user, false);
        // Both viewers get the same set and account; camera sync is switched on for the 3D viewer.
        viewer.getCamera().setSync(true);

        if (sliceView != null) {
            sliceView.syncSelection(items, user, false);
        }
    }

    /**
     * puts the item in the viewport
     *
     * @param I item to be shown
     */
    public void lookAtItem(Node4 I) {
        // Both cameras aim at the same item in LOOKAT mode; the slice camera only when a slice
        // view exists.
        viewer.getCamera().lookAt(I, null, true, CameraMode.LOOKAT);
        if (sliceView != null) {
            sliceView.getCamera().lookAt(I, null, true, CameraMode.LOOKAT);
        }
    }

    /** Repaints the window when the model of an item table changes. */
    class TreeListener implements javax.swing.event.TreeModelListener {
        /**
         * Every one of the four callbacks repaints the whole frame, regardless of the event's
         * details.
         */
        @Override
        public void treeNodesChanged(javax.swing.event.TreeModelEvent e) {
            repaint();
        }

        @Override
        public void treeNodesInserted(javax.swing.event.TreeModelEvent e) {
            repaint();
        }

        @Override
        public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) {
            repaint();
        }

        @Override
        public void treeStructureChanged(javax.swing.event.TreeModelEvent e) {
            repaint();
        }
    }
}
