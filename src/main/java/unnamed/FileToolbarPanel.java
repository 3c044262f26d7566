/*
 * Builds a dock panel whose tool bar holds open, save, help, toggle and extra buttons, plus a
 * pipeline of sources that are all bound to the panel's property store. The constructor runs
 * initialize, which sets the layout, keeps the store as cameraParams, builds the tool bar and an
 * empty pipeline, and then calls rebuild to fill the pipeline and put its component into the tool
 * bar. Open and save are offered twice, as tool bar buttons and as dock actions. openFiles and
 * saveFile show a file dialog that starts in the shared static lastDirectory and pass the chosen
 * files to the PatchManager singleton. Labels, icon names and paths come from the static strings
 * table, which is filled when the class loads.
 */
package unnamed;

import app.opencl.ClContext;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import javafx.stage.FileChooser.ExtensionFilter;

public class FileToolbarPanel extends BasePanel {
    public FileToolbarPanel(@NonNull PanelContext context, @NonNull Path path, @NonNull PropertyStore store) {
        super(context, path, store);
        // initialize runs inside the constructor, so the tool bar and pipeline already exist when
        // the renderer is registered.
        initialize(store);
        registerRenderer(Settings.class, new SettingsPanels());
    }

    /**
     * The order is required: cameraParams, toolBar and pipeline must all be set before
     * finishSetup, because rebuild binds every source to cameraParams, reads pipeline and inserts
     * into the tool bar.
     */
    protected final void initialize(PropertyStore store) {
        buildLayout();
        buildContent();
        toolBar = createToolBar();
        pipeline = createMainView(store);
        finishSetup();
        DefaultDockActionSource source = createActionSource();
        setActionOffers(source);
        addAllActions(source);
    }

    /** The sources shown in the tool bar, each bound to {@link #cameraParams}. */
    private SourcePipeline pipeline;

    /** The camera parameters the pipeline's sources are bound to: the panel's properties. */
    private PropertyStore cameraParams;

    /** The dock actions the panel offers. */
    private DefaultDockActionSource actionOffers;

    private void buildLayout() {
        setLayout(new BorderLayout());
    }

    private void buildContent() {
        // Every binding made in rebuild shares this one store, so edits made through any source
        // land in the same properties.
        cameraParams = store;
    }

    private SourcePipeline createMainView(PropertyStore store) {
        return new SourcePipeline();
    }

    /** Shows the tool bar with the pipeline's sources in it. */
    private void finishSetup() {
        // The tool bar is placed at the top before rebuild runs, because rebuild edits the tool
        // bar's component list.
        add(toolBar, BorderLayout.NORTH);
        rebuild();
    }

