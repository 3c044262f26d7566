package unnamed;

/** The program's settings by name, kept in the settings of the application context. */
public class PropertyManager {

	private static final PropertyManager DEFAULT = new PropertyManager(AppContext.getInstance().getSettings());

	private final PropertyStore store;

	public PropertyManager(PropertyStore store) {
		this.store = store;
	}

	/** The option of {@code item} named {@code name}: each name names one (the item may hold no value for it). */
	public ImportOption find(String name, Item item) {
		return name == null ? null : () -> name;
	}

	/** The manager of the application context's settings. */
	public static PropertyManager getDefault() {
		return DEFAULT;
	}

	public PropertyStore getStore() {
		return store;
	}

	private int level;
	private String customPath;

	/** How much the manager tells of what it does (0: little). */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** The file of the user's own rules, or null when there is none. */
	public String getCustomPath() {
		return customPath;
	}

	public void setCustomPath(String customPath) {
		this.customPath = customPath;
	}

	/**
	 * Hands the annotations of {@code node} to {@code visitor}: each property named after an annotation kind
	 * ({@code ASSEMBLY}, {@code ADD_META_IMPORT}) becomes an annotation whose arguments are the words of its value.
	 * True when the node had one.
	 */
	public boolean visit(java.util.function.Consumer<LookupKey> visitor, BaseNode node) {
		boolean found = false;
		for (String kind : new String[] { NodeKind.ASSEMBLY, NodeKind.ADD_META_IMPORT }) {
			Object value = node.getProperty(kind);
			if (value == null)
				continue;
			java.util.List<Expression> arguments = new java.util.ArrayList<>();
			for (String word : value.toString().trim().split("\\s+")) {
				if (!word.isEmpty())
					arguments.add(new WildcardTerm(word));
			}
			visitor.accept(new LookupKey(kind, arguments));
			found = true;
		}
		return found;
	}

	/** Like {@link #visit(java.util.function.Consumer, BaseNode)} for an object that is a node; false for others. */
	public boolean visit(java.util.function.Consumer<LookupKey> visitor, Accelerator object) {
		return object instanceof BaseNode && visit(visitor, (BaseNode) object);
	}

	/** An item is both a node and an accelerator: the node's annotations. */
	public boolean visit(java.util.function.Consumer<LookupKey> visitor, Item2 item) {
		return visit(visitor, (BaseNode) item);
	}

	/** The option of {@code object} that the annotation {@code key} names, or null when it has none. */
	public static LookupResult lookup(LookupKey key, Accelerator object) {
		if (!(object instanceof ShapeBase))
			return null;
		return ((ShapeBase) object).getOptions().filter(o -> o.name().equals(key.getKind())).findFirst()
				.map(LookupResult::new).orElse(null);
	}
}
