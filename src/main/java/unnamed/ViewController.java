package unnamed;

/** Controls a record in a view: its name, keys and messages, its camera, and whether it is resolved and ready. */
public interface ViewController {

	/** Whether the catalog holds a candidate called {@code name} ({@code includeOwn}: the record's own counts too). */
	boolean hasFlag(String name, boolean includeOwn);

	/** Renames the record; true when the name changed. */
	boolean checkName(String name, boolean notify);

	boolean hasKey(String key);

	void removeKey(String name, boolean global);

	void showMessage(String text, Object detail, boolean global);

	void setState(App.Transform state);

	boolean moveCamera(float x, float y, float z, boolean animate);

	App.Transform createView(App.Matrix4 current, PropertyStore settings, boolean md, boolean m, boolean h, boolean s);

	boolean isRunning();

	EditMode getStatus();

	boolean isRootResolved();

	boolean setResolved(boolean resolved);

	boolean isReady();

	/** Makes sure the record has a parent; true when it has one. */
	boolean ensureParent();
}
