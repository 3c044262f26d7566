package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction.Check;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

import geometry.Point3;
import geometry.Transform;

/**
 * A dockable panel that hosts a 3D canvas.
 */
public class Viewer3DPanel extends DockableBase {

    /**
     * Saved transform for preserving across canvas recreations.
     */
    private Transform savedTransform = null;

    /**
     * Saved origin for preserving across canvas recreations.
     */
    private Point3 savedOrigin = null;

    /**
     * Saved zoom level for preserving across canvas recreations.
     */
    private double zoom = 20d;

    /**
     * Saved lighting mode for preserving across canvas recreations.
     */
    private Boolean lighting = true;

    /**
     * The canvas that renders the 3D objects.
     */
    ViewOptions canvas = null;

    private boolean updating = false;

    SimpleSelectableAction toggleAction = null;

    public ViewOptions getCanvas() {
        return canvas;
    }

    public ViewOptions getActiveCanvas() {
        return getCanvas();
    }

    /**
     * Whether this Viewer3DPanel is currently updating.
     */
    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    private String selectedIconKey;
    private String iconKey;

    private static final String[] DAO;

    // Decodes the string table.
    static {
        String[] decoded = new String[26];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0018';
        int position = -1;
        java.util.Arrays.fill(decoded, "");
        decoded[23] = "Reset";
        decoded[8] = "Show stations";
        decoded[24] = "Show stations";
        decoded[15] = "Hide stations";
        decoded[2] = "Annotate";
        decoded[6] = "Snapshot";
        decoded[11] = "Settings";
        if (encodedLength == 0)
            DAO = decoded;
        else
        outer: while (true) {
            int key = 104;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int passAlias = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limit = remaining;
                        char[] bufferAlias = buffer;
                        int keyAlias = keyCopy;
                        remaining = limit;
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            int remainingAlias = remaining;
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    DAO = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u000f';
                                    position = -1;
                                    break;
                            }
                            key = 8;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int xorKey = keyCopy;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int mask = xorKey;
                        char current = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 121;
                                break;
                            case 1:
                                salt = 50;
                                break;
                            case 2:
                                salt = 61;
                                break;
                            case 3:
                                salt = 17;
                                break;
                            case 4:
                                salt = 11;
                                break;
                            case 5:
                                salt = 40;
                                break;
                            default:
                                salt = 18;
                                break;
                        }
                        out[outIndex] = (char) (current ^ (mask ^ salt));
                        charIndex++;
                        if (keyCopy != 0) {
                            decoding = 1;
                            break;
                        }
                        xorKey = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL));
    }

    /**
     * Creates a new Viewer3DPanel with a 3D canvas.
     *
     * @param host the application context
     * @param titleText title of the canvas
     * @param titleSubtext description of the canvas
     * @param id display level of the canvas
     * @param uniqueId unique tab identifier
     */
    public Viewer3DPanel(AppHost host, String titleText, String titleSubtext, int id, String uniqueId) {
        super(host, new Path(uniqueId));
        instance = this;
        selectedIconKey = DAO[1];
        iconKey = DAO[19];
        initialize();

        DefaultDockActionSource strategy = createActionSource();
        setActionOffers(strategy);
        setLayout(new BorderLayout());

        createCanvas(titleText, titleSubtext, id);
        addAllActions(strategy);
    }

    private void addAllActions(DefaultDockActionSource strategy) {
        addResetAction(strategy);
        addToggleAction(strategy);
        addDialogAction(strategy);
        DockActionFactory.addButtonAction(strategy,
                DAO[12], DAO[6], 18, (ActionListener) event -> canvas.runQuickAction());
        addSettingsAction(strategy);
        addExtraActions(strategy);
    }

    private void addResetAction(DefaultDockActionSource strategy) {
        SimpleButtonAction resetAction = new SimpleButtonAction();
        resetAction.setText(Messages2.get(DAO[23]));
        Icon refreshIcon = IconLoader.loadIconFromDirAndName("", DAO[3], 18);
        resetAction.setIcon(refreshIcon);
        resetAction.addActionListener(event -> getContext().resetView());
        strategy.add(resetAction);
    }

    private void addToggleAction(DefaultDockActionSource strategy) {
        toggleAction = new Check();
        toggleAction.setText(Messages2.get(DAO[8]));
        Icon showIcon = IconLoader.loadIconFromDirAndName("", iconKey, 18);
        toggleAction.setIcon(showIcon);
        Icon hideIcon = IconLoader.loadIconFromDirAndName("", selectedIconKey, 18);
        toggleAction.setSelectedIcon(hideIcon);
        toggleAction.addSelectableListener(new ViewerToggleListener(this));
        strategy.add(toggleAction);
    }

    final void updateToggleText() {
        toggleAction.setText(toggleAction.isSelected() ? Messages2.get(DAO[15]) : Messages2.get(DAO[24]));
    }

    private void addSettingsAction(DefaultDockActionSource strategy) {
        SimpleButtonAction settingsAction = new SimpleButtonAction();
        settingsAction.setText(Messages2.get(DAO[11]));
        Icon settingsIcon = IconLoader.loadIconFromDirAndName(DAO[22], DAO[5], 18);
        settingsAction.setIcon(settingsIcon);
        settingsAction.addActionListener(event -> {
            DisplayState je = getContext().getSettingsWindow();
            je.selectPage(2);
            je.setLocationRelativeTo(getController().findRootWindow());
            je.setVisible(!je.isVisible());
        });
        strategy.add(settingsAction);
    }

    private void addDialogAction(DefaultDockActionSource strategy) {
        SimpleButtonAction dialogAction = new SimpleButtonAction();
        dialogAction.setText(Messages2.get(DAO[2]));
        Icon dialogIcon = IconLoader.loadIconFromDirAndName(DAO[9], DAO[4], 18);
        dialogAction.setIcon(dialogIcon);
        dialogAction.addActionListener(event -> {
            AnnotationDialog dialog = new AnnotationDialog(getContext().getFrame(), canvas, getContext());
            dialog.setVisible(true);
        });
        strategy.add(dialogAction);
    }

    /**
     * Saves the view state and releases the canvas on the event thread.
     */
    @Override
    public synchronized void onHide() {
        if (isUpdating()) {
            return;
        }
        setUpdating(true);
        SwingUtilities.invokeLater(() -> {
            try {
                super.onHide();
            } catch (Exception e) {
                Log.logger.error(DAO[21]);
                return;
            }
            if (canvas != null && canvas.isActive()) {
                canvas.setActive(false);
                saveViewState();
                canvas.releaseResources();
                destroyCanvas();
            }
            getContext().setViewActive(this, false);
            setUpdating(false);
        });
    }

    /**
     * Saves the current 3D view transform, origin, zoom level and lighting mode.
     */
    public void saveViewState() {
        lighting = canvas.isLightingEnabled();
        Transform3D matrix = canvas.getCamera().getTransform();
        this.savedTransform = new Transform();
        matrix.get(savedTransform);
        savedOrigin = canvas.getCamera().getOrigin((Entity) null);
        zoom = canvas.getCamera().getZoom();
    }

    /**
     * Reloads the 3D view, recreating the canvas with the current view state.
     */
    @Override
    public void onShow() {
        if (isUpdating() || !getContext().hasData()) {
            return;
        }
        setUpdating(true);
        super.onShow();
        applyViewState();
        canvas.setActive(true);
        Folder folderModel = (Session2.getCurrentFolder());
        canvas.setFolder(folderModel);
        refreshContent();
        getContext().setViewActive(this, true);
        getContext().fireEvent(EventType.UPDATE_3DVIEW, null);
        setUpdating(false);
    }

    /** @return Whether the canvas is active.
     */
    public boolean isReady() {
        return canvas.isActive();
    }

    /**
     * Builds the panel subtitle from the canvas description.
     */
    @Override
    public String getTitleToolTip() {
        return buildTitle(null);
    }

    /**
     * Builds the panel title from the canvas description and the current load progress.
     */
    @Override
    public String getTitleText() {
        Holder3 annotation = AppContext4.getInstance().getEntities()
                .stream()
                .map(Entity::getLoadState)
                .filter(Objects::nonNull)
                .findAny()
                .orElse(null);
        ViewOptions canvasRef = getCanvas();
        List<String> attributes = null;
        if (annotation == null || annotation.isComplete()) {
            attributes = canvasRef.getTitleAttributes();
            if (annotation == null) {
                attributes.remove(attributes.size() - 1);
                attributes.remove(attributes.size() - 1);
                attributes.add(DAO[25]);
            }
        } else {
            attributes = new ArrayList<>();
            attributes.add(MessageFormat.format(Messages2.get(DAO[13]), annotation.getProgress() * 100.0F));
        }
        return buildTitle(attributes);
    }

    public String buildTitle(List<String> attributes) {
        String viewDesc = getCanvas().getDescription() != null ? getCanvas().getDescription() : Messages.format(DAO[0]);

        if (!CollectionUtil.isEmpty((Collection) attributes)) {
            viewDesc += (DAO[14]) + String.join(DAO[20], attributes);
        }
        return viewDesc;
    }

    @Override
    protected boolean isSupported() {
        if (!super.isSupported()) {
            return false;
        }
        boolean usable = getContext().getDetailLevel() != Detail.VERY_LOW;
        boolean hasData = getContext().hasData();
        return usable && hasData;
    }

    @Override
    protected boolean isAllowed() {
        if (!getContext().hasData() && StatusListener.isEnabled()) {
            return false;
        }
        return true;
    }

    private static Viewer3DPanel instance;

    /** The 3D panel made last, or null. */
    public static Viewer3DPanel getInstance() {
        return instance;
    }

    /** The folder the panel keeps its files in (that of {@link #getFilePath()}). */
    public String getMediaDirectory() {
        java.nio.file.Path dir = getFilePath().toAbsolutePath().getParent();
        return dir.toString();
    }

    @Override
    protected java.nio.file.Path getFilePath() {
        return Paths.get(DAO[16], DAO[10]);
    }

    @Override
    protected String getDisabledReason() {
        boolean usable = getContext().getDetailLevel() != Detail.VERY_LOW;
        if (!usable) {
            return Messages.format(DAO[7]);
        } else if (!getContext().hasData() && !StatusListener.isEnabled()) {
            return Messages.format(DAO[18], BuildInfo.appName);
        } else {
            return super.getDisabledReason();
        }
    }

    /**
     * Creates the rendering canvas and sets viewing parameters.
     */
    private synchronized ViewOptions createCanvas(String description, String annotationText, int displayLevel) {
        destroyCanvas();
        canvas = new ViewOptions(getContext(), ViewMode.AUTOMATIC, true, null);
        canvas.setInteractive(true);
        canvas.setSelectionEnabled(true);
        canvas.setRenderModeEnabled(RenderMode2.SCAN, true, true);
        canvas.setRenderModeEnabled(RenderMode2.UHD, true, true);
        canvas.setRenderModeEnabled(RenderMode2.SCANUHD, true, true);
        canvas.setEditable(false);
        canvas.setToolbarEnabled(false);
        canvas.setMinimumSize(new Dimension(20, 20));
        canvas.setPanelName(description);
        canvas.setDescription(annotationText);
        canvas.setDisplayLevel(displayLevel);
        canvas.initView();

        getContext().registerCanvas(canvas);
        getContext().addCanvasListener((ModelListener) canvas);
        canvas.getCamera().attach();
        add(canvas);
        return canvas;
    }

    /**
     * Recreates the canvas, carrying over the current view transform, origin, zoom level and lighting mode.
     */
    public void applyViewState() {
        if (canvas != null) {
            if (savedTransform == null) {
                savedTransform = new Transform();
            }
            canvas.getCamera().getTransform().get(savedTransform);
            savedOrigin = canvas.getCamera().getOrigin((Entity) null);
            zoom = canvas.getCamera().getZoom();
        }

        String canvasName = (canvas != null) ? canvas.getPanelName() : null;
        String canvasDesc = (canvas != null) ? canvas.getDescription() : null;
        int displayLevel = (canvas != null) ? canvas.getDisplayLevel() : -1;
        createCanvas(canvasName, canvasDesc, displayLevel);
        if (savedTransform != null) {
            canvas.getCamera().setTransform(savedTransform, null, false);
        }
        if (savedOrigin != null) {
            canvas.getCamera().setOrigin(savedOrigin, null);
        }
        canvas.getCamera().setZoom((float) zoom);
        if (lighting != null) {
            canvas.getCamera().scheduleUpdate(true, () -> canvas.setLightingEnabled(lighting));
        }
    }

    private synchronized void destroyCanvas() {
        if (canvas == null) {
            return;
        }
        getContext().unregisterCanvas(canvas);
        getContext().removeCanvasListener((ModelListener) canvas);
        canvas.getCamera().detach();
        try {
            Container contentPane = getContentPane();
            contentPane.removeAll();
        } catch (Exception e) {
            Log.logger.error(DAO[17]);
        }
    }

    @Override
    public Component getContentComponent() {
        return getActiveCanvas();
    }
}
