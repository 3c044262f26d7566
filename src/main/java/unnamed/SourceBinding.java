package unnamed;

/** Binds a source of the patch-file panel's pipeline to the camera parameters: puts its value there, under its class name. */
public class SourceBinding implements Runnable {

	private final Object source;
	private final PropertyStore params;

	public SourceBinding(Object source, PropertyStore params) {
		this.source = source;
		this.params = params;
	}

	/** The key the source's value is put under. */
	public String getKey() {
		return source.getClass().getSimpleName();
	}

	@Override
	public void run() {
		params.put(getKey(), source.toString());
	}
}
