package unnamed;

/** Show command of a shell link's window. */
enum Type {
	NORMAL(1), MAXIMIZED(3), MINIMIZED(7);

	private final int value;

	Type(int value) {
		this.value = value;
	}

	/** The command for the stored value; any other value means {@link #NORMAL}. */
	static Type fromValue(int value) {
		for (Type type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return NORMAL;
	}
}
