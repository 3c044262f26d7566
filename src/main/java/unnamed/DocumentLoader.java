package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;

import java.awt.Color;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Document backed by a file, with its load state and view settings.
 */
public class DocumentLoader {
    @Nullable
    private File file;

    @NonNull
    private AppState format;


    private int index;
    private int level;

    private int previousLevel;

    @NonNull
    private BackgroundTask engine;
    private int pageIndex;
    private String title;
    private String subtitle;

    private int width;

    protected Color color;

    protected AppContext4 parent;

    protected Account viewport;

    protected boolean readOnly;

    private boolean modified;

    private String description;

    @Nullable
    private Transform callback;

    private boolean loaded;

    private Object userData;

    @NonNull
    private Options options;

    private boolean autoSave;

    private boolean sealed;

    private boolean active;

    private int offsetX;

    private int offsetY;

    private boolean autoFit;

    private boolean animated;

    private boolean scrollable;

    private ExportContext selection;

    private boolean expanded;

    private boolean highlighted;

    private boolean selected;

    /**
     * The visual content for renderers.
     */
    private Context2 renderer;
    /**
     * The loaded document model.
     */
    private Group2 document;

    private boolean repaint;

    private final List<Consumer<Group2>> loadListeners;

    public final static AppState[] formats;

    private final static String[] messages;
    static {
        String[] values = new String[11];
        java.util.Arrays.fill(values, "");
        int index = 0;
        String ciphertext = "";
        int textLength = ciphertext.length();
        int key = 103;
        int chunkLength = 30;
        int pos = -1;
        boolean secondPart = false;
        while (textLength > 0) {
            pos++;
            char[] previous = ciphertext.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            // every character is XORed with the key and a mask chosen by its position
            do {
                previous[i] = (char) (previous[i] ^ (key ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 !=2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 12 : 51 : 73 : 103 : 55 : 35 : 48)));
                i++;
            } while (i < previous.length);
            values[index++] = new String(previous).intern();
            pos += chunkLength;
            if (pos < textLength) {
                chunkLength = ciphertext.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;

            key = 28;
            ciphertext = "";
            textLength = ciphertext.length();
            chunkLength = 31;
            pos = -1;
        }
        messages = values;
        formats = new AppState[]{
                AppState.UNSUPPORTED
        };
    }

    /**
     * Creates document for given file
     *
     * @param file File Document file name
     *
     */
    public DocumentLoader(File file) {
        this(file, null);
    }

    /**
     * Creates document for given file
     *
     * @param file File  document file name
     * @param engineReceiver Reporter to be used, or null for a default one
     */
    public DocumentLoader(File file, @Nullable Logger2 engineReceiver) {
        this(null, file, engineReceiver);
    }

    /**
     * Creates a document loader with the specified parent context.
     *
     * @param parent Parent context (can be null)
     * @param file   File
     */
    public DocumentLoader(@Nullable AppContext4 parent, File file) {
        this(parent, file, null);
    }

    /**
     * Creates a document loader in the view of the specified controller.
     *
     * @param controller Controller whose view is the parent context
     * @param file       File
     */
    public DocumentLoader(Controller controller, File file) {
        this(controller.getView(), file);
    }

    /**
     * Creates a document loader with the specified parameters.
     *
     * @param file         File  Document file name
     * @param engineReceiver Reporter to be used, or null for a default one
     * @param parent       AppContext4 Parent context (can be null)
     */
    public DocumentLoader(@Nullable AppContext4 parent, @Nullable File file, @Nullable Logger2 engineReceiver) {
        index = -1;
        level = -2;
        previousLevel = -100;
        pageIndex = -1;
        title = "";
        width = -1;
        userData = null;
        options = new Options();
        active = false;
        autoFit = true;
        animated = true;
        scrollable = true;
        selection = null;
        expanded = true;
        highlighted = false;
        selected = true;
        renderer = null;
        document = null;
        repaint = false;
        loadListeners = new CopyOnWriteArrayList<>();
        this.parent = parent;
        setFile(file);
        engine = new BackgroundTask();

        Logger2 engineReport = engineReceiver;
        if (engineReport == null) {
            engineReport = new TrackedReporter(true, messages[1],
                    messages[6] + (file != null ? file.getName() : ""));
        }

        setReporter(engineReport);
    }

