/*
 * Sends a help request to one of two owners, depending on which constructor built the action: a
 * file tool bar panel's context or a tool bar panel's model.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HelpAction extends AbstractAction implements ConnectionListener {

    final ToolBarPanel owner;

    /** The patch-file panel owning the action, when no tool bar panel does. */
    FileToolbarPanel panel;

    HelpAction(final ToolBarPanel _owner, final String _n) {
        super(_n);
        this.owner = _owner;
    }

    HelpAction(final FileToolbarPanel panel, final String _n) {
        // Casting null picks the ToolBarPanel constructor, so owner stays null and actionPerformed
        // must go through panel.
        this((ToolBarPanel) null, _n);
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent event) {
        if (panel != null) {
            panel.context.showHelp();
            return;
        }
        this.owner.model.showHelp();
    }
}
