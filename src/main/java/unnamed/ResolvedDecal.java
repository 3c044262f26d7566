package unnamed;

/** The decal a view draws its markers with, resolved from the name stored in the settings. */
public final class ResolvedDecal {

	/** The decal of views without a setting. */
	public static final ResolvedDecal DEFAULT = new ResolvedDecal("");

	private final String name;

	public ResolvedDecal(String name) {
		this.name = name;
	}

	/** The decal named {@code name}; the default one for none. */
	public static ResolvedDecal of(String name) {
		return name == null || name.isEmpty() ? DEFAULT : new ResolvedDecal(name);
	}

	public String getName() {
		return name;
	}
}
