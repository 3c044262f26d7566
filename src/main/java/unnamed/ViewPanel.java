/*
 * Wraps a PovPanel viewer in a dockable panel and gives it a toolbar of dock actions (flip,
 * mirror, rotate, check, refresh, info, settings, undo and redo) that reflect and change the
 * viewer's state. The constructor builds the action source first and only then attaches the active
 * viewer through setViewer, because that call ends in refreshAll, which reads the actions.
 * refreshAll recomputes a set of boolean flags from the viewer's locator and category and pushes
 * them into the check actions, with the updating flag set so listeners ignore those changes. User
 * toggles go through the set...State methods, which change the viewer and then call refreshAll;
 * history events from the viewer relabel the undo and redo buttons.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Receives viewer events through onEvent and keeps flags that mirror the viewer, so the toolbar
 * check actions can be redrawn from these fields alone.
 */
public class ViewPanel extends DockableBase implements ClickHandler, Visitable {
    private static final String EMPTY_TEXT = "";
    private static final String EMPTY_SUFFIX = "";
    /**
     * These four message keys are copied out of the string table by the static initializer once it
     * has filled the table; onEvent uses the undo and redo keys for its button labels.
     */
    private static final String REDO_TEXT_KEY;
    private static final String UNDO_TEXT_KEY;
    private static final String AUX_TEXT_KEY;
    private static final String AUX_LABEL_KEY;
    /**
     * Null until setViewer is given a viewer; methods that call getModel() without a hasViewer
     * check rely on one being attached.
     */
    @Nullable
    private PovPanel viewer;
    /**
     * Created in addCheckAction and left null when the touch-screen feature skips action setup,
     * which is why updateActionStates checks it before enabling it.
     */
    @Nullable
    private SimpleSelectableAction checkAction;
    /**
     * True only when selectable is true and the viewer's category is a patch; updateActionStates
     * recomputes it on every refresh.
     */
    private boolean selected;
    /**
     * True when the locator matches the opposite of the current category and the viewer is not
     * editable; setSelectedState refuses to select while it is false.
     */
    private boolean selectable;
    SimpleSelectableAction rotateAction;
    /**
     * Holds only when undo is possible and the category's colour mode is COLOR; shown as the
     * rotate action's selection.
     */
    private boolean colorMode;
    /**
     * True when the locator supports Category2.DEFAULT and the viewer is not editable; it also
     * gates whether the rotate action is enabled.
     */
    private boolean canUndo;
    SimpleSelectableAction mirrorAction;
    /**
     * Copied from the viewer's isPlaying on each refresh and shown as the mirror action's
     * selection.
     */
    private boolean sticky;
    SimpleSelectableAction flipAction;
    /**
     * The inverse of the viewer's flipped state, so the flip action is shown selected when this is
     * false; starts as true.
     */
    private boolean titled;
    /**
     * Set while code pushes values into the actions, so the check listener does not mistake them
     * for user clicks and call back into setSelectedState.
     */
    boolean updating;
    /**
     * The redo button, relabelled by onEvent from the viewer's forward history.
     */
    private SimpleButtonAction tooltipButtonA;
    /**
     * The undo button, relabelled by onEvent from the viewer's back history.
     */
    private SimpleButtonAction tooltipButtonB;
    /**
     * The locator saved by reload; activate uses it ahead of asking the session for a candidate.
     */
    private Candidate2 pendingJob;
    /**
     * Prefix for the property key that getFilePath looks up.
     */
    private String pathKey;
    /**
     * Filled lazily by eventTypeOrdinals. If two threads race, each may build its own array, but
     * both hold the same values and the last write is kept.
     */
    private static volatile int[] ordinalCache;
    /**
     * The text table of 41 entries that this class reads by index for labels, icon names,
     * separators and log messages.
     */
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        // Every slot starts as empty text and only the entries assigned below carry labels.
        String[] decoded = new String[41];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 25;
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        decoded[23] = "pov";
        decoded[21] = "Undo";
        decoded[30] = "Undo";
        decoded[25] = "Redo";
        decoded[12] = "Redo";
        decoded[3] = "Rotate";
        decoded[4] = "Mirror";
        decoded[7] = "Flip";
        // With packedLength at zero, this branch publishes the table and sets the four key fields
        // straight from it.
        if (packedLength == 0) {
            strings = decoded;
            UNDO_TEXT_KEY = decoded[30];
            AUX_LABEL_KEY = decoded[15];
            AUX_TEXT_KEY = decoded[14];
            REDO_TEXT_KEY = decoded[12];
        } else
        outer:
        while (true) {
            int seed = 64;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int ready = charCount <= 1 ? 0 : 1;
                while (true) {
                    if (ready != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int remaining = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    String[] table = ((ViewPanel) null).strings;
                                    UNDO_TEXT_KEY = table[30];
                                    AUX_LABEL_KEY = table[15];
                                    AUX_TEXT_KEY = table[14];
                                    REDO_TEXT_KEY = table[12];
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = 3;
                                    offset = -1;
                                    break;
                            }
                            seed = 90;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int keyValue = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] out = target;
                        int slot = position;
                        int mask = keyValue;
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 44;
                                break;
                            case 1:
                                salt = 55;
                                break;
                            case 2:
                                salt = 39;
                                break;
                            case 3:
                                salt = 63;
                                break;
                            case 4:
                                salt = 32;
                                break;
                            case 5:
                                salt = 65;
                                break;
                            default:
                                salt = 38;
                                break;
                        }
                        out[slot] = (char) (current ^ (mask ^ salt));
                        index++;
                        if (key != 0) {
                            ready = 1;
                            break;
                        }
                        keyValue = key;
                        target = buffer;
                        position = key;
                    }
                }
            }
        }
    }

    /**
     * Backs hasViewer, getCurrentViewer and getContentComponent, and returns null until a viewer
     * is attached.
     */
    @Override
    @Nullable
    public PovPanel getModel() {
        return this.viewer;
    }

    protected boolean hasViewer() {
        return getModel() != null;
    }

    public PovPanel getCurrentViewer() {
        return getModel();
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public boolean isColorMode() {
        return this.colorMode;
    }

    public boolean isUndoable() {
        return this.canUndo;
    }

    /**
     * The dock path is strings[23] followed by the index, so index 2 gives the path pov2. The
     * layout is set before setViewer adds the viewer as the centre child. The actions are created
     * before setViewer runs because its refreshAll reads them.
     */
    public ViewPanel(@NonNull AppHost host, int index, String pathKey) {
        super(host, new Path(new StringBuilder(strings[23]).append(index).toString()));
        this.viewer = null;
        this.checkAction = null;
        this.selected = false;
        this.selectable = false;
        this.rotateAction = null;
        this.colorMode = false;
        this.canUndo = false;
        this.mirrorAction = null;
        this.sticky = false;
        this.flipAction = null;
        this.titled = true;
        this.updating = false;
        this.pathKey = pathKey;
        setLayout(new BorderLayout());
        String[] guard = DockableBase.guardTokens();
        initialize();
        DefaultDockActionSource source = createActionSource();
        String[] guard2 = guard;
        addAllActions(source);
        setActionOffers(source);
        setViewer(PovPanel.findActive());
        if (guard2 != null) {
            int count = Counter.getValue();
            count++;
            Counter.setValue(count);
        }
    }

    /**
     * In touch-screen mode no action is created and every action field stays null. Otherwise the
     * actions go into the source in the order of these calls, which fixes their order in the
     * toolbar.
     */
    private void addAllActions(DefaultDockActionSource source) {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        addFlipAction(source);
        addMirrorAction(source);
        addRotateAction(source);
        addCheckAction(source);
        addRefreshButton(source);
        addInfoButton(source);
        addSettingsAction(source);
        addButtons(source);
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        // Places the panel's actions on the left side of the dock's action-guard area, starting
        // with no actions.
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT), new DockAction[0]);
    }

    public void reload() {
        String[] guard = DockableBase.guardTokens();
        if (!hasViewer()) {
            Log.logger.error(strings[17]);
            if (guard != null) {
                this.pendingJob = getModel().getLocator();
                getModel().setCandidate(null);
            }
        } else {
            // Saves the viewer's locator so a later activate can restore it, clears the viewer's
            // candidate, and then closes the panel on the event thread.
            this.pendingJob = getModel().getLocator();
            getModel().setCandidate(null);
        }
        runOnEventThread();
    }

    /**
     * The old viewer is detached before the new one is attached. The field is assigned before the
     * title and action refresh so that both read the new viewer. Passing null leaves the panel
     * with no viewer and an empty title.
     */
    public void setViewer(@Nullable PovPanel povPanel) {
        if (hasViewer()) {
            getModel().removePanel(this);
        }
        if (povPanel != null) {
            povPanel.attachPanel(this);
            add(povPanel);
        }
        this.viewer = povPanel;
        refreshTitle();
        refreshAll();
    }

    /**
     * Builds the title as type name, separator, item name, separator and locator display name. In
     * multi-entity sessions the owning entity's name and a separator go in front of the location,
     * and any TAG property is appended. With no locator the title is the type name plus
     * strings[34], and with no viewer it is empty.
     */
    public void refreshTitle() {
        if (!hasViewer()) {
            setTitleText("");
            return;
        }
        Candidate2 candidate = getModel().getLocator();
        if (candidate == null) {
            setTitleText(getModel().getTypeName() + strings[34] + "");
            return;
        }
        DockItem item = candidate.getEntity().getDockItem();
        String location = item.getName() + strings[39] + candidate.getDisplayName();
        if (Session2.isMultiEntity()) {
            location = Session2.entityOf((Object) candidate).getName() + strings[16] + location;
        }
        String title = getModel().getTypeName() + strings[28] + location;
        Object property = candidate.getProperty(ProfileKey.TAG);
        if (property != null) {
            title = title + strings[32] + property + "";
        }
        String suffix = !getModel().isEditable() ? "" : "";
        setTitleText(title + " " + suffix);
    }

    /**
     * Steps the viewer's history one entry back; does nothing without a viewer.
     */
    private void undoAction() {
        if (hasViewer()) {
            getModel().moveHistory(-1);
        }
    }

    /**
     * Steps the viewer's history one entry forward; does nothing without a viewer.
     */
    private void redoAction() {
        if (hasViewer()) {
            getModel().moveHistory(1);
        }
    }

    /**
     * Returns early with no viewer or no locator, which leaves every flag at its last value.
     * Example: for an editable viewer canUndo becomes false, so colorMode is false, the rotate
     * action is disabled, and selectable is false as well. The titled flag is only recomputed when
     * the flip action exists.
     */
    public void updateActionStates() {
        PovPanel povPanel = getModel();
        if (povPanel == null) {
            return;
        }
        Candidate2 candidate = povPanel.getLocator();
        if (candidate == null) {
            return;
        }
        Category2 category = povPanel.getCategory();
        boolean isEditable = povPanel.isEditable();
        this.canUndo = candidate.supports(Category2.DEFAULT) && !isEditable;
        this.colorMode = isUndoable() && povPanel.getCategory().getColorMode() == ColorMode.COLOR;
        if (this.rotateAction != null) {
            this.rotateAction.setEnabled(isUndoable());
        }
        if (this.flipAction != null) {
            this.titled = !povPanel.isFlipped();
        }
        this.sticky = povPanel.isPlaying();
        this.selectable = candidate.matches(category.getOpposite(), false) && !isEditable;
        this.selected = isSelectable() && povPanel.getCategory().isPatch();
        if (this.checkAction != null) {
            this.checkAction.setEnabled(isSelectable());
        }
    }

    /**
     * Any Exception from the refresh is logged instead of escaping into an action listener.
     * updating is cleared after the catch, so a failed refresh still clears it.
     */
    public void refreshAll() {
        this.updating = true;
        try {
            if (!Feature.TOUCH_SCREEN.isEnabled()) {
                updateActionStates();
                applyActionSelection();
            }
            refreshTitle();
        } catch (Exception e) {
            Log.logger.error(e.getStackTrace());
        }
        this.updating = false;
    }

    /**
     * Flip is shown selected when the panel is not titled, which means the viewer is flipped.
     * refreshAll calls this only when the actions exist.
     */
    private void applyActionSelection() {
        this.checkAction.setSelected(this.selected);
        this.rotateAction.setSelected(this.colorMode);
        this.flipAction.setSelected(!this.titled);
        this.mirrorAction.setSelected(this.sticky);
    }

    /**
     * The two buttons are kept in fields so that onEvent can later change their text, tooltip and
     * enabled state; undo steps the history by -1 and redo by +1.
     */
    private void addButtons(DefaultDockActionSource source) {
        String[] texts = strings;
        this.tooltipButtonB = DockActionFactory.addButtonAction(source, texts[29], texts[21], 18, (ActionListener) event -> undoAction());
        this.tooltipButtonA = DockActionFactory.addButtonAction(source, texts[13], texts[25], 18, (ActionListener) event -> redoAction());
    }

    private void addRefreshButton(DefaultDockActionSource source) {
        String[] texts = strings;
        // Asks the viewer to refresh, passing true.
        DockActionFactory.addButtonAction(source, texts[1], texts[38], 18, (ActionListener) event -> getModel().refresh(true));
    }

    /**
     * The button label comes from the context properties under strings[40], falling back to
     * strings[33]; clicking it shows the viewer's current locator.
     */
    private void addInfoButton(DefaultDockActionSource source) {
        PropertyStore propertyStore = getContext().getProperties();
        String[] texts = strings;
        DockActionFactory.addButtonAction(source, propertyStore.getString((Object) texts[40], texts[33]), texts[27], 18, (ActionListener) event -> navigateToCurrent());
    }

    /**
     * Does nothing when there is no viewer or no locator; otherwise it asks the context to show
     * that locator, passing true for both flags.
     */
    private void navigateToCurrent() {
        PovPanel povPanel = getModel();
        Candidate2 locator = povPanel != null ? povPanel.getLocator() : null;
        if (locator != null) {
            getContext().showCandidate(locator, true, true);
        }
    }

    private void addCheckAction(DefaultDockActionSource source) {
        this.checkAction = new SimpleSelectableAction.Check();
        SimpleSelectableAction action = this.checkAction;
        String[] texts = strings;
        action.setText(Messages2.get(texts[5]));
        this.checkAction.setIcon(IconLoader.loadIconFromDirAndName(texts[19], texts[35], 18));
        this.checkAction.setSelectedIcon(IconLoader.loadIconFromDirAndName(texts[19], texts[8], 18));
        // The initial deselection is wrapped in updating so that it cannot trigger
        // setSelectedState.
        this.updating = true;
        this.checkAction.setSelected(false);
        this.updating = false;
        // Reacts only to changes made while updating is false, meaning user clicks, and passes the
        // action's new selection to setSelectedState.
        this.checkAction.addSelectableListener((changedAction, dockables) -> {
            if (!this.updating) {
                setSelectedState(this.checkAction.isSelected());
            }
        });
        source.add(this.checkAction);
    }

    /**
     * A request to select is ignored while the panel is not selectable. For an editable viewer the
     * state is not changed; refreshAll just puts the action back to the computed state. Otherwise,
     * if the requested state already matches whether the category is a patch, the category is
     * kept, else its opposite is chosen. Example: requesting true on a non-patch category switches
     * to category.getOpposite().
     */
    public void setSelectedState(boolean selected) {
        String[] guard = DockableBase.guardTokens();
        if (selected && !isSelectable()) {
            return;
        }
        if (getModel().isEditable()) {
            refreshAll();
            return;
        }
        this.selected = selected;
        Category2 category = getModel().getCategory();
        Category2 next;
        if (this.selected == category.isPatch()) {
            next = category;
            if (guard != null) {
                next = category.getOpposite();
            }
        } else {
            next = category.getOpposite();
        }
        refreshAll();
        getModel().setViewpoint(next, false, false);
    }

    /**
     * Requests the opposite of the current selected flag.
     */
    public void toggleSelected() {
        setSelectedState(!this.selected);
    }

    private void addRotateAction(DefaultDockActionSource source) {
        this.rotateAction = new SimpleSelectableAction.Check();
        SimpleSelectableAction action = this.rotateAction;
        String[] texts = strings;
        action.setText(Messages2.get(texts[3]));
        this.rotateAction.setIcon(IconLoader.loadIconFromDirAndName(texts[26], texts[10], 18));
        this.rotateAction.setSelectedIcon(IconLoader.loadIconFromDirAndName(texts[19], texts[11], 18));
        // The rotate action's changes are handled by a PrimaryToggleListener given this panel.
        this.rotateAction.addSelectableListener(new PrimaryToggleListener(this));
        source.add(this.rotateAction);
    }

    /**
     * For an editable viewer it only refreshes, so the action returns to its computed state. A
     * missing category is logged and Category2.DEFAULT is used instead. The viewer's viewpoint
     * changes only when the category offers a next alternate; when nextAlternate returns null the
     * viewer is left unchanged.
     */
    public void setColorModeState(boolean colorMode) {
        if (getModel().isEditable()) {
            refreshAll();
            return;
        }
        this.colorMode = colorMode;
        Category2 category = getModel().getCategory();
        if (category == null) {
            Log.logger.error(strings[6]);
            category = Category2.DEFAULT;
        }
        Object previous = null;
        Category2 alternate = category.nextAlternate();
        refreshAll();
        if (alternate != null) {
            getModel().setViewpoint(alternate, false, false);
        }
    }

    public void toggleColorMode() {
        setColorModeState(this.colorMode);
    }

    private void addMirrorAction(DefaultDockActionSource source) {
        this.mirrorAction = new SimpleSelectableAction.Check();
        SimpleSelectableAction action = this.mirrorAction;
        String[] texts = strings;
        action.setText(Messages2.get(texts[4]));
        this.mirrorAction.setIcon(IconLoader.loadIconFromDirAndName(texts[19], texts[37], 18));
        this.mirrorAction.setSelectedIcon(IconLoader.loadIconFromDirAndName(texts[19], texts[31], 18));
        // The mirror action's changes are handled by a SecondaryToggleListener given this panel.
        this.mirrorAction.addSelectableListener(new SecondaryToggleListener(this));
        source.add(this.mirrorAction);
    }

    /**
     * The sticky field is not set here. refreshAll copies it back from the viewer's isPlaying, so
     * it follows whatever the viewer actually does with setRendering.
     */
    public void setStickyState(boolean sticky) {
        getModel().setRendering(sticky);
        refreshAll();
    }

    public void toggleSticky() {
        setStickyState(!this.sticky);
    }

    private void addFlipAction(DefaultDockActionSource source) {
        this.flipAction = new SimpleSelectableAction.Check();
        SimpleSelectableAction action = this.flipAction;
        String[] texts = strings;
        action.setText(Messages2.get(texts[7]));
        this.flipAction.setIcon(IconLoader.loadIconFromDirAndName(texts[19], texts[24], 18));
        this.flipAction.setSelectedIcon(IconLoader.loadIconFromDirAndName(texts[19], texts[36], 18));
        // The flip action's changes are handled by a TertiaryToggleListener given this panel.
        this.flipAction.addSelectableListener(new TertiaryToggleListener(this));
        source.add(this.flipAction);
    }

    private void addSettingsAction(DefaultDockActionSource source) {
        SimpleButtonAction action = new SimpleButtonAction();
        String[] texts = strings;
        action.setText(Messages2.get(texts[0]));
        action.setIcon(IconLoader.loadIconFromDirAndName(texts[19], texts[22], 18));
        // Each click opens a new AnnotationDialog for the current viewer, owned by the context's
        // frame.
        action.addActionListener(event -> new AnnotationDialog(getContext().getFrame(), getModel(), getContext()).setVisible(true));
        source.add(action);
    }

    /**
     * Titled true means the viewer is not flipped, so the viewer is given the inverse of the flag
     * before the actions are refreshed.
     */
    public void setTitledState(boolean titled) {
        this.titled = titled;
        getModel().setFlipped(!this.titled);
        refreshAll();
    }

    public void toggleTitled() {
        setTitledState(!this.titled);
    }

    /**
     * The viewer is marked closed and told it was removed only while it is still open, so a second
     * close does not notify it again.
     */
    @Override
    public synchronized void close() {
        super.close();
        if (hasViewer() && getModel().isOpen()) {
            getModel().setOpen(false);
            getModel().onRemoved();
        }
    }

    /**
     * Opening always tries to assign a locator, so it can fail quietly when the session has none.
     */
    @Override
    public void open() {
        activate(true);
    }

    /**
     * The locator saved by reload takes priority. Without one, and only when assignLocator is
     * true, the session is asked for a candidate; if it has none, the method logs and returns
     * false before opening anything. The steps then run in order: open the dock, mark the viewer
     * open, bring it to the front, fire SHOW_POV_WINDOW, and finally assign the candidate.
     */
    public synchronized boolean activate(boolean assignLocator) {
        Candidate2 candidate = this.pendingJob;
        if (candidate == null && assignLocator) {
            candidate = Session2.getInstance().findCandidate(true);
            if (candidate == null) {
                Log.logger.error(strings[9]);
                return false;
            }
            Log.logger.warn(strings[2] + candidate.getDisplayName());
        }
        super.open();
        getModel().setOpen(true);
        getDockParent().setFrontDockable(this);
        getContext().fireEvent(EventType.SHOW_POV_WINDOW, this);
        if (assignLocator) {
            getModel().setCandidate(candidate);
        }
        return true;
    }

    @Override
    public void onEvent(Event2 clickEvent) {
        String[] guard = DockableBase.guardTokens();
        String redoText = Messages2.get(strings[12]);
        String[] guard2 = guard;
        String undoText = Messages2.get(strings[30]);
        // The event type is mapped through eventTypeOrdinals: image-ready (4) and finished (7) end
        // in refreshAll, history change (8) relabels the undo and redo buttons, and any other type
        // returns without work.
        switch (eventTypeOrdinals()[clickEvent.getType().ordinal()]) {
            case 4:
            case 7:
                break;
            case 8: {
                String[] backHistory = getModel().getBackHistory();
                back:
                {
                    // An empty back history disables the undo button and clears its tooltip.
                    // Otherwise the label becomes the undo text, strings[28] and the newest back
                    // entry.
                    if (backHistory.length == 0) {
                        this.tooltipButtonB.setEnabled(false);
                        this.tooltipButtonB.setText(undoText);
                        this.tooltipButtonB.setTooltip(null);
                        if (guard2 == null) {
                            break back;
                        }
                    }
                    this.tooltipButtonB.setEnabled(true);
                    this.tooltipButtonB.setText(undoText + strings[28] + backHistory[0]);
                    this.tooltipButtonB.setTooltip(undoText + strings[28] + backHistory[0]);
                }
                String[] forwardHistory = getModel().getForwardHistory();
                // The redo button follows the same rule using the first entry of the forward
                // history.
                if (forwardHistory.length == 0) {
                    this.tooltipButtonA.setEnabled(false);
                    this.tooltipButtonA.setText(redoText);
                    this.tooltipButtonA.setTooltip(null);
                    if (guard2 == null) {
                        return;
                    }
                }
                this.tooltipButtonA.setEnabled(true);
                this.tooltipButtonA.setText(redoText + strings[28] + forwardHistory[0]);
                this.tooltipButtonA.setTooltip(redoText + strings[28] + forwardHistory[0]);
                if (guard2 != null) {
                    break;
                }
                return;
            }
            default:
                return;
        }
        refreshAll();
    }

    /**
     * Returns false, loading nothing, when no viewer is attached. After the XML is loaded, a
     * viewer that is marked open is activated without asking for a new locator; otherwise the
     * panel is closed on the event thread.
     */
    public boolean load(Element element, BackgroundTask backgroundTask) {
        String[] guard = DockableBase.guardTokens();
        PovPanel povPanel = getModel();
        String[] guard2 = guard;
        if (povPanel == null) {
            return false;
        }
        povPanel.loadFromXml(element, backgroundTask);
        refreshTitle();
        refreshAll();
        if (povPanel.isOpen()) {
            activate(false);
            if (guard2 == null) {
                return true;
            }
        }
        runOnEventThread();
        return true;
    }

    /**
     * On the event thread close runs directly. From other threads invokeAndWait blocks until close
     * has finished. A failure inside close is only logged, and an interrupt is logged and the
     * thread's interrupt flag is set again.
     */
    private void runOnEventThread() {
        String[] guard = DockableBase.guardTokens();
        if (SwingUtilities.isEventDispatchThread()) {
            close();
            if (guard == null) {
                return;
            }
        }
        try {
            SwingUtilities.invokeAndWait(() -> close());
        } catch (InvocationTargetException e) {
            Log.logger.error(String.valueOf(e));
        } catch (InterruptedException e2) {
            Log.logger.error(String.valueOf(e2));
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Empty when there is no viewer or no locator; otherwise strings[18] followed by the locator's
     * display name.
     */
    public String describe() {
        PovPanel povPanel = getModel();
        if (povPanel != null && povPanel.getLocator() != null) {
            return strings[18] + povPanel.getLocator().getDisplayName() + "";
        }
        return "";
    }

    @Override
    protected java.nio.file.Path getFilePath() {
        // The property key is pathKey plus strings[20]; returns null when that property is unset,
        // otherwise converts the value's text to a Path.
        Object value = getContext().getProperties().get(getPathKey() + strings[20]);
        return value == null ? null : Paths.get(value.toString());
    }

    private String getPathKey() {
        return this.pathKey;
    }

    @Override
    public Component getContentComponent() {
        // Shows the attached viewer as the dockable's content, or null when none is attached.
        return getCurrentViewer();
    }

    // Lazily built map from event type to switch case; entries missing at runtime are skipped.
    static int[] eventTypeOrdinals() {
        int[] cached = ordinalCache;
        if (cached != null) {
            return cached;
        }
        // Slots that are not assigned stay zero, and onEvent treats zero as its default case.
        // Example: EVT_TYPE_HISTORY_CHANGE maps to 8, which selects the history branch there.
        int[] ordinals = new int[EventType2.values().length];
        try {
            ordinals[EventType2.EVT_TYPE_CALC_OK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_CLOSE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_DEPTH_OK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_FADED_IN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_FINISHED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_FOV_CHANGE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_HISTORY_CHANGE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_IMAGE_OK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_MOUSEPOS_CHANGE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_MOUSE_ENTER.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_MOUSE_LEAVE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_MOUSE_PRESSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_MOUSE_RELEASED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_NULL.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_OPEN.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_ORIENT_CHANGE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[EventType2.EVT_TYPE_PICK.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        // Published only after every entry is written, so callers never see a half-filled array
        // through this field.
        ordinalCache = ordinals;
        return ordinals;
    }
}
