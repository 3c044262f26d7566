package unnamed;

/** Where a chosen path lies: in the application's folder, the project's folder, or anywhere the user chose. */
public enum PathType {
	APPLICATION, PROJECT, CUSTOM
}