    /**
     * Returns actual file used by document loader.
     *
     * @return Document file
     */
    public File getFile() {
        return file;
    }

    /**
     * Provides a document format for the specified file.
     *
     * @return Document format
     */
    public AppState getFormat() {
        return format;
    }

    /**
     * Provides copy of the document options.
     *
     * @return DocumentLoader options
     */
    public Options copyOptions() {
        return new Options(options);
    }

    /**
     * Provides direct access to the document options.
     *
     * @return DocumentLoader options
     */
    public Options getOptions() {
        return options;
    }

    /**
     * Sets new DocumentLoader options.
     *
     * @param options a new options to set
     */
    public void setOptions(Options options) {
        this.options = new Options(options);
    }

    /**
     * Marks document as active/inactive.
     *
     * @param isActive a new document active state
     */
    public void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * Returns the document active state.
     *
     * @return Active state
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets the selection.
     *
     * @param selection Selection to use
     */
    public void setSelection(ExportContext selection) {
        this.selection = selection;
    }

    /**
     * Provides the selection.
     */
    public ExportContext getSelection() {
        return selection;
    }

    /**
     * Sets a custom component description.
     *
     * @param description Description string or null
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Provides a component description string if set.
     *
     * @return Description string
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets a custom component color.
     *
     * @param color Component color
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Returns the component color.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Provides a context for the component.
     *
     * @return Parent context
     */
    public AppContext4 getParent() {
        return parent;
    }

    /**
     * Provides an active viewport for the component.
     *
     * @return A viewport object
     */
    public Account getViewport() {
        return viewport;
    }

    /**
     * Defines an active viewport for the component.
     *
     * @param viewport An viewport object
     */
    public void setViewport(Account viewport) {
        this.viewport = viewport;
    }

    /**
     * Provides read-only access state of component object.
     *
     * @return State
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Provides access to the document status feedback.
     *
     * @return Status receiver
     */
    public MultiValueStore getEngineInfo() {
        return engine.getInfo();
    }

    /**
     * Provides the reporter of the load engine.
     *
     */
    @NonNull
    public Logger2 getReporter() {
        return engine.getReporter();
    }

    /**
     * Sets the reporter of the load engine.
     *
     */
    public final boolean setReporter(@NonNull Logger2 e) {
        return engine.setReporter(e);
    }

    /**
     * Provides a visual renderer part of the document.
     *
     * @return Document panel
     */
    public Context2 getRenderer() {
        return renderer;
    }

    /**
     * Sets visual renderer part of the document.
     *
     * @param renderer Document panel
     */
    public void setRenderer(Context2 renderer) {
        this.renderer = renderer;
    }

    /**
     * Provides a model part of the document.
     *
     * @return Document model
     */
    public Group2 getDocument() {
        return document;
    }

    /**
     * Sets a model part of the document.
     *
     * @param document Document model
     */
    public void setDocument(Group2 document) {
        this.document = document;
    }

    /**
     * Returns auto-fit window state.
     *
     * @return {@code true} or {@code false}
     */
    public boolean isAutoFit() {
        return autoFit;
    }

    /**
     * Defines auto-fit window state.
     *
     * @param fitContent Fit content to window
     */
    public void setAutoFit(boolean fitContent) {
        autoFit = fitContent;
    }

    /**
     * Returns enabled/disabled animation state.
     *
     * @return Animation state
     */
    public boolean isAnimated() {
        return animated;
    }

    /**
     * Returns a current scrollable state.
     *
     * @return Scrollable state
     */
    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * Returns an expanded state.
     *
     * @return Expanded state
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets a scrollable state.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Sets an expanded state to the given value.
     *
     * @param expanded Expanded state
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Sets enabled/disabled animation state.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Defines a state of a repaint for the component.
     *
     * @param repaint Repaint state
     */
    public void setRepaint(boolean repaint) {
        this.repaint = repaint;
    }