    private DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource();
    }

    private void setActionOffers(DefaultDockActionSource source) {
        actionOffers = source;
    }

    /** Offers opening and saving patch files as dock actions too. */
    private void addAllActions(DefaultDockActionSource source) {
        SimpleButtonAction open = new SimpleButtonAction();
        // Each action gets this panel and a null second argument, the same as the matching tool
        // bar button.
        open.addActionListener(new OpenAction(this, null));
        source.add(open);
        SimpleButtonAction save = new SimpleButtonAction();
        save.addActionListener(new SaveAction(this, null));
        source.add(save);
    }

    /** Shows the values of the pipeline's sources again. */
    @Override
    public void refresh() {
        // Unlike rebuild, this rebuilds the view of the sources already present and adds no new
        // ones.
        pipeline.build();
    }

    @Override
    protected java.nio.file.Path getDataPath() {
        return Paths.get(strings[19]);
    }

    @Override
    public String getLabel() {
        return Messages.format(strings[21]); //$NON-NLS-1$
    }

    @Override
    public final String getTitleText() {
        Session2      session = Session2.getInstance();
        SessionItem   item    = session.getCurrentItem();
        // The base title comes from table entry 28; if the current session item is an
        // ExtensionFileType with a path, entry 12 and the path are appended to it.
        String base    = Messages.format(strings[28]); //$NON-NLS-1$
        if(item instanceof ExtensionFileType) {
            java.nio.file.Path file = ((ExtensionFileType) item).getPath();
            // An empty path returns the base title without any path or dialog.
            if(CollectionUtil.isEmpty(file)) return base;
            base = base + strings[12] + file.toString() + ""; //$NON-NLS-1$
            if(!file.toFile().exists()) {
                // If the file is missing on disk, an information dialog is shown each time the
                // title is asked for; it is parented to the active window, or to null when there
                // is none.
                JOptionPane.showMessageDialog(
                    AppContext4.getActiveWindow().map(AppContext4::getWindow).orElse(null),
                    Messages.format(strings[32], strings[15], strings[2], file.toString()),
                    strings[33],
                    JOptionPane.INFORMATION_MESSAGE);
            }
        }
        return base;
    }

    @Override
    protected final JToolBar createToolBar() {

        // rebuild treats index 1 of this tool bar as the slot for the pipeline's component.
        JToolBar toolBar = super.createToolBar();
        toolBar.add(new JToolBar.Separator());

        addFileButtons(toolBar);
        addViewButtons(toolBar);
        addHelpButtons(toolBar);
        addToggleButton(toolBar);
        addSpacer(toolBar);
        addExtraButtons(toolBar);

        return toolBar;
    }

    /** Adds the open button to the toolbar */
    public void addFileButtons(JToolBar toolBar) {
        OpenAction openFiles = new OpenAction(this, null);
        {
            Messages       label       = new Messages(strings[23], new Messages(strings[29])); //$NON-NLS-1$
            List<Icon> icons       = ButtonFactory.loadIcons(strings[16], strings[11]); //$NON-NLS-1$
            ConnectionListener listener    = openFiles;
            // Each button is built from the shared icon set, two icons, a tooltip key, the
            // listener, a label and a size of 32.
            JButton            button      = ButtonFactory.create(Messages.iconSet, icons, strings[5], null, listener, label, 32); //$NON-NLS-1$
            toolBar.add(button);
        }
    }

    /** Adds the save button to the toolbar */
    public void addViewButtons(JToolBar toolBar) {
        SaveAction saveFile = new SaveAction(this, null);
        {
            Messages       label       = new Messages(strings[14]); //$NON-NLS-1$
            List<Icon> icons       = ButtonFactory.loadIcons(strings[9], strings[17]); //$NON-NLS-1$
            ConnectionListener listener    = saveFile;
            JButton            button      = ButtonFactory.create(Messages.iconSet, icons, strings[18], null, listener, label, 32); //$NON-NLS-1$
            toolBar.add(button);
        }
    }

    /** Adds the help button and a separator to the toolbar */
    public void addHelpButtons(JToolBar toolBar) {
        HelpAction showHelp = new HelpAction(this, null);
        {
            Messages       label       = new Messages(strings[3]); //$NON-NLS-1$
            List<Icon> icons       = ButtonFactory.loadIcons(strings[1], strings[20]); //$NON-NLS-1$
            ConnectionListener listener    = showHelp;
            JButton            button      = ButtonFactory.create(Messages.iconSet, icons, strings[5], null, listener, label, 32); //$NON-NLS-1$
            toolBar.add(button);
        }
        toolBar.add(new JToolBar.Separator());
    }

    /** Adds the toggle button to the toolbar */
    public void addToggleButton(JToolBar toolBar) {
        ToggleAction toggleGraph = new ToggleAction(this, null);
        {
            Messages       label       = new Messages(strings[0]); //$NON-NLS-1$
            List<Icon> icons       = ButtonFactory.loadIcons(strings[4], strings[30]); //$NON-NLS-1$
            ConnectionListener listener    = toggleGraph;
            JToggleButton      button      = ButtonFactory.createToggle(Messages.iconSet, icons, strings[5], null, listener, label, 32); //$NON-NLS-1$
            toolBar.add(button);
            // The toggle's initial state is read once, here, from whether the ClContext instance
            // is enabled.
            button.setSelected(ClContext.instance.isEnabled());
        }

    }

    public void addSpacer(JToolBar toolBar) {}

    public void addExtraButtons(JToolBar toolBar) {
        {
            Messages           title       = new Messages(strings[22]); //$NON-NLS-1$
            List<Icon>     icons       = ButtonFactory.loadIcons(strings[25]); //$NON-NLS-1$
            ConnectionListener listener    = new HelpAction(this, null);
            JButton            button      = ButtonFactory.create(Messages.iconSet, icons, strings[10], null, listener, title, 32); //$NON-NLS-1$
            // This button is added with the constraint from table entry 13 rather than appended
            // plainly.
            toolBar.add(button, strings[13]);
        }
    }

    private Messages getModeTitle() {
        boolean or = PatchManager.getInstance().isActive();
        // The title switches between two table entries depending on whether the PatchManager is
        // active.
        return new Messages(or ? strings[31] : strings[8]); //$NON-NLS-1$
    }

    /** Shows a file selection dialog and adds the selected files */
    final void openFiles() {
        List<ExtensionFilter> filters  = new ArrayList<>();
        // Entry 6 is preset to "Patch files" in the static block, so the filter has that label.
        ExtensionFilter  filter   = PatchManager.fileFormat.getFilter(new Messages(strings[6])); //$NON-NLS-1$
        filters.add(filter);
        DialogMode       mode      = DialogMode.OPEN_MULTIPLE;
        Messages              title     = new Messages(strings[26]); //$NON-NLS-1$
        ExtensionFilter  selected  = null;
        java.nio.file.Path                     source    = null;
        // No filter is preselected and no start file is given, so the dialog opens on
        // lastDirectory alone, which is null until the first approved dialog.
        DialogResult          result    = FileDialogs.show(mode, lastDirectory, source, filters, selected, title);
        // A cancelled dialog returns here and leaves lastDirectory as it was.
        if(!result.isApproved()) return;
        Collection<File> files = result.getFiles();
        // Even when several files are chosen, the next start folder is the parent of the single
        // file that result.getFile returns.
        lastDirectory  = result.getFile().getParentFile();
        PatchManager.getInstance().addFiles(files);
    }

    /** Shows a file selection dialog and saves to the selected file */
    final void saveFile() {
        List<ExtensionFilter> filters  = new ArrayList<>();
        // Entry 27 is preset to "Patch files", the same label used when opening.
        ExtensionFilter  filter   = PatchManager.fileFormat.getFilter(new Messages(strings[27])); //$NON-NLS-1$
        filters.add(filter);
        DialogMode       mode     = DialogMode.SAVE_ONE;
        Messages              title = new Messages(strings[24]); //$NON-NLS-1$
        ExtensionFilter  selected  = null;
        java.nio.file.Path                     source    = null;
        DialogResult          result    = FileDialogs.show(mode, lastDirectory, source, filters, selected, title);
        if(!result.isApproved()) return;
        File   file = result.getFile ();
        // The parent folder is stored before saving, so the next dialog starts there even if
        // saveTo throws.
        lastDirectory  = file.getParentFile();
        PatchManager.getInstance().saveTo(file);
    }

    public void rebuild(){
        // If the pipeline already has a source, an error is logged but the new sources are still
        // added.
        DockableBase.reset();
        if(pipeline.getSource()!=null){
            Log.logger.error(strings[7]);
        }
        // Removes the component at slot 1, which an earlier rebuild would have filled, before the
        // new one is inserted there.
        if(getToolBar().getComponentCount()>1){
            getToolBar().remove(1);
        }
        // The sources are added in a fixed order: the source model, then the patch settings, then
        // the debug source only when DebugMode is enabled. Each one is bound to cameraParams.
        SourceModel source    = new SourceModel();
        SourceBinding binding = new SourceBinding(source, cameraParams);
        pipeline.add(source, cameraParams, binding);
        PatchSettingsSource settings       = PatchManager.getInstance().getSettings();
        SettingsBinding    patchBinding  = new SettingsBinding(settings, cameraParams);
        pipeline.add(settings, cameraParams, patchBinding);
        if(Feature.isEnabled(Feature.DebugMode)) {
            DebugSource  debug    = new DebugSource(PatchManager.getInstance());
            DebugBinding debugBind = new DebugBinding(debug, cameraParams);
            pipeline.add(debug, cameraParams, debugBind);
        }
        pipeline.build();
        // The built component goes into slot 1, right after the tool bar's first component.
        getToolBar().add(pipeline.getComponent(), 1);
        if(Counter.getCount()!=0)
            DockableBase.report(new String[5]);
    }

    /**
     * This field is static, so every panel shares it; it is null until a dialog is approved and is
     * passed as the dialog's start folder.
     */
    @Nullable public static File lastDirectory;

    private static final String[] strings;

    static {
        // The table has 34 entries, all set to empty first; entries 6 and 27 are preset, and the
        // loop writes decoded chunks from index 0 upward.
        final String[] columns = new String[34];
        java.util.Arrays.fill(columns, "");
        columns[6] = "Patch files";
        columns[27] = "Patch files";
        int r = 0;
        String data = "";
        int stringCount = "".length();
        // The first block starts with a chunk length of 30 and key 84; index begins at -1 so that
        // the index++ at the top of the loop lands on the chunk's first character.
        char character = 30;
        int index = -1;
        int key = 84;
        boolean lastBlock = false;
        // each entry is a length-prefixed chunk, XOR-decoded with the block key and a 7-step mask
        while (stringCount > 0) {
            index++;
            String substring = data.substring(index, index + character);
            char[] charArray = substring.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                // The mask repeats every seven characters; for example, position 8 gives 8 % 7 = 1
                // and so uses mask 122, XORed with the block key.
                charArray[i] = (char) (charArray[i] ^ (key ^ mask));
                i++;
            } while (i < charArray.length);
            columns[r++] = new String(charArray).intern();
            // The character right after a chunk gives the next chunk's length, and the next
            // index++ skips past that length character.
            if ((index += character) < stringCount) {
                character = data.charAt(index);
                continue;
            }
            // The second block sets lastBlock, so running out of data a second time ends the loop.
            if (lastBlock) {
                break;
            }
            data = "";
            stringCount = "".length();
            character = 31;
            index = -1;
            key = 38;
            lastBlock = true;
        }
        // The finished table is assigned once, and lastDirectory starts at null.
        strings = columns;
        lastDirectory = null;
    }

}
