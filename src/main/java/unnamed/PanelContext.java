package unnamed;

/** The context of a view panel: which node axes and which frame mode build its local frame. */
public class PanelContext extends javax.swing.JPanel implements ModelListener, Listener {
    /** The timer driving the panel, stopped by StopTask. */
    javax.swing.Timer controller;
    private int primaryIndex = 1;
    private int secondaryIndex = 2;
    private int tertiaryIndex = -1;
    private String frameMode;
    private boolean normalizedFrame;

    public int getPrimaryIndex() {
        return primaryIndex;
    }

    public void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

    public int getSecondaryIndex() {
        return secondaryIndex;
    }

    public void setSecondaryIndex(int secondaryIndex) {
        this.secondaryIndex = secondaryIndex;
    }

    public int getTertiaryIndex() {
        return tertiaryIndex;
    }

    public void setTertiaryIndex(int tertiaryIndex) {
        this.tertiaryIndex = tertiaryIndex;
    }

    public String getFrameMode() {
        return frameMode;
    }

    public void setFrameMode(String frameMode) {
        this.frameMode = frameMode;
    }

    public boolean isNormalizedFrame() {
        return normalizedFrame;
    }

    public void setNormalizedFrame(boolean normalizedFrame) {
        this.normalizedFrame = normalizedFrame;
    }

    // ---- the settings of the panel's tool bar: mode, side and links, undoable; flags of its toggles ----

    private int mode = 1;
    private int side = 1;
    private int modLinks = 2;
    private int[] applied = {mode, side, modLinks};
    private int[] saved;
    private final java.util.Deque<int[]> undone = new java.util.ArrayDeque<>();
    private final java.util.Deque<int[]> done = new java.util.ArrayDeque<>();
    private final java.util.Set<Character> flags = new java.util.HashSet<>();
    private Node4 currentNode;

    /** The node the panel shows, or null. */
    public Node4 getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(Node4 currentNode) {
        this.currentNode = currentNode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The side the panel is seen from (1 or 2). */
    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    /** Which links the panel modifies (1 or 2). */
    public int getModLinks() {
        return modLinks;
    }

    public void setModLinks(int modLinks) {
        this.modLinks = modLinks;
    }

    /** Applies the mode, side and links set: the settings applied before can be restored by {@link #undo()}. */
    public void applyChanges() {
        done.push(applied);
        undone.clear();
        applied = new int[] {mode, side, modLinks};
    }

    /** Restores the settings applied before the last ones; false when there are none. */
    public boolean undo() {
        if (done.isEmpty())
            return false;
        undone.push(applied);
        restore(done.pop());
        return true;
    }

    /** Applies the settings last undone again; false when there are none. */
    public boolean redo() {
        if (undone.isEmpty())
            return false;
        done.push(applied);
        restore(undone.pop());
        return true;
    }

    private void restore(int[] settings) {
        applied = settings;
        mode = settings[0];
        side = settings[1];
        modLinks = settings[2];
    }

    /** Keeps the applied settings, to be loaded again by {@link #load()}. */
    public void save() {
        saved = applied.clone();
    }

    /** Applies the settings kept by {@link #save()}; false when none were. */
    public boolean load() {
        if (saved == null)
            return false;
        mode = saved[0];
        side = saved[1];
        modLinks = saved[2];
        applyChanges();
        return true;
    }

    /** Whether the toggle flag {@code flag} is on. */
    public boolean isFlag(char flag) {
        return flags.contains(flag);
    }

    /** Switches the toggle flag {@code flag}; returns its new state. */
    public boolean toggleFlag(char flag) {
        if (!flags.remove(flag))
            flags.add(flag);
        return flags.contains(flag);
    }

    /** Whether the automatic mode is chosen: the flag of its toggle ('E'). */
    public boolean isAutoSelected() {
        return isFlag('E');
    }

    /** Shows the panel's settings (mode, side, links) in a message box. */
    public void showHelp() {
        javax.swing.JOptionPane.showMessageDialog(null, mode + " / " + side + " / " + modLinks);
    }

    // ---- the toggles of the viewer tool bar's actions (SelectFastAction ...): flags as above, and the select mode ----

    private final java.util.List<Runnable> refreshers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Runs {@code refresher} (a tool bar's refresh) on each {@link #refresh()}. */
    public void addRefresher(Runnable refresher) {
        refreshers.add(refresher);
    }

    /** Shows the settings again: runs the refreshers added. */
    public void refresh() {
        refreshers.forEach(Runnable::run);
    }

    private void setFlag(char flag, boolean on) {
        if (on != isFlag(flag))
            toggleFlag(flag);
    }

    /** Whether the fast toggle ('F') is on. */
    public boolean isFast() {
        return isFlag('F');
    }

    public void setFast(boolean on) {
        setFlag('F', on);
    }

    /** Whether the slow toggle ('Z') is on. */
    public boolean isSlow() {
        return isFlag('Z');
    }

    public void setSlow(boolean on) {
        setFlag('Z', on);
    }

    /** Whether the automatic toggle ('E') is on. */
    public boolean isAutoPlay() {
        return isFlag('E');
    }

    public void setAutoPlay(boolean on) {
        setFlag('E', on);
    }

    /** Whether the high-speed toggle ('D') is on. */
    public boolean isSpeedSelect() {
        return isFlag('D');
    }

    public void setSpeedSelect(boolean on) {
        setFlag('D', on);
    }

    /** The view mode the panel shows (1 or 2): its mode. */
    public int getViewMode() {
        return getMode();
    }

    /** Shows {@code panel} again on each {@link #refresh()}. */
    public void setListener(StatusPanel panel) {
        addRefresher(panel::update);
    }

    /** Whether the panel is seen from its second side. */
    public boolean isSideSelect() {
        return side == 2;
    }

    public void setSideSelect(boolean second) {
        setSide(second ? 2 : 1);
    }

    /** Whether the second mode is chosen. */
    public boolean isSelectMode() {
        return mode == 2;
    }

    public void setSelectMode(boolean second) {
        setMode(second ? 2 : 1);
    }

    /** Applies the mode chosen (see {@link #applyChanges()}) and shows it. */
    public void updateSelectMode() {
        applyChanges();
        refresh();
    }

    // ---- as the slice view of a main window: it shows the node selected, seen by its camera ----

    private final ViewCamera camera = new ViewCamera();
    private boolean shown;

    public PanelContext() {
    }

    /** The slice view of {@code window} in {@code context}, shown at once when {@code shown}. */
    public PanelContext(MainWindow window, AppContext context, boolean shown) {
        this.shown = shown;
    }

    public ViewCamera getCamera() {
        return camera;
    }

    /** Starts (shown) or stops showing the view. */
    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }

    /** Shows the view anew: its settings and its picture. */
    public void refreshView() {
        refresh();
        repaint();
    }

    /** Shows the first of {@code items} (of {@code folder}), or none; {@code add}: keeps the node shown when none. */
    public void syncSelection(java.util.Set<Node4> items, Account folder, boolean add) {
        if (!items.isEmpty())
            setCurrentNode(items.iterator().next());
        else if (!add)
            setCurrentNode(null);
        if (getCurrentNode() != null)
            camera.lookAt(getCurrentNode(), null, false, CameraMode.LOOKAT);
        refreshView();
    }

    /** A target the view shows changed: the view shows it anew. */
    @Override
    public void onChange(ValueHolder holder) {
        refreshView();
    }

    /** A node changed: the view shows it anew. */
    @Override
    public void onModifyEvent(ChangeEvent2 event) {
        refreshView();
    }
}
