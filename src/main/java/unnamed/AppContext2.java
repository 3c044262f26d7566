/*
 * Builds and runs the main schedule window. It is a single JFrame that creates its own Session3
 * from the given Controller, registers that session with the Workspace and listens to its state
 * changes. The constructor lays out a date view, a content view, eight tree-table tabs and a ninth
 * when the extended feature flag is on. Each table is fed by a group or controller owned by the
 * session, filtered by a FilterPanel3, and kept current through listener registration. A Timeline
 * runs on its own scheduled thread at the period set by setFrameDelay, and updateClock sets its
 * range from the session's periods. Labels, layout constraints, file extensions and settings keys
 * come from a static string table that the static initializer fills before any instance exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import app.opencl.ClContext;

public class AppContext2 extends JFrame implements StateListener {
    /**
     * The application controller passed to the constructor; it is handed the new Session3 through
     * setSession and supplies the icon paths that every tree table uses for its expand and
     * collapse handles.
     */
    private Controller app;
    /**
     * The session created in the constructor from app. Every table's data group or controller is
     * obtained from it. This frame, the periods, entries and results tables, and the controllers
     * of the other tables are added to it as state listeners.
     */
    Session3 controller;

    /**
     * Replaced by the repository passed to the constructor; lastSegment and joinSegments read the
     * toolbar texts from it, so the toolbar must be built after that replacement.
     */
    private PropertyStore settings;

    boolean busy;
    /**
     * Assigned by createToolBar as a toggle button whose initial selection matches isAlwaysOnTop()
     * at the moment the toolbar is built.
     */
    JRadioButton pinButton;

    private JTabbedPane tabs;
    /**
     * Maps each tab key ("gantt", "content", "periods", "entries" and so on) to the index at which
     * the constructor added that tab. buildStatusText compares the selected index with these
     * values, so an entry must change whenever the tab order changes.
     */
    private HashMap<String, Integer> tabIndexes;

    /**
     * The tables behind the tabs, kept in fields so other classes can reach them through the
     * getters. tableTenth stays null unless the extended feature is on, and tableSeventh holds the
     * content panel rather than a tree table.
     */
    private SelectableTreeTable tableSecond;
    private ResultTree tableThird;
    private TimelineTable tableFourth;
    private ProjectTable tableFifth;
    private EventTreeTable tableSixth;
    ContentPanel tableSeventh;
    /**
     * Drives time playback. It runs as a periodic task on its own executor thread and has the date
     * view, the content view and, when OpenCL is available, the OpenCL calculator registered with
     * it.
     */
    private Timeline scheduler;
    TimerWindow clockPanel;
    /**
     * Holds the entries table's model first and is then replaced by the results table's model, so
     * after construction it refers to the latter.
     */
    private TreeTableModel2 treeModel;
    private LibraryTable tableEighth;
    private SelectionTable tableNinth;
    private ObjectTree tableTenth;
    /**
     * Built with the status text of the tab that is selected during construction; it starts
     * unselected.
     */
    JButton syncButton;
    /**
     * Length of one frame in nanoseconds, derived by setFrameDelay from frames per second; the
     * constructor converts it once into the millisecond period of the Timeline task.
     */
    private long refreshNanos;
    /**
     * The date view shown in the first tab; it stays null until the constructor creates it, which
     * is why matches checks it before use.
     */
    DateMath mainView;

    /**
     * The one frame this class allows; set inside the constructor under the class lock.
     */
    private static AppContext2 instance;
    private JScrollPane mainScroll;
    /**
     * Pixels scrolled per unit step of the vertical scroll bars of the date and content views. It
     * is read again by onEventA and onEventB, so a changed value takes effect at the next time
     * change.
     */
    public static int scrollIncrement;

    /**
     * File chooser filters built in the static initializer. B accepts 4dx, C accepts both 4d and
     * 4dx, D csv, E xml, F txt and G 4d; their descriptions come from the string table.
     */
    public static final FileFilter fileFilterB;
    public static final FileFilter fileFilterC;
    public static final FileFilter fileFilterD;
    public static final FileFilter fileFilterE;
    public static final FileFilter fileFilterF;
    public static final FileFilter fileFilterG;
    /** The filters of the schedule file dialogs: open (either format), save, and save in the other format. */
    public static final FileFilter openFilter;
    public static final FileFilter saveFilter;
    public static final FileFilter alternateSaveFilter;
    /** The key of the periods in the place that {@link #showTable} shows. */
    static final String PERIODS_KEY = "periods";
    /**
     * Filter columns of the periods table when the settings store none, written as label and
     * property specifications.
     */
    protected static final String[] defaultColumnNames;
    /**
     * Filter columns used by default for every tree table except the periods table.
     */
    protected static final String[] fallbackColumnNames;

    /**
     * The string table of 204 entries filled by the static initializer. Entries are reached by
     * fixed index, so changing the content of one index changes every place that uses it.
     */
    private static final String[] strings;

    public DateMath getMainView() {
        return mainView;
    }

    public Controller getApp() {
        return app;
    }

    public Session3 getController() {
        return controller;
    }

    public PropertyStore getSettings() {
        return settings;
    }

    public JScrollPane getMainScroll() {
        return mainScroll;
    }

    /**
     * Returns the map itself rather than a copy; changes made through it also change which branch
     * buildStatusText chooses.
     */
    public HashMap<String, Integer> getTabIndexes() {
        return tabIndexes;
    }

    public SelectableTreeTable getSecondTable() {
        return tableSecond;
    }

    public ResultTree getThirdTable() {
        return tableThird;
    }

    public TimelineTable getFourthTable() {
        return tableFourth;
    }

    public ProjectTable getFifthTable() {
        return tableFifth;
    }

    public EventTreeTable getSixthTable() {
        return tableSixth;
    }

    public ContentPanel getSeventhTable() {
        return tableSeventh;
    }

    public Timeline getScheduler() {
        return scheduler;
    }

    public LibraryTable getEighthTable() {
        return tableEighth;
    }

    public SelectionTable getNinthTable() {
        return tableNinth;
    }

    public ObjectTree getTenthTable() {
        return tableTenth;
    }

    public JTabbedPane getTabs() {
        return tabs;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setFrameDelay(float f) {
        // Converts frames per second to refreshNanos: f goes through CollectionUtil.clamp with
        // bounds 0.1 and 60, then one second in nanoseconds is divided by the result. For f = 30,
        // which the constructor passes, this gives about 33.3 million ns and a 33 ms timer period.
        // At the bounds 60 and 0.1 it gives about 16.7 million ns (16 ms) and 10 billion ns (10
        // s). A later call changes only refreshNanos; the running Timeline task keeps the period
        // it was scheduled with.
        float m = CollectionUtil.clamp(f, 0.1F, 60.0F);
        refreshNanos = (long) (1.0F / m * 1.0E9F);
    }

    /**
     * Returns the part of the settings value for id after its last slash (strings[72] is "/"). For
     * example, "a/b/c" gives "c", and a value without a slash comes back whole. String.split drops
     * trailing empty parts, so "a/b/" gives "b". The toolbar uses this for the main text of each
     * button.
     */
    public String lastSegment(String id) {
        String[] segment = settings.getString(id, "").replace("", "").split(strings[72]);
        return segment[segment.length - 1];
    }

    /**
     * Drops the last slash-separated part of the settings value for id and joins the rest with no
     * separator. Tracing "a/b/c": the value splits into a, b and c, value starts as "a", the loop
     * adds "b" at i = 1 and stops at i = 2, giving "ab". When session keys are present and the
     * value has one or two parts, the loop body never runs and only the first part is returned.
     */
    public String joinSegments(String id) {
        String value;

        String[] session = Session3.currentKeys();
        String[] segment = settings.getString(id, "").replace("", "").split(strings[159]);
        value = segment[0];
        // without the session flags the first segment is joined before the bounds check
        boolean checkBounds = session != null;
        int i = 1;
        while (!checkBounds || i < segment.length - 1) {
            checkBounds = true;
            value = value + "" + segment[i];
            i++;
        }

        return value + "";
    }

    static {
        // Fills the table in two decoding passes, the second starting at the index where the first
        // one stopped. It then overwrites fixed indexes with layout constants, separators, tab
        // keys, tab titles, column specifications and file extensions. These assignments must
        // follow the decoding, or decoded values would replace them. The filters and column arrays
        // are built last because they read entries set just above.
        String[] decoded = new String[204];
        java.util.Arrays.fill(decoded, "");
        int count = decodeSegment(decoded, 0, "", '\t', 117);
        decodeSegment(decoded, count, "", '\r', 24);
        strings = decoded;
        // strings[146] is NORTH and strings[130] is CENTER for the constructor's panels;
        // strings[66] (CENTER) and strings[44] (SOUTH) lay out the showTable window.
        strings[146] = BorderLayout.NORTH;
        strings[130] = BorderLayout.CENTER;
        strings[66] = BorderLayout.CENTER;
        strings[44] = BorderLayout.SOUTH;
        // Both separator entries are a slash, so lastSegment and joinSegments split settings
        // values the same way.
        strings[72] = "/";
        strings[159] = "/";
        // The key under which showTable looks up the period list in the place it receives.
        strings[54] = PERIODS_KEY;
        strings[68] = "label=Name;property=period.label";
        strings[104] = "label=Task;property=period.firstItemName";
        strings[191] = "label=Name;property=name";
        // File extensions for the chooser filters; both 4dx entries, strings[50] and strings[100],
        // are the same extension used by different filters.
        strings[50] = "4dx";
        strings[19] = "4d";
        strings[100] = "4dx";
        strings[157] = "csv";
        strings[97] = "xml";
        strings[101] = "txt";
        // Tab keys stored in tabIndexes and compared in buildStatusText; the capitalized entries
        // that follow are the visible tab titles, in the same order.
        strings[61] = "gantt";
        strings[94] = "content";
        strings[190] = "periods";
        strings[52] = "entries";
        strings[200] = "results";
        strings[164] = "activities";
        strings[161] = "events";
        strings[29] = "project";
        strings[124] = "library";
        strings[8] = "selection";
        strings[170] = "objects";
        strings[165] = "Gantt";
        strings[139] = "Content";
        strings[64] = "Periods";
        strings[181] = "Entries";
        strings[183] = "Results";
        strings[91] = "Activities";
        strings[59] = "Events";
        strings[172] = "Project";
        strings[23] = "Library";
        strings[14] = "Selection";
        strings[103] = "Objects";
        scrollIncrement = 30;
        fileFilterB = new FileNameExtensionFilter(strings[81], strings[50]);
        fileFilterC = new FileNameExtensionFilter(strings[95], strings[19], strings[100]);
        fileFilterD = new FileNameExtensionFilter(strings[0], strings[157]);
        fileFilterE = new FileNameExtensionFilter(strings[70], strings[97]);
        fileFilterF = new FileNameExtensionFilter(strings[71], strings[101]);
        fileFilterG = new FileNameExtensionFilter(strings[62], strings[19]);
        // The open dialog accepts both 4d and 4dx, a normal save writes 4d, and the alternate save
        // writes 4dx.
        openFilter = fileFilterC;
        saveFilter = fileFilterG;
        alternateSaveFilter = fileFilterB;
        defaultColumnNames = new String[]{strings[68], strings[104]};
        fallbackColumnNames = new String[]{strings[191]};
    }

    // Each entry of a segment is prefixed by its length; the first length is given.
    private static int decodeSegment(String[] target, int count, String blob, int length, int key) {
        // Walks the blob one entry at a time. It decodes the next length characters, moves past
        // them, then reads the following character as the length of the next entry. It returns the
        // index after the last entry written, which the static initializer passes as the start of
        // the second pass. The blob must end exactly after an entry, because a length that runs
        // past the end makes substring throw StringIndexOutOfBoundsException.
        int position = 0;
        while (position < blob.length()) {
            char[] chars = blob.substring(position, position + length).toCharArray();
            target[count++] = decodeEntry(chars, key);
            position += length;
            if (position >= blob.length()) {
                return count;
            }
            length = blob.charAt(position);
            position++;
        }
        return count;
    }

    /**
     * Replaces each character in place with its XOR by key ^ mask(index) and returns the interned
     * result, so equal decoded strings share one instance. Applying XOR twice with the same key
     * and index restores the input, so the same routine also produces the stored form from plain
     * text.
     */
    private static String decodeEntry(char[] chars, int key) {
        int index = 0;
        // entries of at most one character are decoded before the bounds check
        if (chars.length <= 1) {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        }
        for (; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        // Gives the position-dependent part of the XOR key; it repeats every seven characters, so
        // index 7 uses the same value as index 0 and index 9 the same as index 2.
        switch (index % 7) {
            case 0:
                return 121;
            case 1:
                return 89;
            case 2:
                return 75;
            case 3:
                return 15;
            case 4:
                return 82;
            case 5:
                return 94;
            default:
                return 109;
        }
    }

    /** Repaints the schedule window when the model of one of its tree tables changes. */
    class TreeListener implements javax.swing.event.TreeModelListener {
        /**
         * Every callback ignores the event details and repaints the whole frame; repaint only
         * queues a paint request, so Swing coalesces a burst of tree changes into few paints.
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

    /** Guard value of the OpenCL buffers (safe: 1). */
    public static int primaryFlag() {
        return 1;
    }

    /** Guard value of the OpenCL buffers (safe: 0). */
    public static int secondaryFlag() {
        return 0;
    }

    /**
     * Created with the frame and never replaced, so every caller of getEditor gets the same
     * editor.
     */
    private final ItemEditor editor = new ItemEditor();

    /** Opens items for editing over this window. */
    public ItemEditor getEditor() {
        return editor;
    }

    private Canvas2 canvas;

    /** The view showing the panorama tiles, or null. */
    public Canvas2 getCanvas() {
        return canvas;
    }

    /**
     * Returns the frame registered by the constructor, or null before one exists. Registration
     * happens before the tables are built, so code running during construction already sees this
     * frame.
     */
    public static AppContext2 getInstance() {
        return instance;
    }

    /**
     * Builds the whole window in a fixed order. It registers the single instance, wires the
     * session, builds the table tabs, the date and content views, the toolbar, the tabs and the
     * sync button, and finally starts the Timeline task. If construction throws after
     * registration, instance stays set, and any later construction fails with
     * IllegalStateException.
     */
    public AppContext2(Controller viewModel, PropertyStore repository) {
        // Read once at the start; a null result here is what makes the counter at the end of the
        // constructor go up.
        String[] flags = Session3.currentKeys();

        this.mainView = null;
        this.app = null;
        this.controller = null;
        this.pinButton = null;
        this.settings = new PropertyStore();
        this.busy = false;
        this.tabIndexes = new HashMap<>();
        this.tableSeventh = null;
        this.refreshNanos = 16666667L;
        // The class lock makes the check and the assignment one step, so two frames built on
        // different threads cannot both register; the later one throws.
        synchronized (AppContext2.class) {
            if (instance != null) {
                throw new IllegalStateException(strings[182]);
            }

            instance = this;
        }

        // Everything that reads settings from here on, the toolbar texts included, uses the
        // repository rather than the empty store created above.
        this.settings = repository;
        this.app = viewModel;
        // The session is built from the controller, handed back to it and registered with the
        // workspace. This frame listens to it so that onEventA and onEventB can refresh the date
        // view.
        this.controller = new Session3(this.app);
        this.app.setSession(this.controller);
        Workspace workspace = Workspace.getInstance();
        workspace.addSession(this.controller);
        this.controller.addStateListener(this);
        // Sets the frame to 1000 by 1000 pixels. The later getWidth() and getHeight() calls in the
        // constructor read these values, so the date and content views start 1000 pixels wide.
        setBounds(0, 0, 1000, 1000);
        setTitle(strings[156]);
        URL iconUrl = ResourceLocator.findResource(strings[145]);
        setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Sets 30 frames per second before the Timeline is created, replacing the 16666667 ns set
        // above.
        setFrameDelay(30.0F);
        // Periods tab. The same recipe repeats for every table below. The data is turned into a
        // tree item, and column names, scroll flag and selection mode come from AppSettings2.
        // Colors and headings are derived from the column names, and the item is wrapped in a
        // TreeTableModel2 for the table.
        PeriodGroup periodGroup = this.controller.getPeriodGroup();
        Bundle mItem = periodGroup.buildTree();
        String[] mColumnNames = AppSettings2.getPeriodColumns();
        boolean mHorizontalScrollEnabled = AppSettings2.isPeriodHorizontalScroll();
        int mSelections = AppSettings2.getPeriodSelectionMode();
        AppSettings2.getPeriodHighlightColors();
        PropertyStore mColumnColors = StringTables.columnColors(mColumnNames);
        PropertyStore mHeading = StringTables.headings(mColumnNames);
        ArrayList mHighlightedTextPositions = AppSettings2.getPeriodHighlightedPositions();
        PropertyStore mTextPositions = AppSettings2.getTextPositions();
        TreeTableModel2 model;
        model = new TreeTableModel2(mItem, mColumnNames);
        model.addTreeModelListener(new TreeListener());
        // The periods table lives only in this local and its panel; no field or getter refers to
        // it.
        ListTree mView = new ListTree(periodGroup, model, mColumnNames,
                AppSettings2.settings, mHorizontalScrollEnabled,
                mSelections, mColumnColors,
                mHeading, mHighlightedTextPositions,
                mTextPositions);
        // getMatchIndex returns -1 when no column should show progress; otherwise that column gets
        // a ProgressCellRenderer2. If getColumn throws for an index outside the column model, the
        // failure is only logged at debug level and the column keeps its default renderer.
        int mHighlightedColumn = mView.getMatchIndex();
        if (mHighlightedColumn != -1) {
            ProgressCellRenderer2 mRenderer = new ProgressCellRenderer2(mView);

            try {
                mView.getColumnModel().getColumn(mHighlightedColumn).setCellRenderer(mRenderer);
            } catch (Exception exception) {
                Log.LOGGER.debug(Log.stackTrace(exception));
            }
        }

        // The table listens to session state so it can refresh itself. The icon paths for its
        // expand and collapse handles are looked up in the controller's icon map, and
        // Painter.createIcon receives 20 for both.
        this.controller.addStateListener(mView);
        mView.setExpandedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[13])), 20));
        mView.setCollapsedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[126])), 20));
        // Clicking a header sorts the rows; the sort changes only the view order, not the model.
        mView.setAutoCreateRowSorter(true);
        // Filter columns default to the period column specifications; a value stored in the
        // settings under this table's key replaces them.
        String[] mFilters = defaultColumnNames;
        String mFiltersFromSettings = (String) AppSettings2.settings.get(strings[196]);
        if (mFiltersFromSettings != null) {
            mFilters = mFiltersFromSettings.split("");
        }

        // The filter panel reports filter changes to the table and sits above the scrolled table
        // in the tab's panel.
        FilterPanel3 mFilterPanel = new FilterPanel3(AppContext4.getInstance(), mFilters);
        mFilterPanel.addFilterListener(mView);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(mFilterPanel, strings[146]);
        panel.add(new JScrollPane(mView), strings[130]);
        // Entries tab. It follows the periods recipe but passes no highlighted or text positions,
        // and it is filtered by fallbackColumnNames unless the settings give other columns.
        EntryGroup entryGroup = this.controller.getEntryGroup();
        mItem = entryGroup.export();
        mColumnNames = AppSettings2.getEntryColumns();
        mHorizontalScrollEnabled = AppSettings2.isEntryHorizontalScroll();
        mSelections = AppSettings2.getEntrySelectionMode();
        AppSettings2.getEntryHighlightColors();
        mColumnColors = StringTables.columnColors(mColumnNames);
        mHeading = StringTables.headings(mColumnNames);
        AppSettings2.getEntryHighlightedPositions();
        AppSettings2.getTextPositions();
        // treeModel holds this model only until the results tab below replaces it.
        this.treeModel = new TreeTableModel2(mItem, mColumnNames);
        model.addTreeModelListener(new TreeListener());
        this.tableFourth = new TimelineTable(entryGroup, this.treeModel, mColumnNames,
                AppSettings2.settings, mHorizontalScrollEnabled,
                mSelections, mColumnColors,
                mHeading, null,
                null);
        mHighlightedColumn = this.tableFourth.getMatchIndex();
        if (mHighlightedColumn != -1) {
            ProgressCellRenderer2 mRenderer =
                    new ProgressCellRenderer2(this.tableFourth);

            try {
                this.tableFourth.getColumnModel().getColumn(mHighlightedColumn).setCellRenderer(mRenderer);
            } catch (Exception exception) {
                Log.LOGGER.debug(Log.stackTrace(exception));
            }
        }

        this.controller.addStateListener(this.tableFourth);
        this.tableFourth.setExpandedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[27])), 20));
        this.tableFourth.setCollapsedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[107])), 20));
        this.tableFourth.setAutoCreateRowSorter(true);
        mFilters = fallbackColumnNames;
        mFiltersFromSettings = (String) AppSettings2.settings.get(strings[40]);
        if (mFiltersFromSettings != null) {
            mFilters = mFiltersFromSettings.split("");
        }

        mFilterPanel = new FilterPanel3(AppContext4.getInstance(), mFilters);
        mFilterPanel.addFilterListener(this.tableFourth);
        JPanel panel1 = new JPanel(new BorderLayout());
        panel1.add(mFilterPanel, strings[146]);
        panel1.add(new JScrollPane(this.tableFourth), strings[130]);
        // Results tab, built with the same recipe; its model becomes the final value of treeModel.
        ResultModel resultModel = this.controller.getResultModel();
        mItem = resultModel.buildTree();
        mColumnNames = AppSettings2.getResultColumns();
        mHorizontalScrollEnabled = AppSettings2.isResultHorizontalScroll();
        mSelections = AppSettings2.getResultSelectionMode();
        AppSettings2.getResultHighlightColors();
        mColumnColors = StringTables.columnColors(mColumnNames);
        mHeading = StringTables.headings(mColumnNames);
        AppSettings2.getEntryHighlightedPositions();
        AppSettings2.getTextPositions();
        this.treeModel = new TreeTableModel2(mItem, mColumnNames);
        model.addTreeModelListener(new TreeListener());
        this.tableThird = new ResultTree(resultModel, this.treeModel, mColumnNames,
                AppSettings2.settings, mHorizontalScrollEnabled,
                mSelections, mColumnColors,
                mHeading, null,
                null);
        mHighlightedColumn = this.tableThird.getMatchIndex();
        if (mHighlightedColumn != -1) {
            ProgressCellRenderer2 mRenderer =
                    new ProgressCellRenderer2(this.tableThird);

            try {
                this.tableThird.getColumnModel().getColumn(mHighlightedColumn).setCellRenderer(mRenderer);
            } catch (Exception exception) {
                Log.LOGGER.debug(Log.stackTrace(exception));
            }
        }

        this.controller.addStateListener(this.tableThird);
        this.tableThird.setExpandedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[27])), 20));
        this.tableThird.setCollapsedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[107])), 20));
        this.tableThird.setAutoCreateRowSorter(true);
        mFilters = fallbackColumnNames;
        mFiltersFromSettings = (String) AppSettings2.settings.get(strings[151]);
        if (mFiltersFromSettings != null) {
            mFilters = mFiltersFromSettings.split("");
        }

        mFilterPanel = new FilterPanel3(AppContext4.getInstance(), mFilters);
        mFilterPanel.addFilterListener(this.tableThird);
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(mFilterPanel, strings[146]);
        panel2.add(new JScrollPane(this.tableThird), strings[130]);
        // Activities tab. The project tree controller listens to the session, provides the
        // viewport the table shows, and reports tool events to the table.
        ToolHost projectTreeController = this.controller.getProjectTreeController();
        this.controller.addStateListener(projectTreeController);
        mItem = projectTreeController.getViewport();
        mColumnNames = AppSettings2.getProjectColumns();
        mHorizontalScrollEnabled = AppSettings2.isProjectHorizontalScroll();
        mSelections = AppSettings2.getProjectSelectionMode();
        AppSettings2.getProjectHighlightColors();
        mColumnColors = StringTables.columnColors(mColumnNames);
        mHeading = StringTables.headings(mColumnNames);
        mHighlightedTextPositions = AppSettings2.getProjectHighlightedPositions();
        AppSettings2.getTextPositions();
        TreeTableModel2 projectTreeModel;
        projectTreeModel = new TreeTableModel2(mItem, mColumnNames);
        model.addTreeModelListener(new TreeListener());
        this.tableSecond = new SelectableTreeTable(projectTreeController, projectTreeModel, mColumnNames,
                AppSettings2.settings, mHorizontalScrollEnabled,
                mSelections, mColumnColors,
                mHeading, mHighlightedTextPositions, null);
        mHighlightedColumn = this.tableSecond.getMatchIndex();
        if (mHighlightedColumn != -1) {
            ProgressCellRenderer2 mRenderer =
                    new ProgressCellRenderer2(this.tableSecond);

            try {
                this.tableSecond.getColumnModel().getColumn(mHighlightedColumn).setCellRenderer(mRenderer);
            } catch (Exception exception) {
                Log.LOGGER.debug(Log.stackTrace(exception));
            }
        }

        projectTreeController.addToolListener(this.tableSecond);
        this.tableSecond.setExpandedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[27])), 20));
        this.tableSecond.setCollapsedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[107])), 20));
        this.tableSecond.setAutoCreateRowSorter(true);
        mFilters = fallbackColumnNames;
        mFiltersFromSettings = (String) AppSettings2.settings.get(strings[99]);
        if (mFiltersFromSettings != null) {
            mFilters = mFiltersFromSettings.split("");
        }

        mFilterPanel = new FilterPanel3(AppContext4.getInstance(), mFilters);
        mFilterPanel.addFilterListener(this.tableSecond);
        JPanel panel3 = new JPanel(new BorderLayout());
        panel3.add(mFilterPanel, strings[146]);
        panel3.add(new JScrollPane(this.tableSecond), strings[130]);
        // Project tab. Its panel is mainPanel, which the constructor later adds at index 7, and
        // the project tree notifies the table through addListener.
        ProjectTree projectWrapper = this.controller.getProjectTree();
        this.controller.addStateListener(projectWrapper);
        mItem = projectWrapper.getTree();
        mColumnNames = AppSettings2.getProjectTableColumns();
        mHorizontalScrollEnabled = AppSettings2.isProjectTableHorizontalScroll();
        mSelections = AppSettings2.getProjectTableSelectionMode();
        AppSettings2.getProjectTableHighlightColors();
        mColumnColors = StringTables.columnColors(mColumnNames);
        mHeading = StringTables.headings(mColumnNames);
        mHighlightedTextPositions = AppSettings2.getProjectTableHighlightedPositions();
        mTextPositions = AppSettings2.getProjectTableTextPositions();
        TreeTableModel2 projectWrapperModel;
        projectWrapperModel = new TreeTableModel2(mItem, mColumnNames);
        model.addTreeModelListener(new TreeListener());
        this.tableFifth =
                new ProjectTable(projectWrapper, projectWrapperModel, mColumnNames,
                        AppSettings2.settings, mHorizontalScrollEnabled,
                        mSelections, mColumnColors,
                        mHeading, mHighlightedTextPositions, mTextPositions);
        mHighlightedColumn = this.tableFifth.getMatchIndex();
        if (mHighlightedColumn != -1) {
            ProgressCellRenderer2 mRenderer =
                    new ProgressCellRenderer2(this.tableFifth);

            try {
                this.tableFifth.getColumnModel().getColumn(mHighlightedColumn).setCellRenderer(mRenderer);
            } catch (Exception exception) {
                Log.LOGGER.debug(Log.stackTrace(exception));
            }
        }

        projectWrapper.addListener(this.tableFifth);
        this.tableFifth.setExpandedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[27])), 20));
        this.tableFifth.setCollapsedIcon(Painter.createIcon(ResourceLocator.findResource((String) app.getIconPaths().get(strings[107])), 20));
        this.tableFifth.setAutoCreateRowSorter(true);
        mFilters = fallbackColumnNames;
        mFiltersFromSettings = (String) AppSettings2.settings.get(strings[179]);
        if (mFiltersFromSettings != null) {
            mFilters = mFiltersFromSettings.split("");
        }

        mFilterPanel = new FilterPanel3(AppContext4.getInstance(), mFilters);
        mFilterPanel.addFilterListener(this.tableFifth);
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(mFilterPanel, strings[146]);
        mainPanel.add(new JScrollPane(this.tableFifth), strings[130]);
        // Events tab. The event tree controller listens to the session, supplies the snapshot the
        // table shows, and has the table added as its listener.
        TreeController2 eventTreeController = this.controller.getEventTreeController();
        this.controller.addStateListener(eventTreeController);
        mItem = eventTreeController.buildSnapshot();
        mColumnNames = AppSettings2.getEventColumns();
        mHorizontalScrollEnabled = AppSettings2.isEventHorizontalScroll();
        mSelections = AppSettings2.getEventSelectionMode();
        AppSettings2.getEventHighlightColors();
        mColumnColors = StringTables.columnColors(mColumnNames);
        mHeading = StringTables.headings(mColumnNames);
        mHighlightedTextPositions = AppSettings2.getEventHighlightedPositions();
        AppSettings2.getTextPositions();
        TreeTableModel2 eventTreeModel;
        eventTreeModel = new TreeTableModel2(mItem, mColumnNames);
        model.addTreeModelListener(new TreeListener());
        this.tableSixth =
                new EventTreeTable(eventTreeController, eventTreeModel, mColumnNames,
                        AppSettings2.settings, mHorizontalScrollEnabled,
                        mSelections, mColumnColors,
                        mHeading, mHighlightedTextPositions, null);
        mHighlightedColumn = this.tableSixth.getSelectedIndex();
        if (mHighlightedColumn != -1) {
            ProgressCellRenderer2 mRenderer =
                    new ProgressCellRenderer2(this.tableSixth);

            try {
                this.tableSixth.getColumnModel().getColumn(mHighlightedColumn).setCellRenderer(mRenderer);
            } catch (Exception exception) {
                Log.LOGGER.debug(Log.stackTrace(exception));
            }
        }

        eventTreeController.addListener(this.tableSixth);
        this.tableSixth.setExpandedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[27])), 20));
        this.tableSixth.setCollapsedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[107])), 20));
        this.tableSixth.setAutoCreateRowSorter(true);
        mFilters = fallbackColumnNames;
        mFiltersFromSettings = (String) AppSettings2.settings.get(strings[110]);
        if (mFiltersFromSettings != null) {
            mFilters = mFiltersFromSettings.split("");
        }

        mFilterPanel = new FilterPanel3(AppContext4.getInstance(), mFilters);
        mFilterPanel.addFilterListener(this.tableSixth);
        JPanel panel5 = new JPanel(new BorderLayout());
        panel5.add(mFilterPanel, strings[146]);
        panel5.add(new JScrollPane(this.tableSixth), strings[130]);
        // Library tab. The holder learns about its table through setTable rather than through a
        // listener registration.
        ListenerHolder listenerWrapper = this.controller.getListenerHolder();
        this.controller.addStateListener(listenerWrapper);
        mItem = listenerWrapper.buildTree();
        mColumnNames = AppSettings2.getLibraryColumns();
        mHorizontalScrollEnabled = AppSettings2.isLibraryHorizontalScroll();
        mSelections = AppSettings2.getLibrarySelectionMode();
        AppSettings2.getLibraryHighlightColors();
        mColumnColors = StringTables.columnColors(mColumnNames);
        mHeading = StringTables.headings(mColumnNames);
        mHighlightedTextPositions = AppSettings2.getLibraryHighlightedPositions();
        AppSettings2.getTextPositions();
        TreeTableModel2 listenerWrapperModel;
        listenerWrapperModel = new TreeTableModel2(mItem, mColumnNames);
        model.addTreeModelListener(new TreeListener());
        this.tableEighth = new LibraryTable(listenerWrapper, listenerWrapperModel, mColumnNames,
                AppSettings2.settings, mHorizontalScrollEnabled,
                mSelections, mColumnColors,
                mHeading, mHighlightedTextPositions, null);
        mHighlightedColumn = this.tableEighth.getMatchIndex();
        if (mHighlightedColumn != -1) {
            ProgressCellRenderer2 mRenderer =
                    new ProgressCellRenderer2(this.tableEighth);

            try {
                this.tableEighth.getColumnModel().getColumn(mHighlightedColumn).setCellRenderer(mRenderer);
            } catch (Exception exception) {
                Log.LOGGER.debug(Log.stackTrace(exception));
            }
        }

        listenerWrapper.setTable(this.tableEighth);
        this.tableEighth.setExpandedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[27])), 20));
        this.tableEighth.setCollapsedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[107])), 20));
        this.tableEighth.setAutoCreateRowSorter(true);
        mFilters = fallbackColumnNames;
        mFiltersFromSettings = (String) AppSettings2.settings.get(strings[194]);
        if (mFiltersFromSettings != null) {
            mFilters = mFiltersFromSettings.split("");
        }

        mFilterPanel = new FilterPanel3(AppContext4.getInstance(), mFilters);
        mFilterPanel.addFilterListener(this.tableEighth);
        JPanel panel6 = new JPanel(new BorderLayout());
        panel6.add(mFilterPanel, strings[146]);
        panel6.add(new JScrollPane(this.tableEighth), strings[130]);
        // Selection tab. Like the library tab, its wrapper gets the table through setTable after
        // construction.
        SelectionWrapper selectionWrapper = this.controller.getSelectionWrapper();
        this.controller.addStateListener(selectionWrapper);
        mItem = selectionWrapper.buildTree();
        mColumnNames = AppSettings2.getSelectionColumns();
        AppSettings2.isSelectionHorizontalScroll();
        mSelections = AppSettings2.getSelectionTableMode();
        AppSettings2.getSelectionHighlightColors();
        mColumnColors = StringTables.columnColors(mColumnNames);
        mHeading = StringTables.headings(mColumnNames);
        mHighlightedTextPositions = AppSettings2.getSelectionHighlightedPositions();
        mTextPositions = AppSettings2.getSelectionTextPositions();
        TreeTableModel2 selectionWrapperModel;
        selectionWrapperModel = new TreeTableModel2(mItem, mColumnNames);
        model.addTreeModelListener(new TreeListener());
        this.tableNinth = new SelectionTable(selectionWrapper, selectionWrapperModel, mColumnNames,
                AppSettings2.settings, mHorizontalScrollEnabled,
                mSelections, mColumnColors,
                mHeading, mHighlightedTextPositions, mTextPositions);
        mHighlightedColumn = this.tableNinth.getMatchIndex();
        if (mHighlightedColumn != -1) {
            ProgressCellRenderer2 mRenderer =
                    new ProgressCellRenderer2(this.tableNinth);

            try {
                this.tableNinth.getColumnModel().getColumn(mHighlightedColumn).setCellRenderer(mRenderer);
            } catch (Exception exception) {
                Log.LOGGER.debug(Log.stackTrace(exception));
            }
        }

        selectionWrapper.setTable(this.tableNinth);
        this.tableNinth.setExpandedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[27])), 20));
        this.tableNinth.setCollapsedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[107])), 20));
        this.tableNinth.setAutoCreateRowSorter(true);
        // Horizontal scrolling is switched on after construction, whatever value was passed to the
        // constructor.
        this.tableNinth.setHorizontalScrollEnabled(true);
        mFilters = fallbackColumnNames;
        mFiltersFromSettings = (String) AppSettings2.settings.get(strings[37]);
        if (mFiltersFromSettings != null) {
            mFilters = mFiltersFromSettings.split("");
        }

        mFilterPanel = new FilterPanel3(AppContext4.getInstance(), mFilters);
        mFilterPanel.addFilterListener(this.tableNinth);
        JPanel panel7 = new JPanel(new BorderLayout());
        panel7.add(mFilterPanel, strings[146]);
        panel7.add(new JScrollPane(this.tableNinth), strings[130]);
        // panel8 stays null unless the extended feature is on. The Objects tab is added under the
        // same check further down, so the tab gets a built panel as long as isEnabled answers the
        // same both times.
        JPanel panel8 = null;
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            ObjectTreeController objectTreeController = this.controller.getObjectTreeController();
            this.controller.addStateListener(objectTreeController);
            mItem = objectTreeController.buildTree();
            mColumnNames = AppSettings2.getObjectColumns();
            AppSettings2.isObjectHorizontalScroll();
            mSelections = AppSettings2.getObjectSelectionMode();
            AppSettings2.getObjectHighlightColors();
            mColumnColors = StringTables.columnColors(mColumnNames);
            mHeading = StringTables.headings(mColumnNames);
            mHighlightedTextPositions = AppSettings2.getSelectionHighlightedPositions();
            mTextPositions = AppSettings2.getObjectTextPositions();
            TreeTableModel2 objectTreeModel;
            objectTreeModel = new TreeTableModel2(mItem, mColumnNames);
            model.addTreeModelListener(new TreeListener());
            this.tableTenth = new ObjectTree(objectTreeController, objectTreeModel, mColumnNames,
                    AppSettings2.settings, mHorizontalScrollEnabled,
                    mSelections, mColumnColors,
                    mHeading, mHighlightedTextPositions, mTextPositions);
            mHighlightedColumn = this.tableTenth.getMatchIndex();
            if (mHighlightedColumn != -1) {
                ProgressCellRenderer2 mRenderer =
                        new ProgressCellRenderer2(this.tableTenth);

                try {
                    this.tableTenth.getColumnModel().getColumn(mHighlightedColumn).setCellRenderer(mRenderer);
                } catch (Exception exception) {
                    Log.LOGGER.debug(Log.stackTrace(exception));
                }
            }

            objectTreeController.setTable(this.tableTenth);
            this.tableTenth.setExpandedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[27])), 20));
            this.tableTenth.setCollapsedIcon(Painter.createIcon(ResourceLocator.findResource((String) this.app.getIconPaths().get(strings[107])), 20));
            this.tableTenth.setAutoCreateRowSorter(true);
            mFilters = fallbackColumnNames;
            mFiltersFromSettings = (String) AppSettings2.settings.get(strings[34]);
            if (mFiltersFromSettings != null) {
                mFilters = mFiltersFromSettings.split("");
            }

            mFilterPanel = new FilterPanel3(AppContext4.getInstance(), mFilters);
            mFilterPanel.addFilterListener(this.tableTenth);
            panel8 = new JPanel(new BorderLayout());
            panel8.add(mFilterPanel, strings[146]);
            panel8.add(new JScrollPane(this.tableTenth), strings[130]);
        }

        // Gantt tab. The DateMath view scrolls only vertically, repaints on resize and focus
        // changes, and follows viewport moves through ViewportSyncListener; setScrollPane gives it
        // a reference back to its own scroll pane.
        this.mainView = new DateMath(this);
        JPanel dateMathPanel = new JPanel();
        dateMathPanel.setLayout(new MigLayout("", strings[198], strings[85]));
        this.mainScroll = new JScrollPane(this.mainView);
        this.mainScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.mainScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.mainView.setScrollPane(this.mainScroll);
        this.mainView.addComponentListener(new ComponentRepaintListener(this.mainView));
        this.mainView.addFocusListener(new FocusRepaintListener(this.mainView));
        this.mainScroll.getViewport().addChangeListener(new ViewportSyncListener(this.mainView));
        this.mainView.computeHeight();
        // The frame is still 1000 by 1000 here, so the scroll pane and the view's first preferred
        // size are 1000 by 1000, and one scroll step moves scrollIncrement (30) pixels.
        Dimension viewportSize = new Dimension(this.getWidth(), this.getHeight());
        this.mainScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.mainScroll.setSize(viewportSize);
        dateMathPanel.add(this.mainScroll, strings[9]);
        JToolBar dateMathToolBar = new JToolBar();
        dateMathToolBar.setFloatable(false);
        JButton button = new JButton(strings[22]);
        // Switches the session between expanded and collapsed and updates the button text. It then
        // pushes the current DateMath view window to the session and resizes the view to the
        // height it now needs, at the frame's width.
        button.addActionListener((ActionEvent e) -> {
            String[] session = Session3.currentKeys();
            boolean collapsed = false;
            if (getController().isExpanded()) {
                getController().setExpanded(false);
                button.setText(strings[88]);
                // without the session flags the expanding branch runs as well
                collapsed = session != null;
            }
            if (!collapsed) {
                getController().setExpanded(true);
                button.setText(strings[47]);
            }

            // The DateMath static fields hold the visible range, scale, step and size; the session
            // is updated from them before computeHeight measures the result.
            controller.updateView(DateMath.viewFrom, DateMath.viewTo, DateMath.viewScale, DateMath.viewStep, DateMath.viewWidth, DateMath.viewHeight);
            int mHeight = this.mainView.computeHeight();
            Dimension mSize = new Dimension(this.getWidth(), mHeight);
            this.mainView.setPreferredSize(mSize);
            this.repaint();
        });
        dateMathToolBar.add(button);
        dateMathPanel.add(dateMathToolBar, strings[32]);
        this.mainView.setPreferredSize(viewportSize);
        // The session's entry holder is set to null before the content panel is created, and the
        // panel also receives null, so both begin without an entry holder.
        this.tableSeventh = null;
        this.controller.setEntryHolder((EntryHolder) null);
        this.tableSeventh = new ContentPanel(this, null);
        JScrollPane contentPanelScroll = new JScrollPane(this.tableSeventh);
        contentPanelScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        contentPanelScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.tableSeventh.setScrollPane(contentPanelScroll);
        // The content panel's preferred height comes from its own computeHeight, at the frame's
        // width of 1000.
        int mMainViewHeight = this.tableSeventh.computeHeight();
        Dimension contentPanelSize = new Dimension(this.getWidth(), mMainViewHeight);
        contentPanelScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.tableSeventh.setPreferredSize(contentPanelSize);
        // createToolBar reads its texts from settings, which already holds the repository at this
        // point.
        JToolBar toolBar = createToolBar();
        JPanel tabsAndInspectorPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        tabsAndInspectorPanel.setLayout(new MigLayout("", strings[199], strings[87]));
        // Tabs are added in a fixed order, and each index is recorded under its key right after
        // the tab. The Gantt view is index 0, selection is 9, and objects is 10 only when the
        // extended feature is on.
        this.tabs = new JTabbedPane();
        this.tabs.addTab(strings[165], null, dateMathPanel, strings[7]);
        this.tabIndexes.put(strings[61], 0);
        this.tabs.addTab(strings[139], null, contentPanelScroll, strings[134]);
        this.tabIndexes.put(strings[94], 1);
        this.tabs.addTab(strings[64], null, panel, strings[69]);
        this.tabIndexes.put(strings[190], 2);
        this.tabs.addTab(strings[181], null, panel1, strings[129]);
        this.tabIndexes.put(strings[52], 3);
        this.tabs.addTab(strings[183], null, panel2, strings[24]);
        this.tabIndexes.put(strings[200], 4);
        this.tabs.addTab(strings[91], null, panel3, strings[49]);
        this.tabIndexes.put(strings[164], 5);
        this.tabs.addTab(strings[59], null, panel5, strings[137]);
        this.tabIndexes.put(strings[161], 6);
        this.tabs.addTab(strings[172], null, mainPanel, strings[153]);
        this.tabIndexes.put(strings[29], 7);
        this.tabs.addTab(strings[23], null, panel6, strings[67]);
        this.tabIndexes.put(strings[124], 8);
        this.tabs.addTab(strings[14], null, panel7, strings[138]);
        this.tabIndexes.put(strings[8], 9);
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            this.tabs.addTab(strings[103], null, panel8, strings[133]);
            this.tabIndexes.put(strings[170], 10);
        }

        // ToolTipUpdater is told of every tab change. The sync button's status text is built here
        // once from the tab selected now, which is index 0 because JTabbedPane selects the first
        // tab added.
        this.tabs.addChangeListener(new ToolTipUpdater(this));
        tabsAndInspectorPanel.add(this.tabs, strings[117]);
        String tabName = strings[36];
        String shortTabName = strings[21];
        Messages statusMessages = new Messages(null, this.buildStatusText());
        this.syncButton = ButtonFactory.createButton(null, tabName, tabName, tabName, tabName, shortTabName, (String) null,
                new SyncAction(this, ""), statusMessages, 32);
        this.syncButton.setSelected(false);
        tabsAndInspectorPanel.add(this.syncButton, strings[92]);
        // Integer division turns the frame period into milliseconds: about 33.3 million ns at 30
        // frames per second gives 33, and even the upper clamp bound of 60 still gives 16, so the
        // period passed to the executor is never zero.
        long frameRate = this.refreshNanos / 1000000L;
        this.scheduler = new Timeline(frameRate);
        // updateClock reads this.scheduler, so it must run after the Timeline exists; it sets the
        // range before the periodic task starts.
        updateClock();
        // The Timeline runs every frameRate milliseconds, starting now, on one new thread named
        // from the table. The thread inherits daemon status from the thread running this
        // constructor. The executor is not stored, so this class keeps no handle that could cancel
        // the task.
        Executors.newSingleThreadScheduledExecutor((Runnable r) -> {
            Thread thread = new Thread(r);
            thread.setName(strings[163]);
            return thread;
        }).scheduleAtFixedRate(this.scheduler, 0L, frameRate, TimeUnit.MILLISECONDS);
        String clockPanelName = strings[5];
        // The clock window shares the running Timeline with this frame.
        this.clockPanel = new TimerWindow(this.scheduler, this, clockPanelName);
        this.scheduler.addListener(this.getMainView());
        this.scheduler.addContentView(this.getSeventhTable());
        // The OpenCL calculator joins the Timeline's listeners only when the OpenCL context
        // reports itself available.
        if (ClContext.getInstance().isAvailable()) {
            OpenClCalculator openclCalculator = OpenClCalculator.getInstance();
            this.scheduler.addListener(openclCalculator);
        }

        // Toolbar on top, tabs with the sync button in the centre; the BorderLayout constraint
        // names are passed here as the name argument of add.
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(strings[146], toolBar);
        contentPane.add(strings[130], tabsAndInspectorPanel);
        this.setContentPane(contentPane);
        this.tabs.getSelectedIndex();
        // Only the preferred size changes, to the frame's width by 4000; this call leaves the
        // current bounds as they are.
        this.setPreferredSize(new Dimension(this.getWidth(), 4000));
        this.setFocusable(true);
        this.requestFocusInWindow();

        // The counter goes up by one only when no session keys were present at the start of
        // construction.
        if (flags == null) {
            Counter.setValue(Counter.getValue() + 1);
        }
    }

    /**
     * Assembles the status text from fixed table pieces: a common start, the clock label part, one
     * group of pieces chosen by the selected tab, and a common end. With the Gantt tab selected,
     * index 0 equals tabIndexes.get("gantt"), so the first group is appended. Content through
     * Selection each have their own group, while the Objects tab matches none and gets only the
     * common parts. Every key compared here is put by the constructor, so the unboxed Integer is
     * never null once tabs are built.
     */
    public String buildStatusText() {
        String clockLabel = strings[30];
        String clockLabelId = strings[118].concat(strings[140]);
        if (clockLabel != null) {
            clockLabelId = clockLabelId.concat(strings[39])
                    .concat(clockLabel)
                    .concat(strings[3]);
        }

        int tab = this.tabs.getSelectedIndex();
        if (tab == this.tabIndexes.get(strings[61])) {
            clockLabelId = clockLabelId.concat(strings[193])
                    .concat(strings[108])
                    .concat(strings[43])
                    .concat(strings[41])
                    .concat(strings[93])
                    .concat(strings[106])
                    .concat(strings[189])
                    .concat(strings[162])
                    .concat(strings[173])
                    .concat(strings[106])
                    .concat(strings[189])
                    .concat(strings[60])
                    .concat(strings[121])
                    .concat(strings[154])
                    .concat(strings[189])
                    .concat(strings[203])
                    .concat(strings[25])
                    .concat(strings[189])
                    .concat(strings[148])
                    .concat(strings[38])
                    .concat(strings[89])
                    .concat(strings[189]);
        } else if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[94])) {
            clockLabelId = clockLabelId.concat(strings[187])
                    .concat(strings[106])
                    .concat(strings[189])
                    .concat(strings[116])
                    .concat(strings[12])
                    .concat(strings[106])
                    .concat(strings[189])
                    .concat(strings[141])
                    .concat(strings[20])
                    .concat(strings[197])
                    .concat(strings[189])
                    .concat(strings[86])
                    .concat(strings[80])
                    .concat(strings[189]);
        } else if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[190])) {
            clockLabelId = clockLabelId.concat(strings[175])
                    .concat(strings[168])
                    .concat(strings[189])
                    .concat(strings[79])
                    .concat(strings[149])
                    .concat(strings[189]);
        } else if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[52])) {
            clockLabelId = clockLabelId.concat(strings[169])
                    .concat(strings[125])
                    .concat(strings[189])
                    .concat(strings[96])
                    .concat(strings[109])
                    .concat(strings[189]);
        } else if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[200])) {
            clockLabelId = clockLabelId.concat(strings[122])
                    .concat(strings[82])
                    .concat(strings[189]);
        } else if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[164])) {
            clockLabelId = clockLabelId.concat(strings[102])
                    .concat(strings[77])
                    .concat(strings[189])
                    .concat(strings[112])
                    .concat(strings[73])
                    .concat(strings[189])
                    .concat(strings[33])
                    .concat(strings[46])
                    .concat(strings[189]);
        } else if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[161])) {
            clockLabelId = clockLabelId.concat(strings[78])
                    .concat(strings[48])
                    .concat(strings[189])
                    .concat(strings[74])
                    .concat(strings[42])
                    .concat(strings[189])
                    .concat(strings[113])
                    .concat(strings[6])
                    .concat(strings[189]);
        } else if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[29])) {
            clockLabelId = clockLabelId.concat(strings[63])
                    .concat(strings[17])
                    .concat(strings[189])
                    .concat(strings[176])
                    .concat(strings[75])
                    .concat(strings[189])
                    .concat(strings[56])
                    .concat(strings[115])
                    .concat(strings[189])
                    .concat(strings[31])
                    .concat(strings[1])
                    .concat(strings[189])
                    .concat(strings[143])
                    .concat(strings[53])
                    .concat(strings[189]);
        } else if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[124])) {
            clockLabelId = clockLabelId.concat(strings[123])
                    .concat(strings[11])
                    .concat(strings[189]);
        } else if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[8])) {
            clockLabelId = clockLabelId.concat(strings[120])
                    .concat(strings[111])
                    .concat(strings[189]);
        }

        // Every variant ends with the same two pieces, whichever tab branch ran.
        clockLabelId = clockLabelId.concat(strings[28])
                .concat(strings[174]);
        return clockLabelId;
    }

    /**
     * Builds the horizontal toolbar (orientation 0 is SwingConstants.HORIZONTAL). It holds the
     * always-on-top toggle, a disabled button, then action buttons whose main text is lastSegment
     * of one settings key and whose short text is joinSegments of another. Every button receives
     * the same last argument, 32.
     */
    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(0);
        toolBar.setFloatable(false);
        int AppContext2toggle = 32;
        this.pinButton =
                ButtonFactory.createToggleButton(null, strings[144],
                        strings[65], strings[57],
                        strings[184], strings[35], (String) null,
                        new ActionHandler6(this, "", this), new Messages(strings[132]), AppContext2toggle);
        // The toggle starts selected when the frame is already always on top, so its state matches
        // the window's.
        this.pinButton.setSelected(this.isAlwaysOnTop());
        toolBar.add(this.pinButton);
        // A disabled button with empty texts and no action; it takes a place in the bar but cannot
        // be clicked.
        JButton idleIndicator = ButtonFactory.createButton(null, "", "",
                "", "", "", "", null, null, AppContext2toggle);
        idleIndicator.setEnabled(false);
        toolBar.add(idleIndicator);
        // Texts come from settings: a stored value "x/y/open" gives the main text "open", and a
        // short-text value "x/y/open" gives "xy".
        String f = this.lastSegment(strings[4]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f, this.joinSegments(strings[171]),
                (String) null, new ActionHandler7(this, "", this),
                new Messages(strings[135]),
                AppContext2toggle));
        f = this.lastSegment(strings[127]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f, this.joinSegments(strings[119]),
                (String) null, new OpenFileAction(this, "", this),
                new Messages(strings[76]),
                AppContext2toggle));
        f = this.lastSegment(strings[160]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f, this.joinSegments(strings[15]),
                (String) null, new SaveFileAction(this, "", this),
                new Messages(strings[192]),
                AppContext2toggle));
        f = this.lastSegment(strings[180]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f,
                this.joinSegments(strings[26]),
                (String) null, new SaveFileAction2(this, "", this),
                new Messages(strings[167]),
                AppContext2toggle));
        f = this.lastSegment(strings[166]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f, this.joinSegments(strings[98]),
                (String) null, new ActionHandler8(this, "", this),
                new Messages(strings[114]),
                AppContext2toggle));
        f = this.lastSegment(strings[155]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f, this.joinSegments(strings[55]),
                (String) null, new ActionHandler9(this, ""),
                new Messages(strings[147]),
                AppContext2toggle));
        f = this.lastSegment(strings[105]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f,
                this.joinSegments(strings[150]),
                (String) null, new OpenFilesAction(this, "", this),
                new Messages(strings[201]),
                AppContext2toggle));
        // Buttons that exist only when the extended feature is on. They use the settings key of
        // the open-files short text, so all three share a short text and these two also share a
        // main text.
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            f = this.lastSegment(strings[150]);
            toolBar.add(ButtonFactory.createButton(null, f, f, f, f,
                    this.joinSegments(strings[150]),
                    (String) null, new LoadFileAction(this, "", this),
                    new Messages(strings[131]),
                    AppContext2toggle));
            f = this.lastSegment(strings[150]);
            toolBar.add(ButtonFactory.createButton(null, f, f, f, f,
                    this.joinSegments(strings[150]),
                    (String) null, new ActionHandler0(this, "", this),
                    new Messages(strings[158]),
                    AppContext2toggle));
        }

        f = this.lastSegment(strings[195]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f, this.joinSegments(strings[58]),
                (String) null, new ActionHandler1(this, ""),
                new Messages(strings[136]),
                AppContext2toggle));
        f = this.lastSegment(strings[10]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f, this.joinSegments(strings[202]),
                (String) null, new ActionHandler2(this, ""),
                new Messages(strings[90]),
                AppContext2toggle));
        f = this.lastSegment(strings[185]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f, this.joinSegments(strings[16]),
                (String) null, new ActionHandler3(this, ""),
                new Messages(strings[152]),
                AppContext2toggle));
        f = this.lastSegment(strings[128]);
        toolBar.add(ButtonFactory.createButton(null, f, f, f, f, this.joinSegments(strings[142]),
                (String) null, new ActionHandler4(this, ""),
                new Messages(strings[178]),
                AppContext2toggle));
        return toolBar;
    }

    private static JButton createButton(String text, String toolTip, ActionListener listener) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        button.addActionListener(listener);
        return button;
    }

    /**
     * Sets the Timeline's range to span the session's periods, or to the Timeline's current time
     * at both ends when there are none, then puts the playhead at the range start and seeks there
     * before repainting. With an empty period list, start and end are the same moment, so the
     * range has zero length.
     */
    public void updateClock() {
        ArrayList periods = this.getController().getPeriodList();
        Timeline timeline = this.scheduler;
        Calendar start = periods.size() == 0 ? this.scheduler.getCurrentTime() : this.getController().getEarliestTime();
        timeline.setRangeStart(start);
        timeline = this.scheduler;
        Calendar end = periods.size() == 0 ? this.scheduler.getCurrentTime() : this.getController().getLatestTime();
        timeline.setRangeEnd(end);
        this.scheduler.setPlayhead(this.scheduler.getRangeStart().getTime());
        this.scheduler.seek(this.scheduler.getRangeStart().getTime());
        this.repaint();
    }

    /**
     * Copies the session's current time into the date view's displayed calendar field by field,
     * down to the second. The numbers are the java.util.Calendar field constants HOUR_OF_DAY,
     * MINUTE, SECOND, YEAR, MONTH and DAY_OF_MONTH; MONTH stays zero-based on both sides. The
     * view's height is recomputed, its preferred size set to the frame width by that height, and
     * revalidate lets the scroll pane adopt it. This handler needs a non-null current time;
     * onEventB has the fallback.
     */
    @Override
    public void onEventA(Change change) {
        Calendar calendar = this.controller.getCurrentTime();
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        // Calendar.set with six arguments leaves the displayed time's milliseconds unchanged.
        this.mainView.getDisplayedTime().set(year, month, day, hour, minute, second);
        int height = this.mainView.computeHeight();
        Dimension size = new Dimension(this.getWidth(), height);
        // The unit increment is reapplied on every change, so a new scrollIncrement value takes
        // effect here.
        this.mainScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.mainView.setPreferredSize(size);
        this.mainView.revalidate();
    }

    /**
     * Does the same as onEventA, but when the session has no current time it shows the present
     * moment from Calendar.getInstance() instead.
     */
    @Override
    public void onEventB(Change change) {
        Calendar calendar = this.controller.getCurrentTime();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        int hour = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        this.mainView.getDisplayedTime().set(year, month, day, hour, minute, second);
        int height = this.mainView.computeHeight();
        Dimension size = new Dimension(this.getWidth(), height);
        this.mainScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.mainView.setPreferredSize(size);
        this.mainView.revalidate();
    }

    /**
     * This callback and the rest through onEventW have empty bodies, so those state changes do not
     * affect this frame; only onEventA and onEventB update the date view.
     */
    @Override
    public void onEventC(Change change) {
    }

    @Override
    public void onEventD(Change change) {
    }

    @Override
    public void onEventE(Change change) {
    }

    @Override
    public void onEventF(Change change) {
    }

    @Override
    public void onEventG(Change change) {
    }

    @Override
    public void onEventH(Change change) {
    }

    @Override
    public void onEventI(Change change) {
    }

    @Override
    public void onEventJ(Change change) {
    }

    @Override
    public void onEventK(Change change) {
    }

    @Override
    public void onEventL(Change change) {
    }

    @Override
    public void onEventM(Change change) {
    }

    @Override
    public void onEventN(Change change) {
    }

    @Override
    public void onEventO(Change change) {
    }

    @Override
    public void onEventP(Change change) {
    }

    @Override
    public void onEventQ(Change change) {
    }

    @Override
    public void onEventR(Change change) {
    }

    @Override
    public void onEventS(Change change) {
    }

    @Override
    public void onEventT(Change change) {
    }

    @Override
    public void onEventU(Change change) {
    }

    @Override
    public void onEventV(Change change) {
    }

    @Override
    public void onEventW(Change change) {
    }

    /**
     * Asks the session whether id matches. Once the date view exists, it also pushes the current
     * DateMath view window to the session so the view reflects any change. The match result is
     * returned either way.
     */
    public boolean matches(String id) {
        boolean matched = this.controller.matches(id);
        if (this.mainView != null) {
            this.controller.updateView(DateMath.viewFrom, DateMath.viewTo, DateMath.viewScale, DateMath.viewStep, DateMath.viewWidth, DateMath.viewHeight);
        }

        return matched;
    }

    /**
     * Opens a separate window listing the periods stored under PERIODS_KEY in place, which must be
     * a PropertyStore holding an ArrayList of TimePeriod objects. Each row shows the period label,
     * the owner label and name of its first and second items, the drawing titles of its first and
     * second tags, and an unchecked box. The button shows the chosen drawings.
     */
    public void showTable(Object place) {
        String[] flags = Session3.currentKeys();
        // Prints a fixed message to standard output each time the window opens.
        System.out.println(strings[51]);
        ArrayList periodTable = (ArrayList) ((PropertyStore) place).get(strings[54]);
        String[] ss = new String[]{strings[84], strings[188], strings[18], strings[83], strings[45], strings[186]};
        // Six columns; the Boolean in the last one is read back by the button handler through
        // column index 5.
        DefaultTableModel model = new DefaultTableModel((Object[][]) null, ss);
        JFrame frame = new JFrame(strings[2]);
        JTable table = new ActionTable(this, model);
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        JScrollPane scrollPane = new JScrollPane(table);
        JButton okButton = new JButton(strings[177]);
        // Walks the model rows in insertion order, so row i is period i of periodTable even when
        // the view is sorted. For every checked row, the drawing of that period's first tag is
        // displayed in default render mode and the window is disposed. With rows 0 and 2 checked,
        // two drawings are displayed in turn.
        okButton.addActionListener((ActionEvent e) -> {
            String[] sessionFlags = Session3.currentKeys();
            // without the session flags the first row is read before the bounds check
            boolean checkBounds = sessionFlags != null;
            int i = 0;
            while (!checkBounds || i < model.getRowCount()) {
                checkBounds = true;
                if ((Boolean) model.getValueAt(i, 5)) {
                    Activity copiedSelectionWrapper = ((TimePeriod) periodTable.get(i)).getTags().get(0);
                    Item firstItem = copiedSelectionWrapper.getDrawing();
                    this.app.display(firstItem, null, true, RenderMode2.DEFAULT);
                    frame.dispose();
                }

                ++i;
            }

        });
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(strings[66], scrollPane);
        panel.add(strings[44], okButton);
        panel.setPreferredSize(new Dimension(1000, 1000));

        // without the session flags the first row is added before the bounds check
        boolean checkBounds = flags != null;
        int l = 0;
        while (!checkBounds || l < periodTable.size()) {
            checkBounds = true;
            // Each period needs at least two items and one tag; get(1) or get(0) on a shorter list
            // throws IndexOutOfBoundsException.
            TimePeriod group = (TimePeriod) periodTable.get(l);
            GanttTask entryPeriod = group.getItems().get(0);
            GanttTask exitPeriod = group.getItems().get(1);
            String entryTime = String.valueOf(entryPeriod.getOwner().getLabel());
            String exitTime = String.valueOf(exitPeriod.getOwner().getLabel());
            // The owner label and item name are joined with one space, so label 3 and name Start
            // give "3 Start".
            entryTime = entryTime + " " + entryPeriod.getName();
            exitTime = exitTime + " " + exitPeriod.getName();
            Object entryActivity = group.getTags().get(0).getDrawing().getTitle();
            // With two or more tags the second tag's title fills the match column; with one tag
            // the first tag's title is shown again.
            Object matchActivity = group.getTags().size() >= 2 ?
                    group.getTags().get(1).getDrawing().getTitle() :
                    group.getTags().get(0).getDrawing().getTitle();
            model.addRow(new Object[]{group.getLabel(), entryTime, exitTime,
                    entryActivity, matchActivity, Boolean.valueOf(false)});
            ++l;
        }

        frame.add(panel);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // pack sizes the window to the panel's preferred 1000 by 1000 plus the frame decorations,
        // and the window opens at screen position 150, 150.
        frame.pack();
        frame.setLocation(150, 150);
        frame.setVisible(true);
    }
}
