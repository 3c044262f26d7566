package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * A dialog of check boxes in a tree table that links activities and tasks: the changes made in it are queued and
 * applied, followed by its callback, when the user confirms; cancelling drops them.
 */
public class Dispatcher extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JXTreeTable treeTable;
	private final List<Runnable> pending = new ArrayList<>();
	private Runnable callback;

	public Dispatcher(JFrame owner, TreeTableModel model, String title) {
		super(owner, title);
		treeTable = new JXTreeTable(model);
		treeTable.setRootVisible(false);
		treeTable.expandAll();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(treeTable), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> apply());
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> {
			pending.clear();
			dispose();
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(400, 300);
		setLocationRelativeTo(owner);
	}

	public JXTreeTable getTreeTable() {
		return treeTable;
	}

	/** The task run after the queued changes were applied. */
	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	/** Queues {@code task}, a change applied when the user confirms. */
	public void submit(Runnable task) {
		pending.add(task);
	}

	/** Applies the queued changes, runs the callback and closes the dialog. */
	public void apply() {
		for (Runnable task : pending)
			task.run();
		pending.clear();
		if (callback != null)
			callback.run();
		dispose();
	}
}
