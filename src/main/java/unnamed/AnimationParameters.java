package unnamed;

/** The six slider parameters of an animated element: a move along x, y and z and a turn about x, y and z. */
public class AnimationParameters {

	/** The names the sets are known by (see {@link AnimationFrame}). */
	public static final String[] NAMES = { "X", "Y", "Z", "RX", "RY", "RZ" };

	public final ParamSet first = create(0), second = create(1), third = create(2), fourth = create(3),
			fifth = create(4), sixth = create(5);

	/** Set {@code i}, not selected: a move from -100 to 100 (a tick every 10), or a turn from -180 to 180 degrees (every 45). */
	private static ParamSet create(int i) {
		ParamSet set = new ParamSet();
		set.put(NAMES[i], false, false, i < 3 ? -100 : -180, i < 3 ? 100 : 180, i < 3 ? 10 : 45);
		return set;
	}
}
