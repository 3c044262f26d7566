package unnamed;

/** A point-cloud tree shown as an item: the tree, the item it belongs to, whether it is shown, and its name. */
public class Item3 {

	private final Geometry3 tree;
	private final Object parent;
	private final boolean visible;
	private final String name;

	public Item3(Geometry3 tree, Object parent, boolean visible, String name) {
		this.tree = tree;
		this.parent = parent;
		this.visible = visible;
		this.name = name;
	}

	public Geometry3 getTree() {
		return tree;
	}

	public Object getParent() {
		return parent;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getName() {
		return name;
	}

	/** The account the item belongs to (its parent), else the one whose geometry the tree is among the session's surfaces; null when none is. */
	public Account getAccount() {
		if (parent instanceof Account)
			return (Account) parent;
		for (Transforms surface : Session2.getInstance().surfaces())
			if (surface instanceof Account && ((Account) surface).getGeometry() == tree)
				return (Account) surface;
		return null;
	}

	/** The regions that select the points: each keeps those inside it (ISOLATE) or leaves them out (EXCLUDE). */
	private final java.util.List<Element2> regions = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Adds {@code region}, given in {@code owner}'s coordinates: the points are kept inside it or left out ({@code mode}). */
	public void add(Item region, Transforms owner, ItemMode mode, float amount) {
		regions.add(new AmountSetting(region, owner, mode, amount));
	}

	/** Takes {@code region} out of the regions. */
	public void remove(Item region) {
		regions.removeIf(element -> element.getModel() == region);
	}

	/**
	 * The points of the tree that lie inside {@code region} (when given) and pass the regions, each made by
	 * {@code factory}; {@code queries} (may be null) gets each node read, to be released by the caller.
	 */
	public java.util.List<Candidate> collect(Item region, java.util.function.Function<Candidate, Candidate> factory,
			java.util.Map<Object, DeviceQuery> queries) {
		java.util.List<java.util.function.Predicate<Candidate>> filters = new java.util.ArrayList<>();
		for (Element2 element : regions)
			filters.add(element.getFilter());
		if (region != null)
			filters.add(region);
		java.util.List<Candidate> points = new java.util.ArrayList<>();
		if (tree.getRootNode() != null)
			tree.getRootNode().visit(TraversalOrder.DEPTH_FIRST, node -> {
				if (queries != null)
					queries.put(node.getId(), node);
				java.util.Iterator<Candidate> samples = node instanceof Source ? ((Source) node).samples(0) : node.collect(c -> c).iterator();
				next: while (samples.hasNext()) {
					Candidate point = samples.next();
					for (java.util.function.Predicate<Candidate> filter : filters)
						if (!filter.test(point))
							continue next;
					points.add(factory.apply(point));
				}
				return true;
			});
		return points;
	}
}
