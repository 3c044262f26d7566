package unnamed;

/** Binds the debug source to the camera parameters (see {@link SourceBinding}). */
public class DebugBinding extends SourceBinding {

	public DebugBinding(DebugSource source, PropertyStore params) {
		super(source, params);
	}
}
