package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A group of rules whose values its inner evaluator gives; or an item group of the main window: the scene nodes of a
 * model that its filter takes, listed in its table.
 */
public class Group implements ModelClient {
	private final Evaluator<?> inner;

	public Group(Evaluator<?> inner) {
		this.inner = inner;
	}

	public Evaluator<?> getInner() {
		return inner;
	}

	private AppContext context;
	private MainWindow window;
	private Predicate<Node4> filter;
	private final List<Node4> items = new ArrayList<>();
	private SeriesTable table;

	/** The item group of {@code window} in {@code context} holding the nodes that {@code filter} takes. */
	public Group(AppContext context, MainWindow window, Predicate<Node4> filter) {
		this.inner = null;
		this.context = context;
		this.window = window;
		this.filter = filter;
	}

	/** Takes the scene nodes of {@code model} (of its accounts) that the filter takes. */
	@Override
	public void load(Model model) {
		items.clear();
		for (Node4 node : RenderSettings.findNodes(".*")) {
			Account account = node.getTransform();
			if (account != null && account.getModel() == model && filter.test(node))
				items.add(node);
		}
	}

	/** The rows of the group's table: a bundle below the root for each node. */
	public Bundle getBundle() {
		Bundle root = new Bundle();
		for (Node4 node : items) {
			Bundle row = new Bundle();
			row.add(new NodeTransferable(new Row(node)));
			root.add(row);
		}
		return root;
	}

	public SeriesTable getTable() {
		return table;
	}

	public void setTable(SeriesTable table) {
		this.table = table;
	}

	/** Applies {@code operation} to each node of the group. */
	public void accept(Consumer<Node4> operation) {
		for (Node4 node : new ArrayList<>(items))
			operation.accept(node);
	}

	/** A row of the group's table: a node, shown by its name. */
	private static final class Row implements Exportable {
		private final Node4 node;

		Row(Node4 node) {
			this.node = node;
		}

		@Override
		public String toString() {
			return node.getName();
		}
	}
}
