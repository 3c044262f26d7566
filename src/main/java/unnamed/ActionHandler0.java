package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the objects tab (extended edition) of the schedule window, rebuilt from the session's periods. */
class ActionHandler0 extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final AppContext2 owner;
	private final AppContext2 parent;

	ActionHandler0(AppContext2 owner, String name, AppContext2 parent) {
		super(name);
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.getTenthTable().setTree(owner.getController().getObjectTreeController().buildTree(), true, true);
		parent.getTabs().setSelectedComponent(parent.getTabs().getComponentAt(parent.getTabs().getTabCount() - 1));
	}
}
