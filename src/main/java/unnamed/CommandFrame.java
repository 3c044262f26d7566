package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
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
        addCommands();
    }

    /**
     * The commands on the project, the account and the selection: the media scan of the project folder (its count in
     * a status line), an image of the frame's view, the account's pose into a scan, the effect and the brightness.
     */
    private void addCommands() {
        JLabel status = new JLabel(" ");
        host.getComponent().add(status, BorderLayout.SOUTH);
        addItem(fileMenu, "Scan media folder", () -> {
            File folder = ((Account) handler.getContext()).getPath().toFile();
            new FolderLoader(folder, status, null, AppContext3.getInstance().getProgressPanel()).load(folder);
        });
        addItem(fileMenu, "Save image", () -> {
            Path file = FileChooser.choosePath("Save image", ((Account) handler.getContext()).getPath(), "", this,
                    JFileChooser.FILES_ONLY, List.of(FileType.PNG), true);
            if (file == null)
                return;
            BufferedImage image = new BufferedImage(getContentPane().getWidth(), getContentPane().getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            getContentPane().paint(image.getGraphics());
            new ImageSaveWorker(AppContext3.getInstance().getProgressPanel(), image, file.toString()).execute();
        });
        addItem(fileMenu, "Save scan pose", () -> {
            Path scan = FileChooser.choosePath("Save scan pose", ((Account) handler.getContext()).getPath(), "", this,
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

    /** Adds an item labelled {@code label} to {@code menu} that runs {@code action}. */
    static JMenuItem addItem(JMenu menu, String label, Runnable action) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(event -> action.run());
        return menu.add(item);
    }
}
