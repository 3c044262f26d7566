package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import geometry.Point3;
import geometry.Vector3;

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

    final JMenu fileMenu = new JMenu("File");
    final JMenu viewMenu = new JMenu("View");
    final JMenu toolsMenu = new JMenu("Tools");
    final JMenu helpMenu = new JMenu("Help");

    public CommandFrame(Model handler) {
        this.handler = handler;
        this.host = new AppHost(handler.getController());
        addWindowFocusListener(new WindowFocusForwarder(this));
        host.getComponent().setLayout(new BorderLayout());
        host.getComponent().add(toolBars, BorderLayout.NORTH);
        setContentPane(host.getComponent());
        JMenuBar menus = new JMenuBar();
        menus.add(fileMenu);
        menus.add(viewMenu);
        menus.add(toolsMenu);
        menus.add(helpMenu);
        setJMenuBar(menus);
        setSize(1200, 800);
        addModellingCommands();
    }

    /**
     * The modelling commands (tools menu), run in the background as the program runs its tasks, showing their progress
     * in the project's progress panel: on the current account's points, at the selected item, on the items of the
     * current group, on the focused node.
     */
    private void addModellingCommands() {
        ProgressPanel progress = AppContext3.getInstance().getProgressPanel();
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

    /** Adds an item labelled {@code label} to {@code menu} that runs {@code action}. */
    static JMenuItem addItem(JMenu menu, String label, Runnable action) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(event -> action.run());
        return menu.add(item);
    }
}
