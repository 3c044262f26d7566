package unnamed;

/** Kinds of model components, matched by name. */
public enum ComponentType {
	NULL;

	public boolean matches(String name) {
		return name().equals(name);
	}
}
