package unnamed;

/** The edit modes that scene objects offer: the standard set and the alternate set. */
public final class RenderModes {

	public static final Defaults2[] STANDARD = { Defaults2.DEFAULT, Defaults2.TRANSLATE, Defaults2.ROTATE };
	public static final Defaults2[] ALTERNATE = { Defaults2.DEFAULT, Defaults2.TRANSLATE };

	private RenderModes() {
	}
}
