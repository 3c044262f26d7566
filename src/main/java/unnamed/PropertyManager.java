package unnamed;

/** The program's settings by name, kept in the settings of the application context. */
public class PropertyManager {

	private static final PropertyManager DEFAULT = new PropertyManager(AppContext.getInstance().getSettings());

	private final PropertyStore store;

	public PropertyManager(PropertyStore store) {
		this.store = store;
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
}