    /**
     * Returns a state of the repaint flag.
     *
     * @return Repaint state
     */
    public boolean isRepaint() {
        return repaint;
    }

    /**
     * Returns a selection state.
     *
     * @return Selection state
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Defines a new component selection state.
     *
     * @param selected Selection state
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private boolean centered;
    private boolean merged;

    /** Whether the imported model is moved to the centre of the scene. */
    public boolean isCentered() {
        return centered;
    }

    /** Whether the imported parts are merged into one item. */
    public boolean isMerged() {
        return merged;
    }

    /**
     * Returns a highlighted state.
     *
     * @return Highlighted state
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Defines a new component highlighted state.
     *
     * @param highlighted Highlighted state
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Returns a document model state.
     *
     * @return Model state
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Defines a new state of the document model.
     *
     * @param modified Model state
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Provides the callback.
     */
    @Nullable
    public Transform getCallback() {
        return callback;
    }

    /**
     * Returns the loaded state of the document.
     *
     * @return Loading state
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Sets a user data object for the component.
     *
     * @param userData User data object
     */
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * Provides a user data object for the component.
     *
     * @return User data object
     */
    public Object getUserData() {
        return userData;
    }

    /**
     * Creates a document without a file, parent or reporter.
     *
     */
    public DocumentLoader() {
        this(null, null, null);
    }

    /**
     * Sets the document format. If none is specified, it is detected
     * from the file.
     *
     */
    public void setFormat(@Nullable AppState fs) {
        AppState state = fs;
        if (state == null && getFile() != null) {
            List<AppState> formats = AppState.detect(getFile().toPath());
            if (formats.isEmpty()) {
                formats.add(AppState.UNSUPPORTED);
            }

            if (formats.size() > 1) {
                getReporter().warning(messages[5] + getFile());
            }

            state = formats.get(0);
        }

        format = state;
    }

    /**
     * Sets three option flags at once.
     *
     * @param primary   Primary flag
     * @param secondary Secondary flag
     * @param tertiary  Tertiary flag
     */
    public void setOptionFlags(boolean primary, boolean secondary, boolean tertiary) {
        setFlags(primary, secondary, tertiary);
    }

    /**
     * Sets the global transform the document's content is placed with (see {@link #setCallback}).
     */
    public void setOptions(Transform transform) {
        setCallback(transform);
    }

    private Boolean metadataOverride;

    /**
     * Sets whether the document's metadata is read whatever its format says (null: as the format says).
     */
    public void setMetadataOverride(@Nullable Boolean override) {
        this.metadataOverride = override;
    }

    public void setFlags(boolean primary, boolean secondary, boolean tertiary) {
        options.setSecondaryFlag(secondary);
        options.setPrimaryFlag(primary);
        options.setTertiaryFlag(tertiary);
    }


    /**
     * Returns an index position of this object on a level.
     *
     * @return Index position
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns a level for this object in the hierarchical order.
     *
     * @return Structure level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Provides a progress panel for an engine.
     *
     */
    public ProgressPanel getEngineLayout() {
        return engine.getProgressPanel();
    }

    /**
     * Provides the load engine.
     *
     */
    @Nullable
    public BackgroundTask getEngine() {
        return engine;
    }

    /**
     * Replaces the load engine; null is ignored.
     *
     * @param engine New engine
     * @return {@code false} if the engine was null
     */
    public boolean setEngine(@Nullable BackgroundTask engine) {
        if (engine == null) {
            return false;
        }
        this.engine = engine;
        return true;
    }

    /**
     * Provides a document title.
     *
     * @return Document title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Provides a page index set in the document.
     *
     * @return Document page index
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Provides a document subtitle string.
     *
     * @return Document subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the width property.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Defines the index position.
     *
     * @param index Index position
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Defines a structure level for this object in the hierarchical order.
     * Remembers the previous level.
     *
     * @param level Structure level
     */
    public void setLevel(int level) {
        this.level = level;
        if (this.level != previousLevel) {
            previousLevel = this.level;
        }
    }

