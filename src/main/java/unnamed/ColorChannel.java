package unnamed;

/** A channel of an ARGB colour, by its bit shift. */
public enum ColorChannel {
	ALPHA(24);

	final int shift;

	ColorChannel(int shift) {
		this.shift = shift;
	}
}
