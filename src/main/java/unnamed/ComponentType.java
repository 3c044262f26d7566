package unnamed;

/** Kinds of model components, matched by name. */
public enum ComponentType {
	NULL, BEGIN, FINISH, END;

	public boolean matches(String name) {
		return name().equals(name);
	}
}
