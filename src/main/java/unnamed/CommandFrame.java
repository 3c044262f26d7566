package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.util.Path;
import geometry.Point3;
import geometry.Vector3;
import javafx.util.Pair;

/**
 * The program's main frame, working on a model whose controller follows the frame's focus: the panel of its host
 * holds the host's tool bars in a strip above its docked views; its menus open the program's screens and start its
 * commands.
 */
public class CommandFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    final Model handler;

    /** The host of the frame's views and bars; its panel is the frame's content. */
    final AppHost host;

    /** The strip of the host's tool bars. */
    final JPanel toolBars = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    /** The strip's second row, below its bars: the tool panel. */
    final JPanel toolRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    /** The session the program runs in, whose licence the licence screen shows. */
    final Session session;

    /** The progress panel of the program's tasks, at the frame's foot. */
    final ProgressPanel progress = AppContext3.getInstance().getProgressPanel();

    final JMenu fileMenu = new JMenu("File");
    final JMenu viewMenu = new JMenu("View");
    final JMenu toolsMenu = new JMenu("Tools");
    final JMenu helpMenu = new JMenu("Help");

    public CommandFrame(Model handler, Session session) {
        this.handler = handler;
        this.session = session;
        this.host = new AppHost(handler.getController());
        addWindowFocusListener(new WindowFocusForwarder(this));
        host.getComponent().setLayout(new BorderLayout());
        JPanel strip = new JPanel(new BorderLayout());
        strip.add(toolBars, BorderLayout.CENTER);
        strip.add(toolRow, BorderLayout.SOUTH);
        host.getComponent().add(strip, BorderLayout.NORTH);
        setContentPane(host.getComponent());
        JMenuBar menus = new JMenuBar();
        menus.add(fileMenu);
        menus.add(viewMenu);
        menus.add(toolsMenu);
        menus.add(helpMenu);
        setJMenuBar(menus);
        setSize(1200, 800);
        buildDocks();
        addSettingsAndHelpItems();
        addCommands();
        addModellingCommands();
        addViewItems();
        addImportItems();
    }

    /**
     * Docks the host's views in the frame's station, titled by a listenable title factory; puts the host's bars in
     * the strip, with the tool panel whose buttons start the workflow tools and fit shapes at its point in its second
     * row.
     */
    private void buildDocks() {
        DockController docks = new DockController();
        docks.getDockTitleManager().registerClient(SplitDockStation.TITLE_ID, new ListenableTitleFactory());
        SplitDockStation station = new SplitDockStation();
        docks.add(station);
        host.getComponent().add(station.getComponent(), BorderLayout.CENTER);
        Viewer3DPanel viewer = new Viewer3DPanel(host, "3D", "3D view", 1, "viewer3d");
        StatusInfo2.getViewers().add(viewer);
        station.drop(new ProjectDockable(host, new Path("project")));
        station.drop(viewer);
        station.drop(new PreviewDockable(host, "preview"));
        toolBars.add(new ViewToolbar(host, 32));
        toolBars.add(new ExportToolBar(host, 32, handler.getController().getUser()));
        toolBars.add(new LayoutPanel(host, 32));
        toolBars.add(new RadioButtonPanel(host, 32));
        toolBars.add(new RadioOptionPanel(host, 32));
        toolBars.add(new ToggleButtonPanel(AppContext3.getInstance(), toolBars));
        JPanel toolButtons = new JPanel();
        ToolPanel tools = new ToolPanel(Messages.DEFAULT, false, false, ItemFactory.POSITION3, EditMode.ENABLED, toolButtons);
        tools.enableAllButtons();
        for (Supplier<Workflow> tool : List.<Supplier<Workflow>>of(LayoutSelectionTool::new,
                () -> new ArcWorkflow((List<MenuEntry>) null, 0), () -> new ImageRenderer((List<MenuEntry>) null, 0)))
            toolButtons.add(ButtonFactory.create(tool.get().getLabel(), null, ButtonFactory.createAction(() -> tools.activate(tool.get()))));
        toolButtons.add(ButtonFactory.create(new Messages(null, "Fit shapes"), null, ButtonFactory.createAction(() -> {
            Account account = handler.getController().getUser();
            new ShapeFitTask(account, List.of(new Pair<>(new Location(tools.getPoint()), account)), new ArrayList<>(), false,
                    0, false, false, false, false, false, false, 0.05, 0.8, progress).start();
        })));
        toolRow.add(tools);
    }

    /** The items opening the program's settings, options and recorder screens and its help and licence screens. */
    private void addSettingsAndHelpItems() {
        addItem(toolsMenu, "Settings", () -> new SettingsDialog(this, host).showDialog());
        addItem(viewMenu, "Units", () -> javax.swing.JOptionPane.showMessageDialog(this, new UnitPreferencesPanel(), "Units",
                javax.swing.JOptionPane.PLAIN_MESSAGE));
        addItem(toolsMenu, "Image options", () -> new OptionsDialog(this).setVisible(true));
        addItem(toolsMenu, "Record screen", () -> new RecorderDialog(this));
        addItem(helpMenu, "Notice", () -> FileViewer.showFile(FileViewer.findFile(host.getSettings()), host.getSettings()));
        addItem(helpMenu, "Licence", () -> new LicenseDialog(null, session).showCentered(this));
        addItem(helpMenu, "Licensed items", () -> new ItemListDialog2(this, new ItemProvider(),
                java.util.Arrays.stream(LicenceProduct.values()).map(Enum::name).toList()).setVisible(true));
        addItem(helpMenu, "About", () -> new AboutDialog(host.getController(), this, host.getSettings()).setVisible(true));
    }

    /**
     * The commands on the project, the account and the selection: the media scan of the project folder (its count in
     * a status line), an image of the frame's view, the account's pose into a scan, the effect and the brightness.
     */
    private void addCommands() {
        JLabel status = new JLabel(" ");
        toolBars.add(status);
        Account project = (Account) handler.getContext();
        addItem(fileMenu, "Scan media folder", () -> {
            File folder = project.getPath().toFile();
            new FolderLoader(folder, status, null, progress).load(folder);
        });
        addItem(fileMenu, "Save image", () -> {
            java.nio.file.Path file = FileChooser.choosePath("Save image", project.getPath(), "", this,
                    JFileChooser.FILES_ONLY, List.of(FileType.PNG), true);
            if (file == null)
                return;
            BufferedImage image = new BufferedImage(getContentPane().getWidth(), getContentPane().getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            getContentPane().paint(image.getGraphics());
            new ImageSaveWorker(progress, image, file.toString()).execute();
        });
        addItem(fileMenu, "Save scan pose", () -> {
            java.nio.file.Path scan = FileChooser.choosePath("Save scan pose", project.getPath(), "", this,
                    JFileChooser.FILES_ONLY, List.of(), false);
            if (scan != null)
                new XmlPoseWriter(scan).saveTransform(AppContext3.getAccount().getTransform(true));
        });
        addItem(toolsMenu, "Apply effect", () -> {
            if (host.getSelectedItem() != null)
                EffectApplier.applyEffect(host.getSelectedItem(), 0, 0, 0, null,
                        handler.getController().getEffectOpacity(), true);
        });
        addItem(toolsMenu, "Increase brightness", () -> new SettingsApplier(false, true, true).applySettings());
    }

    /**
     * The modelling commands (tools menu), run in the background as the program runs its tasks, showing their progress
     * in the project's progress panel: on the current account's points, at the selected item, on the items of the
     * current group, on the focused node.
     */
    private void addModellingCommands() {
        host.getComponent().add(progress, BorderLayout.SOUTH);
        Supplier<Point3> picked = () -> {
            Item selected = host.getSelectedItem();
            return selected == null ? null : new Point3(selected.getPoint(Position.CENTER));
        };
        addItem(toolsMenu, "Build path", () -> new BuildPathTask(progress, AppContext3.getAccount().getGeometry(),
                AppContext3.getAccount(), picked.get(), AppContext3.current()).execute());
        addItem(toolsMenu, "Build mesh", () -> new NodeCollectTask(progress, AppContext3.getAccount().getGeometry(),
                Platform2.resolution, AppContext3.getAccount()).execute());
        addItem(toolsMenu, "Extend segments", () -> new CurveRenderWorker(progress,
                AppContext3.getAccount().getGeometry(), AppContext3.getAccount(), AppContext3.current()).execute());
        addItem(toolsMenu, "Join segments", () -> new ClusterJoinTask(progress,
                AppContext3.current().getItems().stream().filter(Segment.class::isInstance).toList()).execute());
        addItem(toolsMenu, "Plan route", () -> {
            Triple<Point3, Vector3, Account> target = new Triple<>(picked.get());
            target.setThird(AppContext3.getAccount());
            new RoutePlanTask(AppContext3.getAccount(), List.of(target), new ArrayList<>(), false, 0, false, false,
                    false, false, false, false, progress).execute();
        });
        addItem(toolsMenu, "Load settings",
                () -> new LoadSettingsTask(progress, picked.get(), AppContext3.getAccount()).execute());
        addItem(toolsMenu, "Save group",
                () -> new SaveItemGroupTask(handler.getController(), AppContext3.current().getProperties()).execute());
        addItem(toolsMenu, "Delete node", () -> {
            if (AppContext3.getInstance().getFocused() instanceof DockItem node)
                new DeleteNodeTask(handler.getController(), new ProgressDialog(this, ""), node).execute();
        });
    }

    /**
     * The step control of the selection, shown in the tool bar strip; the grouping of the selected markers, with the
     * views' undo and redo keys.
     */
    private void addViewItems() {
        StepControlPanel steps = new StepControlPanel(handler.getController(), toolBars, "", 0, 0);
        addItem(viewMenu, "Step control", () -> { toolBars.add(steps); toolBars.revalidate(); });
        GroupingController grouping = new GroupingController(handler.getController());
        addItem(toolsMenu, "Group markers", grouping::groupSelectedItems);
    }

    /** The openers of the import screens (file menu) and of the data, scene and image browsers (tools menu). */
    private void addImportItems() {
        Controller controller = handler.getController();
        addItem(fileMenu, "Import files", () -> FileImportDialog.show(this, controller, host.getSettings()));
        addItem(fileMenu, "Import points", () -> host.show(new ImportTask(controller.getUser(), null)));
        addItem(fileMenu, "Import item values", () -> host.show(new ItemReportTask(controller.getUser(), null)));
        addItem(toolsMenu, "Data path", () -> new PathPickerDialog(this, controller, host.getSettings(), new ResourceLocator(), null));
        addItem(toolsMenu, "Scene browser",
                () -> new SceneBrowserDialog(this, controller, host.getSettings(), new ResourceLocator()).setDialogVisible(true));
        addItem(toolsMenu, "Image folder", () -> {
            if (controller.getSelection() instanceof ImageFolder folder)
                new ImageBrowserDialog(this).showFolder(folder);
        });
    }

    /** Adds an item labelled {@code label} to {@code menu} that runs {@code action}. */
    static JMenuItem addItem(JMenu menu, String label, Runnable action) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(event -> action.run());
        return menu.add(item);
    }
}