    /**
     * Replaces the load engine with one bound to the given progress panel.
     *
     * @param layout Progress panel (optional)
     */
    public void createEngine(@Nullable ProgressPanel layout) {
        Logger2 newEngineReport =
                (Logger2) ComponentFactory.createComponent(messages[7],
                        messages[2],
                        0F);

        ProgressBackgroundTask task = new ProgressBackgroundTask(this, layout);
        engine = task;

        setReporter(newEngineReport);
    }

    /**
     * Defines a new document title.
     *
     * @param title Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Defines a new document page index.
     *
     * @param pageIndex Page index
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Defines a new document subtitle string.
     *
     * @param subtitle A new subtitle
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Defines the width property.
     *
     * @param width Width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Loads the document from its file and notifies the load listeners.
     */
    public Group2 loadDocument() throws ImportException {
        final File selectedFile = file;
        Group2 result = null;

        boolean fileError = true;
        if (!CollectionUtil.isEmpty(selectedFile)
                && selectedFile.exists()
                && selectedFile.isFile()) {
            fileError = false;
        }

        if (fileError) {
            throw new MissingFileException(selectedFile);
        } else {
            getReporter().info(
                    new Messages(messages[4],
                            selectedFile.getAbsolutePath()));
            AppState state = getFormat();
            if (state == AppState.UNSUPPORTED) {
                throw new UnsupportedFormatException(selectedFile);
            } else {
                // a handled failure reports a different closing message
                boolean failed = false;
                try {
                    result = state.load(this);
                    if (result == null) {
                        getReporter().error(
                                new Messages(messages[8],
                                        selectedFile.getName()));
                    } else {
                        result.finishLoading();
                        getReporter().info(
                                new Messages(messages[10],
                                        selectedFile.getName()));
                    }
                } catch (Exception err) {
                    getReporter().error(
                            new Messages(messages[0],
                                    selectedFile.getName()));
                    getReporter().logException(err);
                    failed = true;
                } finally {
                    Iterator<Consumer<Group2>> iterator = loadListeners.iterator();
                    if (result == null) {
                        getReporter().error(new Messages(failed ? messages[9] : messages[3]));
                    } else {
                        while (iterator.hasNext()) {
                            Consumer<Group2> next = iterator.next();
                            next.accept(result);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Loads document to memory with silent exception handling.
     */
    public Group2 tryLoadDocument() {
        Group2 result = null;

        try {
            result = loadDocument();
        } catch (ImportException err) {
            getReporter().warning(Log.describe(err));
        }

        return result;
    }

    /**
     * Sets the callback.
     */
    public void setCallback(Transform callback) {
        this.callback = callback;
    }

    /**
     * Sets a loaded state of a component.
     *
     * @param loaded State flag
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Sets a component read-only state.
     *
     * @param state State flag
     */
    public void setReadOnly(boolean state) {
        readOnly = state;
    }


    /**
     * Adds a listener for the document load completion.
     *
     * @param listener Callback handler
     */
    public void addLoadListener(Consumer<Group2> listener) {
        loadListeners.add(listener);
    }

    /**
     * Enables/disables of an automatic save.
     *
     * @param autoSave Autosave state
     */
    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    /**
     * Sets the sealed state of the document.
     *
     * @param sealed Sealed state
     */
    public void setSealed(boolean sealed) {
        this.sealed = sealed;
    }

    /**
     * Provides an x-coordinate offset value for the component.
     *
     * @return X-offset
     */
    public int getOffsetX() {
        return offsetX;
    }

    /**
     * Provides an y-coordinate offset value for the component.
     *
     * @return Y-offset
     */
    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Sets an offset value for the component.
     *
     * @param offsetY Y-offset
     * @param offsetX X-offset
     */
    public void setOffset(int offsetY, int offsetX) {
        this.offsetY = offsetY;
        this.offsetX = offsetX;
    }

    public final void setFile(@Nullable File file) {
        this.file = file;
        setFormat((AppState) null);
    }
}
