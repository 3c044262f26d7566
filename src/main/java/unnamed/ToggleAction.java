package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tool bar action of the main window: turns the selected item on or off (active), and refreshes it. */
class ToggleAction extends AbstractAction implements ConnectionListener {

    private static final long serialVersionUID = 1L;

    /** Main window owner. */
    final MainWindow owner;

    /** The model the window's items belong to. */
    final Model model;

    ToggleAction(final MainWindow owner, final String name, final Model model) {
        super(name);
        this.owner = owner;
        this.model = model;
    }

    /** The patch-file panel owning the action, when no main window does: the action switches OpenCL on or off. */
    FileToolbarPanel panel;

    ToggleAction(final FileToolbarPanel panel, final String name) {
        this((MainWindow) null, name, null);
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        if (panel != null) {
            app.opencl.ClContext.instance.setEnabled(!app.opencl.ClContext.instance.isEnabled());
            panel.refresh();
            return;
        }
        Node4 item = owner.getSelectedItem();
        if (item == null)
            return;
        item.setActive(!item.isActive(), true);
        owner.refreshItem(item);
    }
}
