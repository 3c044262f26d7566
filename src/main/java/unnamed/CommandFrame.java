package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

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
        addImportItems();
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
